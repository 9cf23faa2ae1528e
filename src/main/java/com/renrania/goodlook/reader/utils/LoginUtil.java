/*
 * Runs a one-tap phone login. The static login entry point builds an instance that shows a choice
 * dialog, and picking position 1 shows the progress dialog and starts ReaderPay.login with a
 * LoginListener. When the SDK returns a phone number, the listener builds a phone account in the
 * shared mAccountManager and mAccount fields, signs a request and queries the server on a
 * background thread. The reply reaches qurryPhoneNumberHandler, which dismisses the progress
 * dialog, saves the profile and reports to the caller's UserNameListener. An empty number, an SDK
 * failure or a manual-login request only dismisses the dialog and shows a failure toast.
 */
package com.renrania.goodlook.reader.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.activity.RegisterActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.thread.QurryPhoneNumberThread;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.sim.SIMUtil;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.ReaderOperatorUtil;
import com.renrania.reader.util.BaseChoiceListener;
import com.renrania.reader.util.DialogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.readerpay.LoginResultListener;
import com.renrania.readerpay.ReaderPay;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登录工具类
 */

public class LoginUtil {

    /**
     * May be null; the handler checks it before reporting success.
     */
    private UserNameListener loginListner = null;
    private ToastUtil tu;
    private Activity activity;
    /**
     * Progress dialog built in the constructor. It is shown only when the user picks login and is
     * dismissed on each LoginListener outcome.
     */
    private Dialog pd;
    /**
     * Both fields are set in LoginListener.onLoginSuccess and read later by
     * qurryPhoneNumberHandler, so the handler depends on that method having run with a non-empty
     * number.
     */
    private AccountManager mAccountManager;
    private IAccount mAccount;

    /**
     * Each call creates a fresh LoginUtil, so the dialog, toast helper and account fields belong
     * to that single login attempt.
     */
    public static void login(Activity activity, UserNameListener listner) {
        LoginUtil loginUtil = new LoginUtil(activity, listner);
        loginUtil.login(activity);
    }

    private LoginUtil(Activity activity, UserNameListener listner) {
        this.activity = activity;
        this.loginListner = listner;
        tu = new ToastUtil(activity);
        pd = tu.getMyProgressDialog("正在登录中");
    }


    public void login(Activity activity) {
        // Nothing else happens until the dialog reports the user's choice to DialogChoice.
        DialogUtil.showRegisterAlert(activity, new DialogChoice());

    }

    class DialogChoice implements BaseChoiceListener {

        @Override
        public void action(int position) {
            // Only position 1 starts the login; any other choice leaves the progress dialog
            // hidden.
            switch (position) {
                case 1:
                    pd.show();
                    ReaderPay.login(activity, new LoginListener(activity));
                    break;
                default:
                    break;
            }
        }
    }

    class LoginListener implements LoginResultListener {
        /**
         * Read only when the server rejects the number, to prefill the registration screen.
         */
        private MyReaderPreference myPreference;
        private Activity activity;

        public LoginListener(Activity activity) {
            this.activity = activity;
            this.myPreference = new MyReaderPreference(activity);
        }

