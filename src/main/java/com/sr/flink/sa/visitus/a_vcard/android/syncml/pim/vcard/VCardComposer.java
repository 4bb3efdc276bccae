package com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard;

import com.sr.flink.sa.visitus.a_vcard.android.text.TextUtils;

/**
 * Writes a ContactStruct as vCard text that contacts apps can import.
 */
public class VCardComposer {

    public static final int VERSION_VCARD21_INT = 1;
    public static final int VERSION_VCARD30_INT = 2;

    private static final String CRLF = "\r\n";

    /**
     * Phone types 1 home, 2 mobile, 3 work; e-mail types 1 home, 2 work. Empty values are left
     * out, and contact methods other than e-mail are not written.
     */
    public String createVCard(ContactStruct struct, int vcardversion) {
        boolean v30 = vcardversion == VERSION_VCARD30_INT;
        StringBuilder card = new StringBuilder();
        card.append("BEGIN:VCARD").append(CRLF);
        card.append("VERSION:").append(v30 ? "3.0" : "2.1").append(CRLF);
        if (!TextUtils.isEmpty(struct.name)) {
            card.append("FN:").append(escape(struct.name)).append(CRLF);
            card.append("N:").append(escape(struct.name)).append(";;;;").append(CRLF);
        }
        if (struct.phoneList != null) {
            for (ContactStruct.PhoneData phone : struct.phoneList) {
                if (!TextUtils.isEmpty(phone.data)) {
                    String type = phone.type == 1 ? "HOME" : phone.type == 2 ? "CELL" : phone.type == 3 ? "WORK" : "VOICE";
                    appendTyped(card, "TEL", type, phone.isPrimary, v30, phone.data);
                }
            }
        }
        if (struct.contactmethodList != null) {
            for (ContactStruct.ContactMethod method : struct.contactmethodList) {
                if (method.kind == ContactStruct.KIND_EMAIL && !TextUtils.isEmpty(method.data)) {
                    String type = method.type == 1 ? "HOME" : method.type == 2 ? "WORK" : "INTERNET";
                    appendTyped(card, "EMAIL", type, method.isPrimary, v30, method.data);
                }
            }
        }
        card.append("END:VCARD").append(CRLF);
        return card.toString();
    }

    private static void appendTyped(StringBuilder card, String property, String type, boolean isPrimary,
            boolean v30, String value) {
        card.append(property);
        if (v30) {
            card.append(";TYPE=").append(type).append(isPrimary ? ",PREF" : "");
        } else {
            card.append(';').append(type).append(isPrimary ? ";PREF" : "");
        }
        card.append(':').append(value).append(CRLF);
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,");
    }
}
