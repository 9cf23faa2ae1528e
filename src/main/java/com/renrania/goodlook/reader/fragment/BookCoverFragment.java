/*
 * Shows the cover of one book and opens the reader on it. Loading is a fixed chain: initFragment
 * calls requestInit, initHandler takes the BookInitThread reply and stores bookId, then it calls
 * requestBookInfo, whose DetailPageThread reply in handler fills the title, author, cover and
 * firstChapterId. The read button opens the reader only once firstChapterId is set. Until then it
 * restarts the chain from whichever step is missing. Opening writes status "1", starts the main
 * screen, opens the reader and finishes the host activity.
 */
package com.renrania.goodlook.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.BookInitThread;
import com.renrania.goodlook.reader.thread.DetailPageThread;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.model.Book;
import com.renrania.reader.ui.BaseReaderActivity;
import com.renrania.reader.util.ToastUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单本书版本的封面页: 显示服务器/init.htm给出的那本书的封面, 点开始阅读后以"SingleBook"打开阅读页.
 * 阅读页退出时会把这本书加入书架; 这里把status记为"1", 以后启动走正常的启动页.
 */
public class BookCoverFragment extends BaseFragment implements View.OnClickListener {

	private ImageView coverIv;
	private TextView bookNameTv, authorTv;
	private ToastUtil toastUtil;
	/**
	 * Set by initHandler. While it is null, the read button repeats the init request instead of
	 * the details request.
	 */
	private String bookId;
	/**
	 * 书籍详情返回后才有值, firstChapterId为null时还不能打开
	 */
	private String bookName, coverUrl, author, cmBookId, firstChapterId;
	/**
	 * Taken from the details reply and copied into Book.source when the reader opens.
	 */
	private int source;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped, because
			// the toasts and the image loader below need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					// Only flag "0" is success; any other flag shows the server's head.desc text
					// as a toast.
					if (obj.getJSONObject("head").getString("flag").equals("0")) {
						JSONObject content = obj.getJSONObject("content");
						bookName = content.getString("bookName");
						coverUrl = content.getString("coverName");
						author = content.getString("penName");
						// ditchBookId is read as a long and kept as a string; onClick turns it
						// back into the Book's long book_id.
						cmBookId = String.valueOf(content.getLong("ditchBookId"));
						source = content.getInt("source");
						bookNameTv.setText(bookName);
						authorTv.setText(author);
						ImageLoader imageLoader = ((ReaderApplication) getActivity().getApplication()).getImageLoader();
						// Passing 0 for both the default and the error resource means the view
						// keeps whatever it showed until the cover loads, and after a failure as
						// well.
						imageLoader.get(coverUrl, ImageLoader.getImageListener(coverIv, 0, 0));
						JSONObject firstChapter = content.optJSONObject("firstChapter");
						// With no firstChapter the title and cover still show, but firstChapterId
						// stays null, so each press of the read button asks for the details again.
						if (firstChapter == null) {
							toastUtil.showDefultToast("作者大大正在码字中，敬请期待...");
						} else {
							firstChapterId = String.valueOf(firstChapter.getLong("chapterId"));
						}
					} else {
						toastUtil.showDefultToast(obj.getJSONObject("head").getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toastUtil.showDefultToast("数据解析错误或后台无数据,请稍后再试!");
				}
				break;
			default:
				toastUtil.showDefultToast("网络链接失败,请稍后再试");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * /init.htm names the single book; its details follow.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			try {
				// Only what == 1 with a parseable bookId goes on. A failed request and a bad reply
				// both fall through to the same network toast.
				if (msg.what == 1) {
					JSONObject obj = new JSONObject((String) msg.obj);
					bookId = String.valueOf(obj.getJSONObject("content").getLong("bookId"));
					// The details request can only follow this point, since it puts bookId into
					// both the params and the sign.
					requestBookInfo();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			toastUtil.showDefultToast("网络链接失败,请稍后再试");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.book_cover_fragment);
	}

	@Override
	public void initFragment() {
		toastUtil = new ToastUtil(getActivity());
		coverIv = (ImageView) mRootView.findViewById(R.id.cover_book_iv);
		bookNameTv = (TextView) mRootView.findViewById(R.id.cover_book_name_tv);
		authorTv = (TextView) mRootView.findViewById(R.id.cover_author_tv);
		mRootView.findViewById(R.id.cover_read_btn).setOnClickListener(this);
		requestInit();
	}

	private void requestInit() {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		// The init request carries only the channel id and no sign.
		params.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
		new Thread(new BookInitThread(getActivity(), initHandler, params)).start();
	}

	/**
	 * 与书籍详情页相同的请求(/book/info.htm)
	 */
	private void requestBookInfo() {
		String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", CDId);
		params.put("bookId", bookId);
		// The sign is the MD5 of CDId, the salt text and bookId joined in that order.
		params.put("sign", MD5Encoder.EncoderByMd5(CDId + "YOUR_SIGN_SALT" + bookId));
		new Thread(new DetailPageThread(getActivity(), handler, params)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cover_read_btn:
			// Until the book info has arrived the button asks for it again.
			if (firstChapterId == null) {
				if (bookId == null) {
					requestInit();
				} else {
					requestBookInfo();
				}
				break;
			}
			Activity activity = getActivity();
			// The status is written before the reader opens and this activity finishes.
			new MyReaderPreference(activity).write("status", "1");
			Book book = new Book();
			book.contentID = bookId;
			book.name = bookName;
			book.type = "SingleBook";
			book.logoUrl = coverUrl;
			book.author = author;
			book.fromType = 3;
			book.source = source;
			try {
				// If cmBookId is missing or not a number, book_id keeps its default and the reader
				// still opens.
				book.book_id = Long.valueOf(cmBookId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The main screen goes under the reader, so closing the reader shows the shelf.
			startActivity(new Intent(activity, SlidingMenuActivity.class));
			BaseReaderActivity.openReader(activity, book, firstChapterId, 0, true, false, false);
			// Finishing the host removes the cover from the back stack, so leaving the reader does
			// not come back here.
			activity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing to refresh: the cover changes only through the request chain above.
	 */
	@Override
	public void refreshData() {

	}
}
