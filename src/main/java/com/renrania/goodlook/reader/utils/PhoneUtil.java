/*
 * Static, stateless helpers over Android system services and Build fields. They read device, SIM
 * and network identifiers, classify phone numbers by prefix, and start calls, SMS screens,
 * vibration or the notification sound. get11PhoneNum feeds validateMobile, and getDeviceId with
 * getIMEI feed getOnlyPhoneId.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrania.goodlook.reader.encryption.MD5Encoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * @description 手机Phone信息获取工具类
 */

public class PhoneUtil {

    /**
     * 截取移动电话的后11位数字 是移动电话就返回11位的，否则返回原来的
     */
    public static String get11PhoneNum(String spn) {
        // Keeps the last 11 characters, so a 14-character "+86…" string loses its prefix. A null
        // value or one of 11 characters or fewer is returned unchanged.
        if (null != spn && spn.length() > 11) {
            spn = spn.substring(spn.length() - 11);
        }
        return spn;
    }

    public static void call(String phoneNumber, Context context) {
        // 意图是：打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phoneNumber));
        // ACTION_CALL dials immediately rather than opening the dialer, and it needs the
        // CALL_PHONE permission.
        context.startActivity(intent);
    }

    // 震动指定时长
    public static void setPhoneVibration(Context context, long time) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Duration is in milliseconds.
        vibrator.vibrate(time);
    }

    // 播放默认通知铃声
    public static void setNotificationRingtone(Context context) {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer player = new MediaPlayer();
        // After playback, the completion listener releases the player; when setup fails, the
        // matching catch branch releases it instead.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            player.setDataSource(context, alert);
            // Played on the ring stream, so the ring volume controls loudness.
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            player.release();
        } catch (SecurityException e1) {
            e1.printStackTrace();
            player.release();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            player.release();
        } catch (IOException e1) {
            e1.printStackTrace();
            player.release();
        }

    }

    // 获取Android版本
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 由ANDROID_ID与IMEI拼接后MD5生成的设备唯一标识
     */
    public static String getOnlyPhoneId(Context context) {
        // MD5 of ANDROID_ID followed by IMEI; a null part is concatenated as the text "null".
        // LoginUtil sends this value as "facility".
        return MD5Encoder
                .EncoderByMd5(PhoneUtil.getDeviceId(context) + getIMEI(context));
    }

    /**
     * 获取在手机联网的时候的IP地址
     */
    public static String getPsdnIp() {
        try {
            // Returns the first non-loopback IPv4 address across all interfaces, in enumeration
            // order, skipping IPv6. Returns "" when none is found or on any exception.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * 获取设备的ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 获取MAC地址
     * <p/>
     * 需要权限： android.permission.ACCESS_WIFI_STATE
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        return mac;
    }

    /**
     * 获取网络运营商名称
     * <p/>
     * 中国移动、如中国联通、中国电信
     */
    public static String getNativeOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = telephonyManager.getSimOperatorName();
        return operatorName;
    }

    /**
     * 获取IMEI号，IMEI是唯一的设备ID
     * <p/>
     * 需要权限： android.permission.READ_PHONE_STATE
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }

    /**
     * 获取IMSI号，IMSI是SIM卡的ID
     * <p/>
     * 需要权限： android.permission.READ_PHONE_STATE
     */
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        return imsi;
    }

    /**
     * 获取ICCID号，ICCID是SIM卡的序列号
     * <p/>
     * 需要权限： android.permission.READ_PHONE_STATE
     */
    public static String getICCID(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String iccid = tm.getSimSerialNumber();
        return iccid;
    }

    /**
     * 获取本机号码
     * <p/>
     * 需要权限： android.permission.READ_PHONE_STATE
     */
    public static String getNativePhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager.getLine1Number();
        // Non-empty numbers are kept only at length 11 or 14; other lengths become "". A null or
        // empty value is returned as is.
        if (!TextUtils.isEmpty(phoneNumber)
                && phoneNumber.length() != 11
                && phoneNumber.length() != 14) {
            phoneNumber = "";
        }

        return phoneNumber;
    }

    /**
     * 获取SIM卡状态描述
     */

    public static String isSimExist(Context context) {

        // A SIM state not listed below leaves this null.
        String iSsimExist = null;
        TelephonyManager mTelephonyMgr = null;
        mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (mTelephonyMgr.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                iSsimExist = "无卡";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                iSsimExist = "需要NetworkPIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                iSsimExist = "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                iSsimExist = "需要PUN解锁";
                break;
            case TelephonyManager.SIM_STATE_READY:
                iSsimExist = "良好";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                iSsimExist = "未知状态";
                break;
        }
        return iSsimExist;
    }

    /**
     * 判断手机号码是否合法
     *
     * @param mobile
     * @return 0 不是手机号，1 移动，2 联通，3 电信
     */
    public static int validateMobile(String mobile) {
        // The number must be exactly 11 characters after trimming, otherwise the result is 0.
        String num = get11PhoneNum(mobile);
        if (null != num && num.trim().length() == 11) {

            // Only the first three digits decide the result. The lists are checked in order for 1,
            // then 2, then 3, and a prefix in no list, such as "170", falls through to 0. Example:
            // "159…" gives 1.
            if (num.trim().substring(0, 3).equals("134")
                    || num.trim().substring(0, 3).equals("135")
                    || num.trim().substring(0, 3).equals("136")
                    || num.trim().substring(0, 3).equals("137")
                    || num.trim().substring(0, 3).equals("138")
                    || num.trim().substring(0, 3).equals("139")
                    || num.trim().substring(0, 3).equals("182")
                    || num.trim().substring(0, 3).equals("150")
                    || num.trim().substring(0, 3).equals("151")
                    || num.trim().substring(0, 3).equals("152")
                    || num.trim().substring(0, 3).equals("157")
                    || num.trim().substring(0, 3).equals("158")
                    || num.trim().substring(0, 3).equals("159")
                    || num.trim().substring(0, 3).equals("187")
                    || num.trim().substring(0, 3).equals("188")) {
                return 1;
            } else if (num.trim().substring(0, 3).equals("130")
                    || num.trim().substring(0, 3).equals("131")
                    || num.trim().substring(0, 3).equals("132")
                    || num.trim().substring(0, 3).equals("156")
                    || num.trim().substring(0, 3).equals("185")
                    || num.trim().substring(0, 3).equals("186")) {
                return 2;
            } else if (num.trim().substring(0, 3).equals("133")
                    || num.trim().substring(0, 3).equals("153")
                    || num.trim().substring(0, 3).equals("180")
                    || num.trim().substring(0, 3).equals("189")) {
                return 3;
            }
        }
        return 0;
    }

    public static final String getMobileManufacturer() {

        String manufacturer = "";
        Process process = null;
        try {
            // Reads a system property with getprop and uppercases its first line. If the output is
            // null, toUpperCase throws, the catch leaves manufacturer null, and the check below
            // falls back to Build.MANUFACTURER.
            process = Runtime.getRuntime().exec(
                    "getprop apps.customerservice.device");
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            manufacturer = input.readLine();
            manufacturer = manufacturer.toUpperCase();
            process.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        // The result is uppercased whichever source supplied it.
        manufacturer = manufacturer.toUpperCase();
        return manufacturer;

    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app prefilled with the number and body;
     * it does not send the message itself.
     */
    public static void sendMessage(String phoneNo, String body, Context context) {
        Uri uri = Uri.parse("smsto:" + phoneNo);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", body);
        context.startActivity(it);
    }

    /**
     * Same as sendMessage, but with an empty body.
     */
    public static void sendMessageOfSystem(Context context, String phoneNo) {
        Uri uri = Uri.parse("smsto:" + phoneNo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        context.startActivity(intent);
    }

}
