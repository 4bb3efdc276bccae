// Stand-in for Play services' GcmPubSub: subscribing records the topic in the app's SharedPreferences; no server is told.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class GcmPubSub {
    /** SharedPreferences file holding the subscribed topics as the string set "topics". */
    static final String PREFS = "com.google.android.gms.gcm";

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new GcmPubSub(app != null ? app : context);
    }

    /** Topics must look like "/topics/name", and a token is needed. */
    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("no registration token");
        }
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("not a topic: " + topic);
        }
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        if (!prefs.edit().putStringSet("topics", topics).commit()) {
            throw new IOException("could not store the topic");
        }
    }
}
