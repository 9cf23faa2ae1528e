/*
 * Shows a user's profile page. On creation it reads the target user id and an own flag from the
 * launching Intent and sends one request on a worker thread. A main-thread Handler then parses the
 * JSON reply into profile fields, a comment list with parallel reply lists, and fan and
 * followed-user lists. Each successful reply clears those lists, refills them and rebuilds three
 * pager fragments (comments, followed users, fans) that receive the same list objects. The follow
 * button sends a separate signed request, and its Handler flips the follow state and buttons.
 * loadFlag keeps a second profile request from starting until the first reply arrives.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.app.AbsContextActivity;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.UserHomePageAdapter;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.HomePageSubCommentInfo;
import com.renrania.goodlook.reader.data.UserHomePageCommentInfo;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.fragment.FocusOrFansFragment;
import com.renrania.goodlook.reader.fragment.HomePageCommentFragment;
import com.renrania.goodlook.reader.thread.AddAttentionThread;
import com.renrania.goodlook.reader.thread.UserHomePageThread;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.CircleImageView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.ui.UserInfoActivity;
import com.renrania.reader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class UserHomePageActivity extends AbsContextActivity {

	@BindView(R.id.header_back)
	Button headerBack;
	@BindView(R.id.fake_status_bar)
	ImageView fakeStatusBar;
	@BindView(R.id.head_pic)
	CircleImageView headPic;
	@BindView(R.id.name_tv)
	TextView nameTv;
	@BindView(R.id.attention_btn)
	Button attentionBtn;
	@BindView(R.id.edit)
	TextView edit;
	@BindView(R.id.vip_iv)
	ImageView vipIv;
	@BindView(R.id.levle_iv)
	ImageView levleIv;
	@BindView(R.id.sex_iv)
	ImageView sexIv;
	@BindView(R.id.private_letter)
	Button privateLetter;
	@BindView(R.id.userpage_comment_ll)
	RelativeLayout userpageCommentLl;
	@BindView(R.id.comment_num_tv)
	TextView commentNumTv;
	@BindView(R.id.comment_tv)
	TextView commentTv;
	@BindView(R.id.comment_line)
	View commentLine;
	@BindView(R.id.userpage_attention_ll)
	RelativeLayout userpageAttentionLl;
	@BindView(R.id.attention_num_tv)
	TextView attentionNumTv;
	@BindView(R.id.attention_tv)
	TextView attentionTv;
	@BindView(R.id.attention_line)
	View attentionLine;
	@BindView(R.id.userpage_fans_ll)
	RelativeLayout userpageFansLl;
	@BindView(R.id.fans_num_tv)
	TextView fansNumTv;
	@BindView(R.id.fans_tv)
	TextView fansTv;
	@BindView(R.id.fans_line)
	View fansLine;

	@BindView(R.id.homepage_viewpage)
	ViewPager homepageViewpage;
	@BindView(R.id.contentll)
	LinearLayout contentll;

	/**
	 * Pages for the ViewPager in the order comments, followed users, fans; these indexes match the
	 * positions used by onClick and onPageSelected.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Shared wait dialog, shown before each request and dismissed by the matching Handler.
	 */
	private Dialog waitingPd;
	private ToastUtil toastUtil;
	private IAccount mAccount;
	private MyReaderPreference myPreference;
	/**
	 * Open uid of the active account, or "" when there is no account; it is sent as the phone
	 * parameter.
	 */
	private String uId;
	private ImageLoader imgLoader;

	/**
	 * True while no profile request is pending; requestHomePageInfo sets it false and any reply
	 * message sets it back.
	 */
	private Boolean loadFlag = true;

	/**
	 * Page number sent with the request; after each reply it holds the pageNo the server returned,
	 * so a later reload asks for that page.
	 */
	private int pageNoIndex = 1;
	private int pageSize = 3;
	private int type = 3;
	private String commentId = "";
	private int pageType = 0;
	private String commentNum;
	private String fansNum;
	private String focusNum;
	private int grade;
	/**
	 * 1 when the viewer follows this user, 0 when not; the follow button sends this value as its
	 * status.
	 */
	private int isFocus;
	/**
	 * 1 when the page belongs to the viewer; it decides between the edit link and the follow and
	 * message buttons.
	 */
	private int isMyHome;
	private int isVip;
	private String headpic;
	private String nickName;
	private int sex;
	/**
	 * Starts as the Intent's userId and is replaced by the userId in each successful reply;
	 * follow, chat and later requests use the current value.
	 */
	private String userId = "";
	/**
	 * Read from the Intent's "own" extra (default false) and only passed on to the fragments.
	 */
	private boolean own;

	ArrayList<UserHomePageCommentInfo> homepageCommentList = new ArrayList<UserHomePageCommentInfo>();
	/**
	 * Index i holds the reply list for comment i of homepageCommentList; an entry can be null.
	 */
	ArrayList<ArrayList<HomePageSubCommentInfo>> homepagesubCommentList = new ArrayList<ArrayList<HomePageSubCommentInfo>>();
	/**
	 * Scratch list reused across iterations of the comment loop in handler.
	 */
	ArrayList<HomePageSubCommentInfo> subCommentList = null;
	ArrayList<UserInfo> fansList = new ArrayList<UserInfo>();
	ArrayList<UserInfo> focusList = new ArrayList<UserInfo>();

	/** 跳转评论详情activity时的请求 code */
	public static final int REQUEST_CODE_COMMENT_DETAIL = 1;

	/**
	 * 加关注或取消关注请求
	 * 
	 * @param status
	 */
	private void addAttention(int status) {
		// onClick picks the status from isFocus: 0 when not yet following, 1 when following. The
		// sign is the MD5 of the channel id, a fixed string and the target userId, and the reply
		// reaches attentionHandler on the main thread.
		waitingPd.show();
		final String channelId = AppUtil.getMeTAString(this,
				"Dream_Reader_CHANNELID");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", channelId);
		params.put("userid", userId);
		params.put("status", String.valueOf(status));
		String sign = MD5Encoder.EncoderByMd5(channelId + "SIGN_KEY_PLACEHOLDER"
				+ userId);
		params.put("sign", sign);
		new Thread(new AddAttentionThread(UserHomePageActivity.this,
				attentionHandler, params)).start();
	}

	/**
	 * msg.what 1 carries the reply body as a String; any other value counts as a failed request.
	 * Nothing runs once the activity is finishing, so the dialog and views are not touched after
	 * finish.
	 */
	Handler attentionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!UserHomePageActivity.this.isFinishing()) {
				switch (msg.what) {
				case 1:
					waitingPd.dismiss();
					try {
						JSONObject result = new JSONObject((String) msg.obj);
						// A head.flag of "0" means the server accepted the request; the content
						// text then tells which action took place.
						if ("0".equals(result.getJSONObject("head").getString(
								"flag"))) {
							String content = result.getString("content");
							// After a follow, the button reads "已关注" and private messaging becomes
							// available.
							if ("关注成功".equals(content)) {
								isFocus = 1;
								attentionBtn.setVisibility(View.VISIBLE);
								attentionBtn.setText("已关注");
								privateLetter.setVisibility(View.VISIBLE);
							}
							if ("取消关注成功".equals(content)) {
								isFocus = 0;
								privateLetter.setVisibility(View.GONE);
								attentionBtn.setVisibility(View.VISIBLE);
								attentionBtn.setText("关注");
							}

							// The server's content text is shown whatever it says, including texts
							// that matched neither case.
							toastUtil.showDefultToast(content);

						} else {
							toastUtil.showDefultToast("网络请求失败，请稍后再试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				default:
					waitingPd.dismiss();
					toastUtil.showDefultToast("网络请求失败，请稍后再试！");
					break;
				}
			}
		}
	};

	/**
	 * Builds the profile edit URL from the Url_Main base plus channel metadata, and hands the
	 * saved login token to UserInfoActivity along with it.
	 */
	private void goToUserinfoActivity() {
		String url = ConFigFile.Url_Main + "/user/toModifyUserPage.htm?CDId="
				+ AppUtil.getMeTAString(UserHomePageActivity.this,
						"Dream_Reader_CHANNELID") + "&viewName=personalData&cm="
				+ AppUtil.getMeTAString(UserHomePageActivity.this, "UMENG_CHANNEL");
		Intent intent = new Intent(UserHomePageActivity.this,
				UserInfoActivity.class)
				.putExtra("url", url)
				.putExtra("cm",
						AppUtil.getMeTAString(UserHomePageActivity.this,
								"UMENG_CHANNEL"))
				.putExtra("token",
						myPreference.readString("token", ""))
				.putExtra("title", R.string.account_info);
		startActivity(intent);
	}

	private void init() {
		// From KitKat on the status bar is translucent, so the placeholder view is sized to the
		// status bar height to keep the header below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
			layoutParams.height = DimensionsUtil.getStatusBarHeight(this);
			fakeStatusBar.setLayoutParams(layoutParams);
			fakeStatusBar.setVisibility(View.VISIBLE);
		}

		toastUtil = new ToastUtil(UserHomePageActivity.this);
		waitingPd = toastUtil.getMyWatitingDialog();
		// mAccount may be null when nobody is signed in; requestHomePageInfo and the click checks
		// handle that case.
		mAccount = AccountManager.getInstance(this).getActiveAccount();
		myPreference = new MyReaderPreference(this);
		Intent activityIntent = getIntent();
		own = activityIntent.getBooleanExtra("own", false);
		// May be null if the launching Intent has no userId extra; it is sent as-is in the first
		// request.
		userId = activityIntent.getStringExtra("userId");
		imgLoader = ((ReaderApplication) getApplication()).getImageLoader();
	}

	/**
	 * 添加fragment
	 */
	private void initFragment() {
		// Each fragment gets the activity's own list objects, so the lists must be filled before
		// this runs, as the handler does.
		HomePageCommentFragment commentFg = new HomePageCommentFragment(
				homepageCommentList, homepagesubCommentList, own, userId);
		fragments.add(commentFg);

		FocusOrFansFragment attentionfg = new FocusOrFansFragment(0, focusList,
				imgLoader, own, userId);
		fragments.add(attentionfg);

		FocusOrFansFragment fansfg = new FocusOrFansFragment(1, fansList,
				imgLoader, own, userId);
		fragments.add(fansfg);

		// A fresh adapter is set on each call, because the handler rebuilds the fragments after
		// every successful reply.
		homepageViewpage.setAdapter(new UserHomePageAdapter(
				getSupportFragmentManager(), fragments));
	}

	/**
	 * 设置个人信息
	 */
	private void initUserInfo() {

		// Volley loads the avatar URL into headPic, using the portrait drawable both while loading
		// and on error.
		imgLoader.get(
				headpic,
				ImageLoader.getImageListener(headPic, R.drawable.portrait,
						R.drawable.portrait));
		sexIv.setVisibility(View.VISIBLE);
		// sex 0 shows the female icon, 1 the male icon, and any other value the unknown icon.
		if (sex == 0) {
			sexIv.setImageResource(R.drawable.girlsex_bigicon);
		} else if (sex == 1) {
			sexIv.setImageResource(R.drawable.mansex_bigicon);
		} else {
			sexIv.setImageResource(R.drawable.unsex_bigicon);
		}
		nameTv.setText(nickName);

		if (isVip == 0) {
			vipIv.setVisibility(View.GONE);
		} else {
			vipIv.setVisibility(View.VISIBLE);
		}

		// The level icon is looked up by name, e.g. grade 3 gives drawable "level3"; getIdentifier
		// returns 0 when no such drawable exists.
		int resourceId = getResources().getIdentifier("level" + grade,
				"drawable", "com.renrania.goodlook.reader");
		levleIv.setImageResource(resourceId);

		// On one's own page the follow and message buttons become INVISIBLE, so they still take
		// space, and the edit link shows.
		if (isMyHome == 1) {
			privateLetter.setVisibility(View.INVISIBLE);
			attentionBtn.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
		} else {

			edit.setVisibility(View.GONE);

			// Signed in means a non-empty saved token and an active account; the same test guards
			// every click that needs a login.
			if (!myPreference.readString("token", "").equals("")
					&& mAccount != null) {
				// When not following, the button keeps its text from the layout; only the
				// following case changes the text and shows the message button.
				if (isFocus == 0) {
					attentionBtn.setVisibility(View.VISIBLE);
				} else {
					attentionBtn.setVisibility(View.VISIBLE);
					attentionBtn.setText("已关注");
					privateLetter.setVisibility(View.VISIBLE);
				}
			} else {
				// Signed-out viewers still see the follow button; tapping it leads to
				// LoginActivity.
				attentionBtn.setVisibility(View.VISIBLE);
			}

		}
		commentNumTv.setText(commentNum);
		attentionNumTv.setText(focusNum);
		fansNumTv.setText(fansNum);

	}

	/**
	 * 个人评论的网络请求和数据填充
	 */
	private void requestHomePageInfo(int Type, String CommentId, int PageType) {
		// While a request is pending the call does nothing, so a reload asked for in that time is
		// dropped rather than queued.
		if (loadFlag) {
			waitingPd.show();
			if (mAccount == null) {
				uId = "";
			} else {
				uId = mAccount.getStringFeature("feature_open_uid");
			}
			final String channelId = AppUtil.getMeTAString(
					UserHomePageActivity.this, "Dream_Reader_CHANNELID");
			ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
			params.put("CDId", channelId);
			params.put("phone", uId);
			params.put("userId", userId);
			params.put("type", String.valueOf(Type));
			params.put("commentId", CommentId);
			params.put("pageNo", String.valueOf(pageNoIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("pageType", String.valueOf(PageType));
			// Unlike the follow request, this sign covers only the channel id and the fixed
			// string.
			String sign = MD5Encoder.EncoderByMd5(channelId + "SIGN_KEY_PLACEHOLDER");
			params.put("sign", sign);
			new Thread(new UserHomePageThread(UserHomePageActivity.this,
					handler, params)).start();
			// Cleared after the thread starts; the handler sets it back on any reply.
			loadFlag = false;
		}
	}

	Handler handler = new Handler() {
		// 回复总数
		private int totalNum;

		@Override
		public void handleMessage(android.os.Message msg) {
			// Reset before the finishing check, so even a reply to a closing activity unlocks new
			// requests.
			loadFlag = true;
			if (!UserHomePageActivity.this.isFinishing()) {
				switch (msg.what) {
				case 1:
					waitingPd.dismiss();
					try {
						JSONObject result = new JSONObject((String) msg.obj);
						if ("0".equals(result.getJSONObject("head").getString(
								"flag"))) {
							// Old data is cleared only once the reply's flag is "0"; a rejected
							// reply leaves the lists and fragments as they were.
							homepageCommentList.clear();
							homepagesubCommentList.clear();
							fansList.clear();
							focusList.clear();
							result = result.getJSONObject("content");
							commentNum = result.getString("commentNum");
							fansNum = result.getString("fans");
							focusNum = result.getString("followers");
							grade = result.getInt("grade");
							isFocus = result.getInt("isFollowers");
							isVip = result.getInt("isVip");
							headpic = result.getString("namePath");
							nickName = result.getString("nickName");
							sex = result.getInt("sex");
							isMyHome = result.getInt("isMyHome");
							userId = result.getString("userId");

							// All profile fields are set above before initUserInfo reads them.
							initUserInfo();

							JSONObject commentListArray = result
									.getJSONObject("commentList");

							// pageNoIndex takes the server's page number; the totalNum and
							// totalPage reads only throw if those keys are missing.
							pageNoIndex = commentListArray.getInt("pageNo");
							commentListArray.getInt("totalNum");
							commentListArray.getInt("totalPage");
							
							JSONArray commentArray = commentListArray
									.getJSONArray("result");// 评论列表
							for (int i = 0; i < commentArray.length(); i++) {
								// 填充评论列表
								JSONObject jsonObject = commentArray
										.getJSONObject(i);
								String bookId = jsonObject.getString("bookId");
								String bookName = jsonObject
										.getString("bookName");
								String comtText = jsonObject
										.getString("comtText");
								String comtTime = jsonObject
										.getString("comtTime");
								String commentItemId = jsonObject
										.getString("id");
								int praise = jsonObject.getInt("praise");
								int praised = jsonObject.getInt("praised");
								JSONObject subPageObj = jsonObject.optJSONObject("subPage");//若此为评论是作为某一评论的回复，则会含有subPage字段--回复列表
								// A non-empty list left from the previous comment is dropped here,
								// but an empty one is kept. A comment without subPage therefore
								// gets null, or that same empty list when the previous comment had
								// an empty reply list.
								if (subCommentList != null) {
									if (subCommentList.size() > 0) {
										subCommentList = null;
									}
								}
								// Reset for each comment so that a comment without subPage counts
								// 0 replies.
								totalNum = 0;
								if (subPageObj != null) {
									//填充回复列表
									subCommentList = new ArrayList<HomePageSubCommentInfo>();
									subPageObj.getInt("pageSize");
									totalNum = subPageObj.getInt("totalNum");
									
									JSONArray subJsonObjectList = subPageObj
											.getJSONArray("result");						
									for(int j = 0;j < subJsonObjectList.length(); j++) {										
										JSONObject subCommentObj = subJsonObjectList.getJSONObject(j);
										String subCommenter = subCommentObj
												.getString("userName");	
										String subCommentTime = subCommentObj
												.getString("comtTime");	
										String subCommentContent = subCommentObj
												.getString("comtText");	
										String atUserNme = subCommentObj
												.getString("atUserName");	
										HomePageSubCommentInfo subComment =new HomePageSubCommentInfo(atUserNme, subCommentContent, subCommentTime, subCommenter);
										
										subCommentList.add(subComment);																				
									}
								}
								// Added even when null, which keeps this list index-aligned with
								// homepageCommentList.
								homepagesubCommentList.add(subCommentList);
								
								// The first argument is the reply total minus 3, e.g. 5 replies
								// give 2 and a comment with no subPage gives -3. The VIP flag,
								// avatar and nickname are the page owner's, since these comments
								// are the owner's own.
								UserHomePageCommentInfo homepageCommentInfo = new
										UserHomePageCommentInfo(totalNum-3, isVip, headpic, nickName, bookId, commentItemId, praised, praise, comtTime, comtText, bookName);
								homepageCommentList.add(homepageCommentInfo);
								

							}
							
							JSONObject fansListArray = result
									.getJSONObject("fansList");
							if (fansListArray != null) {
								
								fansListArray.getInt("pageNo");
								fansListArray.getInt("totalNum");
								fansListArray.getInt("totalPage");

								
								JSONArray fansArray = fansListArray
										.getJSONArray("result");
								for (int i = 0; i < fansArray.length(); i++) {
									JSONObject jsonObject = fansArray
											.getJSONObject(i);
									int followType = jsonObject
											.getInt("followType");
									// These locals shadow the fields isVip, sex and userId, so
									// parsing a fan leaves the profile's own values untouched.
									int isVip = jsonObject.getInt("isVip");
									int sex = jsonObject.getInt("sex");
									String path = jsonObject
											.getString("namePath");
									String nickname = jsonObject
											.getString("nickName");
									String userId = jsonObject
											.getString("userId");
									
									UserInfo userInfo = new UserInfo(userId,
											nickname, sex, path, isVip,
											followType);
									fansList.add(userInfo);
								}
							}

							JSONObject focusListArray = result
									.getJSONObject("focusList");
							if (focusListArray != null) {
								focusListArray.getInt("pageNo");
								focusListArray.getInt("totalNum");
								focusListArray.getInt("totalPage");


								JSONArray focusArray = focusListArray
										.getJSONArray("result");
								for (int i = 0; i < focusArray.length(); i++) {
									JSONObject jsonObject = focusArray
											.getJSONObject(i);
									int followType = jsonObject
											.getInt("followType");
									// Same shadowing of the profile fields as in the fans loop.
									int isVip = jsonObject.getInt("isVip");
									int sex = jsonObject.getInt("sex");
									String path = jsonObject
											.getString("namePath");
									String nickname = jsonObject
											.getString("nickName");
									String userId = jsonObject
											.getString("userId");
									UserInfo userInfo = new UserInfo(userId,
											nickname, sex, path, isVip,
											followType);
									focusList.add(userInfo);
								}

							}

							// Old fragments are dropped and new ones are built around the refilled
							// lists.
							fragments.clear();
							initFragment();
						}
					}catch (JSONException e) {
						// A parse failure can leave the lists partly cleared or refilled and the
						// fragments not rebuilt.
						e.printStackTrace();
						toastUtil.showDefultToast("网络请求失败，请稍后再试！");
					}
					break;
				default:
					// A failed request only closes the dialog, with no toast, unlike
					// attentionHandler.
					waitingPd.dismiss();
					break;
				}
			}
		}
	};

	/**
	 * 评论详情activity的返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request that a fragment started comes back with the fragment's index in the high 16 bits.
		switch (requestCode & 0xffff) {
		case REQUEST_CODE_COMMENT_DETAIL:
			// Reloads with pageType 1 instead of the 0 used on creation, and with the pageNoIndex
			// from the last reply; nothing is sent if a request is still pending.
			requestHomePageInfo(3, "", 1);
			break;

		default:
			break;
		}
	}

	@OnClick({R.id.header_back, R.id.edit, R.id.private_letter,
			R.id.attention_btn, R.id.head_pic, R.id.userpage_comment_ll,
			R.id.userpage_attention_ll, R.id.userpage_fans_ll})
	public void onClick(View view) {
		// head_pic and edit share one case.
		switch (view.getId()) {
		case R.id.head_pic:
		case R.id.edit: {
			if (!myPreference.readString("token", "").equals("")
					&& mAccount != null) {
				// On another user's page a signed-in viewer's tap does nothing; a signed-out
				// viewer is sent to login on any page.
				if (isMyHome == 1) {
					goToUserinfoActivity();
				}
			} else {
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			}
		}
		break;
		case R.id.header_back: {
			finish();
		}
		break;
		case R.id.private_letter: {
			if (!myPreference.readString("token", "").equals("")
					&& mAccount != null) {
				Intent intent = new Intent(UserHomePageActivity.this,
						ChatActivity.class);
				// Sends the userId from the last reply, which may differ from the Intent's value.
				intent.putExtra("userid", userId);
				intent.putExtra("nickname", nickName);
				startActivity(intent);
			} else {
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			}

		}
		break;
		case R.id.attention_btn: {
			if (!myPreference.readString("token", "").equals("")
					&& mAccount != null) {
				// Following is only possible on another user's page; isFocus values other than 0
				// or 1 send nothing.
				if (isMyHome == 0) {
					if (isFocus == 0) {
						addAttention(0);
					} else if (isFocus == 1) {
						addAttention(1);
					}
				}
			} else {
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			}
		}
		break;
		case R.id.userpage_comment_ll:
			// Changing the page here also fires onPageSelected, which recolours the header tabs.
			homepageViewpage.setCurrentItem(0);
			break;
		case R.id.userpage_attention_ll:
			homepageViewpage.setCurrentItem(1);

			break;
		case R.id.userpage_fans_ll:
			homepageViewpage.setCurrentItem(2);

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages' fragments get their lists only when built here, so none is restored from
		// the saved state (after a rotation or a restart of the process).
		super.onCreate(null);
		// Views must be bound before init, since init resizes fakeStatusBar.
		setContentView(R.layout.user_homepage_layout);
		ButterKnife.bind(this);
		init();
		// The first request uses type 3, an empty commentId and pageType 0 from the field
		// defaults.
		requestHomePageInfo(type, commentId, pageType);
	}

	@OnPageChange(value = R.id.homepage_viewpage,callback = OnPageChange.Callback.PAGE_SELECTED)
	void onPageSelected(int position) {
		// 设置viewpage当前选中
		homepageViewpage.setCurrentItem(position);
		// 修改选中后显示的文字颜色
		int currentSelectedColor = getResources().getColor(R.color.homepage_blue);
		int currentUnselectedColor = getResources().getColor(R.color.ShenHuiV4);
		// The selected tab's number and label turn homepage_blue and its underline shows; the
		// other two tabs turn ShenHuiV4 with hidden underlines.
		commentNumTv.setTextColor(position == 0 ? currentSelectedColor
				: currentUnselectedColor);
		commentTv.setTextColor(position == 0 ? currentSelectedColor
				: currentUnselectedColor);
		commentLine
				.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

		attentionNumTv.setTextColor(position == 1 ? currentSelectedColor
				: currentUnselectedColor);
		attentionTv.setTextColor(position == 1 ? currentSelectedColor
				: currentUnselectedColor);
		attentionLine
				.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);

		fansNumTv.setTextColor(position == 2 ? currentSelectedColor
				: currentUnselectedColor);
		fansTv.setTextColor(position == 2 ? currentSelectedColor
				: currentUnselectedColor);
		fansLine
				.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
	}
}
