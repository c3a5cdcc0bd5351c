package com.talsaren.android;

/**
 * An error the SDK reports to TalsaRenRequestListener.onError.
 */
public class TalsaRenException extends Exception {
}
