/*
 * Persists reading settings, account and device identifiers, one-time tip flags, catalog
 * timestamps and social-login values as key/value pairs in one private SharedPreferences file,
 * reached through a single lazily created instance. Most public accessors are one-line calls into
 * a small set of private helpers that read with a default, or open a fresh Editor, write one key
 * and commit synchronously, turning the commit result into 1/0 or true/false. Booleans are not
 * stored as platform booleans but as ints, where 0 means true and -1 means false, so a key has to
 * be read and written through the boolean helpers consistently. A few keys are built at call time
 * from a caller's tag, account or user id, sometimes with a fixed suffix, and share one namespace
 * with the fixed keys.
 */
package com.renrania.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.text.TextUtils;
import com.renrania.reader.codelib.utils.FileUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds one preference handle for the whole process; the constructor is private, so getInstance is
 * the only way to obtain an instance.
 */
public class PreferencesUtil {

	/**
	 * SharedPreferences模块名称
	 */
	private static final String PREFS_MODULE_INFO = "info_prefs";

	/**
	 * Values for the start view setting; getStartView falls back to 0, which equals
	 * START_VIEW_CITY, when nothing has been stored.
	 */
	public static final int START_VIEW_CITY = 0;

	public static final int START_VIEW_BOOKSHEFT = 1;

	/**
	 * Bookshelf display modes; getBookShelfType returns BOOK_SHELF_SHOW_TYPE_shelf until
	 * setBookShelfType writes another value.
	 */
	public static final int BOOK_SHELF_SHOW_TYPE_shelf = 0;

	public static final int BOOK_SHELF_SHOW_TYPE_list = 1;

	/**
	 * 付费方式：话费支付
	 */
	public static final int PAY_MOBILE_FEE = 0;

	/**
	 * 付费方式：阅读点支付
	 */
	public static final int PAY_READ_POINT = 1;

	/**
	 * Read default for getMagazineReadTextSize; the getter returns it as is, and nothing here
	 * checks it or the stored size against a range.
	 */
	public static final int DEFAULT_FONT_POSITION = 8;

	/**
	 * Public key names; the entries they name hold ints written by putBoolean (0 for true, -1 for
	 * false), not platform booleans.
	 */
	public static final String TAG_CONNECT_STATUS = "connect_status";

	public static final String TAG_CTWAP_LOGIN = "ctwap_login";

	private static final String TAG_CONNET_TYPE = "connet_type";

	/**
	 * Despite the TAG prefix this is a default value, not a key: getSignedin returns it when
	 * nothing is stored under the caller's tag.
	 */
	private static final String TAG_DEFAULT_SIGNEDIN = "2012";

	private static final String TAG_APP_AD_TYPE = "app_ad_type";

	private static final String TAG_APP_EXIT_STATE = "tag_app_exit_state";

	private static final String TAG_PAY_ACCOUNT = "tag_pay_account";

	private static final String TAG_PAY_WAY = "tag_pay_way";

	private static final String TAG_PAY_MONEY = "tag_pay_money";

	private static final String TAG_REG_CODE = "regCode";

	private static final String TAG_USER_ID = "user_id";

	private static final String TAG_USER_ID_IMSI = "user_id_imsi";

	/**
	 * 上一个用户的Id
	 */
	private static final String TAG_LAST_USER_ID = "last_user_id";

	private static final String TAG_CLIENT_ID = "client_Id";

	private static final String TAG_GUEST_ID = "guestId";

	private static final String TAG_PHONE_NUMBER = "phone_number";

	private static final String TAG_PHONE_NUMBER_IMSI = "phone_number_imsi";

	private static final String TAG_SDCARD_ID = "sdcard_id";

	private static final String TAG_PHONE_DEVICE_ID = "phone_device_id";

	private static final String TAG_IMSI_LAST_LOGIN = "imsi_last_login";

	private static final String TAG_IS_SMS_BUY_ENABLED = "isSmsBuyEnabled";

	private static final String TAG_IS_VOICE_LOGIN = "isVoiceLogin";

	private static final String TAG_SHOW_HELP = "show_help";

	private static final String TAG_START_VIEW = "start_view";

	private static final String TAG_ANIM_TYPE = "anim_type";

	private static final String TAG_SYS_MSG = "sysmsg";

	private static final String TAG_CHUBAN_UPDATETIME = "chuban_updatetime";

	private static final String TAG_MANHUA_UPDATETIME = "manhua_updatetime";

	private static final String TAG_ZAZHI_UPDATETIME = "zazhi_updatetime";

	private static final String TAG_FAXIAN_UPDATETIME = "faxian_updatetime";

	private static final String TAG_YUANCHUANG_UPDATETIME = "yuanchuang_updatetime";

	private static final String TAG_TINGSHU_UPDATETIME = "tingshu_updatetime";

	private static final String TAG_IS_CHUBAN_HOT = "chuban_hot";

	private static final String TAG_IS_MANHUA_HOT = "manhua_hot";

	private static final String TAG_IS_ZAZHI_HOT = "zazhi_hot";

	private static final String TAG_IS_FAXIAN_HOT = "faxian_hot";

	private static final String TAG_IS_YUANCHENG_HOT = "yuancheng_hot";

	private static final String TAG_IS_TINGSHU_HOT = "tingshu_hot";

	private static final String TAG_NET_SITE_WEB = "net_site_web";

	private static final String TAG_NET_SITE_READ = "net_site_read";

	private static final String TAG_NET_SITE_VOICE = "net_site_voice";

	private static final String TAG_SELF_DEFIND_SITE_WEB = "self_defind_site_web";

	private static final String TAG_SELF_DEFIND_SITE_READ = "self_defind_site_read";

	private static final String TAG_SELF_DEFIND_SITE_VOICE = "self_defind_site_voice";

	private static final String TAG_PSW_IMSI = "psw_imsi";

	private static final String TAG_PSW = "psw";

	private static final String TAG_BIND_ACCOUNT_SUCCESS = "bind_account_success";

	private static final String TAG_CAN_AUTO_BUY = "serial_can_auto_buy";

	private static final String TAG_AUTO_DOWNLOAD_NEXT = "tag_auto_download_next";

	private static final String TAG_BUY_AND_DOWNLOAD = "buy_and_download";

	/**
	 * Flag key read by hadNewsNewTip; only setNewsNewHadTip writes it, and only with true, so once
	 * set it stays set.
	 */
	public static final String TAG_NEWS_NEW_TIP = "tag_news_new_tip";

	/**
	 * Holds the millisecond time recorded by the first hadNewsNewTip call; 0, the read default,
	 * means no time has been recorded yet.
	 */
	public static final String TAG_NEWS_NEW_TIME_TIP = "tag_news_new_time_tip";

	private static final String TAG_NEWS_USER_ID = "news_uid";

	private static final String TAG_CHANNEL_FETCHED_DAY = "TAG_LAST_SET_TAB";

	private static final String TAG_NEED_SHOW_UNI_PAY_TIP = "tag_need_show_uni_pay_tip";

	private static final String TAG_NEED_SHOW_SHENZHOU_PAY_TIP = "tag_need_show_shenzhou_pay_tip";

	private static final String TAG_NEED_SHOW_TELECOM_POINT_TO_READTICKET_POINT_TIP = "tag_need_show_telecom_point_to_readticket_point_tip";

	private static final String TAG_RECHARGE_NEW_FUNCTION_NUM = "tag_recharge_new_function_num";

	private static final String SHOW_UPDATE_TIME = "show_update_time";

	private static final String SHOW_UPDATE_AGAIN = "show_update_again";

	private static final String SHOW_UPDATE_DATE = "show_update_date";

	private static final String TAG_V4_0_AWARD_MARK = "TAG_V4_0_AWARD_MARK";

	private static final String TAG_IS_CREATE_SHORTCUT = "is_create_shortcut";

	private static final String TAG_DEFAULT_PSW_COMMIT_REFRESH = "tag_default_psw_commit_refresh";

	private static final String TAG_DEFAULT_REFRESH = "tag_default_refresh";

	private static final String TAG_DEFAULT_VERITY_CODE_REFRESH = "tag_default_verity_code_refresh";

	/**
	 * Shared read default for the refresh and verification-code state getters;
	 * getRefreshState(String) widens it to the long 1.
	 */
	private static final int TAG_DEFAULT_REFRESH_STATE = 1;

	private static final String TAG_DEFAULT_REGIST_TIMES = "tag_default_regist_times";

	/**
	 * Read default for the registration, forgot-password and binding counters before any count has
	 * been written.
	 */
	private static final int TAG_DEFAULT_TIMES = 0;

	private static final String TAG_DEFAULT_FIRST_PSW_TIME = "tag_default_first_psw_time";

	private static final String TAG_DEFAULT_FORGET_PSW_COMMIT_TIMES = "tag_default_forget_psw_commit_times";

	private static final String TAG_DEFAULT_FIRST_REGIST_TIME = "tag_default_first_regist_time";

	private static final String TAG_DEFAULT_FIRST_EMAIL_BIND_TIME = "tag_default_first_email_bind_time";

	private static final String TAG_DEFAULT_FIRST_PHONENUM_BIND_TIME = "tag_default_first_phonenum_bind_time";

	private static final String TAG_DEFAULT_EMAIL_BIND_TIME = "tag_default_email_bind_time";

	private static final String TAG_DEFAULT_PHONENUM_BIND_TIME = "tag_default_phonenum_bind_time";

	private static final String TAG_HAS_REGISTER = "has_register";

	private static final String TAG_BOOK_SHELF_HAS_SHOW_TITLE = "TAG_BOOK_SHELF_HAS_SHOW_TITLE";

	private static final String TAG_BOOK_SHELF_SHOW_TYPE = "book_shelf_type";

	private static final String TAG_BIND_EMAIL = "bindemail";

	/**
	 * Default value, not a key: getUserPhoneNum returns it when no number is stored under the
	 * given user id.
	 */
	private static final String TAG_DEFAULT_USER_PHONENUM = "10000";

	private static final String TAG_BIND_PHONE_NUM = "bind_phone_num";

	private static final String TAG_HELP_TIP = "help_tip";

	private static final String TAG_HELP_BOOK_TIP = "help_book_tip";

	private static final String TAG_HELP_VOICE_TIP = "help_voice_tip";

	private static final String TAG_HELP_CHANNEL_TIP = "help_channel_tip";

	private static final String TAG_HELP_BOOK_INFP_TIP = "help_book_info_tip";

	private static final String TAG_HELP_READ_TIP = "help_read_tip";

	private static final String TAG_HELP_READ_BOOK_TIP = "help_read_book_tip";

	private static final String TAG_HELP_READ_MAGAZINE_TIP = "help_read_magazine_tip";

	private static final String TAG_HELP_READ_CARTOON_TIP = "help_read_cartoon_tip";

	private static final String TAG_HELP_USER_CENTER_TIP = "help_user_center_tip";

	private static final String TAG_READ_SELF_COLOR_TEXT = "read_self_color_text";

	private static final String TAG_READ_SELF_COLOR_BG = "read_self_color_bg";

	private static final String TAG_READ_COLOR_TEXT = "read_color_text";

	private static final String TAG_READ_COLOR_BG = "read_color_bg";

	private static final String TAG_MAGAZINE_READ_TEXT_SIZE = "magazine_read_text_size";

	private static final String TAG_MAGAZINE_READ_STYLE = "magazine_read_style";

	private static final String TAG_MAGAZINE_READ_TEXT_COLOR = "magazine_read_text_color";

	private static final String TAG_MAGAZINE_READ_BG_COLOR = "magazine_read_bg_color";

	private static final String TAG_READ_STYLE = "read_style";

	private static final String TAG_READ_TEXT_SIZE = "read_text_size";

	private static final String TAG_READ_LINE_SPACE_TYPE = "read_line_space";

