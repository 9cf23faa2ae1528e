/*
 * Shows the account's monthly-ticket balance, lets the user pick a ticket count and buy it, and
 * lists past ticket usage one page at a time. Both server calls run on background threads built
 * from a parameter map, and their replies come back as messages to one of two handlers, which
 * parse the JSON and update views. The ticketNum field is shared by the plus and minus buttons,
 * the text box's watcher, the fee label and the purchase request. The usage list grows as pageNum
 * advances after each page that parses, and pulling up at the end of the scroll view asks for the
 * next page.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.thread.TicketBuyThread;
import com.renrania.goodlook.reader.thread.TicketUsageRecordThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends BaseContextActivity implements View.OnClickListener {

	private PullToRefreshScrollView ticketUsagePullRefreshView;
	private MyListView ticketUsageLv;
	private TicketUsageListViewAdapter ticketUsageListViewAdapter;
	private TextView buyTv;
	private TextView counterMinusTv;
	private TextView counterPlusTv;
	private EditText counterValueEt;
	private TextView feeTv;
	private TextView ticketSumTv;

	/**
	 * Page size sent as a string, since every request parameter is a string.
	 */
	private static final String LIST_PAGE_SIZE = "10";
	/**
	 * Next page to request; it starts at 1 and is only raised after a page has been appended, so a
	 * failed or unparsable request repeats the same page on the next pull.
	 */
	private int pageNum = 1;
	private int ticketNum = 1;
	/**
	 * Shared with the adapter, which holds this same list, so records appended by the handler
	 * appear once notifyDataSetChanged is called.
	 */
	private ArrayList<TicketUsageItem> ticketUsageRecords = new ArrayList<TicketActivity.TicketUsageItem>();
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views; what 1 carries the response text and any other value means the request failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.v("查看" + (String) msg.obj);
			switch (msg.what) {
			case 1:
				try {
					JSONObject rootObj = new JSONObject((String) msg.obj);
					JSONObject headObj = rootObj.getJSONObject("head");
					String flag = headObj.getString("flag");
					if (flag.equals("0")) {
						JSONObject contentObj = rootObj
								.getJSONObject("content");
						int pageNo = contentObj.getInt("pageNo");
						int totalPages = contentObj.getInt("totalPage");
						// A pageNo past totalPages means the list is already complete, so nothing
						// is added and pageNum stays put.
						if (pageNo <= totalPages) {
							JSONArray resultObjArray = contentObj
									.getJSONArray("result");
							for (int i = 0; i < resultObjArray.length(); i++) {
								JSONObject item = resultObjArray
										.getJSONObject(i);
								TicketUsageItem ticketUsageItem = new TicketUsageItem();
								ticketUsageItem.bookId = item.getString("bookid");
								ticketUsageItem.bookName = item
										.getString("bookName");
								ticketUsageItem.usedNum = item
										.getString("monthly");
								ticketUsageItem.date = item.getString("addtime");
								ticketUsageRecords.add(ticketUsageItem);
							}

							ticketUsageLv
									.setAdapter(ticketUsageListViewAdapter);
							ticketUsageListViewAdapter.notifyDataSetChanged();
							// E.g. after page 1 holds 10 rows, the next pull asks for pageNo 2.
							pageNum++;
						} else {
							// The message is shown only while the pull view is refreshing, so the
							// first load from onCreate stays quiet.
							if (ticketUsagePullRefreshView.isRefreshing())
								Toast.makeText(TicketActivity.this,
										"无更多数据啦!", Toast.LENGTH_SHORT).show();
						}
					} else {
						ticketUsageListViewAdapter.notifyDataSetChanged();
						Toast.makeText(TicketActivity.this,
								headObj.getString("desc"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ticketUsageListViewAdapter.notifyDataSetChanged();
					Toast.makeText(TicketActivity.this, "数据解析错误或后台无数据,请稍后再试!",
							Toast.LENGTH_SHORT).show();
				}
				// Ends the pull animation whatever the outcome of parsing, so the user can pull
				// again.
				ticketUsagePullRefreshView.onRefreshComplete();
				break;
			default:
				ticketUsageListViewAdapter.notifyDataSetChanged();
				ticketUsagePullRefreshView.onRefreshComplete();
				Toast.makeText(TicketActivity.this, "网络连接失败，可上拉刷新重试!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Gets the purchase reply on the main thread; success adds the bought count to the stored
	 * balance.
	 */
	private Handler buyHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.v("查看" + (String) msg.obj);
			switch (msg.what) {
			case 1:
				try {
					JSONObject rootObj = new JSONObject((String) msg.obj);
					JSONObject headObj = rootObj.getJSONObject("head");
					String flag = headObj.getString("flag");
					if (flag.equals("0")) {
						Toast.makeText(TicketActivity.this, "购买成功!",
								Toast.LENGTH_SHORT).show();
						// New balance is the stored feature value plus ticketNum as it is when the
						// reply arrives; e.g. a stored "5" plus 3 tickets gives "8", written both
						// to the label and back to the account.
						int sum = Integer.parseInt(AccountManager
								.getInstance(TicketActivity.this)
								.getActiveAccount().getStringFeature("feature_ticket_sum"))
								+ ticketNum;
						String sumStr = sum + "";
						ticketSumTv.setText(sumStr);
						AccountManager.getInstance(TicketActivity.this).getActiveAccount()
								.setFeature("feature_ticket_sum", sumStr);
					} else {
						Toast.makeText(TicketActivity.this,
								headObj.getString("desc"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(TicketActivity.this, "数据解析错误或后台无数据,请稍后再试!",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				Toast.makeText(TicketActivity.this, "网络连接失败，请稍后再试!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.buy_tv:
			buyTickets();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ticket_activity);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("月票管理");

		ticketSumTv = (TextView) findViewById(R.id.ticket_sum_tv);
		ticketSumTv.setText(AccountManager.getInstance(TicketActivity.this)
				.getActiveAccount().getStringFeature("feature_ticket_sum"));

		counterMinusTv = (TextView) findViewById(R.id.counter_minus_tv);
		// The click and text listeners below use fields such as counterValueEt and feeTv that are
		// assigned further down; they only run after onCreate has finished, by which time all of
		// them are set.
		counterMinusTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ticketNum > 0) {
					ticketNum--;
					// Setting the text also fires the watcher below, which parses the same number
					// back into ticketNum and refreshes the fee and the minus button.
					counterValueEt.setText(ticketNum + "");
					counterValueEt.setSelection(counterValueEt.getText()
							.length());
					// Each ticket costs 100, so 3 tickets show "300枚".
					feeTv.setText((ticketNum * 100) + "枚");
					if (ticketNum == 0)
						v.setEnabled(false);
				}
				// The plus button has no upper limit and is always enabled again here.
				counterPlusTv.setEnabled(true);
			}
		});

		counterValueEt = (EditText) findViewById(R.id.counter_value_et);
		counterValueEt.setSelection(counterValueEt.getText().length());
		// Keeps ticketNum in step with whatever is typed, so a purchase sends the number shown in
		// the box.
		counterValueEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					ticketNum = Integer.valueOf(s.toString());
				} catch (NumberFormatException e) {
					// Text that is not an int (empty, letters, or too large for an int) counts as
					// 0, which disables the minus button and makes buyTickets refuse.
					ticketNum = 0;
				}
				feeTv.setText((ticketNum * 100) + "枚");
				counterMinusTv.setEnabled(ticketNum > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		counterPlusTv = (TextView) findViewById(R.id.counter_plus_tv);
		counterPlusTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ticketNum++;
				counterValueEt.setText(ticketNum + "");
				counterValueEt.setSelection(counterValueEt.getText().length());
				feeTv.setText((ticketNum * 100) + "枚");
				counterMinusTv.setEnabled(true);
			}
		});

		buyTv = (TextView) findViewById(R.id.buy_tv);
		buyTv.setOnClickListener(this);

		feeTv = (TextView) findViewById(R.id.fee_tv);

		ticketUsageLv = (MyListView) findViewById(R.id.ticket_usage_list);
		ticketUsageListViewAdapter = new TicketUsageListViewAdapter(
				ticketUsageRecords, this);
		ticketUsageLv.setAdapter(ticketUsageListViewAdapter);

        ticketUsagePullRefreshView = (PullToRefreshScrollView) findViewById(R.id.ticket_usage_pull_refresh_list);
        // Only a pull up from the bottom triggers a refresh, and each refresh loads the next page
        // instead of reloading the list.
        ticketUsagePullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ticketUsagePullRefreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
        ticketUsagePullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestTicketUsageRecord();
            }
        });
        // Loads the first page as soon as the screen opens.
        requestTicketUsageRecord();

	}

	/**
	 * Sends the channel value, page number and page size on a new thread; the reply arrives at
	 * handler.
	 */
	private void requestTicketUsageRecord() {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId",
				AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
		params.put("pageNo", pageNum + "");
		params.put("pageSize", LIST_PAGE_SIZE);
		new Thread(new TicketUsageRecordThread(this, handler, params)).start();
	}

	/**
	 * Binds usage records to rows of the list, reusing row views through a tag-held ViewHolder.
	 */
	class TicketUsageListViewAdapter extends BaseAdapter {
		private List<TicketUsageItem> ticketUsageItems;
		private LayoutInflater layoutInflater;

		public TicketUsageListViewAdapter(
				ArrayList<TicketUsageItem> ticketUsageItems, Context context) {
			this.ticketUsageItems = ticketUsageItems;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ticketUsageItems.size();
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
			TicketUsageItem item = ticketUsageItems.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.ticket_usage_list_item, null);
				// Each row is fixed at 45dp, turned into pixels for the layout params.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, DimensionsUtil
								.DIPToPX(45.0F)));
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.ticket_usage_name_tv);
				holder.numTv = (TextView) convertView
						.findViewById(R.id.ticket_usage_num_tv);
				holder.dateTv = (TextView) convertView
						.findViewById(R.id.ticket_usage_date_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTv.setText("赠送《" + item.bookName + "》");
			holder.numTv.setText(item.usedNum + "张");
			holder.dateTv.setText(item.date);
			// Even positions get the darker grey and odd positions the lighter one, giving striped
			// rows.
			if (position % 2 == 0)
				convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
			else
				convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
			return convertView;
		}

		class ViewHolder {
			TextView nameTv;
			TextView numTv;
			TextView dateTv;
		}
	}

	/**
	 * One usage record; usedNum comes from the "monthly" field and date from "addtime", both kept
	 * as text.
	 */
	class TicketUsageItem {
		String bookId;
		String bookName;
		String usedNum;
		String date;
	}

	/**
	 * Sends a purchase only for a positive count; the sign is the MD5 of the channel value, a
	 * fixed string and the count joined in that order, and the reply goes to buyHandler.
	 */
	private void buyTickets() {
		if (ticketNum > 0) {
			ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
			String cdId =  AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
			params.put("CDId", cdId);
			params.put("monthlycount", ticketNum + "");
			params.put("sign", MD5Encoder.EncoderByMd5(cdId + "SIGN_SALT_PLACEHOLDER" + ticketNum));
			new Thread(new TicketBuyThread(this, buyHandler, params)).start();
		} else {
			Toast.makeText(TicketActivity.this, "请输入大于0的购买数量！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
