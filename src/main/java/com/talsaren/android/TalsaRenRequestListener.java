package com.talsaren.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Callbacks of a request made through the TalsaRenRequestListener overloads of
 * TalsaRen.asyncRequest and TalsaRen.asyncRequestWithoutTicket. They run on the request thread.
 * onComplete gets the server's JSON in a Bundle; TalsaRen.getJSONString(values) gives it back.
 * The state argument is always null.
 */
public interface TalsaRenRequestListener {

	/**
	 * This runs on the request thread. Touching views from here needs a post to the main looper.
	 */
	public void onComplete(Bundle values);

	public void onIOException(IOException e, Object state);

	public void onFileNotFoundException(FileNotFoundException e, Object state);

	public void onMalformedURLException(MalformedURLException e, Object state);

	public void onFacebookError(FacebookError e, Object state);

	/**
	 * onComplete or one of these error methods receives the outcome.
	 */
	public void onError(TalsaRenException e, Object state);
}
