package com.sr.flink.sa.visitus.a_vcard;

import android.provider.Contacts;

import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.sr.flink.sa.visitus.a_vcard.android.syncml.pim.vcard.VCardComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VCardRulesTest {

    @SuppressWarnings("deprecation")
    @Test
    public void contactCardAsTheContactsPopupWritesIt() {
        ContactStruct contact = new ContactStruct();
        contact.name = "Botha, Anna";
        contact.addContactmethod(Contacts.KIND_EMAIL, Contacts.ContactMethodsColumns.TYPE_HOME,
                "anna@harbourtable.example", null, true);
        contact.addPhone(Contacts.Phones.TYPE_MOBILE, "+27 21 555 0102", null, true);
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Botha\\, Anna\r\nN:Botha\\, Anna;;;;\r\n"
                        + "TEL;TYPE=CELL,PREF:+27 21 555 0102\r\nEMAIL;TYPE=HOME,PREF:anna@harbourtable.example\r\n"
                        + "END:VCARD\r\n",
                new VCardComposer().createVCard(contact, 2));
    }
}
