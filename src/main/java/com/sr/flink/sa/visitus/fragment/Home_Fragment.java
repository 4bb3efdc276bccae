/*
 * Shows the home screen: weather for the stored town, an auto-rotating ad slider and four tabs of
 * child fragments. After the view is built, onActivityCreated sends a weather request and a town
 * request through RequestFlowController, and both results come back to onOperationEnded by flow
 * id. The weather result fills the text views and image. The town result refills imageList in
 * place and starts the slide timer. currentPage is shared by the ad pager's listener and the
 * timer, both on the UI thread. Tab changes go to the host through HomeFragmentTabListener, and
 * activity results go through NavigationAdapter to the events tab.
 */
package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.adapter.AdsPagerAdapter;
import com.sr.flink.sa.visitus.customviews.CacheFragmentStatePagerAdapter;
import com.sr.flink.sa.visitus.customviews.FadeTransformer;
import com.sr.flink.sa.visitus.customviews.WrapContentHeightViewPager;
import com.sr.flink.sa.visitus.interfaces.HomeFragmentTabListener;
import com.sr.flink.sa.visitus.model.TownData;
import com.sr.flink.sa.visitus.model.WeatherData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * IFlowUI receives request results, and the page-change methods serve the tab pager only, since
 * the ad pager has its own anonymous listener. The click listener is handed to AdsPagerAdapter, so
 * taps on ad slides arrive in onClick.
 */