        @Override
        public void onLoginSuccess(JSONObject content, String phoneNum) {
            if (!TextUtils.isEmpty(phoneNum)) {
                // Operator type is derived from the main SIM's IMSI, the network type and the
                // number. It is stored globally and decides the feature_cmcc_login flag below
                // (true only when it is 1).
                ConFigFile.MB_ID = ReaderOperatorUtil.getOperatorTypePhone(SIMUtil.getMainCardIMSI(activity), NetWorkUtil.getNetWork(activity), phoneNum);
                mAccountManager = AccountManager.getInstance(activity);
                mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_PHONE");
                mAccount.setFeature("feature_open_uid", phoneNum);
                mAccount.setFeature("feature_cmcc_login", ConFigFile.MB_ID == 1);

                mAccount.setFeature("feature_phone_num", phoneNum);
                mAccount.setFeature("feature_phone_verified", true);

                // ConcurrentHashMap rejects null values, which is why sim is added only when it is
                // present.
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                params.put("phone", phoneNum);
                params.put("facility", PhoneUtil.getOnlyPhoneId(activity));
                String sim = SIMUtil.getMainCardIMSI(activity);
                if (sim != null)
                    params.put("sim", sim);
                String channelId = AppUtil.getMeTAString(activity, "Dream_Reader_CHANNELID");
                params.put("CDId", channelId);
                // The sign is the MD5 of channel id, a fixed salt and the phone number,
                // concatenated in that order; changing the order changes the hash.
                params.put("sign", MD5Encoder.EncoderByMd5(channelId + "YOUR_SIGN_SALT" + phoneNum));//渠道号+签名盐+电话号编码
                // The query runs off the UI thread and posts its result to
                // qurryPhoneNumberHandler.
                new Thread(new QurryPhoneNumberThread(activity, qurryPhoneNumberHandler, params)).start();

            } else {
                // No number means the attempt ends here without touching the account fields.
                pd.dismiss();
                tu.showDefultToast("获取号码失败！");
            }
        }


        @Override
        public void onLoginFailure(int i) {
            pd.dismiss();
            tu.showDefultToast("登录失败！");
        }

        /**
         * A no-argument Handler is bound to the Looper of the thread that constructed this
         * LoginListener. what == 1 carries the response body as a String in obj; any other value
         * is treated as a network failure.
         */
        Handler qurryPhoneNumberHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before parsing, so every outcome clears the progress dialog, including
                // a JSON error.
                pd.dismiss();
                LogUtil.v("查看一键handler" + (String) msg.obj);
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // Only a head.flag of "0" goes on to read content. Any other flag
                            // opens RegisterActivity with the saved login number.
                            if (jsonObject.getJSONObject("head").getString("flag").equals("0")) {

                                JSONObject json_content = jsonObject.optJSONObject("content");
                                if (json_content == null) {
                                    Toast.makeText(activity, "返回数据错误！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // With page 2, the welcome toast and profile save are skipped, but
                                // the caller still receives page as the type argument.
                                if (json_content.optInt("page") != 2) {
                                    Toast.makeText(activity, "登入成功，开启梦想阅读旅途", Toast.LENGTH_LONG).show();
                                    mAccount.setFeature("feature_user_id", json_content.optString("username"));
                                    mAccount.setFeature("feature_nick_name", json_content.optString("nickName"));
                                    // Gender "男" maps to "1"; anything else, including a missing
                                    // field, maps to "0".
                                    mAccount.setFeature("feature_sex", "男".equals(json_content.optString("gender"))? "1":"0");
                                    mAccount.setFeature("feature_face_url", json_content.optString("namePath"));
                                    mAccount.setFeature("feature_balance",json_content.optString("balance"));
                                    mAccount.setFeature("feature_merge",json_content.optInt("isRelevance"));
                                    // Saved only after all profile features are set.
                                    mAccountManager.saveToLocal(mAccount);
                                }
                                if (loginListner != null)
                                    loginListner.onLoginSuccess(mAccount.getStringFeature("feature_phone_num"), json_content.optInt("page"));
                            } else {
                                Intent intent = new Intent(activity, RegisterActivity.class);
                                intent.putExtra("phonenumber", myPreference.readString("login_phonenum", ""));
                                activity.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tu.showDefultToast("数据解析错误，请稍后再试!");
                        }

                        break;
                    default:
                        tu.showDefultToast("网络连接失败，请稍后再试!");
                        break;
                }
            }
        };

        /**
         * Treated the same as onLoginFailure.
         */
        @Override
        public void onManualLoginNeeded(JSONObject json) {
            pd.dismiss();
            tu.showDefultToast("登录失败！");
        }

        @Override
        public void onStartingSMSLogining() {

        }
    }

    /**
     * Only the two-argument callback is invoked by this class.
     */
    public interface UserNameListener {
        void onLoginSuccess(String phone);

        void onLoginSuccess(String phone, int type);
    }

}