	private static final String TAG_READ_TURN_PAGE_TYPE = "read_turn_page_type";

	private static final String TAG_READ_LIGHT = "read_light";

	private static final String TAG_USER_READ_STYLE = "user_read_style";

	private static final String TAG_AUTO_TYPE = "auto_type";

	private static final String TAG_AUTO_DELAYED = "auto_delayed";

	private static final String TAG_AUTO_LOGIN = "auto_login";

	private static final String TAG_AUTO_LR_DELAYED = "auto_lr_delayed";

	private static final String TAG_READ_VOLUME_CONTROL = "read_volume_control";

	private static final String TAG_VOLUME_BUT = "volume_but";

	private static final String TAG_TIMED_TYPE = "timed_type";

	private static final String TAG_TIMED_BUT = "timed_but";

	private static final String TAG_READ_SCROLL_PATTERN = "read_scroll_pattern";

	private static final String TAG_READ_SCROLL_TIME = "read_scroll_time";

	private static final String TAG_INIT = "init";

	private static final String TAG_LIGHT_WITH_SYSTEM = "tag_light_with_system";

	private static final String TAG_TIMESTAMP_AREA = "timestamp_area";

	private static final String TAG_TIMESTAMP_CARTOON = "timestamp_cartoon";

	private static final String TAG_TIMESTAMP_SERIAL = "timestamp_serial";

	private static final String TAG_TIMESTAMP_MAGAZINE = "timestamp_magazine";

	private static final String TAG_TIMESTAMP_AUDIO = "timestamp_audio";

	private static final String TAG_TIMESTAMP_BOOK = "timestamp_book";

	private static final String TAG_TIMESTAMP_FIGURE_BOOK = "timestamp_figureBook";

	/**
	 * Returned by each of the seven catalog timestamp getters when the matching catalog file is
	 * absent or no timestamp has been stored.
	 */
	private static final String TIMESTAMP_DEFAULT = "00000000000000";

	private static final String TAG_NEW_FUNCTION_UPDATE = "tag_new_function_update";

	private static final String TAG_BING_EMAIL_STATE = "tag_bing_email_state";

	private static final String TAG_STATUS_AUTO_SET_NIGHT = "tag_status_auto_set_night";

	private static final String TAG_AUTO_SET_NIGHT_TIME = "tag_auto_set_night_time";

	private static final String TAG_NEED_SHOW_AUTO_SET_NIGHT_VIEW = "tag_need_show_auto_set_night_view";

	private static final String TAG_NEED_SHOW_EXIT_READ_DIALOG = "tag_need_show_exit_read_dialog";

	private static final String TAG_LAST_CHANNEL = "TAG_LAST_CHANNELL";

	private static final String TAG_LAST_CHANNEL_TAB = "TAG_LAST_CHANNEL_TAB";

	private static final String TAG_QQ_ACCESS_TOKEN = "qq_access_token";

	private static final String TAG_QQ_OPEN_ID = "qq_open_id";

	private static final String TAG_QQ_USER_NAME = "qq_user_name";

	private static final String TAG_WEIBO_QQ_SHARE = "weibo_qq_share";

	private static final String TAG_WEIBO_QQ_TOKEN = "weibo_qq_token";

	private static final String TAG_WEIBO_QQ_TOKEN_SECRET = "weibo_qq_token_secret";

	private static final String TAG_WEIBO_QQ_USER_ID = "weibo_qq_user_id";

	private static final String TAG_WEIBO_QQ_NICK = "weibo_qq_nickname";

	private static final String TAG_RAPID_RECHARGE_TYPE = "TAG_RAPID_RECHARGE_TYPE";

	private static final String TAG_STATUS_BAR_HEIGHT = "tag_status_bar_height";

	private static final String TAG_INIT_NET_SYSTEM_BOOKMARK = "tag_init_net_system_bookmark";

	private static final String TAG_INIT_LOCAL_SYSTEM_BOOKMARK = "tag_init_local_system_bookmark";

	private static final String TAG_LONG_TIME_REMIND_DELAY_TIME = "tag_long_time_remind_delay_time";

	private static final String TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW = "tag_need_show_long_time_remind_view";

	private static final String TAG_CARTOON_PLAY_SPEED = "cartoon_play_speed";

	private static final long CARTOON_PLAY_SPEED_DEFAULT = 3000L;

	private static final String TAG_SHOW_DIALOG_REMIND_UPDATE = "tag_show_dialog_remind_update";

	private static final String TAG_SHOW_HEPL_CONTENT_TYPE_BOOK = "TAG_SHOW_HEPL_CONTENT_TYPE_BOOK";

	private static final String TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON = "TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON";

	private static final String TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE = "TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE";

	private static final String TAG_SERVICE_TERMS = "service_terms";

	private static final String TAG_SERVICE_AGREEMENT_TERMS = "service_agreement_terms";

	private static final String TAG_GIVE_GIFT_TIME = "TAG_GIVE_GIFT_TIME";

	private static final String TAG_GIVE_GIFT_NEW_COUNT = "TAG_GIVE_GIFT_NEW_COUNT";

	private static final String TAG_ACCEPT_GIFT_TIME = "TAG_ACCEPT_GIFT_TIME";

	private static final String TAG_ACCEPT_GIFT_NEW_COUNT = "TAG_ACCEPT_GIFT_NEW_COUNT";

	private static final String TAG_IMPORT_CEB_DONE = "import_ceb_done";

	private static final String TAG_NEED_SHOW_IMPORT_CEB = "tag_need_show_import_ceb";

	private static final String TAG_RANK_CHANNEL_DATA = "rank_channel_data";

	private static final String TAG_HELP_RANKING = "tag_help_ranking";

	private static final String TAG_HELP_CHANNEL = "tag_help_channel";

	private static final String TAG_HELP_BOOK_SHELF = "tag_help_book_shelf";

	private static final String TAG_HELP_BOOK_CITY = "tag_help_book_city";

	private static final String TAG_HELP_BOOK_SHELF_ITEM_ON_CLICK = "tag_help_book_shelf_item_on_click";

	private static final String TAG_HELP_USER_CENTER = "tag_help_user_center";

	private static final String TAG_SCREEN_TIME_OUT = "screen_off_timeout";

	private static final String TAG_SAVE_USER_INFO_ON_COMMENT = "tag_save_user_info_on_comment";

	private static final String TAG_SAVE_VOICE_USER_INFO_ON_COMMENT = "tag_save_voice_user_info_on_comment";

	private static final String TAG_IS_REGISTER_GUIDE = "tag_is_register_guide";

	private static final String TAG_USER_LOGIN_TYPE = "tag_user_login_type";

	private static final String TAG_IS_FIRST_FINISH_FRESHMAN = "tag_is_first_finish_freshman";

	private static final String TAG_RECOMMEND_BOOK = "tag_recommend_book";

	private static final String TAG_POINT_MESSAGE = "tag_point_message";

	private static final String TAG_TODAY_AND_READ = "tag_today_and_read";

	public static final String TAG_GRAVITY_GRID_ENABLED = "tag_gravity_grid_enabled";

	private static final String TAG_SMS_RESULT_STATE = "sms_result_state";

	private static final String TAG_WEIBO_SINA_TOKEN = "weibo_sina_token";

	private static final String TAG_WEIBO_SINA_TOKEN_SECRET = "weibo_sina_token_secret";

	private static final String TAG_WEIBO_SINA_USER_ID = "weibo_sina_user_id";

	private static final String TAG_WEIBO_SINA_NICK = "weibo_sina_nickname";

	private static final String TAG_WEIBO_SINA_SHARE = "weibo_sina_share";

	private static final String TAG_PERSON_INFO_VIEW_BG = "person_info_view_bg";

	private static final String TAG_RENREN_SHARE = "renren_share";

	// 人人网SDK配置项
	private static final String RENREN_SDK_CONFIG_PROP_ACCESS_TOKEN = "renren_sdk_config_prop_access_token";
	/**
	 * The Renren values, including the expiry and both creation times, are stored and returned as
	 * strings, so numeric values round-trip as text.
	 */
	private static final String RENREN_SDK_CONFIG_PROP_EXPIRE_SECONDS = "renren_sdk_config_prop_expire_secends";
	private static final String RENREN_SDK_CONFIG_PROP_USER_ID = "renren_sdk_config_prop_user_id";
	private static final String RENREN_SDK_CONFIG_PROP_USERNAME = "renren_sdk_config_prop_username";
	private static final String RENREN_SDK_CONFIG_PROP_SESSION_KEY = "renren_sdk_config_prop_session_key";
	private static final String RENREN_SDK_CONFIG_PROP_SESSION_SECRET = "renren_sdk_config_prop_session_secret";
	private static final String RENREN_SDK_CONFIG_PROP_SESSION_CREATE_TIME = "renren_sdk_config_prop_session_create_time";
	private static final String RENREN_SDK_CONFIG_PROP_CREATE_TIME = "renren_sdk_config_prop_create_time";

	private static final String TAG_PRE_AUTO_PAY_NETTYPE = "TAG_PRE_AUTO_PAY_NETTYPE";

	private static final String TAG_BUILT_IN_INIT = "built_in_init";

	private static final String TAG_PAY_MODE = "pay_mode";

	private static final String TAG_SETTING_BUY = "setting_buy";

	private static final String TAG_SETTING_LANGUAGE = "setting_language";

	private static final String TAG_SHAKE_STATUS = "shake_status";

	private static final String TAG_THEME = "theme";

	private static final String TAG_VOICE = "voice";

	private static final String TAG_VOICE_DOWNLOAD_TIP = "TAG_VOICE_DOWNLOAD_TIP";

	private static final String TAG_VOICE_LAST_TIMING = "TAG_VOICE_LAST_TIMING";

	private static final String TAG_VOICE_READER_INSTALL = "tts_install";

	private static final String TAG_BEAGLE_BDADDR = "beagle_bdaddr";

	private static final String TAG_BEAGLE_PID = "beagle_pid";

	/**
	 * Key under which set3DESKey stores the caller's key string and get3DESKey reads it back.
	 */
	private static final String TAG_3DES_KEY = "TAG_3DES_KEY";
	/**
	 * Application context captured by getInstance; because it is the application context, the
	 * static instance holds no reference to the activity or service that first asked for it.
	 */
	private Context context;

	/**
	 * Created on the first getInstance call and kept for the life of the process; later calls
	 * ignore their context argument.
	 */
	private static PreferencesUtil instance;

	/**
	 * Suffix, not a full key: setAccountImsiMap appends it to the account, so account "a1" is
	 * stored under "a1_TAG_ACCOUNT_IMSI_MAP".
	 */
	private static final String TAG_ACCOUNT_IMSI_MAP = "_TAG_ACCOUNT_IMSI_MAP";

	/**
	 * Suffix appended to a user id by setUserImsiMap, so user id "u9" is stored under
	 * "u9_TAG_USER_IMSI".
	 */
	private static final String TAG_USER_IMSI_MAP = "_TAG_USER_IMSI";

	private static final String SHOW_UPDATE_SKIP_COUNT = "show_update_skip_count";

	/**
	 * Read default for getShowUpdateSkipCount when no skip count has been written.
	 */
	public static final int DEFAULT_UPDATE_SKIP_COUNT = 7;

	/**
	 * Handle fetched once in the constructor and used by every read and write helper; it is
	 * package-private, so same-package code can reach it directly.
	 */
	SharedPreferences preference;

