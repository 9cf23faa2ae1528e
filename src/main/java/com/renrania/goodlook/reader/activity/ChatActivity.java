/*
 * Shows a paged private conversation with one user and lets the current account send replies to
 * that user. Both server calls run on new background threads that take a parameter map, and their
 * results come back as Messages to the two Handlers, which update chatMsgList and the adapter on
 * the UI thread. Pull-to-refresh asks for the next page of history, which is merged above what is
 * already shown while pageNum moves forward. Sending first checks the length and emoji limits in
 * onClick; commitReplyMsg then keeps the text in sentContent so the reply handler can append that
 * same text as the user's own message.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.ChatAdapter;
import com.renrania.goodlook.reader.data.ChatMsg;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.ChatMsgCommitThread;
import com.renrania.goodlook.reader.thread.GetChatListThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.EmojiView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends FragmentActivity {
    /**
     * cId is the channel id read from the manifest meta-data; userid is the other party, taken
     * from the launching Intent and sent as fromId and atUserId.
     */
    private String cId, userid;
    /**
     * Next history page to request; it starts at 1 and only the list handler advances it, after a
     * page within totalPage arrives.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server; the list handler also uses it to work out where to scroll
     * after an older page is merged.
     */
    private int pageSize = 13;
    private ChatAdapter chatAdapter;
    private ArrayList<ChatMsg> chatMsgList = new ArrayList<>();//聊天记录
    /**
     * Holds one parsed page only until it is merged into chatMsgList, then it is cleared.
     */
    private ArrayList<ChatMsg> tempChatMsgList = new ArrayList<>();//临时聊天记录
    private ImageLoader imgLoader;
    private ToastUtil toastUtil;
    /**
     * Recounted from the whole input on every edit by the TextWatcher, and checked against the
     * limit of 20 when sending.
     */
    private int emojiNum;//聊天内容中的表情个数
    private IAccount account;
    /**
     * Emoji panel taken from EmojiView after initView; its visibility decides what Back does.
     */
    private KPSwitchPanelLinearLayout mPanelRoot;
    /**
     * Kept so the success handler shows exactly the text that was posted, even if the input
     * changed while the request was running.
     */
    private String sentContent;//已提交的聊天内容

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_back)
    Button headerBack;
    @BindView(R.id.chat_info_et)
    EditText chatInfoEt;
    @BindView(R.id.chat_emoji_iv)
    ImageView chatEmojiIv;
    @BindView(R.id.chat_info_reply_tv)
    TextView chatInfoReplyTv;
    @BindView(R.id.emojiView)
    EmojiView emojiView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);
        // Binding must come before initData, which uses the bound views straight away.
        ButterKnife.bind(this);

        initData();
        // Loads the first page (pageNum 1) as soon as the screen is built.
        requestChatList();
    }

    private void initData() {
        //获取渠道Id
        cId = AppUtil.getMeTAString(ChatActivity.this, "Dream_Reader_CHANNELID");
        account = AccountManager.getInstance(ChatActivity.this).getActiveAccount();
        imgLoader = ((ReaderApplication) getApplication()).getImageLoader();

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        String nickName = intent.getStringExtra("nickname");
        headerTitle.setText(nickName);

        toastUtil = new ToastUtil(ChatActivity.this);
        // The adapter reads chatMsgList itself, so the handlers change that list in place and then
        // call notifyDataSetChanged.
        chatAdapter = new ChatAdapter(ChatActivity.this, imgLoader, chatMsgList, userid);
        listview.setAdapter(chatAdapter);
        refreshLayout.setColorSchemeResources(R.color.keyword_bg2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull loads the next older page, using the current pageNum.
                requestChatList();
            }
        });

        chatInfoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reset before each edit so afterTextChanged can count from zero over the whole
                // text.
                emojiNum = 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts img tags whose file name is a number followed by .gif; for example, two
                // such tags in the text leave emojiNum at 2.
                Matcher emojiMatcher = Pattern.compile("<img.*?/(\\d+)\\.gif.*?/>").matcher(s);
                while (emojiMatcher.find()) {
                    emojiNum++;
                }
            }
        });
        // initView has to run first, because the panel fetched on the next line comes from
        // EmojiView after that setup.
        emojiView.initView(this, this, chatEmojiIv, chatInfoEt);
        mPanelRoot = EmojiView.getEmojiPanel();
        mPanelRoot.setVisibility(View.GONE);
        chatEmojiIv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press the view takes focus and is clicked at once, and the event is consumed;
                // every touch action also scrolls the list to its last row.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.requestFocus();
                        v.performClick();
                        listview.setSelection(chatAdapter.getCount());
                        return true;
                    default:
                        listview.setSelection(chatAdapter.getCount());
                        break;
                }
                return false;
            }
        });
        // Whenever the soft keyboard shows or hides, the list jumps to its last row so the newest
        // message stays in view.
        KeyboardUtil.attach(this, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                listview.setSelection(chatAdapter.getCount());
            }
        });

    }


    /**
     * Requests page pageNum of the conversation with userid; the answer reaches handler, not this
     * method.
     */
    private void requestChatList() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("CDId", this.cId);
        params.put("fromId", userid);
        params.put("pageNo", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // The signature is the MD5 of the channel id, a fixed string and the other user's id, in
        // that order.
        params.put("sign", MD5Encoder.EncoderByMd5(this.cId + "SIGN_SALT_PLACEHOLDER" + userid));
        new Thread(new GetChatListThread(this, handler, params)).start();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji panel first and leaves the screen only when the panel is
        // already hidden.
        if (mPanelRoot.getVisibility() == View.VISIBLE) {
            mPanelRoot.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.header_back, R.id.chat_info_reply_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.chat_info_reply_tv:
                String info = chatInfoEt.getText().toString().trim();
                // Starts as the trimmed length; the full length of each emoji tag found is
                // subtracted, so emojis do not count toward the 200-character limit.
                int canSendNumber = info.length();
                if (TextUtil.notNull(info)) {
                    Matcher emojiMatcher = Pattern.compile("<img.*?/(\\d+)\\.gif.*?/>").matcher(info);
                    // Example: "hello" plus one 15-character tag gives a length of 20; subtracting
                    // 15 leaves 5, well under 200.
                    while (emojiMatcher.find()) {
                        canSendNumber -= emojiMatcher.group().length();
                    }
                    // The checks run in order: text length first, then the emoji count from the
                    // TextWatcher, and only then the send.
                    if (canSendNumber > 200) {
                        toastUtil.showDefultToast("字数为200字以内！");
                    } else if (emojiNum > 20) {
                        toastUtil.showDefultToast("表情个数超过20个!");
                    } else {
                        commitReplyMsg();
                    }
                } else {
                    // Input that TextUtil.notNull rejects after trimming is not sent.
                    toastUtil.showDefultToast("输入框不能为空,请输入后再提交^_^");
                }
                break;
        }
    }

    /**
     * Posts the current input as a reply to userid from the active account's feature_open_uid; the
     * answer reaches chatCommitHandler.
     */
    private void commitReplyMsg() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("CDId", this.cId);
        params.put("phone", account.getStringFeature("feature_open_uid"));
        // Stored before the request starts so the success path can compare it with the input
        // later.
        sentContent = chatInfoEt.getText().toString().trim();
        params.put("content", sentContent);
        params.put("atUserId", userid);
        // This signature covers only the channel id and the fixed string, not either user id.
        params.put("sign", MD5Encoder.EncoderByMd5(this.cId + "SIGN_SALT_PLACEHOLDER"));
        new Thread(new ChatMsgCommitThread(this, chatCommitHandler, params)).start();
    }

    /**
     * Receives the history result: what 1 carries the JSON string in obj, and any other what shows
     * the network-failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.v("chatactivity" + "" + msg.obj);
            // Nothing is touched once the activity is finishing, since its views may be going
            // away.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            JSONObject contentJson = jsonObject.getJSONObject("content");
                            int pageN = contentJson.getInt("pageNo");
                            int totalPage = contentJson.getInt("totalPage");
                            // Only pages within totalPage are merged and move pageNum forward; a
                            // later page adds nothing, and the next pull asks for the same page
                            // again.
                            if (pageN <= totalPage) {
                                JSONArray resultJsonArr = contentJson.getJSONArray("result");
                                int arrlenth = resultJsonArr.length();
                                for (int i = 0; i < arrlenth; i++) {
                                    JSONObject resultObject = (JSONObject) resultJsonArr.get(i);
                                    tempChatMsgList.add(new ChatMsg(resultObject.getString("senderNickName"), resultObject.getString("msg"),
                                            resultObject.getInt("isVip"), resultObject.getString("senderNamePath"), resultObject.getString("senderId"),
                                            resultObject.getString("addTime"), resultObject.getInt("isMe")));
                                }
                                // Merging keeps the whole list in the reverse of server order: the
                                // shown list is reversed back, the new page is appended, and the
                                // whole list is reversed again. Example: shown [A,B] with page
                                // [C,D] gives [B,A], then [B,A,C,D], then [D,C,A,B], so the older
                                // page lands on top.
                                if (chatMsgList != null && chatMsgList.size() > 0) {
                                    Collections.reverse(chatMsgList);
                                }
                                chatMsgList.addAll(tempChatMsgList);
                                tempChatMsgList.clear();
                                Collections.reverse(chatMsgList);
                                chatAdapter.notifyDataSetChanged();
                                pageNum++;
                            }
                            // With no messages at all, the input is focused and the keyboard
                            // opened so the user can start typing.
                            if (chatMsgList.size() == 0) {
                                chatInfoEt.requestFocus();
                                InputMethodManager imm = (InputMethodManager) chatInfoEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(chatInfoEt, 0);
                            }
                            // The first page scrolls to the end; later pages scroll to the row
                            // that was on top before the merge. Example: page 2 with 26 messages
                            // selects 26 - 13 * 1 = 13, the first row of the earlier page.
                            if (pageN == 1) {
                                listview.setSelection(chatMsgList.size());
                            } else {
                                listview.setSelection(chatMsgList.size() - pageSize * (pageN - 1));
                            }
                            // The refresh spinner is stopped on every path, including JSON errors
                            // and network failures.
                            refreshLayout.setRefreshing(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    default:
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        refreshLayout.setRefreshing(false);
                        break;
                }
            }
        }
    };

    /**
     * Receives the send result; success means what 1 with a JSON head whose flag is "0".
     */
    Handler chatCommitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.v("chatCommitHandler" + msg.obj);
            if (!isFinishing()) {
                switch (msg.what) {
                    case 1:
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            JSONObject sourceJson = jsonObject.getJSONObject("head");
                            if (sourceJson.getString("flag").equals("0")) {
                                // Success appends a local copy built from the account's features,
                                // with the current time in milliseconds as text and isMe set to 1,
                                // instead of reloading history.
                                chatMsgList.add(new ChatMsg(account.getStringFeature("feature_nick_name"), sentContent,
                                        account.getIntFeature("feature_vip_level"), account.getStringFeature("feature_face_url"),
                                        account.getStringFeature("feature_user_id"),
                                        System.currentTimeMillis() + "", 1));
                                chatAdapter.notifyDataSetChanged();
                                // Scrolls to the newly added last row.
                                listview.setSelection(chatAdapter.getCount());
                                // The input is cleared only if it still matches what was sent, so
                                // text typed while the request ran is kept.
                                if (chatInfoEt.getText().toString().trim().equals(sentContent)) {
                                    chatInfoEt.setText("");
                                }

                            } else {
                                // Any other flag and any malformed reply show the same send-failed
                                // toast.
                                toastUtil.showDefultToast("发送失败><");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastUtil.showDefultToast("发送失败><");
                        }
                        break;
                    default:
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        break;
                }
            }
        }
    };


}
