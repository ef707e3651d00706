/*
 * Static store for the saved account list and the current account, both kept in memory and
 * persisted encrypted through BillingConfiguration. initAccountManager must run before the
 * setters, since they write through the configuration it creates; only clearAccounts creates one
 * on demand. Each list change builds a new list, or edits the first entry in place for binding. It
 * then replaces the in-memory list and saves the whole list again. New or promoted accounts go to
 * the front, so list order runs from most recent onward.
 */
package com.albedex.data;

import android.content.Context;
import android.text.TextUtils;

import com.cyrorel.utils.LogUtil;
import com.albedex.utils.BillingConfiguration;

public class AccountManager {

	/**
	 * Replaced wholesale on every change, except in setBindAccount, which edits it in place.
	 */
	private static AccountList accountList;
	private static Account currentAccount;
	private static BillingConfiguration configuration;

	// 最大保存数
	private static final int SAVE_MAX = Integer.MAX_VALUE;

	/**
	 * 从本地配置加载帐号列表和当前帐号
	 * 
	 * @param context
	 */
	public static void initAccountManager(Context context) {
		configuration = new BillingConfiguration(context);
		String savedAccounts = configuration.getAccount();

		// 初始化帐号列表
		accountList = new AccountList();
		// A decrypt or parse failure is swallowed, leaving an empty list rather than failing
		// initialization.
		try {
			if (!TextUtils.isEmpty(savedAccounts)) {
				accountList = new AccountList(AccountAes.decrypt(savedAccounts));
			}
		} catch (Exception e) {
		}

		// 初始化当前帐号
		try {
			// If decoding fails, currentAccount keeps its previous value, which is null on a first
			// initialization.
			String currentAccounts = configuration.getCurrentAccount();
			if (!TextUtils.isEmpty(currentAccounts)) {
				currentAccount = new Account(AccountAes.decrypt(currentAccounts));
				LogUtil.e("@Snail---", "initAccountManager:" + currentAccount.toDebug());
			}
		} catch (Exception e) {
		}

		// 兼容旧的帐号类型值
		for (Account account : accountList.getAll()) {
			// Legacy type values are rewritten in memory only; the converted types reach storage
			// the next time the list is saved.
			update(account);
		}
		if (currentAccount != null) {
			update(currentAccount);
		}

	}

	/**
	 * Maps "0" to "type.common" and "1" to "type.random"; any other type is left as is.
	 */
	private static void update(Account account) {
		if (account.getType().equals("0")) {
			account.setType("type.common");
		} else if (account.getType().equals("1")) {
			account.setType("type.random");
		}
	}

	public static Account getCurrentAccount() {
		if (currentAccount != null) {
			LogUtil.e("@Snail---", "getCurrentAccount:" + currentAccount.toDebug());
		}
		return currentAccount;
	}

	/**
	 * The account is encrypted and written to storage at once, independently of the account list.
	 */
	public static void setCurrentAccount(Account account) {
		currentAccount = account;

		// save
		String currentAccounts = AccountAes.encrypt(currentAccount.toString());
		configuration.setCurrentAccount(currentAccounts);
		LogUtil.e("@Snail---", "setCurrentAccount:" + currentAccount.toDebug());
	}

	public static void clearCurrentAccount() {
		currentAccount = null;
		// The empty string written here is what initAccountManager treats as no current account.
		configuration.setCurrentAccount("");
	}

	public static AccountList getAccountList() {
		return accountList;
	}