	/**
	 * 获取SharedPreferences引用
	 * 
	 * @return
	 */
	public SharedPreferences getSharedPreferences() {
		// MODE_PRIVATE keeps the file to this app; each call asks the context again instead of
		// returning the cached preference field.
		return context.getSharedPreferences(PREFS_MODULE_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Order matters: context must be assigned before getSharedPreferences runs, because that
	 * method dereferences it.
	 */
	private PreferencesUtil(Context context) {
		this.context = context;
		preference = getSharedPreferences();
	}

	/**
	 * Returns defaultValue when the key is absent; if the key holds a value of another type the
	 * platform throws ClassCastException.
	 */
	private String getString(String tag, String defaultValue) {
		return preference.getString(tag, defaultValue);
	}

	private int getInt(String tag, int defaultValue) {
		return preference.getInt(tag, defaultValue);
	}

	private long getLong(String tag, long defaultValue) {
		return preference.getLong(tag, defaultValue);
	}

	/**
	 * Each write opens its own Editor and commits synchronously; commit's true/false becomes 1 or
	 * 0, which is why callers test "> 0". A null value makes the platform editor remove the key.
	 */
	private int putString(String tag, String value) {
		Editor editor = preference.edit();
		editor.putString(tag, value);
		return editor.commit() ? 1 : 0;
	}

	/**
	 * Same pattern as putString; the int store also carries the encoded booleans and the color
	 * settings.
	 */
	private int putInt(String tag, int value) {
		Editor editor = preference.edit();
		editor.putInt(tag, value);
		return editor.commit() ? 1 : 0;
	}

	/**
	 * Same pattern for longs, used for the stored millisecond times and the cartoon play speed.
	 */
	private int putLong(String tag, long value) {
		Editor editor = preference.edit();
		editor.putLong(tag, value);
		return editor.commit() ? 1 : 0;
	}

	/**
	 * Booleans live as ints: 0 is true, -1 is false. The default is encoded the same way before
	 * the lookup, so a missing key returns defVal; any other stored int, say 5, reads as false
	 * because only 0 compares equal.
	 */
	private boolean getBoolean(String tag, boolean defVal) {
		return getInt(tag, defVal ? 0 : -1) == 0;
	}

	/**
	 * Writes the int encoding, so a key written here would throw ClassCastException if read with
	 * the platform's getBoolean.
	 */
	private int putBoolean(String tag, boolean value) {
		return putInt(tag, value ? 0 : -1);
	}

	/**
	 * Floats get their own store type; getReadLineSpaceType guards this call against a mismatched
	 * stored type.
	 */
	private float getFloat(String tag, float defaultValue) {
		return preference.getFloat(tag, defaultValue);
	}

	private int putFloat(String tag, float value) {
		Editor editor = preference.edit();
		editor.putFloat(tag, value);
		return editor.commit() ? 1 : 0;
	}

	/**
	 * The set* helpers wrap the put* helpers for callers that want true/false instead of 1/0.
	 */
	private boolean setString(String tag, String value) {
		return putString(tag, value) > 0;
	}

	private boolean setInt(String tag, int value) {
		return putInt(tag, value) > 0;
	}

	private boolean setBoolean(String tag, boolean value) {
		return putBoolean(tag, value) > 0;
	}

	/**
	 * Shorthand for a flag that reads as true while unset; the help-tip getters use it so each tip
	 * shows until explicitly turned off.
	 */
	private boolean isBoolean(String tag) {
		return getBoolean(tag, true);
	}

	/**
	 * 获取单例对象
	 * 
	 * @param context
	 * @return
	 */
	public static PreferencesUtil getInstance(Context context) {
		// Only the first call builds the instance; every later call returns it unchanged whatever
		// context is passed.
		if (instance == null) {
			// getApplicationContext is stored so the instance does not keep the caller's own
			// context alive.
			instance = new PreferencesUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Reads false until setBookShelfTitleShowState writes otherwise.
	 */
	public boolean getBookShelfTitleShowState() {
		return getBoolean(TAG_BOOK_SHELF_HAS_SHOW_TITLE, false);
	}

	/**
	 * The commit result is discarded, so a failed write is not reported to the caller.
	 */
	public void setBookShelfTitleShowState(boolean state) {
		putBoolean(TAG_BOOK_SHELF_HAS_SHOW_TITLE, state);
	}

	public String getBindEmail() {
		return getString(TAG_BIND_EMAIL, null);
	}

	/**
	 * Reads true when unset; setConnectStatus and setUnConnectStatus are the writers of this key
	 * here.
	 */
	public boolean getConnectStatus() {
		return getBoolean(TAG_CONNECT_STATUS, true);
	}

	/**
	 * Reads true when unset; written by setCtwapLogin and setUnConnectStatus.
	 */
	public boolean getCtwapLogin() {
		return getBoolean(TAG_CTWAP_LOGIN, true);
	}

	public boolean setRegCode(String regCode) {
		return putString(TAG_REG_CODE, regCode) > 0;
	}

	public String getRegCode() {
		// Returns null until setRegCode has stored a value.
		return getString(TAG_REG_CODE, null);
	}

	/**
	 * set shortcut was created
	 * 
	 * @return
	 */
	public boolean setCreateShortcut() {
		// One-way flag: no method here writes false, so after a successful commit isCreateShortcut
		// reads true from then on.
		return putBoolean(TAG_IS_CREATE_SHORTCUT, true) > 0;
	}

	/**
	 * 是否设置快捷方式过
	 * 
	 * @return
	 */
	public boolean isCreateShortcut() {
		return getBoolean(TAG_IS_CREATE_SHORTCUT, false);
	}

	public boolean setPSWCommitRefreshState(int state) {
		return putInt(TAG_DEFAULT_PSW_COMMIT_REFRESH, state) > 0;
	}

	public int getPSWCommitRefreshState() {
		// Reads TAG_DEFAULT_REFRESH_STATE, i.e. 1, when no state has been stored.
		return getInt(TAG_DEFAULT_PSW_COMMIT_REFRESH, TAG_DEFAULT_REFRESH_STATE);
	}

	public boolean setSMSResultStatus(int status) {
		return putInt(TAG_SMS_RESULT_STATE, status) > 0;
	}

	public int getSMSResultStatus() {
		// Reads 0 when no SMS result has been stored.
		return getInt(TAG_SMS_RESULT_STATE, 0);
	}

	/**
	 * Per-tag time stored as a long under "tag_default_refresh_" plus the tag, so tag "login" uses
	 * key "tag_default_refresh_login", a key distinct from the int written by
	 * setRefreshState(int).
	 */
	public boolean setRefreshState(String tag, long time) {
		return putLong(TAG_DEFAULT_REFRESH + "_" + tag, time) > 0;
	}

	public long getRefreshState(String tag) {
		// A missing per-tag entry reads as 1, the shared refresh default widened to long.
		return getLong(TAG_DEFAULT_REFRESH + "_" + tag, TAG_DEFAULT_REFRESH_STATE);
	}

	public boolean setRefreshState(int state) {
		// Global int state under the bare key; keeping it apart from the per-tag longs matters,
		// since reading one key with the other type would throw.
		return putInt(TAG_DEFAULT_REFRESH, state) > 0;
	}

	public int getRefreshState() {
		return getInt(TAG_DEFAULT_REFRESH, TAG_DEFAULT_REFRESH_STATE);
	}

	public boolean setVerityCodeRefreshState(String tag, int state) {
		// Per-tag int under "tag_default_verity_code_refresh_" plus the tag, separate from the
		// global state written by setVerityCodeRefreshState(int).
		return putInt(TAG_DEFAULT_VERITY_CODE_REFRESH + "_" + tag, state) > 0;
	}

	public int getVerityCodeRefreshState(String tag) {
		// Unset per-tag entries read as 1.
		return getInt(TAG_DEFAULT_VERITY_CODE_REFRESH + "_" + tag, TAG_DEFAULT_REFRESH_STATE);
	}

	public boolean setVerityCodeRefreshState(int state) {
		return putInt(TAG_DEFAULT_VERITY_CODE_REFRESH, state) > 0;
	}

	public int getVerityCodeRefreshState() {
		return getInt(TAG_DEFAULT_VERITY_CODE_REFRESH, TAG_DEFAULT_REFRESH_STATE);
	}

	public boolean setRegistTimes(int time) {
		return putInt(TAG_DEFAULT_REGIST_TIMES, time) > 0;
	}

	public int getRegistTimes() {
		// Reads 0 until setRegistTimes stores a count.
		return getInt(TAG_DEFAULT_REGIST_TIMES, TAG_DEFAULT_TIMES);
	}

	public boolean setFirstRegistTime(long time) {
		return putLong(TAG_DEFAULT_FIRST_REGIST_TIME, time) > 0;
	}

	public long getFirstRegistTime() {
		// An unset first registration time reads as 1, one millisecond after the epoch, rather
		// than 0.
		return getLong(TAG_DEFAULT_FIRST_REGIST_TIME, 1);
	}

	public boolean setFirstPSWTime(long time) {
		return putLong(TAG_DEFAULT_FIRST_PSW_TIME, time) > 0;
	}

	public long getFirstPSWTime() {
		// An unset first password time reads as 1 as well.
		return getLong(TAG_DEFAULT_FIRST_PSW_TIME, 1);
	}

	public boolean setForgetPSWCommitTimes(int times) {
		return putInt(TAG_DEFAULT_FORGET_PSW_COMMIT_TIMES, times) > 0;
	}

	public int getForgetPSWCommitTimes() {
		// Reads 0 until a forgot-password commit count is stored.
		return getInt(TAG_DEFAULT_FORGET_PSW_COMMIT_TIMES, TAG_DEFAULT_TIMES);
	}

	public boolean setBindEmail(String bindEmail) {
		return putString(TAG_BIND_EMAIL, bindEmail) > 0;
	}

	public boolean setBindEmailFirstTime(long time) {
		return putLong(TAG_DEFAULT_FIRST_EMAIL_BIND_TIME, time) > 0;
	}

	public long getBindEmailFirstTime() {
		// Unset reads as 1, like the other first-time values.
		return getLong(TAG_DEFAULT_FIRST_EMAIL_BIND_TIME, 1);
	}

	public boolean setBandEmailTime(int time) {
		return putInt(TAG_DEFAULT_EMAIL_BIND_TIME, time) > 0;
	}

	public int getBandEmailTime() {
		// Int counter that reads 0 until written.
		return getInt(TAG_DEFAULT_EMAIL_BIND_TIME, TAG_DEFAULT_TIMES);
	}

	public boolean setBindPhoneNum(String phoneNum) {
		return putString(TAG_BIND_PHONE_NUM, phoneNum) > 0;
	}

	public String getBindPhoneNum() {
		// Returns null until a phone number is bound here.
		return getString(TAG_BIND_PHONE_NUM, null);
	}

	public boolean setBindPhoneNumFirstTime(long time) {
		return putLong(TAG_DEFAULT_FIRST_PHONENUM_BIND_TIME, time) > 0;
	}

	public long getBindPhoneNumFirstTime() {
		// Unset reads as 1, like the other first-time values.
		return getLong(TAG_DEFAULT_FIRST_PHONENUM_BIND_TIME, 1);
	}

	public boolean setBandPhoneNumTime(int time) {
		return putInt(TAG_DEFAULT_PHONENUM_BIND_TIME, time) > 0;
	}

	public int getBandPhoneNumTime() {
		// Int counter that reads 0 until written.
		return getInt(TAG_DEFAULT_PHONENUM_BIND_TIME, TAG_DEFAULT_TIMES);
	}

	public boolean setRegister() {
		// One-way flag: no method here writes false to TAG_HAS_REGISTER.
		return putBoolean(TAG_HAS_REGISTER, true) > 0;
	}

	/**
	 * Registration only counts while a user id is stored: with a null or empty id the flag is not
	 * read at all, so clearing the id makes this false without touching TAG_HAS_REGISTER.
	 */
	public boolean hasRegister() {
		if (!TextUtils.isEmpty(getUserId()))
			return getBoolean(TAG_HAS_REGISTER, false);
		else
			return false;
	}

	/**
	 * Five separate commits joined with &&: the first failure skips the rest, so the keys can be
	 * left partly updated, and the result is true only when all five writes succeed.
	 */
	public boolean setUnConnectStatus(boolean status, boolean ctwapLogin, boolean voiceLogin, boolean smsBuyEnabled,
			String deviceId) {
		// The device id written here shares TAG_PHONE_DEVICE_ID with setPhoneDeviceId.
		return putBoolean(TAG_CONNECT_STATUS, status) > 0 && putBoolean(TAG_CTWAP_LOGIN, ctwapLogin) > 0
				&& putBoolean(TAG_IS_VOICE_LOGIN, voiceLogin) > 0 && putBoolean(TAG_IS_SMS_BUY_ENABLED, smsBuyEnabled) > 0
				&& putString(TAG_PHONE_DEVICE_ID, deviceId) > 0;
	}

	public boolean setConnectStatus(boolean status) {
		return putBoolean(TAG_CONNECT_STATUS, status) > 0;
	}

	public boolean setCtwapLogin(boolean ctwapLogin) {
		return putBoolean(TAG_CTWAP_LOGIN, ctwapLogin) > 0;
	}

	/**
	 * 设置付费时所用的账号
	 * 
	 * @param account
	 * @return
	 */
	public boolean setPayAccount(String account) {
		// Stored as given; a null account removes the key, after which getPayAccount returns its
		// empty default.
		return putString(TAG_PAY_ACCOUNT, account) > 0;
	}

	/**
	 * 获取付费时所用的账号
	 * 
	 * @return
	 */
	public String getPayAccount() {
		// Returns an empty string, not null, when no pay account is stored.
		return getString(TAG_PAY_ACCOUNT, "");
	}

	/**
	 * 设置付费方式
	 * 
	 * @param payWay
	 * @return
	 */
	public boolean setPayWay(String payWay) {
		return putString(TAG_PAY_WAY, payWay) > 0;
	}

	/**
	 * 获取付费方式
	 * 
	 * @return
	 */
	public String getPayWay() {
		// Returns an empty string, not null, when no pay way is stored.
		return getString(TAG_PAY_WAY, "");
	}

	/**
	 * 设置书籍价格
	 * 
	 * @param money
	 * @return
	 */
	public boolean setPayMoney(String money) {
		return putString(TAG_PAY_MONEY, money) > 0;
	}

	/**
	 * 获取书籍价格
	 * 
	 * @return
	 */
	public String getPayMoney() {
		// The price is kept as text and read back as an empty string when unset.
		return getString(TAG_PAY_MONEY, "");
	}

	/**
	 * 设置SMS是否可以弹出框,
	 * 
	 * @param isEnabled
	 * @return
	 */
	public boolean setSmsBuyEnabled(boolean isEnabled) {
		return putBoolean(TAG_IS_SMS_BUY_ENABLED, isEnabled) > 0;
	}

	/**
	 * 是否可以弹出SMS
	 * 
	 * @return
	 * */
	public boolean isSmsBuyEnabled() {
		// Reads false until setSmsBuyEnabled or setUnConnectStatus stores true.
		return getBoolean(TAG_IS_SMS_BUY_ENABLED, false);
	}

	public boolean setVoiceLogin(boolean isEnabled) {
		return putBoolean(TAG_IS_VOICE_LOGIN, isEnabled) > 0;
	}

	public boolean isVoiceLogin() {
		// Reads false until setVoiceLogin or setUnConnectStatus stores true.
		return getBoolean(TAG_IS_VOICE_LOGIN, false);
	}

	public boolean setUserId(String userId) {
		// hasRegister depends on this value being non-empty, so clearing it also turns
		// registration off.
		return putString(TAG_USER_ID, userId) > 0;
	}

	public String getIMSILastLogin() {
		// Returns an empty string when no last-login IMSI is stored.
		return getString(TAG_IMSI_LAST_LOGIN, "");
	}

	public boolean setIMSILastLogin(String imsiLastLogin) {
		return putString(TAG_IMSI_LAST_LOGIN, imsiLastLogin) > 0;
	}

	public String getUserId() {
		// Returns null when no user id is stored; hasRegister treats null and empty the same.
		return getString(TAG_USER_ID, null);
	}

	public boolean setUserIdIMSI(String userIdIMSI) {
		return putString(TAG_USER_ID_IMSI, userIdIMSI) > 0;
	}

	public String getUserIdIMSI() {
		// Returns null when no IMSI-linked user id is stored.
		return getString(TAG_USER_ID_IMSI, null);
	}

	public boolean setLastUserId(String lastUserId) {
		return putString(TAG_LAST_USER_ID, lastUserId) > 0;
	}

	public String getLastUserId() {
		// Returns null when no previous user id is stored.
		return getString(TAG_LAST_USER_ID, null);
	}

	public boolean setClientId(String clientId) {
		return putString(TAG_CLIENT_ID, clientId) > 0;
	}

	public String getClientId() {
		return getString(TAG_CLIENT_ID, null);
	}

	public boolean setGuestId(String guestId) {
		return putString(TAG_GUEST_ID, guestId) > 0;
	}

	public String getGuestId() {
		return getString(TAG_GUEST_ID, null);
	}

	public String getPhoneNum() {
		// Returns null when no phone number is stored under TAG_PHONE_NUMBER.
		return getString(TAG_PHONE_NUMBER, null);
	}

	public boolean setPhoneNumIMSI(String phoneNumIMSI) {
		return putString(TAG_PHONE_NUMBER_IMSI, phoneNumIMSI) > 0;
	}

	public String getPhoneNumIMSI() {
		// Returns an empty string, not null, when unset.
		return getString(TAG_PHONE_NUMBER_IMSI, "");
	}

	public boolean setSdcardID(int id) {
		// Goes through setInt, so the boolean reports commit success directly.
		return setInt(TAG_SDCARD_ID, id);
	}

	public int getSdcardID() {
		return getInt(TAG_SDCARD_ID, 0);
	}

	/**
	 * Writes through its own Editor instead of putString with the same effect, returning commit's
	 * result directly.
	 */
	public boolean setPhoneDeviceId(String deviceId) {
		Editor editor = preference.edit();
		editor.putString(TAG_PHONE_DEVICE_ID, deviceId);
		return editor.commit();
	}

	public String getPhoneDeviceId() {
		// Reads the cached preference field directly; null when no device id is stored.
		return preference.getString(TAG_PHONE_DEVICE_ID, null);
	}

	public boolean isShowedHelp() {
		// Reads false until setIsShowedHelp stores true; resetIsShowedHelp puts it back to false.
		return getBoolean(TAG_SHOW_HELP, false);
	}

	public boolean resetIsShowedHelp() {
		return putBoolean(TAG_SHOW_HELP, false) > 0;
	}

	public boolean setIsShowedHelp() {
		return putBoolean(TAG_SHOW_HELP, true) > 0;
	}

	public int getStartView() {
		// Reads 0, i.e. START_VIEW_CITY, when unset.
		return getInt(TAG_START_VIEW, 0);
	}

	public boolean setStartView(int view) {
		return putInt(TAG_START_VIEW, view) > 0;
	}

	public int getAnimType() {
		// Reads 1 when no animation type is stored.
		return getInt(TAG_ANIM_TYPE, 1);
	}

	public boolean setAnimType(int animType) {
		return putInt(TAG_ANIM_TYPE, animType) > 0;
	}

	public boolean setSysMsg(boolean sysMsg) {
		return putBoolean(TAG_SYS_MSG, sysMsg) > 0;
	}

	public boolean isSysMsg() {
		// Reads true while unset.
		return getBoolean(TAG_SYS_MSG, true);
	}

	public boolean setTheme(int theme) {
		return putInt(TAG_THEME, theme) > 0;
	}

	public String getChubanUpdateTime() {
		// Update times are kept as strings and return null while unset.
		return getString(TAG_CHUBAN_UPDATETIME, null);
	}

	public boolean setChubanUpdateTime(String updatetime) {
		return putString(TAG_CHUBAN_UPDATETIME, updatetime) > 0;
	}

	public String getManhuaUpdateTime() {
		return getString(TAG_MANHUA_UPDATETIME, null);
	}

	public int getAppAdType() {
		// Reads 0 when no ad type is stored.
		return getInt(TAG_APP_AD_TYPE, 0);
	}

	public boolean setAppAdType(int animType) {
		return putInt(TAG_APP_AD_TYPE, animType) > 0;
	}

	public boolean setManhuaUpdateTime(String updatetime) {
		return putString(TAG_MANHUA_UPDATETIME, updatetime) > 0;
	}

	public String getZhazhiUpdateTime() {
		return getString(TAG_ZAZHI_UPDATETIME, null);
	}

	public boolean setZazhiUpdateTime(String updatetime) {
		return putString(TAG_ZAZHI_UPDATETIME, updatetime) > 0;
	}

	public String getFaxianUpdateTime() {
		return getString(TAG_FAXIAN_UPDATETIME, null);
	}

	public boolean setFaxianUpdateTime(String updatetime) {
		return putString(TAG_FAXIAN_UPDATETIME, updatetime) > 0;
	}

	public String getYuanchuangUpdateTime() {
		return getString(TAG_YUANCHUANG_UPDATETIME, null);
	}

	public boolean setYuanchuangUpdateTime(String updatetime) {
		return putString(TAG_YUANCHUANG_UPDATETIME, updatetime) > 0;
	}

	public String getTingshuUpdateTime() {
		return getString(TAG_TINGSHU_UPDATETIME, null);
	}

	public boolean setTingshuUpdateTime(String updatetime) {
		return putString(TAG_TINGSHU_UPDATETIME, updatetime) > 0;
	}

	public boolean setNetSiteWeb(String url) {
		return putString(TAG_NET_SITE_WEB, url) > 0;
	}

	public String getNetSiteWeb() {
		return getString(TAG_NET_SITE_WEB, null);
	}

	public boolean setNetSiteRead(String url) {
		return putString(TAG_NET_SITE_READ, url) > 0;
	}

	public String getNetSiteRead() {
		return getString(TAG_NET_SITE_READ, null);
	}

	public boolean setNetSiteVoice(String url) {
		return putString(TAG_NET_SITE_VOICE, url) > 0;
	}

	public String getNetSiteVoice() {
		return getString(TAG_NET_SITE_VOICE, null);
	}

	public boolean setWebSelfDefindNetSite(String url) {
		return putString(TAG_SELF_DEFIND_SITE_WEB, url) > 0;
	}

	public String getWebSelfDefindNetSite() {
		return getString(TAG_SELF_DEFIND_SITE_WEB, null);
	}

	public boolean setReadSelfDefindNetSite(String url) {
		return putString(TAG_SELF_DEFIND_SITE_READ, url) > 0;
	}

	public String getReadSelfDefindNetSite() {
		return getString(TAG_SELF_DEFIND_SITE_READ, null);
	}

	public boolean setVoiceSelfDefindNetSite(String url) {
		return putString(TAG_SELF_DEFIND_SITE_VOICE, url) > 0;
	}

	public String getVoiceSelfDefindNetSite() {
		return getString(TAG_SELF_DEFIND_SITE_VOICE, null);
	}

	public boolean isBindSuccess() {
		return getBoolean(TAG_BIND_ACCOUNT_SUCCESS, false);
	}

	public boolean setBindSuceess(boolean isSuccess) {
		return putBoolean(TAG_BIND_ACCOUNT_SUCCESS, isSuccess) > 0;
	}

	public boolean isAutoBuyEnabled() {
		// Reads true while unset, so auto-buy is on until setAutoBuyEnabled stores false.
		return getBoolean(TAG_CAN_AUTO_BUY, true);
	}

	/**
	 * 强制下载已购买的书籍的下载更新
	 * 
	 * @return
	 */
	public boolean isAutoDownloadNextEnabled() {
		return getBoolean(TAG_AUTO_DOWNLOAD_NEXT, true);
	}

	public boolean setAutoBuyEnabled(boolean isEnabled) {
		return putBoolean(TAG_CAN_AUTO_BUY, isEnabled) > 0;
	}

	public boolean setAutoDownloadNextEnabled(boolean isEnabled) {
		return putBoolean(TAG_AUTO_DOWNLOAD_NEXT, isEnabled) > 0;
	}

	public boolean isBuyAndDownload() {
		// Reads true while unset.
		return getBoolean(TAG_BUY_AND_DOWNLOAD, true);
	}

	public boolean setBuyAndDownload(boolean isEnabled) {
		return putBoolean(TAG_BUY_AND_DOWNLOAD, isEnabled) > 0;
	}

	/**
	 * Once TAG_NEWS_NEW_TIP is true this returns true with no further work. Otherwise the first
	 * call records the current time and returns false, and later calls count whole days from that
	 * time to the start of today.
	 */
	public boolean hadNewsNewTip() {
		boolean had = getBoolean(TAG_NEWS_NEW_TIP, false);
		if (!had) {
			// 0 is the read default of getNewsNewTime, so it marks a call before any time was
			// recorded.
			long newTime = getNewsNewTime();
			if (newTime != 0) {
				final Calendar newCal = Calendar.getInstance();
				newCal.setTime(new Date());
				// `today` is the current time with the HOUR_OF_DAY, MINUTE and SECOND fields set to zero.
				// The milliseconds field is left as it is.
				newCal.set(Calendar.HOUR_OF_DAY, 0);
				newCal.set(Calendar.MINUTE, 0);
				newCal.set(Calendar.SECOND, 0);

				final long today = newCal.getTimeInMillis();
				// 24*60*60*1000 is 86,400,000 ms, which fits in an int, and integer division
				// truncates. Example: time recorded at 10:00 on day 1; at any hour of day 3 the
				// gap is 38 hours, giving 1; from day 4 it is 62 hours, giving 2.
				int days = (int) ((today - newTime) / (24 * 60 * 60 * 1000));
				// At two or more days the flag is persisted, so later calls return true straight
				// from the flag.
				if (days >= 2) {
					had = true;
					setNewsNewHadTip();
				}
			} else {
				// Records the first-seen time; this call still returns false.
				setNewsNewTime(System.currentTimeMillis());
			}

		}
		return had;
	}

	public boolean setNewsNewHadTip() {
		return setBoolean(TAG_NEWS_NEW_TIP, true);
	}

	public boolean setNewsNewTime(long time) {
		return putLong(TAG_NEWS_NEW_TIME_TIP, time) > 0;
	}

	public long getNewsNewTime() {
		// Reads 0 when no time has been recorded, which hadNewsNewTip treats as the first call.
		return getLong(TAG_NEWS_NEW_TIME_TIP, 0);
	}

	public boolean setNewsUId(String uid) {
		return putString(TAG_NEWS_USER_ID, uid) > 0;
	}

	public String getNewsUId() {
		// Returns null when no news user id is stored.
		return getString(TAG_NEWS_USER_ID, null);
	}

	public boolean getTTSInstall() {
		// Reads false until setTTSInstall stores true.
		return getBoolean(TAG_VOICE_READER_INSTALL, false);
	}

	public boolean setTTSInstall(boolean isInstall) {
		return putBoolean(TAG_VOICE_READER_INSTALL, isInstall) > 0;
	}

	public boolean isVocie() {
		// Reads true while unset.
		return getBoolean(TAG_VOICE, true);
	}

	public boolean setVoice(boolean voice) {
		return putBoolean(TAG_VOICE, voice) > 0;
	}

	public boolean isVoiceDownloadTip() {
		// Reads true until setVoiceDownloadTip is called.
		return getBoolean(TAG_VOICE_DOWNLOAD_TIP, true);
	}

	/**
	 * One-way: the only write stores false, after which isVoiceDownloadTip reads false.
	 */
	public boolean setVoiceDownloadTip() {
		return putBoolean(TAG_VOICE_DOWNLOAD_TIP, false) > 0;
	}

	public int getVoiceLastTiming() {
		// Reads 0 when no timing has been stored.
		return getInt(TAG_VOICE_LAST_TIMING, 0);
	}

	public boolean setVoiceLastTiming(int timing) {
		return putInt(TAG_VOICE_LAST_TIMING, timing) > 0;
	}

	public boolean isNeedShowUniPayTip() {
		return false;
	}

	public boolean setNeedShowUniPayTip(boolean show) {
		return true;
	}

	public boolean isNeedShowShenzhouPayTip() {
		return false;
	}

	public boolean setNeedShowShenzhouPayTip(boolean show) {
		return true;
	}

	public boolean isNeedShowTelecomPoint2ReadticketPointTip() {
		return false;
	}

	public boolean setNeedShowTelecomPoint2ReadticketPointTip(boolean show) {
		return true;
	}

	public boolean isHelpTip() {
		// Reads true while unset.
		return getBoolean(TAG_HELP_TIP, true);
	}

	public boolean setHelpTip(boolean show) {
		return putBoolean(TAG_HELP_TIP, show) > 0;
	}

	public boolean setVoiceHelpTip(boolean show) {
		return setBoolean(TAG_HELP_VOICE_TIP, show);
	}

	public boolean isVoiceHelpTip() {
		// Uses isBoolean, so the voice tip counts as pending until setVoiceHelpTip(false) is
		// committed.
		return isBoolean(TAG_HELP_VOICE_TIP);
	}

	public boolean isHelpBookTip() {
		// Reads true while unset.
		return getBoolean(TAG_HELP_BOOK_TIP, true);
	}

	public boolean setHelpBookTip(boolean show) {
		return putBoolean(TAG_HELP_BOOK_TIP, show) > 0;
	}

	public boolean setChannelHelpTip(boolean show) {
		return setBoolean(TAG_HELP_CHANNEL_TIP, show);
	}

	public boolean isChannelHelpTip() {
		// Reads true until setChannelHelpTip(false) is committed.
		return isBoolean(TAG_HELP_CHANNEL_TIP);
	}

	public boolean setBookInfoHelpTip(boolean show) {
		return setBoolean(TAG_HELP_BOOK_INFP_TIP, show);
	}

	public boolean isBookInfoHelpTip() {
		// Reads true until setBookInfoHelpTip(false) is committed.
		return isBoolean(TAG_HELP_BOOK_INFP_TIP);
	}

	public boolean setReadBookHelpTip(boolean show) {
		return setBoolean(TAG_HELP_READ_BOOK_TIP, show);
	}

	public boolean isReadBookHelpTip() {
		// Reads true until setReadBookHelpTip(false) is committed.
		return isBoolean(TAG_HELP_READ_BOOK_TIP);
	}

	public boolean setReadMagazineHelpTip(boolean show) {
		return setBoolean(TAG_HELP_READ_MAGAZINE_TIP, show);
	}

	public boolean isReadMagazineHelpTip() {
		// Reads true until setReadMagazineHelpTip(false) is committed.
		return isBoolean(TAG_HELP_READ_MAGAZINE_TIP);
	}

	public boolean setReadCartoonHelpTip(boolean show) {
		return setBoolean(TAG_HELP_READ_CARTOON_TIP, show);
	}

	public boolean isReadCartoonHelpTip() {
		// Reads true until setReadCartoonHelpTip(false) is committed.
		return isBoolean(TAG_HELP_READ_CARTOON_TIP);
	}

	public boolean setHelpReadTip(boolean show) {
		return putBoolean(TAG_HELP_READ_TIP, show) > 0;
	}

	public boolean isHelpReadTip() {
		// Reads true while unset.
		return getBoolean(TAG_HELP_READ_TIP, true);
	}

	public boolean setUserCenterHelpTip(boolean show) {
		return setBoolean(TAG_HELP_USER_CENTER_TIP, show);
	}

	public boolean isUserCenterHelpTip() {
		// Reads true until setUserCenterHelpTip(false) is committed.
		return isBoolean(TAG_HELP_USER_CENTER_TIP);
	}

	public int getReadSeflTextColor() {
		// Custom colors live under their own keys, apart from the current reading colors; both
		// pairs default to black text on a white background.
		return getInt(TAG_READ_SELF_COLOR_TEXT, Color.BLACK);
	}

	public int getReadSeflBgColor() {
		return getInt(TAG_READ_SELF_COLOR_BG, Color.WHITE);
	}

	public int getReadTextColor() {
		// Current text color; setReadStyleParam also writes this key.
		return getInt(TAG_READ_COLOR_TEXT, Color.BLACK);
	}

	public int getReadBgColor() {
		// Current background color; setReadStyleParam also writes this key.
		return getInt(TAG_READ_COLOR_BG, Color.WHITE);
	}

	public boolean setReadSeflTextColor(int color) {
		return putInt(TAG_READ_SELF_COLOR_TEXT, color) > 0;
	}

	public boolean setReadSeflBgColor(int color) {
		return putInt(TAG_READ_SELF_COLOR_BG, color) > 0;
	}

	public boolean setReadTextColor(int color) {
		return putInt(TAG_READ_COLOR_TEXT, color) > 0;
	}

	public boolean setReadBgColor(int color) {
		return putInt(TAG_READ_COLOR_BG, color) > 0;
	}

	public int getMagazineReadTextSize() {
		// Reads DEFAULT_FONT_POSITION when unset.
		return getInt(TAG_MAGAZINE_READ_TEXT_SIZE, DEFAULT_FONT_POSITION);
	}

	public int getMagazineReadStyle() {
		// Reads 3 when no magazine style is stored, the same default getReadStyle uses.
		return getInt(TAG_MAGAZINE_READ_STYLE, 3);
	}

	public int getMagazineReadTextColor() {
		return getInt(TAG_MAGAZINE_READ_TEXT_COLOR, Color.BLACK);
	}

	public int getMagazineReadBGColor() {
		return getInt(TAG_MAGAZINE_READ_BG_COLOR, Color.WHITE);
	}

	public boolean setMagazineReadTextSize(int size) {
		return putInt(TAG_MAGAZINE_READ_TEXT_SIZE, size) > 0;
	}

	public boolean setMagazineReadStyle(int style) {
		return putInt(TAG_MAGAZINE_READ_STYLE, style) > 0;
	}

	public boolean setMagazineReadTextColor(int color) {
		return putInt(TAG_MAGAZINE_READ_TEXT_COLOR, color) > 0;
	}

	public boolean setMagazineReadBGColor(int color) {
		return putInt(TAG_MAGAZINE_READ_BG_COLOR, color) > 0;
	}

	public boolean setReadStyle(int style) {
		return putInt(TAG_READ_STYLE, style) > 0;
	}

	public int getReadStyle() {
		// Reads 3 when no reading style is stored.
		return getInt(TAG_READ_STYLE, 3);
	}

	public float getReadLineSpaceType() {
		// The platform throws ClassCastException when this key holds a non-float value; the catch
		// returns the 0.5f default instead.
		try {
			return getFloat(TAG_READ_LINE_SPACE_TYPE, 0.5f);
		} catch (Exception e) {
			return 0.5f;
		}
	}

	public boolean setReadLineSpaceType(float type) {
		return putFloat(TAG_READ_LINE_SPACE_TYPE, type) > 0;
	}

	public int getReadTurnPageType() {
		// Reads 3 when no turn-page type is stored.
		return getInt(TAG_READ_TURN_PAGE_TYPE, 3);
	}

	public boolean setReadTurnPageType(int type) {
		return putInt(TAG_READ_TURN_PAGE_TYPE, type) > 0;
	}

	public int getReadTextSize() {
		int textSize = getInt(TAG_READ_TEXT_SIZE, 18);

		// Stored sizes below 14 are replaced on read with 18: 12 becomes 18 while 14 passes
		// through. The stored value itself is left unchanged.
		if (textSize < 14) {
			textSize = 18;
		}
		return textSize;
	}

	public boolean setReadTextSize(int textSize) {
		return putInt(TAG_READ_TEXT_SIZE, textSize) > 0;
	}

	public int getReadLight() {
		// Reads 50 when no brightness has been stored.
		return getInt(TAG_READ_LIGHT, 50);
	}

	/**
	 * Three commits joined with &&: a failed style write skips both colors, and a failed text
	 * color skips the background.
	 */
	public boolean setReadStyleParam(int type, int color, int BgColor) {
		return putInt(TAG_READ_STYLE, type) > 0 && putInt(TAG_READ_COLOR_TEXT, color) > 0
				&& putInt(TAG_READ_COLOR_BG, BgColor) > 0;
	}

	public boolean setReadLight(int light) {
		return putInt(TAG_READ_LIGHT, light) > 0;
	}

	public int getUserReadStyle() {
		// Reads -1 while the user has not chosen a style.
		return getInt(TAG_USER_READ_STYLE, -1);
	}

	public boolean setUserReadStyle(int style) {
		return putInt(TAG_USER_READ_STYLE, style) > 0;
	}

	public int getAutoType() {
		return getInt(TAG_AUTO_TYPE, 0);
	}

	public boolean setAutoType(int value) {
		return putInt(TAG_AUTO_TYPE, value) > 0;
	}

	public int getAutoDelayed() {
		// Reads 5 when unset.
		return getInt(TAG_AUTO_DELAYED, 5);
	}

	public boolean setAutoDelayed(int value) {
		return putInt(TAG_AUTO_DELAYED, value) > 0;
	}

	public boolean isAutoLogin() {
		// Reads false while unset.
		return getBoolean(TAG_AUTO_LOGIN, false);
	}

	public boolean setAutoLogin(boolean isAutoLogin) {
		return putBoolean(TAG_AUTO_LOGIN, isAutoLogin) > 0;
	}

	public int getAutoLRDelayed() {
		// Reads 5 when unset.
		return getInt(TAG_AUTO_LR_DELAYED, 5);
	}

	public boolean setAutoLRDelayed(int value) {
		return putInt(TAG_AUTO_LR_DELAYED, value) > 0;
	}

	public boolean hasVolumeBut() {
		// Reads true while unset.
		return getBoolean(TAG_VOLUME_BUT, true);
	}

	public boolean setVolumeBut(boolean is) {
		return putBoolean(TAG_VOLUME_BUT, is) > 0;
	}

	public boolean getVolumeControl() {
		// Reads true while unset.
		return getBoolean(TAG_READ_VOLUME_CONTROL, true);
	}

	public boolean setVolumeControl(boolean is) {
		return putBoolean(TAG_READ_VOLUME_CONTROL, is) > 0;
	}

	public int getTiemdType() {
		// Reads 2 when no timed type is stored.
		return getInt(TAG_TIMED_TYPE, 2);
	}

	public boolean setTimedType(int value) {
		return putInt(TAG_TIMED_TYPE, value) > 0;
	}

	public boolean hasTimedBut() {
		// Reads true while unset.
		return getBoolean(TAG_TIMED_BUT, true);
	}

	public boolean setTimedBut(boolean value) {
		return putBoolean(TAG_TIMED_BUT, value) > 0;
	}

	public int getReadScrollPattern() {
		// Reads 0 when unset.
		return getInt(TAG_READ_SCROLL_PATTERN, 0);
	}

	public boolean setReadScrollPattern(int value) {
		return putInt(TAG_READ_SCROLL_PATTERN, value) > 0;
	}

	public int getReadScrollTime() {
		// Reads 0 when unset.
		return getInt(TAG_READ_SCROLL_TIME, 0);
	}

	public boolean setReadScrollTime(int value) {
		return putInt(TAG_READ_SCROLL_TIME, value) > 0;
	}

	public boolean setInit() {
		// One-way flag: no method here writes false to TAG_INIT.
		return putBoolean(TAG_INIT, true) > 0;
	}

	public boolean isInit() {
		return getBoolean(TAG_INIT, false);
	}

	public boolean setLightWithSystem(boolean isLightWithSystem) {
		return putBoolean(TAG_LIGHT_WITH_SYSTEM, isLightWithSystem) > 0;
	}

	public boolean isLightWithSystemEnabled() {
		// Reads true while unset, so brightness follows the system until set otherwise.
		return getBoolean(TAG_LIGHT_WITH_SYSTEM, true);
	}

	public boolean setTimestampArea(String timestamp) {
		// Null or empty timestamps are refused without a write, so a blank value never replaces a
		// stored one.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_AREA, timestamp) > 0;
	}

	public String getTimestampArea() {
		// The stored timestamp only counts while the catalog file exists: when FileUtil reports it
		// missing the default is returned even though the old timestamp stays stored.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_AREA)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_AREA, TIMESTAMP_DEFAULT);
	}

	public boolean setTimestampCartoon(String timestamp) {
		// Null or empty timestamps are refused without a write.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_CARTOON, timestamp) > 0;
	}

	public String getTimestampCartoon() {
		// Same file check as the area timestamp, against FILE_CATALOG_CARTOON.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_CARTOON)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_CARTOON, TIMESTAMP_DEFAULT);
	}

	public boolean setTimestampSerial(String timestamp) {
		// Null or empty timestamps are refused without a write.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_SERIAL, timestamp) > 0;
	}

	public String getTimestampSerial() {
		// Same file check, against FILE_CATALOG_SERIAL.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_SERIAL)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_SERIAL, TIMESTAMP_DEFAULT);
	}

	public boolean setTimestampMagazine(String timestamp) {
		// Null or empty timestamps are refused without a write.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_MAGAZINE, timestamp) > 0;
	}

	public String getTimestampMagazine() {
		// Same file check, against FILE_CATALOG_MAGAZINE.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_MAGAZINE)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_MAGAZINE, TIMESTAMP_DEFAULT);
	}

	public boolean setTimestampAudio(String timestamp) {
		// Null or empty timestamps are refused without a write.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_AUDIO, timestamp) > 0;
	}

	public String getTimestampAudio() {
		// Same file check, against FILE_CATALOG_AUDIO.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_AUDIO)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_AUDIO, TIMESTAMP_DEFAULT);
	}

	public boolean setTimestampBook(String timestamp) {
		// Null or empty timestamps are refused without a write.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_BOOK, timestamp) > 0;
	}

	public String getTimestampBook() {
		// Same file check, against FILE_CATALOG_BOOK.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_BOOK)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_BOOK, TIMESTAMP_DEFAULT);
	}

	public boolean setTimestampFigureBook(String timestamp) {
		// Null or empty timestamps are refused without a write.
		if (TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_FIGURE_BOOK, timestamp) > 0;
	}

	public String getTimestampFigureBook() {
		// Same file check, against FILE_CATALOG_FIGURE_BOOK.
		if (!FileUtil.isFileExists(Constants.FILE_CATALOG_FIGURE_BOOK)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_FIGURE_BOOK, TIMESTAMP_DEFAULT);
	}

	public boolean setNewFunctionUpdate(String message) {
		return putString(TAG_NEW_FUNCTION_UPDATE, message) > 0;
	}

	public String getNewFunctionUpdate() {
		// Returns an empty string when no message is stored.
		return getString(TAG_NEW_FUNCTION_UPDATE, "");
	}

	public boolean setEmailBind(boolean isBind) {
		return putBoolean(TAG_BING_EMAIL_STATE, isBind) > 0;
	}

	public boolean getEmailBind() {
		// Reads false while unset.
		return getBoolean(TAG_BING_EMAIL_STATE, false);
	}

	public boolean isAutoSetNightOpen() {
		// Reads true while unset.
		return getBoolean(TAG_STATUS_AUTO_SET_NIGHT, true);
	}

	public boolean setAutoSetNightTime(int autoSetNightTime) {
		return setInt(TAG_AUTO_SET_NIGHT_TIME, autoSetNightTime);
	}

	public int getAutoSetNightTime() {
		// Reads 1200 when no time has been stored.
		return getInt(TAG_AUTO_SET_NIGHT_TIME, 1200);
	}

	public boolean setStatusAutoSetNight(boolean isOpen) {
		return setBoolean(TAG_STATUS_AUTO_SET_NIGHT, isOpen);
	}

	public boolean isNeedShowAutoSetNightView() {
		// Reads true while unset.
		return getBoolean(TAG_NEED_SHOW_AUTO_SET_NIGHT_VIEW, true);
	}

	public boolean setNeedShowAutoSetNightView(boolean isShow) {
		return setBoolean(TAG_NEED_SHOW_AUTO_SET_NIGHT_VIEW, isShow);
	}

	public boolean getNeedShowExitReadDialog() {
		// Reads true while unset.
		return getBoolean(TAG_NEED_SHOW_EXIT_READ_DIALOG, true);
	}

	public boolean setNeedShowExitReadDialog(boolean isShow) {
		return putBoolean(TAG_NEED_SHOW_EXIT_READ_DIALOG, isShow) > 0;
	}

	public void setLastChannel(String channelId) {
		// The commit result is discarded.
		putString(TAG_LAST_CHANNEL, channelId);
	}

	public String getLastChannelID() {
		// Returns an empty string, not null, when unset.
		return getString(TAG_LAST_CHANNEL, "");
	}

	public boolean setQqAccessToken(String qqAccessToken) {
		return putString(TAG_QQ_ACCESS_TOKEN, qqAccessToken) > 0;
	}

	public String getQqAccessToken() {
		// The QQ values return null while unset.
		return getString(TAG_QQ_ACCESS_TOKEN, null);
	}

	public boolean setQqOpenId(String qqOpenId) {
		return putString(TAG_QQ_OPEN_ID, qqOpenId) > 0;
	}

	public String getQqOpenId() {
		return getString(TAG_QQ_OPEN_ID, null);
	}

	public boolean setQqUserName(String qqUserName) {
		return putString(TAG_QQ_USER_NAME, qqUserName) > 0;
	}

	public String getQqUserName() {
		return getString(TAG_QQ_USER_NAME, null);
	}

	public boolean setRapidRechargeType(int type) {
		return putInt(TAG_RAPID_RECHARGE_TYPE, type) > 0;
	}

	/**
	 * 快速充值用的计费方式
	 * 
	 * @return
	 */
	public int getRapidRechargeType() {
		// Reads 0 when no type is stored.
		return getInt(TAG_RAPID_RECHARGE_TYPE, 0);
	}

	public boolean setStatusBarHeight(int height) {
		return setInt(TAG_STATUS_BAR_HEIGHT, height);
	}

	public int getStatusBarHeight() {
		// Reads 0 until a height is stored.
		return getInt(TAG_STATUS_BAR_HEIGHT, 0);
	}

	public boolean setLongTimeRemindDelayTime(String time) {
		// Kept as text; the getter returns "30" when unset, so callers get a string either way.
		return setString(TAG_LONG_TIME_REMIND_DELAY_TIME, time);
	}

	public String getLongTimeRemindDelayTime() {
		return getString(TAG_LONG_TIME_REMIND_DELAY_TIME, "30");
	}

	public boolean isNeedShowLongTimeRemindView() {
		// Reads true while unset.
		return getBoolean(TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW, true);
	}

	public boolean setNeedShowLongTimeRemindView(boolean isShow) {
		return setBoolean(TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW, isShow);
	}

	public long getCartoonPlaySpeed() {
		// Reads 3000 when no speed is stored.
		return getLong(TAG_CARTOON_PLAY_SPEED, 3000);
	}

	public boolean setCartoonPlaySpeed(long speed) {
		return putLong(TAG_CARTOON_PLAY_SPEED, speed) > 0;
	}

	public boolean setShowRemindUpdate(boolean isShow) {
		return putBoolean(TAG_SHOW_DIALOG_REMIND_UPDATE, isShow) > 0;
	}

	public boolean isShowRemindUpdate() {
		// Reads true while unset.
		return getBoolean(TAG_SHOW_DIALOG_REMIND_UPDATE, true);
	}

	public boolean hasShowBookReaderHepl() {
		// The three reader help flags read false until the matching setter stores true.
		return getBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_BOOK, false);
	}

	public boolean setShowBookReaderHepl(boolean isShow) {
		return putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_BOOK, isShow) > 0;
	}

	public boolean hasShowCartoonReaderHepl() {
		return getBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON, false);
	}

	public boolean setShowCartoonReaderHepl(boolean isShow) {
		return putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON, isShow) > 0;
	}

