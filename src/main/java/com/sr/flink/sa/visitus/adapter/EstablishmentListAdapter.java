/*
 * Backs a list of establishments with one row per entry, showing name, likes, distance, hours, a
 * description that toggles between short and long, and action icons that appear only when the
 * entry has matching data. Rows are inflated once and reused through a ViewHolder kept in the
 * row's tag. Each icon click goes to the EstablishmentButtonsListener with the icon's resource id,
 * the entry and its position, so one listener method tells the icons apart by id. filterData
 * rebuilds the shown list from the kept full copy by a case-insensitive name match, and setItems
 * replaces both lists.
 */
package com.sr.flink.sa.visitus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.interfaces.EstablishmentButtonsListener;
import com.sr.flink.sa.visitus.model.EstablishmentData.Data;

import java.util.ArrayList;
import java.util.List;

public class EstablishmentListAdapter extends BaseAdapter {

	/**
	 * The list on screen, indexed by position. It may be a filtered subset of mOrignalItems.
	 */
	private List<Data> items;
	private LayoutInflater mInflater;
	EstablishmentButtonsListener mListener;
	private Activity activity;
	private PackageManager localPackageManager;
	private List<Data> mOrignalItems = new ArrayList<Data>();

	/**
	 * items is a copy of the caller's list, so filterData, which clears and refills it in place,
	 * leaves the caller's list whole. mOrignalItems is a separate copy that filtering never
	 * touches.
	 */
	public EstablishmentListAdapter(Activity act,
			EstablishmentButtonsListener listener, List<Data> arrayList) {
		activity = act;
		items = new ArrayList<Data>(arrayList);
		mOrignalItems.addAll(arrayList);
		mListener = listener;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		localPackageManager = activity.getPackageManager();
	}

	/**
	 * Replaces both the shown list and the full list, so any active filter is dropped. This method
	 * does not notify the view itself.
	 */
	public void setItems(List<Data> items) {
		this.items = new ArrayList<Data>(items);
		mOrignalItems.clear();
		mOrignalItems.addAll(items);
	}

	/**
	 * Reads from the shown, possibly filtered list. On an empty list the index is -1 and get
	 * throws IndexOutOfBoundsException.
	 */
	public Data getLastItem() {
		return items.get(items.size() - 1);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it names a different entry after filtering changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row can be reused, so the layout is inflated and every child
		// view is looked up once. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.establishment_list_item,
					parent, false);

			holder.mOpeningTimeTitle = (TextView) convertView
					.findViewById(R.id.open_time_title);
			holder.mClosingTimeTitle = (TextView) convertView
					.findViewById(R.id.close_time_title);
			holder.mOpeningTime = (TextView) convertView
					.findViewById(R.id.open_time_value);
			holder.mClosingTime = (TextView) convertView
					.findViewById(R.id.close_time_value);
			holder.mTime = ((TextView) convertView
					.findViewById(R.id.open_time_day));
			holder.mDay = ((TextView) convertView
					.findViewById(R.id.day_time));
			holder.estab_Icon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.estab_Name = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.short_detail = (TextView) convertView
					.findViewById(R.id.short_detail_tv);

			holder.mDistanceTv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			holder.mLikesTv = (TextView) convertView.findViewById(R.id.likes_tv);
			holder.mMoreTv = (TextView) convertView.findViewById(R.id.more_tv);

