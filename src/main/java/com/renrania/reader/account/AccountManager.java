/*
 * Keeps one process-wide record of the signed-in account in a private SharedPreferences file and
 * tells registered listeners when it changes. On first use it restores the active account. A
 * pointer entry holds a JSON string of user id and type, and that same string is the key under
 * which the account's serialized text is kept. saveToLocal writes both entries and calls
 * onGetAccountInfo; logout drops the pointer and calls onLogout.
 */
package com.renrania.reader.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    public interface AccountEventListener {
        public void onGetAccountInfo(IAccount account);

        public void onLogout(IAccount account);
    }

    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_TYPE = "type";
    /**
     * Holds the JSON pointer string, such as an object with account "42" and type ACCOUNT_TYPE_QQ,
     * whose text is itself the key of that account's data.
     */
    private static final String TAG_ACTIVE_ACCOUNT = "active_account";

    private static AccountManager sInstance = null;

    private static final String PREFERENCES_NAME = "AccountDB";

    private SharedPreferences mPrefs;

    private IAccount mActiveAccount;

    private ArrayList<AccountEventListener> mListeners = new ArrayList<AccountManager.AccountEventListener>();

    private AccountManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        loadAccountFromLocal();
    }

    /**
     * Only the first call's context opens the preferences; later contexts are ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null)
                    sInstance = new AccountManager(context);
            }
        }
        return sInstance;
    }

    private void loadAccountFromLocal() {
        String key = mPrefs.getString(TAG_ACTIVE_ACCOUNT, null);
        if (key != null) {
            try {
                JSONObject obj = new JSONObject(key);
                // createAccount never returns null, so an unrecognized type is restored as a plain
                // BaseAccount.
                IAccount account = createAccount(obj.getString(TAG_TYPE));
                if (account != null) {
                	// A missing data entry gives null, which buildUp rejects, leaving no active
                	// account.
                	String data = mPrefs.getString(key, null);
                	// 如果失败这里必须将account build之后进行判断，不然无法重置账号信息
                	if(account.buildUp(data)){
                		mActiveAccount = account;
                	}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adding a listener twice has no effect, and callbacks run in registration order.
     */
    public void addAccountEventListener(AccountEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Unrecognized types, and null, fall back to BaseAccount.
     */
    public IAccount createAccount(String accountType) {
        IAccount account = null;
        if ("ACCOUNT_TYPE_PHONE".equals(accountType))
            account = new PhoneAccount();
        else if ("ACCOUNT_TYPE_WEIBO".equals(accountType))
            account = new WeiboAccount();
        else if("ACCOUNT_TYPE_QQ".equals(accountType))
        	account = new QqAccount();
        else if("ACCOUNT_TYPE_WEIXIN".equals(accountType))
        	account = new WeixinAccount();
        else
        	account = new BaseAccount();
        return account;
    }

    public IAccount getActiveAccount() {
        return mActiveAccount;
    }

    
    public int getActiveAccountType(){
    	int type = 0;
    	IAccount acount = getActiveAccount();
    	if(acount != null){
    		acount.getAcountType();
    	}
    	return type;
    }
    
    public void logout() {
    	SharedPreferences.Editor edit = mPrefs.edit();
		// A null value removes the pointer, but the account data stored under the old pointer
		// string stays in the file.
		edit.putString(TAG_ACTIVE_ACCOUNT, null);
		edit.commit();
		IAccount oldAccount = mActiveAccount;
		mActiveAccount = null;
		// Iterating over a copy lets a listener remove itself during the callback without a
		// ConcurrentModificationException.
		for (AccountEventListener listener : new ArrayList<AccountEventListener>(mListeners)) {
			listener.onLogout(oldAccount);
		}
		
    }
    
    public void removeAccountEventListener(AccountEventListener listener) {
        mListeners.remove(listener);
    }

    public boolean saveToLocal(IAccount account) {
    	if(account == null){
    		return false;
    	}
        try {
            JSONObject obj = new JSONObject();
            obj.put(TAG_ACCOUNT, account.getUserID());
            obj.put(TAG_TYPE, account.getAcountType());
            SharedPreferences.Editor edit = mPrefs.edit();
            // Both entries are committed together before mActiveAccount changes and listeners are
            // told.
            edit.putString(obj.toString(), account.toString());
            edit.putString(TAG_ACTIVE_ACCOUNT, obj.toString());
            edit.commit();
            mActiveAccount = account;
            for (AccountEventListener listener : new ArrayList<AccountEventListener>(mListeners)) {
                listener.onGetAccountInfo(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
