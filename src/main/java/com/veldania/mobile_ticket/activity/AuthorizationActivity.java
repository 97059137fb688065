/*
 * Asks the server to authorize the current account. The screen first loads contact details (app
 * name, company name, logo) through AQueryHelper, and the authorize button sends a request
 * carrying the account's uid. A server state of 200 or 202 marks the account authorized in memory
 * and in the local account table, sets RESULT_OK and closes the screen, also opening the member
 * center when the FROM extra is 0. Two callbacks share the name onloadOrHistoryDataCallback and
 * differ by their second parameter: the File one serves the contact load, the String one the
 * authorize request.
 */
package com.veldania.mobile_ticket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.mobile_ticket.db.AccountTable;
import com.veldania.model.Account;
import com.veldania.model.ContactUs;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.ui.help.NaviBarHelper;
import com.veldania.ui.help.ToastHelper;
import com.veldania.util.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivity extends AbstractBaseActivity implements
		NaviBarHelper.OnTopNaviBarClickListener, View.OnClickListener, ILoadData {

	private Button auth;

	private TextView app_name;
	private TextView company_name;

	private ImageView app_logo;

	private AQuery aquery;

	/**
	 * Read from the FROM extra and 0 when absent; only 0 leads on to MemberCenterActivity after a
	 * successful authorization.
	 */
	private int from;// 从哪个页面跳转

	private ProgressDialog progDialog;

	public String getStrings(int i) {
		return getResources().getString(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getIntExtra("FROM", 0);
		setContentView(R.layout.authorization_join);
		aquery = new AQuery(this);
		loadingHelp.dismiss();
		navi.setTitle(R.string.authorization_join);
		initView();
		loadOrHistoryData();
	}

	private void initView() {
		this.app_name = (TextView) this.findViewById(R.id.tv_app_name);
		this.company_name = (TextView) this.findViewById(R.id.tv_company_name);
		this.app_logo = (ImageView) this.findViewById(R.id.iv_company_logo);

		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		this.auth = (Button) this.findViewById(R.id.btn_auth);
		this.auth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_auth:
			loadAuthorizationData();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	public void showProgressDialog(String s) {
		// The dialog is indeterminate and cancelable by the user, and it is kept in progDialog so
		// the callback can dismiss it.
		this.progDialog = ProgressDialog.show(this, null, s, true, true);
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, UrlConfig.CONTACTME_URL, this,
				false);
	}

	/**
	 * 加载授权数据。
	 */
	public void loadAuthorizationData() {

		showProgressDialog(getString(R.string.auth_loading));
		Account user = TickerApplication.getInstance().getCurrentAccount();
		// When there is no current account, the URL is AUTHORIZ_JION with nothing appended.
		String url = UrlConfig.AUTHORIZ_JION + (user != null ? user.uid : "");
		// AQuery calls the named method by reflection; with String.class as the type it picks the
		// overload taking (String, String, AjaxStatus), not the File one.
		aquery.ajax(url, String.class, AuthorizationActivity.this,
				"onloadOrHistoryDataCallback");
	}

	// 授权请求的回调
	public void onloadOrHistoryDataCallback(String url, String dataStr,
			AjaxStatus status) {
		// The dialog is dismissed first so it closes on every outcome below.
		progDialog.dismiss();
		if (status.getCode() != 200) {
			ToastHelper.getInstance().show(getString(R.string.auth_failure));
		} else {
			try {
				JSONObject json = new JSONObject(dataStr);
				// "state" is read as a string and converted, e.g. "202" becomes 202, which counts
				// as already authorized.
				int state = Integer.valueOf(json.getString("state"));
				if (state == 200 || state == 202) {
					ToastHelper.getInstance().show(
							getString(state == 200 ? R.string.auth_success
									: R.string.auth_already));
					changLoginState();
					// A FROM value of 0 opens the member center before this screen finishes; any
					// other value only returns to the caller with RESULT_OK.
					if (from == 0) {
						Intent mIntent = new Intent(AuthorizationActivity.this,
							MemberCenterActivity.class);
						IntentHelper.startActivityWithAnim(this, mIntent);
					}
					finish();
				} else {
					ToastHelper.getInstance().show(
							getString(R.string.auth_failure));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastHelper.getInstance().show(getString(R.string.auth_failure));
			}
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() != 200) {
			loadingHelp.onError();
		} else {
			loadingHelp.dismiss();
			try {
				String dataStr = FileUtils.readDataFromFile(cacheFile);
				JSONObject root = new JSONObject(dataStr);
				ContactUs pro = ContactUs.newInstance(root);

				if (!TextUtils.isEmpty(pro.companyName)) {
					company_name.setText(pro.companyName);
				}
				if (!TextUtils.isEmpty(pro.appName)) {
					app_name.setText(pro.appName);
				}
				if (!TextUtils.isEmpty(pro.logo)) {
					aquery.id(app_logo).image(pro.logo, true, true, 0, 0,
							null, -1);
				}

			} catch (JSONException e) {
				loadingHelp.onError();
			}
		}

	}

	/**
	 * Updates the current account object in place, then stores it back in the application.
	 */
	private void changLoginState() {
		this.setResult(RESULT_OK);
		Account account = TickerApplication.getInstance()
				.getCurrentAccount();
		account.isAutorized = true;
		// 更新本地
		AccountTable at = new AccountTable();
		at.open();
		// The local row is updated only when the uid is set and a row with that numeric uid
		// already exists; no row is inserted.
		if(account.uid != null) {
			if(at.query(Integer.valueOf(account.uid)) != null) {
				at.update(account);
			}
		}
		at.close();

		TickerApplication.getInstance().setCurrentAccount(account);
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}
}
