/*
 * Gson model of a specials response: a success flag and a list of specials, each tied to an
 * embedded establishment. Both the natural order and DistanceSpecialSort read that embedded
 * establishment.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpecialData {

	@SerializedName("success")
	public String success;

	@SerializedName("data")
	public ArrayList<Data> data;
	
	public class Data implements Comparable<Data>{
		@SerializedName("already_rated")
		public String already_rated;
		
		@SerializedName("error")
		public String error;

		@SerializedName("banner_image")
		public String banner_image;
		
		@SerializedName("establishment_id")
		public String establishment_id;
		
		@SerializedName("short_description")
		public String short_description;
		
		@SerializedName("reference_code")
		public String reference_code;

		@SerializedName("long_description")
		public String long_description;
		
		@SerializedName("town_id")
		public String town_id;

		@SerializedName("town_name")
		public String town_name;
		
		@SerializedName("establishments_details")
		public EstablishmentData.Data establishments_details;

		@Override
		public int compareTo(Data another) {
			// Sorts specials alphabetically by their establishment's name, so a special that lacks
			// establishments_details or a name throws NullPointerException.
			return establishments_details.establishment_name.compareTo(another.establishments_details.establishment_name);
		}
	}

}
