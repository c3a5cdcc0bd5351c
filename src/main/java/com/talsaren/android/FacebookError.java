package com.talsaren.android;

/**
 * A Facebook error reported to TalsaRenRequestListener.onFacebookError.
 */
public class FacebookError extends Exception {
}
