/*
 * Shows the device's favourite establishments as a paged, searchable and sortable list, and
 * handles the buttons on each row. onCreate wires the toolbar, search box, sort toggle and list,
 * then asks for page 1. A RequestFlowController reports back through onOperationStarted and
 * onOperationEnded, which append each page to mEstablishmentList and hand it to the adapter.
 * onScroll asks for the next page once the last row is visible, guarded by isLoading and
 * stopLoadingData. Row buttons arrive through onClickButtons, which opens other screens, builds
 * contact, form or website popups, or sends an add or remove favourite request whose reply flips
 * that row's flag.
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Establishment_Favourite_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener, TextWatcher, EstablishmentButtonsListener, AbsListView.OnScrollListener {

    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    public static final int CALL_PERMISSION_ACCEPTED = 101;
    RequestFlowController mController;
    Toolbar toolbar;
    ListView mListView;
    EstablishmentListAdapter mAdapter;
    /**
     * Single list that holds every page loaded so far; pages are appended in arrival order and the
     * sort toggle reorders it in place.
     */
    List<EstablishmentData.Data> mEstablishmentList = new ArrayList<>();
    ProgressBar mProgressbar;
    EditText mSearchEditTextbox;
    ToggleButton mSortToggle;
    String mCategoryId;
    TextView mErrorTv;
    byte[] bytesTemp;
    String phoneNumber;
    /**
     * Page index sent as "index"; starts at 1, goes up by one per scroll-triggered request and
     * down by one when a later page fails.
     */
    public int PAGE_NO = 1;
    private boolean mLoadMore;
    /**
     * stopLoadingData ends paging after an empty or unsuccessful page; isLoading is true while a
     * page request is in flight, so onScroll can't start a second one.
     */
    public boolean stopLoadingData = false, isLoading = false;
    /**
     * singleObject is the row of the latest button tap; likedObject is the row of the latest
     * favourite request, and its flag is flipped when that request succeeds.
     */
    EstablishmentData.Data singleObject, likedObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.establishment_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.favourite_title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        mSearchEditTextbox = (EditText) findViewById(R.id.search_box);
        mSortToggle = (ToggleButton) findViewById(R.id.sort_toggle_button_id);
        mSearchEditTextbox.addTextChangedListener(this);
        mSortToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sorts the list in place: by distance when checked, by the natural order of
                // EstablishmentData.Data when unchecked. The adapter is then given the list again,
                // a search that is typed stays applied, and the rows are redrawn.
                if (isChecked) {
                    System.out.println("isChecked false::" + isChecked);
                    Collections.sort(mEstablishmentList, new DistanceEstablishmentSort());
                } else {
                    System.out.println("isChecked ::" + isChecked);
                    Collections.sort(mEstablishmentList);
                }
                if (mAdapter != null) {
                    mAdapter.setItems(mEstablishmentList);
                    mAdapter.filterData(mSearchEditTextbox.getText().toString());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mProgressbar = (ProgressBar) findViewById(R.id.progress);
        mListView = (ListView) findViewById(R.id.establishment_lv);
        mErrorTv = (TextView) findViewById(R.id.error_tv);
        // The adapter shows a copy of mEstablishmentList, so sorting and appending show up after
        // setItems and notifyDataSetChanged, and a search never removes rows from it.
        mAdapter = new EstablishmentListAdapter(this, this, mEstablishmentList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        // Starts the first page request; its results arrive later through onOperationEnded.
        getEstablishmentFavouriteData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            case R.id.search_id:
                // isShown is false when the layout or any ancestor is hidden, so each tap flips
                // the search bar between shown and gone.
                if (findViewById(R.id.search_layout).isShown()) {
                    findViewById(R.id.search_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the page request from the device id and last stored location, each read from
     * preferences with "" when missing. Each call makes a new controller with this activity as
     * both context and UI callback, so the reply comes back to onOperationStarted and
     * onOperationEnded.
     */
    private void getEstablishmentFavouriteData() {
        String deviceId = Preference_Manager.readString(this, "device_id", "");
        String latitude = Preference_Manager.readString(this, "LAT", "");
        String longitude = Preference_Manager.readString(this, "LONG", "");
        Bundle inputParams = new Bundle();
        inputParams.putString("index", String.valueOf(PAGE_NO));
        inputParams.putString("deviceid", deviceId);
        inputParams.putString("current_lat", latitude);
        inputParams.putString("current_long", longitude);

        mController = new RequestFlowController(this, this);
        mController.requestFlow(IFlowController.GET_FAVOURITE_EST_DATA, inputParams);
    }

    /**
     * Asks the server to toggle the favourite state of one row. The action follows the row's
     * current flag: "Yes" sends "remove", anything else sends "add". The row is kept in
     * likedObject so the reply can update it; only the row from the most recent request is kept.
     */
    private void addFavourteEstablishmentAtServer(EstablishmentData.Data obj) {
        String deviceId = Preference_Manager.readString(this, "device_id", "");
        Bundle inputParams = new Bundle();
        inputParams.putString("establishment_id", obj.establishment_id);
        likedObject = obj;
        inputParams.putString("action", obj.already_rated.equals("Yes") ? "remove" : "add");
        inputParams.putString("deviceid", deviceId);
        mController = new RequestFlowController(this, this);
        mController.requestFlow(IFlowController.ADD_FAV_ESTABLISHMENT, inputParams);
    }

    @Override
    public void onOperationEnded(int requestid, RequestResult result) {
        // The progress bar is hidden for every request id, including the favourite toggle.
        mProgressbar.setVisibility(View.GONE);
        switch (requestid) {
            case IFlowController.GET_FAVOURITE_EST_DATA:
                isLoading = false;
                // A null or failed result leaves the list unchanged; for page 2 or later the page
                // number is rolled back.
                if (result != null && !result.isRequestFailed()) {
                    EstablishmentData response = (EstablishmentData) result.getRequestResponse();
                    if (response != null) {
                        // success is compared as the string "true"; any other value is treated as
                        // a server-side failure.
                        if (response.success.equals("true")) {
                            mEstablishmentList.addAll(response.data);
                            // An empty page ends paging. The size check below covers the whole
                            // accumulated list, so the error view shows only while nothing at all
                            // has loaded.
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
                            stopLoadingData = true;
                            if (mEstablishmentList.size() == 0) {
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
                if (result != null && !result.isRequestFailed()) {
                    SimpleStatusData simpleresponse = (SimpleStatusData) result.getRequestResponse();

                    if (simpleresponse != null && "true".equals(simpleresponse.success)) {

                        // likedObject is the row whose star was sent to the server. The local flag
                        // is flipped only after the server confirms, so the star follows the
                        // server state.
                        if ("Yes".equals(likedObject.already_rated)) {
                            likedObject.already_rated = "No";

                        } else {
                            likedObject.already_rated = "Yes";
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onOperationStarted(int flowid) {
        mProgressbar.setVisibility(View.VISIBLE);
        if (flowid == IFlowController.GET_FAVOURITE_EST_DATA) {
            stopLoadingData = false;
            isLoading = true;
        }
    }

    /**
     * Reads the whole asset test.json into a UTF-8 string using a buffer sized by available();
     * returns null if the asset can't be opened or read.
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

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows a popup anchored at the tapped button of row pos: a header with a title and a close
     * icon, then one entry per website with its description and an open button. Nothing is shown
     * when the row has no websites.
     */
    public void websiteQuickAction(final int id, final EstablishmentData.Data dataObj, int pos) {
        if (dataObj.websites.size() > 0) {
            final QuickAction mWebsiteOuickActionView = new QuickAction(this, 1);
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View headerView = inflater.inflate(R.layout.popup_header_item, null);
            final TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
            final ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
            headerTitle.setText("World Wide Web");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mWebsiteOuickActionView.dismiss();
                }
            });
            mWebsiteOuickActionView.addView(headerView);
            for (int i = 0; i < dataObj.websites.size(); i++) {
                final EstablishmentData.Data.WebsiteData webObj = dataObj.websites.get(i);
                final View container = inflater.inflate(R.layout.form_item_layout, null);
                TextView mFormTxt = (TextView) container.findViewById(R.id.form_txt_id);
                TextView mFormButton = (TextView) container.findViewById(R.id.open_form_id);
                mFormTxt.setText(webObj.description);
                mFormButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String formUrl = webObj.website_link;
                        if (!formUrl.startsWith("http://") && !formUrl.startsWith("https://")) {
                            formUrl = "http://" + formUrl;
                        }

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
                        startActivity(browserIntent);
                    }
                });
                mWebsiteOuickActionView.addView(container);
            }

            // The anchor is the view with the tapped button's id inside the row view from
            // getViewByPosition.
            mWebsiteOuickActionView.show(getViewByPosition(pos, mListView).findViewById(id));
        }
    }

    /**
     * Same popup layout as websiteQuickAction, built from the row's forms list, with one open
     * button per form that launches its link in a browser.
     */
    public void formQuickAction(int id, final EstablishmentData.Data dataObj, int pos) {
        if (dataObj.forms.size() > 0) {
            final QuickAction mFormOuickActionView = new QuickAction(this, 1);
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View headerView = inflater.inflate(R.layout.popup_header_item, null);
            final TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
            final ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
            headerTitle.setText("Form & Documents");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mFormOuickActionView.dismiss();
                }
            });
            mFormOuickActionView.addView(headerView);
            for (int i = 0; i < dataObj.forms.size(); i++) {
                final EstablishmentData.Data.FormsData formObj = dataObj.forms.get(i);
                final View container = inflater.inflate(R.layout.form_item_layout, null);
                TextView mFormTxt = (TextView) container.findViewById(R.id.form_txt_id);
                TextView mFormButton = (TextView) container.findViewById(R.id.open_form_id);
                mFormTxt.setText(formObj.description);
                mFormButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String formUrl = formObj.website_link;
                        if (!formUrl.startsWith("http://") && !formUrl.startsWith("https://")) {
                            formUrl = "http://" + formUrl;
                        }

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
                        startActivity(browserIntent);
                    }
                });
                mFormOuickActionView.addView(container);
            }

            mFormOuickActionView.show(getViewByPosition(pos, mListView).findViewById(id));
        }
    }

    /**
     * Shows a popup of the row's contacts, one entry each with name, job description, photo and
     * call, email and share actions. Nothing is shown when the row has no contacts.
     */
    public void callQuickAction(int id, final EstablishmentData.Data dataObj, int pos) {

        if (dataObj.contacts.size() > 0) {
            final QuickAction mCallQuickAction = new QuickAction(this, 1);
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View headerView = inflater.inflate(R.layout.popup_header_item, null);
            final TextView headerTitle = (TextView) headerView.findViewById(R.id.header_id);
            final ImageView cancelButton = (ImageView) headerView.findViewById(R.id.cancel_id);
            headerTitle.setText("Contact Details");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mCallQuickAction.dismiss();
                }
            });
            mCallQuickAction.addView(headerView);
            for (int i = 0; i < dataObj.contacts.size(); i++) {
                final EstablishmentData.Data.ContactsData contactObj = dataObj.contacts.get(i);
                final View container = inflater.inflate(R.layout.call_item_layout, null);
                final TextView mContactName = (TextView) container.findViewById(R.id.contact_name_id);
                final TextView mContactJob = (TextView) container.findViewById(R.id.contact_job_id);
                final TextView mContactEmail = (TextView) container.findViewById(R.id.contact_email_id);
                final TextView mContactShare = (TextView) container.findViewById(R.id.contact_share_id);
                final TextView mContactCallButton = (TextView) container.findViewById(R.id.contact_call_id);
                final ImageView callerPhoto = (ImageView) container.findViewById(R.id.caller_icon);
                mContactName.setText(contactObj.name);
                mContactJob.setText(contactObj.description);

                // Each contact gets its own AQuery; the callback puts the downloaded bitmap into
                // that entry's photo view.
                AQuery aq = new AQuery(this);
                BitmapAjaxCallback cb = new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        callerPhoto.setImageBitmap(bm);
                    }
                };
                aq.id(callerPhoto).image(contactObj.image, true, true, 0, 0, cb);

                mContactCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without CALL_PHONE the tap only asks for the permission and places no
                        // call, so the user taps again after granting it.
                        if (ContextCompat.checkSelfPermission(Establishment_Favourite_Activity.this,
                                Manifest.permission.CALL_PHONE)

                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Establishment_Favourite_Activity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    CALL_PERMISSION_ACCEPTED);
                        } else {
                            // The number is dialled directly with ACTION_CALL using a tel: URI.
                            phoneNumber = contactObj.contact;
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + contactObj.contact));
                            startActivity(callIntent);
                        }
                    }
                });
                mContactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String emailAddress = contactObj.email;
                        // Opens a chooser for a plain-text send with the contact's address as the
                        // recipient and fixed subject and body text.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email Subject");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Email Body");
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    }
                });
                mContactShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = contactObj.email;
                        String name = contactObj.name;
                        String phone = contactObj.contact;
                        // createVcard returns null when the card can't be written or its path
                        // falls outside the contact folder, and then nothing is shared.
                        final File shareFile = createVcard(name, phone, email);
                        if (shareFile != null) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setType("text/x-vcard");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                            startActivity(intent);
                        }
                    }
                });

                mCallQuickAction.addView(container);
            }

            mCallQuickAction.show(getViewByPosition(pos, mListView).findViewById(id));
        }
    }

    /**
     * Writes a fixed vCard 3.0 card, with CRLF line ends, into the contact folder of the external
     * cache and opens a send intent with it. Spaces in the name become '+' in the file name. The
     * intent is sent even when writing threw an IOException.
     */
    public void sharePublicContact() {
        // initialize contact data
        String name = "Mickey Mouse";
        String org = "Disney Corp.";
        String note = "";
        // write .vcf file to external storage
        File vcfFile = new File(getExternalCacheDir() + "/contact");
        vcfFile.mkdirs();
        vcfFile = new File(vcfFile, name.replace(' ', '+') + ".vcf");
        try {
            FileWriter fw = new FileWriter(vcfFile);
            fw.write("BEGIN:VCARD\r\n");
            fw.write("VERSION:3.0\r\n");
            fw.write("FN:" + name + "\r\n");
            fw.write("ORG:" + org + "\r\n");
            fw.write("NOTE:" + note + "\r\n");
            fw.write("END:VCARD\r\n");
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/vcard");
        sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(vcfFile));
        startActivity(sendIntent);
    }

    /**
     * Writes a vCard for one contact into the external cache "contact" folder as UTF-8, named
     * after the contact. A file of the same name is overwritten. Returns null when the card can't
     * be written.
     */
    private File createVcard(String name, String phone, String email) {
        File file = null;
        try {
            OutputStreamWriter writer;
            File dir = new File(getExternalCacheDir() + "/contact");
            dir.mkdirs();
            String filename = name + ".vcf";
            file = new File(dir, filename);
            // The check compares canonical paths: a name such as "../x" resolves to a file beside
            // the folder rather than in it, so null is returned before anything is opened.
            if (!isInsideFolder(dir, file)) {
                return null;
            }
            writer = new OutputStreamWriter(new FileOutputStream(
                    file.getAbsolutePath()), "UTF-8");

            // The card carries the name, a home email entry and a mobile phone entry, composed as
            // vCard 3.0.
            final VCardComposer composer = new VCardComposer();
            final ContactStruct contact = new ContactStruct();
            contact.name = name;
            contact.addContactmethod(android.provider.Contacts.KIND_EMAIL,
                    android.provider.Contacts.ContactMethodsColumns.TYPE_HOME, email, null, true);
            contact.addPhone(android.provider.Contacts.Phones.TYPE_MOBILE, phone, null, true);
            String vcardString = composer.createVCard(contact, VCardComposer.VERSION_VCARD30_INT);
            writer.write(vcardString);
            writer.write('\n');
            writer.close();
        } catch (Exception e) {
            System.out.println(" Exception write : " + e);
            return null;
        }
        return file;
    }

    /**
     * True only when the canonical path of file begins with the canonical path of folder plus a
     * separator. With folder /cache/contact, /cache/contact/a.vcf passes, while
     * /cache/contactX/a.vcf and the folder itself fail.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Reads test.vcf from the contact folder of the external cache line by line, joins the lines
     * with "\n" and prints the result; any exception is printed instead of thrown.
     */
    public void readVcard() {
        try {
            new VCardParser();
            new VDataBuilder();
            File dir = new File(getExternalCacheDir() + "/contact");
            dir.mkdirs();
            String filename = "test.vcf";
            File file = new File(dir, filename);
            System.out.println(" Path : " + file.getAbsolutePath() + " path2 :" + file.getPath());

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath()), "UTF-8"));
            String line;
            String vcardString = "";
            while ((line = reader.readLine()) != null) {
                vcardString += line + "\n";
            }
            reader.close();
            System.out.println(" Vcard : " + vcardString);
        } catch (Exception e) {
            System.out.println(" Exception read : " + e);
        }
    }

    /**
     * Returns the row view for list position pos. A visible row is taken from the list's children
     * by offset from the first visible position. For example, first visible 10 with 5 children
     * covers 10 to 14, so pos 12 gives child 2. A row outside that range is built fresh by the
     * adapter with no view to reuse.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case CALL_PERMISSION_ACCEPTED: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // The adapter is filtered on each edit, so clearing the box filters with an empty string.
        if (text != null) {
            String searchTxt = text.toString();
            if (mAdapter != null) {
                mAdapter.filterData(searchTxt);
            }
        }
    }

    @Override
    public void onClickButtons(int id, EstablishmentData.Data obj, int pos) {
        // Stored first because the organizer and sale cases below read singleObject rather than
        // obj.
        singleObject = obj;
        switch (id) {
            case R.id.share_id:
                // The map link is built from the row's latitude and longitude separated by a
                // comma.
                String locationUrl = "http://maps.google.com/maps?q=" + obj.est_lat + "," + obj.est_long;
                // The first contact number and first website link are used, or "" when the row has
                // none, so rows without contacts or websites can still be shared.
                String shareText = getString(R.string.establishment_share_txt, obj.establishment_name, obj.short_description, obj.contacts.size() > 0 ? obj.contacts.get(0).contact : "", obj.websites.size() > 0 ? obj.websites.get(0).website_link : "", obj.address, locationUrl);
                final Intent shareIntent = new Intent(this, Share_Activity.class);
                shareIntent.putExtra("data", shareText);
                startActivity(shareIntent);

                break;
            case R.id.images_id:
                // Any exception from building or starting the pictures screen is caught and the
                // tap does nothing.
                try {
                    Intent imagesIntent = new Intent(this, PicturesList_Activity.class);
                    imagesIntent.putExtra("data", obj.other_images);
                    imagesIntent.putExtra("name", obj.establishment_name);
                    startActivity(imagesIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.organizer_id:
                Intent eventIntent = new Intent(this, Event_List_Activity.class);
                eventIntent.putExtra("data", singleObject.establishment_id);
                eventIntent.putExtra("name", singleObject.establishment_name);
                eventIntent.putExtra("from", "Establishment");
                startActivity(eventIntent);
                break;
            case R.id.sale_id:
                Intent specialIntent = new Intent(this, Special_Activity.class);
                specialIntent.putExtra("data", singleObject.establishment_id);
                specialIntent.putExtra("name", singleObject.establishment_name);
                specialIntent.putExtra("from", "Establishment");
                startActivity(specialIntent);
                break;

            case R.id.like_star_id:

                // Sends the add or remove request; the star changes only when the reply in
                // onOperationEnded reports success.
                addFavourteEstablishmentAtServer(singleObject);
                break;
            case R.id.navigation_id:
                // The route starts from the last stored location in preferences, "" when none is
                // stored.
                String currentLat = Preference_Manager.readString(this, "LAT", "");
                String currentLong = Preference_Manager.readString(this, "LONG", "");
                Utils.navigateToLocation(this, obj.est_lat, obj.est_long, currentLat, currentLong);

                break;
            case R.id.phone_id:
                callQuickAction(id, obj, pos);
                break;

            case R.id.form_id:
                formQuickAction(id, obj, pos);
                break;
            case R.id.website_id:
                websiteQuickAction(id, obj, pos);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row reaches the end of the adapter. For example, first
        // visible 5 with 5 visible and a total of 10 gives 10 >= 10.
        boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);

        // The total must be above zero, so an empty list never triggers paging. The page number is
        // raised only when no request is in flight and paging hasn't ended, so repeated scroll
        // callbacks during one request ask for one page.
        if (loadMore && totalItemCount > 0) {
            if (!stopLoadingData && !isLoading) {
                PAGE_NO++;
                mLoadMore = true;
                getEstablishmentFavouriteData();
            }
        }
    }

}
