package com.sr.flink.sa.visitus.network;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Handler for receiving callbacks once the response is received.
 * 
 * 
 */

public interface ContentResponseHandler {

	/**
	 * 
	 * Called when the response is received as a byte array.
	 * 
	 * @param statusCode
	 *            int
	 * @param responseBody
	 *            byte[]
	 */

	void onSuccess(int statusCode, byte[] responseBody);

	/**
	 * 
	 * Called when the response is received as a JSON array.
	 * 
	 * @param statusCode
	 *            int
	 * @param response
	 *            JSONArray
	 */

	void onSuccess(int statusCode, JSONArray response);

	/**
	 * 
	 * Called when the response is received as a JSON object.
	 * 
	 * @param statusCode
	 *            int
	 * @param response
	 *            JSONObject
	 */

	void onSuccess(int statusCode, JSONObject response);

	/**
	 * 
	 * Called when the response is received as a string.
	 * 
	 * @param statusCode
	 *            int
	 * @param response
	 *            String
	 */

	void onSuccess(int statusCode, String response);

	/**
	 * 
	 * Called when there is an error in receiving the response.
	 * 
	 * @param statusCode
	 *            int
	 * @param headers
	 *            Header[]
	 * @param error
	 *            Throwable
	 */

	void onFailure(int statusCode, Header[] headers, Throwable error);
}
