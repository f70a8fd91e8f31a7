package com.iflytek.uaac.client.util.dto;

/**
 * Outcome of a service call: the flag tells success, result carries the message text and object
 * the value a success hands back. Gson reads it from the REST replies.
 */
public class ResultDto {

	private boolean flag;

	private String result;

	private Object object;

	public ResultDto() {}

	public ResultDto(boolean flag, String result, Object object) {
		this.flag = flag;
		this.result = result;
		this.object = object;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
