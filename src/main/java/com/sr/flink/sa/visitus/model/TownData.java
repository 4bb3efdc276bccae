/*
 * Gson model of a town lookup response: an array of entries, each pairing a town's details with
 * its country's details. Coordinates and distances are kept as strings. The country carries image
 * and splash links, and the town carries a list of advertisements with image and website links.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TownData {

	@SerializedName("success")
	public String success;

	/**
	 * This is an array, so an empty reply has length 0 and reading data[0] would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@SerializedName("data")
	public Data[] data;

	public class Data implements Serializable {

		@SerializedName("town_details")
		public TownDetails town_details;

		@SerializedName("country_details")
		public CountryDetails country_details;

	}

	public class CountryDetails implements Serializable {

		@SerializedName("country_id")
		public String country_id;

		@SerializedName("country_name")
		public String country_name;

		@SerializedName("short_description")
		public String short_description;

		@SerializedName("latitude")
		public String latitude;

		@SerializedName("longitude")
		public String longitude;

		@SerializedName("distance")
		public String distance;

		@SerializedName("country_image")
		public String country_image;

		@SerializedName("country_splash")
		public String country_splash;

	}

	public class TownDetails implements Serializable {

		@SerializedName("town_id")
		public String town_id;

		@SerializedName("town_name")
		public String town_name;

		@SerializedName("short_description")
		public String short_description;

		@SerializedName("town_lat")
		public String town_lat;

		@SerializedName("town_long")
		public String town_long;

		@SerializedName("town_image")
		public String town_image;

		@SerializedName("distance")
		public String distance;
		
		@SerializedName("advertisements")
		public ArrayList<AdsData> advertisements;

		/**
		 * An inner class of TownDetails, so each ad is tied to the town object that created it.
		 */
		public class AdsData implements Serializable {
			@SerializedName("image")
			public String image;

			@SerializedName("website_link")
			public String website_link;
		}

	}

}
