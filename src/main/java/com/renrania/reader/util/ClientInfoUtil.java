/*
 * Collects device facts (screen size, manufacturer, model) and session flags for the reader
 * client, and keeps them in static fields. init reads the display metrics and build properties,
 * then derives the version string, the resolution label, the TTS switch and the agent string
 * CLIENT_AGENT. The getters for manufacturer and model call init lazily when their cached value is
 * empty. The connection, CTWAP-login, voice-login and SMS-buy flags are Boolean caches backed by
 * PreferencesUtil: null means not read yet, and each setter writes through to preferences only
 * when the value changes.
 */
package com.renrania.reader.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renrania.reader.application.ReaderApplication;
import com.renrania.goodlook.reader.utils.LogUtil;

/**
 * 手机信息
 */
public final class ClientInfoUtil {
	/**
	 * getUserID returns this constant to every caller.
	 */
	public static final String guestUserID = "00000";
	
	private static final String CLIENT_VERSION_PART_1 = "TYYD_Android_";
	private static final String CLIENT_VERSION_PART_2 = "JAVA_4_0_0";
	/**
	 * Concatenates the two private parts, which gives the same text that init later stores in
	 * CLIENT_VERSION.
	 */
	public static final String CLIENT_VERSION_COMMON = CLIENT_VERSION_PART_1 + CLIENT_VERSION_PART_2;
	
	public static final String DEBUG_VERSION = "4.0.0 alpha 0710";
	
    public static final boolean IS_DEBUG = true;
    public static final boolean IS_DEBUG_LOG = false;
    // 是否输出日志文件
    public static final boolean IS_OUT_LOG = false;
    public static final boolean IS_USE_UMENG = true;
    /**
     * Stays null until init runs.
     */
    public static String CLIENT_VERSION;
	public static final String CLIENT_SECITE = "YOUR_CLIENT_SECRET";

    /**
     * 设置是不是需要开启ctwap代理
     */
    public static final boolean UNSUPPORT_CTWAP = false;

	/**
	 * Used by init when Build.MODEL is empty, so orderModel is never empty after init.
	 */
	private static final String ORDER_MODEL_COMMON = "COMMON_unknow";
	public static final String ORDER_MODEL_ZTE_N880E = "ZTE N880E";
	public static final String ORDER_MODEL_ZTE_N880E_2 = "ZTE-C N880E";

	//用于检测当前手机型号是否是SAMSUNG
	public static boolean isSAMSUNGOpen = false;
	//用于检测当前手机型号是否支持TTS
	public static boolean isTTSOpen = true;

    public static boolean isSamSungAppOpen = false;
	private static void checkIsSamSungFacturer() {
	}

    public static final String ORDER_MODEL_SHARP_SH7218T = "SH7218T";
    public static final int SDK_VERSION_4 = 4;
    public static final int SDK_VERSION_7 = 7;
    public static final int SDK_VERSION_8 = 8;
    public static final int SDK_VERSION_HONEYCOMB = 11;
    /**
     * Raw pixel sizes from DisplayMetrics in the orientation current at init time. Both stay 0
     * until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Default label that holds only until init replaces it with the value from matchDisplay.
     */
    public static String clientResolution = "480*854";
    public static int readerGalleryIndex;	//阅读器模式下的画廊索引

    /**
     * Filled only by init and read through getManufacturer, which calls init again while the value
     * is empty.
     */
    private static String manufacturer;
    private static String orderModel;

    // 状态缓存，为null时从PreferencesUtil读取
    private static Boolean isConnect = null;
    /**
     * Together with isConnect these caches have three states: null means preferences have not been
     * read yet; true or false is the cached value.
     */
    private static Boolean isCtwapLogin = null;
    private static Boolean isVoiceLogin = null;
    private static Boolean isSmsBuyEnabled = null;
    
    public final static String CLIENT_RESOLUTION_720_1280 = "720*1280";
    public final static String CLIENT_RESOLUTION_480_854 = "480*854";
    public final static String CLIENT_RESOLUTION_540_960 = "540*960";
    public final static String CLIENT_RESOLUTION_480_800 = "480*800";
    public final static String CLIENT_RESOLUTION_320_480 = "320*480";
    public final static String CLIENT_RESOLUTION_240_320 = "240*320";
    public final static String CLIENT_VERSION_DATE = "2014年7月10日";

