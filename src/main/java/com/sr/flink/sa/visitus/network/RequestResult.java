/*
 * Holds one request's id, fixed at construction, along with its status, typed response, failure
 * flag, error message and Volley error. All but the id are filled in later through setters.
 * Implementing Serializable lets a result be put into a Bundle or Intent, but that works only if T
 * is serializable as well.
 */
package com.sr.flink.sa.visitus.network;

import com.android.volley.VolleyError;

import java.io.Serializable;

/**
 * The state and outcome of one request: its id, status, typed response, or the error it failed
 * with.
 */
public class RequestResult<T> implements Serializable {
    /**
     * A fixed value keeps serialized results readable as long as the field set does not change.
     */
    private static final long serialVersionUID = 4418713622937712316L;

    /**
     * The only final field; the others start as null or false until a setter runs.
     */
    private final int mRequestId;
    private RequestTracker.RequestStatus mRequestStatus;
    private T mRequestResponse;
    private boolean mRequestFailed;
    private String mErrorMessage;
    private VolleyError mError;

    public RequestResult(int requestId) {
        this.mRequestId = requestId;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestStatus(RequestTracker.RequestStatus requestStatus) {
        this.mRequestStatus = requestStatus;
    }

    public T getRequestResponse() {
        return mRequestResponse;
    }

    public void setRequestResponse(T requestResponse) {
        this.mRequestResponse = requestResponse;
    }

    public boolean isRequestFailed() {
        return mRequestFailed;
    }

    public void setRequestFailed(boolean requestFailed) {
        this.mRequestFailed = requestFailed;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public VolleyError getError() {
        return mError;
    }

    public void setError(VolleyError error) {
        this.mError = error;
    }
}
