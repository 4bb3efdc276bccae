package com.sr.flink.sa.visitus.a_vcard.android.syncml.pim;

/**
 * Collects the parsed data of a vCard; no parse is run on it yet.
 */
public class VDataBuilder {
}