    /**
     * Built by init as version/resolution/manufacturer_model, and null before init runs.
     */
    public static String CLIENT_AGENT;
 
    /**
     * 获取设备id
     */
   
    private static String getDeviceId(Context context) {
        // Returns null when the telephony service is unavailable or reports no id. The device id
        // is queried twice, once for the null check and once for the value.
        TelephonyManager telephonyManager;
        String strRet;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        strRet = null;
        if (telephonyManager != null && telephonyManager.getDeviceId() != null)
            strRet = telephonyManager.getDeviceId();
        return strRet;
    }

    /**
     * 是否需要使用CTWAP
     * 
     * @param context
     * @return
     */
    public static boolean canAutoChangeCtwap(Context context) {
        return false;
    }

    /**
     * 用于数据临时缓存状态使用
     */
    public static void clearCacheStatus() {
        // Sets the caches to false, not null, so isConnect and isCtwapLogin afterwards return
        // false without reading preferences again. Preferences themselves are not changed.
        isConnect = false;
        isCtwapLogin = false;
        isVoiceLogin = false;
        isSmsBuyEnabled = false;
    }

    /**
     * 获取设备厂商
     * 
     * @param context
     * @return
     */
    public static String getManufacturer(Context context) {
        // If Build.MANUFACTURER is empty, manufacturer stays empty after init, so every call runs
        // init again.
        if (TextUtils.isEmpty(manufacturer)) {
            init(context);
        }
        return manufacturer;
    }

    /**
     * 获取手机型号
     * 
     * @param context
     * @return
     */
    public static String getOrderModel(Context context) {
        // After init, orderModel is Build.MODEL or the fallback, so callers can call equals on the
        // result without a null check.
        if (TextUtils.isEmpty(orderModel)) {
            init(context);
        }
        return orderModel;
    }

    public static String getUserID() {
    	
    	// Every caller gets the guest id, whatever the login state.
    	return guestUserID;
    }

