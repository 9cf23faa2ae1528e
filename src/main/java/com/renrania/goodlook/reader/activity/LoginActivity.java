/*
 * Runs the sign-in screen: password login, a one-key login that needs SEND_SMS, and WeChat, QQ and
 * Weibo sign-in, plus dialogs that link an existing account or bind a phone number. Each network
 * request builds a parameter map with a device id, a channel id and an MD5 sign, then starts a
 * worker thread that posts its JSON reply to loginHandler or associateHandler on the main thread.
 * Those handlers fill the shared mAccount, save it through mAccountManager, and then either finish
 * or open a follow-up dialog. The merging flag decides whether a third-party callback links the
 * returned id through associate or logs in as a new account.
 */
package com.renrania.goodlook.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.permission.runtime.core.PermissionHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.b.a.a_2;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.thread.AssociateThread;
import com.renrania.goodlook.reader.thread.LoginThread;
import com.renrania.goodlook.reader.thread.QurryPhoneNumberThread;
import com.renrania.goodlook.reader.thread.RegistThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.utils.LoginUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.sim.SIMUtil;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.codelib.utils.ReaderOperatorUtil;
import com.renrania.reader.util.BaseChoiceListener;
import com.renrania.reader.util.DialogUtil;
import com.renrania.readerpay.LoginResultListener;
import com.renrania.readerpay.ReaderPay;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button wired in init reports to onClick through this listener. The dialogs use their own
 * anonymous listeners.
 */
public class LoginActivity extends BaseContextActivity implements OnClickListener {

    /**
     * Used to start RegisterActivity. When that activity returns RESULT_OK with this code,
     * onActivityResult offers phone binding if an active account exists, and finishes otherwise.
     */
    private static final int REQUEST_CODE_REGISTER = 0;
    private static final int REQUEST_CODE_RESET = 1;

    /**
     * The broadcast action that weixinLoginReceiver listens for. The receiver is registered only
     * while a WeChat login is pending.
     */
    public static final String ACTION_WEIXIN_LOGIN = "renrania.intent.action.weixin";
    public static final String ASSOCIATE_ACTION = "renrania.intent.action.associate";

    private ToastUtil tu;
    private Dialog pd;

    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "";

    /**
     * Set to true by the third-party buttons inside the associate-account dialog and to false by
     * the same buttons on the main screen. When true, the WeChat, QQ and Weibo callbacks call
     * associate with type 0 and an empty password instead of building a new account.
     */
    private boolean merging = false;

