package com.sr.flink.sa.visitus.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialising this tracker also serialises every stored RequestResult.
 */
public class RequestTracker implements Serializable {
	private static final long serialVersionUID = 1975499660172110728L;

	/**
	 * Request status.
	 * 
	 */
	public enum RequestStatus {
		STARTED, PROGRESS, FINISHED
	}

	// To keep track of all the request made.
	private List<RequestResult> requestResults = new ArrayList<RequestResult>();

	/**
	 * Appending request result to the existing trackers. Each request result
	 * represents single request being made.
	 * 
	 * RequestResult contains the current status of the request made and
	 * response received from the server.
	 * 
	 * @param requestResult
	 */
	public void addRequestResult(RequestResult requestResult) {
		requestResults.add(requestResult);
	}

	/**
	 * Returns the list of RequestResult object.
	 * 
	 * @return
	 */
	public List<RequestResult> getRequestResult() {
		// Returns the live list, so changes made through it change the tracker.
		return requestResults;
	}

	/**
	 * Removes the first request result with the given Request Id.
	 * 
	 * @param a_RequestId
	 */
	public void removeRequestResultByRequestID(int a_RequestId) {
		if (requestResults != null && !requestResults.isEmpty()) {
			for (RequestResult _requestResult : requestResults) {
				if (_requestResult.getRequestId() == a_RequestId) {
					// The break is required: continuing the for-each after a remove would throw
					// ConcurrentModificationException. Only the first match is removed.
					requestResults.remove(_requestResult);
					break;
				}
			}
		}
	}

	public void removeRequestResult(RequestResult a_foundRequestResult) {
		if (requestResults != null && !requestResults.isEmpty()) {
			if (a_foundRequestResult != null) {
				// Removal uses equals on the given object.
				requestResults.remove(a_foundRequestResult);
			}
		}
	}

	public RequestResult findRequestResultByRequestId(int a_RequestId) {

		if (requestResults != null && !requestResults.isEmpty()) {
			for (RequestResult _requestResult : requestResults) {
				if (_requestResult.getRequestId() == a_RequestId) {
					return _requestResult;
				}
			}
		}
		// Null both when the list is empty and when no result has this id.
		return null;
	}
}
