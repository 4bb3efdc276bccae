/*
 * Obtains a push-messaging registration token for the device and passes it to the app's backend
 * and to topic subscription. onHandleIntent fetches the token with the sender id from resources
 * and hands it to sendDeviceInformation. That method builds a SET_DEVICE_ID request, run by a
 * RequestFlowController with this service as its callback. The token is then subscribed to each
 * entry of TOPICS and stored under "gcm_device_id". The backend's reply comes back through
 * onOperationEnded, which stores the first returned device id under "device_id", and a local
 * REGISTRATION_COMPLETE broadcast is sent at the end in every case.
 */
package com.sr.flink.sa.visitus.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.model.DeviceData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import java.io.IOException;

/**
 * Service used for registration with GCM. Apps are given a
 * registration token for their device, which can then be used to send
 * targetted messages to the device without requiring user interaction.
 */
public class RegistrationIntentService extends IntentService implements IFlowUI {

    private static final String TAG = "RegIntentService";
    /**
     * Each name gets the "/topics/" prefix when subscribing, so "global" becomes "/topics/global".
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An exception from the token fetch, the server hand-off or subscription skips the
        // remaining steps of this block, so the token is saved only when all of them finished
        // without throwing.
        try {
            // Make a call to Instance API
            InstanceID instanceID = InstanceID.getInstance(this);
            String senderId = getString(R.string.gcm_sender_id);
            // request token that will be used by the server to send push notifications
            String token = instanceID.getToken(senderId, "GCM", null);
            Log.i(TAG, "GCM Registration Token received");

            // Runs before topic subscription, so the backend receives the token even if
            // subscribing later throws.
            sendRegistrationToServer(this, token);

            // Subscribe to topic channels
            subscribeTopics(token);

            Preference_Manager.saveString(this, "gcm_device_id", token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent after the try block so listeners learn of completion even when registration failed;
        // the intent carries no extras saying whether it succeeded.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Persist registration to third-party servers.
     *
     * @param context
     * @param token   The new token.
     */
    private void sendRegistrationToServer(Context context, String token) {

        sendDeviceInformation(context, token);

    }

    /**
     * The first failing subscription throws IOException, which leaves later topics unsubscribed
     * and, through onHandleIntent's catch, the token unsaved.
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    private void sendDeviceInformation(Context context, String deviceToken) {
        // Stays empty when the telephony lookup throws, so the request is still sent with an empty
        // deviceuid.
        String uniqueID = "";
        try {
            TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            uniqueID = mngr.getDeviceId();
        } catch (Exception e) {

        }

        Bundle a_InputParams = new Bundle();
        a_InputParams.putString("devicetoken", deviceToken);
        a_InputParams.putString("platform", "ANDROID");
        a_InputParams.putString("deviceuid", uniqueID);


        // This service acts as both the context and the IFlowUI, so the result is delivered to
        // onOperationEnded below.
        RequestFlowController a_FlowController = new RequestFlowController(this, this);
        a_FlowController.requestFlow(IFlowController.SET_DEVICE_ID, a_InputParams);
    }

    @Override
    public void onOperationStarted(int a_FlowType) {

    }

    @Override
    public void onOperationEnded(int a_FlowType, RequestResult a_FlowResult) {
        // Only a non-failed SET_DEVICE_ID reply whose success equals "true" and that has at least
        // one data entry updates "device_id"; any other outcome leaves the stored value unchanged.
        if (a_FlowType == IFlowController.SET_DEVICE_ID) {
            if (a_FlowResult != null && !a_FlowResult.isRequestFailed()) {

                DeviceData device_obj = (DeviceData) a_FlowResult.getRequestResponse();

                if (device_obj != null && device_obj.success.equals("true")) {

                    if (device_obj.data.length > 0) {

                        // Only the first entry is stored, even when the reply lists several ids.
                        Preference_Manager.saveString(RegistrationIntentService.this, "device_id", device_obj.data[0].deviceid);
                        System.out.println(" resonse ID : " + device_obj.data[0].deviceid);
                        System.out.println(" Device IDsssss : " + Preference_Manager.readString(RegistrationIntentService.this, "device_id", ""));
                    }
                }
            }
        }

    }

}
