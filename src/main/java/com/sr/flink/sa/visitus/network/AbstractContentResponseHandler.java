package com.sr.flink.sa.visitus.network;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Default implementations of the callback functions part of the
 * {@link ContentResponseHandler} interface. Consumers are free to override the
 * functions specified in this class.
 * 
 * 
 */

public abstract class AbstractContentResponseHandler implements
		ContentResponseHandler {
	/**
	 * Every callback is a no-op, so a subclass overrides only the response forms it needs.
	 */
	@Override
	public void onSuccess(int statusCode, byte[] responseBody) {
	}

	@Override
	public void onSuccess(int statusCode, JSONArray response) {
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
	}

	@Override
	public void onSuccess(int statusCode, String response) {
	}

	/**
	 * Failures are silently dropped unless this is overridden.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error) {
	}
}