			holder.mLikeButtion = (ImageView) convertView
					.findViewById(R.id.like_star_id);
			holder.mCallButton = (ImageView) convertView
					.findViewById(R.id.phone_id);
			holder.mDirectionButton = (ImageView) convertView
					.findViewById(R.id.navigation_id);
			holder.mFormButton = (ImageView) convertView
					.findViewById(R.id.form_id);
			holder.mImagesButton = (ImageView) convertView
					.findViewById(R.id.images_id);
			holder.mWebsiteButton = (ImageView) convertView
					.findViewById(R.id.website_id);
			holder.mShareButton = (ImageView) convertView
					.findViewById(R.id.share_id);
			holder.mSaleButton = (ImageView) convertView
					.findViewById(R.id.sale_id);
			holder.mOrganizerButton = (ImageView) convertView
					.findViewById(R.id.organizer_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A final copy of the holder so the anonymous click listener below can capture it.
		final ViewHolder moreHolder = holder;
		final Data est_Obj = items.get(position);
		
		// A time_type of "2" selects opening/closing titles, and any other value selects
		// arrival/departure. equals is called on the field, so time_type must not be null.
		if(est_Obj.time_type.equals("2")){
			holder.mOpeningTimeTitle.setText("Opening Time");
			holder.mClosingTimeTitle.setText("Closing Time");
		}else{
			holder.mOpeningTimeTitle.setText("Arrival Time");
			holder.mClosingTimeTitle.setText("Departure Time");
		}

		if ((est_Obj.working_hours_details != null)
				&& (est_Obj.working_hours_details.size() > 0)) {
			// With one entry, its arrival and departure go straight into the two time views and
			// the day/time columns are hidden.
			if (est_Obj.working_hours_details.size() == 1) {
				holder.mOpeningTime
						.setText(est_Obj.working_hours_details.get(0).arrival_time);
				holder.mClosingTime
						.setText(est_Obj.working_hours_details.get(0).departure_time);

				holder.mDay.setVisibility(View.GONE);
				holder.mTime.setVisibility(View.GONE);
				holder.mOpeningTime.setVisibility(View.VISIBLE);
			} else {
				// With several entries, three columns are built with one line per entry. For
				// arrivals 09:00 and 14:00 the arrival column becomes "09:00\n14:00\n". Arrival
				// times go to mDay, each entry's time_type to mTime and departures to
				// mClosingTime.
				String open_day = "";
				String open_time = "";
				String close_time = "";
				holder.mDay.setVisibility(View.VISIBLE);
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mOpeningTime.setVisibility(View.GONE);

				for (int i = 0; i < est_Obj.working_hours_details.size(); i++) {
					open_day += est_Obj.working_hours_details.get(i).time_type
							+ "\n";
					open_time += est_Obj.working_hours_details.get(i).arrival_time
							+ "\n";
					close_time += est_Obj.working_hours_details.get(i).departure_time
							+ "\n";
				}

				holder.mDay.setText(open_time);
				holder.mTime.setText(open_day);
				holder.mClosingTime.setText(close_time);

			}
		}

		// equals is called on the literal, so a null already_rated leaves the star unselected.
		holder.mLikeButtion.setSelected("Yes".equals(est_Obj.already_rated));

		holder.estab_Name.setText(est_Obj.establishment_name);
		// A null or empty rating count shows as "0 LIKES".
		holder.mLikesTv
				.setText((!TextUtils.isEmpty(est_Obj.total_ratings) ? est_Obj.total_ratings
						: "0") + " LIKES");
		if (!TextUtils.isEmpty(est_Obj.distance)) {

			// The distance is parsed as a double and truncated toward zero, so "12.9" shows "12
			// KM". A non-numeric string throws NumberFormatException.
			int distance = (int) Double.valueOf(est_Obj.distance).doubleValue();

			holder.mDistanceTv.setText(distance + " KM");
		} else {
			holder.mDistanceTv.setText("");
		}

		// Loads the image with memory and file caching, fades it in when fetched over the network
		// and keeps its aspect ratio.
		AQuery aq = new AQuery(convertView);
		aq.id(holder.estab_Icon).image(est_Obj.establishment_image, true,
				true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		
		// The expanded state is stored on the Data object, not on the row, so it survives
		// scrolling and row reuse. 0 means collapsed to three lines, and any other value means
		// expanded.
		if (est_Obj.expand == 0) {
			holder.short_detail.setText(est_Obj.short_description);
			holder.short_detail.setMaxLines(3);
			holder.mMoreTv.setText(R.string.more_txt);
		} else {
			holder.short_detail.setText(est_Obj.long_description);
			holder.short_detail.setMaxLines(Integer.MAX_VALUE);
			holder.mMoreTv.setText(R.string.less_txt);
		}
		
		// The listener is set again on every bind, so a reused row toggles the entry it now shows.
		// The views are updated at once, and notifyDataSetChanged then redraws rows from the
		// stored expand values.
		moreHolder.mMoreTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(est_Obj.expand == 0){
					est_Obj.expand = 1;
					moreHolder.short_detail.setText(est_Obj.long_description);
					moreHolder.short_detail.setMaxLines(Integer.MAX_VALUE);
					moreHolder.mMoreTv.setText(R.string.less_txt);
					
				}else{
					est_Obj.expand = 0;
					moreHolder.short_detail.setText(est_Obj.short_description);
					moreHolder.short_detail.setMaxLines(3);
					moreHolder.mMoreTv.setText(R.string.more_txt);
				}
				
				notifyDataSetChanged();
			}
		});
		
		
		// contacts, forms, other_images and websites are read with size() directly, so each must
		// be non-null. Each icon is shown only when its data exists.
		holder.mCallButton.setVisibility(est_Obj.contacts.size() > 0 ? View.VISIBLE
				: View.GONE);

		// Directions need both latitude and longitude to be non-empty.
		holder.mDirectionButton
				.setVisibility((!TextUtils.isEmpty(est_Obj.est_lat))
						&& (!TextUtils.isEmpty(est_Obj.est_long)) ? View.VISIBLE
						: View.GONE);

		holder.mFormButton.setVisibility(est_Obj.forms.size() > 0 ? View.VISIBLE: View.GONE);

		holder.mImagesButton.setVisibility(est_Obj.other_images.size() > 0 ? View.VISIBLE : View.GONE);
		holder.mWebsiteButton.setVisibility(est_Obj.websites.size() > 0 ? View.VISIBLE : View.GONE);
		holder.mSaleButton
				.setVisibility(est_Obj.specials_count > 0 ? View.VISIBLE : View.GONE);
		holder.mOrganizerButton
				.setVisibility(est_Obj.events_count > 0 ? View.VISIBLE : View.GONE);

		// Every click listener is replaced on each bind so a recycled row reports its current
		// entry and position rather than the one it first showed.
		holder.mCallButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.phone_id, est_Obj, position);
			}
		});

		holder.mDirectionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.navigation_id, est_Obj, position);
			}
		});

		holder.mFormButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.form_id, est_Obj, position);
			}
		});

		holder.mImagesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.images_id, est_Obj, position);
			}
		});

		holder.mWebsiteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.website_id, est_Obj, position);
			}
		});
		
		// The share icon has no visibility rule here and is never hidden by this method.
		holder.mShareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.share_id, est_Obj, position);
			}
		});

		holder.mSaleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.sale_id, est_Obj, position);
			}
		});

		holder.mOrganizerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.organizer_id, est_Obj, position);
			}
		});

		holder.mLikeButtion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClickButtons(R.id.like_star_id, est_Obj, position);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public ImageView estab_Icon;
		public TextView estab_Name;
		public TextView mOpeningTimeTitle,mClosingTimeTitle;
		public TextView mOpeningTime, mClosingTime;
		public TextView mTime, mDay;
		public TextView short_detail;

		public TextView mDistanceTv;
		public TextView mMoreTv, mLikesTv;
		public ImageView mLikeButtion, mCallButton, mDirectionButton,
				mFormButton, mImagesButton, mWebsiteButton, mShareButton, mSaleButton,
				mOrganizerButton;
	}

	/**
	 * The query is lower-cased with the default locale before matching. For example "Cafe" becomes
	 * "cafe" and matches "Blue Cafe". An empty query restores the full list, and a null query
	 * throws.
	 */
	public void filterData(String query) {
		query = query.toLowerCase();
		// items is cleared in place. The constructor and setItems copy the caller's list, so this
		// does not empty the caller's list.
		items.clear();
		if (query.isEmpty()) {
			items.addAll(mOrignalItems);
		} else {
			for (Data estab : mOrignalItems) {
				// establishment_name is lower-cased directly, so it must be non-null for every
				// entry.
				if (estab.establishment_name.toLowerCase().contains(query)) {
					items.add(estab);
				}
			}
		}
		notifyDataSetChanged();
	}
}
