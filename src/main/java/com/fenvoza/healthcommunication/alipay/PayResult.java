package com.fenvoza.healthcommunication.alipay;

/**
 * Reads the result string that PayTask.pay returns, e.g.
 * "resultStatus={9000};memo={};result={...}". Only the status is read: "9000" paid,
 * "8000" waiting for confirmation, "6001" cancelled.
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// The fields are "key={value}" joined by ";"; the status value holds no braces.
		for (String field : rawResult.split(";")) {
			if (field.startsWith("resultStatus={") && field.endsWith("}")) {
				resultStatus = field.substring("resultStatus={".length(), field.length() - 1);
				break;
			}
		}
	}

	/**
	 * The status code, or "" when the result holds none.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
