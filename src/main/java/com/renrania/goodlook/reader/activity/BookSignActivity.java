/*
 * Runs the daily check-in screen: it shows this week's seven-day sign state, running totals and a
 * scrolling list of recent reward winners, and lets the user sign in once. onCreate binds the
 * views through ButterKnife, sizes a fake status bar and starts GetSignInfoThread. Its JSON reply
 * on handler fills signList, the counters and awardList, and only then does initView build the
 * visible content. A tap on the sign row while isSign is 0 starts BookSignThread, whose reply on
 * signHandler marks the first unsigned day, raises the shown total and pops a reward dialog that
 * closes itself after three seconds. Both requests send the channel id, the account's open uid and
 * an MD5 signature over them.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrania.app.AbsContextActivity;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.AutoPollAdapter;
import com.renrania.goodlook.reader.data.UserSignAdapter;
import com.renrania.goodlook.reader.thread.BookSignThread;
import com.renrania.goodlook.reader.thread.GetSignInfoThread;
import com.renrania.goodlook.reader.view.AutoPollRecyclerView;
import com.renrania.goodlook.reader.view.FreeGridView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.DimensionsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSignActivity extends AbsContextActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_back)
    Button headerBack;
    @BindView(R.id.unsign_iv)
    ImageView unsignIv;
    @BindView(R.id.sign_tv)
    TextView signTv;
    @BindView(R.id.sign_day)
    TextView signDay;
    @BindView(R.id.current_time)
    TextView currentTime;
    @BindView(R.id.sign_gridview)
    FreeGridView signGridview;
    @BindView(R.id.recyclerview)
    AutoPollRecyclerView recyclerview;
    @BindView(R.id.sign_rl)
    RelativeLayout signRl;
    @BindView(R.id.fake_status_bar)
    ImageView fakeStatusBar;
    /**
     * Labels for Monday to Sunday; they line up by index with signList, and both go to
     * UserSignAdapter together.
     */
    private String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周末"};
    //0表示未签到  1表示已签到
    private int[] signList = new int[7];
    /**
     * The counters are kept as the server's strings; signInNum is parsed with Integer.valueOf only
     * after a successful sign.
     */
    private String unSignInNum;
    private String signInNum;
    /**
     * Stays 0 until the info reply sets it, and is set to 1 after a successful sign, which blocks
     * further sign taps.
     */
    private int isSign;
    private ArrayList<String> awardList = new ArrayList<String>();
    private Context context;
    private Dialog dialog;
    /**
     * Null until initView runs, so onClick also uses it as a sign that the sign info has loaded.
     */
    private UserSignAdapter userSignAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent so content draws beneath it; init
        // then adds a spacer of matching height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.book_sign_layout);
        // Binding must come before init, which reads fakeStatusBar.
        ButterKnife.bind(this);

        context = this;
        init();
        requestSignInfo();
    }

    /**
     * Receives the GetSignInfoThread result; what 1 carries the response JSON text in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject((String) msg.obj);
                        JSONObject head = jsonObject.getJSONObject("head");
                        // With any flag other than "0", initView never runs, so the title, grid
                        // and winners list stay unfilled.
                        if (head.getString("flag").equals("0")) { //success
                            JSONObject content = jsonObject.getJSONObject("content");
                            unSignInNum = content.getString("unSignInNum");
                            signInNum = content.getString("signInNum");
                            isSign = content.getInt("isSign");
                            JSONArray statusList = content.getJSONArray("statusList");
                            // Each status is 0 for unsigned or 1 for signed, copied into the same
                            // index.
                            for (int i = 0; i < statusList.length(); i++) {
                                signList[i] = statusList.getInt(i);
                            }

                            JSONArray signWinningInfo = content.getJSONArray("signWinningInfo");
                            for (int i = 0; i < signWinningInfo.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) signWinningInfo.get(i);
                                StringBuilder builder = new StringBuilder();
                                // For nickName A, mxb 10 and vipDays 3 this builds "书友|A
                                // 获得10枚梦想币+3天VIP会员"; when vipDays is 0 the VIP part is left off.
                                builder.append("书友|").append(jsonObject1.getString("nickName")).append("    获得").append(jsonObject1.getInt("mxb")).append("枚梦想币");
                                if (jsonObject1.getInt("vipDays") > 0) {
                                    builder.append("+").append(jsonObject1.getInt("vipDays")).append("天VIP会员");
                                }
                                awardList.add(builder.toString());
                            }
                            // Views are built only after every field above has been read.
                            initView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams fakeStatusBarLp = fakeStatusBar.getLayoutParams();
            fakeStatusBarLp.height = DimensionsUtil.getStatusBarHeight(context);
            fakeStatusBar.setLayoutParams(fakeStatusBarLp);
            fakeStatusBar.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        headerTitle.setText("每日签到");
        // isSign 1 shows the signed text; any other value shows the unsigned image.
        if (isSign == 1) {
            unsignIv.setVisibility(View.GONE);
            signTv.setVisibility(View.VISIBLE);
        } else {
            unsignIv.setVisibility(View.VISIBLE);
            signTv.setVisibility(View.GONE);
        }

        signDay.setText("累计签到" + signInNum + "天，漏签" + unSignInNum + "天");

        // The date comes from the device clock in year-month-day form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentTime.setText("当前日期：" + sdf.format(new Date()));


        // The award lines go into a vertical list that scrolls on its own once start() is called.
        AutoPollRecyclerView mAutoPollRecyclerview = (AutoPollRecyclerView) findViewById(R.id.recyclerview);
        AutoPollAdapter mAutoPollAdapter = new AutoPollAdapter(BookSignActivity.this, awardList);
        mAutoPollRecyclerview.setLayoutManager(new LinearLayoutManager(BookSignActivity.this, LinearLayoutManager.VERTICAL, false));
        mAutoPollRecyclerview.setAdapter(mAutoPollAdapter);
        mAutoPollRecyclerview.start();

        // signHandler later changes signList in place and calls notifyDataSetChanged on this
        // adapter.
        userSignAdapter = new UserSignAdapter(BookSignActivity.this, signList, weeks,1);
        signGridview.setAdapter(userSignAdapter);
    }


    private void requestSignInfo() {
        IAccount iAccount = AccountManager.getInstance(BookSignActivity.this).getActiveAccount();
        String CDID = AppUtil.getMeTAString(BookSignActivity.this, "Dream_Reader_CHANNELID");
        // The account's open uid is sent as the phone parameter.
        String phone = iAccount.getStringFeature("feature_open_uid");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", CDID);
        params.put("phone", phone);
        // The signature covers the channel id, a fixed string and the phone, in that order.
        params.put("sign", MD5Encoder.EncoderByMd5(CDID + "SIGN_SECRET_PLACEHOLDER" + phone));
        // The reply reaches handler on the main thread.
        new Thread(new GetSignInfoThread(BookSignActivity.this, handler, params)).start();
    }

    @OnClick({R.id.header_back, R.id.sign_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.sign_rl:
                // Signing is allowed only while unsigned and after the info reply has built the
                // adapter; otherwise the tap does nothing.
                if (isSign == 0 && userSignAdapter != null) {
                    everydaySign();
                }
                break;
        }
    }

    /**
     * Builds the same parameters as requestSignInfo but sends them through BookSignThread, and the
     * result goes to signHandler.
     */
    private void everydaySign() {
        IAccount iAccount = AccountManager.getInstance(BookSignActivity.this).getActiveAccount();
        String CDID = AppUtil.getMeTAString(BookSignActivity.this, "Dream_Reader_CHANNELID");
        String phone = iAccount.getStringFeature("feature_open_uid");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", CDID);
        params.put("phone", phone);
        params.put("sign", MD5Encoder.EncoderByMd5(CDID + "SIGN_SECRET_PLACEHOLDER" + phone));
        new Thread(new BookSignThread(BookSignActivity.this, signHandler, params)).start();
    }

    private void showSignSuccessDialog(int vipDays, int mxb) {
        //显示签到成功的弹窗
        LayoutInflater layoutInflater = LayoutInflater.from(BookSignActivity.this);
        View dialogView = layoutInflater.inflate(R.layout.top_img_bottom_textview, null);
        dialog = new Dialog(BookSignActivity.this, R.style.activity_dialog_style);
        dialog.setContentView(dialogView);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.img);
        // For vipDays 3 and mxb 10 the text reads "VIP 3天,梦想币+10" with the gift image; with no VIP
        // days only the coin count and the coin image are shown.
        if (vipDays > 0) {
            text.setText("VIP " + vipDays + "天,梦想币+" + mxb);
            imageView.setImageResource(R.drawable.sign_success_gift);
        } else {
            text.setText("梦想币+" + mxb);
            imageView.setImageResource(R.drawable.sign_success_mxb);
        }
        // A tap on gift_ll or outside the dialog closes it before the timer does.
        dialogView.findViewById(R.id.gift_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        // The dialog is dismissed automatically 3000 ms after it is shown.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                // Cancelling the timer after its one run ends its background thread.
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Receives the BookSignThread result; what 1 carries the response JSON text in obj.
     */
    Handler signHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject((String) msg.obj);
                        JSONObject head = jsonObject.getJSONObject("head");
                        if (head.getString("flag").equals("0")) { //success
                            JSONObject content = jsonObject.getJSONObject("content");
                            int vipDays = content.getInt("vipDays");
                            int mxb = content.getInt("mxb");
                            // The local state flips at once, so the sign row stops starting new
                            // requests.
                            isSign = 1;
                            unsignIv.setVisibility(View.GONE);
                            signTv.setVisibility(View.VISIBLE);
                            // Only the first unsigned day is marked: [1,1,0,0,0,0,0] becomes
                            // [1,1,1,0,0,0,0]; if no 0 remains, nothing changes.
                            for (int i = 0; i < signList.length; i++) {
                                if (signList[i] == 0) {
                                    signList[i] = 1;
                                    break;
                                }
                            }
                            userSignAdapter.notifyDataSetChanged();
                            // The total is derived rather than re-fetched: a signInNum of "5"
                            // shows 6, and the missed count is left as it was.
                            signDay.setText("累计签到"+(Integer.valueOf(signInNum)+1)+"天，漏签" + unSignInNum + "天");

                            showSignSuccessDialog(vipDays, mxb);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Dismissing the dialog keeps it from staying attached to the window of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
