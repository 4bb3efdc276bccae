/*
 * Shows nearby establishments as markers on a map centred on the stored location.
 * onActivityCreated requests category 5, and updateMap requests another category, where 12 asks
 * for emergency listings. Results reach onOperationEnded, which redraws all markers and fits the
 * camera around them. mMarkerPos maps each marker to its index in mEstablishmentList, so tapping
 * an info window opens that establishment's detail screen. The fragment forwards its lifecycle
 * callbacks to the MapView.
 */
package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A marker click returns false, so the map keeps its default behaviour; an info-window click opens
 * the details.
 */
public class MapFragment extends Fragment implements IFlowUI, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Obtained once in onCreateView, and it must be non-null before setAllMarkersInOneView draws
     * anything.
     */
    private GoogleMap googleMap;
    MapView mMapView;
    private Activity mActivity;
    private Context mContext;
    /**
     * Parsed from preferences in onCreateView; if parsing fails they keep their earlier values,
     * 0.0 on first load.
     */
    double latitude, longitude;
    /**
     * Holds only establishments with both coordinates, and its indexes are the values stored in
     * mMarkerPos.
     */
    List<EstablishmentData.Data> mEstablishmentList = new ArrayList<>();
    private ProgressBar mProgressbar;
    private RelativeLayout mParentLayout;

    /**
     * Maps a numeric category id string to a marker drawable. An empty id, or one with no case
     * such as "4", falls back to emergency_icon, and 12 picks the same icon explicitly. A
     * non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    public static int getMapIcon(String categoryId) {
        int mImageId = R.drawable.emergency_icon;
        if (!TextUtils.isEmpty(categoryId)) {
            switch (Integer.valueOf(categoryId)) {
                case BUSINESS:
                    mImageId = R.drawable.business_icon;
                    break;
                case EDUCATE:
                    mImageId = R.drawable.educate_icon;
                    break;
                case TRAVEL:
                    mImageId = R.drawable.travel_icon;
                    break;
                case EAT:
                    mImageId = R.drawable.eat_icon;
                    break;
                case SLEEP:
                    mImageId = R.drawable.sleep_icon;
                    break;
                case EXPLORE:
                    mImageId = R.drawable.explore_icon;
                    break;
                case SHOP:
                    mImageId = R.drawable.shop_icon;
                    break;
                case BASIC_SERVICES:
                    mImageId = R.drawable.basic_service_icon;
                    break;
                case PROFESSIONAL_SERVICES:
                    mImageId = R.drawable.professional_service_icon;
                    break;
                case POINT_OF_INTEREST:
                    mImageId = R.drawable.point_of_interest;
                    break;
                case 12:
                    mImageId = R.drawable.emergency_icon;
                    break;

            }
        }
        return mImageId;
    }

    /**
     * The category ids that getMapIcon switches on. Id 4 has no constant, and 12 is handled as
     * emergency by updateMap.
     */
    public static final int
            BUSINESS = 1, EDUCATE = 2, TRAVEL = 3,
            EAT = 5, SLEEP = 6, EXPLORE = 7, SHOP = 8,
            BASIC_SERVICES = 9, PROFESSIONAL_SERVICES = 10,
            POINT_OF_INTEREST = 11;

    public MapFragment() {
        // Required empty public constructor
    }

    /**
     * Only name goes into the arguments; param2 is not stored.
     */
    public static MapFragment newInstance(String name, String param2) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException.
        mActivity = (Activity) context;
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load asks for category 5 with emergency off. mCategoryId is still 0, so each
        // marker takes its icon from the establishment's own category.
        getEstablishmentData("5", "No");
    }

    @Override
    public void setArguments(Bundle bundle) {
        // mapIconName is set as soon as arguments are supplied; a null bundle throws here.
        super.setArguments(bundle);
        mapIconName = bundle.getString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate and return the layout
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        mProgressbar = (ProgressBar) v.findViewById(R.id.progressbar);
        mParentLayout = (RelativeLayout) v.findViewById(R.id.parent_id);
        // The view the no-data Snackbar is attached to.
        coordinatorLayoutView = v.findViewById(R.id.snackbarPosition);
        try {
            // Any failure here is caught and ignored, and map setup continues.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {

        }
        mMapView = (MapView) v.findViewById(R.id.map);
        // MapView needs the fragment's lifecycle forwarded, starting with onCreate; onResume,
        // onPause, onDestroy and onLowMemory below do the same.
        mMapView.onCreate(savedInstanceState);

        if (googleMap == null) {
            // getMap returns the map at once, and both listeners are set only on this first fetch.
            googleMap = ((MapView) v.findViewById(R.id.map)).getMap();
            googleMap.setOnMarkerClickListener(this);
            googleMap.setOnInfoWindowClickListener(this);
        }


        try {
             // An empty or non-numeric preference throws, and the catch below leaves the fields
             // unchanged.
             latitude = Double.valueOf(Preference_Manager.readString(mActivity, "LAT", ""));
             longitude = Double.valueOf(Preference_Manager.readString(mActivity, "LONG", ""));
        } catch (Exception e){

        }
        // Centres on the stored location at zoom 12 until a bounds fit replaces it once markers
        // arrive.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude,
                        longitude)).zoom(12).build();
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        // Skips the update while the fragment is being removed.
        if (!isRemoving()) {
            // Hides the bar shown in onOperationStarted for every finished flow, whether it failed
            // or not.
            mProgressbar.setVisibility(View.GONE);
            switch (flowId) {
                case IFlowController.GET_NEARBY_ESTABLISHMENTS:
                    if (result != null && !result.isRequestFailed()) {
                        EstablishmentData response = (EstablishmentData) result.getRequestResponse();
                        if (response != null) {
                            // When success is not "true", a notice is shown if the response
                            // carries exactly one data entry or no data list.
                            if (response.success.equals("true")) {
                                if (response.data != null && response.data.size() > 0) {
                                    // Markers are redrawn only for a non-empty successful list, so
                                    // an empty result leaves the old markers on the map.
                                    setAllMarkersInOneView(response.data);
                                }
                            } else {
                                if (response.data == null || response.data.size() == 1) {
                                    Snackbar.make(coordinatorLayoutView, "Data not available for this selection.", Snackbar.LENGTH_SHORT).show();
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
        mProgressbar.setVisibility(View.VISIBLE);
    }

    String mapIconName;
    View coordinatorLayoutView;
    /**
     * Get Establishment data here
     *
     * @param catId main category id, empty for emergency listings
     * @param emergencyCheck "Yes" for emergency listings, otherwise "No"
     */
    private void getEstablishmentData(String catId, String emergencyCheck) {
        // Every parameter is a string read from preferences, empty when unset.
        String deviceId = Preference_Manager.readString(mContext, "device_id", "");
        String latitude = Preference_Manager.readString(mContext, "LAT", "");
        String longitude = Preference_Manager.readString(mContext, "LONG", "");
        Bundle inputParams = new Bundle();
        inputParams.putString("deviceid", deviceId);
        inputParams.putString("current_lat", latitude);
        inputParams.putString("current_long", longitude);
        inputParams.putString("main_category_id", catId);
        inputParams.putString("is_emergency", emergencyCheck);
        RequestFlowController requestFlowController = new RequestFlowController(mContext, this);
        // Completion returns to onOperationEnded under GET_NEARBY_ESTABLISHMENTS.
        requestFlowController.requestFlow(IFlowController.GET_NEARBY_ESTABLISHMENTS,inputParams);
    }

    int mCategoryId;

    public void updateMap(int categoryId) {
        // Stored before the request, so setAllMarkersInOneView uses the right icon rule when the
        // results arrive.
        mCategoryId = categoryId;
        // For example, 12 sends an empty category with is_emergency "Yes", while 8 sends "8" with
        // "No".
        getEstablishmentData(categoryId == 12 ? "" : String.valueOf(categoryId), categoryId == 12 ? "Yes" : "No");
    }

    private void setAllMarkersInOneView(ArrayList<EstablishmentData.Data> list) {
        if (googleMap != null) {
            // Markers, the establishment list and the marker index map are cleared together, so
            // indexes start again from 0.
            googleMap.clear();
            mEstablishmentList.clear();
            mMarkerPos.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int i = 0;
            for (EstablishmentData.Data data : list) {
                // Entries missing either coordinate are skipped and get no index, so i counts only
                // the markers placed.
                if (!TextUtils.isEmpty(data.est_lat) && !TextUtils.isEmpty(data.est_long)) {
                    mEstablishmentList.add(data);
                    LatLng latlong = data.getPosition();
                    builder.include(latlong);
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latlong);
                    // For emergency requests every marker gets the category-12 icon; otherwise the
                    // icon follows the establishment's main category.
                    if (mCategoryId == 12) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(getMapIcon(String.valueOf(mCategoryId)))).title(data.establishment_name);
                    } else {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(getMapIcon(data.main_category_details.main_category_id))).title(data.establishment_name);
                    }
                    // Each marker maps to i, its position in mEstablishmentList.
                    mMarkerPos.put(googleMap.addMarker(markerOption), i);
                    i++;
                }

            }
            // Bounds can only be built when at least one marker was added
            if (i > 0) {
                // Fits all placed markers with 50 pixels of padding.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                googleMap.animateCamera(cu);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Keyed by marker, so two establishments at the same coordinates keep their own indexes.
     */
    private HashMap<Marker, Integer> mMarkerPos = new HashMap<>();
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The tapped marker is looked up to find its index in mEstablishmentList.
        int position = mMarkerPos.get(marker).intValue();
        EstablishmentData.Data establishmentObject = mEstablishmentList.get(position);
        Intent detailIntent = new Intent(mContext, Establishment_Activity.class);
        detailIntent.putExtra("from", "map");
        // The establishment travels as an intent extra, so its class must be Parcelable or
        // Serializable for this putExtra call.
        detailIntent.putExtra("Establishment", establishmentObject);
        mContext.startActivity(detailIntent);
    }
}
