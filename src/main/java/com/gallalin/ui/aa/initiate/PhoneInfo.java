/*
 * Holds one contact row: display name, number and sort key; the multi-select screen also uses it
 * for header rows named # or ## with an empty number.
 */
package com.gallalin.ui.aa.initiate;

public class PhoneInfo{

	private String phoneName;
	private String phoneNumber;
	private String softKey;// 排序用的拼音或首字母

	@Override
	public String toString() {
		return "PhoneInfo [phoneName=" + phoneName + ", phoneNumber="
				+ phoneNumber + ", softKey=" + softKey + "]";
	}

	 public String getSoftKey() {
		return softKey;
	}
	public void setSoftKey(String softKey) {
		this.softKey = softKey;
	}
	
	public PhoneInfo(String phoneName,String phoneNumber,String softKey){
			setPhoneName(phoneName);
			setPhoneNumber(phoneNumber);
			setSoftKey(softKey);
	 }

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
