/*
 * Shows establishments for one category, fetched from the server page by page, or a single
 * establishment handed over from the map screen, and lets the user act on each row. onCreate picks
 * the mode from the "from" extra. In category mode getEstablishmentData sends the current page,
 * onOperationEnded appends the returned rows, and onScroll asks for the next page when the list
 * end is reached; stopLoadingData and isLoading gate those requests. The adapter is built on
 * mEstablishmentList, which the sort toggle reorders and the search box filters. Row buttons come
 * back through onClickButtons, which toggles a favourite on the server, opens contact, form and
 * website popups, or starts other screens.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.VDataBuilder;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.VCardParser;
import com.sr.flink.sa.visitus.adapter.EstablishmentListAdapter;
import com.sr.flink.sa.visitus.customviews.quickaction.QuickAction;
import com.sr.flink.sa.visitus.interfaces.EstablishmentButtonsListener;
import com.sr.flink.sa.visitus.model.DistanceEstablishmentSort;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;
import com.sr.flink.sa.visitus.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both network flows, the page fetch and the favourite toggle, report through the same
 * onOperationStarted and onOperationEnded pair, which tell them apart by flow id.
 */
public class Establishment_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener,
        TextWatcher, EstablishmentButtonsListener, AbsListView.OnScrollListener {

    ListView mListView;
    Toolbar toolbar;
    RequestFlowController mController;
    /**
     * singleObject is the row whose button was tapped last. likedObject is the row whose favourite
     * request was sent last, and onOperationEnded flips its flag when the reply confirms it.
     */
    EstablishmentData.Data singleObject, likedObject;
    /**
     * Set to the number of the contact being called, just before the call intent is started.
     */
    String phoneNumber;
    /**
     * mFrom equal to "map" selects single-entry mode. Otherwise mCategoryId and mTitleName come
     * from the intent, and the category id goes out with every page request.
     */
    String mFrom, mCategoryId,mTitleName;
    TextView mErrorTv;
    EstablishmentListAdapter mAdapter;
    /**
     * The activity never reassigns this list; it is only appended to and sorted in place. The same
     * object is given to the adapter at construction and again through setItems.
     */
    List<EstablishmentData.Data> mEstablishmentList = new ArrayList<>();
    private boolean mLoadMore;
    EditText mSearchEditTextbox;
    ToggleButton mSortToggle;
    byte[] bytesTemp;
    /**
     * Request code passed when asking for the call permission, and matched again in
     * onRequestPermissionsResult.
     */
    public static final int CALL_PERMISSION_ACCEPTED = 101;

    ProgressBar mProgressbar;
    /**
     * Sent as the "index" parameter. It starts at 1, onScroll raises it before each further
     * request, and onOperationEnded lowers it again when a page after the first fails.
     */
    public int PAGE_NO = 1;
    /**
     * Set when a page comes back empty, when success is not "true", or when the list is still
     * empty after a reply. A new list request clears it.
     */
    public boolean stopLoadingData = false;
    /**
     * True from the start of a list request until its reply, so that repeated scroll events at the
     * list end do not send overlapping page requests.
     */
    public boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.establishment_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The title view sits inside the toolbar layout. It gets fixed text in map mode and the
        // category name otherwise.
        TextView mTitleView = (TextView) toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mSearchEditTextbox = (EditText) findViewById(R.id.search_box);
        mSortToggle=(ToggleButton)findViewById(R.id.sort_toggle_button_id);
        // Every edit to the search box reaches afterTextChanged, which filters the adapter with
        // the full current text.
        mSearchEditTextbox.addTextChangedListener(this);
        mSortToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sorts with the DistanceEstablishmentSort comparator. Unchecked calls
                // Collections.sort with no comparator, which uses the natural order of the Data
                // items and so needs them to be Comparable.
                if(isChecked) {
                    System.out.println("isChecked false::"+isChecked);
                    Collections.sort(mEstablishmentList, new DistanceEstablishmentSort());
                }

                else {
                    System.out.println("isChecked ::"+isChecked);
                    Collections.sort(mEstablishmentList);
                }
                // The adapter is handed the list again and redrawn, so the new order shows without
                // a reload; a search that is typed stays applied.
                if(mAdapter!=null){
                    mAdapter.setItems(mEstablishmentList);
                    mAdapter.filterData(mSearchEditTextbox.getText().toString());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mProgressbar = (ProgressBar) findViewById(R.id.progress);
        mListView = (ListView) findViewById(R.id.establishment_lv);
        mErrorTv = (TextView) findViewById(R.id.error_tv);

        // The activity is passed twice here, along with the shared list. Later changes to that
        // list show after the adapter is notified.
        mAdapter = new EstablishmentListAdapter(this,this,mEstablishmentList);
        mListView.setAdapter(mAdapter);
        // Scroll events drive paging through onScroll.
        mListView.setOnScrollListener(this);

        Intent intent = getIntent();
        mFrom = intent.getStringExtra("from");

        System.out.println("data "+mFrom);
        // The isEmpty test runs before equals, so a missing "from" extra (null) safely falls to
        // the category branch instead of throwing.
        if (!TextUtils.isEmpty(mFrom)&&mFrom.equals("map")) {
            mTitleView.setText("Establishment");
            // Map mode adds one item taken from the serialized "Establishment" extra and sends no
            // request. Because mFrom stays "map", onScroll never pages in this mode.
            EstablishmentData.Data mObj = (EstablishmentData.Data) intent.getSerializableExtra("Establishment");
            mEstablishmentList.add(mObj);
            mAdapter.setItems(mEstablishmentList);
            mAdapter.notifyDataSetChanged();
        } else {
            // Category mode reads the id and title, then requests page 1.
            mCategoryId = intent.getStringExtra("data");
            mTitleName = intent.getStringExtra("name");
            mTitleView.setText(mTitleName);
            getEstablishmentData();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.search_id:
                // Each tap flips the search bar between shown and gone. Hiding it leaves the typed
                // text and its filter in place.
                if (findViewById(R.id.search_layout).isShown()) {
                    findViewById(R.id.search_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the request for the page in PAGE_NO, using the stored device id, location and town.
     * Missing preferences are sent as empty strings. The reply is handled in onOperationEnded
     * under GET_ESTABLISHMENT_DATA.
     */
    private void getEstablishmentData() {
        String deviceId = Preference_Manager.readString(this, "device_id", "");
        String latitude = Preference_Manager.readString(this, "LAT", "");
        String longitude = Preference_Manager.readString(this, "LONG", "");
        String town_id = Preference_Manager.readString(this, "TOWN_ID", "");

        Bundle inputParams = new Bundle();
        inputParams.putString("category_id", mCategoryId);
        inputParams.putString("deviceid", deviceId);
        inputParams.putString("current_lat", latitude);
        inputParams.putString("current_long", longitude);
        inputParams.putString("town_id", town_id);
        inputParams.putString("index", String.valueOf(PAGE_NO));
        // A new controller is created for each request and replaces the one held in mController.
        mController = new RequestFlowController(this, this);

        mController.requestFlow(IFlowController.GET_ESTABLISHMENT_DATA, inputParams);
    }

    /**
     * Sends one favourite add or remove. obj.already_rated must be non-null, because equals is
     * called on it directly.
     */
    private void addFavourteEstablishmentAtServer(EstablishmentData.Data obj) {

        String deviceId = Preference_Manager.readString(this, "device_id", "");
        Bundle inputParams = new Bundle();
        inputParams.putString("establishment_id", obj.establishment_id);
        // The action is chosen from the item's current flag: "Yes" sends remove, anything else
        // sends add. The local flag of this item is changed only after the server confirms, in
        // onOperationEnded.
        likedObject = obj;
        inputParams.putString("action", obj.already_rated.equals("Yes") ? "remove" : "add");
        inputParams.putString("deviceid", deviceId);
        mController = new RequestFlowController(this, this);
        mController.requestFlow(IFlowController.ADD_FAV_ESTABLISHMENT, inputParams);
    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        // The progress bar is hidden for both flows and for every outcome, including a null or
        // failed result.
        mProgressbar.setVisibility(View.GONE);
        switch (flowId) {
            case IFlowController.GET_ESTABLISHMENT_DATA:
                // isLoading is cleared before the result is checked, so onScroll may ask again
                // whatever happened. For example, if page 3 fails, PAGE_NO drops back to 2 and the
                // next scroll to the end asks for page 3 again.
                isLoading = false;
                if (result != null && !result.isRequestFailed()) {

                    // The cast relies on this flow always producing an EstablishmentData response.
                    EstablishmentData response = (EstablishmentData) result.getRequestResponse();

                    if (response != null) {
                        // response.success is dereferenced here, so a reply without that field
                        // would throw.
                        if (response.success.equals("true")) {
                            mEstablishmentList.addAll(response.data);
                            // An empty page ends paging. An empty list after appending means even
                            // the first page had no rows, and the error text is shown.
                            if (response.data.isEmpty()) {
                                stopLoadingData = true;
                            }
                            if (mEstablishmentList.size() > 0) {
                                mAdapter.setItems(mEstablishmentList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                stopLoadingData = true;
                                mErrorTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any success value other than "true" stops further page requests from
                            // onScroll. The server's message is shown when no rows were loaded.
                            stopLoadingData = true;
                            if (mEstablishmentList.isEmpty() && response.data != null && response.data.size() == 1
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
                break;
            case IFlowController.ADD_FAV_ESTABLISHMENT:
                // A failed or null favourite reply leaves the item's flag unchanged, so the star
                // keeps its old state.
                if (result != null && !result.isRequestFailed()) {

                    SimpleStatusData response = (SimpleStatusData) result.getRequestResponse();

                    if (response != null) {
                        // Written as "true".equals so that a null success value counts as failure
                        // instead of throwing.
                        if ("true".equals(response.success)) {
                            // Flips the flag of the item sent to the server to match the action that
                            // was just confirmed. The adapter is then refreshed so the star redraws.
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

            default:
                break;
        }

    }

    /**
     * Only the list flow (5) resets the paging flags; the like request (13) must not re-enable or
     * block paging.
     */
    @Override
    public void onOperationStarted(int flowId) {
        // The progress bar shows for either flow; only the paging flags are limited to the list
        // flow.
        mProgressbar.setVisibility(View.VISIBLE);
        if (flowId == IFlowController.GET_ESTABLISHMENT_DATA) {
            stopLoadingData = false;
            isLoading = true;
        }
    }

    /**
     * Reads assets/test.json in one read call into a buffer sized by available(), then decodes it
     * as UTF-8. Returns null when an IOException occurs.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("test.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Required by View.OnClickListener; it takes no action.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Opens a popup anchored on the tapped button, with a header and one row per website. It does
     * nothing when the item has no websites, and the websites list must be non-null.
     */
    public void websiteQuickAction(final int viewId, final EstablishmentData.Data dataObj, int position) {
        if (dataObj.websites.size() > 0) {
            // The popup instance is final so that the header's cancel listener can dismiss it.
            final QuickAction mWebsiteOuickActionView = new QuickAction(this, 1);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

            // Each row gets its own final copy of the entry, so each button opens its own link.
            for (int i = 0; i < dataObj.websites.size(); i++) {

                final EstablishmentData.Data.WebsiteData webObj = dataObj.websites.get(i);

                View v = inflater.inflate(R.layout.web_item_layout, null);
                TextView mFormTxt = (TextView) v.findViewById(R.id.form_txt_id);
                TextView mFormButton = (TextView) v.findViewById(R.id.open_form_id);
                mFormTxt.setText(webObj.description);

                mFormButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = webObj.website_link;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                });
                mWebsiteOuickActionView.addView(v);
            }

            // The anchor is found within the row at the given position. For a row that is off
            // screen, getViewByPosition returns a fresh view that is not attached to the list.
            View listItem = getViewByPosition(position, mListView);
            mWebsiteOuickActionView.show(listItem.findViewById(viewId));
        }
    }

    /**
     * Builds the same kind of popup as websiteQuickAction, listing the item's forms and documents.
     * Each row opens its form's link in a browser, using the same scheme prefixing.
     */
    public void formQuickAction(final int viewId, final EstablishmentData.Data dataObj, int position) {
        if (dataObj.forms.size() > 0) {
            final QuickAction mFormOuickActionView = new QuickAction(this, 1);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

            for (int i = 0; i < dataObj.forms.size(); i++) {

                final EstablishmentData.Data.FormsData formObj = dataObj.forms.get(i);

                View v = inflater.inflate(R.layout.form_item_layout, null);
                TextView mFormTxt = (TextView) v.findViewById(R.id.form_txt_id);
                TextView mFormButton = (TextView) v.findViewById(R.id.open_form_id);
                mFormTxt.setText(formObj.description);

                mFormButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = formObj.website_link;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                });
                mFormOuickActionView.addView(v);
            }

            View listItem = getViewByPosition(position, mListView);
            mFormOuickActionView.show(listItem.findViewById(viewId));
        }
    }

    /**
     * Builds a contact popup with one row per contact, where each row can call, email or share
     * that contact. It does nothing when the item has no contacts.
     */
    public void callQuickAction(final int viewId, final EstablishmentData.Data dataObj, int position) {

        if (dataObj.contacts.size() > 0) {
            final QuickAction mCallQuickAction = new QuickAction(this, 1);

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

                View v = inflater.inflate(R.layout.call_item_layout, null);
                TextView mContactName = (TextView) v.findViewById(R.id.contact_name_id);
                TextView mContactJob = (TextView) v.findViewById(R.id.contact_job_id);
                TextView mContactEmail = (TextView) v.findViewById(R.id.contact_email_id);
                TextView mContactShare = (TextView) v.findViewById(R.id.contact_share_id);
                TextView mContactCallButton = (TextView) v.findViewById(R.id.contact_call_id);
                final ImageView callerPhoto = (ImageView) v.findViewById(R.id.caller_icon);

                mContactName.setText(contactObj.name);
                mContactJob.setText(contactObj.description);

                // Loads the contact photo from its URL; the callback puts the returned bitmap onto
                // that row's image view.
                AQuery aQuery = new AQuery(this);
                aQuery.id(callerPhoto).image(contactObj.image, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        callerPhoto.setImageBitmap(bm);
                    }
                });

                mContactCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without the call permission this tap only asks for it; no call is
                        // placed. The permission result does not dial either, so a later tap
                        // places the call.
                        if (ContextCompat.checkSelfPermission(Establishment_Activity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Establishment_Activity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    CALL_PERMISSION_ACCEPTED);
                        } else {
                            phoneNumber = contactObj.contact;

                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            // ACTION_CALL dials straight away, with the number taken as-is after
                            // "tel:".
                            callIntent.setData(Uri.parse("tel:" + contactObj.contact));
                            startActivity(callIntent);
                        }
                    }


                });

                mContactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens an email chooser addressed to this contact, with fixed subject and
                        // body text.
                        String emailAddress = contactObj.email;
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email Subject");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Email Body");
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    }
                });


                mContactShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Writes the contact's name, number and email to a vCard file through
                        // createVcard, then shares that file.
                        String Email = contactObj.email;
                        String mobileNumber = contactObj.contact;
                        String mName = contactObj.name;
                        File vcardFile = createVcard(mName,mobileNumber,Email);
                        Intent share = null;
                        // A null file means the name failed the path check or the card could not be
                        // written, so no share intent is sent.
                        if(vcardFile!=null) {
                            share = new Intent(Intent.ACTION_SEND);
                            // NEW_TASK is set on the share intent; it is started from this
                            // activity.
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            share.setType("text/x-vcard");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcardFile));
                            startActivity(share);
                        }
                    }

                });

                mCallQuickAction.addView(v);
            }

            View listItem = getViewByPosition(position, mListView);
            mCallQuickAction.show(listItem.findViewById(viewId));
        }
    }

    /**
     * Writes a vCard 3.0 file by hand with fixed name, organisation and an empty note, then opens
     * a share intent for it.
     */
    public void sharePublicContact() {
        String name="Mickey Mouse";
        String org="Disney Corp.";
        String note="";
        // The folder lives under the external cache directory. mkdirs leaves an existing folder in
        // place, and its return value is not checked.
        File dir= new File(getExternalCacheDir()+"/contact");
        dir.mkdirs();
        // Spaces in the name become '+' in the file name.
        File vcfFile = new File(dir,name.replace(' ', '+') + ".vcf");
        FileWriter fw;
        try {
            fw = new FileWriter(vcfFile);
            // Each vCard line ends in CRLF, the line ending the vCard format uses.
            fw.write("BEGIN:VCARD\r\n");
            fw.write("VERSION:3.0\r\n");
            fw.write("FN:" + name + "\r\n");
            fw.write("ORG:" + org + "\r\n");
            fw.write("NOTE:" + note + "\r\n");
            fw.write("END:VCARD\r\n");
            fw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The share intent is sent even when writing failed, because the IOException is only
        // printed.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/vcard");
        sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(vcfFile));
        startActivity(sendIntent);
    }


    /**
     * Returns the written vCard file, or null when the name would place the file outside the
     * contact folder or when any exception occurs while writing.
     */
    private File createVcard(String mName,String mobileNumber,String Email){

        File file = null;
        try {

            File dir= new File(getExternalCacheDir()+"/contact");
            dir.mkdirs();
            // The name goes straight into the file name; a null name gives "null.vcf" through
            // string concatenation.
            String filename = mName + ".vcf";
            file = new File(dir,filename);
            // The canonical path must start with the folder path plus a separator. For example, a
            // name of "../x" resolves to "x.vcf" in the cache root, fails this test and returns
            // null before anything is written.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), "UTF-8");
            final VCardComposer composer = new VCardComposer();
            final ContactStruct contact_mine = new ContactStruct();
            contact_mine.name = mName;
            // The email is added as a home contact method and the number as a mobile phone.
            contact_mine.addContactmethod(android.provider.Contacts.KIND_EMAIL,
                    android.provider.Contacts.ContactMethodsColumns.TYPE_HOME, Email, null, true);
            contact_mine.addPhone(android.provider.Contacts.Phones.TYPE_MOBILE, mobileNumber, null, true);
            // The composer renders the struct as vCard 3.0 text, which is written as UTF-8 with a
            // trailing newline.
            String vcardString = composer.createVCard(contact_mine, VCardComposer.VERSION_VCARD30_INT);
            o.write(vcardString);
            o.write("\n");
            o.close();

        } catch (Exception e) {
            System.out.println(" Exception write : " + e);
            // On any failure the method returns null, so the share click sends nothing.
            file = null;
        }
        return file;

    }

    /**
     * Reads test.vcf from the contact cache folder as UTF-8 and prints its text. A missing file or
     * any other exception is printed and swallowed.
     */
    public void readVcard(){

        try{
            final VCardParser parser = new VCardParser();
            final VDataBuilder builder = new VDataBuilder();
            File dir= new File(getExternalCacheDir()+"/contact");
            dir.mkdirs();
            String filename = "test.vcf" ;
            File file = new File(dir,filename);

            System.out.println(" Path : "+file.getAbsolutePath()+" path2 :"+file.getPath());
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath()), "UTF-8"));
            String vcardString = "";
            String line;

            // Lines are joined with "\n", so CRLF line endings in the file come out as LF in the
            // printed text.
            while ((line = br.readLine()) != null) {
                vcardString += line + "\n";
            }
            br.close();
            System.out.println(" Vcard : "+vcardString);

        } catch (Exception e) {
            System.out.println(" Exception read : " + e);
        }

    }



    /**
     * Returns the row view for an adapter position. Rows on screen are returned as they are. For
     * other positions the adapter is asked for a view with no recycled view passed in.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // For example, with the first visible position 5 and 4 children, the last visible position
        // is 8. Position 7 maps to child index 2, while position 10 goes to the adapter.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALL_PERMISSION_ACCEPTED: {
                // The granted branch takes no action; any other request code falls through to the
                // break.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }

            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A null Editable is skipped. Filtering runs only once the adapter exists, which onCreate
     * ensures before any text can be typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String str = s.toString();
            if (mAdapter != null) {
                mAdapter.filterData(str);
            }
        }
    }

    /**
     * Runs the action for the tapped button in a row, using the view id to choose it. Favourite,
     * call, form and website actions work on the given item; the offers and events screens read
     * singleObject, which is set to the same item first.
     */
    @Override
    public void onClickButtons(int viewId, EstablishmentData.Data dataObj, final int position) {

        // The tapped item is kept here for the special offers and events screens.
        singleObject = dataObj;

        switch (viewId) {

            case R.id.like_star_id:
                addFavourteEstablishmentAtServer(singleObject);
                break;

            case R.id.phone_id:
                callQuickAction(viewId, dataObj, position);
                break;

            case R.id.navigation_id:
                // Navigation goes from the stored current location to the establishment's
                // coordinates; missing stored values are passed as empty strings.
                String currentLat = Preference_Manager.readString(this, "LAT", "");
                String currentLong = Preference_Manager.readString(this, "LONG", "");
                Utils.navigateToLocation(this, dataObj.est_lat, dataObj.est_long, currentLat, currentLong);
                break;

            case R.id.form_id:
                formQuickAction(viewId, dataObj, position);
                break;

            case R.id.images_id:
                // Any exception while building or starting the pictures screen is caught and
                // ignored, so the tap simply has no effect.
                try {
                    Intent imagesIntent = new Intent(this, PicturesList_Activity.class);
                    imagesIntent.putExtra("data", dataObj.other_images);
                    imagesIntent.putExtra("name", dataObj.establishment_name);
                    startActivity(imagesIntent);
                } catch (Exception e) {

                }
                break;

            case R.id.website_id:
                websiteQuickAction(viewId, dataObj, position);
                break;

            case R.id.share_id:

                // The map link puts the establishment's latitude and longitude into a maps query.
                String url = "http://maps.google.com/maps?q=" + dataObj.est_lat + "," + dataObj.est_long;

                // The share text uses the first contact's number and the first website link, or
                // empty strings when either list is empty, and fills the string resource in this
                // argument order.
                String msg = getString(R.string.establishment_share_txt, dataObj.establishment_name, dataObj.short_description,
                        dataObj.contacts.size() > 0 ? dataObj.contacts.get(0).contact : "", dataObj.websites.size() > 0 ? dataObj.websites.get(0).website_link : "",
                        dataObj.address, url);

                Intent shareintent = new Intent(this, Share_Activity.class);
                shareintent.putExtra("data", msg);
                startActivity(shareintent);
                break;

            // The offers screen receives the establishment id, its name and "Establishment" as its
            // "from" value.
            case R.id.sale_id:
                Intent special = new Intent(this, Special_Activity.class);
                special.putExtra("data", singleObject.establishment_id);
                special.putExtra("name", singleObject.establishment_name);
                special.putExtra("from","Establishment");
                startActivity(special);
                break;
            // The events screen receives the same three extras as the offers screen.
            case R.id.organizer_id:
                Intent eventIntent = new Intent(this, Event_List_Activity.class);
                eventIntent.putExtra("data", singleObject.establishment_id);
                eventIntent.putExtra("name", singleObject.establishment_name);
                eventIntent.putExtra("from","Establishment");
                startActivity(eventIntent);
                break;
            default:
                break;
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when the last visible row reaches the end of the list, but only in
     * category mode and only while no request is running and paging has not stopped.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging only applies to category lists, not to the single entry opened from the map
        if (TextUtils.isEmpty(mFrom) || !mFrom.equals("map")) {

            // For example, with first visible 12, 8 visible and 20 in total, 12 + 8 >= 20 is true,
            // so PAGE_NO goes from 1 to 2 and a request is sent.
            final boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);
            // totalItemCount > 0 keeps an empty list from requesting pages. isLoading stays true
            // until the reply arrives, so the many scroll callbacks at the end send only one
            // request.
            if (loadMore && totalItemCount > 0 && !stopLoadingData && !isLoading) {
                PAGE_NO++;
                mLoadMore = true;
                getEstablishmentData();

            }

        }
    }
}
