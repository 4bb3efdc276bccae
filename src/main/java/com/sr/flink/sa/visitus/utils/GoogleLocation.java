package com.sr.flink.sa.visitus.utils;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * This class is used to get location of the user. It uses Google Api to get current location of user.
 *
 */
public class GoogleLocation implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
        LocationListener {


	private LocationRequest mLocationRequest;
    GoogleApiClient mClient;
    double mLatitude, mLongitude;
    Location mLocation;
    private final Activity mActivity;
    MyLocationListener mListener;
    private Handler mLocHandler;
    /**
     * When true, fetchLocation reports the cached last known location immediately, before any
     * fresh update.
     */
    private boolean mLastLocation;



    private LocationManager locationManager;

	// Reports no location if no update arrives before the timeout.
	private Runnable mLocRunnable = new Runnable() {

		@Override
		public void run() {
			if (mListener != null) {
				// Timeout path: the listener receives null and must handle a missing location.
				mListener.onLocationChanged(null);
			}
        }
	};

	/**
	 * Interface to perform actions after location is retrieved.
	 *
	 */
	public interface MyLocationListener {
		/**
		 * Called when location operation is started.This will help in showing
		 * progress dialog on UI when locations are fetched.
		 */
		void onLocationOperationStarted();

		/**
		 * This method is called when location is retrieved.
		 *
		 * @param location Location received.
		 */
		void onLocationChanged(Location location);
	}

	/**
	 * @param context
	 *            Context of the activity.
	 */
	public GoogleLocation(Activity context) {
        this.mActivity = context;



	}

	/**
	 * @param listener
	 *            Object of MyLocationListener.
	 */
	public void setLocationListener(MyLocationListener listener) {
        this.mListener = listener;
    }

    /**
     * Used to remove Location Listener Callback
     */
    public void removeLocationListner() {

        this.mListener = null;
    }

    /**
     * Releases the client when the screen is destroyed: cancels the pending timeout, removes
     * location updates and disconnects.
     */
    public void disconnect() {
        if (mLocHandler != null)
            mLocHandler.removeCallbacks(mLocRunnable);
        if (mClient != null) {
            if (mClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mClient, this);
            mClient.disconnect();
        }
    }

	/**
	 * To get location.
     *
     * @param isLastLocationRequired Whether to check last known location.
	 */
	public void getLocation(boolean isLastLocationRequired) {
        mLastLocation=true;
        if ( !isLastLocationRequired)
            mLastLocation=false;
        // There are three cases. With no client, one is built and connected, and onConnected
        // continues the flow. A connected client re-checks settings. A client that is still
        // connecting only reports a cached location, if one exists.
        if(mClient==null){
            initializeGoogleApiClient();
            mClient.connect();

        }else if (mClient != null) {
			if (!mClient.isConnected() && !mClient.isConnecting()) {
				mClient.connect();
			} else if(mClient.isConnected()) {
                    checkLocationSettings();
            } else {
                if (mLocation != null) {
                    if (mListener != null) {
                        mListener.onLocationChanged(mLocation);
                    }

                }
            }
		}

	}

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }



    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
	synchronized private void initializeGoogleApiClient() {
        mClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest();
        // Updates every 1 s at high accuracy. The same request is used by the settings check, so
        // the settings dialog asks for what this request needs.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
        int code = connectionResult.getErrorCode();
        if (!connectionResult.hasResolution())
            Preference_Manager.saveInt(mActivity, "play_service", code);
        if (mListener != null) {
            mListener.onLocationChanged(null);
        }
	}


	@Override
	public void onConnected(Bundle connectionHint) {
        checkLocationSettings();
	}

    private void fetchLocation() {
        // The Handler binds to the calling thread's Looper, so fetchLocation must run on a thread
        // that has one. A timeout still pending from an earlier call is cancelled first.
        if (mLocHandler != null)
            mLocHandler.removeCallbacks(mLocRunnable);
        mLocHandler = new Handler();
        // Timeout of 10 * 1000 = 10 000 ms. It is posted before updates are requested so a silent
        // provider still produces a callback.
        mLocHandler.postDelayed(mLocRunnable, 10 * 1000);

        LocationServices.FusedLocationApi.requestLocationUpdates(mClient, mLocationRequest, this);
		// Updates stay requested even when a cached location is delivered. The listener can
		// therefore be called twice: once with the cached fix and once with the fresh one or the
		// null timeout.
		if(mLastLocation) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mClient);

            if (mLocation != null) {
                mLatitude = mLocation.getLatitude();
                mLongitude = mLocation.getLongitude();
                if (mListener != null) {

                    mListener.onLocationChanged(mLocation);
                }
            }
        }


    }


	@Override
	public void onConnectionSuspended(int cause)
	{
        // A suspended connection is reported as no location.
        if (mListener != null) {
            mListener.onLocationChanged(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Cancels the pending timeout so a null is not reported after a real fix arrived.
        if (mLocHandler != null)
            mLocHandler.removeCallbacks(mLocRunnable);
        mLocation = location;
        if(mLocation!=null){
            mLatitude = mLocation.getLatitude();
            mLongitude = mLocation.getLongitude();
    }
        if(mListener!=null) {
            Log.i("Location","onLocationsettingupadate6");
            mListener.onLocationChanged(mLocation);
        }
        // Only a single update is needed, so stop further updates.
        if(mClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mClient, this);
        }
    }

    private void checkLocationSettings()
    {


        // Asks for the settings dialog to be shown whenever the current settings do not meet
        // mLocationRequest.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Status codes other than these three produce no listener callback.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (mListener != null) {
                            mListener.onLocationOperationStarted();
                        }
                        fetchLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(mActivity, AppConstants.ACTIVITY_LOCATION_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            if (mListener != null) {
                                mListener.onLocationChanged(null);
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (mListener != null) {
                            mListener.onLocationChanged(null);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Meant for after the user accepts the settings dialog. mListener must be non-null and mClient
     * connected, because fetchLocation uses both.
     */
    public void onLocationSettingUpdate() {

        mListener.onLocationOperationStarted();
        fetchLocation();
    }
}
