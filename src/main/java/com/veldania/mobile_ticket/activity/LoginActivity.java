/*
 * Login screen: it validates the phone number and password and sends them as query parameters to
 * the login address through AQuery, handling the answer in onLoginCallback. A successful answer
 * becomes the application's current account, is written to the local account table and is
 * announced by the LOGIN_ACTION broadcast; the screen then finishes with RESULT_OK. A successful
 * registration finishes it the same way.
 */
package com.veldania.mobile_ticket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.mobile_ticket.db.AccountTable;
import com.veldania.model.Account;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.ToastHelper;
import com.veldania.util.VerifyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录: on success the account is current and stored, and the login broadcast is sent.
 */
public class LoginActivity extends AbstractBaseActivity implements View.OnClickListener {

	/**
	 * Action of the broadcast sent after each successful login.
	 */
	public static final String LOGIN_ACTION = "com.veldania.ticket.login";

	private static final int REQ_REGISTER = 0;

	private EditText et_number;
	private EditText et_pwd;
	private AQuery aquery;
	private ProgressDialog progDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The loading overlay is dismissed at once, because nothing is fetched when this screen
		// opens.
		loadingHelp.dismiss();
		navi.setTitle(R.string.text_login);
		aquery = new AQuery(this);
		et_number = (EditText) findViewById(R.id.et_login_number);
		et_pwd = (EditText) findViewById(R.id.et_login_pwd);
		// A caller may prefill the number through the "number" extra.
		String number = getIntent().getStringExtra("number");
		if (number != null) {
			et_number.setText(number);
		}
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	/**
	 * The register link opens registration for a result. Any other click sends a login only when
	 * both fields pass VerifyUtils.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_register) {
			IntentHelper.startActivityForResultWithAnim(this, new Intent(this, RegisterActivity.class),
					REQ_REGISTER);
		} else if (VerifyUtils.isPhoneNum(et_number) && VerifyUtils.isPassword(et_pwd)) {
			// The dialog stays up until onLoginCallback dismisses it.
			progDialog = ProgressDialog.show(this, null, getString(R.string.login_loading), true);
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", et_number.getText().toString().trim());
			params.put("password", et_pwd.getText().toString().trim());
			// AQuery calls back the public method named here by reflection, so renaming
			// onLoginCallback or changing its parameters breaks the login.
			aquery.ajax(UrlConfig.buildUrl(UrlConfig.LOGIN_URL, params), String.class, this,
					"onLoginCallback");
		}
	}

	/**
	 * A registration logs the account in, so the login screen closes as after a login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * A status other than 200 shows login_error. A 200 answer whose login_status is not 1 shows
	 * the server's errmsg, and JSON that does not parse shows login_error.
	 */
	public void onLoginCallback(String url, String dataStr, AjaxStatus status) {
		progDialog.dismiss();
		if (status.getCode() != 200) {
			ToastHelper.getInstance().show(R.string.login_error);
			return;
		}
		try {
			Account user = Account.newInstanceWithStr(new JSONObject(dataStr));
			if (user.login_status != 1) {
				ToastHelper.getInstance().show(user.errmsg);
				return;
			}
			TickerApplication.getInstance().setCurrentAccount(user);
			AccountTable at = new AccountTable();
			at.open();
			// uid is UNIQUE in the table, so an account already stored is updated instead of
			// inserted again.
			if (at.query(Integer.valueOf(user.uid)) != null) {
				at.update(user);
			} else {
				at.insert(user);
			}
			at.close();
			// Sent before finishing so that listeners learn of the new account.
			sendBroadcast(new Intent(LOGIN_ACTION));
			setResult(RESULT_OK);
			finish();
		} catch (JSONException e) {
			ToastHelper.getInstance().show(R.string.login_error);
		}
	}
}
