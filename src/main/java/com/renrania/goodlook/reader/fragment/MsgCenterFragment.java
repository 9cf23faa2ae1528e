/*
 * Shows one section of a message center as a list inside a pull-to-refresh scroll view: replies to
 * the user (index 0), private letters (index 1) or system messages (index 2). Pulling up from the
 * end calls requestMsgInfo, which builds a signed parameter map and starts MsgCenterThread on a
 * new thread with this fragment's handler. The handler treats message 0x001 as a JSON page,
 * appends its entries to msgInfos and installs a fresh MsgCenterAdapter. The fragment and every
 * adapter it creates share that one msgInfos list, so appends, replacements and removals made
 * anywhere are seen by all. Row clicks open other activities or, for system messages, toggle an
 * expanded body, mark it read or delete it through threads that send no reply back here.
 */
package com.renrania.goodlook.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.ChatActivity;
import com.renrania.goodlook.reader.activity.CommentInfoActivity;
import com.renrania.goodlook.reader.activity.UserHomePageActivity;
import com.renrania.goodlook.reader.data.MsgCenterInfo;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.DeleteSystemMsgThread;
import com.renrania.goodlook.reader.thread.MsgCenterThread;
import com.renrania.goodlook.reader.thread.SystemMsgStatusThread;
import com.renrania.goodlook.reader.utils.EmojiParser;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.BadgeView;
import com.renrania.goodlook.reader.view.JustifyTextView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built either with a section index and an initial list of entries, or with no arguments, which
 * leaves index 0 and an empty list.
 */
public class MsgCenterFragment extends BaseFragment {

    /**
     * Shared by reference with every MsgCenterAdapter created here; the handler appends pages to
     * it and the system-message click handlers replace and remove entries in place.
     */
    private ArrayList<MsgCenterInfo> msgInfos = new ArrayList<>();
    /**
     * Next page to request. Starting at 2 means the first pull-up asks for page 2, after the
     * entries given to the constructor; the handler then overwrites it with the server's pageNo
     * and adds one.
     */
    private int pageNoIndex = 2;
    /**
     * Sent unchanged as pageSize with every paging request.
     */
    private int pageSize = 10;
    private View view;
    private ToastUtil toastUtil;
    private IAccount mAccount;
    private EmojiParser parser;
    private ImageLoader imgLoader;
    /**
     * Holds the body of the system message most recently bound in getView; it is written and read
     * within a single getView call.
     */
    private String spantxt;