    /**
     * Receives replies from LoginThread, RegistThread and QurryPhoneNumberThread. msg.obj holds
     * the raw JSON text. what 1 is parsed as a reply, and any other value is reported as a network
     * failure.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resultJson = (String) msg.obj;
            super.handleMessage(msg);
            LogUtil.v("查看loginHandler" + resultJson);
            // If the activity is already finishing, the reply is dropped and the stored token is
            // cleared instead of touching the UI.
            if (LoginActivity.this.isFinishing()) {
                myPre.write("token", "");
            } else {
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject json = new JSONObject(resultJson);
                            JSONObject head = json.getJSONObject("head");
                            // Only a head flag of "0" counts as success. Any other flag is shown
                            // as a wrong user name or password, and a missing head or flag throws
                            // into the catch below.
                            if (head.getString("flag").equals("0")) {
                                JSONObject content = json.optJSONObject("content");
                                if (content == null) {
                                    Toast.makeText(LoginActivity.this, "返回数据错误！", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, "登入成功，开启梦想阅读旅途", Toast.LENGTH_LONG).show();
                                    mAccount.setFeature("feature_user_id", content.optString("username"));
                                    mAccount.setFeature("feature_nick_name", content.optString("nickName"));
                                    String sex = content.optString("gender");
                                    // The gender text "男" (male) is stored as "1". Anything else,
                                    // including a missing value, is stored as "0".
                                    mAccount.setFeature("feature_sex", "男".equals(sex) ? "1" : "0");
                                    mAccount.setFeature("feature_face_url", content.optString("namePath"));
                                    mAccount.setFeature("feature_balance", content.optString("balance"));
                                    mAccount.setFeature("feature_merge", content.optInt("isRelevance"));
                                    mAccount.setFeature("feature_vip_level", content.optInt("vipLevel"));
                                    // isNull is checked first because optString turns a JSON null
                                    // into the text "null", which would otherwise be stored as a
                                    // phone number.
                                    String phoneNum = content.isNull("phone") ? "" : content.optString("phone");
                                    if (!TextUtils.isEmpty(phoneNum)) {
                                        mAccount.setFeature("feature_phone_num", phoneNum);
                                        // The operator type is derived from the main SIM's IMSI,
                                        // the current network and the phone number, and is kept
                                        // globally in ConFigFile.MB_ID. The account is flagged for
                                        // operator login only when that value is 1.
                                        ConFigFile.MB_ID = ReaderOperatorUtil.getOperatorTypePhone(SIMUtil.getMainCardIMSI(LoginActivity.this),
                                                NetWorkUtil.getNetWork(LoginActivity.this), phoneNum);
                                        mAccount.setFeature("feature_cmcc_login", ConFigFile.MB_ID == 1);
                                    }
                                    mAccountManager.saveToLocal(mAccount);
                                    //保存登陆者的phonenum
                                    myPre.write("login_phonenum", mAccount.getStringFeature("feature_open_uid"));
                                    // A page value of 3 keeps the activity open to offer phone
                                    // binding. Any other value, including a missing key (optInt
                                    // gives 0), finishes the activity.
                                    int bindPhoneNum = content.optInt("page");
                                    if (bindPhoneNum == 3) {
                                        showBindPhoneNumAlert();
                                    } else {
                                        finish();
                                    }
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "用户名或密码错误,请重新输入！", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "登录出错,请稍后再试!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        // pd is dismissed on every what==1 outcome, whether success, bad flag or
                        // parse error. If the associate-account dialog is still showing, the
                        // activity is closed too; the isFinishing check skips a second finish when
                        // the success branch already called it.
                        pd.dismiss();
                        if (mAccountDialog != null && mAccountDialog.isShowing() && !isFinishing())
                            finish();
                        break;
                    default:
                        tu.showDefultToast("网络连接失败，请稍后再试!");
                        pd.dismiss();
                        if (mAccountDialog != null && mAccountDialog.isShowing()) finish();
                        break;
                }
            }
        }

    };

    /**
     * Receives AssociateThread replies. Unlike loginHandler, it ignores the message entirely once
     * the activity is finishing. On success it marks the account as merged and saves it before
     * deciding how to continue.
     */
    Handler associateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            super.handleMessage(msg);
            LogUtil.v("associateHandler" + result);
            if (!isFinishing())
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject ob = new JSONObject(result);
                            JSONObject head = ob.getJSONObject("head");
                            if (head.getString("flag").equals("0")) {
                                Toast.makeText(LoginActivity.this, "关联成功，开启梦想阅读旅途", Toast.LENGTH_LONG).show();
                                // 标记是否关联过账号
                                mAccount.setFeature("feature_merge", 1);
                                mAccountManager.saveToLocal(mAccount);
                                // A phone-type account, created by authenticatePhoneAccount, is
                                // re-queried through relogin. That reply lands in loginHandler,
                                // which dismisses pd and runs the normal success flow again. Other
                                // account types simply finish.
                                if (mAccount.getAcountType().equals("ACCOUNT_TYPE_PHONE")) {
                                    relogin(mAccount);
                                } else {
                                    finish();
                                }
                            } else {
                                // On a failure flag the server's desc text is shown as-is. A
                                // missing desc throws into the catch, which shows a parse-error
                                // toast.
                                pd.dismiss();
                                Toast.makeText(LoginActivity.this, head.getString("desc"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tu.showDefultToast("数据解析错误!");
                            pd.dismiss();
                        }
                        break;
                    default:
                        tu.showDefultToast("网络连接失败，请稍后再试!");
                        pd.dismiss();
                        break;
                }
        }

    };


    /**
     * The account being built or updated. Every login path replaces it before sending its request,
     * and both handlers write the reply into whichever account was set last.
     */
    private IAccount mAccount;
    private AccountManager mAccountManager;
    /**
     * Set by showAssociateAccountDialog. loginHandler checks whether it is showing to decide
     * whether to close the activity.
     */
    private AlertDialog mAccountDialog;

    /**
     * Stores the "token" string, which onClick checks before a one-key login, and the
     * "login_phonenum" value written after each login.
     */
    private MyReaderPreference myPre;

    /**
     * Creates the helpers and SDK objects that the click handlers rely on. mSsoHandler and
     * mTencent are used by the Weibo and QQ buttons and by onActivityResult, so they are null
     * until this runs.
     */
    private void init() {
        myPre = new MyReaderPreference(this);
        tu = new ToastUtil(this);
        pd = tu.getMyProgressDialog("正在登录中");
        loginPhoneEditText = (EditText) findViewById(R.id.login_phone_edittext);
        loginPassEditText = (EditText) findViewById(R.id.login_pass_edittext);
        ((TextView) findViewById(R.id.header_title)).setText("登录");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_button_one_key_binding).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.reset_tv).setOnClickListener(this);
        findViewById(R.id.weixin_login_iv).setOnClickListener(this);
        findViewById(R.id.qq_login_iv).setOnClickListener(this);
        findViewById(R.id.weibo_login_iv).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.password_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginPassEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    loginPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                loginPassEditText.setSelection(loginPassEditText.getText().length());
            }
        });
        mAccountManager = AccountManager.getInstance(this);
        // Weibo SSO needs an AuthInfo built from the app key, redirect URL and scope. QQ uses a
        // Tencent instance keyed by the app id.
        mAuthInfo = new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
    }

    /**
     * Hands the result to PermissionHelper. For code 102, the proxy class's grant and denied
     * methods call requestSendSmsSuccess or requestSendSmsFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called when SEND_SMS is denied. Nothing else happens, so the user stays on the login screen.
     */
    public void requestSendSmsFailed() {
        Toast.makeText(this, "一键登录需要允许发送短信！", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs once SEND_SMS is granted. LoginUtil.login performs the one-key login and reports a user
     * name and a scancode: 1 loads the active account and offers to link an existing account, 2
     * opens the phone password check with the name pre-filled, and any other value finishes.
     */
    public void requestSendSmsSuccess() {
        LoginUtil.login(this, new LoginUtil.UserNameListener() {
            // Only the two-argument callback below acts; this variant does nothing.
            @Override
            public void onLoginSuccess(String userName) {
            }

            @Override
            public void onLoginSuccess(String userName, int scancode) {
                //保存登陆者的phonenum
                myPre.write("login_phonenum", userName);
                if (scancode == 1) {
                    mAccount = mAccountManager.getActiveAccount();
                    showAssociateAccountDialog();
                } else if (scancode == 2) {
                    showPhoneAuthenticationDialog(userName);
                } else {
                    finish();
                }
            }
        });
    }
    /**
     * 关联已有账号Dialog
     */
    private void showAssociateAccountDialog() {
        View contentView = View.inflate(this, R.layout.dialog_associate_account, null);
        // The close and skip buttons both dismiss the dialog and finish. Touching outside does not
        // dismiss it, and cancelling with back also finishes through the cancel listener set
        // below.
        contentView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountDialog.dismiss();
                finish();
            }
        });
        final EditText accountEt = (EditText) contentView.findViewById(R.id.account_et);
        final EditText passwordEt = (EditText) contentView.findViewById(R.id.password_et);
        ((ToggleButton) contentView.findViewById(R.id.password_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEt.setSelection(passwordEt.getText().length());
            }
        });
        contentView.findViewById(R.id.associate_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                // Both trimmed fields must be non-empty. Type 1 is the value every password-form
                // dialog passes to associate.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                    associate(phone, password, 1);
                } else {
                    Toast.makeText(LoginActivity.this, "电话号码或密码不能为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
        contentView.findViewById(R.id.skip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountDialog.dismiss();
                finish();
            }
        });
        // These buttons set merging before starting the third-party login, so the callback links
        // the returned id to the current account instead of creating a new one.
        contentView.findViewById(R.id.weixin_login_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merging = true;
                loginByWeixinAccount();
            }
        });
        contentView.findViewById(R.id.qq_login_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merging = true;
                loginByQqAccount();
            }
        });
        contentView.findViewById(R.id.weibo_login_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merging = true;
                loginByWeiboAccount();
            }
        });
        mAccountDialog = new AlertDialog.Builder(this, R.style.activity_dialog_style).setView(contentView).create();
        mAccountDialog.setCanceledOnTouchOutside(false);
        mAccountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // The dialog sits at the top of the screen, 150 px down, 12 px narrower than the display
        // and at 0.8 alpha. The other dialogs in this class use the same geometry.
        Window window = mAccountDialog.getWindow();
        window.setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels - 12;
        lp.y = 150;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        mAccountDialog.show();
    }

    private AlertDialog isAssociateDialog;

    /**
     * Asks whether to link an existing account. The bound button opens showAssociateAccountDialog
     * on top of this one, while close and skip dismiss it and finish.
     */
    public void showIsAssociateDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,
                R.style.activity_dialog_style);
        View bound_layout = LayoutInflater.from(this).inflate(R.layout.dialog_bound_account, null);
        ImageView iv_delete = (ImageView) bound_layout.findViewById(R.id.iv_delete);
        TextView tv_desc = (TextView) bound_layout.findViewById(R.id.tv_desc);
        Button bound_tv = (Button) bound_layout.findViewById(R.id.bound);
        TextView skip_tv = (TextView) bound_layout.findViewById(R.id.skip);
        alertBuilder.setView(bound_layout);
        isAssociateDialog = alertBuilder.create();
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAssociateDialog.dismiss();
                finish();

            }
        });
        bound_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssociateAccountDialog();
            }
        });
        skip_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAssociateDialog.dismiss();
                finish();
            }
        });
        Window window = isAssociateDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.width = getWindowManager().getDefaultDisplay().getWidth() - 12; // 设置宽度
        lp.y = 150;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        isAssociateDialog.show();
        // The texts are set after show() on views of the inflated layout, replacing the layout's
        // defaults.
        tv_desc.setText("该账号已存在，是否马上进行关联？");
        bound_tv.setText("马上关联");
    }

    /**
     * Links the account named by keyandEmail to the current login through AssociateThread, whose
     * reply goes to associateHandler. type is 1 from the password dialogs, 0 from the third-party
     * callbacks (with an empty password) and 3 from phone binding. The sign is the MD5 of the
     * channel id, a fixed string, the key and the password, in that order.
     */
    private void associate(String keyandEmail, String password, int type) {
        pd.show();
        String channelID = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
        param.put("phone", keyandEmail);
        param.put("password", password);
        param.put("type", type + "");
        String simSign = SIMUtil.getMainCardIMSI(this);
        // sim is added only when an IMSI was read, because ConcurrentHashMap throws
        // NullPointerException on a null value.
        if (simSign != null)
            param.put("sim", simSign);
        param.put("facility", PhoneUtil.getOnlyPhoneId(LoginActivity.this));
        param.put("CDId", channelID);
        param.put("sign", MD5Encoder.EncoderByMd5(channelID + "YOUR_SIGN_SALT" + keyandEmail + password));
        Thread t = new Thread(new AssociateThread(this, associateHandler, param));
        t.start();

    }

    /**
     * Password login. Both fields must be non-empty, otherwise only a toast is shown. A fresh base
     * account keyed by the phone is created before the request, so loginHandler can fill in the
     * rest from the reply.
     */
    private void login(String phone, String password) {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_BASE_ACCOUNT");
            mAccount.setFeature("feature_open_uid", phone);

            pd.show();
            String channelID = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
            ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
            param.put("phone", phone);
            param.put("password", password);
            param.put("facility", PhoneUtil.getOnlyPhoneId(LoginActivity.this));
            param.put("CDId", channelID);
            // Same sign scheme as associate: MD5 of channel id, the fixed string, phone and
            // password.
            param.put("sign", MD5Encoder.EncoderByMd5(channelID + "YOUR_SIGN_SALT" + phone + password));
            Thread t = new Thread(new LoginThread(this, loginHandler, param));
            t.start();
        } else {
            Toast.makeText(LoginActivity.this, "邮箱/手机号和密码不能为空！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Third-party login through RegistThread, sending the profile already copied into the account.
     * The party value follows the account type (sina, qq or wx), and no party key is added for any
     * other type. The sign covers only the channel id, the fixed string and the open uid, and the
     * reply also goes to loginHandler.
     */
    private void login(IAccount account) {
        String channelID = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
        param.put("phone", account.getStringFeature("feature_open_uid"));
        param.put("nickName", account.getStringFeature("feature_nick_name"));
        param.put("sex", account.getStringFeature("feature_sex"));
        param.put("namePath", account.getStringFeature("feature_face_url"));
        String type = account.getAcountType();
        if ("ACCOUNT_TYPE_WEIBO".equals(type)) {
            param.put("party", "sina");
        } else if ("ACCOUNT_TYPE_QQ".equals(type)) {
            param.put("party", "qq");
        } else if ("ACCOUNT_TYPE_WEIXIN".equals(type)) {
            param.put("party", "wx");
        }
        param.put("facility", PhoneUtil.getOnlyPhoneId(LoginActivity.this));
        param.put("CDId", channelID);
        param.put("sign", MD5Encoder.EncoderByMd5(channelID + "YOUR_SIGN_SALT" + account.getStringFeature("feature_open_uid")));
        Thread t = new Thread(new RegistThread(this, loginHandler, param));
        t.start();
    }

    /**
     * Re-queries a phone account after a successful link, using the same sign scheme as the
     * third-party login. The reply reaches loginHandler, which saves the refreshed fields and
     * finishes or offers binding.
     */
    private void relogin(IAccount account) {
        String channelID = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
        param.put("phone", account.getStringFeature("feature_open_uid"));
        param.put("facility", PhoneUtil.getOnlyPhoneId(LoginActivity.this));
        String simSign = SIMUtil.getMainCardIMSI(this);
        if (simSign != null)
            param.put("sim", simSign);
        param.put("CDId", channelID);
        param.put("sign", MD5Encoder.EncoderByMd5(channelID + "YOUR_SIGN_SALT" + account.getStringFeature("feature_open_uid")));
        Thread t = new Thread(new QurryPhoneNumberThread(this, loginHandler, param));
        t.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
                break;
            case R.id.reset_tv:
                startActivity(new Intent(this, ResetActivity.class));
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.login_button:
                login(loginPhoneEditText.getText().toString().trim(), loginPassEditText.getText().toString().trim());
                break;
            case R.id.login_button_one_key_binding:
                // The SEND_SMS permission is requested only when no token is stored. A stored
                // token only produces a toast.
                String tokens = myPre.readString("token", "");
                if (tokens.equals("")) {
                    // Code 102 is the one LoginActivity$$PermissionProxy maps to the SMS
                    // callbacks.
                    PermissionHelper.requestPermissions(this, 102, Manifest.permission.SEND_SMS);
                }else {
                    Toast.makeText(this ,"您已经登录,无需再登录" , Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.weixin_login_iv:
                // Main-screen third-party buttons clear merging, so their callbacks log in rather
                // than link.
                merging = false;
                loginByWeixinAccount();
                break;
            case R.id.qq_login_iv:
                merging = false;
                loginByQqAccount();
                break;
            case R.id.weibo_login_iv:
                merging = false;
                loginByWeiboAccount();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including those meant for the QQ and
        // Weibo SDKs.
        if (resultCode == Activity.RESULT_OK) {
            // QQ login request codes
            if (requestCode == 11101
                    || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mQqLoginListener);
            } else if (requestCode == REQUEST_CODE_REGISTER) {
                mAccount = mAccountManager.getActiveAccount();
                if (mAccount != null) {
                    showBindPhoneNumAlert();
                } else {
                    finish();
                }
            } else {
                // All remaining codes go to Weibo SSO, which then calls mWeiboLoginListener. super
                // is reached only if init has not yet set mSsoHandler.
                if (mSsoHandler != null) {
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Receives the WeChat result as an ACTION_WEIXIN_LOGIN broadcast. It unregisters itself first,
     * so each registration serves exactly one reply.
     */
    private BroadcastReceiver weixinLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(weixinLoginReceiver);
            String openId = intent.getStringExtra("openId");
            if (merging) {
                // When linking, only the openId is sent, with type 0 and an empty password.
                associate(openId, "", 0);
            } else {
                String unionId = intent.getStringExtra("unionId");
                String accessToken = intent.getStringExtra("accessToken");
                String refreshToken = intent.getStringExtra("refreshToken");
                String expiresIn = intent.getStringExtra("expireIn");
                String nickname = intent.getStringExtra("nickName");
                String sex = intent.getStringExtra("gender");
                String icon = intent.getStringExtra("iconUrl");
                mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_WEIXIN");
                // unionId is preferred as the open uid, and openId is used when unionId is absent.
                // The remaining extras are stored unchanged, including gender, which is not mapped
                // to "1"/"0" here.
                mAccount.setFeature("feature_open_uid", unionId != null ? unionId : openId);
                mAccount.setFeature("feature_open_access_token", accessToken);
                mAccount.setFeature("feature_open_refresh_token", refreshToken);
                mAccount.setFeature("feature_open_expire_time", expiresIn);
                mAccount.setFeature("feature_nick_name", nickname);
                mAccount.setFeature("feature_sex", sex);
                mAccount.setFeature("feature_face_url", icon);
                login(mAccount);
            }
        }
    };

    /**
     * Registers the receiver before sending the auth request, so a reply cannot arrive before
     * anyone listens. On API 33 and later it is registered as not exported, so only broadcasts
     * from within the app reach it.
     */
    private void loginByWeixinAccount() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WEIXIN_LOGIN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weixinLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinLoginReceiver, filter);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        boolean sendResult = ((ReaderApplication) getApplication()).getWxApi().sendReq(req);
        // A false return from sendReq is reported as WeChat not being installed, and the receiver
        // is removed right away.
        if (!sendResult) {
            unregisterReceiver(weixinLoginReceiver);
            Toast.makeText(this, "您还没有安装微信!", Toast.LENGTH_LONG).show();
        }
        a_2.d("ZhangSan", "Tst");
    }

    /**
     * 微博账号登录
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    /**
     * Set when Weibo authorization completes and read later by mWeiboUserListener. The profile
     * callback therefore uses the token from the most recent authorization.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Handles the Weibo SSO result. A valid session either links the uid or fetches the profile,
     * an invalid one shows the returned error code, and cancel and exceptions are silently
     * ignored.
     */
    private WeiboAuthListener mWeiboLoginListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                if (merging) {
                    associate(mAccessToken.getUid(), "", 0);
                } else {
                    UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this, WEIBO_APP_KEY, mAccessToken);
                    // The uid string is parsed to a long for UsersAPI.show. A non-numeric uid
                    // throws NumberFormatException.
                    long uid = Long.parseLong(mAccessToken.getUid());
                    mUsersAPI.show(uid, mWeiboUserListener);
                }
            } else {
                String code = values.getString("code", "");
                Toast.makeText(LoginActivity.this, "微博登录出错,错误码：" + code, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    };

    private RequestListener mWeiboLogoutListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
        }

        public void onCancel() {
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    };

    /**
     * Builds a Weibo account from the profile reply and the saved token, then logs in. An empty
     * reply is ignored. Gender "m" is stored as "1" and anything else as "0".
     */
    private RequestListener mWeiboUserListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_WEIBO");
                mAccount.setFeature("feature_open_uid", mAccessToken.getUid());
                mAccount.setFeature("feature_open_access_token", mAccessToken.getToken());
                mAccount.setFeature("feature_open_refresh_token", mAccessToken.getRefreshToken());
                mAccount.setFeature("feature_open_expire_time", "" + mAccessToken.getExpiresTime());
                mAccount.setFeature("feature_nick_name", user.screen_name);
                mAccount.setFeature("feature_sex", "m".equals(user.gender) ? "1" : "0");
                mAccount.setFeature("feature_face_url", user.avatar_large);
                login(mAccount);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    };

    /**
     * The result comes back through onActivityResult, then authorizeCallBack, then
     * mWeiboLoginListener.
     */
    private void loginByWeiboAccount() {
        mSsoHandler.authorize(mWeiboLoginListener);
    }

    /**
     * Handles the QQ login result, which arrives via Tencent.onActivityResultData. A null response
     * or an empty JSON object is ignored without feedback.
     */
    private IUiListener mQqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

        // Association happens only when token, expiry and openid are all non-empty. Otherwise the
        // flow goes on to fetch user info and log in. A missing key makes getString throw, and the
        // user is then told the QQ data could not be parsed.
        protected void doComplete(JSONObject values) {
            try {
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    // The token and open id are stored on mTencent because mQqUserListener reads
                    // them back from there to fill the account.
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    if (merging) {
                        associate(openId, "", 0);
                        return;
                    }
                }
                final UserInfo qqInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                qqInfo.getUserInfo(mQqUserListener);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "QQ登录数据解析错误，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Builds a QQ account from the profile reply plus the token and open id kept on mTencent, then
     * logs in. Gender "男" gives "1" and anything else "0". Errors and cancel are ignored.
     */
    IUiListener mQqUserListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject result = (JSONObject) response;
            mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_QQ");
            mAccount.setFeature("feature_open_uid", mTencent.getOpenId());
            mAccount.setFeature("feature_open_access_token", mTencent.getAccessToken());
            mAccount.setFeature("feature_open_expire_time", "" + mTencent.getExpiresIn());
            mAccount.setFeature("feature_nick_name", result.optString("nickname"));
            String sex = result.optString("gender");
            mAccount.setFeature("feature_sex", "男".equals(sex) ? "1" : "0");
            mAccount.setFeature("feature_face_url", result.optString("figureurl"));
            login(mAccount);
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    };

    private Tencent mTencent;

    /**
     * Passes the scope "all". The result reaches mQqLoginListener through onActivityResult.
     */
    private void loginByQqAccount() {
        mTencent.login(this, "all", mQqLoginListener);
    }

    /**
     * Shown after a one-key login that returns scancode 2. The phone number is pre-filled and
     * locked, so only the password is typed, and the login button sends it through
     * authenticatePhoneAccount in "associated" mode.
     */
    private void showPhoneAuthenticationDialog(String keyandEmail) {
        View contentView = View.inflate(this, R.layout.dialog_phone_authentication, null);
        contentView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumDialog.dismiss();
                finish();
            }
        });
        final EditText accountEt = (EditText) contentView.findViewById(R.id.account_et);
        accountEt.setText(keyandEmail);
        accountEt.setEnabled(false);
        final EditText pwdEt = (EditText) contentView.findViewById(R.id.password_et);
        ((ToggleButton) contentView.findViewById(R.id.password_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdEt.setSelection(pwdEt.getText().length());
            }
        });
        contentView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are not trimmed. An empty password is rejected inside
                // authenticatePhoneAccount.
                String phone = accountEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                authenticatePhoneAccount(phone, pwd, "associated");
            }
        });
        contentView.findViewById(R.id.skip_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumDialog.dismiss();
                finish();
            }
        });
        // No cancel listener is set, so the back key dismisses this dialog but leaves the activity
        // open.
        phoneNumDialog = new AlertDialog.Builder(this, R.style.activity_dialog_style).setView(contentView).create();
        Window window = phoneNumDialog.getWindow();
        window.setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels - 12; // 设置宽度
        lp.y = 150;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        phoneNumDialog.show();
    }

    private AlertDialog phoneNumDialog;
    /**
     * Offered after a login whose reply has page 3, or after registration. The bound button opens
     * a register choice in which choice 1 starts a ReaderPay one-key login. Close, skip and cancel
     * all finish the activity.
     */
    private void showBindPhoneNumAlert() {
        View bound_layout = LayoutInflater.from(this).inflate(R.layout.dialog_bound_account, null);
        bound_layout.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumAlert.dismiss();
                finish();
            }
        });
        bound_layout.findViewById(R.id.bound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showRegisterAlert(LoginActivity.this, new BaseChoiceListener() {
                    @Override
                    public void action(int scancode) {
                        switch (scancode) {
                            case 1:   //一键登陆
                                // The progress dialog is dismissed by associateHandler on the
                                // success path with a non-empty userName, and here otherwise.
                                pd.show();
                                ReaderPay.login(LoginActivity.this, new LoginResultListener() {
                                    @Override
                                    public void onStartingSMSLogining() {
                                    }

                                    @Override
                                    public void onLoginSuccess(JSONObject data, String userName) {
                                        if (TextUtils.isEmpty(userName)) {
                                            pd.dismiss();
                                            Toast.makeText(LoginActivity.this, "绑定失败，请稍后再试！", Toast.LENGTH_LONG).show();
                                        } else {
                                            // mAccount is updated only in memory here. It is saved
                                            // when associateHandler reports a successful link for
                                            // type 3.
                                            mAccount.setFeature("feature_phone_num", userName);
                                            ConFigFile.MB_ID = ReaderOperatorUtil.getOperatorTypePhone(SIMUtil.getMainCardIMSI(LoginActivity.this),
                                                    NetWorkUtil.getNetWork(LoginActivity.this), userName);
                                            mAccount.setFeature("feature_cmcc_login", ConFigFile.MB_ID == 1);
                                            mAccount.setFeature("feature_phone_verified", true);
                                            associate(userName, "", 3);    //关联手机号
                                        }
                                    }

                                    @Override
                                    public void onLoginFailure(int resultCode) {
                                        pd.dismiss();
                                        Toast.makeText(LoginActivity.this, "本机号码获取失败！", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onManualLoginNeeded(JSONObject data) {
                                        pd.dismiss();
                                        Toast.makeText(LoginActivity.this, "本机号码获取失败！", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        bound_layout.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumAlert.dismiss();
                finish();
            }
        });
        phoneNumAlert = new AlertDialog.Builder(this, R.style.activity_dialog_style).setView(bound_layout).create();
        phoneNumAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        Window window = phoneNumAlert.getWindow();
        window.setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels - 12; // 设置宽度
        lp.y = 150;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        phoneNumAlert.show();
    }

    /**
     * Only the password is checked for emptiness, since the phone comes from a locked field. The
     * account is created as ACCOUNT_TYPE_PHONE, which associateHandler later checks to decide on
     * relogin. The reply goes to loginHandler through LoginThread, with the extra associated mode
     * in the parameters.
     */
    private void authenticatePhoneAccount(String phone, String password, String modeString) {
        if (!TextUtils.isEmpty(password)) {
            pd.show();
            mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_PHONE");
            mAccount.setFeature("feature_open_uid", phone);
            String channelID = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
            ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
            param.put("phone", phone);
            param.put("password", password);
            param.put("facility", PhoneUtil.getOnlyPhoneId(LoginActivity.this));
            param.put("associated", modeString);
            param.put("CDId", channelID);
            param.put("sign", MD5Encoder.EncoderByMd5(channelID + "YOUR_SIGN_SALT" + phone + password));
            Thread t = new Thread(new LoginThread(this, loginHandler, param));
            t.start();
        } else {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the associate-account layout as a plain phone and password form. The third-party row
     * and its label are hidden, and the button reads "确定" (confirm). Close and skip finish, and no
     * cancel listener is set.
     */
    protected void showBoundPhoneNumDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,
                R.style.activity_dialog_style);
        View contentView = View.inflate(this, R.layout.dialog_associate_account, null);
        ImageView delete_btn = (ImageView) contentView.findViewById(R.id.btn_delete);
        final EditText account_et = (EditText) contentView.findViewById(R.id.account_et);
        final EditText password_et = (EditText) contentView.findViewById(R.id.password_et);
        Button associate_btn = (Button) contentView.findViewById(R.id.associate_btn);
        TextView skip = (TextView) contentView.findViewById(R.id.skip);
        TextView tv_art = (TextView) contentView.findViewById(R.id.third_part);
        LinearLayout ll_tp = (LinearLayout) contentView.findViewById(R.id.ll_thirdPart);
        alertBuilder.setView(contentView);
        boundPhoneNumDialog = alertBuilder.create();
        delete_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boundPhoneNumDialog.dismiss();
                finish();

            }
        });
        associate_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyandEmail = account_et.getText().toString();
                String password = password_et.getText().toString();
                // Unlike showAssociateAccountDialog, the values are checked and sent untrimmed, so
                // surrounding spaces reach associate.
                if (!TextUtils.isEmpty(keyandEmail) && !TextUtils.isEmpty(password)) {
                    associate(keyandEmail, password, 1);
                } else {
                    Toast.makeText(LoginActivity.this, "电话号码或密码不能为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boundPhoneNumDialog.dismiss();
                finish();
            }
        });
        Window window = boundPhoneNumDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.width = getWindowManager().getDefaultDisplay().getWidth() - 12; // 设置宽度
        lp.y = 150;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        boundPhoneNumDialog.show();
        associate_btn.setText("确定");
        tv_art.setVisibility(View.GONE);
        ll_tp.setVisibility(View.GONE);
    }

    private EditText loginPhoneEditText;
    private EditText loginPassEditText;
    private AlertDialog boundPhoneNumDialog;
    private AlertDialog phoneNumAlert;

    /**
     * init has to follow setContentView because it looks up views in the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();


    }

    @Override
    protected void onDestroy() {
        // Unregistering here covers a WeChat login that is still pending when the activity is
        // destroyed.
        try {
            unregisterReceiver(weixinLoginReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册或已注销
        }
        super.onDestroy();
    }
}
