/*
 * Shows the shelf tab. loadBooks reads goodlook_reader_shujia, newest changetime first, into
 * books, which BookRackAdapter renders; a tap opens the book through ChangeViewUtil and a long
 * press confirms and deletes it. On resume, syncWithServer runs once per login phone: it uploads
 * local rows whose sync is null or "0", then rackHandler adds any server shelf books that are
 * missing here. On resume, requestSignInfo also fills the week grid through signHandler. Shelf
 * work takes the phone from the login_phonenum preference; signing takes the active account's open
 * uid.
 */
package com.renrania.goodlook.reader.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.BookSignActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.data.LocalBookInfo;
import com.renrania.goodlook.reader.data.UserSignAdapter;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.BookBrackThread;
import com.renrania.goodlook.reader.thread.GetSignInfoThread;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.DbAddListener;
import com.renrania.goodlook.reader.utils.DbDeleteListener;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.shelf.ShelfManager;
import com.renrania.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架: 列出书架数据库里的书, 点击继续阅读, 长按删除; 登录后与服务器的书架同步; 顶部是本周签到情况.
 */
public class BookRackFragment extends BaseFragment implements View.OnClickListener {

	private ListView bookLv;
	private View emptyTv;
	private BookRackDataBaseHelper db;
	private MyReaderPreference myPre;
	private ToastUtil toastUtil;
	private ImageLoader imageLoader;
	/**
	 * Shared by the adapter, both item listeners and loadBooks. List positions match indexes here
	 * because loadBooks rebuilds the list and notifies the adapter each time.
	 */
	private ArrayList<LocalBookInfo> books = new ArrayList<LocalBookInfo>();
	private BookRackAdapter adapter;
	/**
	 * Same order as signList; both go to UserSignAdapter together.
	 */
	private String[] weeks = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周末" };
	/**
	 * One status per weekday. It is zeroed when logged out and written in place by signHandler.
	 * The adapter was built with this array and is notified after each change.
	 */
	private int[] signList = new int[7];
	private UserSignAdapter signAdapter;
	/**
	 * The phone the shelf was last synced for. Each login phone is synced once; a failed request
	 * clears it so the next resume tries again.
	 */
	private String syncedPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.bookrack_fragment);
	}

	@Override
	public void initFragment() {
		// The shelf database helper comes from a shared getInstance; every query and insert in
		// this fragment goes through it.
		db = BookRackDataBaseHelper.getInstance(getActivity());
		myPre = new MyReaderPreference(getActivity());
		toastUtil = new ToastUtil(getActivity());
		imageLoader = ((ReaderApplication) getActivity().getApplication()).getImageLoader();

		// index 0 is the shelf's layout of the sign item
		signAdapter = new UserSignAdapter(getActivity(), signList, weeks, 0);
		// The grid items and the layout around them both lead to openSign, so the login check
		// lives in one place.
		GridView signGv = (GridView) mRootView.findViewById(R.id.bookrack_sign_gv);
		signGv.setAdapter(signAdapter);
		signGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSign();
			}
		});
		mRootView.findViewById(R.id.bookrack_sign_lay).setOnClickListener(this);

		emptyTv = mRootView.findViewById(R.id.bookrack_empty_tv);
		bookLv = (ListView) mRootView.findViewById(R.id.bookrack_lv);
		adapter = new BookRackAdapter(getActivity());
		bookLv.setAdapter(adapter);
		bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes books directly and matches because the adapter renders books in
				// the same order.
				LocalBookInfo info = books.get(position);
				ChangeViewUtil.goToChapAndMarkView(getActivity(), info.getBookid(), info.getName(),
						info.getIocnpath(), info.getAuthor(), info.getState(), info.getCmBookId(),
						String.valueOf(info.getChapnum()), info.getSource());
			}
		});
		bookLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(books.get(position));
				// Returning true consumes the long press, so the item's normal click does not also
				// open the book.
				return true;
			}
		});
	}

	/**
	 * Books come and go from other screens (details, reader), so the list is read again on every
	 * return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Local rows are shown first. The server sync and the sign request answer later, and
		// rackHandler reloads the list when new books are added.
		loadBooks();
		syncWithServer();
		requestSignInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unhiding only rereads the local shelf; the sync and the sign request wait for the next
		// resume.
		if (!hidden) {
			loadBooks();
		}
	}

	/**
	 * 从数据库读书架, 最近读过的在前
	 */
	private void loadBooks() {
		// The list is cleared before the query, so each load rebuilds it from the table with no
		// duplicates.
		books.clear();
		Cursor c = db.query("select * from goodlook_reader_shujia order by changetime desc", null);
		while (c.moveToNext()) {
			LocalBookInfo info = new LocalBookInfo();
			info.setName(c.getString(c.getColumnIndex("name")));
			info.setBookid(c.getString(c.getColumnIndex("bookid")));
			info.setIocnpath(c.getString(c.getColumnIndex("iconpath")));
			info.setMark(c.getString(c.getColumnIndex("mark")));
			info.setChapnum(c.getInt(c.getColumnIndex("chapternum")));
			info.setAuthor(c.getString(c.getColumnIndex("author")));
			info.setState(c.getString(c.getColumnIndex("state")));
			info.setLast(c.getString(c.getColumnIndex("last")));
			info.setCmBookId(c.getString(c.getColumnIndex("cmbookid")));
			info.setSource(c.getInt(c.getColumnIndex("source")));
			books.add(info);
		}
		// The cursor is closed only after every row has been copied into books.
		c.close();
		adapter.notifyDataSetChanged();
		// The empty view is toggled here by hand, after the adapter is notified.
		emptyTv.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showDeleteDialog(final LocalBookInfo info) {
		new AlertDialog.Builder(getActivity()).setMessage("确定把《" + info.getName() + "》移出书架吗？")
				.setPositiveButton(R.string.btn_text_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteBook(info.getBookid());
					}
				}).setNegativeButton(R.string.btn_text_cancel, null).show();
	}

	/**
	 * Deletes locally at once; with a login phone the server shelf is told as well.
	 */
	private void deleteBook(String bookId) {
		// ShelfManager's delete calls take a list, so the single id is wrapped in one.
		ArrayList<String> deleteList = new ArrayList<String>();
		deleteList.add(bookId);
		ShelfManager shelfManager = ShelfManager.getInstance(getActivity());
		shelfManager.deleteShujiaItemBatch(deleteList);
		// The empty default means no login: the book is then removed only from the local shelf.
		String phone = myPre.readString("login_phonenum", "");
		if (!phone.equals("")) {
			shelfManager.deleteShujiaItemNet(phone, deleteList, getActivity(), new DbDeleteListener() {
				@Override
				public void success() {
					LogUtil.v("书架删除已同步到服务器");
				}
			});
		}
		// The list reloads right after the local delete and does not wait for the server; the
		// server callback only logs.
		loadBooks();
		toastUtil.showDefultToast("已移出书架.");
	}

	/**
	 * Books shelved without a login (sync "0", or no sync value when a bookmark put them there)
	 * are added to the server shelf, then the server shelf is fetched and its missing books are
	 * added here.
	 */
	private void syncWithServer() {
		String phone = myPre.readString("login_phonenum", "");
		// With no login, or with a phone already synced, nothing runs. Logging in with a different
		// phone changes the value, so that phone gets its own sync.
		if (phone.equals("") || phone.equals(syncedPhone)) {
			return;
		}
		// syncedPhone is set before any request starts, so resumes while the sync is running do
		// not start a second one.
		syncedPhone = phone;
		final ArrayList<String> unsynced = new ArrayList<String>();
		// `sync is null` catches rows stored with no sync value at all, as well as rows marked
		// "0".
		Cursor c = db.query("select bookid from goodlook_reader_shujia where sync is null or sync = ?",
				new String[] { "0" });
		while (c.moveToNext()) {
			unsynced.add(c.getString(0));
		}
		c.close();
		if (!unsynced.isEmpty()) {
			// The ids go up as one comma-joined string, for example "12,34".
			ShelfManager.getInstance(getActivity()).addShujiaNet(TextUtils.join(",", unsynced), getActivity(),
					phone, new DbAddListener() {
						@Override
						public void addSuccess() {
							// Rows are marked synced only after the server confirms. A failed
							// upload leaves them unmarked, and they are sent again on the next
							// sync run.
							for (String bookId : unsynced) {
								db.updateSync(bookId);
							}
						}
					});
		}
		// The server shelf is fetched right away, without waiting for the upload to finish.
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
		map.put("phone", phone);
		new Thread(new BookBrackThread(getActivity(), rackHandler, map)).start();
	}

	private Handler rackHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				LogUtil.v("书架返回:" + msg.obj);
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					if (obj.getJSONObject("head").getString("flag").equals("0")) {
						JSONArray result = obj.getJSONObject("content").getJSONArray("result");
						for (int i = 0; i < result.length(); i++) {
							JSONObject json = result.getJSONObject(i);
							String bookId = json.getString("bookId");
							// Only books not already stored here are inserted, so local rows keep
							// their own reading progress.
							if (!db.dbBookIsLive(bookId)) {
								// Already on the server shelf, so stored as synced.
								db.addShujia(bookId, json.getString("bookName"), json.getString("coverName"),
										json.getString("chapterSize"), json.getString("authorName"),
										json.getString("writingStatus"), "0", "无", json.getString("outerBookId"), "1",
										json.getInt("source"));
							}
						}
						// Reloading after the loop shows every inserted book at once.
						loadBooks();
					} else {
						// A flag other than "0", a bad reply or a failed request all clear
						// syncedPhone, so the next resume runs the whole sync again for the same
						// phone.
						syncedPhone = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					syncedPhone = null;
				}
				break;
			default:
				syncedPhone = null;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Same request as BookSignActivity. Without a login the week stays blank.
	 */
	private void requestSignInfo() {
		IAccount account = AccountManager.getInstance(getActivity()).getActiveAccount();
		if (account == null) {
			// Logged out: every day goes to 0, which the grid shows as a blank week.
			Arrays.fill(signList, 0);
			signAdapter.notifyDataSetChanged();
			return;
		}
		String CDID = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
		String phone = account.getStringFeature("feature_open_uid");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", CDID);
		params.put("phone", phone);
		// The sign is the MD5 of CDID, the salt text and the phone joined in that order.
		params.put("sign", MD5Encoder.EncoderByMd5(CDID + "SIGN_SECRET_PLACEHOLDER" + phone));
		new Thread(new GetSignInfoThread(getActivity(), signHandler, params)).start();
	}

	private Handler signHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					if (obj.getJSONObject("head").getString("flag").equals("0")) {
						JSONArray statusList = obj.getJSONObject("content").getJSONArray("statusList");
						for (int i = 0; i < statusList.length(); i++) {
							// Entries are filled from index 0 up to the reply's length. Days after
							// the reply's last entry keep their earlier values.
							signList[i] = statusList.getInt(i);
						}
						signAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 签到要登录
	 */
	private void openSign() {
		// The gate uses the active account rather than the phone preference, the same source the
		// sign request uses.
		if (AccountManager.getInstance(getActivity()).getActiveAccount() == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			startActivity(new Intent(getActivity(), BookSignActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookrack_sign_lay:
			openSign();
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshData() {
		// Only the local list is reread here; syncing and signing run from onResume.
		loadBooks();
	}

	/**
	 * 书架列表: 封面、书名、作者和读到的章节
	 */
	class BookRackAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BookRackAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows are
			// rebound below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bookrack_list_item, null);
				holder = new ViewHolder();
				holder.coverIv = (NetworkImageView) convertView.findViewById(R.id.bookrack_cover_iv);
				holder.nameTv = (TextView) convertView.findViewById(R.id.bookrack_name_tv);
				holder.authorTv = (TextView) convertView.findViewById(R.id.bookrack_author_tv);
				holder.progressTv = (TextView) convertView.findViewById(R.id.bookrack_progress_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LocalBookInfo info = books.get(position);
			// Every row is rebound with its own cover URL, so a recycled row switches to this
			// book's cover.
			holder.coverIv.setImageUrl(info.getIocnpath(), imageLoader);
			holder.nameTv.setText(info.getName());
			holder.authorTv.setText(info.getAuthor());
			holder.progressTv.setText(getProgress(info.getLast()));
			return convertView;
		}

		/**
		 * last is chapterID#position#chapterName. Chapter id "0" means the book was shelved
		 * without being opened.
		 */
		private String getProgress(String last) {
			// The limit of 3 keeps any '#' inside the chapter name. For example, "1001#350#第一章
			// #开始" gives "读至：第一章 #开始", while null or "0#0#x" gives "未读".
			String[] parts = last == null ? new String[0] : last.split("#", 3);
			if (parts.length < 3 || "0".equals(parts[0])) {
				return "未读";
			}
			return "读至：" + parts[2];
		}

		class ViewHolder {
			NetworkImageView coverIv;
			TextView nameTv, authorTv, progressTv;
		}
	}
}
