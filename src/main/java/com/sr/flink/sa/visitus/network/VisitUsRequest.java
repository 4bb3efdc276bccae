/*
 * Pass-through BaseRequest layer; getUrlBuilder defers to the base unchanged.
 */
package com.sr.flink.sa.visitus.network;

public abstract class VisitUsRequest<T, Y extends VisitUsRequest<T, Y>> extends
		BaseRequest<T, Y> {

	/**
	 * Subclasses must name T directly, since BaseRequest reads it from the immediate generic
	 * superclass.
	 */
	public VisitUsRequest(int a_RequestId,
			VisitUsRequestTask.IRequestStatus<T> a_ResponseListener) {
		super(a_RequestId, a_ResponseListener);
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		return super.getUrlBuilder();
	}
}
