/*
 * Shows one book's detail page and the actions on it. On create it starts DetailPageThread for the
 * book id from the intent. The JSON reply comes back on `handler`, which fills the text views, the
 * latest-chapter list, the recommendations and the comments, and only then wires the reading,
 * shelf, catalog, download and comment listeners. Praise, coin rewards and monthly tickets each
 * start a worker thread with a parameter map whose sign is an MD5 of the channel id, a fixed
 * string and the book id or phone, and each gets its result on its own Handler. Rewards and
 * tickets first fetch the balance through `balanceHandler`, which opens the choice dialog. Shelf
 * state lives in a local database, is refreshed half a second after each resume and is mirrored to
 * the server when a login phone is stored.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.BookCommentListAdapter;
import com.renrania.goodlook.reader.adapter.BookLatestChapterListAdapter;
import com.renrania.goodlook.reader.adapter.BookRecommentAdapter;
import com.renrania.goodlook.reader.adapter.RewardGrideViewAdapter;
import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.RecommentBookInfo;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.read.BookDownloader;
import com.renrania.goodlook.reader.thread.AwardMoneyThread;
import com.renrania.goodlook.reader.thread.AwardMonthlyAdapter;
import com.renrania.goodlook.reader.thread.BalanceThread;
import com.renrania.goodlook.reader.thread.BookPraiseThread;
import com.renrania.goodlook.reader.thread.DetailPageThread;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.DbAddListener;
import com.renrania.goodlook.reader.utils.DbDeleteListener;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.utils.ShareUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.FreeGridView;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.shelf.ShelfManager;
import com.renrania.reader.ui.UserInfoActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书详情页
 */
public class BookInfoActivity extends BaseContextActivity implements OnClickListener, OnItemClickListener, IWeiboHandler.Response, LoadingView.UpdateListener {

