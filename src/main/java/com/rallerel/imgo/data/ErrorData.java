/*
 * A plain bean with four string fields and a getter and a setter for each; it holds no logic, and
 * every field is null until set.
 */
package com.rallerel.imgo.data;

/**
 * What went wrong in a reported request: the code, the message, the url and its parameters.
 */
public class ErrorData {
	private String code;
	private String msg;
	private String param;
	private String url;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
