/*
 * Extends the JSON response with an output string. The copy constructor copies the parent's fields
 * through super and then copies output.
 */
package com.torvatec.ifm.pad.demo.aa;

/**
 * 铁塔返回的JSON，output为其中的response
 */
public class TeslaResponseWithJson extends CMBCResponseWithJson {

	private String output;

	public TeslaResponseWithJson() {
	}

	public TeslaResponseWithJson(TeslaResponseWithJson other) {
		super(other);
		output = other.output;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}
}
