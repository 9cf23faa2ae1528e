/*
 * Shows a user's book comments in a list that loads more on pull-up, each comment with its nested
 * replies. initFragment wires a RecyclerView to MyAdapter and a pull-from-end listener that calls
 * requestHomePageInfo. That method builds a signed parameter map and runs UserHomePageThread,
 * which reports back through handler. handler parses the JSON reply, appends a comment and its
 * reply list to two parallel lists at the same index, and refreshes the adapter. Tapping like
 * toggles the praise state and count locally and posts the change through PraiseThread; tapping
 * reply or the footer opens the comment detail screen.
 */
package com.renrania.goodlook.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.CommentInfoActivity;
import com.renrania.goodlook.reader.data.HomePageSubCommentInfo;
import com.renrania.goodlook.reader.data.UserHomePageCommentInfo;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.thread.PraiseThread;
import com.renrania.goodlook.reader.thread.UserHomePageThread;
import com.renrania.goodlook.reader.utils.EmojiParser;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.CircleImageView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.goodlook.reader.view.MyRecycleView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageCommentFragment extends BaseFragment {
    /**
     * Request code used when a reply tap or a "more replies" footer tap opens CommentInfoActivity.
     */
    public static final int REQUEST_CODE_COMMENT_DETAIL = 1;
    private EmojiParser parser;
    //上拉的分页加载
    private PullToRefreshScrollView pullRefreshList;
    /**
     * Page number for the next request. handler overwrites it with the pageNo the server returns
     * and adds one after appending, so a reply with pageNo 2 leaves 3 for the next pull.
     */
    private int pageNoIndex = 2;
    //每页的 数量
    private int pageSize = 3;
    /**
     * Like direction from the last like tap: 1 adds a like, -1 removes one; it is sent to
     * PraiseThread as "type".
     */
    private int type;
    private View view;
    // 获取用户的id
    private String uId;
    /**
     * When false, requestHomePageInfo also sends userId; userId is also copied into the UserInfo
     * passed to the detail screen.
     */
    private boolean own;
    private String userId;
    private final IAccount mAccount;
    /**
     * Parallel to homepagesubCommentList: index i there holds the replies of comment i here, or
     * null. onBindViewHolder reads both lists by the same position.
     */
    ArrayList<UserHomePageCommentInfo> homepageCommentList=new ArrayList<>();
    ArrayList<ArrayList<HomePageSubCommentInfo>> homepagesubCommentList=new ArrayList<ArrayList<HomePageSubCommentInfo>>();
    private MyAdapter mAdapter;
    private SubCommentAdapter subCommentAdapter;
    ImageLoader imageLoader;
    /**
     * Scratch list reused by handler while parsing each comment; whatever it points to at that
     * moment is what gets appended to homepagesubCommentList.
     */
    ArrayList<HomePageSubCommentInfo> subCommentList=null;
    private ToastUtil toastUtil =null;

    /**
     * The lists are kept by reference, so comments that handler appends later also show up in the
     * caller's lists.
     */
    public HomePageCommentFragment(ArrayList<UserHomePageCommentInfo> homepageCommentList, ArrayList<ArrayList<HomePageSubCommentInfo>> homepagesubCommentList, boolean own, String userId)
    {
        this.homepageCommentList = homepageCommentList;
        this.homepagesubCommentList=homepagesubCommentList;
        this.own=own;
        this.userId=userId;
        imageLoader = ReaderApplication.getInstance().getImageLoader();
        mAccount =
                AccountManager.getInstance(getActivity()).getActiveAccount();
    }

    /**
     * Leaves the field defaults in place: empty lists, own false and userId null.
     */
    public HomePageCommentFragment() {
        imageLoader = ReaderApplication.getInstance().getImageLoader();
        //获取用户信息
        mAccount =
                AccountManager.getInstance(getActivity()).getActiveAccount();
    }

    /**
     * Renders one homepage_comment_item per entry in homepageCommentList, with its replies taken
     * from the same index of homepagesubCommentList.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
    {
        /**
         * Its fields are filled by the generated ViewBinding class, which also routes clicks on
         * four views to onclick.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.book_comment_reader_portrait)
            CircleImageView bookCommentReaderPortrait;
            @BindView(R.id.vip_iv)
            ImageView vipIv;
            @BindView(R.id.reader_portrait)
            RelativeLayout readerPortrait;
            @BindView(R.id.userName_tv)
            TextView userNameTv;
            @BindView(R.id.book_name_tv)
            TextView bookNameTv;
            @BindView(R.id.book_comment_praise_tv)
            TextView bookCommentPraiseTv;
            @BindView(R.id.book_comment_time_tv)
            TextView bookCommentTimeTv;
            @BindView(R.id.book_comment_tv)
            TextView bookCommentTv;
            //回复
            @BindView(R.id.reply_layout)
            LinearLayout replyLayout;
            @BindView(R.id.like_iv)
            ImageView likeIv;
            @BindView(R.id.like_sum_tv)
            TextView likeSumTv;
            @BindView(R.id.like_layout)
            LinearLayout likeLayout;
            @BindView(R.id.subcomment_ll)
            LinearLayout subcommentLl;
            @BindView(R.id.subCommentList)
            MyListView subCommentList;
            @BindView(R.id.list_foot)
            TextView listFoot;
            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * Reply and footer taps take the same path. Both read the row position from
             * replyLayout's tag, not from the footer's own tag, so that tag must be set for every
             * bound row.
             */
            @OnClick({R.id.reply_layout, R.id.like_layout, R.id.reader_portrait, R.id.list_foot})
            public void onclick(View view) {
                switch (view.getId()) {

                    case R.id.reply_layout:
                    case R.id.list_foot:

                        // onBindViewHolder stores the adapter position as an Integer tag; the cast
                        // unboxes it to index the comment list.
                        int replyPosition = (int) replyLayout.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("bookId", homepageCommentList.get(replyPosition).getBookId());
                        // The position is sent as a String under this exact key.
                        intent.putExtra("positon", "" + replyPosition);
                        UserHomePageCommentInfo c = homepageCommentList.get(replyPosition);
                        intent.putExtra("comment", new UserInfo(0, c.getNickName(), c.getComtTime(), c.getComtText(), c.getPraiseNum(), userId, c.getMainCommentId(), "", c.getHeadpic(), 0, 0, c.getIsVip()));
                        intent.putExtra("sonCommentId","");
                        intent.setClass(getActivity(), CommentInfoActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_COMMENT_DETAIL);
                        break;
                    // A like tap toggles the state: isPraise 0 becomes 2 with type 1, and any
                    // other value becomes 0 with type -1. The count and icon change locally
                    // without waiting for the request; for example, a praiseNum of 5 becomes 6 and
                    // the label shows "6人点赞".
                    case R.id.like_layout:
                        int likePosition = (int) likeLayout.getTag();
                        UserHomePageCommentInfo userHomePageCommentInfo = homepageCommentList.get(likePosition);
                        if (userHomePageCommentInfo.getIsPraise() == 0)//未点过赞
                        {
                            type = 1;
                            userHomePageCommentInfo.setIsPraise(2);

                        } else {
                            type = - 1;
                            userHomePageCommentInfo.setIsPraise(0);
                        }
                        // The channel id comes from the app's manifest metadata and goes to the
                        // server as CDId.
                        String cdID = AppUtil.getMeTAString(getActivity(),"Dream_Reader_CHANNELID");
                        ConcurrentHashMap<String,String> pmap = new ConcurrentHashMap<>();
                        pmap.put("commentId", homepageCommentList.get(likePosition).getMainCommentId());
                        pmap.put("CDId", cdID);
                        pmap.put("type",  String.valueOf(type));
                        // PraiseThread gets a null handler, so the result of the request never
                        // comes back to this screen.
                        new Thread(new PraiseThread(getActivity(), null, pmap)).start();
                        if (type == 1) {

                            userHomePageCommentInfo.setPraiseNum(userHomePageCommentInfo.getPraiseNum() + 1);
                            bookCommentPraiseTv.setText(userHomePageCommentInfo.getPraiseNum() + "人点赞");
                            // Here view is the clicked like layout, so this lookup searches only
                            // inside that layout.
                            ImageView like_iv = (ImageView) view.findViewById(R.id.like_iv);
                            like_iv.setImageResource(R.drawable.comment_like_pressed);
                        } else {

                            userHomePageCommentInfo.setPraiseNum(userHomePageCommentInfo.getPraiseNum() - 1);
                            bookCommentPraiseTv.setText(userHomePageCommentInfo.getPraiseNum() + "人点赞");
                            ImageView like_iv = (ImageView) view.findViewById(R.id.like_iv);
                            like_iv.setImageResource(R.drawable.comment_like);
                        }
                        break;
                }
            }
            @OnItemClick(R.id.subCommentList)
            void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }
        @Override
        public int getItemCount() {
            // The count comes from the main list; homepagesubCommentList must have at least this
            // many entries because onBindViewHolder indexes it by the same position.
            return homepageCommentList.size();
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
           UserHomePageCommentInfo userHomePageCommentInfo = homepageCommentList.get(position);
            holder.bookNameTv.setText(userHomePageCommentInfo.getBookName());
            holder.userNameTv.setText(userHomePageCommentInfo.getNickName());
            // Passing 0 for both default and error image means Volley sets no placeholder and
            // shows nothing on failure.
            imageLoader.get(userHomePageCommentInfo.getHeadpic(), ImageLoader.getImageListener(holder.bookCommentReaderPortrait, 0, 0));
            if (userHomePageCommentInfo.getIsVip() == 0) {
                holder.vipIv.setVisibility(View.GONE);
            } else {
                holder.vipIv.setVisibility(View.VISIBLE);
            }
            holder.bookCommentTimeTv.setText(userHomePageCommentInfo.getComtTime());
            // parser is created in initFragment, so rows can only be bound after initFragment has
            // run.
            holder.bookCommentTv.setText(parser.convertToEmoji(userHomePageCommentInfo.getComtText()));
            holder. bookCommentPraiseTv.setText(userHomePageCommentInfo.getPraiseNum() + "人点赞");
            if (userHomePageCommentInfo.getIsPraise() == 0) {
                holder.likeIv.setImageResource(R.drawable.comment_like);
            } else {
                holder.likeIv.setImageResource(R.drawable.comment_like_pressed);
            }
            String bookId = userHomePageCommentInfo.getBookId();
            //将position保存在按钮的tag属性
            holder.replyLayout.setTag(position);
            //将position保存在点赞的tag中
            holder.likeLayout.setTag(position);
            // Replies show only when the list at this index is non-null and non-empty. The footer
            // shows lastsubNum, the replies beyond the first three: a totalNum of 8 gives 5 and
            // the text "还有5条回复...". The else branch hides the whole reply block, so the footer
            // needs no reset there.
            if (homepagesubCommentList.get(position) != null && homepagesubCommentList.get(position).size() > 0) {
                holder.listFoot.setTag(position);
                holder.subcommentLl.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind; the field keeps only the most recent one.
                subCommentAdapter = new SubCommentAdapter(homepagesubCommentList.get(position));
                holder.subCommentList.setAdapter(subCommentAdapter);
                if (userHomePageCommentInfo.getLastsubNum() > 0) {
                    holder.listFoot.setText("还有" + userHomePageCommentInfo.getLastsubNum() + "条回复...");
                    holder.listFoot.setVisibility(View.VISIBLE);
                } else {
                    holder.listFoot.setVisibility(View.GONE);
                }
            } else {
                holder.subcommentLl.setVisibility(View.GONE);
            }


        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The layout is inflated with a null parent, so the item root's layout_ attributes are
            // not applied.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_comment_item, null);

            return new ViewHolder(view);

        }




    }

    /**
     * Feeds a reply list to a MyListView and turns each reply into a single colored line of text.
     */
    private class SubCommentAdapter extends BaseAdapter {
        ArrayList<HomePageSubCommentInfo> subCommentInfos;
        public SubCommentAdapter(ArrayList<HomePageSubCommentInfo> subCommentInfos) {
            this.subCommentInfos = subCommentInfos;
            // Calling toString here means the list must be non-null; onBindViewHolder only passes
            // non-empty lists.
            LogUtil.e("subPagSubCommentAdapter", subCommentInfos.toString());

        }
        @Override
        public int getCount() {
            return subCommentInfos.size();
        }
        @Override
        public Object getItem(int position) {
            return subCommentInfos.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_tv, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HomePageSubCommentInfo homePageSubCommentInfo = subCommentInfos.get(position);
            String subuserName = homePageSubCommentInfo.getSubuserName();
            String subcomtText = homePageSubCommentInfo.getSubcomtText();
            String subcomtTime = homePageSubCommentInfo.getSubcomtTime();
            String atUserName = homePageSubCommentInfo.getAtUserName();
            SpannableString content ;
            // The line "name:回复@at : text    time" gets three spans, with offsets computed on the
            // raw text and applied to the emoji-converted string. For name "Li" and at "Wu", the
            // prefix "Li:回复@Wu" is 8 long, so "Li" is [0,2) and "@Wu" is [5,8). The time span
            // begins one character into the four spaces, so it covers three spaces plus the time.
            if (homePageSubCommentInfo.getAtUserName() != null && homePageSubCommentInfo.getAtUserName().length() > 0) {
                String text = subuserName + ":回复" + "@" + atUserName + " : " + subcomtText + "    " + subcomtTime;
                content = parser.convertToEmoji(text);
                content.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.gray_blue)), 0, subuserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.gray_blue)), (subuserName + ":回复" + "@" + atUserName).length() - (atUserName.length() + 1), (subuserName + ":回复" + "@" + atUserName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.New_QianHuiV4)), (subuserName + ":回复" + "@" + atUserName + " : " + subcomtText + "  ").length() - 1, (subuserName + ":回复" + "@" + atUserName + " : " + subcomtText + "    " + subcomtTime).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.text.setText(content);

            } else {
                // The line without a mention is "name : text   time", with three spaces before the
                // time. For "Li" and "ok", name+" : "+text is 7 long, so the span starts at 7+4-1
                // = 10, the first character of the time, and runs to the end.
                String text = subuserName + " : " + subcomtText + "   " + subcomtTime;
                content = parser.convertToEmoji(text);
                content.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.gray_blue)), 0, subuserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.New_QianHuiV4)), (subuserName + " : " + subcomtText + "    ").length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.text.setText(content);

            }

            return convertView;
        }
        private class ViewHolder {
            TextView text;
        }
    }
    /**
     * Runs the page request on a new thread, and the reply arrives through handler. uId comes from
     * the active account's open uid feature, or is empty without an account. sign is the MD5 of
     * the channel id, a fixed string and uId. ConcurrentHashMap rejects null values, so every
     * value put here must be non-null.
     */
    private void requestHomePageInfo(int type, String commentId, int pageType) {
        if (mAccount != null) {
            uId = mAccount.getStringFeature("feature_open_uid");
        } else {
            uId = "";
        }

        //获取文件的渠道号
        String cdId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("CDId", cdId);
        map.put("phone", uId);
        if(!own)
            map.put("userId", userId);
        map.put("type", "" + type);
        map.put("commentId", commentId);
        map.put("pageNo", "" + pageNoIndex);
        map.put("pageSize", "" + pageSize);
        map.put("pageType", "" + pageType);
        String sign = MD5Encoder.EncoderByMd5(cdId + "SIGN_SALT_PLACEHOLDER" + uId);
        map.put("sign", sign);
        new Thread(new UserHomePageThread(getActivity(), handler, map)).start();
    }
    /**
     * Needs the view stored by onCreateView. PULL_FROM_END means only pulling up at the bottom
     * loads more; no load starts here, so the first rows come from the lists given to the
     * constructor.
     */
    @Override
    public void initFragment() {
        toastUtil = new ToastUtil(getActivity());
        //评论列表

        MyRecycleView gridListView = (MyRecycleView) view.findViewById(R.id.comment_list);
        pullRefreshList = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        parser = EmojiParser.getInstance(getActivity());
        gridListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
      mAdapter= new MyAdapter();
        gridListView.setAdapter(mAdapter);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull-up requests type 3 with an empty commentId and pageType 1, at the page
                // held in pageNoIndex.
                requestHomePageInfo(3,"",1);
            }
        });
    }
    /**
     * A Handler built without a Looper uses the creating thread's Looper, so parsing and adapter
     * updates run on that thread rather than on the worker thread.
     */
    Handler handler = new Handler() {

        // Reply total of the comment being parsed; it is reset to 0 for each comment, so a comment
        // without subPage reports 0.
        private int subTotalNum;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj carries the response text. A "head.flag" of "0" means success. isVip,
                // namePath and nickName are read once and copied into every comment on the page.
                case 1:
                    try {

                        JSONObject object = new JSONObject((String) msg.obj);
                        JSONObject object_head = object.getJSONObject("head");
                        String flag = object_head.getString("flag");
                        if (flag.equals("0")) {
                            JSONObject object_content = object.getJSONObject("content");
                            int isVip= object_content.getInt("isVip");
                            String headpic= object_content.getString("namePath");
                            String nickName= object_content.getString("nickName");
                            JSONObject object_commentList = object_content.getJSONObject("commentList");
                            pageNoIndex = object_commentList.getInt("pageNo");
                            int totalNum = object_commentList.getInt("totalNum");
                            int totalPage = object_commentList.getInt("totalPage");
                            // Rows are appended only while the echoed pageNo is within totalPage.
                            // With pageNo 3 and totalPage 3 the rows are added and 4 is asked for
                            // next; if the server then echoes 4, the "no more comments" toast
                            // shows instead.
                            if (pageNoIndex <= totalPage) {

                                JSONArray object_comment_result = object_commentList.getJSONArray("result");
                                for (int i = 0; i < object_comment_result.length(); i++) {
                                    JSONObject object_comment_list = object_comment_result.getJSONObject(i);
                                    String bookId= object_comment_list.getString("bookId");
                                    String bookName = object_comment_list.getString("bookName");
                                    String comtText = object_comment_list.getString("comtText");
                                    String comtTime = object_comment_list.getString("comtTime");
                                    String id = object_comment_list.getString("id");
                                    int praiseNum = object_comment_list.getInt("praise");
                                    int praised = object_comment_list.getInt("praised");
                                    // optJSONObject returns null when subPage is missing, which
                                    // leads to the branch without replies below.
                                    JSONObject object_subPage = object_comment_list.optJSONObject("subPage");

                                    // The scratch list is cleared only when it holds items, so a
                                    // comment without subPage gets either null or an earlier empty
                                    // list.
                                    if (subCommentList != null && subCommentList.size() > 0)
                                        subCommentList = null;
                                    subTotalNum = 0;
                                    if (object_subPage != null) {
                                        subCommentList = new ArrayList<>();
                                        int pagesize = object_subPage.getInt("pageSize");
                                        subTotalNum = object_subPage.getInt("totalNum");
                                        JSONArray object_commentList_result = object_subPage.getJSONArray("result");
                                        for (int j = 0; j < object_commentList_result.length(); j++) {

                                            JSONObject subCommentObject = object_commentList_result.getJSONObject(j);
                                            String subuserName = subCommentObject.getString("userName");
                                            String subcomtTime = subCommentObject.getString("comtTime");
                                            String subcomtText = subCommentObject.getString("comtText");
                                            // getString throws if any reply lacks atUserName,
                                            // which ends parsing for the whole page in the catch
                                            // below.
                                            String atUserName = subCommentObject.getString("atUserName");
                                            HomePageSubCommentInfo subCommentInfo = new HomePageSubCommentInfo(atUserName,subcomtText,subcomtTime,subuserName);

                                            subCommentList.add(subCommentInfo);
                                        }

                                    }
                                    // The reply list is appended before its comment, so both lists
                                    // grow together and keep the same indices.
                                    homepagesubCommentList.add(subCommentList);

                                    // The first argument becomes lastsubNum, the replies beyond
                                    // the three shown; a totalNum of 5 gives 2, and no subPage
                                    // gives -3, which keeps the footer hidden.
                                    UserHomePageCommentInfo commentInfo = new UserHomePageCommentInfo(
                                       subTotalNum - 3,
                                            //用户是否为vip
                                            isVip,
                                            //用户头像地址
                                            headpic,
                                            //用户昵称
                                            nickName,
                                            //书id
                                            bookId,
                                            //评论Id
                                            id,
                                            //本用户是否点赞
                                            praised,
                                            //点赞数
                                            praiseNum,
                                            //评论时间
                                            comtTime,
                                            //评论内容
                                            comtText,
                                            //评论的书名
                                            bookName);

                                    homepageCommentList.add(commentInfo);

                                }

                                // Rows are appended at the end of the list, so the whole list is
                                // refreshed once after the loop.
                                mAdapter.notifyDataSetChanged();
                                pageNoIndex += 1;
                            } else {
                                toastUtil.showDefultToast("亲,没有更多的评论啦！");
                            }
                        }

                        // Runs whether or not flag was "0", so the pull indicator always closes
                        // once the JSON parses.
                        pullRefreshList.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pullRefreshList.onRefreshComplete();
                    }
                    break;
                // Any other message code from the request thread only closes the pull indicator.
                default:
                    pullRefreshList.onRefreshComplete();
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept because initFragment looks up the list and pull container from it.
        view = inflater.inflate(R.layout.homepage_focus_fans, container, false);
        return view;
    }


        @Override
        public void refreshData() {

    }
}
