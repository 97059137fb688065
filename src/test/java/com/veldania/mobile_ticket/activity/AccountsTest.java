/*
 * Robolectric flows through login, registration, authorization, settings and the member center.
 * Each flow is checked through views, toasts, started intents and the current account in
 * TickerApplication. Accounts are created on StubServer first through the AppTest helpers, and
 * each test uses its own phone number.
 */
package com.veldania.mobile_ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.veldania.AppTest;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.mobile_ticket.db.AccountTable;
import com.veldania.model.Account;
import com.veldania.stub.StubServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(int strId) {
		// Fails after the waitFor timeout unless the latest toast ends up equal to the given
		// string resource.
		waitFor(() -> RuntimeEnvironment.getApplication().getString(strId).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Account serverAccount(String phone, String pwd) throws Exception {
		// Registers and then logs in over plain HTTP, so the test gets an account with its server
		// uid without going through the login screen.
		registerOnServer(phone, pwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		params.put("password", pwd);
		return Account.newInstanceWithStr(new JSONObject(get(UrlConfig.buildUrl(UrlConfig.LOGIN_URL, params))));
	}

	@Test
	public void loginWithAWrongThenTheRightPassword() throws Exception {
		registerOnServer("13800000001", "secret1");
		// The number extra pre-fills the phone field, which the next line checks.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("number", "13800000001")).setup().get();
		assertEquals("13800000001", text(a, R.id.et_login_number));
		type(a, R.id.et_login_pwd, "wrong12");
		a.findViewById(R.id.btn_login).performClick();
		// A wrong password must show the server's message as a toast, keep the screen open and set
		// no current account.
		waitFor(() -> "wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(TickerApplication.getInstance().getCurrentAccount());

		type(a, R.id.et_login_pwd, "secret1");
		a.findViewById(R.id.btn_login).performClick();
		// Success must finish with RESULT_OK, set the current account and make LOGIN_ACTION the
		// first recorded broadcast.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Account current = TickerApplication.getInstance().getCurrentAccount();
		assertEquals("Acme 13800000001", current.nick);
		assertEquals(LoginActivity.LOGIN_ACTION, shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0).getAction());

		// a restart makes the stored account current again
		TickerApplication.getInstance().setCurrentAccount(null);
		// onCreate runs again on the same application object after the account was cleared, so the
		// account can only come from what onCreate loads.
		TickerApplication.getInstance().onCreate();
		assertEquals(current.uid, TickerApplication.getInstance().getCurrentAccount().uid);

		// a registration started here closes the login screen too
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		b.findViewById(R.id.tv_register).performClick();
		Intent register = next(b);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// receiveResult hands RESULT_OK to the login screen as if registration had finished, and
		// the screen must then close with the same result.
		shadowOf(b).receiveResult(register, Activity.RESULT_OK, null);
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void registerFromCodeRequestToMemberCenter() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_register_number, "1380000");
		a.findViewById(R.id.btn_get_validecode).performClick();
		// A seven-digit number fails the phone pattern, so the field carries an error.
		assertNotNull(((EditText) a.findViewById(R.id.et_register_number)).getError());

		type(a, R.id.et_register_number, "13800000002");
		a.findViewById(R.id.btn_get_validecode).performClick();
		waitFor(() -> text(a, R.id.tv_validate_code_hint).equals(a.getString(R.string.validate_code_has_sended)));
		assertEquals(a.getString(R.string.get_validate_code_hint, 60), text(a, R.id.btn_get_validecode));
		// Advancing the looper by 61 simulated seconds lets the 60-second countdown run out, so
		// the button offers a new request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(a.getString(R.string.get_validate_code_again), text(a, R.id.btn_get_validecode));
		a.findViewById(R.id.btn_get_validecode).performClick();
		waitFor(() -> a.findViewById(R.id.tv_validate_code_hint).isShown()
				&& text(a, R.id.tv_validate_code_hint).equals(a.getString(R.string.validate_code_has_sended)));

		type(a, R.id.et_register_pwd, "secret2");
		type(a, R.id.et_register_company_name, "Acme");
		type(a, R.id.et_validate_code, "000");
		a.findViewById(R.id.btn_register).performClick();
		// Three digits fail the four-to-six-digit code pattern, so the code field gets an error.
		assertNotNull(((EditText) a.findViewById(R.id.et_validate_code)).getError());
		type(a, R.id.et_validate_code, StubServer.codeSentTo("13800000002"));
		a.findViewById(R.id.btn_register).performClick();
		waitFor(a::isFinishing);
		// A finished registration opens the member center and leaves an authorized current
		// account, which AccountTable also reports as authorized.
		assertEquals(MemberCenterActivity.class.getName(), next(a).getComponent().getClassName());
		Account current = TickerApplication.getInstance().getCurrentAccount();
		assertEquals("Acme", current.nick);
		assertTrue(current.isAutorized);
		AccountTable at = new AccountTable();
		at.open();
		assertTrue(at.query().isAutorized);
		at.close();

		a.findViewById(R.id.tv_user_agreement).performClick();
		assertEquals(UserAgreementActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void authorizationAnswers200Then202AndRefusesAnUnknownAccount() throws Exception {
		// The account comes from a real login on StubServer, so its uid is one the server knows.
		Account account = serverAccount("13800000003", "secret3");
		TickerApplication.getInstance().setCurrentAccount(account);
		AuthorizationActivity a = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
		waitFor(() -> text(a, R.id.tv_company_name).equals("Veldania Shipping Co."));
		a.findViewById(R.id.btn_auth).performClick();
		toast(R.string.auth_success);
		assertTrue(a.isFinishing());
		assertTrue(account.isAutorized);
		assertEquals(MemberCenterActivity.class.getName(), next(a).getComponent().getClassName());

		AuthorizationActivity again = Robolectric.buildActivity(AuthorizationActivity.class,
				new Intent().putExtra("FROM", 1)).setup().get();
		again.findViewById(R.id.btn_auth).performClick();
		toast(R.string.auth_already);
		assertTrue(again.isFinishing());
		assertNull(next(again));

		// A uid the server does not know must be refused, with a failure toast, and the screen
		// must stay open.
		account.uid = "999";
		AuthorizationActivity refused = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
		refused.findViewById(R.id.btn_auth).performClick();
		toast(R.string.auth_failure);
		assertFalse(refused.isFinishing());
	}

	@Test
	public void settingsOpenAboutWhichShowsVersionAndContact() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Robolectric does not launch started intents, so the about screen is built separately
		// below.
		s.findViewById(R.id.tv_about).performClick();
		assertEquals(AboutActivity.class.getName(), next(s).getComponent().getClassName());

		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label is checked at once, while the contact names come from the server and
		// need waitFor.
		assertEquals("V1.0", text(a, R.id.about_version));
		waitFor(() -> text(a, R.id.tv_companyName).equals("Veldania Shipping Co."));
		assertEquals("Veldania Ferries", text(a, R.id.tv_appName));
	}

	@Test
	public void memberCenterShowsTheAccountAndOpensTheInvitation() {
		Account account = new Account();
		account.nick = "Acme";
		TickerApplication.getInstance().setCurrentAccount(account);
		MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		// The name is checked right after setup without waiting, so it must come from the local
		// account set above.
		assertEquals("Acme", text(a, R.id.tv_member_name));
		a.findViewById(R.id.btn_invite).performClick();
		assertEquals(ContactsListActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
