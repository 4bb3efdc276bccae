package com.sr.flink.sa.visitus.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sr.flink.sa.visitus.AppController;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 
 * BaseRequest service class which builds a Gson request for the configured
 * URL and adds it to the request queue. The results of the request are sent
 * to the listener specified in the constructor. Consumers are free to
 * override the protected members of the class. T is the type for the
 * response.
 * 
 */

public class BaseRequest<T, Y extends BaseRequest<T, Y>>
		implements Response.Listener<T>, Response.ErrorListener {

	/**
	 * -1 means no id; such requests are queued without a tag.
	 */
	private int mRequestId = -1;
	private final Class<T> responseClass;
	private VisitUsRequestTask.IRequestStatus<T> mResponseListener;
	private RequestResult<T> mRequestResult;

	public BaseRequest(int a_RequestId, VisitUsRequestTask.IRequestStatus<T> a_ResponseListener) {
		this.mRequestId = a_RequestId;
		// Only works from a subclass that fixes T to a concrete type; a direct BaseRequest
		// instance or an unresolved type variable makes a cast throw here.
		ParameterizedType classType = (ParameterizedType) getClass().getGenericSuperclass();
		Type[] types = classType.getActualTypeArguments();
		this.responseClass = BaseRequest.<T> findActualClassArgument(types[0]);
		this.mRequestResult = new RequestResult<T>(a_RequestId);
		this.mResponseListener = a_ResponseListener;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <Z> Class<Z> findActualClassArgument(Type argument) {
		Type argumentCasted;
		if (argument instanceof ParameterizedType) {
			ParameterizedType paramType = (ParameterizedType) argument;
			argumentCasted = (Class) paramType.getRawType();

		} else if (argument instanceof GenericArrayType) {
			GenericArrayType arrayArgument = (GenericArrayType) argument;
			// A zero-length array is built only to obtain the array's Class object.
			argumentCasted = Array.newInstance(
					(Class<?>) arrayArgument.getGenericComponentType(), 0)
					.getClass();
		} else {
			argumentCasted = (Class<?>) argument;
		}

		return (Class<Z>) argumentCasted;
	}

	protected URLBuilder getUrlBuilder() {
		Integer port = getHostPort();
		if (port != null) {
			return new URLBuilder(getHttpScheme(), getHostName(),
					port.intValue());
		} else {
			return new URLBuilder(getHttpScheme(), getHostName());
		}
	}

	protected String getUrl() {
		return getUrlBuilder().toString();
	}

	protected void execute() {
		try {
			mRequestResult.setRequestStatus(RequestTracker.RequestStatus.STARTED);

			GsonRequest<T> _request = null;

			switch (getHTTPMethod()) {
			case GET: {
				_request = new GsonRequest<T>(getUrl(),
						getResponseClass(), getHeaders(), this, this);
				break;
			}
			case POST: {
				_request = new GsonRequest<T>(getUrl(),
						getResponseClass(), getHeaders(),
						getParams(), this, this);
				break;
			}
			case PUT:
				break;
			case DELETE:
				break;
			default: {
				throw new UnsupportedOperationException(getHTTPMethod().name()
						+ " is not supported.");
			}

			}

			// The tag is the request id, which is what cancelPendingRequests(requestId) matches
			// on.
			if (mRequestId != -1 && _request != null) {
				_request.setTag(mRequestId);
			}

			// This object is passed as both listeners, so results come back to onResponse or
			// onErrorResponse below.
			AppController.getInstance().addToRequestQueue(_request);

		} catch (Exception e) {
			// Any exception, including the UnsupportedOperationException above and the one that
			// queueing no request (PUT, DELETE) raises, is printed and reported to the listener as
			// a failed request.
			e.printStackTrace();
			onErrorResponse(new VolleyError(e));
		}
	}

	@SuppressWarnings("unchecked")
	protected Class<T> getResponseClass() {
		return this.responseClass;
	}

	/**
	 * 
	 * Returns the {@link AbstractContentResponseHandler}. If null, no handler
	 * is set.
	 * 
	 * @return AbstractContentResponseHandler
	 */
	protected AbstractContentResponseHandler getResponseHandler() {
		return null;
	}

	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.GET;
	}

	protected HTTPScheme getHttpScheme() {
		return HTTPScheme.HTTP;
	}

	/**
	 * The system property visitus.host, when set, points the app at another backend.
	 */
	protected String getHostName() {
		return System.getProperty("visitus.host", "http://travel-guide.example/author/xmlservicedev");
	}

	/**
	 * Private, so subclasses cannot supply a port; the URL is always built without one.
	 */
	private Integer getHostPort() {
		return null;
	}

	/**
	 * 
	 * Returns the request headers. If null, no extra headers are sent.
	 * 
	 * @return Map of header names to values
	 */
	protected Map<String, String> getHeaders() {
		return null;
	}

	protected Map<String, String> getParams() {
		return null;
	}

	protected void modifyResponse(T response) {
		// Override this function to modify the response set by the server.
	}

	protected int getRequestId() {
		return mRequestId;
	}

	@Override
	public void onResponse(T response) {
		// Runs before the result is stored, so the listener sees the modified response.
		modifyResponse(response);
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
		// A null error still marks the request failed, with no message or error set.
		if (error != null) {
			mRequestResult.setErrorMessage(error.getMessage());
			mRequestResult.setError(error);
		}
		if (mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}
}
