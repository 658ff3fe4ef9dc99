/*
 * Response bean that adds to BaseRespondBean's fields one DeviceCardPersonData object, set and
 * returned unchanged by plain accessors.
 */
package com.solrefen.bean;

public class AddBankCardSTRespondBean extends BaseRespondBean {
    
    public DeviceCardPersonData getDeviceCardPersonData() {
        return deviceCardPersonData;
    }

    public void setDeviceCardPersonData(DeviceCardPersonData deviceCardPersonData) {
        this.deviceCardPersonData = deviceCardPersonData;
    }

    private DeviceCardPersonData deviceCardPersonData;

}
