/*
 * Shows the user's consumption records as a paged list. onCreate builds the views and asks for
 * page 1, and each pull at the bottom of the scroll view asks for the next page. Each request runs
 * PayLogThread on a new thread with pageNo, pageSize and the channel id read from app metadata,
 * and the reply comes back through handler on the main thread. The handler parses the JSON,
 * appends the page's records to reacordsInfos, which the adapter also holds, and advances
 * pageNoIndex only after a page is added. Tapping a record opens the detail screen for that
 * record's book id.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.CumsumptionListAdapter;
import com.renrania.goodlook.reader.data.ReadRecordInfo;
import com.renrania.goodlook.reader.thread.PayLogThread;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CumsumptionListActivity extends BaseContextActivity implements OnClickListener
{
    /**
     * 阅读记录列表
     */
    private PullToRefreshScrollView pullRefreshList;
    
    private MyListView readRecordListView;
    
    private CumsumptionListAdapter bookReadRecordListViewAdapter;
    
    /** 每页的条目数 **/
    private static final int PAGE_SIZE = 50;
    
    /** 当前的页 **/
    private int pageNoIndex = 1;
    
    private ToastUtil toastUtil = null;
    
    private Dialog waitingPd;
    
    /**
     * Backing list handed to the adapter in initView. The handler appends each new page here and
     * then notifies the adapter. Nothing here clears it, so pages pile up in the order their
     * replies arrive.
     */
    private ArrayList<ReadRecordInfo> reacordsInfos = new ArrayList<ReadRecordInfo>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cusumption_list_activity);
        initView();
        // The waiting dialog is shown only before the first request. The handler dismisses it on
        // every reply, whether it succeeded or failed.
        waitingPd.show();
        requestCumsumptionList();
    }
    
    private void initView()
    {
        toastUtil = new ToastUtil(this);
        waitingPd = toastUtil.getMyWatitingDialog();
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView headTitle = (TextView)findViewById(R.id.header_title);
        headTitle.setText("消费记录");
        pullRefreshList = (PullToRefreshScrollView)findViewById(R.id.read_record_pull_refresh_list);
        // Pulling from the end runs the listener below, which requests the next page.
        pullRefreshList.setMode(Mode.PULL_FROM_END);
        pullRefreshList.setOnRefreshListener(new OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView)
            {
                requestCumsumptionList();
            }
        });
        // 最近阅读列表
        readRecordListView = (MyListView)findViewById(R.id.read_record_listview);
        readRecordListView.setEmptyView(findViewById(R.id.empty_read_record));
        bookReadRecordListViewAdapter = new CumsumptionListAdapter(reacordsInfos, this);
        readRecordListView.setAdapter(bookReadRecordListViewAdapter);
    }
    
    /**
     * Asks for the page numbered pageNoIndex but does not change it, so a failed or empty reply
     * leaves the same page to be requested on the next pull. For example, after pages 1 and 2 have
     * loaded, pageNoIndex is 3 and the parameters are pageNo=3 and pageSize=50.
     */
    private void requestCumsumptionList()
    {
        ConcurrentHashMap<String, String> paramsHashMap = new ConcurrentHashMap<String, String>();
        paramsHashMap.put("pageNo", pageNoIndex + "");
        paramsHashMap.put("pageSize", PAGE_SIZE + "");
        paramsHashMap.put("CDId", AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
        Thread readThread = new Thread(new PayLogThread(this, handler, paramsHashMap));
        readThread.start();
    }
    
    /**
     * Runs on the main thread and receives what the worker thread posts. When what is 1, obj must
     * be the response body as a String. Any other what is treated as a network failure.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            waitingPd.dismiss();
            // 当线程结束或抛出异常后，检视acti状态，如果已结束，则不修改UI。
            if (!isFinishing())
            {
                switch (msg.what)
                {
                    case 1:
                        JSONObject object;
                        try
                        {
                            object = new JSONObject((String)msg.obj);
                            JSONObject head = object.getJSONObject("head");
                            String contentString = head.getString("flag");
                            if (contentString.equals("0"))
                            {
                                JSONObject content = object.getJSONObject("content");
                                // Pages past the end add nothing. For example, with totalPage 3
                                // and pageNoIndex 3, the third page is appended and pageNoIndex
                                // becomes 4. The next pull then finds 4 > 3 and takes the else
                                // branch.
                                if (pageNoIndex <= content.getInt("totalPage"))
                                {
                                    // Each entry must have bookName, date and a numeric bookId; a
                                    // missing key throws JSONException, which drops the whole page
                                    // and shows the load-failure toast.
                                    JSONArray records = content.getJSONArray("result");
                                    ArrayList<ReadRecordInfo> pageInfos = new ArrayList<ReadRecordInfo>();
                                    for (int i = 0; i < records.length(); i++)
                                    {
                                        ReadRecordInfo readRecordInfo = new ReadRecordInfo();
                                        readRecordInfo.setRecordName(records.getJSONObject(i).getString("bookName"));
                                        readRecordInfo.setRecordTime(records.getJSONObject(i).getString("date"));
                                        readRecordInfo.setBookId(records.getJSONObject(i).getLong("bookId") + "");
                                        pageInfos.add(readRecordInfo);
                                    }
                                    reacordsInfos.addAll(pageInfos);
                                    // The listener and the same adapter are set again after every
                                    // page, and notifyDataSetChanged then redraws the list with
                                    // the appended rows.
                                    readRecordListView.setOnItemClickListener(new BookCityListviewListener());
                                    pageNoIndex++;
                                    readRecordListView.setAdapter(bookReadRecordListViewAdapter);
                                    bookReadRecordListViewAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // The no-more-records toast appears only while a pull is in
                                    // progress and something is already listed. An empty first
                                    // result stays silent and leaves the empty view from initView
                                    // showing.
                                    if (pullRefreshList.isRefreshing() && !reacordsInfos.isEmpty())
                                    {
                                        toastUtil.showDefultToast("亲,没有更多的阅读记录啦！");
                                    }
                                }
                            }
                            // Reached whether flag is "0" or not, so the pull indicator stops in
                            // every case that parses.
                            pullRefreshList.onRefreshComplete();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            toastUtil.showDefultToast("数据加载失败，请稍后再试!");
                            pullRefreshList.onRefreshComplete();
                        }
                        break;
                    default:
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        pullRefreshList.onRefreshComplete();
                        break;
                }
            }
        };
        
    };
    
    class BookCityListviewListener implements OnItemClickListener
    {
        public BookCityListviewListener()
        {
        }
        
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position is used as an index into reacordsInfos, the same list the adapter was built
            // with.
            String readRecordBookId = reacordsInfos.get(position).getBookId();
            ChangeViewUtil.goToDetailed(CumsumptionListActivity.this, readRecordBookId);
        }
    }
    
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_back:
                finish();
                break;
            default:
                break;
        }
    }
    
}
