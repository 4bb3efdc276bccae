/*
 * Lets the user pick a subcategory from a list fetched from the server, then returns the choice to
 * the activity that opened it. onCreate binds the views and calls getSubCategoryList, which sends
 * a GET_SUBCATEGORIES request through RequestFlowController. The result arrives in
 * onOperationEnded, which either fills a SubCategoryAdapter or shows an error text. Typing in the
 * search field filters the adapter as the user types, and a tap in onItemClick sets RESULT_OK with
 * the chosen item and finishes. The adapter filters the very list held in mSubCategories, so
 * positions in the shown list index mSubCategories directly.
 */
package com.sr.flink.sa.visitus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.model.SearchSubcategoryData;
import com.sr.flink.sa.visitus.model.SubCategoryData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;
import com.sr.flink.sa.visitus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Search_Subcategory_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener, IFlowUI, TextWatcher {

	private RequestFlowController mFlowController;
	private SubCategoryAdapter mSubCatNameAdapter;
	private ArrayList<SubCategoryData> mSubCategories;
	private ListView subCategoryListView;
	private String mSelCity;
	private EditText sText;
	/**
	 * Holds the "data" extra of the starting intent; it is sent as is_special and echoed back as
	 * the "from" result extra.
	 */
	String type = "";
	private int mSelectedPosition;
	private TextView mErrorView;
	private LinearLayout mErrorLayout;
	private ProgressBar pvr;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_search_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.title);
		setSupportActionBar(toolbar);
		// Get a support ActionBar corresponding to this toolbar
		ActionBar mActionBar = getSupportActionBar();
		// Enable the Up button
		if (mActionBar != null) {
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The views must be bound before getSubCategoryList runs, because onOperationEnded writes
		// to pvr, mErrorView and the list.
		subCategoryListView = (ListView) findViewById(R.id.list);
		pvr = (ProgressBar) findViewById(R.id.progress);
		sText = (EditText) findViewById(R.id.search_text_subcategory);
		subCategoryListView.setOnItemClickListener(this);
		mErrorView =(TextView)findViewById(R.id.error_view);
		getSubCategoryList();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean mRet = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The soft keyboard is hidden first so it does not stay shown after this screen
				// closes.
				Utils.hideSoftKeyboard(this);
				finish();
				mRet = true;
				break;
			default:
				mRet = super.onOptionsItemSelected(item);
				break;
		}
		return mRet;
	}


	@Override
	public void onOperationStarted(int flowId) {

	}


	@Override
	public void onOperationEnded(int flowId, RequestResult response) {
		// Only GET_SUBCATEGORIES is handled, and the progress bar is hidden on success and on
		// failure alike.
		switch (flowId) {
			case IFlowController.GET_SUBCATEGORIES:
				pvr.setVisibility(View.INVISIBLE);
				if (response != null && !response.isRequestFailed()) {
					SearchSubcategoryData data = (SearchSubcategoryData) response.getRequestResponse();
					if (data != null) {
						// success is compared as the string "true"; any other value is treated as
						// a server error whose message is carried in the first element's error
						// field.
						if (data.success.equals("true")) {
							mSubCategories = data.data;
							if (mSubCategories != null && mSubCategories.size() > 0) {
								mSubCatNameAdapter = new SubCategoryAdapter(mSubCategories);
								subCategoryListView.setAdapter(mSubCatNameAdapter);
								// The watcher is attached only after the adapter exists, so
								// onTextChanged never reaches a null adapter; an empty result
								// leaves the search field without effect.
								sText.addTextChangedListener(this);
							}
						} else {
							mSubCategories = data.data;
							if(mSubCategories != null && mSubCategories.size() > 0 && !TextUtils.isEmpty(mSubCategories.get(0).error)) {
								mErrorView.setText(mSubCategories.get(0).error);
								mErrorView.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					// A Volley NoConnectionError gets its own message; a null response or any
					// other error falls back to the generic string resource.
					if (response != null && response.getError() instanceof NoConnectionError) {
						mErrorView.setText("No Connection Available");
					} else {
						mErrorView.setText(R.string.something_went_wrong);
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Location comes from stored preferences and defaults to empty strings when none was saved;
	 * the reply is delivered later to onOperationEnded.
	 */
	private void getSubCategoryList() {
		type = getIntent().getStringExtra("data");
		String latitude = Preference_Manager.readString(this, "LAT", "");
		String longitude = Preference_Manager.readString(this, "LONG", "");
		Bundle mArgs = new Bundle();
		mArgs.putString("current_lat", latitude);
		mArgs.putString("current_long", longitude);
		mArgs.putString("is_special", type);
		mFlowController = new RequestFlowController(this, this);
		mFlowController.requestFlow(IFlowController.GET_SUBCATEGORIES, mArgs);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Utils.hideSoftKeyboard(this);
		Intent mIntent = new Intent();
		mIntent.putExtra("from", type);
		// The adapter filters mSubCategories in place, so position matches the visible row: after
		// typing "res" the first visible row is mSubCategories.get(0).
		mIntent.putExtra("name", mSubCategories.get(position).category_name);
		mIntent.putExtra("data", mSubCategories.get(position).category_id);
		setResult(RESULT_OK, mIntent);
		finish();

	}


	/**
	 * data is the shown list and is the same object passed in; mOrignalItems is a private copy
	 * that filterData rebuilds data from.
	 */
	public class SubCategoryAdapter extends BaseAdapter {

		List<SubCategoryData> data;
		private List<SubCategoryData> mOrignalItems = new ArrayList<>();

		public SubCategoryAdapter(List<SubCategoryData> mData) {
			data = mData;
			mOrignalItems.addAll(data);
		}

		/**
		 * Replaces both the shown list and the filter source, while setItems changes only the
		 * shown list, so a later filterData still draws from the old originals; neither notifies
		 * the view.
		 */
		public void setData(List<SubCategoryData> mData) {
			this.data = mData;
			mOrignalItems.clear();
			mOrignalItems.addAll(data);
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
			return position;

		}

		public void setItems(List<SubCategoryData> item) {
			data = item;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			// A recycled convertView keeps its ViewHolder in the tag, which skips inflation and
			// lookups; inflating against the parent with attachToRoot false keeps the row's layout
			// params.
			ViewHolder holder;
			View mView = convertView;
			if (mView == null) {
				holder = new ViewHolder();
				mView = getLayoutInflater().inflate(R.layout.sub_category_list_item, viewGroup, false);
				holder.mSubCatName = (TextView) mView.findViewById(R.id.cat_text_id);
				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}
			holder.mSubCatName.setText(data.get(position).category_name);
			return mView;
		}

		public class ViewHolder {
				public TextView mSubCatName;

		}

		/**
		 * Case-insensitive substring match done in place on data. With originals Restaurants and
		 * Hotels, the query "RES" becomes "res" and data ends as [Restaurants]; an empty query
		 * restores every original.
		 */
		public void filterData(String s) {
			s = s.toLowerCase();
			data.clear();
			if (s.isEmpty()) {
				data.addAll(mOrignalItems);
			} else {
				for (SubCategoryData sub : mOrignalItems) {
					if (sub.category_name.toLowerCase().contains(s))
						data.add(sub);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s is the whole current field text, so each keystroke refilters from the full original
		// list.
		mSubCatNameAdapter.filterData(s.toString());
	}

}
