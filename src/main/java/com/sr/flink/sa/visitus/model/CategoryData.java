/*
 * Response wrapper pairing a success flag with an array of main categories.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class CategoryData{

	@SerializedName("success")
	public String success;
	
	@SerializedName("data")
	public MainCategoryData[] data;



}
