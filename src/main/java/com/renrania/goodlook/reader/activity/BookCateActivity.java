/*
 * Shows a paged list of books for one category tag, chosen either from a single top label passed
 * in the intent or from a collapsible list of sub-categories. SearchBookByCate sends the current
 * tag, page number and page size to a BookSmallCateThread, and the reply is handed to spandHandler
 * on the calling thread. spandHandler parses the JSON, appends the page to syBookInfos and
 * advances pageNoIndex. Pulling the scroll view up from its end asks for the next page of the same
 * tag. Picking another sub-category resets the page, clears the books and bumps requestGeneration,
 * so replies still in flight for the old tag are dropped.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.SearchListViewAdapter;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.NewLables;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.thread.BookSmallCateThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCateActivity extends BaseContextActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Sub-categories from the intent's smallcate extra; stays null when the activity is opened
     * with isTop, so the dropdown code in init runs only in the other branch.
     */
    private ArrayList<NewLables> lableList;
    private SearchListViewAdapter searchListViewAdapter;
    private PullToRefreshScrollView pullRefreshScrollView;
    private ListView cateList;
    private List<String> mDataList = new ArrayList<String>();
    private ArrayList<TextView> textViewArrayList = new ArrayList<TextView>();
    private TextView bigCateTextView;
    private MyListView pullListView;
    /**
     * One-based number of the next page to request; advanced only after a page parses fully, and
     * reset to 1 when the sub-category changes.
     */
    private int pageNoIndex = 1;
    private int pageSize = 5;
    /**
     * Tag id of the category being listed; it is read at request time, so a pull-to-refresh always
     * fetches the currently selected tag.
     */
    private String cateFlag;
    /**
     * Sex type from the intent, defaulting to 4 when the extra is absent, and sent unchanged with
     * each request.
     */
    private Integer sexType;
    private ToastUtil toastUtil;
    private ImageLoader imgLoader;
    private RequestQueue requestImageQueue;
    /**
     * Books from every page loaded so far for the current tag, in arrival order; each
     * SearchListViewAdapter is built over this list, and BookCityListViewListener indexes it by
     * click position.
     */
    private ArrayList<SyBookInfo> syBookInfos = new ArrayList<SyBookInfo>();
    private TextView cateExpandTv;
    private ListAdapter cateListAdapter;
    /**
     * Position of the highlighted sub-category; starts at 0 to match cateFlag being the first
     * label's id.
     */
    private int selectedCateIndex = 0;
    /**
     * Counter captured by each request; bumping it makes every reply already in flight stale.
     * Example: a request captures 0, the user picks another tag, the counter becomes 1, and the
     * old reply is dropped.
     */
    private int requestGeneration = 0;

    /**
     * Starts one background fetch of page pageNoIndex for cateId. The values go into a
     * ConcurrentHashMap, which rejects nulls, so cateId and the channel metadata value must be
     * non-null here.
     */
    private void SearchBookByCate(String cateId) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("CDId", AppUtil.getMeTAString(BookCateActivity.this, "Dream_Reader_CHANNELID"));
        params.put("tagId", cateId);
        params.put("pageNo", pageNoIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sexType", sexType + "");
        // Snapshot of the generation at send time, compared against the live counter when the
        // reply comes back.
        final int generation = requestGeneration;
        // Handler() binds to the calling thread's looper; calls come from init and UI callbacks,
        // so replies are handled on the main thread, where requestGeneration and the views are
        // also changed.
        Handler replyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reply for a category that has since been replaced is dropped.
                if (generation == requestGeneration) {
                    // Calls spandHandler directly rather than posting to it, so the reply is
                    // processed within this same message dispatch.
                    spandHandler.handleMessage(msg);
                }
            }
        };
        Thread speedThread = new Thread(new BookSmallCateThread(this, replyHandler, params));
        speedThread.start();
    }

    /**
     * Parses one page reply: what 1 carries the response JSON string in obj, and any other what is
     * treated as a network failure.
     */
    private Handler spandHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.v("查看" + (String) msg.obj);
            // Replies that arrive after the activity has begun finishing are ignored, so no views
            // are touched.
            if (!BookCateActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject sepedJo = new JSONObject((String) msg.obj);
                            JSONObject headObj = sepedJo.getJSONObject("head");

                            String flag = headObj.getString("flag");

                            // Only a head flag of "0" is handled; any other flag leaves the list
                            // unchanged and just ends the refresh below.
                            if (flag.equals("0")) {
                                JSONObject contentObj = sepedJo.getJSONObject("content");

                                int totalPage = contentObj.getInt("totalPage");
                                // Past the last page. For example, totalPage 3 after pages 1 to 3
                                // have loaded leaves pageNoIndex at 4, and an empty tag with
                                // totalPage 0 hits this on the first request. The existing books
                                // are rebound, the no-more-books toast is shown, and pageNoIndex
                                // stays unchanged.
                                if (pageNoIndex > totalPage) {
                                    imgLoader = new ImageLoader(
                                            requestImageQueue, new BitmapCache());
                                    searchListViewAdapter = new SearchListViewAdapter(
                                            imgLoader, syBookInfos,
                                            BookCateActivity.this, pullListView);

                                    pullListView
                                            .setAdapter(searchListViewAdapter);

                                    toastUtil.showDefultToast("亲,没有更多的分类图书啦！");
                                } else {

                                    JSONArray contentArray = contentObj
                                            .getJSONArray("result");
                                    Log.v("fcw123", contentArray.length() + "");
                                    // Books are collected in a local list first, so a
                                    // JSONException partway through the page adds none of them and
                                    // leaves pageNoIndex unchanged; the next pull asks for the
                                    // same page again.
                                    ArrayList<SyBookInfo> pageBooks = new ArrayList<SyBookInfo>();
                                    for (int i = 0; i < contentArray.length(); i++) {
                                        SyBookInfo info = new SyBookInfo();
                                        info.setBookIconUrl(contentArray.getJSONObject(i).getString("coverName"));
                                        // The id is read as a JSON long and stored as a string,
                                        // the form that BookCityListViewListener passes to the
                                        // detail screen.
                                        info.setBookId("" + contentArray.getJSONObject(i).getLong("id"));
                                        info.setBookName(contentArray.getJSONObject(i).getString("bookName"));
                                        info.setAuthorName(contentArray.getJSONObject(i).getString("penName"));
                                        info.setSumClick("" + contentArray.getJSONObject(i).getString("sumClick"));
                                        info.setIntroduce(contentArray.getJSONObject(i).getString("intro"));

                                        pageBooks.add(info);

                                        pullListView
                                                .setOnItemClickListener(new BookCityListViewListener());
                                    }
                                    syBookInfos.addAll(pageBooks);
                                    // Advanced only after the whole page has been appended, e.g.
                                    // from 1 to 2 after the first page.
                                    pageNoIndex++;

                                    // A fresh loader and adapter are bound over the grown
                                    // syBookInfos so the list shows the appended books.
                                    imgLoader = new ImageLoader(
                                            requestImageQueue, new BitmapCache());
                                    searchListViewAdapter = new SearchListViewAdapter(
                                            imgLoader, syBookInfos,
                                            BookCateActivity.this, pullListView);
                                    pullListView
                                            .setAdapter(searchListViewAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch as well, so the pull indicator is released even
                        // when the JSON fails to parse.
                        pullRefreshScrollView.onRefreshComplete();
                        break;
                    default:
                        pullRefreshScrollView.onRefreshComplete();
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        break;
                }
            }
        }
    };

    /**
     * Binds the views, sets up the image queue, book adapter and pull-to-refresh, then reads the
     * intent to pick the tag and starts the first page request. The request queue and toastUtil
     * are created before the intent branches because those branches and the replies use them.
     */
    private void init() {
        bigCateTextView = (TextView) findViewById(R.id.header_title);
        cateExpandTv = (TextView) findViewById(R.id.cate_expand_tv);
        cateExpandTv.setCompoundDrawablePadding(DimensionsUtil.DIPToPX(10));
        cateList = (ListView) findViewById(R.id.cate_list);

        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll_view);
        pullListView = (MyListView) findViewById(R.id.book_list_view);

        findViewById(R.id.header_back).setOnClickListener(this);

        // Only pulling from the end triggers onRefresh, which loads the next page.
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Image requests cache to disk under ConFigFile.SD_PICTURE; this queue is stopped in
        // onDestroy.
        requestImageQueue = DiskCacheVolley.newRequestQueue(this, ConFigFile.SD_PICTURE + "/");
        imgLoader = new ImageLoader(requestImageQueue, new BitmapCache());
        searchListViewAdapter = new SearchListViewAdapter(imgLoader,
                syBookInfos, BookCateActivity.this, pullListView);
        pullListView.setAdapter(searchListViewAdapter);

        toastUtil = new ToastUtil(BookCateActivity.this);
        pullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        SearchBookByCate(cateFlag);
                    }
                });

        Intent intent = getIntent();
        Boolean isTop = intent.getBooleanExtra("isTop", false);
        // A top label gives one fixed tag and hides the sub-category dropdown.
        if (isTop) {
            sexType = intent.getIntExtra("sextype", 4);
            cateFlag = intent.getStringExtra("topLableId");

            bigCateTextView.setText(intent.getStringExtra("topLableName"));
            cateExpandTv.setVisibility(View.GONE);
        } else {
            sexType = intent.getIntExtra("sextype", 4);
            lableList = (ArrayList<NewLables>) getIntent().getSerializableExtra(
                    "smallcate");
            for (int i = 0; i < lableList.size(); i++) {
                mDataList.add(lableList.get(i).getTagName());
            }
            bigCateTextView.setText("分类");

            // With no sub-categories there is no tag to request, so pulling is disabled and init
            // returns before any request is sent.
            if (lableList.size() == 0) {
                toastUtil.showDefultToast("亲,没有更多的分类图书啦！");
                cateExpandTv.setVisibility(View.GONE);
                pullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                return;
            }

            // The first label starts highlighted, matching selectedCateIndex 0.
            cateFlag = lableList.get(0).getId();
            cateExpandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dropdown's own visibility serves as the expanded state, and the arrow
                    // drawable is swapped to match.
                    if (cateList.getVisibility() == View.GONE) {
                        cateList.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(R.drawable.cate_expanded);
                        // setCompoundDrawables needs explicit bounds, set here to the drawable's
                        // minimum size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        cateExpandTv.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        cateList.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.drawable.cate_contracted);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        cateExpandTv.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            });

            // 默认选中第一个分类
            cateList.setSelection(0);

            // Adapter over lableList that draws each label as a TextView; the selected one is
            // coloured #ff6e52 and the rest white. Its observer methods do nothing, so a redraw
            // after a selection is done by setting it on cateList again.
            cateListAdapter = new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return true;
                }

                @Override
                public boolean isEnabled(int position) {
                    return true;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    return lableList.size();
                }

                @Override
                public Object getItem(int position) {
                    return lableList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView labelText = null;
                    if (convertView == null) {
                        // Rows are recycled through convertView; a new row is inflated with a 41dp
                        // height only when none is offered.
                        labelText = (TextView) LayoutInflater.from(BookCateActivity.this).inflate(R.layout.book_cate_list_item, null);
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimensionsUtil.DIPToPX(41));
                        labelText.setLayoutParams(params);
                    } else {
                        labelText = (TextView) convertView;
                    }

                    labelText.setText(lableList.get(position).getTagName());
                    if (position == selectedCateIndex) {
                        labelText.setTextColor(Color.parseColor("#ff6e52"));
                    } else {
                        labelText.setTextColor(Color.WHITE);
                    }
                    return labelText;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            };

            cateList.setAdapter(cateListAdapter);
            cateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Choosing the tag already shown only collapses the dropdown; a new tag resets
                    // paging to page 1, empties the book list and starts a fresh first request.
                    if (selectedCateIndex != position) {
                        selectedCateIndex = position;
                        cateFlag = lableList.get(position).getId();
                        pageNoIndex = 1;
                        // Bumped before the new request so replies still in flight for the
                        // previous tag are discarded instead of appended to the new tag's list.
                        requestGeneration++;
                        syBookInfos.clear();
                        // Setting the adapter again makes cateList redraw its rows, which moves
                        // the highlight to the new position.
                        cateList.setAdapter(cateListAdapter);
                        SearchBookByCate(cateFlag);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.cate_contracted);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cateExpandTv.setCompoundDrawables(null, null, drawable, null);
                    cateList.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Item selected",
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        // First page request for the chosen tag, reached from both the top-label branch and the
        // non-empty sub-category branch.
        SearchBookByCate(cateFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_cate);

        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the image request queue created in init before the activity is torn down.
        requestImageQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Opens the detail screen for the clicked book; the click position indexes syBookInfos
     * directly, the same list the adapter shows.
     */
    class BookCityListViewListener implements AdapterView.OnItemClickListener {
        public BookCityListViewListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String bookId = syBookInfos.get(position).getBookId();
            ChangeViewUtil.goToDetailed(BookCateActivity.this, bookId);
        }
    }

}
