/*
 * Process-wide holder for the signed-in account. At start it loads the last stored account from
 * the local table, and screens read or replace it through the static instance.
 */
package com.veldania.mobile_ticket;

import android.app.Application;

import com.veldania.mobile_ticket.db.AccountTable;
import com.veldania.model.Account;

/**
 * The application: holds the current account, which starts as the stored one.
 */
public class TickerApplication extends Application {

	private static TickerApplication instance;

	private Account currentAccount;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before AccountTable.open, which gets its context from getInstance().
		instance = this;
		AccountTable at = new AccountTable();
		at.open();
		// Null when no account has been stored.
		currentAccount = at.query();
		at.close();
	}

	public static TickerApplication getInstance() {
		return instance;
	}

	public Account getCurrentAccount() {
		return currentAccount;
	}

	public void setCurrentAccount(Account account) {
		currentAccount = account;
	}
}
