package com.sr.flink.sa.visitus.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sr.flink.sa.visitus.AppController;

/**
 * Keeps its own RequestResult, separate from the one the wrapped request fills in.
 */
public class VisitUsRequestTask<D> implements Response.Listener<D>, Response.ErrorListener {

	private final BaseRequest<? extends D, ?> mRequest;
	private final IRequestStatus<D> mResponseListener;
	private RequestResult<D> mRequestResult;

	/**
	 * The listener interface for receiving the result of a request once it
	 * has completed.
	 *
	 * @param <T>
	 *            the generic type
	 */
	public static interface IRequestStatus<T> {

		/**
		 * On request completed.
		 *
		 * @param requestResult
		 *            the request result
		 */
		void onRequestCompleted(RequestResult<T> requestResult);
	}

	/**
	 * Instantiates a new visit us request task.
	 *
	 * @param request
	 *            the request
	 * @param a_ResponseListener
	 *            the response listener
	 */
	public VisitUsRequestTask(BaseRequest<? extends D, ?> request,
			IRequestStatus<D> a_ResponseListener) {
		this.mRequest = request;
		this.mResponseListener = a_ResponseListener;
		// The id is read once here, so the request must already carry its final id.
		this.mRequestResult = new RequestResult<D>(mRequest.getRequestId());
	}

	/**
	 * Execute.
	 */
	public void execute() {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.STARTED);
		// The wrapped request reports to the listener it was constructed with.
		mRequest.execute();
	}

	@Override
	public void onResponse(D response) {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestResponse(response);
		mRequestResult.setRequestFailed(false);
		if (mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestFailed(true);
		if (error != null) {
			mRequestResult.setErrorMessage(error.getMessage());
			mRequestResult.setError(error);
		}
		if (mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}

	/**
	 * Cancels the pending requests in the queue with the given tag.
	 */
	public void cancel(Object tag) {
		// Removes every queued request whose tag equals the given object.
		AppController.getInstance().cancelPendingRequests(tag);
	}
	
	/**
	 * Requests created with id -1 were never tagged, so this cannot reach them.
	 */
	public void cancelAll() {
		if (mRequest != null) {
			AppController.getInstance().cancelPendingRequests(
					mRequest.getRequestId());
		}
	}
	

}
