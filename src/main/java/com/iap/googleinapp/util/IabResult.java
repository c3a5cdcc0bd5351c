package com.iap.googleinapp.util;

/**
 * Outcome of an in-app billing operation: the store's response code (0 is success, negative
 * codes are IabHelper's own failures) and a message. Its text reaches the game as the pay-fail
 * message, so it names what went wrong.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		// Only 0 is success. User cancel (1) and the helper's negative codes are failures.
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
