package com.sr.flink.sa.visitus.network;

/**
 * 
 * HTTP request methods.
 * 
 */

public enum HTTPMethod {
	/**
	 * BaseRequest.execute only builds requests for GET and POST.
	 */
	GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT
}