	public boolean hasShowMagazineReaderHepl() {
		return getBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE, false);
	}

	public boolean setShowMagazineReaderHepl(boolean isShow) {
		return putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE, isShow) > 0;
	}

	public boolean comfirmServiceTerms() {
		// One-way: no method here writes false to TAG_SERVICE_TERMS.
		return putBoolean(TAG_SERVICE_TERMS, true) > 0;
	}

	public boolean hasComfirmServiceTerms() {
		return getBoolean(TAG_SERVICE_TERMS, false);
	}

	public boolean setWeiboQQShare(boolean isWeiBoQQShare) {
		return putBoolean(TAG_WEIBO_QQ_SHARE, isWeiBoQQShare) > 0;
	}

	public boolean isShareWeiboQq() {
		// Reads false while unset.
		return getBoolean(TAG_WEIBO_QQ_SHARE, false);
	}

	public boolean setWeiboQqToken(String token) {
		return putString(TAG_WEIBO_QQ_TOKEN, token) > 0;
	}

	public String getWeiboQqToken() {
		// The QQ Weibo values return null while unset.
		return getString(TAG_WEIBO_QQ_TOKEN, null);
	}

	public boolean setWeiboQqTokenSecret(String tokenSecret) {
		return putString(TAG_WEIBO_QQ_TOKEN_SECRET, tokenSecret) > 0;
	}

	public String getWeiboQqTokenSecret() {
		return getString(TAG_WEIBO_QQ_TOKEN_SECRET, null);
	}

	public boolean setWeiboQqUserId(String userId) {
		return putString(TAG_WEIBO_QQ_USER_ID, userId) > 0;
	}

	public String getWeiboQqUserId() {
		return getString(TAG_WEIBO_QQ_USER_ID, null);
	}

	public boolean setWeiboQqNickname(String nickname) {
		return putString(TAG_WEIBO_QQ_NICK, nickname) > 0;
	}

	public String getWeiboQqNickname() {
		return getString(TAG_WEIBO_QQ_NICK, null);
	}

	public boolean setWeiboSinaToken(String token) {
		return putString(TAG_WEIBO_SINA_TOKEN, token) > 0;
	}

	public String getWeiboSinaToken() {
		// The Sina Weibo values return null while unset.
		return getString(TAG_WEIBO_SINA_TOKEN, null);
	}

	public boolean setWeiboSinaTokenSecret(String tokenSecret) {
		return putString(TAG_WEIBO_SINA_TOKEN_SECRET, tokenSecret) > 0;
	}

	public String getWeiboSinaTokenSecret() {
		return getString(TAG_WEIBO_SINA_TOKEN_SECRET, null);
	}

	public boolean setWeiboSinaUserId(String userId) {
		return putString(TAG_WEIBO_SINA_USER_ID, userId) > 0;
	}

	public String getWeiboSinaUserId() {
		return getString(TAG_WEIBO_SINA_USER_ID, null);
	}

	public boolean setWeiboSinaNickname(String nickname) {
		return putString(TAG_WEIBO_SINA_NICK, nickname) > 0;
	}

	public String getWeiboSinaNickname() {
		return getString(TAG_WEIBO_SINA_NICK, null);
	}

	public boolean setWeiboSinaShare(boolean isWeiBoSinaShare) {
		return putBoolean(TAG_WEIBO_SINA_SHARE, isWeiBoSinaShare) > 0;
	}

	public boolean isShareWeiboSina() {
		// Reads false while unset.
		return getBoolean(TAG_WEIBO_SINA_SHARE, false);
	}

	public boolean comfirmServiceAgreementTerms() {
		// One-way: no method here writes false to TAG_SERVICE_AGREEMENT_TERMS.
		return putBoolean(TAG_SERVICE_AGREEMENT_TERMS, true) > 0;
	}

	public boolean hasComfirmServiceAgreementTerms() {
		return getBoolean(TAG_SERVICE_AGREEMENT_TERMS, false);
	}

	public boolean isImportCEBDone() {
		// Reads false while unset.
		return getBoolean(TAG_IMPORT_CEB_DONE, false);
	}

	public boolean setImportCEB(boolean isImport) {
		return setBoolean(TAG_IMPORT_CEB_DONE, isImport);
	}

	public boolean isNeedShowImportCEB() {
		// Reads true while unset.
		return getBoolean(TAG_NEED_SHOW_IMPORT_CEB, true);
	}

	public boolean setNeedShowImportCEB(boolean isShow) {
		return setBoolean(TAG_NEED_SHOW_IMPORT_CEB, isShow);
	}

	public String getRankChannelData() {
		// Returns null when no channel data is stored.
		return getString(TAG_RANK_CHANNEL_DATA, null);
	}

	public boolean setRankChannelData(String channelData) {
		return putString(TAG_RANK_CHANNEL_DATA, channelData) > 0;
	}

	public boolean isDefaultBG() {
		// Reads true while unset.
		return getBoolean(TAG_PERSON_INFO_VIEW_BG, true);
	}

	public boolean setIsDefaultBG(boolean isDefault) {
		return setBoolean(TAG_PERSON_INFO_VIEW_BG, isDefault);
	}

	public boolean isHelpBookshelf() {
		// The page help flags read true until their setters store false.
		return getBoolean(TAG_HELP_BOOK_SHELF, true);
	}

	public boolean setHelpBookshelf(boolean isShow) {
		return setBoolean(TAG_HELP_BOOK_SHELF, isShow);
	}

	public boolean isHelpChannel() {
		return getBoolean(TAG_HELP_CHANNEL, true);
	}

	public boolean setHelpChannel(boolean isShow) {
		return setBoolean(TAG_HELP_CHANNEL, isShow);
	}

	public boolean isHelpRanking() {
		return getBoolean(TAG_HELP_RANKING, true);
	}

	public boolean setHelpRanking(boolean isShow) {
		return setBoolean(TAG_HELP_RANKING, isShow);
	}

	public boolean isHelpBookCity() {
		return getBoolean(TAG_HELP_BOOK_CITY, true);
	}

	public boolean setHelpBookCity(boolean isShow) {
		return setBoolean(TAG_HELP_BOOK_CITY, isShow);
	}

	public boolean isHelpBookshelfItemOnClick() {
		return getBoolean(TAG_HELP_BOOK_SHELF_ITEM_ON_CLICK, true);
	}

	public boolean setHelpBookshelfItemOnClick(boolean isShow) {
		return setBoolean(TAG_HELP_BOOK_SHELF_ITEM_ON_CLICK, isShow);
	}

	public boolean isHelpUserCenter() {
		return getBoolean(TAG_HELP_USER_CENTER, true);
	}

	public boolean setHelpUserCenter(boolean isShow) {
		return setBoolean(TAG_HELP_USER_CENTER, isShow);
	}

	public boolean setScreenTimeOut(int value) {
		return putInt(TAG_SCREEN_TIME_OUT, value) > 0;
	}

	public int getScreenTimeOut() {
		// Reads -1 when no timeout has been stored.
		return getInt(TAG_SCREEN_TIME_OUT, -1);
	}

	public boolean setUserInfosOnCommentCommit(String userName, String userPhoneNum, String userEmail, long bookId) {
		// Fields are joined with "_" in the order name, phone, id, email, which differs from the
		// parameter order; null parts become "null". Example: "n", null, "e", 7 gives
		// "n_null_7_e". Nothing is escaped, so a split on "_" yields four fields only when none
		// contains "_".
		return putString(TAG_SAVE_USER_INFO_ON_COMMENT, userName + "_" + userPhoneNum + "_" + bookId + "_" + userEmail) > 0;
	}

	public String getUserInfosOnCommentCommit() {
		// Returns the joined string as stored, or null when none is stored.
		return getString(TAG_SAVE_USER_INFO_ON_COMMENT, null);
	}

	public boolean setVoiceUserInfosOnCommentCommit(String userName, String userPhoneNum, String userEmail, long voiceId) {
		// Same "_" joining as the book variant, with the voice id in third place.
		return putString(TAG_SAVE_VOICE_USER_INFO_ON_COMMENT, userName + "_" + userPhoneNum + "_" + voiceId + "_"
				+ userEmail) > 0;
	}

	public String getVoiceUserInfosOnCommentCommit() {
		return getString(TAG_SAVE_VOICE_USER_INFO_ON_COMMENT, null);
	}

	public String getShowReadTime() {
		// Returns an empty string when unset.
		return getString(TAG_TODAY_AND_READ, "");
	}

	public boolean setShowReadTime(String today) {
		return putString(TAG_TODAY_AND_READ, today) > 0;
	}

	public void setDefaultChannelTab(String channelTab) {
		// The commit result is discarded.
		putString(TAG_LAST_CHANNEL_TAB, channelTab);
	}

	public String getDefaultChannelTabID() {
		// Returns an empty string, not null, when unset.
		return getString(TAG_LAST_CHANNEL_TAB, "");

	}

	public boolean setPayMode(int payMode) {
		return putInt(TAG_PAY_MODE, payMode) > 0;
	}

	public int getPayMode() {
		// Reads PAY_MOBILE_FEE when no pay mode is stored.
		return getInt(TAG_PAY_MODE, PAY_MOBILE_FEE);
	}

	public boolean setPreAutoPayNetType(String netType) {
		return putString(TAG_PRE_AUTO_PAY_NETTYPE, netType) > 0;
	}

	public String getPreAutoPayNetType() {
		// Returns an empty string when unset.
		return getString(TAG_PRE_AUTO_PAY_NETTYPE, "");
	}

	public boolean setBookShelfType(int type) {
		return putInt(TAG_BOOK_SHELF_SHOW_TYPE, type) > 0;
	}

	public int getBookShelfType() {
		// Reads BOOK_SHELF_SHOW_TYPE_shelf when unset.
		return getInt(TAG_BOOK_SHELF_SHOW_TYPE, BOOK_SHELF_SHOW_TYPE_shelf);
	}

	public boolean getV4AwardMark() {
		// Reads true while unset.
		return getBoolean(TAG_V4_0_AWARD_MARK, true);
	}

	public void setV4AwardMark(boolean v4AwardMark) {
		// The commit result is discarded.
		putBoolean(TAG_V4_0_AWARD_MARK, v4AwardMark);
	}

	public boolean setPointMessage(boolean isPointMessage) {
		return setBoolean(TAG_POINT_MESSAGE, isPointMessage);
	}

	public boolean isPointMessage() {
		// Reads false while unset.
		return getBoolean(TAG_POINT_MESSAGE, false);
	}

	public boolean isGravityGridEnabled() {
		return false;
	}

	public boolean setGravityGridEnabled(boolean enabled) {
		return setBoolean(TAG_GRAVITY_GRID_ENABLED, enabled);
	}

	public boolean setRankLastState(String rankType, int state) {
		// rankType is used as the key itself. -1 is refused because getRankLastState returns -1
		// for an absent key, so a stored -1 could not be told apart from nothing stored.
		return state != -1 ? setInt(rankType, state) : false;
	}

	public int getRankLastState(String rankType) {
		// Returns -1 when nothing is stored for this rank type.
		return getInt(rankType, -1);
	}

	public boolean setRankOrgiginalLastState(String rankType, String state) {
		// Stored under rankType plus "_type", e.g. "hot" becomes "hot_type", beside the int state
		// for the same rank type; null or empty states are refused.
		return !TextUtils.isEmpty(state) ? setString(rankType + "_type", state) : false;
	}

	public String getRankOrgiginalLastState(String rankType) {
		// Returns null when no original state is stored.
		return getString(rankType + "_type", null);
	}

	public boolean setRegisterGuide(boolean isShow) {
		return setBoolean(TAG_IS_REGISTER_GUIDE, isShow);
	}

	public boolean isRegisterGuide() {
		// Reads false while unset.
		return getBoolean(TAG_IS_REGISTER_GUIDE, false);
	}

	public boolean setUserLoginType(String ual) {
		return setString(TAG_USER_LOGIN_TYPE, ual);
	}

	public String getUserLoginType() {
		// Returns null when no login type is stored.
		return getString(TAG_USER_LOGIN_TYPE, null);
	}

	public boolean setIsFirstFinishFreshMan(boolean isShow) {
		return setBoolean(TAG_IS_FIRST_FINISH_FRESHMAN, isShow);
	}

	public boolean isFirstFinishFreshMan() {
		// Reads true while unset.
		return getBoolean(TAG_IS_FIRST_FINISH_FRESHMAN, true);
	}

	public boolean hasChubanHot() {
		// The hot flags read false until their setters store true.
		return getBoolean(TAG_IS_CHUBAN_HOT, false);
	}

	public boolean setChubanHot(boolean hot) {
		return putBoolean(TAG_IS_CHUBAN_HOT, hot) > 0;
	}

	public boolean hasTingshuHot() {
		return getBoolean(TAG_IS_TINGSHU_HOT, false);
	}

	public boolean setTingshuHot(boolean hot) {
		return putBoolean(TAG_IS_TINGSHU_HOT, hot) > 0;
	}

	public boolean hasFaxianHot() {
		return getBoolean(TAG_IS_FAXIAN_HOT, false);
	}

	public boolean setFaxianHot(boolean hot) {
		return putBoolean(TAG_IS_FAXIAN_HOT, hot) > 0;
	}

	public boolean hasYuanchuangHot() {
		return getBoolean(TAG_IS_YUANCHENG_HOT, false);
	}

	public boolean setYuanchuangHot(boolean hot) {
		return putBoolean(TAG_IS_YUANCHENG_HOT, hot) > 0;
	}

	public boolean hasZazhiHot() {
		return getBoolean(TAG_IS_ZAZHI_HOT, false);
	}

	public boolean setZazhiHot(boolean hot) {
		return putBoolean(TAG_IS_ZAZHI_HOT, hot) > 0;
	}

	public boolean hasManhuaHot() {
		return getBoolean(TAG_IS_MANHUA_HOT, false);
	}

	public boolean setManhuaHot(boolean hot) {
		return putBoolean(TAG_IS_MANHUA_HOT, hot) > 0;
	}

	public boolean setRenrenShare(boolean isRenRenShare) {
		return putBoolean(TAG_RENREN_SHARE, isRenRenShare) > 0;
	}

	public boolean isShareRenren() {
		// Reads false while unset.
		return getBoolean(TAG_RENREN_SHARE, false);
	}

	// 人人网SDK配置项
	public boolean setRenrenAccessToken(String token) {
		// The Renren getters return null while unset.
		return putString(RENREN_SDK_CONFIG_PROP_ACCESS_TOKEN, token) > 0;
	}

	public String getRenrenAccessToken() {
		return getString(RENREN_SDK_CONFIG_PROP_ACCESS_TOKEN, null);
	}

	public boolean setRenrenExpireSeconds(String seconds) {
		return putString(RENREN_SDK_CONFIG_PROP_EXPIRE_SECONDS, seconds) > 0;
	}

	public String getRenrenExpireSeconds() {
		return getString(RENREN_SDK_CONFIG_PROP_EXPIRE_SECONDS, null);
	}

	public boolean setRenrenUserId(String userId) {
		return putString(RENREN_SDK_CONFIG_PROP_USER_ID, userId) > 0;
	}

	public String getRenrenUserId() {
		return getString(RENREN_SDK_CONFIG_PROP_USER_ID, null);
	}

	public boolean setRenrenUserName(String userName) {
		return putString(RENREN_SDK_CONFIG_PROP_USERNAME, userName) > 0;
	}

	public String getRenrenUserName() {
		return getString(RENREN_SDK_CONFIG_PROP_USERNAME, null);
	}

	public boolean setRenrenSessionKey(String sessionKey) {
		return putString(RENREN_SDK_CONFIG_PROP_SESSION_KEY, sessionKey) > 0;
	}

	public String getRenrenSessionKey() {
		return getString(RENREN_SDK_CONFIG_PROP_SESSION_KEY, null);
	}

	public boolean setRenrenSessionSecret(String sessionSecret) {
		return putString(RENREN_SDK_CONFIG_PROP_SESSION_SECRET, sessionSecret) > 0;
	}

	public String getRenrenSessionSecret() {
		return getString(RENREN_SDK_CONFIG_PROP_SESSION_SECRET, null);
	}

	public boolean setRenrenSessionCreateTime(String createTime) {
		return putString(RENREN_SDK_CONFIG_PROP_SESSION_CREATE_TIME, createTime) > 0;
	}

	public String getRenrenSessionCreateTime() {
		return getString(RENREN_SDK_CONFIG_PROP_SESSION_CREATE_TIME, null);
	}

	public boolean setRenrenCreateTime(String createTime) {
		return putString(RENREN_SDK_CONFIG_PROP_CREATE_TIME, createTime) > 0;
	}

	public String getRenrenCreateTime() {
		return getString(RENREN_SDK_CONFIG_PROP_CREATE_TIME, null);
	}

	public boolean initBuiltIn() {
		// One-way flag: no method here writes false to TAG_BUILT_IN_INIT.
		return putBoolean(TAG_BUILT_IN_INIT, true) > 0;
	}

	public boolean isInitBuiltIn() {
		return getBoolean(TAG_BUILT_IN_INIT, false);
	}

	public boolean setSettingBuy(boolean enabled) {
		return putBoolean(TAG_SETTING_BUY, enabled) > 0;
	}

	public boolean getSettingBuy() {
		// Reads true while unset.
		return getBoolean(TAG_SETTING_BUY, true);
	}

	public boolean setSettingLanguage(String language) {
		return putString(TAG_SETTING_LANGUAGE, language) > 0;
	}

	public String getSettingLanguage() {
		// Returns the string "-1" when no language is stored.
		return getString(TAG_SETTING_LANGUAGE, "-1");
	}

	public int getRechargeNewFunctionNum() {
		return 0;
	}

	public boolean setRechargeNewFunctionNum(int num) {
		return true;
	}

	/**
	 * Writes the reference time before the text, and the text only if the time commit succeeded.
	 * times=true stamps now and starts the seven-day window checked by getShowUpdateAgain;
	 * times=false stores 0, which turns that check off.
	 */
	public boolean setShowUpdateAgain(String updateAgain, boolean times) {
		boolean success = false;
		if (times) {
			success = putLong(SHOW_UPDATE_TIME, System.currentTimeMillis()) > 0;
		} else {
			success = putLong(SHOW_UPDATE_TIME, 0) > 0;
		}
		// A failed time write returns false and leaves the old text in place.
		if (success) {
			return putString(SHOW_UPDATE_AGAIN, updateAgain) > 0;
		}
		return false;
	}

	public String getShowUpdateAgain() {
		long updateTime = getLong(SHOW_UPDATE_TIME, 0);
		// A stored time of 0, whether unset or written by setShowUpdateAgain with times false,
		// skips the expiry check.
		if (updateTime > 0) {
			long times = System.currentTimeMillis() - updateTime;
			// Elapsed milliseconds become fractional days: stored 8 days ago gives 8.0 > 7, so ""
			// is returned, while exactly 7.0 still passes. A negative value, when the clock now
			// reads earlier than the stored time, also returns "".
			if (1.0f * times / (24 * 60 * 60 * 1000) > 7 || (1.0f * times / (24 * 60 * 60 * 1000) < 0)) {
				return "";
			}
		}
		// Expiry only hides the text; the stored value stays until overwritten.
		return getString(SHOW_UPDATE_AGAIN, "");
	}

	public int getShowUpdateDate() {
		// Reads 0 when unset.
		return getInt(SHOW_UPDATE_DATE, 0);
	}

	public void setShowUpdateDate(int date) {
		// The commit result is discarded.
		putInt(SHOW_UPDATE_DATE, date);
	}

	public String getSignedin(String tag) {
		// The caller's tag is the key itself, so it shares the namespace with every fixed key.
		return getString(tag, TAG_DEFAULT_SIGNEDIN);
	}

	public boolean setSignedin(String tag, String signedin) {
		// Null or empty values are refused without a write.
		if (TextUtils.isEmpty(signedin))
			return false;
		else
			return putString(tag, signedin) > 0;
	}

	public void setShowUpdateSkipCount(int count) {
		// The commit result is discarded.
		putInt(SHOW_UPDATE_SKIP_COUNT, count);
	}

	public int getShowUpdateSkipCount() {
		return getInt(SHOW_UPDATE_SKIP_COUNT, DEFAULT_UPDATE_SKIP_COUNT);
	}

	public boolean setAccountImsiMap(String account, String imsi) {
		// Null or empty account or IMSI returns false with nothing written; the && stops before
		// putString.
		return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(imsi) && putString(account + TAG_ACCOUNT_IMSI_MAP, imsi) > 0;
	}

	public String getAccountImsiMap(String account) {
		// An empty account returns "" without a lookup.
		return TextUtils.isEmpty(account) ? "" : getString(account + TAG_ACCOUNT_IMSI_MAP, "");
	}

	public boolean setUserImsiMap(String userId, String imsi) {
		// Null or empty user id or IMSI returns false with nothing written.
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(imsi) && putString(userId + TAG_USER_IMSI_MAP, imsi) > 0;
	}

	public String getUserImsiMap(String userId) {
		// An empty user id returns "" without a lookup.
		return TextUtils.isEmpty(userId) ? "" : getString(userId + TAG_USER_IMSI_MAP, "");
	}

	public boolean setUrlByPageTag(String pageTag, String url) {
		// The page tag is the raw key; an empty tag is refused, while a null url removes the entry
		// through the platform editor.
		return !TextUtils.isEmpty(pageTag) && putString(pageTag, url) > 0;
	}

	public String getUrlByPageTag(String pageTag) {
		// Returns null when nothing is stored under the page tag.
		return getString(pageTag, null);
	}

	public boolean setUserPhoneNum(String userId, String phoneNumber) {
		// The user id is the raw key with no suffix, so it shares the namespace with the fixed
		// keys; only an empty number is refused, the user id is not checked.
		return !TextUtils.isEmpty(phoneNumber) && putString(userId, phoneNumber) > 0;
	}

	public String getUserPhoneNum(String userId) {
		// Returns TAG_DEFAULT_USER_PHONENUM when no number is stored for this user id.
		return getString(userId, TAG_DEFAULT_USER_PHONENUM);
	}

	public boolean setBeagleBdaddr(String bdaddr) {
		return putString(TAG_BEAGLE_BDADDR, bdaddr) > 0;
	}

	public String getBeagleBdaddr() {
		// Returns an empty string when unset.
		return getString(TAG_BEAGLE_BDADDR, "");
	}

	public boolean setBeaglePID(String pid) {
		return putString(TAG_BEAGLE_PID, pid) > 0;
	}

	public String getBeaglePID() {
		// Returns an empty string when unset.
		return getString(TAG_BEAGLE_PID, "");
	}

	public String get3DESKey() {
		// Returns an empty string when no key has been stored.
		return getString(TAG_3DES_KEY, "");
	}

	public boolean set3DESKey(String key) {
		// Only null is refused here; any other string is written as given.
		if (key == null) {
			return false;
		}
		return setString(TAG_3DES_KEY, key);
	}

}
