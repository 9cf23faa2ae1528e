/*
 * Lets the user buy a VIP term, choose automatic renewal and browse a set of VIP books shown over
 * two pager pages. Choosing a term in the radio group sets vipNum and the price label, and the buy
 * button sends vipNum, the renewal flag and a signed check to the server on a background thread. A
 * second background request fetches the book list, which its handler splits between two prebuilt
 * page fragments. A second radio group and the view pager keep each other in step so the selected
 * page and its button match.
 */
package com.renrania.goodlook.reader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.fragment.VipBookPageFragment;
import com.renrania.goodlook.reader.thread.BuyVipThread;
import com.renrania.goodlook.reader.thread.VipBookThread;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseContextActivity implements View.OnClickListener {


	private TextView moneyTv;
	private View vipBookLay;
	private ViewPager bookPager;
	private RadioButton vipBookPage1Rb;
	private RadioButton vipBookPage2Rb;
	
	private Fragment[] vipBookFragments;
	private ArrayList<SyBookInfo> vipBookInfoList;

	/**
	 * Months to buy; the term radio group only sets 1, 3, 6 or 12, so it is always positive.
	 */
	private int vipNum = 1;
	/**
	 * Sent as "1" or "0"; it only changes when the checkbox changes.
	 */
	private boolean autoVip = true;

	/**
	 * Gets the VIP purchase reply on the main thread; what 1 carries the response text and any
	 * other value means a network failure.
	 */
	Handler vipTitleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject rootObj = new JSONObject((String) msg.obj);
					JSONObject headObj = rootObj.getJSONObject("head");
					String flag = headObj.getString("flag");
					if (flag.equals("0")) {
						Toast.makeText(VipActivity.this, "VIP购买成功！",
								Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(VipActivity.this, headObj.getString("desc"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(VipActivity.this, "VIP购买返回数据错误！",
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				Toast.makeText(VipActivity.this, "网络错误！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Gets the book list reply; a bad flag, a parse error or a failed request leave the pages
	 * unchanged without a message.
	 */
	Handler vipBookHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject rootObj = new JSONObject((String) msg.obj);
					JSONObject headObj = rootObj.getJSONObject("head");
					String flag = headObj.getString("flag");
					if (flag.equals("0")) {
						JSONObject contentObj = rootObj.getJSONObject("content");
						JSONArray resultArray = contentObj.getJSONArray("result");
						vipBookInfoList = new ArrayList<SyBookInfo>();
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject resultItem = resultArray.getJSONObject(i);
							SyBookInfo bookInfo = new SyBookInfo();
							bookInfo.setBookId(resultItem.getString("bookId"));
							bookInfo.setBookIconUrl(resultItem.getString("coverName"));
							vipBookInfoList.add(bookInfo);
						}
						
						// The book area is made visible only for more than four books; e.g. 7
						// books give page one items 0 to 3 and page two items 4 to 6, each copied
						// into a new list instead of kept as a view of the full one.
						if (vipBookInfoList.size() > 4) {
							vipBookLay.setVisibility(View.VISIBLE);
							((VipBookPageFragment)vipBookFragments[0]).setVipBookInfoList(new ArrayList<SyBookInfo>(vipBookInfoList.subList(0, 4)));
							((VipBookPageFragment)vipBookFragments[1]).setVipBookInfoList(new ArrayList<SyBookInfo>(vipBookInfoList.subList(4, vipBookInfoList.size())));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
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
		case R.id.vip_buy_tv:
			buyVip();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages' fragments get their books only when built here, so none is restored from the
		// saved state (after a rotation or a restart of the process).
		super.onCreate(null);

		setContentView(R.layout.vip_activity);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("VIP购买");

		moneyTv = (TextView) findViewById(R.id.money_consumption_tv);
		((RadioGroup) findViewById(R.id.vip_term_rg))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Each month costs 1000, so the label tracks vipNum times 1000.
						case R.id.vip_1_month_rb:
							vipNum = 1;
							moneyTv.setText("1000枚");
							break;
						case R.id.vip_3_month_rb:
							vipNum = 3;
							moneyTv.setText("3000枚");
							break;
						case R.id.vip_6_month_rb:
							vipNum = 6;
							moneyTv.setText("6000枚");
							break;
						case R.id.vip_1_year_rb:
							vipNum = 12;
							moneyTv.setText("12000枚");
							break;
						default:
							break;
						}
					}
				});

		CheckBox autoBuyCb = (CheckBox) findViewById(R.id.vip_auto_cb);
		// The stored renewal choice is shown only for accounts with a VIP level above 0; the
		// listener is attached after this call, so this initial state does not reach autoVip,
		// which keeps its default of true until the user toggles the box.
		if (AccountManager.getInstance(getApplicationContext()).getActiveAccount().getIntFeature("feature_vip_level") > 0)
			autoBuyCb.setChecked(AccountManager.getInstance(VipActivity.this).getActiveAccount().getBooleanFeature("feature_vip_auto_renewal"));
		autoBuyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				autoVip = isChecked;
			}
		});
		
		findViewById(R.id.vip_buy_tv).setOnClickListener(this);

		vipBookLay = findViewById(R.id.vip_book_lay);
		// Both page fragments are built up front and handed out by position, so the book list
		// handler can fill them later through the array.
		vipBookFragments = new Fragment[2];
		vipBookFragments[0] = new VipBookPageFragment(null);
		vipBookFragments[1] = new VipBookPageFragment(null);
		bookPager = (ViewPager) findViewById(R.id.vip_book_pager);
		bookPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int pos) {
				return vipBookFragments[pos];
			}

			@Override
			public int getCount() {
				return vipBookFragments.length;
			}
		});
		// Swiping to a page checks its radio button, and the listener below moves the pager when a
		// button is checked, so both controls show the same page.
		bookPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				switch (pos) {
				case 0:
					vipBookPage1Rb.setChecked(true);
					break;
				case 1:
					vipBookPage2Rb.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		((RadioGroup)findViewById(R.id.vip_book_pager_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
				case R.id.vip_page_1_rb:
					bookPager.setCurrentItem(0);
					break;
				case R.id.vip_page_2_rb:
					bookPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
		// The buttons are looked up after the listeners are set; they are only used once a page
		// changes, after onCreate ends.
		vipBookPage1Rb = (RadioButton)findViewById(R.id.vip_page_1_rb);
		vipBookPage2Rb = (RadioButton)findViewById(R.id.vip_page_2_rb);
		
		requestVipBooks();
	}

	private void requestVipBooks() {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
		
		new Thread(new VipBookThread(this, vipBookHandler, params)).start();
	}

	/**
	 * Sends the term, the renewal flag and a sign made as the MD5 of the channel value, a fixed
	 * string and vipNum joined in that order; the reply goes to vipTitleHandler.
	 */
	private void buyVip() {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		String cdId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		params.put("CDId", cdId);
		params.put("num", vipNum + "");
		params.put("vipAutoBuy", autoVip ? "1" : "0");
		params.put("sign", MD5Encoder.EncoderByMd5(cdId + "SIGN_SALT_PLACEHOLDER" + vipNum));
		new Thread(new BuyVipThread(this, vipTitleHandler, params)).start();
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
