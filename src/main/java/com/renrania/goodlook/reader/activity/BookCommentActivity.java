/*
 * Shows a book's comments in a list that loads more when pulled from the end, and lets a logged-in
 * user post a new comment. onCreate runs init to wire the views, then requestCommentList starts a
 * CommentThread whose JSON reply reaches handler, which adds a page to userInfos and advances
 * pageNoIndex. commitComment sends the editor text through SubmitCommentThread; on success
 * submitHandler resets pageNoIndex to 1 and reloads, so the list restarts from the first page.
 * Tapping a row opens CommentInfoActivity for a result, and onActivityResult puts the returned
 * comment back in the list. Leaving by the back key or the header back button hands up to three
 * comments and the total count to the caller.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.BookCommentListAdapter;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.CommentThread;
import com.renrania.goodlook.reader.thread.SubmitCommentThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentActivity extends BaseContextActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView commentListView;
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
    private BookCommentListAdapter commentListAdapter;
    private MyListView mListView;
    /**
     * Next page to request, starting at 1; handler increments it after each page it accepts, and a
     * successful submit resets it to 1.
     */
    private int pageNoIndex = 1;
    private ToastUtil toastUtil = null;
    /**
     * Three comments per request, so each pull from the end asks for three more.
     */
    private int pageSize = 3;
    private Dialog pd;
    private String bookId;
    private TextView titleTv;
    private LinearLayout commemtLay;
    private LinearLayout writeCommemtLay;
    private EditText commentEditText;
    private TextView commitTv;
    private TextView commentTextView;
    private TextView tip;
    /**
     * Total comment count from the last list reply; setResultData hands it back to the caller.
     */
    private int totalNum;
    /**
     * Title resource from the launching intent; when it equals view_all_comment the screen opens
     * in read mode with the editor hidden, otherwise it opens with the editor showing.
     */
    private int titleResId;
    private MyReaderPreference myPreference;
    /**
     * Runs on the main thread for CommentThread replies: what 1 carries the JSON text, and any
     * other value is treated as a network failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.v("纠错---" + msg.obj);
            // Skips all UI work once the activity is finishing, since the worker thread can reply
            // after the user has left.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(str);
                        JSONObject head = object.getJSONObject("head");
                        String flag = head.getString("flag");
                        // Flag "0" is success; any other flag only shows a load-failure toast.
                        if (flag.equals("0")) {
                            JSONObject content = object.getJSONObject("content");
                            totalNum = content.getInt("totalNum");

                            commentTextView.setText("共" + content.getInt("totalNum") + "条评论");
                            // A page past totalPage adds nothing; for example, with totalPage 2 a
                            // third pull reaches the else branch and only shows the
                            // no-more-comments toast.
                            if (pageNoIndex <= content.getInt("totalPage")) {
                                JSONArray array = content.getJSONArray("result");
                                // Page 1 replaces the list rather than appending, so the reload
                                // after a submit does not duplicate earlier rows.
                                if (pageNoIndex == 1) {
                                    userInfos.clear();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    userInfos.add(new UserInfo(obj.getInt("userSex"), obj.getString("userName"),
                                            obj.getString("comtTime"), obj.getString("comtText"), obj.getInt("praise"),
                                            obj.getString("userId"), obj.getString("id"), obj.getString("commentNum"), obj.getString("headImagePath"), obj.getInt("isTop"), obj.getInt("isEssence"), obj.getInt("isVip")));
                                }
                                // Advances only after a page was read, so a failed reply or a page
                                // past the end leaves the same page to be asked for on the next
                                // pull.
                                pageNoIndex++;
                                commentListAdapter.notifyDataSetChanged();
                            } else {
                                if (pageNoIndex > 1) {
                                    toastUtil.showDefultToast("亲,没有更多的评论啦！");
                                }
                            }
                            // Each branch, including the parse error and network failure paths,
                            // ends the refresh so the pull indicator stops.
                            commentListView.onRefreshComplete();
                        } else {
                            toastUtil.showDefultToast("评论加载失败!");
                            commentListView.onRefreshComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commentListView.onRefreshComplete();
                    }
                    break;
                default:
                    toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                    commentListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog, which submitHandler dismisses, and posts the trimmed text on a
     * worker thread; the sign is an MD5 of the channel id, a fixed salt and the book id, the same
     * formula requestCommentList uses.
     */
    private void commitComment() {
        pd.show();
        // Channel id read from app metadata under this key; it is sent as CDId and also mixed into
        // the sign.
        String preString = AppUtil.getMeTAString(BookCommentActivity.this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("CDId", preString);
        params.put("bookId", bookId);
        params.put("text", commentEditText.getText().toString().trim());
        params.put("sign", MD5Encoder.EncoderByMd5(preString + "SIGN_SALT_PLACEHOLDER" + bookId));
        Thread commentThread = new Thread(new SubmitCommentThread(this, submitHandler, params));
        commentThread.start();
    }

    /**
     * Handles SubmitCommentThread replies: flag 0 clears the editor, returns to read mode and
     * reloads from page 1; flag 1 shows the server's desc text; any other flag or a parse error
     * shows a generic failure.
     */
    Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.v("查看BookCommentActivity+submitHandler" + (String) msg.obj);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        JSONObject head = object.getJSONObject("head");
                        LogUtil.v("submitHandler+flag" + head.getString("flag"));
                        if (head.getString("flag").equals("0")) {
                            commentEditText.setText("");
                            toastUtil.showDefultToast("评论提交成功!");
                            pageNoIndex = 1;
                            titleTv.setText(R.string.view_all_comment);
                            commemtLay.setVisibility(View.GONE);
                            writeCommemtLay.setVisibility(View.VISIBLE);
                            requestCommentList();
                        } else if (head.getString("flag").equals("1")) {
                            toastUtil.showDefultToast(head.getString("desc"));
                        } else {
                            toastUtil.showDefultToast("评论提交失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastUtil.showDefultToast("评论提交失败!");
                    }
                    // Dismisses the dialog opened in commitComment for every outcome of a what-1
                    // reply; the default branch dismisses it too.
                    pd.dismiss();
                    break;
                default:
                    pd.dismiss();
                    toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                    break;
            }
        }
    };

    /**
     * Must run after setContentView, since it looks views up by id; the adapter is built over
     * userInfos itself, so later changes to that list appear after notifyDataSetChanged.
     */
    private void init() {
        toastUtil = new ToastUtil(this);
        pd = toastUtil.getMyProgressDialog("提交评论中");
        myPreference = new MyReaderPreference(this);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("sybookid");
        titleResId = intent.getIntExtra("title", R.string.view_all_comment);
        titleTv = (TextView) findViewById(R.id.header_title);
        titleTv.setText(titleResId);
        commemtLay = (LinearLayout) findViewById(R.id.book_comment_lay);
        writeCommemtLay = (LinearLayout) findViewById(R.id.write_comment_lay);
        // Read mode shows the write-comment bar and hides the editor; any other title opens
        // straight into the editor.
        if (R.string.view_all_comment == titleResId) {
            commemtLay.setVisibility(View.GONE);
            writeCommemtLay.setVisibility(View.VISIBLE);
        } else {
            commemtLay.setVisibility(View.VISIBLE);
            writeCommemtLay.setVisibility(View.GONE);
        }

        writeCommemtLay.setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.book_comment_et);
        commitTv = (TextView) findViewById(R.id.book_comment_commit_tv);
        commentTextView = (TextView) findViewById(R.id.comment_text_num);
        commentListView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_list);
        // PULL_FROM_END means only pulling up at the bottom fires onRefresh, which asks for the
        // next page.
        commentListView.setMode(Mode.PULL_FROM_END);
        commentListAdapter = new BookCommentListAdapter(this, userInfos,
                ((ReaderApplication) getApplication()).getImageLoader(), bookId);
        mListView = (MyListView) findViewById(R.id.comment_listview);
        mListView.setAdapter(commentListAdapter);
        commentListView
                .setOnRefreshListener(new OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        requestCommentList();
                    }
                });
        mListView.setOnItemClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        commitTv.setOnClickListener(this);
        tip = (TextView) this.findViewById(R.id.tip_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder("还可以输入200字");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_blue));
        // Colours indices 5 to 8, the three digits of 200 that follow the five-character prefix.
        builder.setSpan(redSpan, 5, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tip.setText(builder);
        commentEditText.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged, which runs before afterTextChanged, so its length is the
            // current input length.
            CharSequence inputString = "";

            public void afterTextChanged(Editable arg0) {
                // Drop the character just typed once the 200-character limit is exceeded
                int selectionStart = commentEditText.getSelectionStart();
                int selectionEnd = commentEditText.getSelectionEnd();
                // Over 200 characters, removes from one before the caret to the selection end; for
                // example, typing a 201st character at the end deletes just that character.
                if (inputString.length() > 200) {
                    arg0.delete(selectionStart - 1, selectionEnd);
                }
                // Rebuilds the hint and colours only the count: with 37 left, String.valueOf(37)
                // has length 2, so the span runs from 5 to 7 and covers the two digits.
                SpannableStringBuilder builder = new SpannableStringBuilder("还可以输入" + (200 - inputString.length()) + "字");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_blue));
                builder.setSpan(redSpan, 5, String.valueOf(200 - inputString.length()).length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                tip.setText(builder);

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                inputString = arg0;
            }
        });
    }


    /**
     * Loads page 1 right after init, since pageNoIndex starts at 1.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.book_comment_activity);
        init();
        requestCommentList();
    }

    /**
     * Asks for page pageNoIndex of pageSize comments for bookId on a worker thread, with type
     * fixed to 1; the reply goes to handler.
     */
    private void requestCommentList() {
        String preString = AppUtil.getMeTAString(BookCommentActivity.this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("CDId", preString);
        params.put("id", bookId);
        params.put("pageNo", pageNoIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("type", "1");
        String sign = MD5Encoder.EncoderByMd5(preString + "SIGN_SALT_PLACEHOLDER" + bookId);
        params.put("sign", sign);
        Thread commentThread = new Thread(new CommentThread(this, handler, params));
        commentThread.start();
    }

    /**
     * Returns at most the first three comments, copying them into a new list when there are more,
     * together with totalNum, so the caller can refresh its preview; both back paths call it
     * before the activity finishes.
     */
    private void setResultData() {
        Intent intent = new Intent();
        if (userInfos.size() <= 3) {
            intent.putExtra("userInfos", userInfos);
        } else {
            ArrayList<UserInfo> userInfosThree = new ArrayList<UserInfo>();
            for (int i = 0; i < 3; i++) {
                userInfosThree.add(userInfos.get(i));
            }
            intent.putExtra("userInfos", userInfosThree);

        }
        intent.putExtra("totalNum", totalNum);

        setResult(RESULT_OK, intent);
        Log.v("comment_debug", "------ onBack -setResult---------");
    }

    /**
     * Request code for CommentInfoActivity; onActivityResult acts only on this code.
     */
    private final static int REQUEST_CODE_COMMENT_DETAIL = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are used; the returned position and serialized comment replace
        // that row in userInfos.
        switch (resultCode) {

            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_COMMENT_DETAIL:
                        Bundle extras = data.getExtras();
                        int posi = extras.getInt("position");
                        UserInfo comment = (UserInfo) extras.getSerializable("comment");
                        userInfos.set(posi, comment);

                        commentListAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super finishes the activity, so the caller receives it.
        setResultData();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                setResultData();
                this.finish();
                break;
            case R.id.write_comment_lay:
                commemtLay.setVisibility(View.VISIBLE);
                writeCommemtLay.setVisibility(View.GONE);
                break;
            case R.id.book_comment_commit_tv:
                // Logs only whether a token is stored, masking its value.
                LogUtil.v("token" + (myPreference.readString("token", "").equals("") ? "" : "******"));
                // An empty stored token means the user is not logged in, so the login screen opens
                // instead of a submit.
                if (myPreference.readString("token", "").equals("")) {
                    toastUtil.showDefultToast("请登录后再提交！");
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    String commentString = commentEditText.getText().toString().trim();
                    if (TextUtil.notNull(commentString)) {
                        // Checks the length of the trimmed text; the watcher already caps input at
                        // 200, and this check repeats the limit before sending.
                        if (commentString.length() > 0 && commentString.length() <= 200) {
                            commitComment();
                        } else {
                            toastUtil.showDefultToast("书评字数为200字以内！");
                        }
                    } else {
                        toastUtil.showDefultToast("评论不能为空,请填写评论后再提交^_^");
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the tapped comment's detail with the book id, the row position and the comment,
        // and expects a REQUEST_CODE_COMMENT_DETAIL result.
        Intent intentDetail = new Intent();
        intentDetail.putExtra("bookId", bookId);
        intentDetail.putExtra("positon", position);
        intentDetail.putExtra("comment", userInfos.get(position));
        intentDetail.setClass(this, CommentInfoActivity.class);
        startActivityForResult(intentDetail, REQUEST_CODE_COMMENT_DETAIL);
    }

}
