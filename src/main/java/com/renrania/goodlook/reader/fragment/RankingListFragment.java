/*
 * Shows one ranking list page by page. The arguments set in newInstance supply the period, the
 * book type or local ranking type, and the request path. requestRankingData sends these with the
 * current page number to a BookRankActivityThread on a new thread, and the handler gets the reply
 * as a message. The handler parses the JSON on the UI thread, appends the books to rankingBookInfo
 * and advances pageNum. The adapter shares that list, draws each row and loads covers through a
 * Volley ImageLoader backed by a disk-cached queue. Pulling from the bottom asks for the next
 * page, and setPeriod starts again from page one and replaces the list.
 */
package com.renrania.goodlook.reader.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.thread.BookRankActivityThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.ImageLoaderListener;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, LoadingView.UpdateListener {

    /**
     * Keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String PERIOD = "period";
    private static final String BOOK_TYPE = "bookType";
    private static final String RANKING_TYPE = "rankingType";
    private static final String PATH = "path";
    /**
     * 每页加载条数
     */
    private static final String pageSize = "10";
    /**
     * Set in initView. requestRankingData does nothing while this is still null, so no request is
     * sent before the views exist.
     */
    private Activity activity;
    /**
     * 设置阅读上网路径
     */
    private String path;
    private PullToRefreshScrollView pullToRefreshScrollView;
    BookRankingListViewAdapter adapter;
    private MyListView rankingList;
    /**
     * 排行类型
     */
    private String period;
    /**
     * 分类类型
     */
    private String bookType;
    /**
     * 本地排行类型
     */
    private String rankingType;
    private RequestQueue requestImageQueue;
    private ImageLoader imgLoader;
    /**
     * 排行榜数据加载页数
     */
    private int pageNum = 1;
    private ToastUtil toastUtil;
    private Dialog waitingPd;
    /**
     * Shared with the adapter by reference, so items are added and cleared in place and the
     * adapter only needs to be told to refresh.
     */
    private ArrayList<SyBookInfo> rankingBookInfo = new ArrayList<SyBookInfo>();
    /**
     * True when the next reply should replace the list instead of being appended. It starts true
     * so the first page fills an empty list, and setPeriod sets it again.
     */
    private Boolean loadFlag = true;
    /**
     * True from the moment a request thread starts until the handler gets its reply, so
     * setUserVisibleHint does not start a second first-page request.
     */
    private boolean requestPending = false;
    /**
     * Runs on the thread that created the fragment, so the worker's reply can touch views here. A
     * what of 1 carries the JSON text in obj, and any other what is treated as a network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestPending = false;
            // The list is cleared only when a reply arrives, not when the request is sent, so the
            // old rows stay on screen until then. This happens before the reply is checked, so a
            // failed reply also empties the list.
            if (loadFlag) {
                rankingBookInfo.clear();
                loadFlag = false;
            }
            waitingPd.dismiss();
            LogUtil.v("查看" + (String) msg.obj);
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject, head, content;
                    String flag;
                    try {
                        jsonObject = new JSONObject((String) msg.obj);
                        head = jsonObject.getJSONObject("head");
                        flag = head.getString("flag");
                        // A head flag of "0" marks success. Any other flag shows the server's desc
                        // text as a toast.
                        if (flag.equals("0")) {
                            content = jsonObject.getJSONObject("content");

                            // A request for a page past totalPage adds no books, leaves pageNum
                            // unchanged and shows a no-more-data toast. For example, with
                            // totalPage 3, pages 1 to 3 are appended and the pull after that only
                            // shows the toast.
                            if (content.getInt("pageNo") <= content
                                    .getInt("totalPage")) {
                                JSONArray result = content.getJSONArray("result");
                                ArrayList<SyBookInfo> pageBooks = new ArrayList<SyBookInfo>();
                                for (int i = 0; i < result.length(); i++) {
                                    SyBookInfo book = new SyBookInfo();
                                    // getLong and getString throw JSONException for a missing key.
                                    // That exception ends the loop before addAll, so none of the
                                    // page's books are added.
                                    book.setBookId("" + result.getJSONObject(i).getLong("id"));
                                    book.setBookName(result.getJSONObject(i).getString(
                                            "bookName"));
                                    book.setAuthorName(result.getJSONObject(i).getString(
                                            "penName"));
                                    book.setIntroduce(result.getJSONObject(i).getString(
                                            "intro"));
                                    book.setBookIconUrl(result.getJSONObject(i).getString(
                                            "coverName"));
                                    book.setSumClick(result.getJSONObject(i).getString(
                                            "clickNum"));
                                    book.setCmBookId("" + result.getJSONObject(i).getLong(
                                            "outerBookId"));
                                    pageBooks.add(book);
                                }
                                // Books are added only after the whole page has parsed, so the
                                // list never holds a partial page.
                                rankingBookInfo.addAll(pageBooks);
                                rankingList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Advanced only after a page was added, so a failed or empty reply
                                // retries the same page on the next pull.
                                pageNum++;
                            } else {
                                toastUtil.showDefultToast("无更多数据啦!");
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                            toastUtil.showDefultToast(head.getString("desc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        toastUtil.showDefultToast("数据解析错误或后台无数据,请稍后再试!");
                    }
                    // Ends the pull-to-refresh indicator in every branch of this case, whether the
                    // page was added or not.
                    pullToRefreshScrollView.onRefreshComplete();
                    break;
                default:
                    adapter.notifyDataSetChanged();
                    pullToRefreshScrollView.onRefreshComplete();
                    toastUtil.showDefultToast("网络连接失败，可上拉刷新重试!");
                    break;
            }
        }
    };

    private void initView() {
        activity = getActivity();
        toastUtil = new ToastUtil(activity);
        waitingPd = toastUtil.getMyWatitingDialog();
        // Covers are cached on disk under the SD picture folder. This queue is stopped in
        // onDestroy and restarted in onCreate.
        requestImageQueue = DiskCacheVolley.newRequestQueue(activity, ConFigFile.SD_PICTURE + "/");
        imgLoader = new ImageLoader(requestImageQueue, new BitmapCache());
        rankingList = (MyListView) activity.findViewById(R.id.book_ranking_listview);
        pullToRefreshScrollView = (PullToRefreshScrollView) activity
                .findViewById(R.id.book_ranking_pull_refresh_list);
        // Only pulling up from the bottom is enabled, and it loads the next page. There is no
        // pull-down refresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("滑动加载更多");
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestRankingData();
            }
        });
        // The adapter gets the same list object that the handler fills.
        adapter = new BookRankingListViewAdapter(imgLoader, rankingBookInfo,
                activity, rankingList);
        rankingList.setAdapter(adapter);
        rankingList.setOnItemClickListener(this);
        // Loads the first page as soon as the views are ready.
        requestRankingData();
    }

    /**
     * 生成排行榜listFragment的实例
     *
     * @param period      排行类型
     * @param bookType    分类类型
     * @param rankingType 本地排行类型
     * @param path        请求路径
     */
    public static RankingListFragment newInstance(String period, String bookType,
                                                  String rankingType, String path) {
        Bundle args = new Bundle();
        args.putString(PERIOD, period);
        args.putString(BOOK_TYPE, bookType);
        args.putString(RANKING_TYPE, rankingType);
        args.putString(PATH, path);
        RankingListFragment fragment = new RankingListFragment();
        // The values go into the arguments so they survive the fragment being recreated, and
        // onCreate reads them back.
        fragment.setArguments(args);
        return fragment;
    }

    private void requestRankingData() {
        if (activity != null) {
            // The blocking dialog is shown only for requests not started by a pull, because a pull
            // already shows its own indicator.
            if (!pullToRefreshScrollView.isRefreshing()) {
                waitingPd.show();
            }
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
            // The channel id is read from the app's metadata and sent with every request.
            params.put("CDId", AppUtil.getMeTAString(activity, "Dream_Reader_CHANNELID"));
            params.put("type", period);
            // A null rankingType means a category ranking, sent as sexType. Otherwise the local
            // ranking type is sent as rankType and bookType is left out.
            if (rankingType == null) {
                params.put("sexType", bookType);

            } else {
                params.put("rankType", rankingType);
            }
            params.put("pageNo", pageNum + "");
            params.put("pageSize", pageSize);
            // Set before the thread starts, so a visibility change in between cannot start a
            // second request.
            requestPending = true;
            new Thread(new BookRankActivityThread(activity, handler, params,
                    path)).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.ranking_list_fragment);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void initFragment() {
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs add the same instance again after its onDestroy, where its queue was stopped.
        if (requestImageQueue != null) {
            requestImageQueue.start();
        }
        Bundle args = getArguments();
        if (args != null) {
            period = args.getString(PERIOD);
            bookType = args.getString(BOOK_TYPE);
            rankingType = args.getString(RANKING_TYPE);
            path = args.getString(PATH);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestImageQueue != null) {
            requestImageQueue.stop();
        }
    }

    /**
     * 切换排行榜内容
     *
     * @param period
     *            排行类型
     */
    public void setPeriod(String period) {
        // Nothing happens when the current period is chosen again, so the loaded pages are kept.
        // period must not be null.
        if (!period.equals(this.period)) {
            Bundle args = getArguments();
            if (args != null) {
                // Written back to the arguments so a recreated fragment restores the new period in
                // onCreate.
                args.putString(PERIOD, period);
            }
            this.period = period;
            // Restarts at page one and marks the list for replacement. The old rows stay visible
            // until the reply arrives.
            pageNum = 1;
            loadFlag = true;
            requestRankingData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches when the tab becomes visible while its list is still due for replacement, unless
        // a request is already running. loadFlag turns false after the first reply, so later
        // visits do not reload.
        if (isVisibleToUser && loadFlag && !requestPending) {
            requestRankingData();
        }
    }

    /**
     * 排行榜适配器
     */
    class BookRankingListViewAdapter extends BaseAdapter {
        private List<SyBookInfo> infos;
        private LayoutInflater layoutInflater;

        public BookRankingListViewAdapter(Context context) {
            if (context != null)
                layoutInflater = LayoutInflater.from(context);
        }

        public BookRankingListViewAdapter(ImageLoader imgLoad,
                                          ArrayList<SyBookInfo> rankingBookInfo, Context context,
                                          MyListView rankingListView) {
            this.infos = rankingBookInfo;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            SyBookInfo book = infos.get(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.book_ranking_list_item, null);
                // Each row gets a fixed height of 106 dp converted to pixels.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimensionsUtil.DIPToPX(106.0F)));
                viewHolder = new ViewHolder();
                viewHolder.rankTv = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_order);
                viewHolder.nameTv = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_name);
                viewHolder.coverIv = (ImageView) convertView
                        .findViewById(R.id.rank_item_iv);
                viewHolder.authorTv = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_author);
                viewHolder.qualityTv = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_quality);
                viewHolder.briefTv = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_abstract);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The rank shown is the 1-based position, so row 0 reads 1.
            viewHolder.rankTv.setText("" + (position + 1));
            viewHolder.nameTv.setText(book.getBookName());
            // Clears the recycled cover first so a reused row does not show the previous book's
            // image while the new one loads.
            viewHolder.coverIv.setImageDrawable(null);
            imgLoader.get(book.getBookIconUrl(),
                    new ImageLoaderListener(viewHolder.coverIv, book.getBookIconUrl()));
            viewHolder.authorTv.setText(book.getAuthorName());
            viewHolder.qualityTv.setText(book.getSumClick());
            viewHolder.briefTv.setText(book.getIntroduce());
            return convertView;
        }

        class ViewHolder {
            TextView rankTv, authorTv, qualityTv, briefTv, nameTv;
            ImageView coverIv;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes rankingBookInfo directly because the adapter's rows follow that list in
        // order.
        String bookId = rankingBookInfo.get(position).getBookId();
        ChangeViewUtil.goToDetailed(activity, bookId);
    }

    @Override
    public void update() {
        // A retry from the loading view requests the current page again.
        requestRankingData();
    }

    @Override
    public void onClick(View v) {
    }

}
