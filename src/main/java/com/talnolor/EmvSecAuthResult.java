package com.talnolor;

/**
 * Outcome of an IC second authorisation (MisDataCenter.emvSecAuth), each value as hex: script
 * result, authorisation result, error code.
 */
public class EmvSecAuthResult {
	private String scriptResult;
	private String authResult;
	private String errorCode;

	public EmvSecAuthResult(String scriptResult, String authResult, String errorCode) {
		this.scriptResult = scriptResult;
		this.authResult = authResult;
		this.errorCode = errorCode;
	}
}
