/*
 * Shows the user's message center as three swipeable pages (replies, private letters, system
 * messages) behind three tabs. On create it binds the views, sizes the fake status bar, then
 * starts one background request through MsgCenterThread and hands it the handler. The handler
 * parses the reply on the main thread into three lists, and only then builds the fragments and the
 * pager adapter, so the pages exist only after a response arrives. Tab clicks move the pager, and
 * each page selection recolors the tabs, so tab indices 0, 1 and 2 must keep matching the order of
 * the fragments.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.renrania.app.AbsContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.UserHomePageAdapter;
import com.renrania.goodlook.reader.data.MsgCenterInfo;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.fragment.MsgCenterFragment;
import com.renrania.goodlook.reader.thread.MsgCenterThread;
import com.renrania.reader.util.ToastUtil;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends AbsContextActivity {
    @BindView(R.id.reply_me_tv)
    TextView replyMeTv;
    @BindView(R.id.reply_me_line)
    View replyMeLine;
    @BindView(R.id.reply_me_ll)
    RelativeLayout replyMeLl;
    @BindView(R.id.private_letter_tv)
    TextView privateLetterTv;
    @BindView(R.id.private_letter_line)
    View privateLetterLine;
    @BindView(R.id.private_letter_ll)
    RelativeLayout privateLetterLl;
    @BindView(R.id.system_msg_tv)
    TextView systemMsgTv;
    @BindView(R.id.system_msg_line)
    View systemMsgLine;
    @BindView(R.id.system_msg_ll)
    RelativeLayout systemMsgLl;
    @BindView(R.id.msgCenter_viewpage)
    ViewPager msgCenterViewpage;
    @BindView(R.id.fake_status_bar)
    ImageView fakeStatusBar;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_back)
    Button headerBack;

    /**
     * Shown when a request starts and dismissed in every branch of the handler that runs before
     * the activity is finishing.
     */
    private Dialog waitingPd;
    private IAccount mAccount;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Guard for requestMsgInfo. It is set false after the first request, and nothing in this class
     * sets it true again, so any later call sends nothing.
     */
    private Boolean loadFlag = true;

    /**
     * The request always asks for page 1 with 10 items per list, and nothing here changes these
     * values.
     */
    private int pageNoIndex = 1;
    private int pageSize = 10;
    /**
     * Message type sent with the request. 0 is the only value passed in this class.
     */
    private int type = 0;

    /**
     * Filled by the handler and then handed to the fragments in initData.
     */
    private ArrayList<MsgCenterInfo> privateList = new ArrayList<>();
    private ArrayList<MsgCenterInfo> replyList = new ArrayList<>();
    private ArrayList<MsgCenterInfo> systemList = new ArrayList<>();


    /**
     * Needs ButterKnife.bind to have run, because it reads fakeStatusBar and headerTitle. It also
     * sets waitingPd and mAccount, which requestMsgInfo uses right after.
     */
    private void init() {
        waitingPd = new ToastUtil(this).getMyWatitingDialog();
        mAccount = AccountManager.getInstance(this).getActiveAccount();
        // On KitKat and later the status bar is made translucent in onCreate, so this view is
        // given the status bar's height to push the header below it. On older versions the view
        // keeps its layout size and visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
            layoutParams.height = DimensionsUtil.getStatusBarHeight(MessageCenterActivity.this);
            fakeStatusBar.setLayoutParams(layoutParams);
            fakeStatusBar.setVisibility(View.VISIBLE);
        }
        headerTitle.setText("消息中心");
    }

    /**
     * Called only from the handler after parsing, so each fragment gets a list that already holds
     * the fetched items. The order of adds fixes the page index: 0 replies, 1 private letters, 2
     * system messages. onClick and onPageSelected both rely on these indices.
     */
    private void initData() {
        fragments.add(new MsgCenterFragment(0, replyList));
        fragments.add(new MsgCenterFragment(1, privateList));
        fragments.add(new MsgCenterFragment(2, systemList));

        msgCenterViewpage.setAdapter(new UserHomePageAdapter(getSupportFragmentManager(), fragments));
        msgCenterViewpage.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages' fragments get their lists only when built here, so none is restored from
        // the saved state (after a rotation or a restart of the process).
        super.onCreate(null);
        // Requested before setContentView, so the layout is drawn under a translucent status bar
        // that the fake status bar then covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.message_center_layout);
        // Binding must come before init, which reads the bound views.
        ButterKnife.bind(this);
        init();
        // Starts the only load. The pager has no adapter until the handler answers.
        requestMsgInfo(type);
    }

    /**
     * Builds the form parameters and sends them on a new thread. The channel id is read by
     * AppUtil.getMeTAString under "Dream_Reader_CHANNELID". The account's open uid is sent as
     * "phone", along with the type, page and size. The sign is the MD5 of channel id, a fixed
     * string and open uid, joined in that order. The result comes back through handler.
     */
    private void requestMsgInfo(int type) {
        if (loadFlag) {
            waitingPd.show();
            String openUId = mAccount.getStringFeature("feature_open_uid");
            String channelId = AppUtil.getMeTAString(MessageCenterActivity.this, "Dream_Reader_CHANNELID");
            // ConcurrentHashMap rejects null values, so openUId and channelId must be non-null or
            // the put calls throw NullPointerException before any request starts.
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("CDId", channelId);
            map.put("phone", openUId);
            map.put("type", String.valueOf(type));
            map.put("pageNo", String.valueOf(pageNoIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("sign", MD5Encoder.EncoderByMd5(channelId + "YOUR_SIGN_SALT" + openUId));

            new Thread(new MsgCenterThread(MessageCenterActivity.this, handler, map)).start();
            // Cleared only once the thread has started, so the dialog and request go out exactly
            // once per activity.
            loadFlag = false;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs there, where touching views and the lists is allowed. A what
     * of 1 carries the response body as a String in obj. Any other what only dismisses the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, the reply is dropped without dismissing the dialog
            // or touching views.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    waitingPd.dismiss();
                    try {
                        JSONObject data_str = new JSONObject((String) msg.obj);
                        JSONObject headInfo = data_str.getJSONObject("head");
                        String success = headInfo.getString("flag");
                        // Only a head flag of "0" fills the lists and builds the pages. Any other
                        // flag dismisses the dialog and leaves the pager without an adapter.
                        if (success.equals("0")) {
                            JSONObject content = data_str.getJSONObject("content");

                            // Every key read with getJSONObject, getJSONArray, getString or getInt
                            // is required. A missing key throws JSONException and jumps to the
                            // catch.
                            JSONObject privateJson = content.getJSONObject("privateLetter");
                            JSONArray privateJsonArr = privateJson.getJSONArray("result");
                            for (int i = 0; i < privateJsonArr.length(); i++) {
                                JSONObject itemObject = (JSONObject) privateJsonArr.get(i);

                                String time = itemObject.getString("addTimeStr");
                                String msgText = itemObject.getString("msg");
                                int readStatus = itemObject.getInt("readStatus");
                                String id = itemObject.getString("senderId");
                                String headImg = itemObject.getString("senderNamePath");
                                String title = itemObject.getString("senderNickName");
                                int flag = itemObject.getInt("unreadNum");
                                int v = itemObject.getInt("isVip");
                                // For private letters, senderId goes in the id position and
                                // unreadNum in the int position right after it.
                                MsgCenterInfo msgInfo = new MsgCenterInfo(id, flag, time, readStatus, title, headImg, msgText, v);
                                privateList.add(msgInfo);
                            }

                            JSONObject replyJson = content.getJSONObject("replyMe");
                            JSONArray replyJsonArr = replyJson.getJSONArray("result");
                            for (int j = 0; j < replyJsonArr.length(); j++) {
                                JSONObject itemObject = (JSONObject) replyJsonArr.get(j);
                                String time = itemObject.getString("addTimeStr");
                                String bookId = itemObject.getString("bookId");
                                String bookName = itemObject.getString("bookName");
                                String msgText = itemObject.getString("msg");
                                int readStatus = itemObject.getInt("readStatus");
                                String msgId = itemObject.getString("replyId");
                                String bookDetailId = itemObject.getString("id");
                                // The value held in id here is the sender's nickname.
                                String id = itemObject.getString("senderNickName");

                                MsgCenterInfo msgInfo = new MsgCenterInfo(bookName, bookId, msgId, bookDetailId, msgText, id, readStatus, time);
                                replyList.add(msgInfo);
                            }

                            JSONObject systemJson = content.getJSONObject("systemMsg");
                            JSONArray systemJsonArr = systemJson.getJSONArray("result");
                            for (int k = 0; k < systemJsonArr.length(); k++) {
                                JSONObject itemObject = (JSONObject) systemJsonArr.get(k);

                                String time = itemObject.getString("addTimeStr");
                                String msgText = itemObject.getString("msg");
                                int readStatus = itemObject.getInt("readStatus");
                                String title = itemObject.getString("title");
                                String msgId = itemObject.getString("msgId");
                                String id = itemObject.getString("id");

                                // The trailing 0 is passed for every system message.
                                MsgCenterInfo msgInfo = new MsgCenterInfo(msgText, msgId, id, readStatus, time, title, 0);
                                systemList.add(msgInfo);
                            }
                            initData();
                        }
                    } catch (JSONException e) {
                        // Items parsed before the failing key stay in their lists, and the pages
                        // are still built. Example: if replyMe has no "result", privateList keeps
                        // all its entries, replyList and systemList stay empty, and all three
                        // pages appear.
                        e.printStackTrace();
                        Toast.makeText(MessageCenterActivity.this, "消息加载失败", Toast.LENGTH_SHORT).show();
                        initData();
                    }
                    break;
                default:
                    waitingPd.dismiss();
                    break;
            }
        }
    };

    /**
     * Tab layouts map to page indices 0, 1 and 2, matching the order in initData. When the page
     * actually changes, the pager fires onPageSelected, which recolors the tabs.
     */
    @OnClick({R.id.header_back, R.id.reply_me_ll, R.id.private_letter_ll, R.id.system_msg_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.reply_me_ll:
                msgCenterViewpage.setCurrentItem(0);
                break;
            case R.id.private_letter_ll:
                msgCenterViewpage.setCurrentItem(1);
                break;
            case R.id.system_msg_ll:
                msgCenterViewpage.setCurrentItem(2);
                break;
        }
    }


    /**
     * Reached through the binding's page listener, both for swipes and for setCurrentItem calls
     * that change the page. Setting the item that is already current does not change the page.
     */
    @OnPageChange(value = R.id.msgCenter_viewpage, callback = OnPageChange.Callback.PAGE_SELECTED)
    void onPageSelected(int position) {
        msgCenterViewpage.setCurrentItem(position);

        // The selected tab gets homepage_blue and a visible underline. The other two get ShenHuiV4
        // and an INVISIBLE underline, which keeps its space so the tabs don't shift. Example:
        // position 1 colors private letters blue with its line shown, and hides the reply and
        // system lines.
        int seclctColor = getResources().getColor(R.color.homepage_blue);
        int normalColor = getResources().getColor(R.color.ShenHuiV4);
        replyMeTv.setTextColor(position == 0 ? seclctColor : normalColor);
        replyMeLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        privateLetterTv.setTextColor(position == 1 ? seclctColor : normalColor);
        privateLetterLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);

        systemMsgTv.setTextColor(position == 2 ? seclctColor : normalColor);
        systemMsgLine.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
    }
}
