/*
 * Gson model of a main category with its subcategories, map-point and background images, a
 * position string and an integer expand flag. It is the element type of CategoryData's array.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainCategoryData{

	@SerializedName("main_category_id")
	public String main_category_id;

	@SerializedName("main_category_name")
	public String main_category_name;

	@SerializedName("subcategories")
	public ArrayList<SubCategoryData> subcategories;
	
	@SerializedName("expand")
	public int expand;
	
	@SerializedName("category_mappoint_image")
	public String category_mappoint_image;
	@SerializedName("category_background_image")
	public String category_background_image;
	
	@SerializedName("position")
	public String position;

}
