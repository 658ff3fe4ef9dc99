/*
 * Extends the base response with the raw JSON text and its parsed object, held as two fields that
 * callers set separately. The copy constructor copies the other instance's JSONObject reference
 * rather than cloning it.
 */
package com.torvatec.ifm.pad.demo.aa;

import org.json.JSONObject;

public class CMBCResponseWithJson extends CMBCResponseBase {
    private String jsonStr;
    private JSONObject jsonResult = null;

    public CMBCResponseWithJson() {
    }

    public CMBCResponseWithJson(CMBCResponseWithJson other) {
        super(other);
        jsonResult = other.getJsonResult();
        jsonStr = other.getJsonStr();
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }

}
