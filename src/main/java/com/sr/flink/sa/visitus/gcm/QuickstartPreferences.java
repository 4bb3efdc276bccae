package com.sr.flink.sa.visitus.gcm;

/**
 * Keys used by the GCM registration flow.
 * REGISTRATION_COMPLETE is the action broadcast once token registration
 * has been attempted.
 */
public class QuickstartPreferences {

    /**
     * Sent after every registration attempt, even a failed one, so receivers cannot infer success
     * from it.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
