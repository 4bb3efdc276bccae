/*
 * Lets the user pick a town from a country-grouped expandable list, use the device location, or
 * choose a map category, and reports each choice to the host activity through OnCitySelection.
 * When the activity is created, the fragment reads the LAT and LONG preferences and asks
 * RequestFlowController for the country list. The response fills mCountryArrayList, which
 * CountryListAdapter and the sort toggle share. Typing in the search box filters the adapter and
 * expands or collapses every group. Tapping the location icon gets a GoogleLocation fix and
 * requests the matching town, and that town goes straight to the activity. onCreateView must run
 * before onActivityCreated, because the latter uses the map category ListView the former binds.
 */
package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.adapter.CountryListAdapter;
import com.sr.flink.sa.visitus.interfaces.EstablishmentButtonsListener;
import com.sr.flink.sa.visitus.interfaces.IOnFocusListenable;
import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.model.DistanceCountrySort;
import com.sr.flink.sa.visitus.model.DistanceTownSort;
import com.sr.flink.sa.visitus.model.MapData;
import com.sr.flink.sa.visitus.model.TownData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.GoogleLocation;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Select_City_Fragment extends Fragment implements IFlowUI, ExpandableListView.OnChildClickListener, TextWatcher, IOnFocusListenable, GoogleLocation.MyLocationListener {

    /**
     * Country groups behind the expandable list. The GET_LOCATIONS response refills this list in
     * place, and the sort toggle reorders it in place before passing it back to the adapter.
     */
    private ArrayList<CountryListData.Data> mCountryArrayList = new ArrayList<>();
    private ExpandableListView mListView;
    private CountryListAdapter mCountryListAdapter;
    private EditText sText;
    Context mContext;
    Activity mActivity;
    RequestFlowController mController;
    private ProgressBar progressBar;
    private ImageView mCurrentLocationTv;
    /**
     * Created on the first tap of the location icon and reused after that; onDestroy disconnects
     * it.
     */
    private GoogleLocation mGoogleLocObj;
    private ToggleButton mSortToggleButton;
    private ListView mMapCategoryListView;
    ArrayList<MapData> mMapDataList;
    MapCategoryAdapter mMapCategoryAdapter;
    /**
     * setVisibiltyofMapListView shows either the city layout or the category list, never both.
     */
    private RelativeLayout mCityListLayout,mSearchCityInputBoxLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            // The host activity must implement OnCitySelection, or this cast throws
            // ClassCastException. If the context is not an Activity, cityListerner stays null and
            // every callback below is skipped by its null check.
            cityListerner = (OnCitySelection) mActivity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMapDataList = getMapCategoryList();

        mMapCategoryAdapter = new MapCategoryAdapter(mActivity, mMapDataList);
        mMapCategoryListView.setAdapter(mMapCategoryAdapter);

        // The first request uses whatever coordinates are stored under these preference keys, not
        // a fresh location fix.
        String latitude = Preference_Manager.readString(mActivity, "LAT", "");
        String longitude = Preference_Manager.readString(mActivity, "LONG", "");

        Bundle inputParams = new Bundle();
        inputParams.putString("current_lat", latitude);
        inputParams.putString("current_long", longitude);
        // The fragment passes itself as the IFlowUI, so progress and results arrive in
        // onOperationStarted and onOperationEnded.
        mController = new RequestFlowController(mContext, this);
        // flow 19: country list
        mController.requestFlow(IFlowController.GET_LOCATIONS, inputParams);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_city, container, false);

        mCurrentLocationTv = (ImageView) view.findViewById(R.id.current_loc_txt);
        mSortToggleButton = (ToggleButton) view.findViewById(R.id.sort_toggle_button_id);
        mMapCategoryListView = (ListView) view.findViewById(R.id.maplistview_id);
        mCityListLayout = (RelativeLayout) view.findViewById(R.id.city_layout_id);
        mSearchCityInputBoxLayout = (RelativeLayout) view.findViewById(R.id.search_city_inputbox_layout);

        mListView = (ExpandableListView) view.findViewById(R.id.country_expandablelistview);
        mListView.setOnChildClickListener(this);
        // The adapter starts over the empty shared list and gets its data only when GET_LOCATIONS
        // returns.
        mCountryListAdapter = new CountryListAdapter(mActivity, mCountryArrayList);
        mListView.setAdapter(mCountryListAdapter);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        sText = (EditText) view.findViewById(R.id.search_town_editText);
        sText.addTextChangedListener(this);

        mSortToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, countries and their towns are sorted by distance. When unchecked,
                // only the countries return to the natural order of CountryListData.Data. The
                // towns inside each country keep the distance order from the last distance sort.
                if (isChecked) {
                    System.out.println("isChecked false::" + isChecked);
                    sortByDistance();
                } else {
                    System.out.println("isChecked ::" + isChecked);
                    Collections.sort(mCountryArrayList);
                }
                if (mCountryListAdapter != null) {
                    mCountryListAdapter.setItems(mCountryArrayList);
                    mCountryListAdapter.notifyDataSetChanged();
                }
            }
        });

        mCurrentLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation_v2();
            }
        });


        mMapCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cityListerner != null) {
                    // The position indexes mMapDataList directly, which works because that same
                    // list backs MapCategoryAdapter.
                    cityListerner.onClickMapCategoriesItem(mMapDataList.get(position).getCategoryId());
                }
            }
        });
        return view;
    }

    @Override
    public void onLocationOperationStarted() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and sends no town request.
        if (location != null) {
            getTownData(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }


    public void getLocation_v2() {
        if (mGoogleLocObj == null)
            mGoogleLocObj = new GoogleLocation(mActivity);
        // The listener is set again on every tap so the reused GoogleLocation reports back to this
        // fragment.
        mGoogleLocObj.setLocationListener(this);
        mGoogleLocObj.getLocation(true);
    }

    @Override
    public void onDestroy() {
        // Only disconnects if a location was ever requested, since mGoogleLocObj is created
        // lazily.
        if (mGoogleLocObj != null)
            mGoogleLocObj.disconnect();
        super.onDestroy();
    }

    private void getTownData(String latitude, String longitude) {
        Bundle inputParams = new Bundle();
        inputParams.putString("current_lat", latitude);
        inputParams.putString("current_long", longitude);
        // A new controller replaces mController for this request, and the same fragment receives
        // the callbacks.
        mController = new RequestFlowController(mContext, Select_City_Fragment.this);
        // flow 6: town for the current location
        mController.requestFlow(IFlowController.GET_TOWN_DATA, inputParams);
    }

    public void sortByDistance() {
        // Countries are ordered by DistanceCountrySort, then each country's town list by
        // DistanceTownSort, all in place. The adapter is not notified here, so callers must do
        // that.
        Collections.sort(mCountryArrayList, new DistanceCountrySort());
        for (int i = 0; i < mCountryArrayList.size(); i++) {
            Collections.sort(mCountryArrayList.get(i).towns, new DistanceTownSort());
        }
    }

    private void expandAll() {
        // Loops over every group the adapter currently reports.
        int count = mCountryListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }

    }

    private void colapseAll() {
        int count = mCountryListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mListView.collapseGroup(i);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // variant. When the list sits at its parent's left edge, a width of 400 gives indicator
        // bounds 350 to 400, the last 50 pixels.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            mListView.setIndicatorBounds(
                    mListView.getRight() - 50, mListView.getWidth());
        } else {
            mListView.setIndicatorBoundsRelative(
                    mListView.getRight() - 50, mListView.getWidth());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text clears the filter and collapses all groups. Any other text filters and
        // expands every group, so matching towns show without extra taps.
        if (TextUtils.isEmpty(s.toString())) {
            // empty text
            System.out.println("empty text");
            mCountryListAdapter.filterData("");
            colapseAll();
        } else {
            // not empty
            mCountryListAdapter.filterData(s.toString());
            expandAll();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The positions refer to the adapter's current, possibly filtered, data, so both objects
        // are fetched from the adapter rather than from mCountryArrayList.
        CountryListData.TownData locationObject = (CountryListData.TownData) mCountryListAdapter.getChild(groupPosition, childPosition);
        CountryListData.Data countryObj = (CountryListData.Data) mCountryListAdapter.getGroup(groupPosition);
        if (cityListerner != null) {
            cityListerner.onClickCityItem(locationObject, countryObj.country_image);
        }
        // After a pick, the search is cleared so the list returns to its unfiltered, collapsed
        // state.
        sText.setText("");
        mCountryListAdapter.filterData("");
        colapseAll();
        // Returning false reports the click as not consumed, so the list's default child-click
        // handling still runs.
        return false;
    }


    @Override
    public void onOperationStarted(int flowId) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        // Ignore responses once the fragment has been detached
        if (isDetached()) {
            return;
        }

        // The spinner is hidden for every flow, whether the request succeeded or failed.
        progressBar.setVisibility(View.GONE);

        switch (flowId) {
            case IFlowController.GET_LOCATIONS:
                // A null or failed result leaves the list and the search box unchanged.
                if (result != null && !result.isRequestFailed()) {
                    mSearchCityInputBoxLayout.setVisibility(View.VISIBLE);
                    CountryListData response = (CountryListData) result.getRequestResponse();
                    if (response != null) {
                        // The new countries replace those in the retained list, which a recreated
                        // view requests again. They are then sorted by distance, whatever state
                        // the toggle is in.
                        mCountryArrayList.clear();
                        mCountryArrayList.addAll(response.data);
                        sortByDistance();
                        mCountryListAdapter.setItems(mCountryArrayList);
                        mCountryListAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case IFlowController.GET_TOWN_DATA:
                if (result != null && !result.isRequestFailed()) {
                    // A null response is still passed to the activity.
                    TownData response = (TownData) result.getRequestResponse();
                    if (cityListerner != null) {
                        cityListerner.onClickCurrentLocation(response);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the rows of the map category list. Each row shows a category name and its MapFragment
     * icon, and views are recycled through ViewHolder.
     */
    public class MapCategoryAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater mInflater;
        private List<MapData> items;
        EstablishmentButtonsListener mListener;
        private PackageManager packageManager;

        public MapCategoryAdapter(Activity act, List<MapData> arrayList) {
            activity = act;
            items = arrayList;

            mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public void setItems(List<MapData> items) {
            this.items = items;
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
            return position;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView name;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its two views are cached in its tag. A recycled row
            // reuses that tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.map_cat_item_list,
                        parent, false);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon_id);
                holder.name = (TextView) convertView.findViewById(R.id.text_id);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MapData map_Obj = items.get(position);
            holder.name.setText(map_Obj.getCategoryName());
            // The icon resource is looked up by MapFragment.getMapIcon, keyed by the category id
            // converted to a string.
            holder.icon.setImageResource(MapFragment.getMapIcon(String.valueOf(map_Obj.getCategoryId())));

            return convertView;
        }
    }

    /**
     * true shows the category list and hides the city layout, and false does the reverse.
     */
    public void setVisibiltyofMapListView(boolean value) {
        if (value) {
            mMapCategoryListView.setVisibility(View.VISIBLE);
            mCityListLayout.setVisibility(View.GONE);
        } else {
            mMapCategoryListView.setVisibility(View.GONE);
            mCityListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fixed category list in display order. Each name pairs with a MapFragment id
     * constant, except emergency services, which uses the literal id 12.
     */
    public ArrayList<MapData> getMapCategoryList() {
        ArrayList<MapData> categoryList = new ArrayList<>();


        categoryList.add(new MapData("2EAT", MapFragment.EAT));
        categoryList.add(new MapData("2EDUCATE", MapFragment.EDUCATE));
        categoryList.add(new MapData("2EXPLORE", MapFragment.EXPLORE));
        categoryList.add(new MapData("2SHOP", MapFragment.SHOP));
        categoryList.add(new MapData("2SLEEP", MapFragment.SLEEP));
        categoryList.add(new MapData("2TRAVEL", MapFragment.TRAVEL));
        categoryList.add(new MapData("B2B", MapFragment.BUSINESS));
        categoryList.add(new MapData("4BASIC-SERVICES", MapFragment.BASIC_SERVICES));
        categoryList.add(new MapData("4PROFESSIONAL-SERVICES", MapFragment.PROFESSIONAL_SERVICES));
        categoryList.add(new MapData("POINT OF INTEREST", MapFragment.POINT_OF_INTEREST));
        categoryList.add(new MapData("EMERGENCY-SERVICES", 12));
        return categoryList;
    }

    OnCitySelection cityListerner;

    /**
     * Callbacks the host activity receives for a current-location town, a picked town with its
     * country image, and a picked map category id.
     */
    public interface OnCitySelection {
        public void onClickCurrentLocation(TownData currentLocation);

        public void onClickCityItem(CountryListData.TownData townData, String imageUrl);

        public void onClickMapCategoriesItem(int mSelected);
    }

}
