package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a sub-category; error carries the server's message when nothing was found.
 */
public class SubCategoryData {
	@SerializedName("category_id")
	public String category_id;

	@SerializedName("category_name")
	public String category_name;

	@SerializedName("error")
	public String error;
}
