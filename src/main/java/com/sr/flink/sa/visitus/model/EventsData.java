/*
 * Gson model of an events response: a success flag and a list of events. Each event carries its
 * hosting establishment as a full EstablishmentData.Data, whose distance DistanceEventSort uses
 * for ordering. The natural order here is alphabetical by event_name.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class EventsData {

	@SerializedName("success")
	public String success;

	@SerializedName("data")
	public ArrayList<Data> data;

	public class Data implements Serializable,Comparable<Data> {
		@SerializedName("event_id")
		public String event_id;

		@SerializedName("event_name")
		public String event_name;

		@SerializedName("user_id")
		public String user_id;

		@SerializedName("error")
		public String error;

		/**
		 * DistanceEventSort dereferences this object, so it must be non-null for any event sorted
		 * by distance.
		 */
		@SerializedName("establishments_details")
		public EstablishmentData.Data establishments_details;

		@SerializedName("latitude")
		public String latitude;

		@SerializedName("longitude")
		public String longitude;

		@SerializedName("event_banner")
		public String event_banner;

		@SerializedName("event_datetime")
		public String event_datetime;

		@SerializedName("email")
		public String email;
		
		@SerializedName("email_bookings")
		public String email_bookings;

		@SerializedName("phone_number")
		public String phone_number;

		@SerializedName("already_rated")
		public String already_rated;

		@SerializedName("long_description")
		public String long_description;

		@SerializedName("address")
		public String address;

		@SerializedName("user_name")
		public String user_name;

		@SerializedName("website")
		public String website;

		@SerializedName("town_id")
		public String town_id;

		@SerializedName("town_name")
		public String town_name;

		@SerializedName("only_date")
		public String only_date;

		/**
		 * Orders events by name.
		 */
		@Override
		public int compareTo(Data another) {
			// Case-sensitive comparison; an event with a null event_name makes this ordering throw
			// NullPointerException.
			return event_name.compareTo(another.event_name);
		}
	}

}
