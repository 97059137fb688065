/*
 * Registration screen that chains several network requests through one callback. The code button
 * checks the phone number, starts a 60-second countdown that disables the button, and requests a
 * verification code. The register button checks all four fields and sends the registration. A
 * successful registration logs in with the same number and password, a successful login stores the
 * account and requests authorization, and a successful authorization marks the account authorized,
 * may open the member center, and finishes. Every AQuery request ends in
 * onloadOrHistoryDataCallback, which tells the steps apart by comparing the response URL with the
 * last URL built for each step.
 */
package com.veldania.mobile_ticket.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.mobile_ticket.db.AccountTable;
import com.veldania.mobile_ticket.fragment.MenuListFragment;
import com.veldania.model.Account;
import com.veldania.model.LoginUser;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.ui.help.NaviBarHelper;
import com.veldania.ui.help.ToastHelper;
import com.veldania.util.CommonInputMethodManager;
import com.veldania.util.VerifyUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用户注册界面
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends AbstractBaseActivity implements
		NaviBarHelper.OnTopNaviBarClickListener, View.OnClickListener, ILoadData {
	/**获取验证码-倒计时*/
	private int delayTimeSeconds = 0;
	/**
	 * 注册数据
	 */
	private LoginUser loginUser;
	/**
	 * 验证码
	 */
	private String validateCode;
	/**
	 * 注册手机号码
	 */
	private String number;
	/**
	 * 注册密码
	 */
	private String pwd;
	/**
	 * 注册企业名称
	 */
	private String company_name;

	/**
	 * Read from the "FROM" extra with default 0; when it equals 1, a completed authorization only
	 * finishes this screen instead of also opening the member center.
	 */
	private int from;

	/**
	 * getCode_url, reg_url, login_url and authUrl hold the last URL built for each request; the
	 * shared callback routes a response by matching it against these, so each is assigned before
	 * its request is sent.
	 */
	private String getCode_url;

	private String reg_url;

	private EditText reg_number;

	private EditText reg_pwd;

	private Button get_validecode;

	private EditText validate_code;

	private EditText reg_company;

	private ProgressDialog progDialog;

	private String login_url;

	private TextView validate_code_hint;

	private String authUrl;

	private AQuery aquery;

	/**
	 * Any message delivered here resets the code button and hides the hint; the countdown itself
	 * uses post and postDelayed on this handler, not messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			endGetValideCode();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register);
		from = getIntent().getIntExtra("FROM", 0);
		aquery = new AQuery(this);
		loadingHelp.dismiss();
		navi.setTitle(R.string.text_register);
		initView();
	}

	private void initView() {
		validate_code_hint = (TextView) findViewById(R.id.tv_validate_code_hint);
		reg_number = (EditText) findViewById(R.id.et_register_number);
		reg_pwd = (EditText) findViewById(R.id.et_register_pwd);
		validate_code = (EditText) findViewById(R.id.et_validate_code);
		reg_company = (EditText) findViewById(R.id.et_register_company_name);
		get_validecode = (Button) findViewById(R.id.btn_get_validecode);
		get_validecode.setOnClickListener(this);
		validate_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.tv_user_agreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// All four fields are read again on every click, whichever view was tapped, so the later
		// login step uses the number and pwd from the most recent click.
		number = reg_number.getText().toString().trim();
		pwd = reg_pwd.getText().toString().trim();
		validateCode = validate_code.getText().toString().trim();
		company_name = reg_company.getText().toString().trim();
		switch (view.getId()) {
		case R.id.btn_get_validecode://验证码
			// The code request goes out only when the number passes isPhoneNum; the countdown
			// starts first so the button is disabled at once.
			if (VerifyUtils.isPhoneNum(reg_number)) {
				startGetValideCode(R.string.validate_code_sending);
				loadOrHistoryData(number);
			}
			break;
		case R.id.btn_register : // 注册
			new CommonInputMethodManager(this).hideSoftInput();
			register();
			break;
		case R.id.tv_user_agreement: // 用户条款
			Intent mIntent = new Intent(this, UserAgreementActivity.class);
			IntentHelper.startActivityWithAnim(this, mIntent);
			break;
		default:
			break;
		}
	}

	public void register() {
		// The checks run in order and stop at the first one that fails, so nothing is sent unless
		// all four pass.
		if (VerifyUtils.isPhoneNum(reg_number)
				&& VerifyUtils.isPassword(reg_pwd)
				&& VerifyUtils.isNick(reg_company)
				&& VerifyUtils.isverifyCode(validate_code, false)) {
			// The phone number goes into nick and the company name into name;
			// loadOrHistoryData(LoginUser) maps them back to the phonenum and nick parameters.
			loginUser = new LoginUser().setNick(number)
					.setName(company_name).setPassword(pwd)
					.setVerifycode(validateCode);
			loadOrHistoryData(loginUser);
		}
	}

	@Override
	public void loadOrHistoryData() {
		showProgressDialog(getString(R.string.login_loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", number);
		params.put("password", pwd);
		login_url = UrlConfig.buildUrl(UrlConfig.LOGIN_URL, params);
		aquery.ajax(login_url,String.class, this, "onloadOrHistoryDataCallback");
	}

	public void loadOrHistoryData(LoginUser user) {
		showProgressDialog(getString(R.string.register_loading));
		Map<String, String> params = new HashMap<String, String>();
		// Nothing is sent when user is null.
		if (user != null) {
			params.put("phonenum", user.getNick());
			params.put("nick", user.getName());
			params.put("pwd", user.getPassword());
			params.put("verifycode", user.getVerifycode());
			reg_url = UrlConfig.buildUrl(UrlConfig.REGISTER_URL, params);
			aquery.ajax(reg_url, String.class,this, "onloadOrHistoryDataCallback");
		}
	}

	public void loadAuthorizationData() {
		Account user = TickerApplication.getInstance().getCurrentAccount();
		// With no current account the uid part is empty, so the request goes to AUTHORIZ_JION
		// alone.
		authUrl = UrlConfig.AUTHORIZ_JION + (user != null ? user.uid : "");
		aquery.ajax(authUrl, String.class,this, "onloadOrHistoryDataCallback");
	}

	public void loadOrHistoryData(String number) {
		getCode_url = UrlConfig.REGISTER_VALIDTOR + number;
		aquery.ajax(getCode_url, String.class,this, "onloadOrHistoryDataCallback");
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadingHelp.onLoading();
	}

	/**
	 * Required by ILoadData; these requests ask for String, so AQuery calls the String overload
	 * below, found by its name.
	 */
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {

	}

	public void onloadOrHistoryDataCallback(String url, String dataStr,
			AjaxStatus status) {
		// Verification-code reply: a failed HTTP status or a JSON code other than 200 shows the
		// failure hint, and the server's error text is toasted only when verifyErrorCode accepts
		// the code. The countdown keeps running either way.
		if (getCode_url != null && getCode_url.equals(url)) {
			if (status.getCode() != 200) {
				validate_code_hint.setText(getString(R.string.validate_code_send_failure));
			} else {
				JSONObject root;
				try {
					root = new JSONObject(dataStr);
					int code = root.getInt("code");
					if (code != 200) {
						if (VerifyUtils.verifyErrorCode(code)) {
							ToastHelper.getInstance().show(root.getString("error"));
						}
						validate_code_hint.setText(getString(R.string.validate_code_send_failure));
					} else {
						validate_code_hint.setText(getString(R.string.validate_code_has_sended));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (reg_url != null && reg_url.equals(url)) {
			// Dismisses the dialog made by the most recent showProgressDialog call.
			progDialog.dismiss();
			try {
				if (status.getCode() != 200) {
					ToastHelper.getInstance().show(R.string.register_error);
				} else {
					JSONObject r = new JSONObject(dataStr);
					int code = r.getInt("code");
					// JSON code 200 means registered; the login step follows at once with the same
					// credentials.
					if (code == 200) {
						ToastHelper.getInstance().show(R.string.register_success);
						loadOrHistoryData();
					} else if (VerifyUtils.verifyErrorCode(code)) {
						ToastHelper.getInstance().show(r.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (login_url != null && login_url.equals(url)) {
			progDialog.dismiss();
			if (status.getCode() != 200) {
				ToastHelper.getInstance().show(R.string.login_error);
			} else {
				try {
					JSONObject root = new JSONObject(dataStr);
					Account user = Account.newInstanceWithStr(root);
					// login_status 1 stores the account and moves on to authorization; any other
					// value may toast errmsg and opens LoginActivity with the number prefilled.
					if (user.login_status == 1) {
						setLogin(user);
						loadAuthorizationData();
					} else {
						if (VerifyUtils.verifyErrorCode(user.errnum)) {
							ToastHelper.getInstance().show(user.errmsg);
						}
						Intent pIntent = new Intent(this, LoginActivity.class);
						pIntent.putExtra("number", number);
						IntentHelper.startActivityWithAnim(this, pIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (authUrl != null && authUrl.equals(url)) {
			// A failed HTTP status opens AuthorizationActivity and leaves this screen open;
			// success marks the account authorized and finishes.
			if (status.getCode() != 200) {
				Intent mIntent = new Intent(this, AuthorizationActivity.class);
				IntentHelper.startActivityWithAnim(this, mIntent);
			} else {
				changLoginState();
				if (from != 1) {
					Intent member = new Intent(this, MemberCenterActivity.class);
					IntentHelper.startActivityWithAnim(this, member);
				}
				finish();
			}
		}
	}

	public void setLogin(Account user) {
		Intent intent = new Intent(this, MenuListFragment.class);
		setResult(RESULT_OK, intent);
		TickerApplication.getInstance().setCurrentAccount(user);
		AccountTable at = new AccountTable();
		at.open();
		// A stored account is kept: user is inserted only when query() returns null.
		if (at.query() == null)
			at.insert(user);
		at.close();
	}

	public void startGetValideCode(int strId) {
		// Starting at 60, delayThread shows 60 at once, then 59 after one second, down to 1 after
		// 59 seconds; at 60 seconds the value is 0 and the button is reset.
		delayTimeSeconds = 60;
		get_validecode.setClickable(false);
		get_validecode.setBackgroundResource(R.drawable.validate_code_bg);
		get_validecode.setTextColor(getResources().getColor(R.color.white));
		validate_code_hint.setText(getString(strId));
		validate_code_hint.setVisibility(View.VISIBLE);
		handler.post(delayThread);
	}

	public void endGetValideCode() {
		get_validecode.setClickable(true);
		get_validecode.setText(R.string.get_validate_code_again);
		get_validecode.setBackgroundResource(R.drawable.btn_frame_blue_selector);
		get_validecode.setTextColor(getResources().getColor(R.color.color_reg_btn_text));
		validate_code_hint.setVisibility(View.INVISIBLE);
	}

	private static final int POST_DELAY = 1000;
	Runnable delayThread = new Runnable() {
		public void run() {
			// Each run shows the current value, decrements it and schedules itself again after
			// POST_DELAY milliseconds until the value reaches 0.
			if (delayTimeSeconds != 0) {
				get_validecode.setText(String.format(getString(R.string.get_validate_code_hint), delayTimeSeconds));
				delayTimeSeconds--;
				handler.postDelayed(delayThread, POST_DELAY);
			} else
				endGetValideCode();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the countdown stops touching views once the activity is
		// destroyed.
		handler.removeCallbacks(delayThread);
	}

	private void changLoginState() {
		setResult(RESULT_OK);
		Account account = TickerApplication.getInstance().getCurrentAccount();
		account.isAutorized = true;
		AccountTable at = new AccountTable();
		at.open();
		// The stored row is updated only when uid is non-null and a row exists for it; uid must
		// parse as an integer here, or Integer.valueOf throws.
		if (account.uid != null
				&& at.query(Integer.valueOf(account.uid)) != null) {
			at.update(account);
		}
		at.close();
	}

	public void showProgressDialog(String message) {
		// A new dialog is made on every call, and progDialog always points to the latest one.
		progDialog = new ProgressDialog(this);

		progDialog.setMessage(message);
		progDialog.setIndeterminate(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setCancelable(true);
		// Any key event, back included, is consumed and dismisses the dialog; the request keeps
		// running, and its callback dismisses the dialog again when the reply arrives.
		progDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				progDialog.dismiss();
				return true;
			}
		});

		progDialog.show();
	}
}
