/*
 * Response wrapper holding a success flag and a list of subcategory records.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchSubcategoryData{

	@SerializedName("success")
	public String success;

	@SerializedName("data")
	public ArrayList<SubCategoryData> data;

}
