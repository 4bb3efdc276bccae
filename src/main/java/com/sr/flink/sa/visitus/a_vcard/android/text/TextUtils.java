package com.sr.flink.sa.visitus.a_vcard.android.text;

/**
 * Plain-Java text helpers for the vCard classes.
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
