/*
 * Shows a paged list of users, either the follow list (index 0) or the fans list (index 1), in a
 * RecyclerView inside a pull-to-refresh scroll view. Pulling up at the end calls
 * requestHomePageInfo, which signs a parameter map and starts a UserHomePageThread. Its reply
 * comes back through handler, which appends UserInfo entries to the shared list and advances
 * pageNoIndex. The adapter renders that list. Each row's ViewHolder opens a profile, opens a chat,
 * or follows the user through AddAttentionThread, with login judged by the stored token and
 * mAccount.
 */
package com.renrania.goodlook.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.ChatActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.UserHomePageActivity;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.thread.AddAttentionThread;
import com.renrania.goodlook.reader.thread.UserHomePageThread;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.CircleImageView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusOrFansFragment extends BaseFragment {
	private View view;
	/**
	 * Next page to request, starting at 2; handler replaces it with the reply's pageNo and adds
	 * one after each appended page.
	 */
	private int pageNoIndex=2;
	private int pageSize=3;
	/**
	 * 0 picks the follow list and 1 the fans list; it decides the pageType sent, the reply key
	 * parsed and which row button shows.
	 */
	private int index;
	ArrayList<UserInfo> list;
	private ImageLoader imgLoader;
	private PullToRefreshScrollView pullRefresh;
	private FocusAndFansAdapter adapter;
	private MyReaderPreference myPreference;
	private boolean own;
	private String userId;
	private IAccount mAccount;
	private String uId;

	private ToastUtil toastUtil=null;

	public FocusOrFansFragment() {
		super();
	}

	/**
	 * The caller's list is shared: handler appends to it and the adapter renders it. mAccount is
	 * read once here and used for every later login check and uid.
	 */
	public FocusOrFansFragment(int index, ArrayList<UserInfo> list, ImageLoader imgLoader, boolean own, String useId) {
		this.index=index;
		this.list=list;
		this.imgLoader = imgLoader;
		this.own=own;
		this.userId=useId;
		mAccount = AccountManager.getInstance(getActivity()).getActiveAccount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.homepage_focus_fans,null);
		return view;
	}

	@Override
	public void refreshData() {

	}

	/**
	 * Must run after onCreateView because it reads view. It also creates toastUtil, myPreference
	 * and adapter, which handler and the adapter use, so a reply handled before this call would
	 * find them null.
	 */
	public void initFragment() {
		toastUtil=new ToastUtil(getActivity());
		myPreference=new MyReaderPreference(getActivity());
		RecyclerView listView=(RecyclerView) view.findViewById(R.id.recycleView);
		listView.setVisibility(View.VISIBLE);
		pullRefresh= (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_list);
		// PULL_FROM_END fires onRefresh only for a pull at the bottom, so this fragment only loads
		// further pages and never reloads from the top.
		pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// pageType 2 is sent for follows and 3 for fans; from here type is always 0 and
				// commentId empty.
				if(index==0)
					requestHomePageInfo(0,"",2);
				else if(index==1)
					requestHomePageInfo(0,"",3);
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
		adapter=new FocusAndFansAdapter();
		listView.setAdapter(adapter);
	}

	private void requestHomePageInfo(int type, String commentId, int pageType) {
		if (null != mAccount) {
			uId = mAccount.getStringFeature("feature_open_uid");
		}else {
			uId = "";
		}
		String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
//		请求参数
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId", CDId);
		map.put("phone", uId);
		if (!own) {
			map.put("userId", userId);
		}
		map.put("type", String.valueOf(type));
		map.put("commentId", commentId);
		map.put("pageNo", String.valueOf(pageNoIndex));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageType", String.valueOf(pageType));
		// sign hashes CDId, the fixed salt and uId joined in that order; with no account, uId is
		// empty both here and in phone.
		String sign = MD5Encoder.EncoderByMd5(CDId+"<SIGN_SALT>"+uId);

		map.put("sign", sign);
		// handler expects what 1 with the response text in obj; any other what only ends the
		// refresh.
		new Thread(new UserHomePageThread(getActivity(), handler, map)).start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					JSONObject json = jsonObj.getJSONObject("head");
					String flag = json.getString("flag");
					// Only flag "0" touches the list; any other flag still reaches
					// onRefreshComplete below.
					if (flag.equals("0")) {
						JSONObject contenttJsonObj = jsonObj.getJSONObject("content");
						if(index==0){
							JSONObject focusList = contenttJsonObj.getJSONObject("focusList");
							if(null!=focusList){
								// If the server echoes the page asked for: sending 3 with
								// totalPage 3 appends rows and moves to 4, then the reply with
								// pageNo 4 exceeds 3, so only the no-more toast shows.
								pageNoIndex = focusList.getInt("pageNo");
								int totalNum = focusList.getInt("totalNum");
								int totalPage = focusList.getInt("totalPage");
								if(pageNoIndex<=totalPage){
									JSONArray result = focusList.getJSONArray("result");
									for(int i = 0;i<result.length();i++){
										JSONObject userInfo = result.getJSONObject(i);
										int followType = userInfo.getInt("followType");
										int isVip = userInfo.getInt("isVip");
										int sex = userInfo.getInt("sex");
										String namePath = userInfo.getString("namePath");
										String nickName = userInfo.getString("nickName");
										String userId = userInfo.getString("userId");

										// Entries are appended in reply order; a missing key
										// throws JSONException mid-loop, and rows already added
										// stay in list without notifyDataSetChanged.
										UserInfo user = new UserInfo(userId, nickName, sex, namePath, isVip, followType);
										list.add(user);
									}
									adapter.notifyDataSetChanged();
									pageNoIndex++;
								}else{
									toastUtil.showDefultToast("亲,没有更多的关注啦！");
								}


							}
						}else if(index==1){
							JSONObject fansList = contenttJsonObj.getJSONObject("fansList");
							if(null != fansList){

								pageNoIndex = fansList.getInt("pageNo");
								int totalNum = fansList.getInt("totalNum");
								int totalPage = fansList.getInt("totalPage");

								if(pageNoIndex<=totalPage){
									JSONArray result = fansList.getJSONArray("result");
									for(int i = 0;i<result.length();i++){
										JSONObject userInfo = result.getJSONObject(i);
										int followType = userInfo.getInt("followType");
										int isVip = userInfo.getInt("isVip");
										int sex = userInfo.getInt("sex");
										String namePath = userInfo.getString("namePath");
										String nickName = userInfo.getString("nickName");
										String userId = userInfo.getString("userId");

										UserInfo user = new UserInfo(userId, nickName, sex, namePath, isVip, followType);
										list.add(user);
									}
									adapter.notifyDataSetChanged();
									pageNoIndex++;
								}else{
									toastUtil.showDefultToast("亲,没有更多的粉丝啦！");
								}

							}
						}
					}
					// Reached on every success or flag path, and also called in the catch and the
					// default case, so the pull indicator is released each time.
					pullRefresh.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					pullRefresh.onRefreshComplete();

				}
				break;

			default:
				pullRefresh.onRefreshComplete();
				break;
			}
		}

	};

	public class FocusAndFansAdapter extends RecyclerView.Adapter<FocusAndFansAdapter.ViewHolder>{

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			UserInfo info=list.get(position);
			// A recycled holder may still be loading its previous row's portrait; cancelling it
			// stops a late image landing on this row.
			if (holder.portraitRequest != null) {
				holder.portraitRequest.cancelRequest();
			}
			holder.portraitRequest = imgLoader.get(info.getPortraitUrl(), ImageLoader.getImageListener(holder.bookCommentReaderPortrait, R.drawable.portrait, R.drawable.portrait));
			if (info.getIsVip() == 0) {
				holder.vipIv.setVisibility(ImageView.GONE);
			}else {
				holder.vipIv.setVisibility(ImageView.VISIBLE);
			}
			holder.userNameTv.setText(info.getUserName());
			if(info.getSex()==0)
			{
				holder.sexIv.setImageResource(R.drawable.girl_sex);
			}else if (info.getSex()==1) {
				holder.sexIv.setImageResource(R.drawable.boy_sex);
			}else{
				holder.sexIv.setImageResource(R.drawable.unknow_sex);
			}
			// In the follow list the follow button is hidden. The chat icon shows only when logged
			// in (non-empty token and an account) and isfocus is 1 or 3; 0 or 2 hide it, and any
			// other value keeps the recycled visibility.
			if(index==0)
			{
				holder.attentionBtn.setVisibility(View.GONE);
				holder.privateLetter.setImageResource(R.drawable.chat_iv);
				if (myPreference.readString("token", "").equals("") || mAccount == null) {
					holder.privateLetter.setVisibility(View.GONE);
				}else {
					if (info.getIsfocus() == 2 || info.getIsfocus() == 0) {
						holder.privateLetter.setVisibility(View.GONE);
					}else if (info.getIsfocus() == 1 || info.getIsfocus() == 3) {
						holder.privateLetter.setVisibility(View.VISIBLE);
					}
				}
			}else if (index==1) {
				// The fans list inverts this: the chat icon is hidden, and the follow button shows
				// when logged out or for isfocus 0 or 2, and hides for 1 or 3.
				holder.privateLetter.setVisibility(View.GONE);
				if (myPreference.readString("token", "").equals("") || mAccount == null) {
					holder.attentionBtn.setVisibility(View.VISIBLE);
				}else {
					if (info.getIsfocus() == 2 || info.getIsfocus() == 0) {
						holder.attentionBtn.setVisibility(View.VISIBLE);
					}else if (info.getIsfocus() == 1 || info.getIsfocus() == 3) {
						holder.attentionBtn.setVisibility(View.GONE);
					}
				}
			}
			// onclick reads this tag for every clickable view in the row, so it is reset on each
			// bind to match the current position.
			holder.rootRl.setTag(position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.homepage_focus_fans_item, null);
			return new ViewHolder(view);
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.root_rl)
			RelativeLayout rootRl;
			@BindView(R.id.book_comment_reader_portrait)
			CircleImageView bookCommentReaderPortrait;
			@BindView(R.id.vip_iv)
			ImageView vipIv;
			@BindView(R.id.reader_portrait)
			RelativeLayout readerPortrait;
			@BindView(R.id.userName_tv)
			TextView userNameTv;
			@BindView(R.id.sex_iv)
			ImageView sexIv;
			@BindView(R.id.private_letter)
			ImageView privateLetter;
			@BindView(R.id.attention_btn)
			Button attentionBtn;
			/**
			 * This holder's pending portrait load, kept so the next bind can cancel it.
			 */
			ImageLoader.ImageContainer portraitRequest;

			ViewHolder(View view){
				super(view);
				ButterKnife.bind(this, view);
			}
			@OnClick({R.id.root_rl,R.id.reader_portrait,R.id.private_letter,R.id.attention_btn})
			public void onclick(View view){
				String userId=null;
				switch (view.getId()) {
				case R.id.root_rl:
				case R.id.reader_portrait:
					// Both the row and the portrait open that user's profile, always with own
					// false.
					userId = list.get((Integer)rootRl.getTag()).getUserId();
					Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
					intent.putExtra("own", false);
					intent.putExtra("userId", userId);
					startActivity(intent);
					break;
				case R.id.private_letter:
					// Logged out means an empty stored token or no account; chat and follow then
					// open the login screen instead.
					if (myPreference.readString("token", "").equals("") || mAccount == null) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}else {
						userId = list.get((Integer)rootRl.getTag()).getUserId();
						String nickname = list.get((Integer)rootRl.getTag()).getUserName();
						Intent homeIntent = new Intent(getActivity(), ChatActivity.class);
						homeIntent.putExtra("userid", userId);
						homeIntent.putExtra("nickname", nickname);
						startActivity(homeIntent);
					}
					break;
				case R.id.attention_btn:
					userId = list.get((Integer)rootRl.getTag()).getUserId();
					if (myPreference.readString("token", "").equals("") || mAccount == null) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}else {
						addAttention(userId);
					}
					break;
				default:
					break;
				}
			}

			/**
			 * 关注用户
			 * @param fansuserid 被关注人的id
			 */
			private void addAttention(String fansuserid) {
				String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
				//		请求参数
				ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
				map.put("CDId", CDId);
				map.put("userid", fansuserid);
				// Only status "0" is sent from here, and the signature covers CDId and the
				// followed id but not status.
				map.put("status", "0");

				String sign = MD5Encoder.EncoderByMd5(CDId+"<SIGN_SALT>"+fansuserid);
				map.put("sign", sign);

				new Thread(new AddAttentionThread(getActivity(), attentionHandler, map)).start();
			}

			/**
			 * Each holder owns its handler, so a reply shows or hides that holder's attentionBtn.
			 */
			Handler attentionHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Replies that arrive once the activity is gone or finishing are dropped, so
					// no Toast is made on a dead context.
					if(getActivity() != null && !getActivity().isFinishing()){
						switch (msg.what) {
						case 1:
							try {
								JSONObject jsonObj = new JSONObject((String) msg.obj);
								JSONObject json = jsonObj.getJSONObject("head");
								String flag = json.getString("flag");
								if (flag.equals("0")) {
									Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_LONG).show();
									// Only the button changes; the row's UserInfo is left as is,
									// so a later bind sets the button again from getIsfocus().
									attentionBtn.setVisibility(View.GONE);
								}else {
									Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_LONG).show();
									attentionBtn.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}


				}

			};
		}


	}



}
