/*
 * Shows a scrolling, searchable and sortable list of specials, either for a category in the stored
 * town or for one establishment, chosen by the "from" intent extra. onCreate wires the views, sets
 * the adapter over an empty list and sends the first request through RequestFlowController, which
 * calls back onOperationStarted and onOperationEnded on this activity. Each successful page is
 * appended to mSpecialList and copied into SpecialAdapter; onScroll asks for the next page when
 * the last row comes into view, and PAGE_NO, isLoading and stopLoadingData govern that paging. Row
 * buttons report back through onClickButtons, which opens popups anchored on the tapped button,
 * starts other screens, or sends a like request. The like result is matched to its row through
 * likedObject.
 */
package com.sr.flink.sa.visitus.activity;

import android.Manifest;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.sr.flink.sa.visitus.customviews.quickaction.QuickAction;
import com.sr.flink.sa.visitus.interfaces.SpecialButtonsListener;
import com.sr.flink.sa.visitus.model.DistanceSpecialSort;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.model.SpecialData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;
import com.sr.flink.sa.visitus.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is the UI callback for its own network requests (IFlowUI), the listener for row
 * buttons (SpecialButtonsListener), the search box watcher and the list's scroll listener, so all
 * these callbacks read and write the same fields below.
 */
public class Special_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener,
        SpecialButtonsListener, TextWatcher, AbsListView.OnScrollListener {

    /**
     * Request code passed to ActivityCompat.requestPermissions when CALL_PHONE is not granted; in
     * that branch no call is placed, so the user has to tap call again after granting.
     */
    public static final int CALL_PERMISSION_ACCEPTED = 103;
    RequestFlowController mController;
    /**
     * mCategoryId holds the "data" extra: a category id in category mode, or an establishment id
     * when mFrom is "Establishment", "special" or "event". phoneNumber is set just before a call
     * intent is started.
     */
    String mCategoryId, mTitleName, mFrom, phoneNumber;
    ListView mListView;
    SpecialAdapter mAdapter;
    ProgressBar mProgressbar;
    /**
     * Accumulates every page loaded so far. The adapter keeps its own copies, so changes here
     * reach the screen only after mAdapter.setData.
     */
    List<SpecialData.Data> mSpecialList = new ArrayList<>();
    TextView mErrorTv;
    /**
     * True when one establishment's specials are shown; it picks the request onScroll repeats for
     * paging and hides the sale button in each row.
     */
    boolean mHideSpecialFlag;
    EditText mSearchEditTextbox;
    ToggleButton mSortToggle;
    /**
     * Index sent as "index" with every specials request. It starts at 1, and onScroll increments
     * it before asking for the next page, so page 1 is requested by onCreate and page 2 by the
     * first scroll to the end.
     */
    public int PAGE_NO = 1;
    private boolean mLoadMore;
    /**
     * stopLoadingData ends paging after an empty page, an empty result or an unsuccessful
     * response; isLoading is true between onOperationStarted and onOperationEnded. onScroll
     * requests a page only when both are false.
     */
    public boolean stopLoadingData = false, isLoading = false;
    /**
     * singleObject is the row of the latest button tap; likedObject is the row whose like request
     * was sent, read back when the ADD_FAV_ESTABLISHMENT result arrives.
     */
    SpecialData.Data singleObject, likedObject;

    /**
     * Builds the screen, then reads the intent extras to choose between the establishment request
     * and the category request for the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.establishment_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleView = (TextView) toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mSearchEditTextbox = (EditText) findViewById(R.id.search_box);
        mSortToggle = (ToggleButton) findViewById(R.id.sort_toggle_button_id);
        mSearchEditTextbox.addTextChangedListener(this);


        // Sorting is done in place on mSpecialList: checked uses the DistanceSpecialSort
        // comparator, unchecked uses the natural ordering that SpecialData.Data defines through
        // Comparable.
        mSortToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    System.out.println("isChecked false::" + isChecked);
                    Collections.sort(mSpecialList, new DistanceSpecialSort());
                } else {
                    System.out.println("isChecked ::" + isChecked);
                    Collections.sort(mSpecialList);

                }
                if (mAdapter != null) {
                    // setData re-snapshots the sorted list, so clearing a later search restores
                    // the sorted order; a search that is typed stays applied.
                    mAdapter.setData(mSpecialList);
                    mAdapter.filterData(mSearchEditTextbox.getText().toString());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mErrorTv = (TextView) findViewById(R.id.error_tv);
        mProgressbar = (ProgressBar) findViewById(R.id.progress);
        mListView = (ListView) findViewById(R.id.establishment_lv);
        // The adapter shows a copy of mSpecialList, so changes to that list show up in the adapter
        // after setData, and a search never removes specials from it.
        mAdapter = new SpecialAdapter(Special_Activity.this, this, mSpecialList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        Intent intent = getIntent();
        mCategoryId = intent.getStringExtra("data");
        mTitleName = intent.getStringExtra("name");
        mFrom = intent.getStringExtra("from");
        mTitleView.setText(mTitleName);
        // mFrom is null when the intent has no "from" extra; the isEmpty check keeps the equals
        // calls from running on it. For example "event" selects establishment mode, while a
        // missing or other value falls through to category mode.
        boolean isValidText = !TextUtils.isEmpty(mFrom);
        if (isValidText && (mFrom.equals("Establishment") || mFrom.equals("special") || mFrom.equals("event"))) {
            mHideSpecialFlag = true;
            mSpecialList.clear();
            getSpecialDataFromEstablishmentId(mCategoryId);
        } else {
            getSpecialData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.search_id:
                // isShown is also false when an ancestor is hidden, so in that case a tap makes
                // the search layout visible rather than hiding it.
                if (findViewById(R.id.search_layout).isShown()) {
                    findViewById(R.id.search_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /*-->
    * Method to create Action Bar
    * */
    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {

        // The inflated menu supplies the R.id.search_id item that onOptionsItemSelected handles.
        MenuInflater optionsMenuInflater = getMenuInflater();
        optionsMenuInflater.inflate(R.menu.search_action_bar, optionsMenu);

        return super.onCreateOptionsMenu(optionsMenu);
    }


    /**
     * Requests one page of specials for mCategoryId in the stored town. Missing preferences fall
     * back to "" and are sent as empty strings. The same method serves the first page and each
     * later page, since the page comes from PAGE_NO.
     */
    private void getSpecialData() {

        String deviceId = Preference_Manager.readString(this, "device_id", "");
        String townId = Preference_Manager.readString(this, "TOWN_ID", "");
        String latitude = Preference_Manager.readString(this, "LAT", "");
        String longitude = Preference_Manager.readString(this, "LONG", "");

        Bundle a_InputParams = new Bundle();
        a_InputParams.putString("town_id", townId);
        a_InputParams.putString("current_lat", latitude);
        a_InputParams.putString("current_long", longitude);
        a_InputParams.putString("category_id", mCategoryId);
        a_InputParams.putString("deviceid", deviceId);
        a_InputParams.putString("index", String.valueOf(PAGE_NO));

        // A new controller is made for each request, and its callbacks come back to this activity
        // as the IFlowUI.
        mController = new RequestFlowController(this, this);
        mController.requestFlow(IFlowController.GET_SPECIAL_DATA, a_InputParams);
    }

    /**
     * Same request shape as getSpecialData but keyed by establishment id and without a town id;
     * used when mHideSpecialFlag is set, both from onCreate and from onScroll.
     */
    private void getSpecialDataFromEstablishmentId(String establishmentId) {
        String deviceId = Preference_Manager.readString(this, "device_id", "");
        String latitude = Preference_Manager.readString(this, "LAT", "");
        String longitude = Preference_Manager.readString(this, "LONG", "");

        Bundle a_InputParams = new Bundle();
        a_InputParams.putString("establishment_id", establishmentId);
        a_InputParams.putString("current_lat", latitude);
        a_InputParams.putString("current_long", longitude);
        a_InputParams.putString("deviceid", deviceId);
        a_InputParams.putString("index", String.valueOf(PAGE_NO));
        mController = new RequestFlowController(this, this);
        mController.requestFlow(IFlowController.GET_ESTABLISHMENT_SPECIALS, a_InputParams);
    }


    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        // The progress bar is hidden for every flow, including like requests.
        mProgressbar.setVisibility(View.GONE);
        switch (flowId) {
            case IFlowController.GET_ESTABLISHMENT_SPECIALS:
            case IFlowController.GET_SPECIAL_DATA: {
                // Cleared before the result is checked, so a failed or empty request still lets a
                // later scroll ask again unless stopLoadingData is set below.
                isLoading = false;
                if (result != null && !result.isRequestFailed()) {
                    SpecialData response = (SpecialData) result.getRequestResponse();
                    if (response != null) {
                        // success is compared as the string "true"; any other value takes the
                        // branch that stops paging.
                        if (response.success.equals("true")) {
                            // Each page is appended to what is already loaded. The list is cleared
                            // only in onCreate.
                            mSpecialList.addAll(response.data);
                            // An empty page ends paging. The check below covers the whole
                            // accumulated list, so the error view shows only when nothing has been
                            // loaded at all.
                            if (response.data.isEmpty()) {
                                stopLoadingData = true;
                            }
                            if (mSpecialList.size() > 0) {
                                mAdapter.setData(mSpecialList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                stopLoadingData = true;
                                mErrorTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An unsuccessful response stops paging. The server's message is shown
                            // only when data holds exactly one entry whose error is non-empty, for
                            // example data = [{error: "No specials"}] sets and shows that text.
                            stopLoadingData = true;
                            if (response.data != null && response.data.size() == 1
                                    && !TextUtils.isEmpty(response.data.get(0).error)) {
                                mErrorTv.setText(response.data.get(0).error);
                                mErrorTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (PAGE_NO > 1) {
                    // A failed page is asked for again on the next scroll.
                    PAGE_NO--;
                }
            }
            break;

            // Nothing changes locally unless the request succeeds and the response's success is
            // "true", so a failed like leaves the star as it was.
            case IFlowController.ADD_FAV_ESTABLISHMENT: {
                if (result != null && !result.isRequestFailed()) {
                    SimpleStatusData response = (SimpleStatusData) result.getRequestResponse();
                    if (response != null && "true".equals(response.success)) {
                        // likedObject is the row whose like was sent to the server. The local
                        // flag is flipped only after the server confirms.
                        if ("Yes".equals(likedObject.already_rated)) {
                            likedObject.already_rated = "No";
                        } else {
                            likedObject.already_rated = "Yes";
                        }
                        // Rebinding the rows makes each star's selected state follow already_rated
                        // again.
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
            break;
        }
    }


    @Override
    public void onOperationStarted(int flowId) {
        mProgressbar.setVisibility(View.VISIBLE);

        if (flowId == IFlowController.GET_ESTABLISHMENT_SPECIALS
                || flowId == IFlowController.GET_SPECIAL_DATA) {
            stopLoadingData = false;
            isLoading = true;
        }
    }

    /**
     * Row buttons do not use this listener; they call onClickButtons through the adapter instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickButtons(int type, SpecialData.Data dataObj, int position) {
        // Kept so the sale or organizer cases know which row was acted on.
        singleObject = dataObj;
        switch (type) {
            case R.id.phone_id:
                callQuickAction(type, dataObj.establishments_details, position);
                break;
            case R.id.navigation_id:
                // The stored current location is the origin and the establishment's coordinates
                // are the destination.
                String currentLat = Preference_Manager.readString(this, "LAT", "");
                String currentLong = Preference_Manager.readString(this, "LONG", "");
                Utils.navigateToLocation(this, dataObj.establishments_details.est_lat, dataObj.establishments_details.est_long, currentLat, currentLong);

                break;
            case R.id.form_id:
                formQuickAction(type, dataObj.establishments_details, position);
                break;

            case R.id.images_id:
                // Any exception thrown while building or starting the pictures intent is caught
                // and ignored, so the tap then does nothing.
                try {
                    Intent imagesIntent = new Intent(Special_Activity.this, PicturesList_Activity.class);
                    imagesIntent.putExtra("data", dataObj.establishments_details.other_images);
                    imagesIntent.putExtra("name", dataObj.establishments_details.establishment_name);
                    startActivity(imagesIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.website_id:

                websiteQuickAction(type, dataObj.establishments_details, position);
                break;

            case R.id.share_id:
                // The location link is a map query of "lat,long" taken straight from the
                // establishment, for example est_lat "-33.9" and est_long "18.4" give
                // q=-33.9,18.4. The share text uses the first contact and the first website, or
                // empty strings when those lists are empty.
                String locationUrl = "http://maps.google.com/maps?q=" + dataObj.establishments_details.est_lat + ","
                        + dataObj.establishments_details.est_long;
                String shareText = getString(R.string.special_share_txt
                        , dataObj.establishments_details.establishment_name
                        , dataObj.short_description
                        , dataObj.establishments_details.contacts.size() > 0 ? dataObj.establishments_details.contacts.get(0).contact : ""
                        , dataObj.establishments_details.websites.size() > 0 ? dataObj.establishments_details.websites.get(0).website_link : ""
                        , dataObj.establishments_details.address
                        , locationUrl);


                Intent intent = new Intent(this, Share_Activity.class);
                intent.putExtra("data", shareText);
                startActivity(intent);
                break;

            case R.id.sale_id:
                // Opens this same activity for the row's establishment with "from" = "special", so
                // the new instance takes the establishment branch in onCreate and sets
                // mHideSpecialFlag.
                Intent intent1 = new Intent(this, Special_Activity.class);
                intent1.putExtra("data", singleObject.establishments_details.establishment_id);
                intent1.putExtra("name", singleObject.establishments_details.establishment_name);
                intent1.putExtra("from", "special");
                startActivity(intent1);
                break;
            case R.id.organizer_id:
                // Opens the event list for the same establishment, passing the same three extras
                // as the sale case.
                Intent eventIntent = new Intent(this, Event_List_Activity.class);
                eventIntent.putExtra("data", singleObject.establishments_details.establishment_id);
                eventIntent.putExtra("name", singleObject.establishments_details.establishment_name);
                eventIntent.putExtra("from", "special");
                startActivity(eventIntent);
                break;
            case R.id.like_star_id:
                // Only sends the request; already_rated is flipped in onOperationEnded once the
                // server confirms.
                addFavourteEstablishmentAtServer(singleObject);
                break;
        }
    }

    /**
     * Adds or removes the like of the establishment on the server
     *
     * @param obj Special_Data
     */
    private void addFavourteEstablishmentAtServer(SpecialData.Data obj) {
        String deviceId = Preference_Manager.readString(this, "device_id", "");
        // Stored before the request so the response handler knows which row to update; only one
        // pending row is remembered at a time.
        likedObject = obj;

        Bundle a_InputParams = new Bundle();
        a_InputParams.putString("establishment_id", obj.establishments_details.establishment_id);
        // The action follows the current flag: "Yes" sends "remove", and any other value sends
        // "add".
        a_InputParams.putString("action", obj.already_rated.equals("Yes") ? "remove" : "add");
        a_InputParams.putString("deviceid", deviceId);

        mController = new RequestFlowController(this, this);
        mController.requestFlow(IFlowController.ADD_FAV_ESTABLISHMENT, a_InputParams);
    }

    /**
     * Builds a popup with a header and one row per website, each opening its link in a browser,
     * and anchors it on the tapped button of the row at mPosition. Nothing is shown when the
     * establishment has no websites.
     */
    public void websiteQuickAction(int type, final EstablishmentData.Data dataObj, int mPosition) {
        if (dataObj.websites.size() > 0) {

            final QuickAction mWebsiteOuickActionView = new QuickAction(this, 1);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // create header item view for PopUp window
            View headerView = inflater.inflate(R.layout.popup_header_item, null);
            TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
            ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
            headerTitle.setText("World Wide Web");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebsiteOuickActionView.dismiss();
                }
            });

            mWebsiteOuickActionView.addView(headerView);

            for (int i = 0; i < dataObj.websites.size(); i++) {
                final EstablishmentData.Data.WebsiteData webObj = dataObj.websites.get(i);
                View container = inflater.inflate(R.layout.web_item_layout, null);
                TextView mFormTxt = (TextView) container.findViewById(R.id.form_txt_id);

                TextView mFormButton = (TextView) container.findViewById(R.id.open_form_id);
                mFormTxt.setText(webObj.description);
                mFormButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String formUrl = webObj.website_link;
                        if (!formUrl.startsWith("http://") && !formUrl.startsWith("https://"))
                            formUrl = "http://" + formUrl;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
                        startActivity(i);
                    }
                });

                mWebsiteOuickActionView.addView(container);
            }
            // type is the id of the button that was tapped, so findViewById(type) on the row view
            // returns that button as the popup anchor.
            mWebsiteOuickActionView.show(getViewByPosition(mPosition, mListView).findViewById(type));
        }

    }

    /**
     * Pops up the establishment's forms and documents, anchored like websiteQuickAction. It opens
     * only when there are forms to list.
     */
    public void formQuickAction(int type, final EstablishmentData.Data dataObj, int mPosition) {
        if (dataObj.forms.size() > 0) {

            final QuickAction mFormOuickActionView = new QuickAction(this, 1);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // create header item view for PopUp window
            View headerView = inflater.inflate(R.layout.popup_header_item, null);
            TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
            ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
            headerTitle.setText("Form & Documents");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFormOuickActionView.dismiss();
                }
            });

            mFormOuickActionView.addView(headerView);

            // One popup row per form, with its description and an open button that launches the
            // form's link.
            for (int i = 0; i < dataObj.forms.size(); i++) {
                final EstablishmentData.Data.FormsData formObj = dataObj.forms.get(i);
                View container = inflater.inflate(R.layout.form_item_layout, null);
                TextView mFormTxt = (TextView) container.findViewById(R.id.form_txt_id);

                TextView mFormButton = (TextView) container.findViewById(R.id.open_form_id);
                mFormTxt.setText(formObj.description);
                mFormButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String formUrl = formObj.website_link;
                        // Same scheme rule as for website links, so bare links still open in a
                        // browser.
                        if (!formUrl.startsWith("http://") && !formUrl.startsWith("https://"))
                            formUrl = "http://" + formUrl;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
                        startActivity(i);
                    }
                });

                mFormOuickActionView.addView(container);
            }
            mFormOuickActionView.show(getViewByPosition(mPosition, mListView).findViewById(type));
        }

    }

    /**
     * Builds a popup with one row per contact, each with a photo, a call button, an email button
     * and a button that shares the contact as a vCard. The popup is anchored on the tapped phone
     * button and is shown only when there are contacts.
     */
    public void callQuickAction(int type, final EstablishmentData.Data dataObj, int mPosition) {
        if (dataObj.contacts.size() > 0) {
            final QuickAction mCallQuickAction = new QuickAction(this, 1);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // create header item view for PopUp window
            View headerView = inflater.inflate(R.layout.popup_header_item, null);
            TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
            ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
            headerTitle.setText("Contact Details");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallQuickAction.dismiss();
                }
            });

            mCallQuickAction.addView(headerView);

            for (int i = 0; i < dataObj.contacts.size(); i++) {
                final EstablishmentData.Data.ContactsData contactObj = dataObj.contacts.get(i);
                View container = inflater.inflate(R.layout.call_item_layout, null);
                TextView mContactName = (TextView) container.findViewById(R.id.contact_name_id);
                TextView mContactJob = (TextView) container.findViewById(R.id.contact_job_id);
                TextView mContactEmail = (TextView) container.findViewById(R.id.contact_email_id);
                TextView mContactShare = (TextView) container.findViewById(R.id.contact_share_id);
                TextView mContactCallButton = (TextView) container.findViewById(R.id.contact_call_id);
                final ImageView callerPhoto = (ImageView) container.findViewById(R.id.caller_icon);
                mContactName.setText(contactObj.name);
                mContactJob.setText(contactObj.description);
                // AQuery loads the contact image, with memory and file caching enabled, and the
                // callback puts the loaded bitmap on this row's photo view.
                final AQuery mAq = new AQuery(this);
                mAq.id(callerPhoto).image(contactObj.image, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        callerPhoto.setImageBitmap(bm);

                    }
                });

                mContactCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE the permission is requested and the tap ends there.
                        // With it, ACTION_CALL places the call straight to the contact's number
                        // instead of opening the dialer.
                        if (ContextCompat.checkSelfPermission(Special_Activity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(Special_Activity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    CALL_PERMISSION_ACCEPTED);

                        } else {
                            phoneNumber = contactObj.contact;
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + contactObj.contact));
                            startActivity(callIntent);
                        }

                    }
                });

                // Sends a plain-text ACTION_SEND addressed to the contact, with fixed subject and
                // body text, through a chooser so the user picks the mail app.
                mContactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String emailAddress = contactObj.email;
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email Subject");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Email Body");
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                    }
                });

                // Writes the contact to a vCard file and shares it as text/x-vcard through a file
                // URI; if createVcard returns null the tap does nothing.
                mContactShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contactEmail = contactObj.email;
                        String contactName = contactObj.name;
                        String contactPhone = contactObj.contact;

                        File shareFile = createVcard(contactName, contactPhone, contactEmail);
                        if (shareFile != null) {

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setType("text/x-vcard");
                            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                            startActivity(intent);
                        }

                    }
                });
                mCallQuickAction.addView(container);

            }

            /*
            * Now we have prepared the view for PopUp window and added it to QuickAction
            * Now let's go grab the view and show pop up
            * */
            mCallQuickAction.show(getViewByPosition(mPosition, mListView).findViewById(type));
        }
    }


    /**
     * Writes a one-contact vCard to <external cache>/contact/<name>.vcf and returns that file, or
     * null when it can't be written. A contact with the same name overwrites the earlier file.
     */
    private File createVcard(String name, String phone, String email) {
        File file = null;
        try {
            // The directory sits under the external cache. If it cannot be created, opening the
            // output stream below throws, and the catch returns null.
            File dir = new File(getExternalCacheDir() + "/contact");
            dir.mkdirs();
            // String.valueOf turns a null name into "null". Slashes and backslashes become
            // underscores so the name stays a single file in the directory, for example "A/B"
            // gives "A_B.vcf".
            String filename = String.valueOf(name).replace('/', '_').replace('\\', '_') + ".vcf";
            file = new File(dir, filename);

            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
                    file.getAbsolutePath()), "UTF-8");
            VCardComposer composer = new VCardComposer();
            ContactStruct mContact = new ContactStruct();
            mContact.name = name;
            mContact.addContactmethod(android.provider.Contacts.KIND_EMAIL,
                    android.provider.Contacts.ContactMethodsColumns.TYPE_HOME, email, null, true);
            mContact.addPhone(android.provider.Contacts.Phones.TYPE_MOBILE, phone, null, true);
            // Composes a vCard 3.0 string from the name, one home email and one mobile number,
            // then writes it in UTF-8 followed by a newline.
            String vcard = composer.createVCard(mContact, VCardComposer.VERSION_VCARD30_INT);
            out.write(vcard);
            out.write("\n");
            out.close();
        } catch (Exception e) {
            System.out.println(" Exception write : " + e);
            file = null;
        }
        return file;
    }

    /**
     * Returns the row view for an adapter position. Example: first visible position 10 with 5
     * children gives the range 10 to 14, so pos 12 returns child 2, while pos 20 lies outside and
     * the adapter builds a new view that is not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            String searchedText = editable.toString();
            if (mAdapter != null) {
                mAdapter.filterData(searchedText);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (loadMore && totalItemCount > 0) {
            if (!stopLoadingData && !isLoading) {
                ++PAGE_NO;
                mLoadMore = true;
                // Paging repeats whichever request onCreate chose, with the incremented PAGE_NO.
                if (mHideSpecialFlag) {
                    getSpecialDataFromEstablishmentId(mCategoryId);
                } else {
                    getSpecialData();
                }
            }
        }

    }

    /**
     * List adapter for specials. It keeps a copy of the caller's list as "items" and a separate
     * snapshot in mOrignalItems that filterData rebuilds from. Filtering therefore leaves the
     * activity's own mSpecialList whole.
     */
    public class SpecialAdapter extends BaseAdapter {

        Context context;
        private List<SpecialData.Data> items;
        private LayoutInflater mInflater;
        private PackageManager localPackageManager;
        SpecialButtonsListener mListener;
        private List<SpecialData.Data> mOrignalItems = new ArrayList<>();


        /**
         * getSystemService here resolves to the enclosing activity, since SpecialAdapter is an
         * inner class.
         */
        public SpecialAdapter(Context context, SpecialButtonsListener listener, List<SpecialData.Data> ary) {
            this.context = context;
            this.items = new ArrayList<>(ary);
            this.mOrignalItems.addAll(ary);
            mListener = listener;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces both lists with fresh copies of ary, so the adapter shows the full list until
         * filterData is called again.
         */
        public void setData(List<SpecialData.Data> ary) {
            this.items = new ArrayList<>(ary);
            this.mOrignalItems.clear();
            this.mOrignalItems.addAll(ary);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int pos) {

            return this.items.get(pos);
        }

        /**
         * The id is the position, so the id of a given special changes whenever filtering or
         * sorting moves it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.establishment_list_item, parent, false);

                holder.mTimeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
                holder.mOpeningTimeTitle = (TextView) convertView.findViewById(R.id.open_time_title);
                holder.mClosingTimeTitle = (TextView) convertView.findViewById(R.id.close_time_title);
                holder.mOpeningTime = (TextView) convertView.findViewById(R.id.open_time_value);
                holder.mClosingTime = (TextView) convertView.findViewById(R.id.close_time_value);
                holder.mTime = (TextView) convertView.findViewById(R.id.open_time_day);
                holder.mDay = (TextView) convertView.findViewById(R.id.day_time);
                holder.estab_Icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.estab_Name = (TextView) convertView.findViewById(R.id.name_tv);
                holder.short_detail = (TextView) convertView.findViewById(R.id.short_detail_tv);
                holder.mDistanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
                holder.mLikesTv = (TextView) convertView.findViewById(R.id.likes_tv);
                holder.mMoreTv = (TextView) convertView.findViewById(R.id.more_tv);
                holder.mLikeButtion = (ImageView) convertView.findViewById(R.id.like_star_id);
                holder.mCallButton = (ImageView) convertView.findViewById(R.id.phone_id);
                holder.mDirectionButton = (ImageView) convertView.findViewById(R.id.navigation_id);
                holder.mFormButton = (ImageView) convertView.findViewById(R.id.form_id);
                holder.mImagesButton = (ImageView) convertView.findViewById(R.id.images_id);
                holder.mWebsiteButton = (ImageView) convertView.findViewById(R.id.website_id);
                holder.mShareButton = (ImageView) convertView.findViewById(R.id.share_id);
                holder.mSaleButton = (ImageView) convertView.findViewById(R.id.sale_id);
                holder.mOrganizerButton = (ImageView) convertView.findViewById(R.id.organizer_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SpecialData.Data spl_Obj = this.items.get(position);
            final EstablishmentData.Data est_Obj = spl_Obj.establishments_details;


            // time_type "2" labels the pair as opening and closing times; any other value labels
            // them as arrival and departure.
            if ("2".equals(est_Obj.time_type)) {
                holder.mOpeningTimeTitle.setText("Opening Time");
                holder.mClosingTimeTitle.setText("Closing Time");
            } else {
                holder.mOpeningTimeTitle.setText("Arrival Time");
                holder.mClosingTimeTitle.setText("Departure Time");
            }

            // With working hours the "more" link sits below the time block, otherwise below the
            // description. The rule is set on each bind because the layout params belong to a
            // recycled view.
            if (est_Obj != null && est_Obj.working_hours_details != null
                    && est_Obj.working_hours_details.size() > 0) {
                holder.mTimeLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mMoreTv.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.time_layout);

                // One entry fills a single opening/closing pair. Several entries fill
                // newline-joined columns, for example (Mon, 08:00, 17:00) and (Sat, 09:00, 12:00)
                // give mTime "Mon\nSat\n", mDay "08:00\n09:00\n" and mClosingTime
                // "17:00\n12:00\n".
                if (est_Obj.working_hours_details.size() == 1) {
                    holder.mOpeningTime.setText(est_Obj.working_hours_details.get(0).arrival_time);
                    holder.mClosingTime.setText(est_Obj.working_hours_details.get(0).departure_time);
                    holder.mDay.setVisibility(View.GONE);
                    holder.mTime.setVisibility(View.GONE);
                    holder.mOpeningTime.setVisibility(View.VISIBLE);
                } else {
                    String open_day = "";
                    String open_time = "";
                    String close_time = "";
                    holder.mDay.setVisibility(View.VISIBLE);
                    holder.mTime.setVisibility(View.VISIBLE);
                    holder.mOpeningTime.setVisibility(View.GONE);
                    for (int i = 0; i < est_Obj.working_hours_details.size(); i++) {
                        open_day += est_Obj.working_hours_details.get(i).time_type + "\n";
                        open_time += est_Obj.working_hours_details.get(i).arrival_time + "\n";
                        close_time += est_Obj.working_hours_details.get(i).departure_time + "\n";
                    }
                    holder.mDay.setText(open_time);
                    holder.mTime.setText(open_day);
                    holder.mClosingTime.setText(close_time);
                }
            } else {
                holder.mTimeLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mMoreTv.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.short_detail_tv);
            }

            holder.mLikeButtion.setSelected("Yes".equals(spl_Obj.already_rated));
            holder.estab_Name.setText(est_Obj.establishment_name);
            holder.short_detail.setText(spl_Obj.short_description);
            // An empty total_ratings shows as "0 LIKES".
            holder.mLikesTv.setText(((!TextUtils.isEmpty(est_Obj.total_ratings)) ? est_Obj.total_ratings : "0") + " LIKES");
            if (!TextUtils.isEmpty(est_Obj.distance)) {
                // The distance string is parsed and truncated toward zero, so "3.8" shows as "3
                // KM".
                double d = Double.valueOf(est_Obj.distance);
                int num = (int) d;
                holder.mDistanceTv.setText(num + " KM");
            } else {
                holder.mDistanceTv.setText("");
            }

            AQuery aq = new AQuery(convertView);

            // The banner is loaded with memory and file caching and fades in only when it comes
            // from the network.
            aq.id(holder.estab_Icon).image(spl_Obj.banner_image, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

            // expand lives on the establishment object, not in the row, so the state survives
            // recycling. Collapsed rows show three lines of the short text, and expanded rows
            // replace it with the long description.
            if (est_Obj.expand == 0) {
                holder.short_detail.setMaxLines(3);
                holder.mMoreTv.setText(R.string.more_txt);
            } else {
                holder.short_detail.setMaxLines(Integer.MAX_VALUE);
                holder.short_detail.setText(spl_Obj.long_description);
                holder.mMoreTv.setText(R.string.less_txt);
            }

            // Flips expand, updates this row at once, then notifies so every row is rebound from
            // the flags.
            holder.mMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spl_Obj.establishments_details.expand == 0) {
                        spl_Obj.establishments_details.expand = 1;
                        holder.short_detail.setMaxLines(Integer.MAX_VALUE);
                        holder.short_detail.setText(spl_Obj.long_description);
                        holder.mMoreTv.setText(R.string.less_txt);
                    } else {
                        spl_Obj.establishments_details.expand = 0;
                        holder.short_detail.setMaxLines(3);
                        holder.short_detail.setText(spl_Obj.short_description);
                        holder.mMoreTv.setText(R.string.more_txt);
                    }

                    notifyDataSetChanged();
                }
            });

            holder.mSaleButton.setVisibility(spl_Obj.establishments_details.specials_count > 0 ? View.VISIBLE : View.GONE);
            holder.mOrganizerButton.setVisibility(spl_Obj.establishments_details.events_count > 0 ? View.VISIBLE : View.GONE);
            // Call, form, images and website buttons appear only when the matching list is
            // non-empty; directions need both coordinates to be non-empty.
            holder.mCallButton.setVisibility(spl_Obj.establishments_details.contacts.size() > 0 ? View.VISIBLE : View.GONE);
            holder.mDirectionButton.setVisibility(!TextUtils.isEmpty(spl_Obj.establishments_details.est_lat) && !TextUtils.isEmpty(spl_Obj.establishments_details.est_long) ? View.VISIBLE : View.GONE);
            holder.mFormButton.setVisibility(spl_Obj.establishments_details.forms.size() > 0 ? View.VISIBLE : View.GONE);
            holder.mImagesButton.setVisibility(spl_Obj.establishments_details.other_images.size() > 0 ? View.VISIBLE : View.GONE);
            holder.mWebsiteButton.setVisibility(spl_Obj.establishments_details.websites.size() > 0 ? View.VISIBLE : View.GONE);
            holder.mSaleButton.setVisibility(!mHideSpecialFlag ? View.VISIBLE : View.GONE);

            // Each button passes its own id, the row's special and the position to the listener,
            // and onClickButtons dispatches on that id and reuses it to find the popup anchor.
            holder.mCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.phone_id, spl_Obj, position);
                }
            });

            holder.mDirectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.navigation_id, spl_Obj, position);
                }
            });

            holder.mFormButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.form_id, spl_Obj, position);
                }
            });

            holder.mImagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.images_id, spl_Obj, position);
                }
            });

            holder.mWebsiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.website_id, spl_Obj, position);
                }
            });

            holder.mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.share_id, spl_Obj, position);
                }
            });

            holder.mSaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.sale_id, spl_Obj, position);
                }
            });

            holder.mOrganizerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.organizer_id, spl_Obj, position);

                }
            });

            holder.mLikeButtion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtons(R.id.like_star_id, spl_Obj, position);

                }
            });
            return convertView;
        }

        /**
         * Matches case-insensitively on the establishment name as a substring, for example "caf"
         * keeps "Cafe Rio". Entries with no establishment or an empty name are left out whenever
         * the text is non-empty.
         */
        public void filterData(String charText) {
            charText = charText.toLowerCase();
            // items is the adapter's own copy, so the list the activity pages into stays whole.
            // Only entries kept by the filter below come back.
            items.clear();
            if (charText.isEmpty()) {
                items.addAll(mOrignalItems);
            } else {
                for (SpecialData.Data spl_Obj : mOrignalItems) {
                    if (null != spl_Obj && spl_Obj.establishments_details != null
                            && !TextUtils.isEmpty(spl_Obj.establishments_details.establishment_name)
                            && spl_Obj.establishments_details.establishment_name.toLowerCase().contains(charText)) {
                        items.add(spl_Obj);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the looked-up views of one row; it is stored as the row's tag so a recycled row
         * skips the findViewById calls.
         */
        public class ViewHolder {
            public TextView estab_Name;
            public TextView short_detail;
            public ImageView estab_Icon, mSaleButton;
            public ImageView mDirectionButton;
            public ImageView mOrganizerButton;
            public ImageView mWebsiteButton;
            public ImageView mShareButton;
            public ImageView mFormButton;
            public ImageView mCallButton;
            public ImageView mImagesButton;
            public TextView mLikesTv;
            public TextView mDistanceTv;
            public TextView mMoreTv;
            public ImageView mLikeButtion;
            public LinearLayout mTimeLayout;
            public TextView mOpeningTime;
            public TextView mClosingTime, mOpeningTimeTitle, mClosingTimeTitle;
            public TextView mTime;
            public TextView mDay;

        }
    }
}