	/**
	 * Shared local shelf database; every shelf check and change here is keyed by syBookId.
	 */
	private BookRackDataBaseHelper db;
	private ToastUtil toastUtil = null;
	private TextView bookName, bookCate, authorName, wordnumTextview, detailClickTextview;
	private ImageView coverPicture, bookStateImg;
	private ImageLoader imgLoader;
	private ImageView addToShelfIv, praiseIv;
	private TextView addToShelfTv, share, price, rewardNum, moreTv, vipTV;
	private LinearLayout addToShelfLay, readBookLay,devideLl;
	private TextView expandBriefTv, viewCatalogTv, viewCommentTv;
	private TextView commentCountTv, downloadTv, briefTv, praiseNum, ticketNum;
	private LinearLayout commentLay;
	/**
	 * waitingPd is shown while the detail or balance request runs and is dismissed by the handler
	 * that receives the reply; pd is only dismissed, in onResume.
	 */
	private Dialog pd,waitingPd;
	private MyReaderPreference myPreference;
	// 书籍的简介
	private String bookBrief = null;
	// 书籍名
	private String bookNameText = "好看阅读";
	// 书籍的封面
	private String bookImgUrl = null;
	// 书籍的作者
	private String author = null;
	// 书籍的状态 0 连载 1 完结
	private int bookState = 0;
	// 渠道书籍id
	private String cmBookId = null;
	// 总章节数
	private String bookChaptersNum = null;
	// 书籍互动评论数
	private int bookCommentNum = 0;
	// 第一章的信息
	private ChapInfo firstChap = new ChapInfo();
	protected Message msg = new Message();
	// 书籍id
	private String syBookId = null;
	/**
	 * Server id taken from the detail reply as text. Catalog, reading path, download and the
	 * chapter-list reader use it, while shelf, comments, praise and signing use syBookId from the
	 * intent.
	 */
	private String bookId = null;
	/**
	 * Cleared and refilled on every successful detail reply; the latest-chapter list positions
	 * index straight into it.
	 */
	private ArrayList<ChapInfo> newChapterInfos = new ArrayList<ChapInfo>();
	private MyListView newChapterListview;
	private BookCommentListAdapter adapter;
	private FreeGridView gridViewInterested;
	private RelativeLayout interestRl;
	private MyListView commentListview;
	// 存储书籍评论信息
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	// 书籍为您推荐
	private ArrayList<RecommentBookInfo> recommentBookInfos = new ArrayList<RecommentBookInfo>();
	//存储分享的图片
	private Bitmap coverBitmap, thumBmp;
	//分享用到的控件
	private IWXAPI wxApi;
	private ShareUtil shareUtil;
	private Context context;
	/**
	 * Travels as a Handler message code, so sharing the value 11 with REQUEST_CODE_RECHARGE, an
	 * activity request code, does not clash.
	 */
	private static final int REFRESH_SHELF_STATUS = 11;
	//书籍写作状态：0 连载 1 完结
	private int writingStatus;
	//书籍是否免费
	private boolean isFree;
	private int bookType;
	//书籍来源
	private int source;
	//是否可以点击赞
	private boolean isEntry;
	//点赞、月票、打赏数
	private int praiseSum, ticketSum, rewardSum;
	// 电话号
	private String phone;
	/**
	 * Ids removed from the shelf; the list is never cleared, so each server delete call carries
	 * every id removed during this activity's life.
	 */
	private ArrayList<String> bookidList;
	/**
	 * The share dialog, kept in a field so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog dialog;
	private static final int REQUEST_CODE_COMMENT_LIST = 1;
	private static final int REQUEST_CODE_COMMENT_DETAIL = 2;
	private static final int REQUEST_CODE_RECHARGE = 11;
	/**
	 * Shows the loading state and a retry view; its retry callback is update().
	 */
	private LoadingView loading;
	/**
	 * Main Handler. what 1 carries the detail JSON string, REFRESH_SHELF_STATUS re-reads the shelf
	 * database, and any other what is treated as a network failure. Nothing is done once the
	 * activity is finishing, so views are not touched after the page is closed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			LogUtil.v("纠错bookinfoactivity" + message.obj);
			if (!isFinishing()) {
				switch (message.what) {
				case 1:
					// Both progress views are closed before parsing, so they go away whether the
					// JSON is good, has a non-zero flag or fails to parse.
					waitingPd.dismiss();
					loading.dimssNetView();
					try {
						JSONObject jsonboj = new JSONObject((String) message.obj);
						// A head flag of "0" means success; any other flag drops to the retry view
						// below.
						if ((jsonboj.getJSONObject("head")).getString("flag").equals("0")) {
							JSONObject contentObj = jsonboj.getJSONObject("content");
							// 获取书籍的总章节数
							bookChaptersNum = contentObj.getString("chapterSize");
							//获取书籍的名字
							bookNameText = contentObj.getString("bookName");
							//获取书籍的渠道号
							cmBookId = String.valueOf(contentObj.getLong("ditchBookId"));
							//书籍的ID
							bookId = String.valueOf(contentObj.getLong("id"));
							//书籍的状态
							bookState = contentObj.getInt("writingStatus");
							// optJSONObject returns null when the key is absent. firstChap then
							// becomes null, and read, catalog and add-to-shelf show the "still
							// writing" toast instead of acting.
							JSONObject firstChapter = contentObj.optJSONObject("firstChapter");
							if (firstChapter == null) {
								firstChap = null;
							} else {
								// 书籍第一章的id
								firstChap.setId(String.valueOf(firstChapter.getLong("chapterId")));
								// 书第一章的章节名
								firstChap.setBookchapname(firstChapter.getString("chapterTitle"));
								// 是付费，免费
								firstChap.setIsfree(String.valueOf(firstChapter.getInt("isUserCharge")));
								// 是否获取
								firstChap.setIsGain(String.valueOf(firstChapter.getInt("isGain")));
								// 是否有正文
								firstChap.setIsContent(String.valueOf(firstChapter.getInt("isContent")));
							}
							// 设置书籍的封面
							imgLoader.get(contentObj.getString("coverName"), ImageLoader.getImageListener(coverPicture, 0, 0));
							// Kept for the shelf row, the reader, QQ sharing and the cover
							// download thread below.
							bookImgUrl = contentObj.getString("coverName");
							// 设置书籍的名称
							bookName.setText(contentObj.getString("bookName"));
							// 设置书籍的类型
							bookCate.setText(contentObj.getString("bookTypeName"));
							// 设置书籍的点击量
							detailClickTextview.setText(contentObj.getString("sumClick"));
							// 作者名
							authorName.setText(contentObj.getString("penName"));
							author = contentObj.getString("penName");
							// 设置书籍的字数
							wordnumTextview.setText(contentObj.getString("sumWords"));
							//书籍是否免费，isCharge为0时免费
							isFree = contentObj.getInt("isCharge") == 0 ? true : false;
							//来源，为1时不显示分享
							source = contentObj.getInt("source");
							// Books whose source is 1 hide the share button; every other source
							// shows it.
							if (source==1) {
								share.setVisibility(View.GONE);
							}else {
								share.setVisibility(View.VISIBLE);
							}
							//写作状态状态：0 连载 1 完结
							writingStatus = contentObj.getInt("writingStatus");
							// writingStatus 0 puts the serialising icon to the right of the title;
							// any other value puts the finished icon there.
							if (writingStatus ==0) {
								
								bookName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lian_zai, 0);
							}else {
								bookName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wan_jie, 0);
							}
							// 设置简介
							bookBrief = contentObj.getString("intro");
							briefTv.setText(bookBrief);
							// getLayout is null until the TextView has been laid out, and then the
							// expand button keeps its current visibility. Otherwise, any
							// ellipsised characters on the last shown line mean the brief is cut
							// off, so the expand button appears.
							Layout layout = briefTv.getLayout();
							if (layout != null) {
								if (layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
									expandBriefTv.setVisibility(View.VISIBLE);
								} else {
									expandBriefTv.setVisibility(View.INVISIBLE);
								}
							}
							// 书籍的评论数
							bookCommentNum = contentObj.getInt("bookCommentNum");
							Log.v("BookInfoLog", String.valueOf(bookCommentNum));
							// 书籍最新的章节信息
							JSONArray chapterArray = contentObj.getJSONArray("newChapters");
							// Cleared first so that a retry through update() does not append a
							// second copy of the chapters.
							newChapterInfos.clear();
							for (int i = 0; i < chapterArray.length(); i++) {
								ChapInfo chap = new ChapInfo();
								chap.setId(String.valueOf(chapterArray.getJSONObject(i).getLong("chapterId")));
								chap.setBookchapname(chapterArray.getJSONObject(i).getString("chapterTitle"));
								chap.setIsfree(String.valueOf(chapterArray.getJSONObject(i).getInt("isUserCharge")));
								// 是否获取
								chap.setIsGain(String.valueOf(chapterArray.getJSONObject(i).getInt("isGain")));
								// 是否有正文
								chap.setIsContent(String.valueOf(chapterArray.getJSONObject(i).getInt("isContent")));
								chap.setBookchapprice(chapterArray.getJSONObject(i).getString("price"));
								chap.setTime(chapterArray.getJSONObject(i).getString("createDt"));
								newChapterInfos.add(chap);
							}
							// A new adapter is set on every reply; a tap on row i opens the reader
							// at newChapterInfos[i].
							newChapterListview.setAdapter(new BookLatestChapterListAdapter(newChapterInfos, BookInfoActivity.this));
							newChapterListview.setOnItemClickListener(new BookCityListViewListener());
							// Fetches the cover again as raw bytes, with a 3 second connect
							// timeout, only for sharing. On HTTP 200 it sets coverBitmap (used for
							// Weibo) and a 150x150 thumbnail (used for WeChat). Both fields stay
							// null until the download finishes, and on any exception they keep
							// their old value.
							new Thread() {
								public void run() {
									try {
										URL url;
										url = new URL(bookImgUrl);
										HttpURLConnection conn = (HttpURLConnection) url.openConnection();
										conn.setConnectTimeout(3 * 1000); 
										conn.setRequestMethod("GET");		
										if (conn.getResponseCode() == 200) {
											InputStream is = conn.getInputStream();
											coverBitmap = BitmapFactory.decodeStream(is);
											// Scales to exactly 150x150 with filtering, without
											// keeping the aspect ratio.
											thumBmp = Bitmap.createScaledBitmap(coverBitmap, 150, 150, true);
										}
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (ProtocolException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								};
							}.start();
							
							
							JSONArray recomBooks = contentObj.getJSONArray("recomBooks");
							// An empty list hides the grid, its heading and the divider above it.
							if (recomBooks!=null && recomBooks.length()>0) {
								recommentBookInfos.clear();
								for (int i = 0; i < recomBooks.length(); i++) {
									JSONObject recommentBook = recomBooks.getJSONObject(i);
									RecommentBookInfo bean = new RecommentBookInfo(recommentBook.getLong("id"), recommentBook.getString("bookName"), recommentBook.getString("coverName"));
									recommentBookInfos.add(bean);
									
								}
								BookRecommentAdapter adapter = new BookRecommentAdapter(imgLoader, recommentBookInfos, BookInfoActivity.this);
								gridViewInterested.setAdapter(adapter);
								gridViewInterested.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// The current page is closed before the next detail page
										// opens, so tapping through recommendations does not stack
										// detail pages.
										finish();
										// Local variable that shadows the bookId field; it holds
										// the recommended book's id.
										long bookId = recommentBookInfos.get(position).getId();
										ChangeViewUtil.goToDetailed(BookInfoActivity.this,String.valueOf(bookId));
									}
								});
							}else {
								gridViewInterested.setVisibility(View.GONE);
								interestRl.setVisibility(View.GONE);
								devideLl.setVisibility(View.GONE);
							}
							
							
							// 书籍的点赞数
							praiseSum = contentObj.getInt("recomSum");
							// 书籍的月票数
							ticketSum = contentObj.getInt("monthlySum");
							// 书籍的打赏数
							rewardSum = contentObj.getInt("moneySum");
							// The counts are turned into strings first, because setText(int) would
							// treat an int as a string resource id.
							praiseNum.setText(""+praiseSum);
							ticketNum.setText(""+ticketSum);
							rewardNum.setText(""+rewardSum);
							//书籍评论
							JSONArray comments = contentObj.getJSONArray("bookComments");
							userInfos.clear();
							for (int j = 0; j < comments.length(); j++) {
								JSONObject jsonObject = comments.getJSONObject(j);
								// Arguments follow the UserInfo constructor's order: sex, name,
								// time, text, praise count, user id, comment id, reply count,
								// avatar path, top, essence and vip flags.
								userInfos.add(new UserInfo(jsonObject.getInt("userSex"), jsonObject.getString("userName"), jsonObject
										.getString("comtTime"), jsonObject.getString("comtText"), jsonObject.getInt("praise"),
										jsonObject.getString("userId"), jsonObject.getString("id"),jsonObject.getString("commentNum"),jsonObject.getString("headImagePath"),jsonObject.getInt("isTop"),jsonObject.getInt("isEssence"),jsonObject.getInt("isVip")));
							}
							changeCommentTvState(bookCommentNum);
							// The comment adapter gets syBookId, the intent id, and not the server
							// bookId.
							adapter = new BookCommentListAdapter(BookInfoActivity.this, userInfos, ((ReaderApplication) getApplication()).getImageLoader(), syBookId);
							commentListview.setAdapter(adapter);
							// Analytics event carrying the book id and name.
							HashMap<String,String> map = new HashMap<String, String>();
							map.put("BookId", syBookId);
							map.put("BookName", bookNameText);
							MobclickAgent.onEvent(BookInfoActivity.this, "DetailBookPage", map);
							// These listeners are attached only after a successful parse, because
							// their actions need bookId, firstChap, bookChaptersNum and the other
							// fields set above. Until the first good reply, tapping those views
							// does nothing.
							expandBriefTv.setOnClickListener(BookInfoActivity.this);
							readBookLay.setOnClickListener(BookInfoActivity.this);
							addToShelfLay.setOnClickListener(BookInfoActivity.this);
							downloadTv.setOnClickListener(BookInfoActivity.this);
							viewCatalogTv.setOnClickListener(BookInfoActivity.this);
							commentLay.setOnClickListener(BookInfoActivity.this);
							viewCommentTv.setOnClickListener(BookInfoActivity.this);
						} else {
							// A non-zero flag shows the retry view; its retry calls
							// requestBookInfo again.
							loading.showUpdate();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loading.showUpdate();
					}
					break;
				case REFRESH_SHELF_STATUS:
					// If the book is in the local shelf, the label offers removal; otherwise it
					// offers adding.
					if (db.dbBookIsLive(syBookId)) {
						addToShelfTv.setText("移出书架");
						addToShelfIv.setImageResource(R.drawable.remove_from_shelf);
					} else {
						addToShelfTv.setText("加入书架");
						addToShelfIv.setImageResource(R.drawable.add_to_shelf);
					}
					break;
				default:
					waitingPd.dismiss();
					loading.showUpdate();
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					break;
				}
			}
		};
	};
	/**
	 * Reports the praise result only. The on-screen count was already raised in onClick and is not
	 * lowered on failure.
	 */
	public Handler praiseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jasonObj = new JSONObject((String) msg.obj);
					JSONObject headObj = jasonObj.getJSONObject("head");
					if (headObj.getString("flag").equals("0")) {
						Toast.makeText(BookInfoActivity.this, "点赞成功", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				Toast.makeText(BookInfoActivity.this, "点赞失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * On success it adds the chosen ticket count to the book's total and subtracts it from the
	 * user's balance, then caches the new balance in the account. Example: balance "5" and item 1
	 * (3 tickets) make ticketSum +3 and ticketSum1 "2". rewardPosition must still hold the
	 * dialog's selection.
	 */
	public Handler ticketHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jasonObj = new JSONObject((String) msg.obj);
					JSONObject headObj = jasonObj.getJSONObject("head");
					if (headObj.getString("flag").equals("0")) {
						Toast.makeText(BookInfoActivity.this, "打赏月票成功！",Toast.LENGTH_LONG).show();
						ticketSum += monthlyPrices[rewardPosition];
						ticketNum.setText(""+ticketSum);
						ticketSum1 = String.valueOf(Integer.parseInt(ticketSum1) - monthlyPrices[rewardPosition]);
						AccountManager.getInstance(BookInfoActivity.this).getActiveAccount().setFeature("feature_ticket_sum", ticketSum1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				Toast.makeText(BookInfoActivity.this, "打赏月票失败！",Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * On success it adds the chosen coin amount to the displayed total, for example +588 for item
	 * 2. The coin balance is not changed here; it is fetched again the next time the dialog opens.
	 */
	public Handler rewardHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jasonObj = new JSONObject((String) msg.obj);
					JSONObject headObj = jasonObj.getJSONObject("head");
					if (headObj.getString("flag").equals("0")) {
						Toast.makeText(BookInfoActivity.this, "打赏成功！",Toast.LENGTH_LONG).show();
						rewardSum += rewardPrices[rewardPosition];
						rewardNum.setText(""+rewardSum);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				Toast.makeText(BookInfoActivity.this, "打赏失败！",Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Shows the count in brackets and picks the link below the comments. Example: 2 hides the
	 * link, 0 shows "no comments yet", and 5 shows "view all comments". Negative values also fall
	 * into the last branch.
	 */
	private void changeCommentTvState(int count) {
		commentCountTv.setText("（" + count + "）");
		if (count > 0 && count <= 3) {
			viewCommentTv.setVisibility(View.GONE);
		} else if (count == 0) {
			viewCommentTv.setVisibility(View.VISIBLE);
			viewCommentTv.setText("暂无评论，占个沙发");
		} else {
			viewCommentTv.setVisibility(View.VISIBLE);
			viewCommentTv.setText("查看全部评论");
		}
	}
	/**
	 * Read again at each login-gated click, so a login made elsewhere is seen without reopening
	 * the page.
	 */
	private IAccount account;
	/**
	 * Must run after setContentView, because it looks up views. It reads the book id from the
	 * "sybookid" extra and wires only the buttons that work before any data arrives.
	 */
	private void init() {
		myPreference = new MyReaderPreference(this);
		bookidList =new ArrayList<String>();
		// An empty phone means shelf changes stay local and are not sent to the server.
		phone = myPreference.readString("login_phonenum", "");
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("图书详情");
		loading = (LoadingView)findViewById(R.id.detail_loadingview);
		Intent intent = getIntent();
		LogUtil.v(PhoneUtil.getOnlyPhoneId(this));
		syBookId = intent.getStringExtra("sybookid");
		toastUtil = new ToastUtil(this);
		pd = toastUtil.getMyProgressDialog("正在加载中");
		waitingPd = toastUtil.getMyWatitingDialog();
		db = BookRackDataBaseHelper.getInstance(this);
		coverPicture = (ImageView) findViewById(R.id.detail_book_icon);
		bookName = (TextView)findViewById(R.id.info_book_name);
		bookCate = (TextView)findViewById(R.id.info_cate_value_tv);
		authorName = (TextView)findViewById(R.id.info_author_value_tv);
		wordnumTextview =(TextView)findViewById(R.id.info_character_num_value_tv);
		detailClickTextview = (TextView)findViewById(R.id.info_click_sum_value_tv);
		share = (TextView) findViewById(R.id.share);
		bookStateImg = (ImageView)findViewById(R.id.book_state);
		vipTV = (TextView) findViewById(R.id.vip_tv);
		LinearLayout rewardLay = (LinearLayout) findViewById(R.id.reward);
		LinearLayout monthTicketLay = (LinearLayout) findViewById(R.id.month_ticket);
		LinearLayout praiseLay = (LinearLayout) findViewById(R.id.praise);
		praiseIv = (ImageView) findViewById(R.id.praise_img);
		praiseNum = (TextView) findViewById(R.id.praise_num);
		ticketNum = (TextView) findViewById(R.id.month_ticket_num);
		rewardNum = (TextView)findViewById(R.id.reward_num);
		moreTv = (TextView) findViewById(R.id.more_tv);
		devideLl = (LinearLayout)findViewById(R.id.devideLl);
		interestRl = (RelativeLayout)findViewById(R.id.interestRl);
		gridViewInterested = (FreeGridView)findViewById(R.id.gv_interested);
		vipTV.setOnClickListener(this);
		rewardLay.setOnClickListener(this);
		monthTicketLay.setOnClickListener(this);
		praiseLay.setOnClickListener(this);
		share.setOnClickListener(this);
		readBookLay = (LinearLayout)findViewById(R.id.info_start_reading_lay);
		addToShelfIv = (ImageView)findViewById(R.id.info_add_to_shelf_iv);
		addToShelfTv = (TextView)findViewById(R.id.info_add_to_shelf_tv);
		addToShelfLay = (LinearLayout)findViewById(R.id.info_add_to_shelf_lay);
		downloadTv = (TextView)findViewById(R.id.info_download_tv);
		expandBriefTv = (TextView)findViewById(R.id.info_expand_tv);
		briefTv = (TextView)findViewById(R.id.info_content_brief);
		newChapterListview = (MyListView)findViewById(R.id.info_catalog_list);
		viewCatalogTv = (TextView)findViewById(R.id.info_goto_catalog_tv);
		commentListview = (MyListView)findViewById(R.id.info_comment_list);
		// A transparent selector, so tapping a comment row shows no highlight.
		commentListview.setSelector(new ColorDrawable(0));
		commentCountTv = (TextView)findViewById(R.id.info_comment_count_tv);
		commentLay = (LinearLayout)findViewById(R.id.info_comment_lay);
		viewCommentTv = (TextView)findViewById(R.id.info_view_all_comment_tv);
		imgLoader = ((ReaderApplication) getApplication()).getImageLoader();
		loading.setUpdateListener(this);
		commentListview.setOnItemClickListener(this);
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_tv:
			account = AccountManager.getInstance(this).getActiveAccount();
			if (account == null) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
			}else {
				startActivity(new Intent(this, VipActivity.class));
			}
			break;
		case R.id.header_back:
			finish();
			break;
		case R.id.share:
			showShareDialog();
			break;
		// Fewer than 4 laid-out lines means the brief is collapsed at 3, so it expands and the
		// label becomes collapse. Otherwise it is cut back to 3 lines. Example: a collapsed brief
		// shows 3 lines and expands; an expanded brief of 6 lines collapses.
		case R.id.info_expand_tv:
			if (bookBrief != null) {
				Layout layout = briefTv.getLayout();
				if (layout != null) {
					if (layout.getLineCount() < 4) {
						briefTv.setMaxLines(Integer.MAX_VALUE);
						expandBriefTv.setText("收起");
					} else {
						briefTv.setMaxLines(3);
						expandBriefTv.setText("展开");
					}
				}
			}
			break;
		case R.id.info_goto_catalog_tv:
			if (firstChap == null) {
				toastUtil.showDefultToast("作者大大正在码字中，敬请期待...");
			} else if (!NetWorkUtil.hasNetWork(getApplicationContext())) {
				toastUtil.showDefultToast("网络连接失败，请稍后再试！");
			} else {
				// The catalog opens only when a first chapter exists and there is a network
				// connection.
				ChangeViewUtil.goToChapAndMarkView(this,bookId, bookNameText, bookImgUrl, author, String.valueOf(bookState), cmBookId, bookChaptersNum,source);
			}
			break;
		case R.id.reward:
			account = AccountManager.getInstance(this).getActiveAccount();
			if (account == null) {
				Toast.makeText(this, "未正常登录！", Toast.LENGTH_LONG).show();
			} else {
				// classify tells balanceHandler which dialog to open after the balance arrives: 0
				// for coin reward, 1 for monthly ticket.
				classify = 0;
				queryBalance();
			}
			break;
		case R.id.month_ticket:
			account = AccountManager.getInstance(this).getActiveAccount();
			if (account == null) {
				Toast.makeText(this, "未正常登录！", Toast.LENGTH_LONG).show();
			}else {
				classify = 1;
				queryBalance();
			}
			break;
		case R.id.praise:
			if(isEntry){
				scaleAnimation(praiseIv);
				// Raises the number on screen at once without waiting for the server. praiseSum
				// itself stays unchanged.
				praiseNum.setText(""+(praiseSum+1));
				String CDID =AppUtil.getMeTAString(BookInfoActivity.this, "Dream_Reader_CHANNELID");
				ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
				params.put("CDId", CDID);
				params.put("bookId", syBookId);
				// Same signing scheme as every request here: MD5 of the channel id, the fixed
				// string and the book id.
				params.put("sign", MD5Encoder.EncoderByMd5(CDID+"YOUR_SIGN_SALT"+syBookId));
				new Thread(new BookPraiseThread(this, praiseHandler, params)).start();
				isEntry=false;
			}else{
				Toast.makeText(this, "已经点过赞了！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.info_comment_lay:
			Intent intentCommit = new Intent();
			intentCommit.putExtra("sybookid", syBookId);
			// The title is passed as a string resource id, not as text.
			intentCommit.putExtra("title", R.string.commit_comment);
			intentCommit.setClass(this, BookCommentActivity.class);
			// Both comment entries use the list request code, so their result replaces the whole
			// comment list in onActivityResult.
			startActivityForResult(intentCommit, REQUEST_CODE_COMMENT_LIST);
			break;
		case R.id.info_view_all_comment_tv:
			Intent intentComment = new Intent();
			intentComment.putExtra("sybookid", syBookId);
			intentComment.putExtra("title", R.string.view_all_comment);
			intentComment.setClass(this, BookCommentActivity.class);
			startActivityForResult(intentComment, REQUEST_CODE_COMMENT_LIST);
			break;
		case R.id.info_start_reading_lay:
		case R.id.v3_detail_book_read:
			if (firstChap == null) {
				toastUtil.showDefultToast("作者大大正在码字中，敬请期待...");
				break;
			}
			if (!NetWorkUtil.hasNetWork(getApplicationContext())) {
				toastUtil.showDefultToast("网络连接失败，请稍后再试！");
				break;
			}
			// Builds the path of the first chapter's file under the download folder as
			// bookId/chapId.t. bookChaptersNum must be numeric text for parseInt below.
			String chapId = firstChap.getId() + "";
			String path = ConFigFile.SD_BookDownload + "/" + bookId + "/" + chapId + ".t";
			String chapName = firstChap.getBookchapname();
			ChangeViewUtil.goToReadTushu(this, path, bookNameText, chapId, chapName, bookId, Integer.parseInt(bookChaptersNum), 0, bookState + "", bookImgUrl, author, cmBookId,source);
			break;
		case R.id.info_download_tv:
			BookDownloader.downloadBook(this, bookId);
			break;
		case R.id.info_add_to_shelf_lay:
			// When the book is on the shelf, it is deleted locally, the label is flipped and the
			// server delete runs if a phone is stored. When it is not, adding needs a first
			// chapter. After the server confirms an add, updateSync marks the local row as synced.
			if (db.dbBookIsLive(syBookId)) {
				bookidList.add(syBookId);
				db.deleteShujiaItem(syBookId);
				addToShelfIv.setImageResource(R.drawable.add_to_shelf);
				addToShelfTv.setText("加入书架");
				toastUtil.showDefultToast("已移出书架.");
				if (!phone.equals("")) {
					ShelfManager.getInstance(this).deleteShujiaItemNet(phone, bookidList, this, new DbDeleteListener() {
						@Override
						public void success() {
							Log.v("BookInfoLog", "DbDeleteListener----单本移除书架成功");
						}
					});
				}
			} else {
				if (firstChap == null) {
					toastUtil.showDefultToast("作者大大正在码字中，敬请期待...");
				} else {
					db.addShujia(syBookId, bookNameText, bookImgUrl, bookChaptersNum, author, bookState + "", firstChap.getId(), firstChap.getBookchapname(),
							cmBookId, "0",source);
					addToShelfIv.setImageResource(R.drawable.remove_from_shelf);
					addToShelfTv.setText("移出书架");
					toastUtil.showDefultToast("已加入书架.");
					if (!phone.equals("")) {
						ShelfManager.getInstance(this).addShujiaNet(syBookId, this,phone,new DbAddListener() {
							@Override
							public void addSuccess() {
								db.updateSync(syBookId);
								Log.v("BookInfoLog", "DbAddListener----单本添加书架成功");
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_info_activity);
		// Praise is re-enabled here, and init must run before the loading view and request that
		// use its views and fields.
		isEntry=true;
		context=this;
		init();
		loading.showPd(null);
		requestBookInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (coverBitmap != null) {
			// Only the full cover is recycled here; the share dialog is then closed so it does not
			// outlive the activity.
			coverBitmap.recycle();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens one comment. REQUEST_CODE_COMMENT_DETAIL returns the edited comment and its
		// position, which replace that entry.
		Intent intent = new Intent();
		intent.putExtra("bookId", syBookId);
		intent.putExtra("positon", position);
		intent.putExtra("comment", userInfos.get(position));
		intent.setClass(this, CommentInfoActivity.class);
		startActivityForResult(intent, REQUEST_CODE_COMMENT_DETAIL);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("BookInfoLog", "-----onresume--------");
		// Re-reads the shelf state 500 ms after every resume, so the shelf label matches changes
		// made while this page was hidden.
		handler.sendEmptyMessageDelayed(REFRESH_SHELF_STATUS, 500);
		pd.dismiss();

	}
	
	/**
	 * Turns QQ SDK share callbacks into toasts; it uses the context field set in onCreate.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			Toast.makeText(context, "分享取消！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(UiError error) {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// A null response and any code other than 0, 1 or 2 produce no toast.
		if (baseResp != null) {
			// 0 成功，1 取消，2 失败
			switch (baseResp.errCode) {
			case 0:
				Toast.makeText(BookInfoActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(BookInfoActivity.this, "分享取消！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(BookInfoActivity.this, "分享失败！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comment results are used only on RESULT_OK, while the QQ request codes below are passed
		// to the SDK whatever the result code is.
		if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case REQUEST_CODE_COMMENT_DETAIL:
			Bundle bundle = data.getExtras();
			int position = bundle.getInt("position");
			UserInfo userInfo = (UserInfo) bundle.getSerializable("comment");
			userInfos.set(position, userInfo);
			adapter.notifyDataSetChanged();
			break;
		case REQUEST_CODE_COMMENT_LIST:
			Bundle bundleNum = data.getExtras();
			// The list reference is replaced, so a new adapter is built; notifying the old adapter
			// would still show the old list.
			userInfos = (ArrayList<UserInfo>) bundleNum.getSerializable("userInfos");
			bookCommentNum = bundleNum.getInt("totalNum");
			for (int i = 0; i < userInfos.size(); i++) {
				Log.v("BookInfoLog", userInfos.get(i).toString());
			}
			Log.v("BookInfoLog", String.valueOf(bookCommentNum));
			changeCommentTvState(bookCommentNum);
			adapter = new BookCommentListAdapter(BookInfoActivity.this, userInfos, ((ReaderApplication) getApplication()).getImageLoader(), bookId);
			commentListview.setAdapter(adapter);
			break;
		default:
			break;
		}
		}
		
		// QQ、QQ空间分享的回调
		if (requestCode == 10103 || requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
		}
	}
	public void requestBookInfo() {
		// Shows the waiting dialog and starts the signed detail request; the reply goes to
		// handler. It is called from onCreate and from the retry.
		waitingPd.show();
		String CDId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", CDId);
		params.put("bookId", syBookId);
		params.put("sign", MD5Encoder.EncoderByMd5(CDId+"YOUR_SIGN_SALT"+syBookId));
		new Thread(new DetailPageThread(this, handler, params)).start();
	}
	
	public void  scaleAnimation(ImageView img){
        // Grows the icon from 1x to 2x around its centre over 300 ms; because fillAfter is false,
        // it snaps back to normal size afterwards.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, android.view.animation.Animation.RELATIVE_TO_SELF,0.5f, android.view.animation.Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(false);
        img.startAnimation(scaleAnimation);
    }
	/**
	 * Retry callback from LoadingView; it sends the detail request again.
	 */
	@Override
	public void update() {
		requestBookInfo();
	}
	
	/**
	 * Opens the reader at the tapped latest chapter, but only when a network connection exists.
	 */
	class BookCityListViewListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!NetWorkUtil.hasNetWork(getApplicationContext())) {
				toastUtil.showDefultToast("网络连接失败，请稍后再试！");
			} else {
				ChangeViewUtil.openReader(BookInfoActivity.this,bookId, bookNameText, author, bookImgUrl, cmBookId, newChapterInfos.get(position),source);
			}
		}
	}
	
	/**
	 * The account's open uid is sent as the phone parameter. Callers check for an active account
	 * first, because this call dereferences it. The reply goes to balanceHandler.
	 */
	private void queryBalance() {
		if (!isFinishing())
			waitingPd.show();
		String CDID =AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		String phonenum = AccountManager.getInstance(this).getActiveAccount().getStringFeature("feature_open_uid");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", CDID);
		params.put("phone",phonenum);
		params.put("sign",MD5Encoder.EncoderByMd5(CDID+"YOUR_SIGN_SALT"+phonenum));
		new Thread(new BalanceThread(this, balanceHandler, params)).start();
	}
	
	/**
	 * Index chosen in the reward dialog, read later by the commit click and by the reward and
	 * ticket handlers.
	 */
	private int rewardPosition;
	private String balanceNum, ticketSum1;
	private int ticketPosition;
	private int sexType;
	/**
	 * The reward image, description and price arrays are parallel: index i is the same item in
	 * each, six items for coins and three for tickets. The server receives the item as propsNo =
	 * index + 1.
	 */
	private final int [] rewardImg = new int[]{R.drawable.dslatiao, R.drawable.dsyiabao, R.drawable.dsludan, R.drawable.dspaomian, R.drawable.dshagendasi,R.drawable.dshongjiu};
	private final String[] rewardDesc = new String[] { "来根辣条", "来包辣条", "来个卤蛋", "来桶泡面", "哈根达斯", "82年拉菲" };
	private final int[] ticketImg = new int[] { R.drawable.yuepiao1, R.drawable.yuepiao2, R.drawable.yuepiao3 };
	private final String[] ticketDesc = new String[] { "怜悯来一张", "怜惜来三张", "仰慕来一打" };
	private int[] rewardPrices = new int[]{ 10, 100, 588,888,1888, 8888};
	private int[] monthlyPrices = new int[]{1, 3, 12};
	private int classify;
	/**
	 * Index of the grid item currently drawn as selected, so its highlight can be cleared on the
	 * next tap.
	 */
	private int last = 0;
	/**
	 * Builds the bottom sheet for coins or tickets. The selection resets to item 0 each time, so
	 * confirming without a tap sends 10 coins or 1 ticket.
	 */
	private void showReward(final String awardType){
		last = 0;
		rewardPosition = 0;
		String ticketBalanceDesc = "月票余额:"+ticketSum1+"张";
		String blanceDesc1= "梦想币余额:"+balanceNum+"枚";
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = View.inflate(this, R.layout.reward_dialog, null);
		dialog.setContentView(contentView);
		price = (TextView)contentView.findViewById(R.id.price);
		TextView chargeTv = (TextView)contentView.findViewById(R.id.charge);
		TextView balanceTv = (TextView)contentView.findViewById(R.id.balance);
		Button commitBt = (Button)contentView.findViewById(R.id.commit);
		FreeGridView gridView = (FreeGridView)contentView.findViewById(R.id.gv_reward);
		String chargeTxt = chargeTv.getText().toString();
		SpannableString tvString2 = new SpannableString(chargeTxt);
		tvString2.setSpan(new UnderlineSpan(), 0, tvString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		chargeTv.setText(tvString2);
		SpannableString tvString3 = new SpannableString(blanceDesc1);
		// The prefix before the number is 6 characters, so the red span covers exactly the balance
		// digits. Example: balance "120" is coloured from 6 to 9.
		tvString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), 6, 6+balanceNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		balanceTv.setText(tvString3);
		if ("reward".equals(awardType)) {
			gridView.setAdapter(new RewardGrideViewAdapter(this, rewardImg, rewardDesc));
			String priceStr = price.getText().toString();
			SpannableString tvString = new SpannableString(priceStr);
			// Colours characters 3 to 4 of the price text preset in the layout.
			tvString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			price.setText(tvString);
		} else if ("month_ticket".equals(awardType)) {
			gridView.setAdapter(new RewardGrideViewAdapter(this, ticketImg, ticketDesc));
			String priceStr2 = ticketBalanceDesc;
			SpannableString tvString = new SpannableString(priceStr2);
			// Here the prefix is 5 characters. Example: ticketSum1 "12" is coloured from 5 to 7.
			tvString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), 5, 5+ticketSum1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			price.setText(tvString);
			String chargeStr2 = "购买月票";
			SpannableString chargeString = new SpannableString(chargeStr2);
			chargeString.setSpan(new UnderlineSpan(), 0, chargeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			chargeTv.setText(chargeString);
			// Ticket mode relabels the charge link as buying tickets and swaps the button
			// background.
			commitBt.setBackgroundResource(R.drawable.commit_yp);
		}
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rewardPosition = position;
				// Finds the previously selected view among the grid's children, so its border and
				// text colour can be reset when a different item is tapped.
				View lastView = parent.getChildAt(last);
				if (lastView != null) {
					if (rewardPosition != last) {
						lastView.findViewById(R.id.gv_item_img).setBackgroundResource(R.drawable.gray_border_white_solid);
						((TextView) lastView.findViewById(R.id.img_dec)).setTextColor(getResources().getColor(
								R.color.menu_btn_text_unselected));
						((TextView) view.findViewById(R.id.img_dec)).setTextColor(getResources().getColor(R.color.light_red));
					}
				}
				view.findViewById(R.id.gv_item_img).setBackgroundResource(R.drawable.red_border_white_solid);
				last = position;
				if ("reward".equals(awardType)) {
					// Example: item 3 gives "价格:888梦想币", and the span from 3 to 3+3 colours "888".
					String priceStr = "价格:" + rewardPrices[position] + "梦想币";
					SpannableString tvString = new SpannableString(priceStr);
					tvString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), 3,
							("" + rewardPrices[position]).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					price.setText(tvString);
				} 
			}
		});
		commitBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("reward".equals(awardType)) {
					// The balance string is compared as an integer. Example: balance 500 with item
					// 2 (588) only shows the insufficient-balance toast. The dialog closes in both
					// cases.
					if(Integer.valueOf(balanceNum) >= rewardPrices[rewardPosition]){
						String value = AppUtil.getMeTAString(BookInfoActivity.this, "Dream_Reader_CHANNELID");
						ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
						params.put("CDId", value);
						params.put("bookId", syBookId);
						params.put("sign",MD5Encoder.EncoderByMd5(value+"YOUR_SIGN_SALT"+syBookId));
						params.put("rewardMoney", ""+rewardPrices[rewardPosition]);
						params.put("propsNo",""+(rewardPosition+1));
						params.put("rewardNum","1");
						new Thread(new AwardMoneyThread(BookInfoActivity.this, rewardHandler, params)).start();
					}else {
						Toast.makeText(BookInfoActivity.this, "您的梦想币余额不足，请充值！", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}else if("month_ticket".equals(awardType)){
					// Same check for tickets, against the ticket balance read by the last balance
					// query.
					if(Integer.valueOf(ticketSum1) >= monthlyPrices[rewardPosition]){
						String value = AppUtil.getMeTAString(BookInfoActivity.this, "Dream_Reader_CHANNELID");
						ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
						params.put("CDId", value);
						params.put("bookId", syBookId);
						params.put("sign", MD5Encoder.EncoderByMd5(value+"YOUR_SIGN_SALT"+syBookId));
						params.put("rewardMonthly",""+monthlyPrices[rewardPosition]);
						new Thread(new AwardMonthlyAdapter(BookInfoActivity.this, ticketHandler, params)).start();
					}else {
						Toast.makeText(BookInfoActivity.this, "您的月票余额不足，请购买！", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
				
			}
		});
		chargeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge(awardType);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Shows the dialog at the bottom of the screen, at full width.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}
	/**
	 * With no stored token, the login screen opens instead. Coin top-up opens a web page whose
	 * query carries the channel id, phone and sign; tickets open the ticket screen.
	 */
	private void recharge(String awardType) {
		if(myPreference.readString("token","").equals("")){
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_RECHARGE);
		}else if("reward".equals(awardType)){
			String CDID =AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
			String phonenum = AccountManager.getInstance(this).getActiveAccount().getStringFeature("feature_open_uid");
			String url = ConFigFile.Url_Main+"/topup.htm?CDId="+CDID+"&phone="+phonenum+"&sign="+MD5Encoder.EncoderByMd5(CDID+"YOUR_SIGN_SALT"+phonenum);
			startActivity(new Intent(this, UserInfoActivity.class)
					.putExtra("url", url)
					.putExtra("token", myPreference.readString("token", ""))
					.putExtra("extra", R.drawable.ic_my)
					.putExtra("title", R.string.recharge));
		} else if ("month_ticket".equals(awardType)) {
			startActivity(new Intent(this, TicketActivity.class));
		}
	}
	/**
	 * Stores the coin balance and ticket count as strings, caches the ticket count in the account,
	 * then opens the dialog chosen by classify. Any reply other than what 1 only closes the
	 * waiting dialog.
	 */
	Handler balanceHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case 1:
					try {
						waitingPd.dismiss();
						JSONObject jasonObject = new JSONObject((String) msg.obj);
						JSONObject contentObj = jasonObject.getJSONObject("content");
						balanceNum = contentObj.getString("balance");
						ticketSum1 = contentObj.getString("mTicketNum");
						AccountManager.getInstance(BookInfoActivity.this).getActiveAccount().setFeature("feature_ticket_sum", ticketSum1);
						if (classify == 0) {
							showReward("reward");
						}else if (classify == 1) {
							showReward("month_ticket");
						}
					} catch (JSONException e) {
						waitingPd.dismiss();
						e.printStackTrace();
					}
					break;
				default:
					waitingPd.dismiss();
					break;
				}
			}
		};
	};
	/**
	 * Registers the three share SDKs on each call and builds the page link from syBookId. WeChat
	 * sharing needs the app installed and the API supported; it sends thumBmp, QQ sends the image
	 * URL and Weibo sends coverBitmap.
	 */
	private void showShareDialog() {
		final String iamgeUrl = bookImgUrl;
		final String url = ConFigFile.Url_Share + syBookId+".htm";
		wxApi = ((ReaderApplication) getApplication()).getWxApi();
		shareUtil = new ShareUtil();
		shareUtil.regToWX(context);
		shareUtil.regToQQ(context);
		shareUtil.regToSINA(context);
		dialog = new Dialog(this, R.style.dialog);
		View contentView = View.inflate(this, R.layout.third_share_layout, null);
		dialog.setContentView(contentView);
		contentView.findViewById(R.id.weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
					shareUtil.shareToWXSceneSession(url, thumBmp, bookNameText, bookBrief);
				} else {
					Toast.makeText(BookInfoActivity.this, "您还没有安装微信!", Toast.LENGTH_LONG).show();
				}
			}
		});
		contentView.findViewById(R.id.friend_circle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
					shareUtil.shareToWXSceneTimeline(url, bookNameText, bookBrief, thumBmp);
				} else {
					Toast.makeText(BookInfoActivity.this, "您还没有安装微信!", Toast.LENGTH_LONG).show();
				}
			}
		});
		contentView.findViewById(R.id.qq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareUtil.shareToQQ(BookInfoActivity.this, url, iamgeUrl, bookNameText, bookBrief, new BaseUiListener());
			}
		});
		contentView.findViewById(R.id.qq_space).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareUtil.shareToQzone(BookInfoActivity.this, url, iamgeUrl, bookNameText, bookBrief, new BaseUiListener());
			}
		});
		contentView.findViewById(R.id.weibo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (shareUtil.getWeiboAPI().isWeiboAppInstalled()) {
					// Example: a 30-character brief is used whole, a 120-character one is cut to
					// 50, and "..." and the link follow.
					String weiboContent = "我分享了《" + bookNameText + "》，" + bookBrief.substring(0, Math.min(50, bookBrief.length()))+"..."+url;
						shareUtil.sendMultiMessage(BookInfoActivity.this,coverBitmap,true,true,weiboContent);
				}else{
					Toast.makeText(BookInfoActivity.this, "您还没有安装新浪微博!", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Weibo result can arrive before the share dialog has created shareUtil, so one is made
		// here before the SDK passes the result to onResponse.
		if (shareUtil == null) {
			shareUtil = new ShareUtil();
		}
		// 接收微博客户端返回的分享结果，结果回调到 onResponse
		shareUtil.getWeiboAPI().handleWeiboResponse(intent, BookInfoActivity.this);
	}
}
