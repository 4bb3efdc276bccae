/*
 * Callbacks marking when a numbered flow starts and ends, with its result.
 */
package com.sr.flink.sa.visitus.network;

public interface IFlowUI {
	void onOperationStarted(int flowId);

	void onOperationEnded(int flowId, RequestResult result);
}
