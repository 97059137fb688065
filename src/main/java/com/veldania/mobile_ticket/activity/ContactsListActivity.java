/*
 * Lists the device's contacts with one row per phone number, each row with a button that opens an
 * SMS draft to that number. getContacts reads the contacts provider on a background thread and
 * gathers parallel name and number lists. The results reach the main thread through the handler,
 * which adds them to the adapter's lists and then refreshes the list. The activity finishes when
 * no number is found.
 */
package com.veldania.mobile_ticket.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.jndhxx.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsListActivity extends AbstractBaseActivity {
	private ListView addressList;
	/**
	 * nameList and numberList are parallel, so index i of each belongs to the same row; they are
	 * changed only on the UI thread.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> numberList = new ArrayList<String>();

	/**
	 * This handler is created while the activity is constructed on the main thread, so the loading
	 * view is dismissed, and the list shown the loaded contacts, on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingHelp.dismiss();
			((BaseAdapter) addressList.getAdapter()).notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_central);
		navi.setTitle(R.string.contact_request);
		// The thread starts before initView sets the adapter. This works because its results
		// arrive as main-thread handler messages, which run only after onCreate returns.
		getContacts();
		initView();

	}

	private void initView() {
		addressList = (ListView) findViewById(R.id.lv_product_list);
		addressList.setAdapter(new AddressListAdapter());
	}

	class ViewHolder {
		TextView name;
		TextView state;
		ImageView request_img;
		LinearLayout request;
	}

	class AddressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.address_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_address_list_name);
				viewHolder.state = (TextView) convertView
						.findViewById(R.id.tv_address_list_request);
				viewHolder.request_img = (ImageView) convertView
						.findViewById(R.id.iv_request);
				viewHolder.request = (LinearLayout) convertView
						.findViewById(R.id.ll_request_contact);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置item的内容
			if (nameList.size() > 0 && numberList.size() > 0) {
				viewHolder.name.setText(nameList.get(position));
				final String number = numberList.get(position);
				viewHolder.request.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The "smsto:" URI with the sms_body extra opens a message draft to this
						// number, prefilled with the sms_content text.
						Uri uri = Uri.parse("smsto:" + number);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", getResources().getString(R.string.sms_content));
						startActivity(it);
					}
				});
			}
			return convertView;
		}
	}

	public void getContacts() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The rows are gathered here and handed to the adapter's lists on the UI thread.
				final List<String> names = new ArrayList<String>();
				final List<String> numbers = new ArrayList<String>();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
						null, null, null, null);
				// A contact with several numbers adds its name once per number and so appears in
				// several rows; a contact with no number adds no row.
				while (cursor.moveToNext()) {
					int nameIndex = cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					String name = cursor.getString(nameIndex);
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
					// Each contact's numbers come from a second query filtered by its CONTACT_ID.
					Cursor phones = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null, null);
					while (phones.moveToNext()) {
						String phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						names.add(name);
						numbers.add(phoneNumber);
					}
					phones.close();
				}
				cursor.close();

				Log.e("veldania", "nameList.size()" + names.size());
				Log.e("veldania", "numberList.size()" + numbers.size());
				// If no number is found, the screen closes; the results are still posted below.
				if (names.size() < 1 || numbers.size() < 1) {
					finish();
				}
				// The runnable and the message go onto the same main-thread queue in this order,
				// so the lists are filled before handleMessage calls notifyDataSetChanged.
				handler.post(new Runnable() {
					@Override
					public void run() {
						nameList.addAll(names);
						numberList.addAll(numbers);
					}
				});
				handler.sendEmptyMessage(0);

			}
		});
		thread.start();
	}

}
