package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the emergency service categories; also the reply to the category order update.
 */
public class EmergencyData {
	@SerializedName("success")
	public String success;

	@SerializedName("data")
	public Data[] data;

	public class Data {
		@SerializedName("category_id")
		public String category_id;

		@SerializedName("category_name")
		public String category_name;

		@SerializedName("category_image")
		public String category_image;

		@SerializedName("error")
		public String error;
	}
}
