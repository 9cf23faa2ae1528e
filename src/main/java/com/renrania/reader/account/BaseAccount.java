/*
 * Holds an account as a map of named features whose values are Strings, Booleans or Integers, and
 * turns it into JSON text and back. toString writes a fixed set of features through the typed
 * getters, and buildUp reads the same keys from such text, so AccountManager can store an account
 * and restore it later. The typed getters return a default when a key is absent and throw
 * IllegalAccessError when the stored value has another type. Login, logout, authorization and
 * encoding are fixed answers or pass-throughs in this class.
 */
package com.renrania.reader.account;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAccount implements IAccount {

    /**
     * Prefixes the messages of the errors the typed getters throw when a feature has the wrong
     * type.
     */
    private final static String TAG = BaseAccount.class.getSimpleName();
    /**
     * Returned by getAcountType; AccountManager.createAccount maps this type, like any
     * unrecognized one, back to a BaseAccount.
     */
    public final static String ACCOUNT_TYPE_BASE_ACCOUNT = "ACCOUNT_TYPE_BASE_ACCOUNT";
    // 相关常量
    public static final String FEATURE_OPEN_UID = "feature_open_uid";
    public static final String FEATURE_OPEN_ACCESS_TOKEN = "feature_open_access_token";
    public static final String FEATURE_OPEN_REFRESH_TOKEN = "feature_open_refresh_token";
    public static final String FEATURE_OPEN_EXPIRE_TIME = "feature_open_expire_time";
    public static final String FEATURE_CMCC_LOGIN = "feature_cmcc_login";

    public static final String FEATURE_AGE = "feature_age";
    public static final String FEATURE_BIRTHDAY = "feature_birthday";
    public static final String FEATURE_CAN_CONVERT = "feature_can_convert";
    public static final String FEATURE_EMAIL = "feature_email";
    public static final String FEATURE_EXPERIENCE = "feature_experience";
    public static final String FEATURE_FACE_URL = "feature_face_url";
    public static final String FEATURE_INTEREST = "feature_interest";
    public static final String FEATURE_IS_ZHENGQI_USER = "feature_is_zhengqi_user";
    public static final String FEATURE_LEVEL = "feature_level";
    public static final String FEATURE_MOBILE = "feature_mobile";
    public static final String FEATURE_NEXT_LEVEL = "feature_next_level";
    public static final String FEATURE_NICK_NAME = "feature_nick_name";
    public static final String FEATURE_OVER_DUE_READ_POINT = "feature_overdue_Read_Point";
    public static final String FEATURE_PHONE_NUM = "feature_phone_num";
    public static final String FEATURE_READ_POINT = "feature_read_point";
    public static final String FEATURE_SCORE = "feature_score";
    public static final String FEATURE_SEX = "feature_sex";
    public static final String FEATURE_TICKET_SUM = "feature_ticket_sum";
    public static final String FEATURE_USER_ID = "feature_user_id";
    public static final String FEATURE_PHONE_VERIFIED = "feature_phone_verified";

    public static final String FEATURE_ACCOUNT = "feature_account";
    public static final String FEATURE_MERGE = "feature_merge";
    public static final String FEATURE_PSW = "feature_psw";
    public static final String FEATURE_BALANCE = "feature_balance";
    
    // 用户状态是否是有效的
    public static final String FEATURE_VALID = "feature_valid";
	public static final String FEATURE_VIP_LEVEL = "feature_vip_level";

	// 登录时间, buildUp时为空则取当前时间
	public static final String FEATURE_LOGIN_TIME = "feature_login_time";
	
	/**
	 * buildUp and toString in this class read and write neither these two keys nor the merge,
	 * overdue read point, ticket sum and phone verified keys, so values set under them are not
	 * kept when an account is saved through toString and restored by buildUp.
	 */
	public static final String FEATURE_VIP_DAYS = "feature_vip_days";
	public static final String FEATURE_VIP_AUTO_RENEWAL = "feature_vip_auto_renewal";
	
	
    /**
     * Maps feature key to value; a null value behaves like an absent key in every getter, since
     * HashMap.get returns null for both.
     */
    protected HashMap<String, Object> mFeatures;

    public BaseAccount() {
        this(new HashMap<String, Object>());
    }

    public BaseAccount(HashMap<String, Object> features) {
        // The caller's map is copied, so later changes to it do not reach this account; init then
        // overwrites any CMCC login, valid or login time entries it carried.
        mFeatures = new HashMap<String, Object>(features);
        init();
    }

    /**
     * Fills features from JSON text produced by toString and returns whether it was usable.
     * Nothing is changed when the text is empty, cannot be parsed or lacks a non-empty user id, so
     * a failed call leaves the previous features intact.
     */
    @Override
    public boolean buildUp(String account) {
        boolean valid = true;
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        try {
            JSONObject prop = new JSONObject(account);
            if(TextUtils.isEmpty(prop.optString(FEATURE_USER_ID))){
            	valid = false;
            }else{
            	
            	// 设置用户ID相关的信息
            	this.setFeature(FEATURE_OPEN_UID, prop.optString(FEATURE_OPEN_UID));
            	this.setFeature(FEATURE_OPEN_ACCESS_TOKEN, prop.optString(FEATURE_OPEN_ACCESS_TOKEN));
            	this.setFeature(FEATURE_OPEN_REFRESH_TOKEN, prop.optString(FEATURE_OPEN_REFRESH_TOKEN));
            	this.setFeature(FEATURE_OPEN_EXPIRE_TIME, prop.optString(FEATURE_OPEN_EXPIRE_TIME));
            	// Missing booleans read as false and missing strings as "", while optString turns
            	// a value of another JSON type into its text.
            	this.setFeature(FEATURE_CMCC_LOGIN, prop.optBoolean(FEATURE_CMCC_LOGIN));
            	
            	
            	this.setFeature(FEATURE_USER_ID, prop.optString(FEATURE_USER_ID));
            	// 记录用户账号状态
            	this.setFeature(FEATURE_VALID, prop.optBoolean(FEATURE_VALID, true));
            	
            	// Kept as a decimal millisecond string so getLongFeature can parse it back.
            	String loginTimeStr = prop.optString(FEATURE_LOGIN_TIME);
            	if(TextUtils.isEmpty(loginTimeStr)){
            		loginTimeStr = String.valueOf(System.currentTimeMillis());
            	}
            	this.setFeature(FEATURE_LOGIN_TIME, loginTimeStr);
            	
            	
            	// 保存用户信息
            	this.setFeature(FEATURE_AGE, prop.optString(FEATURE_AGE));
            	this.setFeature(FEATURE_BIRTHDAY, prop.optString(FEATURE_BIRTHDAY));
            	this.setFeature(FEATURE_CAN_CONVERT, prop.optString(FEATURE_CAN_CONVERT));
            	this.setFeature(FEATURE_EMAIL, prop.optString(FEATURE_EMAIL));
            	// optInt yields 0 when the key is missing and converts a numeric string such as
            	// "5" to 5. The result is stored as an Integer, which getIntFeature requires.
            	this.setFeature(FEATURE_EXPERIENCE, prop.optInt(FEATURE_EXPERIENCE));
            	this.setFeature(FEATURE_FACE_URL, prop.optString(FEATURE_FACE_URL));
            	this.setFeature(FEATURE_INTEREST, prop.optString(FEATURE_INTEREST));
            	this.setFeature(FEATURE_IS_ZHENGQI_USER, prop.optBoolean(FEATURE_IS_ZHENGQI_USER));
            	this.setFeature(FEATURE_LEVEL, prop.optString(FEATURE_LEVEL));
            	this.setFeature(FEATURE_MOBILE, prop.optString(FEATURE_MOBILE));
            	this.setFeature(FEATURE_NEXT_LEVEL, prop.optString(FEATURE_NEXT_LEVEL));
            	this.setFeature(FEATURE_NICK_NAME, prop.optString(FEATURE_NICK_NAME));
            	this.setFeature(FEATURE_PHONE_NUM, prop.optString(FEATURE_PHONE_NUM));
            	this.setFeature(FEATURE_READ_POINT, prop.optString(FEATURE_READ_POINT));
            	this.setFeature(FEATURE_SCORE, prop.optString(FEATURE_SCORE));
            	this.setFeature(FEATURE_SEX, prop.optString(FEATURE_SEX));
            	this.setFeature(FEATURE_VIP_LEVEL, prop.optInt(FEATURE_VIP_LEVEL));
            	
            	// 账户、密码、余额信息
            	this.setFeature(FEATURE_ACCOUNT, prop.optString(FEATURE_ACCOUNT));
            	this.setFeature(FEATURE_PSW, prop.optString(FEATURE_PSW));
            	this.setFeature(FEATURE_BALANCE, prop.optString(FEATURE_BALANCE));
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, since the opt getters do not, so no
            // feature has been set yet.
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }

    /**
     * Always grants authorization in this class.
     */
    @Override
    public boolean checkAuthorization(Context context) {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#decode(java.lang.String)
     */
    @Override
    public String decode(String content) {
        // Identity transform; encode below likewise returns its input unchanged.
        return content;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#encode(java.lang.String)
     */
    @Override
    public String encode(String content) {
        return content;
    }

    /**
     * Fetches nothing in this class and reports failure, as login does.
     */
    @Override
    public boolean getAccountInfo(Context context) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getAcountType()
     */
    @Override
    public String getAcountType() {
        return ACCOUNT_TYPE_BASE_ACCOUNT;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getBooleanFeature(java.lang.String)
     */
    @Override
    public boolean getBooleanFeature(String key) {
        // An absent key is not only reported as false: false is also stored under it, so later
        // reads and toString see a Boolean.
        Object data = getFeature(key);
        boolean bool = false;
        if (data != null) {
            if (data instanceof Boolean) {
                bool = (Boolean) data;
            } else {
                // IllegalAccessError is an Error, so catch blocks for Exception, including the one
                // in getLongFeature, do not stop it.
                throw new IllegalAccessError(String.format(TAG + ": The feature %s type is not Boolean!", key));
            }
        } else {
            setFeature(key, bool);
        }
        return bool;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getFeature(java.lang.String)
     */
    @Override
    public Object getFeature(String key) {
        return mFeatures.get(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getIntFeature(java.lang.String)
     */
    @Override
    public int getIntFeature(String key) {
        Object data = getFeature(key);
        // Absent keys give -1, and unlike getBooleanFeature nothing is stored.
        int temp = -1;
        if (data != null) {
            if (data instanceof Integer) {
                temp = (Integer) data;
            } else {
                throw new IllegalAccessError(String.format(TAG + ": The feature %s type is not Integer!", key));
            }
        }
        return temp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getLongFeature(java.lang.String)
     */
    @Override
    public long getLongFeature(String key) {
        long temp = -1;
        try {
            // Parses the string feature, so "1500" gives 1500. An absent or empty value, or other
            // non-numeric text, makes Long.valueOf throw NumberFormatException, which is caught,
            // and -1 is returned.
            temp = Long.valueOf(getStringFeature(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getStringFeature(java.lang.String)
     */
    @Override
    public String getStringFeature(String key) {
        Object data = getFeature(key);
        // Absent keys give "" and nothing is stored.
        String temp = "";
        if (data != null) {
            if (data instanceof String) {
                temp = (String) data;
            } else {
                throw new IllegalAccessError(String.format(TAG + ": The feature %s type is not String!", key));
            }
        }
        return temp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renrania.reader.account.IAccount#getUserID()
     */
    @Override
    public String getUserID() {
        // Returns "" when no user id has been set.
        return this.getStringFeature(FEATURE_USER_ID);
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own field initializers.
     * The login time defaults to now, and buildUp replaces it when the text carries one.
     */
    protected void init() {
        setFeature(FEATURE_CMCC_LOGIN, false);
        setFeature(FEATURE_VALID, true);
        setFeature(FEATURE_LOGIN_TIME, String.valueOf(System.currentTimeMillis()));

    }

    /**
     * Reads the Boolean flag that init sets to true, so it stays true unless buildUp or setFeature
     * changes it; a non-Boolean stored there makes it throw.
     */
    @Override
    public boolean isValid() {
        return this.getBooleanFeature(BaseAccount.FEATURE_VALID);
    }

    @Override
    public boolean login(Context context) {
        return false;
    }

    @Override
    public void logout(Context context) {

    }

    /**
     * Copies each entry through setFeature, so entries with a null or empty key are skipped and
     * existing values are overwritten; a null map does nothing.
     */
    @Override
    public void modifyFeature(HashMap<String, Object> features) {
        if (features != null) {
            Iterator<String> iterator = features.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                setFeature(key, features.get(key));
            }
        }
    }

    @Override
    public void onActivited(Context context) {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public boolean setFeature(String key, Object data) {
        boolean valid = true;
        // A null or empty key is rejected with false; any value, including null or a type the
        // typed getters refuse, is stored as given.
        if (TextUtils.isEmpty(key)) {
            valid = false;
        } else {
            mFeatures.put(key, data);
        }
        return valid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Writes the same keys buildUp reads, using the typed getters, so a feature stored with
        // the wrong type makes toString throw IllegalAccessError.
        JSONObject obj = new JSONObject();
        try {
        	// 记录用户ID需要的信息
        	obj.put(FEATURE_OPEN_UID, this.getStringFeature(FEATURE_OPEN_UID));
        	obj.put(FEATURE_OPEN_ACCESS_TOKEN, this.getStringFeature(FEATURE_OPEN_ACCESS_TOKEN));
        	obj.put(FEATURE_OPEN_REFRESH_TOKEN, this.getStringFeature(FEATURE_OPEN_REFRESH_TOKEN));
        	obj.put(FEATURE_OPEN_EXPIRE_TIME, this.getStringFeature(FEATURE_OPEN_EXPIRE_TIME));
        	// getBooleanFeature stores false for absent flags, so serializing also adds them to
        	// mFeatures.
        	obj.put(FEATURE_CMCC_LOGIN, this.getBooleanFeature(FEATURE_CMCC_LOGIN));
        	obj.put(FEATURE_USER_ID, this.getStringFeature(FEATURE_USER_ID));
        	
        	obj.put(FEATURE_VALID, this.getBooleanFeature(FEATURE_VALID));
        	
        	// An empty login time is written as the current time, but mFeatures keeps the empty
        	// value.
        	String loginTimeStr = this.getStringFeature(FEATURE_LOGIN_TIME);
        	if(TextUtils.isEmpty(loginTimeStr)){
        		loginTimeStr = String.valueOf(System.currentTimeMillis());
        	}
        	obj.put(FEATURE_LOGIN_TIME, loginTimeStr);
        	
        	// 保存用户信息
        	obj.put(FEATURE_AGE, this.getStringFeature(FEATURE_AGE));
        	obj.put(FEATURE_BIRTHDAY, this.getStringFeature(FEATURE_BIRTHDAY));
        	obj.put(FEATURE_CAN_CONVERT, this.getStringFeature(FEATURE_CAN_CONVERT));
        	obj.put(FEATURE_EMAIL, this.getStringFeature(FEATURE_EMAIL));
        	// A never-set int is written as -1, and buildUp reads -1 back, whereas a key missing
        	// from the text would give 0.
        	obj.put(FEATURE_EXPERIENCE, this.getIntFeature(FEATURE_EXPERIENCE));
        	obj.put(FEATURE_FACE_URL, this.getStringFeature(FEATURE_FACE_URL));
        	obj.put(FEATURE_INTEREST, this.getStringFeature(FEATURE_INTEREST));
        	obj.put(FEATURE_IS_ZHENGQI_USER, this.getBooleanFeature(FEATURE_IS_ZHENGQI_USER));
        	obj.put(FEATURE_LEVEL, this.getStringFeature(FEATURE_LEVEL));
        	obj.put(FEATURE_MOBILE, this.getStringFeature(FEATURE_MOBILE));
        	obj.put(FEATURE_NEXT_LEVEL, this.getStringFeature(FEATURE_NEXT_LEVEL));
        	obj.put(FEATURE_NICK_NAME, this.getStringFeature(FEATURE_NICK_NAME));
        	obj.put(FEATURE_PHONE_NUM, this.getStringFeature(FEATURE_PHONE_NUM));
        	obj.put(FEATURE_READ_POINT, this.getStringFeature(FEATURE_READ_POINT));
        	obj.put(FEATURE_SCORE, this.getStringFeature(FEATURE_SCORE));
        	obj.put(FEATURE_SEX, this.getStringFeature(FEATURE_SEX));
        	obj.put(FEATURE_VIP_LEVEL, this.getIntFeature(FEATURE_VIP_LEVEL));
        	
        	// 账户、密码、余额信息
        	obj.put(FEATURE_ACCOUNT, this.getStringFeature(FEATURE_ACCOUNT));
        	obj.put(FEATURE_PSW, this.getStringFeature(FEATURE_PSW));
        	obj.put(FEATURE_BALANCE, this.getStringFeature(FEATURE_BALANCE));
        	
        } catch (JSONException e) {
            // A JSONException yields "" rather than partial text, and buildUp rejects "", so such
            // an account cannot be restored.
            e.printStackTrace();
            return "";
        }
        return obj.toString();
    }

}
