/*
 * Contract for starting a numbered request flow with Bundle data, then fetching its RequestResult
 * by the same flow id, plus an onDestroy hook; the constants below are the flow ids.
 */
package com.sr.flink.sa.visitus.network;

import android.os.Bundle;

public interface IFlowController {
	void requestFlow(int flowId, Bundle data);

	/**
	 * Takes the flow id given to requestFlow; the raw RequestResult carries no response type.
	 */
	RequestResult getResponseObject(int flowId);

	void onDestroy();

	/**
	 * Flow ids run 1 to 20 with no gaps, so a new flow needs a distinct value.
	 */
	public static final int GET_CITY = 1;
	public static final int GET_ALL_CATEGORIES = 2;
	public static final int GET_ALL_CATEGORIES_SPECIAL = 3;
	public static final int GET_WEATHER_DATA = 4;
	public static final int GET_ESTABLISHMENT_DATA = 5;
	public static final int GET_TOWN_DATA = 6;
	public static final int GET_ERS_DATA = 7;
	public static final int GET_SPECIAL_DATA = 8;
	public static final int GET_EVENTS_DATA = 9;
	public static final int GET_FAVOURITE_EST_DATA = 10;
	public static final int SET_DEVICE_ID = 11;
	public static final int ADD_FAV_SUBCATEGORY = 12;
	public static final int ADD_FAV_ESTABLISHMENT = 13;
	public static final int GET_ESTABLISHMENT_SPECIALS = 14;
	public static final int GET_ESTABLISHMENT_EVENTS = 15;
	public static final int GET_NEARBY_ESTABLISHMENTS = 16;
	public static final int SET_CATEGORY_ORDER = 17;
	public static final int GET_SUBCATEGORIES = 18;
	public static final int GET_LOCATIONS = 19;
	public static final int CREATE_DEAL = 20;
}
