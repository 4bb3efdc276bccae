/*
 * Gson model of an establishments response: a success flag and a list of establishments with their
 * images, opening hours, contacts, links and category. Data compares by establishment_name for
 * alphabetical sorting and implements LocationItem by parsing est_lat and est_long into a LatLng.
 * Data and each of its nested types are Serializable. The same Data type is embedded in event and
 * special records, where DistanceEventSort and DistanceSpecialSort read its distance.
 */
package com.sr.flink.sa.visitus.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.sr.flink.sa.visitus.interfaces.LocationItem;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class EstablishmentData {

	@SerializedName("success")
	public String success;

	@SerializedName("data")
	public ArrayList<Data> data;

	public class Data implements Serializable, Comparable<Data>, LocationItem {
		@SerializedName("already_rated")
		public String already_rated;

		/**
		 * These are plain ints, so they stay 0 when the keys are absent from the JSON.
		 */
		@SerializedName("events_count")
		public int events_count;

		@SerializedName("specials_count")
		public int specials_count;

		@SerializedName("total_ratings")
		public String total_ratings;

		@SerializedName("error")
		public String error;

		@SerializedName("establishment_id")
		public String establishment_id;

		@SerializedName("establishment_name")
		public String establishment_name;

		@SerializedName("address")
		public String address;

		@SerializedName("town_id")
		public String town_id;

		@SerializedName("price")
		public String price;

		@SerializedName("short_description")
		public String short_description;

		@SerializedName("long_description")
		public String long_description;

		/**
		 * Gallery images; each entry carries its own description and link.
		 */
		@SerializedName("other_images")
		public ArrayList<ImagesData> other_images;

		@SerializedName("time_type")
		public String time_type;

		@SerializedName("working_hour_type")
		public String working_hour_type;

		/**
		 * Opening-hours entries, each with arrival and departure times and its own time_type.
		 */
		@SerializedName("working_hours_details")
		public ArrayList<PublicHoursData> working_hours_details;

		@SerializedName("est_lat")
		public String est_lat;

		@SerializedName("est_long")
		public String est_long;

		/**
		 * A number held as text; DistanceEstablishmentSort parses it with Double.valueOf.
		 */
		@SerializedName("distance")
		public String distance;

		@SerializedName("main_category_details")
		public MainCategoryData main_category_details;

		@SerializedName("contacts")
		public ArrayList<ContactsData> contacts;

		@SerializedName("websites")
		public ArrayList<WebsiteData> websites;

		@SerializedName("forms")
		public ArrayList<FormsData> forms;

		@SerializedName("establishment_image")
		public String establishment_image;
		
		@SerializedName("user_name")
		public String user_name;

		@SerializedName("website")
		public String website;

		@SerializedName("email")
		public String email;

		@SerializedName("email_bookings")
		public String email_bookings;

		@SerializedName("phone_number")
		public String phone_number;
		
		@SerializedName("expand")
		public int expand;

		/**
		 * The nested types are inner classes, so each instance holds a reference to the Data that
		 * encloses it.
		 */
		public class ImagesData implements Serializable {
			@SerializedName("establishment_image")
			public String establishment_image;

			@SerializedName("description")
			public String description;

			@SerializedName("website_link")
			public String website_link;
		}

		public class PublicHoursData implements Serializable {

			@SerializedName("arrival_time")
			public String arrival_time;

			@SerializedName("departure_time")
			public String departure_time;

			@SerializedName("time_type")
			public String time_type;
		}

		public class MainCategoryData implements Serializable {
			@SerializedName("main_category_id")
			public String main_category_id;
		}

		public class ContactsData implements Serializable {
			@SerializedName("name")
			public String name;

			@SerializedName("description")
			public String description;

			@SerializedName("email")
			public String email;

			@SerializedName("contact")
			public String contact;

			@SerializedName("image")
			public String image;
		}

		public class WebsiteData implements Serializable {
			@SerializedName("description")
			public String description;

			@SerializedName("website_link")
			public String website_link;
		}

		public class FormsData implements Serializable {
			@SerializedName("description")
			public String description;

			@SerializedName("website_link")
			public String website_link;
		}

		/**
		 * Orders establishments by name.
		 */
		@Override
		public int compareTo(Data another) {
			// Case-sensitive lexicographic comparison; a null establishment_name on either object
			// throws NullPointerException.
			return establishment_name.compareTo(another.establishment_name);
		}

		@Override
		public LatLng getPosition() {
			// Any parse failure, including a null or non-numeric coordinate such as "abc", yields
			// (0.0, 0.0) instead of an exception, so a position is always returned; LatLng also
			// clamps latitude to -90..90.
			LatLng latLng;
			try {

				latLng = new LatLng(Double.valueOf(est_lat), Double.valueOf(est_long));

			} catch (Exception e) {
				latLng = new LatLng(0.0, 0.0);
			}
			return latLng;
		}

	}

}
