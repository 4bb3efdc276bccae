/*
 * Generic reply carrying only a success flag and a message string.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class SimpleStatusData {

	@SerializedName("success")
	public String success;
	
	@SerializedName("message")
	public String message;

}
