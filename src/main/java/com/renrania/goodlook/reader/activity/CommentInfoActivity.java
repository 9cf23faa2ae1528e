/*
 * Shows one book comment and its paged replies, and lets the user reply to the comment or to one
 * reply, and like the comment once. onCreate sets the layout and calls init, which reads the
 * comment, book id and list position from the launching Intent, fills the header views and wires
 * the list, pull-to-load and click listeners; onCreate then requests the first page. Each network
 * call runs on a new Thread built from a params map and a Handler. The handlers parse the JSON
 * reply on the main thread and update the shared state: userInfos, pageNoIndex, totalNum, userId
 * and the comment object. On back or header-back, setResultData hands the possibly changed comment
 * and its position back to the caller.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.CommentDetialListAdapter;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.CommentThread;
import com.renrania.goodlook.reader.thread.PraiseThread;
import com.renrania.goodlook.reader.thread.SubmitCommentThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MTextView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.TextUtil;
import com.renrania.reader.dao.PraiseDao;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**评论详情 */

public class CommentInfoActivity extends Activity implements
        View.OnClickListener {
    private ImageView portraitIv,vipIv,essenceIv;
    private TextView titleTv;

    /**
     * The comment being shown; its reply count and like count are changed in place and returned to
     * the caller by setResultData.
     */
    private UserInfo comment;
    private ImageLoader imgLoader;
    private LinearLayout likeLay;
    private ImageView likeIv;
    private TextView likeNumTv;
    private TextView replyNumTv;
    private EditText commentEditText;
    private TextView commitTv;
    private PullToRefreshScrollView commentListView;
    private MyListView mListView;
    private String bookId;
    //评论列表数据源
    private ArrayList<UserInfo> userInfos = new ArrayList<>();
    /**
     * Draws userInfos; each change to that list is followed by notifyDataSetChanged.
     */
    private CommentDetialListAdapter commentListAdapter;
    //页码
    private int pageNoIndex = 1;
    private ToastUtil toastUtil = null;
    /**
     * Reply total from the last list response; it also bounds when the end-of-list footer is
     * added.
     */
    private int totalNum;
    private MyReaderPreference myPreference;//登录状态
    //回复用户的id
    private String userId = "";
    //进度条
    private Dialog pd;
    //更新主页界面数据需要用的数据
    private int position;
    //每页评论的条数
    private int pageSize = 3;
    //数据库dao
    private PraiseDao praiseDao;
    //是否已经点赞
    private boolean isPraise;

    /**
     * Looks views up by id, so it must run after setContentView. It also reads the comment from
     * the Intent before any request is built.
     */
    private void init() {
        Intent intent = getIntent();
        praiseDao = PraiseDao.getInstance(this);
        bookId = intent.getStringExtra("bookId");
        // Read under the key "positon" with default 0, and sent back under "position" by
        // setResultData.
        position=intent.getIntExtra("positon",0);
        comment = (UserInfo) intent.getSerializableExtra("comment");
        imgLoader = ((ReaderApplication) getApplication()).getImageLoader();
        titleTv = (TextView) findViewById(R.id.header_title);
        titleTv.setText("评论详情");
        toastUtil=new ToastUtil(this);
        pd = toastUtil.getMyProgressDialog("提交评论中");
        myPreference = new MyReaderPreference(this);
        portraitIv = (ImageView) findViewById(R.id.book_comment_reader_portrait);
        vipIv = (ImageView) findViewById(R.id.vip_iv);
        essenceIv = (ImageView) findViewById(R.id.jinghua);
        // The portrait loads asynchronously; sex 0 uses the girl drawable as both placeholder and
        // error image, and any other value uses the men drawable.
        imgLoader.get(comment.getPortraitUrl(), ImageLoader.getImageListener(portraitIv,
                comment.getSex()==0?R.drawable.comment_girl:R.drawable.comment_men,
                comment.getSex()==0?R.drawable.comment_girl:R.drawable.comment_men));
        if (comment.getIsVip() == 1) {
            vipIv.setVisibility(View.VISIBLE);
        } else {
            vipIv.setVisibility(View.GONE);
        }
        //判断是否是精华帖
        if (comment.getIsEssence() == 1) {
            essenceIv.setVisibility(View.VISIBLE);
        } else {
            essenceIv.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.comment_reader_tv)).setText(comment.getUserName());
        ((TextView) findViewById(R.id.book_comment_time_tv)).setText(comment.getCommentTime());
        MTextView bookCommentContentTv =  (MTextView) findViewById(R.id.book_comment_content_tv);
        final String text = comment.getCommentText();
        // For a top comment the text is HTML-escaped so its own characters show literally, then
        // prefixed with an img tag that the ImageGetter below resolves. For example "a<b" becomes
        // "a&lt;b", which Html.fromHtml shows as "a<b" rather than treating it as a tag.
        if (comment.getIsTop() == 1) {
            String tags = "<img src='2130838301'/>  ";
            bookCommentContentTv.setMText(Html.fromHtml(tags + TextUtils.htmlEncode(String.valueOf(text)), new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    // The tag's src is parsed as a resource id. Bounds are set to the intrinsic
                    // size because a Drawable with empty bounds draws nothing.
                    Drawable d = getResources().getDrawable(Integer.valueOf(source));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            }, null));
        } else {

            bookCommentContentTv.setMText(text);

        }
        ((TextView) findViewById(R.id.book_comment_time_tv)).setText(comment.getCommentTime());
        likeIv = (ImageView) findViewById(R.id.like_iv);
        // The liked state comes from the local PraiseDao record of comment ids for this book, not
        // from the server. When that list is null or empty, neither branch runs: isPraise stays
        // false and like_iv keeps its layout image.
        ArrayList<String> allData = praiseDao.getAllCommentID(bookId);
        if (allData != null && allData.size() > 0) {
            if (allData.contains(comment.getCommentId())) {
                likeIv.setImageResource(R.drawable.comment_like_pressed);
                isPraise=true;
            } else {
                likeIv.setImageResource(R.drawable.comment_like);
                isPraise=false;
            }
        }
        likeNumTv = (TextView) findViewById(R.id.like_sum_tv);
        // The count is turned into a String so setText does not treat the int as a resource id.
        likeNumTv.setText(""+comment.getSuppotNum());
        likeLay = (LinearLayout) findViewById(R.id.like_layout);

        likeLay.setOnClickListener(this);
        replyNumTv = (TextView) findViewById(R.id.comment_text_num);
        replyNumTv.setText("（" + comment.getCommentNum() + "）");
        commentEditText = (EditText) findViewById(R.id.comment_info_et);
        commentEditText.setHint("回复" + comment.getUserName());
        commitTv = (TextView) findViewById(R.id.comment_info_reply_tv);
        commitTv.setOnClickListener(this);
        commentListView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_list);
        //设置模式 只能上拉加载
        commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentListAdapter = new CommentDetialListAdapter(this,userInfos,imgLoader);
        mListView = (MyListView) findViewById(R.id.comment_listview);
        mListView.setAdapter(commentListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                // Footer views come after the data rows, so their positions are at or past
                // userInfos.size(); clicks there, such as on the end-of-list footer, are ignored.
                if (itemPosition >= userInfos.size()) {
                    return;
                }
                //全局获得焦点
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) commentEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditText, 0);
                // itemPosition indexes userInfos directly. The chosen user's id is sent as atUserId
                // on the next submit and reset to "" after a successful one.
                commentEditText.setHint("回复 " + userInfos.get(itemPosition).getUserName());
                //把id提出来
                userId = userInfos.get(itemPosition).getUserId();
            }
        });
        // Each pull-up asks for the next page; pageNoIndex advances only when the handler accepts
        // a page.
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestCommentList();
            }
        });
        findViewById(R.id.header_back).setOnClickListener(this);
    }



    /**
     *请求回复列表
     */
    private void requestCommentList() {
        // The channel id is read from the app's manifest meta-data and sent both as CDId and as
        // part of the sign.
        String cDId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", cDId);
        params.put("id", comment.getCommentId());
        params.put("pageNo", pageNoIndex + "");
        params.put("pageSize", pageSize + "");//每页显示的数据量
        params.put("type", "2");
        // The sign is the MD5 of the channel id, the fixed string and the comment id, in that
        // order.
        params.put("sign", MD5Encoder.EncoderByMd5(cDId + "SIGN_SALT_PLACEHOLDER" + comment.getCommentId()));
        // The reply is posted to handler, which reads what 1 as a JSON String and any other value
        // as a network failure.
        new Thread(new CommentThread(CommentInfoActivity.this, handler, params)).start();


    }

    /**
     * Every branch ends with onRefreshComplete so the pull indicator stops. Nothing is done once
     * the activity is finishing.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.v("commentinfoactivity"+msg.obj);
            if (!CommentInfoActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jobj = new JSONObject((String) msg.obj);
                            JSONObject head = jobj.getJSONObject("head");
                            if (head.getString("flag").equals("0"))// 成功
                            {
                                JSONObject jnews = jobj.getJSONObject("content");
                                // The server total overwrites the local reply count, including the
                                // +1 made after a submit.
                                totalNum=jnews.getInt("totalNum");
                                comment.setCommentNum(totalNum+"");
                                replyNumTv.setText("（" + comment.getCommentNum() + "）");
                                int totalPage = jnews.getInt("totalPage");
                                // While pageNoIndex is within totalPage the page is appended. For
                                // example, if the server reports totalPage 3, pages 1 to 3 are
                                // appended and the request for page 4 falls through to the
                                // end-of-list branch.
                                if(pageNoIndex <= totalPage){
                                    JSONArray jsonarray = jnews.getJSONArray("result");
                                    // Page 1 clears the list, so the reload after a submit
                                    // replaces the rows instead of duplicating them.
                                    if (pageNoIndex == 1) {
                                        userInfos.clear();
                                    }
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject job = jsonarray.getJSONObject(i);
                                        userInfos.add(new UserInfo(job
                                                .getInt("userSex"), job
                                                .getString("userName"), job
                                                .getString("comtTime"), job
                                                .getString("comtText"), job
                                                .getInt("praise"), job
                                                .getString("userId"), job
                                                .getString("id"), job
                                                .getString("commentNum"), job
                                                .getString("headImagePath"), job
                                                .getInt("isTop"), job
                                                .getInt("isEssence"), job
                                                .getString("atUserName"), job
                                                .getInt("isVip")));
                                    }
                                    // Advanced only after a page is accepted. A failed or
                                    // out-of-range reply leaves it unchanged, so the next pull
                                    // asks for the same page again.
                                    pageNoIndex++;
                                    commentListAdapter.notifyDataSetChanged();
                                }else{
                                    // Past the last page. When the first page is already out of
                                    // range (pageNoIndex 1), no toast or footer is shown.
                                    if (pageNoIndex > 1) {
                                        toastUtil.showDefultToast("亲,没有更多的评论啦！");
                                        View freezBtn = View.inflate(CommentInfoActivity.this, R.layout.listview_foot_layout, null);
                                        // getCount counts data rows plus footers. With 7 replies
                                        // loaded and totalNum 7, the count is 7 <= 7 and the
                                        // footer is added, making 8; later pulls see 8 > 7 and add
                                        // no second footer.
                                        if (mListView.getCount()<= totalNum) {
                                            mListView.addFooterView(freezBtn);
                                            commentListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                commentListView.onRefreshComplete();



                            } else {
                                commentListView.onRefreshComplete();
                            }

                        } catch (JSONException e) {
                            // A missing key or a non-JSON body lands here; the list keeps its
                            // current rows.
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

        }

    };

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller does not
        // receive it.
        setResultData();
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                // Same result hand-off as the system back key, so both exits return the updated
                // comment.
                setResultData();
                finish();
                break;
            case R.id.comment_info_reply_tv:
                //判断是否未登录
                LogUtil.v("token set: " + !myPreference.readString("token", "").equals(""));
                // An empty stored token counts as logged out: the login screen opens and nothing
                // is sent.
                if (myPreference.readString("token", "").equals("")) {
                    toastUtil.showDefultToast("请登录后后再提交^_^");
                    Intent intent = new Intent(this, LoginActivity.class);

                    startActivity(intent);
                } else {
                    String commentText = commentEditText.getText().toString().trim();
                    if (TextUtil.notNull(commentText)) {
                        // The length is counted in UTF-16 chars after trimming; 200 is allowed and
                        // 201 is rejected.
                        if (commentText.length() > 0 && commentText.length() <= 200) {
                            // userId is "" unless a reply row was tapped, so a plain submit
                            // replies to the comment itself.
                            commitComment(userId);
                        } else {
                            toastUtil.showDefultToast("书评字数为200字以内！");
                        }
                    } else {
                        toastUtil.showDefultToast("评论不能为空,请填写评论后再提交^_^");
                    }
                }
                break;
            case R.id.like_layout:

                // The like is applied locally first: the flag, the local record, the icon and the
                // count all change before the server call. likeHandler never reverts them.
                if (isPraise) {
                    Toast.makeText(this, "已经点过赞了!", Toast.LENGTH_SHORT).show();
                } else {
                    isPraise = true;
                    //记录点赞到数据库
                    praiseDao.addPraise(bookId, comment.getCommentId());
                    likeIv.setImageResource(R.drawable.comment_like_pressed);

                    comment.setSuppotNum(comment.getSuppotNum()+1);
                    //更新评论点赞数
                    likeNumTv.setText(comment.getSuppotNum()+"");
                    ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                    params.put("commentId", comment.getCommentId());
                    new Thread(new PraiseThread(CommentInfoActivity.this, likeHandler, params)).start();
                }
                break;
        }
    }

    /**
     * 提交评论
     * @param atUserId 回复谁的id
     */
    private void commitComment(String atUserId) {
        // Shown here and dismissed by submitHandler on every message it handles for a live
        // activity.
        pd.show();
        String cDId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", cDId);
        params.put("bookId", bookId);
        params.put("commentId",comment.getCommentId());
        // The text is read again from the field, trimmed, which is the same value onClick checked.
        params.put("text", commentEditText.getText().toString().trim());
        params.put("atUserId", atUserId);
        // Unlike the list request, this sign uses the book id after the fixed string.
        params.put("sign", MD5Encoder.EncoderByMd5(cDId + "SIGN_SALT_PLACEHOLDER" + bookId));
        new Thread(new SubmitCommentThread(CommentInfoActivity.this, submitHandler, params)).start();
    }

    //提交评论
    Handler submitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.v("conmentinfoactivity查看" + (String) msg.obj);
            if (!CommentInfoActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jobj = new JSONObject((String) msg.obj);
                            JSONObject head = jobj.getJSONObject("head");
                            LogUtil.v("conmentinfoactivity登录:" + head.getString("flag"));
                            if (head.getString("flag").equals("0"))// 成功
                            {
                                commentEditText.setText("");
                               userId="";
                                // The reply count is stored as a String, so it is parsed,
                                // incremented and stored back; for example "4" becomes "5". The
                                // reload below then replaces it with the server total.
                                comment.setCommentNum((Integer.valueOf(comment.getCommentNum())+1)+"");
                                replyNumTv.setText("（" + comment.getCommentNum() + "）");
                                toastUtil.showDefultToast("评论提交成功!");
                                // Resetting to page 1 makes the handler clear and refill the list,
                                // so the new reply appears in server order.
                                pageNoIndex=1;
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
                        // Dismissed after success, server rejection and parse failure alike.
                        pd.dismiss();
                        break;
                    default:
                        pd.dismiss();
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        break;
                }
            }

        }

    };

    /**
     * The like reply is only parsed as far as its head and changes no UI. A non-1 message shows
     * the network toast, but the like stays recorded locally.
     */
    Handler likeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!CommentInfoActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1:

                        try {
                            JSONObject jobj = new JSONObject((String) msg.obj);
                            jobj.getJSONObject("head");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        break;
                }
            }

        }

    };
    //数据返回主界面更新操作
    private void setResultData() {
        // The caller receives RESULT_OK with the updated comment and the same position it sent,
        // which identifies the row to refresh.
        Intent mIntent=new Intent();
        mIntent.putExtra("comment", comment);
        mIntent.putExtra("position", position);
        setResult(RESULT_OK, mIntent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init must run before
        // requestCommentList, which reads comment.
        setContentView(R.layout.comment_info_activity);
        // Reports the app start to the push service.
        PushAgent.getInstance(this).onAppStart();
        init();
        requestCommentList();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
