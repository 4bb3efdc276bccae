package com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact: a name, phone numbers and contact methods (e-mail addresses), as VCardComposer
 * writes them. Labels of custom types are not kept.
 */
public class ContactStruct {

    /** Contact method kind of an e-mail address. */
    public static final int KIND_EMAIL = 1;

    public String name;
    public List<PhoneData> phoneList;
    public List<ContactMethod> contactmethodList;

    public static class PhoneData {
        public int type;
        public String data;
        public boolean isPrimary;
    }

    public static class ContactMethod {
        public int kind;
        public int type;
        public String data;
        public boolean isPrimary;
    }

    public void addPhone(int type, String data, String label, boolean isPrimary) {
        if (phoneList == null) {
            phoneList = new ArrayList<PhoneData>();
        }
        PhoneData phone = new PhoneData();
        phone.type = type;
        phone.data = data;
        phone.isPrimary = isPrimary;
        phoneList.add(phone);
    }

    public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
        if (contactmethodList == null) {
            contactmethodList = new ArrayList<ContactMethod>();
        }
        ContactMethod method = new ContactMethod();
        method.kind = kind;
        method.type = type;
        method.data = data;
        method.isPrimary = isPrimary;
        contactmethodList.add(method);
    }
}
