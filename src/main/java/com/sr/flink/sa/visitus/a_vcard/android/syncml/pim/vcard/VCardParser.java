package com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard;

/**
 * Reads vCard text into a builder; no parse is run on it yet.
 */
public class VCardParser {
}