    @BindView(R.id.replyme_listview)
    MyListView replymeListview;
    @BindView(R.id.privateletter_listview)
    MyListView privateletterListview;
    @BindView(R.id.systemmsg_listview)
    MyListView systemmsgListview;
    @BindView(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView pullRefreshScrollview;

    private int type = 0;
    /**
     * Section selector: the handler and refresh listener treat 0 as replies, 1 as private letters
     * and any other value as system messages, while initFragment and getView act only on 0, 1 and
     * 2.
     */
    private int index;
    /**
     * Position of the system-message title clicked last, -1 before any click; together with
     * clickNum it decides whether a click opens or closes a row.
     */
    private int lastpos = -1;
    /**
     * Counts clicks that repeat the previous position; its parity drives the open and close
     * toggle.
     */
    private int clickNum = 0;

    /**
     * Keeps the given list itself, not a copy, so the caller's list grows as pages arrive.
     */
    public MsgCenterFragment(int index, ArrayList<MsgCenterInfo> msgInfos) {
        this.index = index;
        this.msgInfos = msgInfos;
    }

    public MsgCenterFragment() {
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment, normally the
     * main thread, which lets it touch views directly. Messages are dropped when there is no
     * activity or it is finishing; in that case the refresh indicator is not completed either.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Activity parent = getActivity();
            if (parent != null && !parent.isFinishing()) {
                // 0x001 carries the response body as a String in obj; any other what value only
                // ends the refresh animation.
                switch (msg.what) {
                    case 0x001:
                        try {
                            JSONObject jsonObjects = null;
                            jsonObjects = new JSONObject((String) msg.obj);
                            JSONObject head = jsonObjects.getJSONObject("head");
                            // A flag other than "0" skips parsing entirely but still completes the
                            // refresh below.
                            if (head.getString("flag").equals("0")) {
                                JSONObject content = jsonObjects.getJSONObject("content");
                                // Each section reads its own object from content with the same
                                // pageNo, totalPage and result keys, builds entries through a
                                // section-specific MsgCenterInfo constructor, appends them to the
                                // shared list and rebinds a new adapter.
                                if (index == 0) {
                                    JSONObject replyMe = content.getJSONObject("replyMe");
                                    int pageNo = replyMe.getInt("pageNo");
                                    // The server's pageNo replaces the local counter. Example:
                                    // pageNo 2 with totalPage 3 appends the page and leaves the
                                    // counter at 3; a later reply with pageNo 4 and totalPage 3
                                    // appends nothing and shows the no-more toast.
                                    pageNoIndex = pageNo;
                                    int totalPage = replyMe.getInt("totalPage");
                                    if (pageNoIndex <= totalPage) {
                                        // org.json's getJSONArray throws when the key is missing
                                        // or not an array, so that case lands in the catch block
                                        // rather than the null check.
                                        JSONArray result = replyMe.getJSONArray("result");
                                        if (result != null) {
                                            ArrayList<MsgCenterInfo> pageInfos = new ArrayList<>();
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject item = (JSONObject) result.get(i);
                                                String addTimeStr = item.getString("addTimeStr");
                                                String reference = item.getString("bookId");
                                                String content1 = item.getString("bookName");
                                                String href = item.getString("msg");
                                                int readStatus = item.getInt("readStatus");
                                                String userId = item.getString("replyId");
                                                String id = item.getString("id");
                                                String title = item.getString("senderNickName");
                                                // Argument order follows this constructor's
                                                // parameters, and the local names do not match the
                                                // JSON keys, so map by key when changing it.
                                                MsgCenterInfo msgCenterInfo = new MsgCenterInfo(content1, reference, userId, id, href, title, readStatus, addTimeStr);
                                                pageInfos.add(msgCenterInfo);
                                            }
                                            msgInfos.addAll(pageInfos);
                                        }
                                        // A new adapter over the same list makes the list view
                                        // rebuild every row, including rows already shown.
                                        replymeListview.setAdapter(new MsgCenterAdapter(msgInfos, 0));
                                        pageNoIndex++;
                                    } else {
                                        toastUtil.showDefultToast("亲,没有更多的回复啦！");
                                    }
                                } else if (index == 1) {
                                    JSONObject privateLetter = content.getJSONObject("privateLetter");
                                    int pageNo = privateLetter.getInt("pageNo");
                                    pageNoIndex = pageNo;
                                    int totalPage = privateLetter.getInt("totalPage");
                                    if (pageNoIndex <= totalPage) {
                                        JSONArray result = privateLetter.getJSONArray("result");
                                        // Unlike the other two sections, an empty result array
                                        // also skips the append, though the adapter is still reset
                                        // and the counter still advanced.
                                        if (result != null && result.length() > 0) {
                                            ArrayList<MsgCenterInfo> pageInfos = new ArrayList<>();
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject item = (JSONObject) result.get(i);
                                                String addTimeStr = item.getString("addTimeStr");
                                                String msgId = item.getString("msg");
                                                int readStatus = item.getInt("readStatus");
                                                String userId = item.getString("senderId");
                                                String senderId = item.getString("senderNamePath");
                                                String id = item.getString("senderNickName");
                                                int isVip = item.getInt("unreadNum");
                                                int unreadNum = item.getInt("isVip");
                                                MsgCenterInfo msgCenterInfo = new MsgCenterInfo(userId, isVip, addTimeStr, readStatus, id, senderId, msgId, unreadNum);
                                                pageInfos.add(msgCenterInfo);
                                            }
                                            msgInfos.addAll(pageInfos);
                                        }
                                        privateletterListview.setAdapter(new MsgCenterAdapter(msgInfos, 1));
                                        pageNoIndex++;
                                    } else {
                                        toastUtil.showDefultToast("亲,没有更多的私信啦！");
                                    }
                                } else {
                                    // Any index other than 0 or 1 falls through to the
                                    // system-message section.
                                    JSONObject sysMsg = content.getJSONObject("systemMsg");
                                    int pageNo = sysMsg.getInt("pageNo");
                                    pageNoIndex = pageNo;
                                    int totalPage = sysMsg.getInt("totalPage");
                                    if (pageNoIndex <= totalPage) {
                                        JSONArray result = sysMsg.getJSONArray("result");
                                        if (result != null) {
                                            ArrayList<MsgCenterInfo> pageInfos = new ArrayList<>();
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject item = (JSONObject) result.get(i);
                                                String addTimeStr = item.getString("addTimeStr");
                                                String msgId = item.getString("msg");
                                                int readStatus = item.getInt("readStatus");
                                                String userId = item.getString("title");
                                                String senderId = item.getString("msgId");
                                                String id = item.getString("id");
                                                // The trailing 0 is the same flag the title click
                                                // handler later sets to 0 or 1 when it toggles a
                                                // row.
                                                MsgCenterInfo msgCenterInfo = new MsgCenterInfo(msgId, senderId, id, readStatus, addTimeStr, userId, 0);
                                                pageInfos.add(msgCenterInfo);
                                            }
                                            msgInfos.addAll(pageInfos);
                                        }
                                        systemmsgListview.setAdapter(new MsgCenterAdapter(msgInfos, 2));
                                        pageNoIndex++;
                                    } else {
                                        toastUtil.showDefultToast("亲,没有更多的啦！");
                                    }

                                }
                            }
                            // Reached for every parsed reply, including when head.flag is not "0",
                            // so the pull indicator resets after any well-formed response.
                            pullRefreshScrollview.onRefreshComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pullRefreshScrollview.onRefreshComplete();
                        }
                        break;
                    default:
                        pullRefreshScrollview.onRefreshComplete();
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are ignored; ButterKnife then
        // fills the @BindView fields from this view.
        view = inflater.inflate(R.layout.msgcenter_list_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initFragment() {
        toastUtil = new ToastUtil(getActivity());
        mAccount = AccountManager.getInstance(getActivity()).getActiveAccount();
        parser = EmojiParser.getInstance(getActivity());
        imgLoader = ((ReaderApplication) getActivity().getApplication()).getImageLoader();
        // Only the current section's list view is visible; the other two stay GONE and get no
        // adapter here.
        replymeListview.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        privateletterListview.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        systemmsgListview.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        // PULL_FROM_END means only pulling up at the bottom triggers onRefresh, so refreshing
        // loads further pages rather than reloading the first.
        pullRefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Maps section index 0, 1 and any other value to request type 1, 2 and 3.
                if (index == 0) {
                    requestMsgInfo(1, pageNoIndex, pageSize);
                } else if (index == 1) {
                    requestMsgInfo(2, pageNoIndex, pageSize);
                } else {
                    requestMsgInfo(3, pageNoIndex, pageSize);
                }
            }
        });
        // Shows the entries passed to the constructor before any network request is made.
        switch (index) {
            case 0:
                replymeListview.setAdapter(new MsgCenterAdapter(msgInfos, 0));
                break;
            case 1:
                privateletterListview.setAdapter(new MsgCenterAdapter(msgInfos, 1));
                break;
            case 2:
                systemmsgListview.setAdapter(new MsgCenterAdapter(msgInfos, 2));
                break;
        }
    }

    @Override
    public void refreshData() {

    }


    /**
     * Adapter over the shared entry list; indexno picks the row layout and click behaviour used by
     * getView, matching the section index. The holder and info fields are overwritten on every
     * getView call, so they only carry state within that call.
     */
    class MsgCenterAdapter extends BaseAdapter {

        private ArrayList<MsgCenterInfo> msgCenterInfos = new ArrayList<>();
        private LayoutInflater inflater;
        private int indexno;
        ReplyViewHolder replyHolder = null;
        PrivateMsgViewHolder privateMsgHolder = null;
        private SystemMsgViewHolder systemMsgHolder;
        private MsgCenterInfo privateMsgInfo;
        private BadgeView badgeView;
        private MsgCenterInfo info;

        /**
         * Keeps the caller's list reference, so changes made through the fragment or through this
         * adapter show in both.
         */
        public MsgCenterAdapter(ArrayList<MsgCenterInfo> msgCenterInfos, int index) {
            this.msgCenterInfos = msgCenterInfos;
            this.indexno = index;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return msgCenterInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return msgCenterInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as id, so ids shift when an entry is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            info = msgCenterInfos.get(position);
            if (indexno == 0) {
                // View-holder reuse: a new row looks up its child views once and stores them in
                // its tag, a recycled row reads them back, so every bind below must set each
                // view's state in both cases.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msgcenter_replyme_layout, null);
                    replyHolder = new ReplyViewHolder();
                    replyHolder.rootLl = (LinearLayout) convertView.findViewById(R.id.root_ll);
                    replyHolder.bookName = (TextView) convertView.findViewById(R.id.book_name);
                    replyHolder.time = (TextView) convertView.findViewById(R.id.reply_time);
                    replyHolder.msgRemind = (ImageView) convertView.findViewById(R.id.msg_remind);
                    replyHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                    replyHolder.comment = (TextView) convertView.findViewById(R.id.comment_tv);
                    convertView.setTag(replyHolder);
                } else {
                    replyHolder = (ReplyViewHolder) convertView.getTag();
                }
                final MsgCenterInfo info = msgCenterInfos.get(position);
                replyHolder.bookName.setText(info.getBookName());
                replyHolder.time.setText(info.getTime());
                replyHolder.nickName.setText(info.getNickName());
                // readStatus 0 shows the reminder dot; any other value hides it.
                if (info.getReadStatus() == 0) {
                    replyHolder.msgRemind.setVisibility(View.VISIBLE);
                } else {
                    replyHolder.msgRemind.setVisibility(View.GONE);
                }
                replyHolder.comment.setText(parser.convertToEmoji(info.getContent()));
                // A new listener is set on every bind, replacing the one left from the row's
                // previous entry.
                replyHolder.rootLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the view is changed; the entry's readStatus stays as loaded.
                        v.findViewById(R.id.msg_remind).setVisibility(View.GONE);
                        Intent intent = new Intent(getActivity(), CommentInfoActivity.class);
                        intent.putExtra("bookId", info.getBookId());
                        intent.putExtra("positon", 0);
                        // CommentInfoActivity receives a UserInfo carrying the nickname, time,
                        // content and comment id, with the remaining fields filled by zeros and
                        // empty strings; extra keys are matched by exact string, including
                        // "positon".
                        intent.putExtra("comment", new UserInfo(0, info.getNickName(), info.getTime(), info.getContent(), 0, "", info.getCommentid(), "", "", 0, 0, 0));
                        intent.putExtra("sonCommentId", info.getSubcommentid());
                        getActivity().startActivity(intent);
                    }
                });

            } else if (indexno == 1) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.private_msg_item, null);
                    privateMsgHolder = new PrivateMsgViewHolder();
                    privateMsgHolder.portraitRl = (RelativeLayout) convertView.findViewById(R.id.reader_portrait);//头像
                    privateMsgHolder.rightRl = (RelativeLayout) convertView.findViewById(R.id.right_rl);
                    privateMsgHolder.headPic = (ImageView) convertView.findViewById(R.id.book_comment_reader_portrait);//头像
                    privateMsgHolder.isVip = (ImageView) convertView.findViewById(R.id.vip_iv);
                    privateMsgHolder.replyTime = (TextView) convertView.findViewById(R.id.time);//回复日期
                    privateMsgHolder.msgRemind = (TextView) convertView.findViewById(R.id.msg_remind);//提醒新消息
                    privateMsgHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);//昵称
                    privateMsgHolder.comment = (TextView) convertView.findViewById(R.id.comment_tv);//评论内容
                    convertView.setTag(privateMsgHolder);
                } else {
                    privateMsgHolder = (PrivateMsgViewHolder) convertView.getTag();
                }
                // Also kept in a field; the listeners below read msgCenterInfos.get(position) at
                // click time instead of this field.
                privateMsgInfo = msgCenterInfos.get(position);

                // Tags the avatar view with its URL so the image callback can tell whether the
                // view still belongs to this entry.
                privateMsgHolder.headPic.setTag(privateMsgInfo.getHeadPic());
                privateMsgHolder.portraitRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
                        intent.putExtra("own", false);
                        // Looks the entry up when clicked, using the position captured for this
                        // bind.
                        intent.putExtra("userId", msgCenterInfos.get(position).getUserid());
                        startActivity(intent);
                    }
                });
                if (privateMsgInfo.getIsVip() == 1) {
                    privateMsgHolder.isVip.setVisibility(View.VISIBLE);
                } else {
                    privateMsgHolder.isVip.setVisibility(View.GONE);
                }
                final ImageView headPic = privateMsgHolder.headPic;
                final String headPicUrl = privateMsgInfo.getHeadPic();
                // Resets to the default portrait first so a recycled row does not show the
                // previous user's picture while loading.
                headPic.setImageResource(R.drawable.portrait);
                // Volley's ImageLoader may call onResponse at once with a null bitmap when the
                // image is not cached, then again once it loads; an error leaves the default
                // portrait.
                imgLoader.get(headPicUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                        // findViewWithTag returns the view itself only while its tag still equals
                        // this URL; if the row was rebound to another user the tag differs, null
                        // comes back and the bitmap is dropped.
                        ImageView img = (ImageView) headPic.findViewWithTag(headPicUrl);
                        if (img != null) {
                            Bitmap datum = response.getBitmap();
                            if (datum != null) {
                                img.setImageBitmap(datum);
                            }
                        }

                    }
                });

                privateMsgHolder.replyTime.setText(privateMsgInfo.getTime());
                privateMsgHolder.nickName.setText(privateMsgInfo.getNickName());
                //提醒新消息
                badgeView = new BadgeView(getActivity(), privateMsgHolder.msgRemind);
                badgeView.setBadgePosition(5);
                badgeView.setBackgroundResource(R.drawable.quarter_msg_point);
                if (privateMsgInfo.getUnreadNum() > 0) {
                    badgeView.setText(privateMsgInfo.getUnreadNum() + "");
                    badgeView.show();
                } else {
                    badgeView.hide();
                }
                privateMsgHolder.comment.setText(parser.convertToEmoji(privateMsgInfo.getContent()));
                privateMsgHolder.rightRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the unread count, then installs a fresh adapter so the badge
                        // disappears before the chat screen opens.
                        msgCenterInfos.get(position).setUnreadNum(0);
                        privateletterListview.setAdapter(new MsgCenterAdapter(msgCenterInfos, 1));
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("userid", msgCenterInfos.get(position).getUserid());
                        intent.putExtra("nickname", msgCenterInfos.get(position).getNickName());
                        startActivity(intent);
                    }
                });
            } else if (indexno == 2) {
                // Cleared so both paths below assign the holder belonging to the current row.
                systemMsgHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.system_msg_item, null);
                    systemMsgHolder = new SystemMsgViewHolder();
                    systemMsgHolder.sysmsgTitleRl = (RelativeLayout) convertView.findViewById(R.id.sysmsg_title_rl);
                    systemMsgHolder.msgRemind = (ImageView) convertView.findViewById(R.id.msg_remind);
                    systemMsgHolder.sysmsgTitle = (TextView) convertView.findViewById(R.id.sysmsg_title);
                    systemMsgHolder.arrow = (ImageView) convertView.findViewById(R.id.arrows);
                    systemMsgHolder.sysmsgContent = (JustifyTextView) convertView.findViewById(R.id.sysmsg_content);
                    systemMsgHolder.sysmsgContent1 = (TextView) convertView.findViewById(R.id.sysmsg_content1);
                    systemMsgHolder.sysmsgTime = (TextView) convertView.findViewById(R.id.sysmsg_time);
                    systemMsgHolder.delete = (TextView) convertView.findViewById(R.id.sysmsg_delete);
                    systemMsgHolder.sysmsgContentRL = (RelativeLayout) convertView.findViewById(R.id.sysmsg_content_rl);
                    // Nothing in this class reads these position tags; the listeners below use the
                    // position captured for each bind.
                    systemMsgHolder.delete.setTag(position);
                    convertView.setTag(systemMsgHolder);
                    systemMsgHolder.sysmsgTitleRl.setTag(position);
                } else {
                    systemMsgHolder = (SystemMsgViewHolder) convertView.getTag();
                }
                final MsgCenterInfo info = msgCenterInfos.get(position);
                if (info.getReadStatus() == 0) {
                    systemMsgHolder.msgRemind.setVisibility(View.VISIBLE);
                } else {
                    systemMsgHolder.msgRemind.setVisibility(View.GONE);
                }
                systemMsgHolder.sysmsgTitle.setText(info.getTite());
                spantxt = info.getContent();
                // Looks for one marker of the form [###N###] in the body; for example "Level up
                // [###3###]" yields group "3".
                Matcher matcher = Pattern.compile("\\[###(\\d+)###\\]").matcher(spantxt);
                if (matcher.find()) {
                    SpannableString spannableString = new SpannableString(spantxt);
                    String group = matcher.group(1);
                    // Resolves the drawable resource named level followed by the captured digits,
                    // so group "3" maps to level3 within this app's package.
                    int defType = getResources().getIdentifier("level" + group, "drawable", "com.renrania.goodlook.reader");
                    Drawable drawable = getResources().getDrawable(defType);
                    // Bounds run from 4 pixels below the top to the intrinsic height, so the image
                    // is drawn in a box 4 pixels shorter than its natural size.
                    drawable.setBounds(0, 4, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(drawable);
                    // Only the first marker is replaced, spanning exactly the matched characters;
                    // any later markers stay as text.
                    spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    systemMsgHolder.sysmsgContent1.setText(spannableString);
                    // a recycled row may still show another message's plain text
                    systemMsgHolder.sysmsgContent.setVisibility(View.GONE);
                    // The span text lives in the plain TextView, and the outer content container
                    // follows the same open flag.
                    if (info.getIsOpen() == 1) {
                        systemMsgHolder.sysmsgContent1.setVisibility(View.VISIBLE);
                        systemMsgHolder.sysmsgContentRL.setVisibility(View.VISIBLE);
                    } else {
                        systemMsgHolder.sysmsgContent1.setVisibility(View.GONE);
                        systemMsgHolder.sysmsgContentRL.setVisibility(View.GONE);
                    }
                } else {
                    // Without a marker the body goes to the JustifyTextView and the span view is
                    // hidden instead.
                    systemMsgHolder.sysmsgContent.setText(spantxt);
                    systemMsgHolder.sysmsgContent1.setVisibility(View.GONE);
                    if (info.getIsOpen() == 1) {
                        systemMsgHolder.sysmsgContentRL.setVisibility(View.VISIBLE);
                        systemMsgHolder.sysmsgContent.setVisibility(View.VISIBLE);
                    } else {
                        systemMsgHolder.sysmsgContent.setVisibility(View.GONE);
                        systemMsgHolder.sysmsgContentRL.setVisibility(View.GONE);
                    }
                }
                systemMsgHolder.sysmsgTime.setText(info.getTime());
                // Toggles the clicked row by replacing its entry with a copy whose trailing flag
                // is 0 or 1. Trace for one row at position 3 from the start: first click, lastpos
                // -1, inserts 1 and clickNum 0 keeps it, so it opens; second click, clickNum
                // becomes 1 and 0 is inserted, so it closes; third click, clickNum 2, 0 is
                // inserted then replaced by 1 below, so it opens again.
                systemMsgHolder.sysmsgTitleRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MsgCenterInfo msgCenterInfo = msgCenterInfos.get(position);
                        msgCenterInfos.remove(position);
                        if (lastpos == position) {
                            clickNum++;
                            MsgCenterInfo msgCenterInfo1 = new MsgCenterInfo(msgCenterInfo.getContent(), msgCenterInfo.getMsgId(), msgCenterInfo.getId(), msgCenterInfo.getReadStatus(), msgCenterInfo.getTime(), msgCenterInfo.getTite(), 0);
                            msgCenterInfos.add(position, msgCenterInfo1);
                            notifyDataSetChanged();
                        } else {
                            MsgCenterInfo msgCenterInfo2 = new MsgCenterInfo(msgCenterInfo.getContent(), msgCenterInfo.getMsgId(), msgCenterInfo.getId(), msgCenterInfo.getReadStatus(), msgCenterInfo.getTime(), msgCenterInfo.getTite(), 1);
                            msgCenterInfos.add(position, msgCenterInfo2);
                            notifyDataSetChanged();
                        }

                        // When clickNum is even the entry is replaced once more with flag 1,
                        // overriding a 0 set just above.
                        if (clickNum % 2 == 0) {
                            msgCenterInfos.remove(position);
                            MsgCenterInfo msgCenterInfo3 = new MsgCenterInfo(msgCenterInfo.getContent(), msgCenterInfo.getMsgId(), msgCenterInfo.getId(), msgCenterInfo.getReadStatus(), msgCenterInfo.getTime(), msgCenterInfo.getTite(), 1);
                            msgCenterInfos.add(position, msgCenterInfo3);
                            notifyDataSetChanged();
                        }

                        lastpos = position;
                        // Checks the replacement entry, which copied readStatus; if unread, it
                        // reports the read to the server with the original entry's ids, marks the
                        // entry read and installs a new adapter so the reminder dot disappears.
                        if (msgCenterInfos.get(position).getReadStatus() == 0) {
                            updateReadStatus(msgCenterInfo.getMsgId(), msgCenterInfo.getId());
                            msgCenterInfos.get(position).setReadStatus(1);
                            systemmsgListview.setAdapter(new MsgCenterAdapter(msgCenterInfos, 2));
                        }
                    }
                });

                // Sends the delete to the server and removes the entry locally without waiting for
                // a reply; notifyDataSetChanged rebinds the rows so later entries move up with
                // fresh positions.
                systemMsgHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the row this listener was bound for
                        int index = position;
                        // The id must be read before the removal, because the entry at this
                        // position changes afterwards.
                        deleteSystemMsg(msgCenterInfos.get(index).getId());
                        msgCenterInfos.remove(index);
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        /**
         * Child views of a reply row, looked up once when the row is inflated.
         */
        class ReplyViewHolder {
            LinearLayout rootLl;
            TextView bookName;
            TextView time;
            TextView comment;
            TextView nickName;
            ImageView msgRemind;

        }

        /**
         * Child views of a private-letter row; msgRemind is the anchor the unread badge is
         * attached to.
         */
        class PrivateMsgViewHolder {
            RelativeLayout portraitRl;
            RelativeLayout rightRl;
            ImageView headPic;
            ImageView isVip;
            TextView replyTime;
            TextView comment;
            TextView nickName;
            TextView msgRemind;


        }

        /**
         * Child views of a system-message row: sysmsgContent shows plain bodies, sysmsgContent1
         * shows bodies carrying an image span, both inside sysmsgContentRL.
         */
        class SystemMsgViewHolder {
            RelativeLayout sysmsgTitleRl;
            ImageView msgRemind;
            TextView sysmsgTitle;
            ImageView arrow;
            JustifyTextView sysmsgContent;
            TextView sysmsgContent1;
            TextView sysmsgTime;
            RelativeLayout sysmsgContentRL;
            TextView delete;

        }
    }

    /**
     * Builds the paging request for one section and runs MsgCenterThread on a new thread with the
     * fragment's handler, so the reply arrives there. The parameters shadow the fields of the same
     * names; the refresh listener passes the field values. The account's open uid is sent as
     * phone, and sign is the MD5 of the channel id, the constant string and the open uid, so these
     * three must stay concatenated in this order.
     */
    private void requestMsgInfo(int type, int pageNoIndex, int pageSize) {
        String openUid = mAccount.getStringFeature("feature_open_uid");
        String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", CDId);
        params.put("phone", openUid);
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(pageNoIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sign", MD5Encoder.EncoderByMd5(CDId + "SIGN_SALT_PLACEHOLDER" + openUid));
        new Thread(new MsgCenterThread(getActivity(), handler, params)).start();
    }

    /**
     * Reports one system message as read: sign covers the channel id and mailId, while umId
     * carries the entry id outside the signature. Passing null instead of a handler means no reply
     * reaches this fragment, so the caller updates the entry locally.
     */
    private void updateReadStatus(String mailId, String id) {
        String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", CDId);
        params.put("mailId", mailId);
        params.put("umId", id);
        params.put("sign", MD5Encoder.EncoderByMd5(CDId + "SIGN_SALT_PLACEHOLDER" + mailId));
        new Thread(new SystemMsgStatusThread(getActivity(), null, params)).start();
    }

    /**
     * Deletes one system message by entry id, signed over the channel id and that id; like
     * updateReadStatus it routes no reply here, and the adapter removes the entry itself.
     */
    private void deleteSystemMsg(String id) {
        String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("CDId", CDId);
        params.put("umId", id);
        params.put("sign", MD5Encoder.EncoderByMd5(CDId + "SIGN_SALT_PLACEHOLDER" + id));
        new Thread(new DeleteSystemMsgThread(getActivity(), null, params)).start();
    }
}