	/**
	 * 添加帐号
	 * 
	 * @param account
	 */
	public static void setAccount(Account account) {
		// An empty account name makes the call a no-op: the current account and the stored list
		// stay unchanged.
		if (TextUtils.isEmpty(account.account)) {
			return; // 无效帐号
		}

		AccountList savedAccountList = getAccountList();
		AccountList newAccountList = new AccountList();

		Account savedAccount = null; // 已保存的同一帐号

		// Entries with the same aid are dropped, and the last one is remembered for its type.
		// Example: with [A(aid 1), B(aid 2)], adding B'(aid 2) gives [B', A].
		for (Account acc : savedAccountList.getAll()) {
			if (acc.getAid() != account.getAid()) {
				newAccountList.add(acc);
			} else {
				savedAccount = acc;
			}
		}

		// 帐号类型为空时, 沿用已保存帐号的类型, 否则为普通帐号
		if (account.getType().length() == 0) {
			if (savedAccount != null) {
				account.setType(savedAccount.getType());
			} else {
				account.setType("type.common");
			}
		}
		LogUtil.e("@Snail---", "setAccount:" + account.toDebug());
		// The current account is persisted before the list, so both point at the newly added
		// account.
		setCurrentAccount(account);
		newAccountList.addFirst(account);

		// 最大保存数
		if (newAccountList.length() >= SAVE_MAX) {
			// Scans from the end and removes the last non-random account, so the auto-registered
			// account is never the one trimmed.
			for (int i = newAccountList.length() - 1; i >= 0; i--) {
				Account acc = newAccountList.getAll().get(i);
				if (!acc.getType().equals("type.random")) {
					newAccountList.remove(acc);
					break;
				}
			}
		}

		accountList = newAccountList;

		// save to file
		saveAll(newAccountList);
	}

	/**
	 * 获取自动注册帐号
	 * 
	 * @return
	 */
	public static Account getRandomAccount() {
		AccountList accounts = getAccountList();
		// Returns the first random account in the list, which is the most recently set one because
		// setRandomAccount puts it at the front.
		for (Account randAccount : accounts.getAll()) {
			if (randAccount.getType().equals("type.random")) {
				LogUtil.e("@Snail---", "getRandomAccount:" + randAccount.toDebug());
				return randAccount;
			}
		}
		return null;
	}

	/**
	 * 设置自动注册帐号为当前帐号并置顶, 列表中原有的自动注册帐号将被移除
	 * 
	 * @param account
	 */
	public static void setRandomAccount(Account account) {
		// The type is overwritten regardless of what the caller set, before the account becomes
		// current.
		account.setType("type.random");
		LogUtil.e("@Snail---", "setRandomAccount:" + account.toDebug());
		setCurrentAccount(account);

		AccountList savedAccountList = getAccountList();
		AccountList newAccountList = new AccountList();

		// Every existing random account is dropped, keeping the others in their order, so at most
		// one random account remains.
		for (Account acc : savedAccountList.getAll()) {
			if (!acc.getType().equals("type.random")) {
				newAccountList.add(acc);
			}
		}

		// 置顶
		newAccountList.addFirst(account);

		// 最大保存数
		if (newAccountList.length() >= SAVE_MAX) {
			for (int i = newAccountList.length() - 1; i >= 0; i--) {
				Account acc = newAccountList.getAll().get(i);
				if (!acc.getType().equals("type.random")) {
					newAccountList.remove(acc);
					break;
				}
			}
		}
		accountList = newAccountList;

		// save to file
		saveAll(newAccountList);
	}

	/**
	 * 用传入的帐号替换列表中的第一个帐号
	 * 
	 * @param account
	 */
	public static void setBindAccount(Account account) {
		// Replaces whatever account is first, without checking whether it matches the account
		// being bound.
		account.setType("type.common");

		setCurrentAccount(account);// 设置当前使用的帐号

		AccountList accountList = getAccountList();
		accountList.removeFirst();
		accountList.addFirst(account);
		AccountManager.accountList = accountList;

		// save to file
		saveAll(accountList);
	}

	public static void removeAccount(Account account) {
		AccountList savedAccountList = getAccountList();
		AccountList newAccountList = new AccountList();
		for (Account acc : savedAccountList.getAll()) {
			// Matches on the account name, case-insensitively, rather than on aid, and removes
			// every match. The current account is left unchanged.
			if (!acc.getAccount().equalsIgnoreCase(account.getAccount())) {
				newAccountList.add(acc);
			}
		}
		accountList = newAccountList;
		// save to file
		saveAll(newAccountList);
	}

	private static void saveAll(AccountList list) {
		// The whole list is serialized and encrypted in one string, replacing the stored value.
		String enc = AccountAes.encrypt(list.toString());
		configuration.setAccount(enc);
	}

	public static void clearAccounts(Context context) {
		// This may run before initAccountManager, so the configuration is created on demand. The
		// in-memory account list is cleared with the stored one.
		if (configuration == null) {
			configuration = new BillingConfiguration(context);
		}
		accountList = new AccountList();
		configuration.setAccount("");
		// The stored current account is cleared too, through the same empty-string convention.
		clearCurrentAccount();
	}

}
