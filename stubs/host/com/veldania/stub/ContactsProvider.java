/*
 * Stand-in for the device's contacts provider, for the contacts screen under Robolectric (register
 * it with Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)).
 * It keeps contacts and their phone numbers in memory: insert adds a contact (display_name) or a
 * number (contact_id, data1); query lists the contacts, or the numbers, filtered by a selection of
 * the form "contact_id = N" as the app asks.
 */
package com.veldania.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

	private final List<Object[]> contacts = new ArrayList<Object[]>();
	private final List<Object[]> phones = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			long id = contacts.size() + 1;
			contacts.add(new Object[] { id, values.getAsString(Contacts.DISPLAY_NAME) });
			return ContentUris.withAppendedId(uri, id);
		}
		phones.add(new Object[] { values.getAsLong(Phone.CONTACT_ID), values.getAsString(Phone.NUMBER) });
		return ContentUris.withAppendedId(uri, phones.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			// The columns are fixed, and projection, selectionArgs and sortOrder are ignored. The
			// platform's contacts provider instead returns the requested columns, binds the
			// arguments and applies the sort order.
			MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			for (Object[] row : contacts) {
				c.addRow(row);
			}
			return c;
		}
		String contactId = selection == null ? null : selection.replaceAll(".*=\\s*", "").trim();
		MatrixCursor c = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER });
		for (Object[] row : phones) {
			if (contactId == null || String.valueOf(row[0]).equals(contactId)) {
				c.addRow(row);
			}
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// This stub returns null, whereas the platform's contacts provider gives a MIME type for
		// its URIs.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