public class Home_Fragment extends Fragment implements IFlowUI, ViewPager.OnPageChangeListener, View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ViewPager mPager;
    private TextView mTempTv, mTownNameTv, mDateTv;
    private ImageView mWeatherImage;
    /**
     * Rebuilt in each onCreateView; onActivityResult forwards through it to the events tab.
     */
    public NavigationAdapter mPagerAdapter;
    /**
     * Set in onAttach only when the context is an Activity; it is used for preferences, the ad
     * adapter, UI-thread posts and the MainActivity cast.
     */
    Activity mActivity;
    private WrapContentHeightViewPager mAdsPager;
    private AdsPagerAdapter mAdsAdapter;
    /**
     * The same list object is held by AdsPagerAdapter, so changes made here show after
     * notifyDataSetChanged; onClick indexes it by the ad pager's current item.
     */
    private ArrayList<TownData.TownDetails.AdsData> imageList = new ArrayList<>();
    Context mContext;
    /**
     * Each request method replaces this field, so it holds only the controller created last.
     */
    private RequestFlowController mController;
    private HomeFragmentTabListener mTabSelectionListener;
    /**
     * Created by enableAutoTimer and cancelled in onDestroyView.
     */
    private Timer swipeTimer;
    /**
     * The next ad page the timer will show, kept one past the page on screen.
     */
    private int currentPage = 0;
    /**
     * Ad count captured when the timer starts; the timer wraps currentPage to 0 when it reaches
     * this value.
     */
    private int NUM_PAGES;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Home_Fragment.
     */
    public static Home_Fragment newInstance(String param1, String param2) {
        Home_Fragment fragment = new Home_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Home_Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and the ad adapter exist before either response is
        // handled.
        getWeatherData();
        getTownData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment, container, false);
        mTownNameTv = (TextView) view.findViewById(R.id.weather_town_name_id);
        mDateTv = (TextView) view.findViewById(R.id.date_id);
        mTempTv = (TextView) view.findViewById(R.id.temp_id);
        mWeatherImage = (ImageView) view.findViewById(R.id.weather_image_id);
        mAdsPager = (WrapContentHeightViewPager) view.findViewById(R.id.ads_view_pager);
        // mActivity is already set, because onAttach runs before onCreateView.
        mAdsAdapter = new AdsPagerAdapter(mActivity, this, imageList);
        mAdsPager.setAdapter(mAdsAdapter);
        mAdsPager.setPageTransformer(true, new FadeTransformer());
        mAdsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with every page change, so the auto timer moves on
                // to the page after the one shown.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        // With only four tabs, a limit of three keeps every tab alive from any position.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);
        /**
         * Add Tab Layout
         */
        TabLayout slidingTabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle, and the loop
        // below then swaps in a custom view for each tab.
        slidingTabLayout.setupWithViewPager(mPager);
        /**
         * Custom Tab View
         */
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = slidingTabLayout.getTabAt(i);
            // Inflated without a parent; only its text1 TextView becomes the tab's custom view.
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_indicator, null);
            TextView tv = (TextView)tabView.findViewById(android.R.id.text1);
            tv.setText(mPagerAdapter.getPageTitle(i));
            tab.setCustomView(tv);
        }
        return view;
    }

    private void getWeatherData() {
        // Empty when no town is stored, and it is still sent as town_name.
        String townName = Preference_Manager.readString(mActivity, "TOWN_NAME", "");
        Bundle inputParams = new Bundle();
        inputParams.putString("town_name", townName);
        // The result returns to onOperationEnded under GET_WEATHER_DATA.
        mController = new RequestFlowController(mContext, this);
        mController.requestFlow(IFlowController.GET_WEATHER_DATA, inputParams);
    }

    private void getTownData() {
        // Location and town id are read as strings and are empty when unset.
        String latitude = Preference_Manager.readString(mActivity, "LAT", "");
        String longitude = Preference_Manager.readString(mActivity, "LONG", "");
        String townId = Preference_Manager.readString(mActivity, "TOWN_ID", "");
        Bundle inputParams = new Bundle();
        inputParams.putString("current_lat", latitude);
        inputParams.putString("current_long", longitude);
        inputParams.putString("town_id", townId);
        // Replaces the controller made in getWeatherData; both report to this fragment, told apart
        // by flow id.
        mController = new RequestFlowController(mActivity, this);
        mController.requestFlow(IFlowController.GET_TOWN_DATA, inputParams);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // If the context is not an Activity, mActivity stays null and the cast yields a null
        // listener. A host Activity that does not implement HomeFragmentTabListener throws
        // ClassCastException here.
        mTabSelectionListener = (HomeFragmentTabListener)mActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        // Results that arrive after the fragment is detached are dropped, because getString and
        // the views need an attached fragment.
        if (this.isAdded()) {
            switch (flowId) {
                case IFlowController.GET_WEATHER_DATA:
                    if (result != null && !result.isRequestFailed()) {
                        WeatherData response = (WeatherData) result.getRequestResponse();
                        if (response != null) {
                            WeatherData.Data weatherObj = response.data;
                            if (weatherObj != null) {
                                // The text reads "City ,Country", with the space placed before the
                                // comma.
                                mTownNameTv.setText(weatherObj.city + " ," + weatherObj.country);
                                if (!TextUtils.isEmpty(weatherObj.temprature)) {
                                    // The temperature arrives as a decimal string, and intValue
                                    // truncates toward zero: "21.7" shows 21 and "-3.9" shows -3.
                                    int temp = Double.valueOf(weatherObj.temprature).intValue();
                                    mTempTv.setText(getString(R.string.degree_txt, String.valueOf(temp)));
                                }
                                // The date shown is the device's current date, not a value from
                                // the response.
                                Calendar c = Calendar.getInstance();
                                System.out.println("Current time => " + c.getTime());
                                // Gives the abbreviated day name, then day-month-year with an
                                // abbreviated month, in the default locale.
                                SimpleDateFormat df1 = new SimpleDateFormat("EEE,dd-MMM-yyyy");
                                String formattedDate1 = df1.format(c.getTime());
                                System.out.println("Current time => " + formattedDate1);
                                mDateTv.setText(formattedDate1);
                                AQuery aQuery = new AQuery(mContext);
                                // AQuery loads the image URL with memory and file caching, fades
                                // it in and keeps its aspect ratio.
                                aQuery.id(mWeatherImage).image(weatherObj.image, true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
                            }
                        }
                    }
                    break;
                case IFlowController.GET_TOWN_DATA:
                    if (result != null && !result.isRequestFailed()) {
                        TownData response = (TownData) result.getRequestResponse();
                        if (response != null) {
                            if (response.success.equals("true")) {
                                if (response.data.length > 0) {
                                    // Only the first town entry is used, and its name and
                                    // description are passed to the host, cast to MainActivity.
                                    TownData.Data townData = response.data[0];
                                    ((MainActivity)mActivity).setTownNameDescription(townData.town_details.town_name, townData.town_details.short_description);
                                    // Refills the same list the adapter holds, so
                                    // notifyDataSetChanged is enough to show the new ads. It is
                                    // cleared first, as the list outlives a recreated view.
                                    imageList.clear();
                                    imageList.addAll(townData.town_details.advertisements);
                                    mAdsAdapter.notifyDataSetChanged();
                                    // Starts rotation over the new ad count; the first slide
                                    // change comes 3 seconds later.
                                    enableAutoTimer(imageList.size());
                                }
                            }
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void onOperationStarted(int flowId) {

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Null when the host context was not an Activity.
        if (mTabSelectionListener != null) {
            mTabSelectionListener.onTabSelection(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slider_item:
                // The ad pager's current item is also the index into imageList, because the
                // adapter pages over that same list.
                String formUrl = imageList.get(mAdsPager.getCurrentItem()).website_link;
                if (!formUrl.startsWith("http://") && !formUrl.startsWith("https://")) {
                    formUrl = "http://" + formUrl;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
                mContext.startActivity(browserIntent);
                break;
        }
    }

    /**
     * Supplies the four tab fragments, and getCount fixes the number of pages at TITLES.length.
     */
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private int mScrollY;

        private static final String[] TITLES = new String[]{"Directory", "Specials",  "Events","SOS"};
        /**
         * Holds the events tab created most recently, so activity results can be forwarded to it.
         */
        EventsFragment eventsFragment;
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            // Initialize fragments.
            switch (position % 4) {
                case 0:
                    f = Directory_Fragment.newInstance("Establishment", "test2");
                    break;
                case 1:
                    f = Special_Fragment.newInstance("special", "test2");
                    break;
                case 2:
                    eventsFragment = EventsFragment.newInstance("test1 ", "test2");
                    f = eventsFragment;
                    break;
                default:
                    f = ERSFragment.newInstance("test1 ", "test2");
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles show in upper case, so "Directory" becomes "DIRECTORY".
            return TITLES[position].toUpperCase();
        }

        /** Forwards activity results to the events fragment */
        public void setCallbackonActivityForResult(int requestCode, int resultCode, Intent data) {
            // Null until the events tab has been created.
            if (eventsFragment != null) {
                eventsFragment.onActivityResult(requestCode, resultCode, data);
            }

        }

        public EventsFragment getEventFragment() {
            return eventsFragment;
        }
    }
    public ViewPager getViewPager() {
        return mPager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until onCreateView has built the adapter.
        if (mPagerAdapter != null) {
            mPagerAdapter.setCallbackonActivityForResult(requestCode, resultCode, data);
        }
    }

    private void enableAutoTimer(int size) {
        NUM_PAGES = size;
        /*Timer ticks off the main thread; page changes run on the UI thread*/
        swipeTimer = new Timer();
        // The first tick comes after 3000 ms, then one every 5000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the page change is posted to the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With 3 ads, the timer shows pages 0, 1 and 2 and then wraps to 0.
                        // setCurrentItem also fires onPageSelected, which sets currentPage to
                        // position + 1, the same value the postfix increment gives.
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        mAdsPager.setCurrentItem(currentPage++, true);
                    }
                });
            }
        }, 3000, 5000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops rotation once the view is gone, since each tick touches mAdsPager. The null check
        // covers a view destroyed before any town data arrived.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
    }
}
