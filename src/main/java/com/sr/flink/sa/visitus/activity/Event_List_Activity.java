/*
 * Shows a list of events, either loaded page by page from the server for one establishment id or
 * passed in whole through the intent, and opens the actions offered on each row. onCreate reads
 * the intent extras: when "from" is one of three known values, it asks for page 1 through
 * RequestFlowController; otherwise it shows the list it was given. Server replies arrive in
 * onOperationEnded, which adds rows to mEventList and passes the list to EventAdapter. onScroll
 * asks for the next page once the last row is visible. The search box and the sort toggle work on
 * the same mEventList. Every row button goes through onClickButtons, which shows popups, starts
 * other screens, adds a calendar entry, shares, or sends a like toggle to the server; PAGE_NO,
 * isLoading, stopLoadingData and likedObject carry state between the requests and their replies.
 */
package com.sr.flink.sa.visitus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.sr.flink.sa.visitus.customviews.quickaction.QuickAction;
import com.sr.flink.sa.visitus.interfaces.EventButtonsListener;
import com.sr.flink.sa.visitus.model.DistanceEventSort;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;
import com.sr.flink.sa.visitus.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Event_List_Activity extends AppCompatActivity implements IFlowUI,
		OnClickListener, OnItemClickListener, EventButtonsListener,
		TextWatcher, OnScrollListener {
	ListView mListView;
	TextView mErrorTv;
	ProgressBar mProgressbar;
	EventAdapter mAdapter;
	/**
	 * Set only in the server branch of onCreate. It hides the organizer button on every row and
	 * lets onScroll load more pages.
	 */
	boolean mHideEventFlag;
	RequestFlowController mController;
	/**
	 * likedObject is the event whose like request is in flight; the ADD_FAV_ESTABLISHMENT reply
	 * flips its already_rated flag.
	 */
	EventsData.Data singleObject, likedObject;
	String mFrom;
	String mTitleName;
	/**
	 * Set to the contact's number just before a call intent starts.
	 */
	String phoneNumber;
	/**
	 * Holds every page loaded so far in server mode, or is replaced by the intent's list in the
	 * other mode. The sort toggle reorders it in place.
	 */
	List<EventsData.Data> mEventList = new ArrayList<EventsData.Data>();
    ToggleButton mSortToggle;
    String mCategoryId ;

	EditText mSearchEditTextbox;

	/**
	 * Page index sent as "index". It starts at 1, onScroll raises it before each request, and a
	 * null reply lowers it again.
	 */
	public int PAGE_NO = 1;
	/**
	 * When true, onScroll stops asking for pages. It is set by an empty, failed or unsuccessful
	 * reply and cleared when the next page request starts.
	 */
	public boolean stopLoadingData = false;

	/**
	 * True while a page request is running, so fast scrolling cannot start a second request for
	 * the same page.
	 */
	public boolean isLoading = false;
	/**
	 * Set true each time onScroll asks for another page.
	 */
	private boolean mLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.establishment_activity);

		/**** Start Toolbar code here ****/
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title set here is replaced by the intent's "name" extra further down.
		TextView mTitleView = (TextView) toolbar.findViewById(R.id.title);
        mTitleView.setText(R.string.event_detail_title);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		/**** End of Toolbar code ****/
		mSearchEditTextbox = (EditText) findViewById(R.id.search_box);
        mSortToggle = (ToggleButton) findViewById(R.id.sort_toggle_button_id);  
        
        // The activity is its own TextWatcher; afterTextChanged sends the typed text to the
        // adapter's filter.
        mSearchEditTextbox.addTextChangedListener(this);
        // Sorts mEventList in place: checked uses DistanceEventSort, unchecked the natural order
        // of EventsData.Data. The adapter is given the sorted list, a search that is typed stays
        // applied, and the rows are redrawn.
        mSortToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					System.out.println("isChecked false::"+isChecked);
					Collections.sort(mEventList, new DistanceEventSort());
				}else{
					System.out.println("isChecked ::"+isChecked);
					Collections.sort(mEventList);
				}
				if(mAdapter!=null){
					mAdapter.setData(mEventList);
					mAdapter.filterData(mSearchEditTextbox.getText().toString());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mErrorTv = (TextView) findViewById(R.id.error_tv);
		mProgressbar = (ProgressBar) findViewById(R.id.progress);
		mProgressbar.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.establishment_lv);
		mListView.setOnItemClickListener(this);

		Intent intent = getIntent();
		mTitleName = intent.getStringExtra("name");
		mTitleView.setText(mTitleName);

		mFrom = intent.getStringExtra("from");

		// TextUtils.isEmpty also covers a null extra, so a missing "from" takes the intent-list
		// branch.
		if (!TextUtils.isEmpty(mFrom)
				&& (mFrom.equals("Establishment") || mFrom.equals("event")
						|| mFrom.equals("special"))) {
			mHideEventFlag = true;
			// Emptied so the list holds only server pages, starting from page 1.
			mEventList.clear();
			mCategoryId = intent.getStringExtra("data");
			getEventDataFromEstablishmentId(mCategoryId);
			// Paging is wired only in this branch; the intent-supplied list is complete as given.
			mListView.setOnScrollListener(this);
		} else {
			// The caller must put an ArrayList of EventsData.Data under "data". An adapter is made
			// only when it has rows; with no adapter, the null checks make search and sort do
			// nothing.
			mEventList = (ArrayList<EventsData.Data>) intent
					.getSerializableExtra("data");
			if(mEventList.size()>0){
			mAdapter = new EventAdapter(this, this, mEventList);
			mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// true tells the framework the item was handled; unknown items go to the superclass.
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.search_id:
			// The search item shows or hides the search row each time it is tapped.
			if (findViewById(R.id.search_layout).isShown()) {
				findViewById(R.id.search_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
			}
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_action_bar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Device id and last known position come from preferences and default to "". The "index" sent
	 * is PAGE_NO at the moment of the call, so onScroll must raise PAGE_NO before calling this.
	 */
	private void getEventDataFromEstablishmentId(String category_id) {
		String deviceId = Preference_Manager.readString(this, "device_id", "");
		String latitude = Preference_Manager.readString(this, "LAT", "");
		String longitude = Preference_Manager.readString(this, "LONG", "");
		Bundle a_InputParams = new Bundle();
		a_InputParams.putString("establishment_id", category_id);
		a_InputParams.putString("current_lat", latitude);
		a_InputParams.putString("current_long", longitude);
		a_InputParams.putString("deviceid", deviceId);
		a_InputParams.putString("index", String.valueOf(PAGE_NO));

		// A new controller is made for each request. The same flow id is then matched in
		// onOperationStarted and onOperationEnded.
		mController = new RequestFlowController(this, this);
		mController.requestFlow(IFlowController.GET_ESTABLISHMENT_EVENTS, a_InputParams);
	}

	@Override
	public void onOperationEnded(int flowId, RequestResult result) {
		// The progress bar is hidden for every flow, even ones not handled below.
		mProgressbar.setVisibility(View.GONE);
		switch (flowId) {
		// Page response: rows are appended to mEventList, and the adapter, built with the first
		// rows, is given the whole list.
		case IFlowController.GET_ESTABLISHMENT_EVENTS:
			// Cleared before the reply is looked at, so any outcome lets onScroll ask again unless
			// stopLoadingData is set.
			isLoading = false;
			EventsData response = (EventsData) result.getRequestResponse();
			if (response != null) {
				// success is compared as the string "true".
				if (response.success.equals("true")) {
					mEventList.addAll(response.data);
					// An empty page ends paging.
					if (response.data.isEmpty()) {
						stopLoadingData = true;
					}
					// Example: a first page with 0 rows leaves the list empty, so paging stops and
					// the error view is shown.
					if(mEventList.size()>0){
					if (mAdapter == null) {
						mAdapter = new EventAdapter(this, this, mEventList);
						mListView.setAdapter(mAdapter);
					} else {
						// setData gives both adapter lists a fresh copy of mEventList; the search
						// filter is not run here.
						mAdapter.setData(mEventList);
						mAdapter.notifyDataSetChanged();
					}
					}else{
						stopLoadingData = true;
						mErrorTv.setVisibility(View.VISIBLE);
					}
				} else {
					// A reply that is not successful stops paging. Its first data row's error text
					// is shown only when nothing has been loaded yet.
					stopLoadingData = true;
					if(mEventList.size()==0){
						mErrorTv.setText(response.data.get(0).error);
					    mErrorTv.setVisibility(View.VISIBLE);
						}
				}
			} else if (PAGE_NO > 1) {
				// A failed page is asked for again on the next scroll.
				PAGE_NO--;
			}
			break;
		// Like toggle response: the local already_rated flag of the event sent to the server flips
		// only after the server reports success, then the rows are redrawn.
		case IFlowController.ADD_FAV_ESTABLISHMENT:
			// The like flag changes only when a result exists and the request did not fail.
			if (result != null && !result.isRequestFailed()) {
				SimpleStatusData simpleresponse = (SimpleStatusData) result
						.getRequestResponse();
				if (simpleresponse != null) {
					if ("true".equals(simpleresponse.success)) {
						// "Yes" becomes "No"; any other value, including null, becomes "Yes".
						if ("Yes".equals(likedObject.already_rated)) {
							likedObject.already_rated = "No";
						} else {
							likedObject.already_rated = "Yes";
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onOperationStarted(int service_id) {
		// The paging flags change only for the events flow; every flow shows the progress bar.
		mProgressbar.setVisibility(View.VISIBLE);
		if (service_id == IFlowController.GET_ESTABLISHMENT_EVENTS) {
			stopLoadingData = false;
			isLoading = true;
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Request code used when callQuickAction asks for CALL_PHONE.
	 */
	public static final int CALL_PERMISSION_ACCEPTED = 102;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// No call is placed here after a grant; tapping call again now passes the permission
		// check.
		case CALL_PERMISSION_ACCEPTED: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			}
			return;
		}
		}
	}

	/**
	 * The adapter shows `data`, a copy of the list passed in, so search never empties the
	 * activity's list; mOrignalItems keeps a full copy so search can restore everything.
	 */
	public class EventAdapter extends BaseAdapter {
		/**
		 * The rows shown. filterData clears and refills it, and setData replaces it with a copy.
		 */
		List<EventsData.Data> data;
		/**
		 * Full list that an empty query restores and that filterData searches.
		 */
		private List<EventsData.Data> mOrignalItems = new ArrayList<EventsData.Data>();
		Context context;
		EventButtonsListener mListener;

		public EventAdapter(Context context,
				EventButtonsListener eventButtonsListener,
				List<EventsData.Data> events) {
			this.context = context;
			mListener = eventButtonsListener;
			// Copied so that clearing data during a search never touches the caller's list.
			data = new ArrayList<EventsData.Data>(events);
			mOrignalItems.addAll(events);
		}

		/**
		 * Resets both lists to the given rows, which drops any active filter until filterData runs
		 * again.
		 */
		public void setData(List<EventsData.Data> data) {
			this.data = new ArrayList<EventsData.Data>(data);
			this.mOrignalItems.clear();
			this.mOrignalItems.addAll(data);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position in the current, possibly filtered, list.
			return position;
		}

		/**
		 * Keeps the given list itself rather than a copy, so a later filterData clears and refills
		 * that caller's list.
		 */
		public void setItems(List<EventsData.Data> item) {
			data = item;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row view is first
		 * inflated.
		 */
		public class ViewHolder {

			public LinearLayout mTimeLayout;
			public TextView mEventDateTime, mOpeningTimeTitle,
					mClosingTimeTitle;
			public TextView mOpeningTime, mClosingTime, mTime, mDay;
			public ImageView estab_Icon;
			public TextView estab_Name, short_detail, mDistanceTv, mLikesTv,
					mMoreTv, mDiaryEventTv;

			public ImageView mLikeButtion, mCallButton, mDirectionButton,
					mFormButton, mImagesButton, mWebsiteButton, mShareButton,
					mSaleButton, mOrganizerButton;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its holder from the tag; every field below must be set again
			// because it may show a previous event.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(
						R.layout.establishment_list_item, parent, false);

				holder.mTimeLayout = (LinearLayout) convertView
						.findViewById(R.id.time_layout);
				holder.mEventDateTime = (TextView) convertView
						.findViewById(R.id.event_date_time_tv);
				holder.mOpeningTimeTitle = (TextView) convertView
						.findViewById(R.id.open_time_title);
				holder.mClosingTimeTitle = (TextView) convertView
						.findViewById(R.id.close_time_title);
				holder.mOpeningTime = (TextView) convertView
						.findViewById(R.id.open_time_value);
				holder.mClosingTime = (TextView) convertView
						.findViewById(R.id.close_time_value);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.open_time_day);
				holder.mDay = (TextView) convertView.findViewById(R.id.day_time);
				holder.estab_Icon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.estab_Name = (TextView) convertView
						.findViewById(R.id.name_tv);
				holder.short_detail = (TextView) convertView
						.findViewById(R.id.short_detail_tv);
				holder.mDistanceTv = (TextView) convertView
						.findViewById(R.id.distance_tv);
				holder.mLikesTv = (TextView) convertView
						.findViewById(R.id.likes_tv);
				holder.mMoreTv = (TextView) convertView
						.findViewById(R.id.more_tv);
				holder.mDiaryEventTv = (TextView) convertView
						.findViewById(R.id.diary_tv);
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
			// position indexes the filtered list, and the same position is passed to the button
			// handlers.
			final EventsData.Data mEventData = data.get(position);
			if (mEventData != null) {
				
				// establishments_details must not be null: its counts, lists and expand flag drive
				// the rest of the row.
				final EstablishmentData.Data est_Obj = mEventData.establishments_details;
				// Cleared because a recycled row may still hold children added for an earlier
				// event.
				holder.mTimeLayout.removeAllViews();
				holder.mDiaryEventTv.setVisibility(View.VISIBLE);
				// The star is selected only when already_rated is exactly "Yes".
				holder.mLikeButtion
						.setSelected("Yes".equals(mEventData.already_rated));

				holder.estab_Name.setText(mEventData.event_name);
				holder.short_detail.setText(mEventData.long_description);
				// Example: an empty total_ratings shows "0 LIKES".
				holder.mLikesTv.setText((!TextUtils
						.isEmpty(est_Obj.total_ratings) ? est_Obj.total_ratings
						: "0") + " LIKES");
				// Distance is cut down to whole kilometres: "12.7" shows as "12 KM". It is cleared
				// when empty.
				if(!TextUtils.isEmpty(est_Obj.distance)){
				int distance = (int) Double.valueOf(est_Obj.distance)
						.doubleValue();
				holder.mDistanceTv.setText(distance + " KM");
				} else {
					holder.mDistanceTv.setText("");
				}
				// The banner is cached in memory and on file and fades in when it comes from the
				// network.
				AQuery aq = new AQuery(convertView);
				aq.id(holder.estab_Icon).image(mEventData.event_banner, true, true, 0,
						0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

				// The expanded state is stored on the data, not the view, so it survives row
				// recycling. 0 means collapsed to 3 lines.
				if (mEventData.establishments_details.expand == 0) {
					holder.short_detail.setMaxLines(3);
					holder.mMoreTv.setText(R.string.more_txt);
				} else {
					holder.short_detail.setMaxLines(Integer.MAX_VALUE);
					holder.mMoreTv.setText(R.string.less_txt);
				}
				// A final copy so the click listener can change this row's views.
				final ViewHolder holder1 = holder;
				holder.mMoreTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mEventData.establishments_details.expand == 0) {
							mEventData.establishments_details.expand = 1;
							holder1.short_detail
									.setMaxLines(Integer.MAX_VALUE);
							holder1.mMoreTv.setText(R.string.less_txt);
						} else {
							mEventData.establishments_details.expand = 0;
							holder1.short_detail.setMaxLines(3);
							holder1.mMoreTv.setText(R.string.more_txt);
						}
						// Redraws all rows so getView applies the new expand value.
						notifyDataSetChanged();
					}
				});
				// The date row is hidden when there is no event time.
				holder.mEventDateTime
						.setVisibility(TextUtils
								.isEmpty(mEventData.event_datetime) ? View.GONE
								: View.VISIBLE);
				if (!TextUtils.isEmpty(mEventData.event_datetime)) {
					// event_datetime must hold a date and a time separated by a space, the form
					// the diary handler parses as yyyy-MM-dd HH:mm:ss.
					String[] dateTime = mEventData.event_datetime.split(" ");
					String txt = "Date " + dateTime[0] + "  Time "
							+ dateTime[1];
					holder.mEventDateTime.setText(txt);
				}
				// Each action icon shows only when the establishment has something for it:
				// specials, events, contacts, a location, forms, images or websites.
				holder.mSaleButton
						.setVisibility(est_Obj.specials_count > 0 ? View.VISIBLE
								: View.GONE);
				holder.mOrganizerButton
						.setVisibility(est_Obj.events_count > 0 ? View.VISIBLE
								: View.GONE);
				holder.mCallButton
						.setVisibility(est_Obj.contacts.size() > 0 ? View.VISIBLE
								: View.GONE);
				holder.mDirectionButton
						.setVisibility(!TextUtils
								.isEmpty(mEventData.latitude)
								&& !TextUtils.isEmpty(mEventData.longitude) ? View.VISIBLE
								: View.GONE);
				holder.mFormButton
						.setVisibility(est_Obj.forms.size() > 0 ? View.VISIBLE
								: View.GONE);
				holder.mImagesButton
						.setVisibility(est_Obj.other_images.size() > 0 ? View.VISIBLE
								: View.GONE);
				holder.mWebsiteButton
						.setVisibility(est_Obj.websites.size() > 0 ? View.VISIBLE
								: View.GONE);
				// This last setting decides the organizer icon: it is hidden whenever
				// mHideEventFlag is set, whatever events_count gave above.
				holder.mOrganizerButton
						.setVisibility(!mHideEventFlag ? View.VISIBLE
								: View.GONE);
				// Listeners are set on every bind so they hold this row's event and position, not
				// those of a recycled row.
				holder.mCallButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.phone_id, mEventData,
								position);
					}
				});

				holder.mDirectionButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mListener.onClickButtons(R.id.navigation_id,
										mEventData, position);
							}
						});

				holder.mFormButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.form_id, mEventData,
								position);
					}
				});

				holder.mImagesButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.images_id, mEventData,
								position);
					}
				});
				holder.mWebsiteButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mListener.onClickButtons(R.id.website_id,
										mEventData, position);
							}
						});

				holder.mShareButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.share_id, mEventData,
								position);
					}
				});

				holder.mSaleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.sale_id, mEventData,
								position);
					}
				});

				holder.mOrganizerButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mListener.onClickButtons(R.id.organizer_id,
										mEventData, position);
							}
						});
				holder.mLikeButtion.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.like_star_id, mEventData,
								position);
					}
				});
				holder.mDiaryEventTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onClickButtons(R.id.diary_tv, mEventData,
								position);
					}
				});
			}
			return convertView;
		}

		@SuppressLint("DefaultLocale")
		public void filterData(String query) {

			// Lowercased with the default locale so matching ignores case.
			query = query.toLowerCase();
			// Clears the shown list, the adapter's own copy, so mEventList stays whole; an empty
			// query refills it from the full copy.
			data.clear();
			if (query.isEmpty()) {
				data.addAll(mOrignalItems);

			} else {
				// Keeps events whose event name or establishment name contains the query. Example:
				// "jazz" matches an event named "Jazz Night".
				for (final EventsData.Data event : mOrignalItems) {
					if (event != null
							&& event.event_name.toLowerCase().contains(query)
							|| event.establishments_details.establishment_name
									.toLowerCase().contains(query)) {
						data.add(event);
					}
				}
			}
			// Notifies the list view because data was changed in place.
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Handles all row buttons. The tapped event is kept in singleObject for the diary entry and
	 * the specials and events screens.
	 */
	@Override
	public void onClickButtons(int id, EventsData.Data obj, int position) {
		// The event is kept even for buttons that don't use it, so it always holds the last tapped
		// row.
		singleObject = obj;
		switch (id) {
		case R.id.like_star_id:
			addFavourteEstablishmentAtServer(singleObject);
			break;
		case R.id.diary_tv:
			// A parse failure only prints the stack trace, and no calendar entry is added. The
			// entry gets the name, address and start time, with null as the last argument.
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String startDateString = singleObject.event_datetime;
				Date startDate = formatter.parse(startDateString);

				Calendar startCal = Calendar.getInstance();
				startCal.setTime(startDate);
				Utils.addCalendarEvent(Event_List_Activity.this,
						singleObject.event_name, singleObject.address,
						startCal, null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.phone_id:
			callQuickAction(id, obj, position);
			break;
		case R.id.navigation_id:
			// The user's last saved position is passed together with the event's position.
			String currentLat = Preference_Manager.readString(this, "LAT", "");
			String currentLong = Preference_Manager.readString(this, "LONG",
					"");
			Utils.navigateToLocation(Event_List_Activity.this,
					obj.latitude, obj.longitude, currentLat, currentLong);
			break;
		case R.id.form_id:
			formQuickAction(id, obj.establishments_details, position);
			break;
		case R.id.images_id:
			// Any exception while building or starting the intent is ignored, so the tap does
			// nothing.
			try {
				Intent imgIntent = new Intent(Event_List_Activity.this,
						PicturesList_Activity.class);
				imgIntent.putExtra("data", obj.establishments_details.other_images);
				imgIntent.putExtra("name", obj.establishments_details.establishment_name);
				startActivity(imgIntent);
				
			} catch (Exception e) {
			}
			break;
		case R.id.website_id:
			websiteQuickAction(id, obj.establishments_details, position);
			break;
		case R.id.share_id:
			// Only the first contact and first website are shared; missing parts stay "".
			String mDate = "", mTime = "", mContact = "", mWebsite = "";
			if (obj.establishments_details.contacts.size() > 0) {
				mContact = obj.establishments_details.contacts.get(0).contact;
			}
			if (obj.establishments_details.websites.size() > 0) {
				mWebsite = obj.establishments_details.websites.get(0).website_link;
			}
			if (!TextUtils.isEmpty(obj.event_datetime)) {
				String[] dateTime = obj.event_datetime.split(" ");
				mDate = dateTime[0];
				mTime = dateTime[1];
			}
			// A maps query URL built from the event's latitude and longitude.
			String locationUrl = "http://maps.google.com/maps?q="
					+ obj.latitude + "," + obj.longitude;

			// The nine values fill the event_share_txt format string in this order.
			String shareText = getString(R.string.event_share_txt,
					obj.establishments_details.establishment_name,
					obj.event_name, obj.long_description, mDate, mTime,
					mContact, mWebsite, obj.address,locationUrl);

			Intent shareIntent = new Intent(Event_List_Activity.this,
					Share_Activity.class);
			shareIntent.putExtra("data", shareText);
			startActivity(shareIntent);

			break;
		case R.id.sale_id:
			Intent specialIntent = new Intent(Event_List_Activity.this,
					Special_Activity.class);
			specialIntent.putExtra("data",
					singleObject.establishments_details.establishment_id);
			specialIntent.putExtra("name",
					singleObject.establishments_details.establishment_name);
			specialIntent.putExtra("from", "event");
			startActivity(specialIntent);
			break;
		// Opens this same screen with from = "event". onCreate then takes the server branch and
		// lists this establishment's events, with the organizer icon hidden.
		case R.id.organizer_id:
			Intent eventIntent = new Intent(Event_List_Activity.this,
					Event_List_Activity.class);
			eventIntent.putExtra("data",
					singleObject.establishments_details.establishment_id);
			eventIntent.putExtra("name",
					singleObject.establishments_details.establishment_name);
			eventIntent.putExtra("from", "event");
			startActivity(eventIntent);
			break;
		}
	}

	/**
	 * likedObject is set before the request so the reply can flip the right event's flag.
	 */
	private void addFavourteEstablishmentAtServer(EventsData.Data obj) {
		String deviceId = Preference_Manager.readString(this, "device_id", "");
		likedObject = obj;
		Bundle a_InputParams = new Bundle();
		a_InputParams.putString("establishment_id",
				obj.establishments_details.establishment_id);
		a_InputParams.putString("action",
				obj.already_rated.equals("Yes") ? "remove" : "add");
		a_InputParams.putString("deviceid", deviceId);
		mController = new RequestFlowController(this, this);
		mController.requestFlow(IFlowController.ADD_FAV_ESTABLISHMENT, a_InputParams);
	}

	/**
	 * Builds a popup with a header and one row per website, anchored at the tapped icon in the
	 * row. Nothing happens when the list is empty.
	 */
	public void websiteQuickAction(int id,
			final EstablishmentData.Data dataObj, final int position) {
		if (dataObj.websites.size() > 0) {
			final QuickAction mWebsiteOuickActionView = new QuickAction(this,
					1);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View headerView = inflater.inflate(R.layout.popup_header_item,null);
			TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
			ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
			headerTitle.setText("World Wide Web");
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mWebsiteOuickActionView.dismiss();
				}
			});
			mWebsiteOuickActionView.addView(headerView);
			// Each row's listener holds its own website entry.
			for (int i = 0; i < dataObj.websites.size(); i++) {
				final EstablishmentData.Data.WebsiteData webObj = dataObj.websites
						.get(i);
				View container = inflater.inflate(R.layout.web_item_layout,null);
				TextView mFormTxt = (TextView) container.findViewById(R.id.form_txt_id);
				TextView mFormButton = (TextView) container.findViewById(R.id.open_form_id);
				mFormTxt.setText(webObj.description);
				mFormButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String formUrl = webObj.website_link;
						if (!formUrl.startsWith("http://")
								&& !formUrl.startsWith("https://"))
							formUrl = "http://" + formUrl;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(formUrl));
						startActivity(browserIntent);
					}
				});
				mWebsiteOuickActionView.addView(container);
			}
			// getViewByPosition finds the row's view, and id picks the tapped icon inside it as
			// the anchor.
			mWebsiteOuickActionView.show(getViewByPosition(position,mListView).findViewById(id));
		}
	}

	/**
	 * Same popup pattern as websiteQuickAction, listing the establishment's forms and opening each
	 * link in a browser.
	 */
	public void formQuickAction(int id,
			final EstablishmentData.Data dataObj, final int position) {
		if (dataObj.forms.size() > 0) {
			final QuickAction mFormOuickActionView = new QuickAction(this,
					1);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View headerView = inflater.inflate(R.layout.popup_header_item,null);
			TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
			ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
			headerTitle.setText("Form & Documents");
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mFormOuickActionView.dismiss();
				}
			});
			mFormOuickActionView.addView(headerView);

			for (int i = 0; i < dataObj.forms.size(); i++) {
				final EstablishmentData.Data.FormsData formObj = dataObj.forms
						.get(i);
				View container = inflater.inflate(R.layout.form_item_layout,null);
				TextView mFormTxt = (TextView) container.findViewById(R.id.form_txt_id);
				TextView mFormButton = (TextView) container.findViewById(R.id.open_form_id);
				mFormTxt.setText(formObj.description);
				mFormButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String formUrl = formObj.website_link;
						if (!formUrl.startsWith("http://")
								&& !formUrl.startsWith("https://"))
							formUrl = "http://" + formUrl;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(formUrl));
						startActivity(browserIntent);
					}
				});
				mFormOuickActionView.addView(container);
			}
			mFormOuickActionView.show(getViewByPosition(position,
					mListView).findViewById(id));
		}
	}

	/**
	 * Popup listing the establishment's contacts. Each row has a photo, call, email and vCard
	 * share.
	 */
	public void callQuickAction(int id,
			final EventsData.Data dataObj, final int position) {
		if (dataObj.establishments_details.contacts.size() > 0) {
			final QuickAction mCallQuickAction = new QuickAction(this,
					1);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View headerView = inflater.inflate(R.layout.popup_header_item,null);
			TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
			ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
			headerTitle.setText("Contact Details");
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallQuickAction.dismiss();
				}
			});
			mCallQuickAction.addView(headerView);

			for (int i = 0; i < dataObj.establishments_details.contacts.size(); i++) {
				final EstablishmentData.Data.ContactsData contactObj = dataObj.establishments_details.contacts
						.get(i);
				View container = inflater.inflate(R.layout.call_item_layout,null);
				
				TextView mContactName = (TextView) container.findViewById(R.id.contact_name_id);
				TextView mContactJob = (TextView) container.findViewById(R.id.contact_job_id);
				TextView mContactEmail = (TextView) container.findViewById(R.id.contact_email_id);
				TextView mContactShare = (TextView) container.findViewById(R.id.contact_share_id);
				TextView mContactCallButton = (TextView) container.findViewById(R.id.contact_call_id);
				final ImageView callerPhoto = (ImageView) container.findViewById(R.id.caller_icon);
				mContactName.setText(contactObj.name);
				mContactJob.setText(contactObj.description);
				
				// The callback sets the bitmap on the row's image itself.
				AQuery aq = new AQuery(Event_List_Activity.this);
				aq.id(callerPhoto).image(contactObj.image, true, true, 0, 0,
						new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv,
									Bitmap bm, AjaxStatus status) {
								callerPhoto.setImageBitmap(bm);
							}
						});
				mContactCallButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without CALL_PHONE, the tap only asks for the permission; the call needs
						// a second tap after it is granted.
						if (ContextCompat.checkSelfPermission( Event_List_Activity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions( Event_List_Activity.this, new String[] { Manifest.permission.CALL_PHONE }, CALL_PERMISSION_ACCEPTED);
						} else {
							phoneNumber = contactObj.contact;
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"+ contactObj.contact));
							startActivity(callIntent);
						}
					}
				});
				
				mContactEmail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chooser lets the user pick a mail app; the subject and body are
						// fixed placeholder strings.
						final String emailAddress = contactObj.email;
						final Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { emailAddress });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Email Subject");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Email Body");
						Event_List_Activity.this.startActivity(Intent.createChooser(emailIntent,"Send mail..."));
					}
				});
				mContactShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The vCard is written first, and the send intent is made only if the file
						// exists.
						String contactEmail = contactObj.email;
						String contactName = contactObj.name;
						String contactPhone = contactObj.contact;
						File vfile = createVcard(contactName, contactPhone,
								contactEmail);
						if (vfile != null) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							// FLAG_ACTIVITY_NEW_TASK starts the share target in a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("text/x-vcard");
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(vfile));
							startActivity(intent);
						}
					}
				});
				mCallQuickAction.addView(container);
			}
			mCallQuickAction.show(getViewByPosition(position,mListView).findViewById(id));
		}
	}
	
	/**
	 * Writes a vCard with name, mobile phone and home email to <external
	 * cache>/contact/<name>.vcf, or returns null when it can't be written.
	 */
	private File createVcard(String name, String phone, String email) {
		OutputStreamWriter writer = null;
		File file = null;
		try {
			// The file goes under the external cache in a "contact" folder, which mkdirs makes
			// when needed.
			final File dir = new File(getExternalCacheDir() + "/contact");
			dir.mkdirs();
			// toFileName removes separators, so a name like "A/B" becomes "A_B.vcf".
			String filename = toFileName(name) + ".vcf";
			file = new File(dir, filename);
			// The canonical path must stay inside dir. Any other name throws, is caught below, and
			// makes the method return null.
			if (!file.getCanonicalPath().startsWith(
					dir.getCanonicalPath() + File.separator)) {
				throw new java.io.IOException("Invalid file name: " + filename);
			}
			// Written as UTF-8 so non-ASCII names stay intact.
			writer = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()),"UTF-8");
			VCardComposer composer = new VCardComposer();
			ContactStruct contact = new ContactStruct();
			contact.name = name;
			contact.addContactmethod(android.provider.Contacts.KIND_EMAIL,
					android.provider.Contacts.ContactMethodsColumns.TYPE_HOME,
					email, null, true);
			contact.addPhone(android.provider.Contacts.Phones.TYPE_MOBILE, phone,
					null, true);
			// The contact is composed with the VERSION_VCARD30_INT setting and written followed by
			// a newline.
			String contacts = composer.createVCard(contact, VCardComposer.VERSION_VCARD30_INT);
			writer.write(contacts);
			writer.write("\n");
			writer.close();
		} catch (Exception e) {
			System.out.println(" Exception write : " + e);
			// Any failure, including the path check, returns null, and the caller then skips
			// sharing.
			file = null;
		}
		return file;
	}
	
	/**
	 * String.valueOf turns a null name into "null". Slash, backslash and the platform separator
	 * all become '_'.
	 */
	private static String toFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_')
				.replace(File.separatorChar, '_');
	}

	/**
	 * Returns the on-screen row at pos, or a fresh view from the adapter when that row is off
	 * screen. Example: first visible 5 with 4 children gives last 8, so pos 7 maps to child 2 and
	 * pos 10 gets a new view.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView
				.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit runs the filter on the whole text; an empty box restores all rows.
		if (s != null) {
			String str = s.toString();
			if (mAdapter != null) {
				mAdapter.filterData(str);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last row is visible. Example: first 10, visible 5, total 15 gives 15 >=
		// 15.
		boolean updateList = (firstVisibleItem + visibleItemCount >= totalItemCount);
		// totalItemCount > 0 waits for the first page; isLoading and stopLoadingData stop repeat
		// or pointless requests.
		if (updateList && totalItemCount > 0 && !stopLoadingData
				&& !isLoading) {
			// Raised before the request so the next page's index is sent; a null reply lowers it
			// again.
			PAGE_NO = PAGE_NO + 1;
			mLoadMore = true;
			// Only server mode pages; an intent-supplied list never loads more.
			if (mHideEventFlag) {
				getEventDataFromEstablishmentId(mCategoryId);
			} 
		}
	}

}