    public static void gotoSettingActivity(Context context) {
		try {
			final String action;
			// On API 14 and above this opens the general settings screen; below that it opens the
			// wireless settings screen.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    action = android.provider.Settings.ACTION_SETTINGS;
			} else {
			    action = android.provider.Settings.ACTION_WIRELESS_SETTINGS;
			}
			// Any Exception from starting the activity, for example when no activity handles the
			// intent, is caught and dropped.
			context.startActivity(new Intent(action));
		} catch(Exception e){
			
		}
	
	}

    /**
     * 初始化一些固定的信息
     * 
     * @param context
     */
    public static void init(Context context) {
        // Fills the shared static fields; call it before reading screenWidth, screenHeight,
        // CLIENT_VERSION or CLIENT_AGENT.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        manufacturer = Build.MANUFACTURER;
        orderModel = Build.MODEL;
        // orderModel must be set before matchDisplay and isHTCNonTTSSpecial run further down,
        // because both call getOrderModel, which would call init again if the model were still
        // empty.
        if (TextUtils.isEmpty(orderModel)) {
            orderModel = ORDER_MODEL_COMMON;
        }

        CLIENT_VERSION = macthClientVersion();
        // Passes the fresh pixel sizes so the label is always smaller side first; see
        // matchDisplay.
        clientResolution = matchDisplay(context, screenWidth, screenHeight);
        checkIsSamSungFacturer();
    	// This only ever turns isTTSOpen off. Calling init again on another matching check never
    	// sets it back to true.
    	if (isHTCNonTTSSpecial(context)) {	//此标记表示HTC中不支持TTS机型
    		ClientInfoUtil.isTTSOpen = false;
    	}
    	// Uses Build.MODEL directly, not orderModel, so an empty model yields an empty segment
    	// here instead of the fallback constant.
    	CLIENT_AGENT = CLIENT_VERSION + "/" + clientResolution + "/" + manufacturer + "_" + Build.MODEL;
        readerGalleryIndex = 0;

        //初始化对应的log打印
        CommonUtil.initLog();
    }

    /**
     * 是否网络连接
     * 
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        // The first call loads the stored status; later calls return the cached value until a
        // setter or clearCacheStatus changes it.
        if (isConnect == null)
            isConnect = PreferencesUtil.getInstance(context).getConnectStatus();
        return isConnect;
    }

    /**
     * 是否通过ctwap进行了网络授权
     * 
     * @param context
     * @return
     */
    public static boolean isCtwapLogin(Context context) {
        // Same lazy load as isConnect, backed by the stored CTWAP login flag.
        if (isCtwapLogin == null)
            isCtwapLogin = PreferencesUtil.getInstance(context).getCtwapLogin();
        return isCtwapLogin;
    }

	/**
	 * 获取是否是特殊机型（目前是划分有无状态栏的全屏机器 ）
	 * 
	 * @param context
	 * @return
	 */
    public static boolean isFullScreenSpecial(Context context) {
        // True only when the model exactly equals one of three preserved model constants
        // (case-sensitive). Each getOrderModel call may run init if the model is still empty.
        if (PRESERVED_ORDER_MODEL_SAMSUNG_GT_I9100.equals(getOrderModel(context)) ||
        		PRESERVED_ORDER_MODEL_SAMSUNG_I929.equals(getOrderModel(context)) ||
        		PRESERVED_ORDER_MODEL_SAMSUNG_I889.equals(getOrderModel(context))) {
        	return true;
        }
    	return false;
    }

    public static boolean isGuest() {
		// Delegates with logging enabled; the overload returns false for any argument.
		return isGuest(true);
	}

	public static boolean isGuest(boolean isLogDevelopmentInfo){
		return false;
    }
    
    public static boolean isHTCNonTTSSpecial(Context context){
    	// Exact, case-sensitive comparison against six preserved model constants. init uses the
    	// result to switch TTS off.
    	String model = ClientInfoUtil.getOrderModel(context);
    	if(model.equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_HTC_T528D) ||
    			model.equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_YL_5910) ||
    			model.equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_A700E) ||
    			model.equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_HE_E80) ||
    			model.equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_CHL_S9388) ||
    			model.equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_YL_9120)) {
    		return true;
    	}
    	return false;
    }
    
    public static boolean isHTCSpecial(Context context){
    	// True for exactly three preserved model constants; the comparison is exact and
    	// case-sensitive.
    	String model = ClientInfoUtil.getOrderModel(context);
    	if(model.equals(PRESERVED_ORDER_MODEL_HTC_VIVO) ||
    			model.equals(PRESERVED_ORDER_MODEL_HTC_Z510D) ||
    			model.equals(PRESERVED_ORDER_MODEL_HTC_X515D)) {
    		return true;
    	}
    	return false;
    }
    
    public static boolean isSamSungSpecical(Context context){
    	// getOrderModel is called once per comparison; after the first call the cached model is
    	// returned without running init.
    	if(ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_SAMSUNG_I889)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_SAMSUNG_I929)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_A600E)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_A600E_2)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_S870E)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_S870E_2)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_S870E_3)
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_LNV_A630E) 
    			|| ClientInfoUtil.getOrderModel(context).equals(ClientInfoUtil.PRESERVED_ORDER_MODEL_SCH_W9913) 
    		){
    		return true;
    	}
    	return false;
    }

    /**
     * 是否支持短信订阅
     * 
     * @return
     */
    public static boolean isSmsBuyEnabled() {
    	return true;
    }

    /**
     * 是否支持语音登录
     * 
     * @return
     */
    public static boolean isVoiceLogin() {
        // Reads preferences through the application instance rather than a passed Context, so
        // ReaderApplication must already be created.
        if (isVoiceLogin == null)
            isVoiceLogin = PreferencesUtil.getInstance(ReaderApplication.getInstance())
                    .isVoiceLogin();
        return isVoiceLogin;
    }

    /**
     * Joins the two version parts; the result equals CLIENT_VERSION_COMMON.
     */
    private static String macthClientVersion() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(CLIENT_VERSION_PART_1);
        buffer.append(CLIENT_VERSION_PART_2);
        return buffer.toString();
    }

    private static String matchDisplay(Context context, int screenWidth, int screenHeight) {
        StringBuilder resolution = new StringBuilder();
        // One preserved model always reports the fixed 540*960 label, whatever its measured size.
        if (getOrderModel(context).equals(PRESERVED_ORDER_MODEL_PXX_FPAD)) {
            resolution.append(CLIENT_RESOLUTION_540_960);
        } else {
            // Orders the sides so the label does not depend on orientation, e.g. 1920x1080 in
            // landscape and 1080x1920 in portrait both give "1080*1920". When the sides are equal,
            // the else branch gives the same text.
            if (screenWidth < screenHeight) {
                resolution.append(screenWidth + "*" + screenHeight); // 较小的边在前
            } else {
                resolution.append(screenHeight + "*" + screenWidth);
            }
        }
        return resolution.toString();
    }

    public final static String ORDER_MODEL_HTC_EVO = "PC36100";
    public final static String PRESERVED_ORDER_MODEL_HTC_VIVO = "HTC S710d";
    public final static String PRESERVED_ORDER_MODEL_HTC_Z510D = "HTC Z510d";
    public final static String PRESERVED_ORDER_MODEL_HTC_X515D = "HTC X515d";
    public final static String PRESERVED_ORDER_MODEL_HTC_X720D = "HTC X720d";
    public final static String PRESERVED_ORDER_MODEL_HTC_T528D = "HTC T528d";
    public final static String PRESERVED_ORDER_MODEL_SAIHONG_I98 = "Saihon I98";
    public final static String PRESERVED_ORDER_MODEL_SAIHONG_I901 = "Saihon I901";
    public final static String PRESERVED_ORDER_MODEL_SH_I97 = "Saihon I97";
    public final static String PRESERVED_ORDER_MODEL_SAMSUNG_I889 = "SCH-i889";
    public final static String PRESERVED_ORDER_MODEL_SAMSUNG_I929 = "SCH-i929";
    private final static String PRESERVED_ORDER_MODEL_SAMSUNG_GT_I9100 = "GT-I9100";

    public final static String PRESERVED_ORDER_MODEL_PXX_FPAD = "FPAD";
    public final static String PRESERVED_ORDER_MODEL_LNV_A600E = "Lenovo A600e";
    public final static String PRESERVED_ORDER_MODEL_LNV_A600E_2 = "LNV-Lenovo A600e";
    public final static String PRESERVED_ORDER_MODEL_LNV_S870E = "msm8x25";
    public final static String PRESERVED_ORDER_MODEL_LNV_S870E_2 = "Lenovo S870e";
    public final static String PRESERVED_ORDER_MODEL_LNV_S870E_3 = "LNV-Lenovo S870e";
    public final static String PRESERVED_ORDER_MODEL_LNV_A700E = "Lenovo A700e";
    //其他机型
    public final static String PRESERVED_ORDER_MODEL_35_Q68 = "Q68";
    public final static String PRESERVED_ORDER_MODEL_BK_PM700 = "Android for Telechips TCC8900 Evaluation Board";
    public final static String PRESERVED_ORDER_MODEL_E230A = "E230";
    public final static String PRESERVED_ORDER_MODEL_D530 = "D530";
    public final static String PRESERVED_ORDER_MODEL_TE_TE600 = "TE600";
    public final static String PRESERVED_ORDER_MODEL_GIO_C600 = "C600";
    public final static String PRESERVED_ORDER_MODEL_GIO_C500 = "C500";
    public final static String PRESERVED_ORDER_MODEL_BR_W60 = "W60";
    public final static String PRESERVED_ORDER_MODEL_BLW_VE200 = "VE200";
    public final static String PRESERVED_ORDER_MODEL_SCH_I659 = "SCH-I659";
    public final static String PRESERVED_ORDER_MODEL_CHL_S9388 = "S9388";
    public final static String PRESERVED_ORDER_MODEL_HUALU_S800 = "S800";
    public final static String PRESERVED_ORDER_MODEL_SCH_W9913 = "SCH-W9913";
    public final static String PRESERVED_ORDER_MODEL_HE_E80 = "HE_E80";
    public final static String PRESERVED_ORDER_MODEL_LNV_A630E = "A630e";
    public final static String PRESERVED_ORDER_MODEL_YL_5910 = "5910";
    public final static String PRESERVED_ORDER_MODEL_LG_CS600 = "LG-CS600";

    public final static String PRESERVED_ORDER_MODEL_YL_9120 = "9120";


    /**
     * 设置连接状态
     * 
     * @param isConnect
     */
    public static void setConnect(Context context, boolean isConnect) {
        // Short-circuit evaluation checks for null first, so the unboxing in the comparison cannot
        // throw. Preferences are written only on the first set or on a change, which avoids
        // repeated writes.
        if (ClientInfoUtil.isConnect == null || isConnect != ClientInfoUtil.isConnect) {
            LogUtil.v("ClientInfoUtil setConnect", Boolean.toString(isConnect));
            ClientInfoUtil.isConnect = isConnect;
            PreferencesUtil.getInstance(context).setConnectStatus(ClientInfoUtil.isConnect);
        }
    }

    /**
     * 设置是否为CTWAP方式的登陆，而非直接登陆
     * 
     * @param isLogin
     */
    public static void setCtwapLogin(Context context, boolean isLogin) {
        // The cache is updated before logging and persisting, with the same change-only rule as
        // setConnect.
        if (ClientInfoUtil.isCtwapLogin == null || isLogin != ClientInfoUtil.isCtwapLogin) {
            ClientInfoUtil.isCtwapLogin = isLogin;
            LogUtil.v("ClientInfoUtil setCtwapLogin", Boolean.toString(isLogin));
            PreferencesUtil.getInstance(context).setCtwapLogin(ClientInfoUtil.isCtwapLogin);
        }
    }

    /**
     * 设置手机DeviceId
     */
    public static void setDeviceId(Context context) {
        // 上次获取的DeviceId
        String oldDeviceId = PreferencesUtil.getInstance(ReaderApplication.getInstance())
                .getPhoneDeviceId();
        // 本次获取的DeviceId
        String deviceId = getDeviceId(context);
        // 如果和之前的Id不同且本次不为空，则更新
		if (!TextUtils.isEmpty(deviceId) && (oldDeviceId == null || !deviceId.equals(oldDeviceId))) {
			// Stores the new id only when it is non-empty and differs from the stored one, so a
			// missing id never overwrites a stored id.
			PreferencesUtil.getInstance(ReaderApplication.getInstance()).setPhoneDeviceId(deviceId);
		}
    }

    /**
     * 设置是否支持短信订阅
     * 
     * @param isSupport
     */
    public static void setSmsBuyEnabled(boolean isSupport) {
        // Writes through only on first set or on change. Note that isSmsBuyEnabled() returns its
        // result without reading this cache.
        if (ClientInfoUtil.isSmsBuyEnabled == null || isSupport != ClientInfoUtil.isSmsBuyEnabled) {
            ClientInfoUtil.isSmsBuyEnabled = isSupport;
            PreferencesUtil.getInstance(ReaderApplication.getInstance()).setSmsBuyEnabled(
                    ClientInfoUtil.isSmsBuyEnabled);
        }
    }

    /**
     * 设置没有连接，
     * 
     * @param context
     */
    public static void setUnConnectStatus(Context context) {
        LogUtil.v("ClientInfoUtil setUnConnectStatus");
        // Unlike clearCacheStatus, these false values are also persisted below in a single
        // preferences call.
        isConnect = false;
        isCtwapLogin = false;
        isVoiceLogin = false;
        isSmsBuyEnabled = false;

        // 上次获取的DeviceId
        String oldDeviceId = PreferencesUtil.getInstance(ReaderApplication.getInstance())
                .getPhoneDeviceId();
        // 本次获取的DeviceId
        String deviceId = getDeviceId(context);
        // 如果和之前的Id不同且本次不为空，则更新
        String newDeviceId = (oldDeviceId == null || !oldDeviceId.equals(deviceId))
                && !TextUtils.isEmpty(deviceId) ? deviceId : oldDeviceId;
        // newDeviceId is the current id when it is non-empty and differs from the stored one,
        // otherwise the stored id. For example, with stored "A" and current empty, "A" is kept.
        PreferencesUtil.getInstance(context).setUnConnectStatus(isConnect, isCtwapLogin,
                isVoiceLogin, isSmsBuyEnabled, newDeviceId);
        // Reads the stored id again and applies the same non-empty, changed check for the device
        // id a second time.
        setDeviceId(context);
    }

    /**
     * 设置是否支持语音登陆
     * 
     * @param isSupport
     */
    public static void setVoiceLogin(boolean isSupport) {
        // Same change-only write-through as the other setters, using the application instance for
        // preferences.
        if (ClientInfoUtil.isVoiceLogin == null || isSupport != ClientInfoUtil.isVoiceLogin) {
            ClientInfoUtil.isVoiceLogin = isSupport;
            PreferencesUtil.getInstance(ReaderApplication.getInstance()).setVoiceLogin(
                    ClientInfoUtil.isVoiceLogin);
        }
    }
}
