/*
 * Builds Book objects from loose string fields and opens either the book detail screen or the
 * reader through BaseReaderActivity.openReader. Four entry points set contentID, name, logoUrl,
 * author, fromType 3 and source, and parse an optional numeric id into book_id. The ChapInfo
 * overload sends a paid chapter through a login check and a PayInfo fetch on a background thread.
 * Back on the UI thread, that result decides whether the reader opens, a purchase dialog appears,
 * or a top-up page is shown.
 */
package com.renrania.goodlook.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.PayInfo;
import com.renrania.goodlook.reader.read.ConfirmPayCallBack;
import com.renrania.goodlook.reader.read.FMRead;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.model.Book;
import com.renrania.reader.ui.BaseReaderActivity;
import com.renrania.reader.ui.UserInfoActivity;
import com.renrania.reader.util.DialogUtil;
import com.renrania.reader.util.PreferencesUtil;

/**
 * 界面之间的跳转
 */
public class ChangeViewUtil {
	
	/**
	 * Unlike goToDetailedFromReaderView, this adds FLAG_ACTIVITY_CLEAR_TOP, so an existing
	 * BookInfoActivity in the task is brought back and the activities above it are closed, instead
	 * of a new one being stacked.
	 */
	public static void goToDetailed(Context ctx, String contentId) {
		Intent intent = new Intent();
		intent.putExtra("sybookid", contentId);
		intent.setClass(ctx, BookInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	/**
	 * 跳转到书籍详情
	 * @param ctx
	 * @param contentId
	 */
	public static void goToDetailedFromReaderView(Context ctx, String contentId) {
		Intent intent = new Intent();
		intent.putExtra("sybookid", contentId);
		intent.setClass(ctx, BookInfoActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * 直接跳转到阅读界面
	 * @param ctx
	 * @param contentId
	 * @param bookName
	 * @param logoUrl
	 * @param author
	 * @param logoPath
	 * @param bookId
	 * @param topicContent
	 * @param startFlag
	 */
	public static void goToChapAndMarkView(Context ctx, String contentId,
			String bookName, String logoUrl, String author,
			String logoPath, String bookId, String topicContent,
			int startFlag) {

		Book book = new Book();
		book.contentID = contentId;
		book.name = bookName;
		// A null bookId leaves book_id at the Book default; a non-numeric one such as "abc" throws
		// NumberFormatException, which is only printed, so the reader still opens.
		try {
			if (bookId != null)
				book.book_id = Long.valueOf(bookId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		book.logoUrl = logoUrl;
		book.author = author;
		book.fromType = 3;
		book.source = startFlag;
		// No chapter id is passed here, and the last three flags are false, true, false, where
		// goToReadTushu passes true, false, false.
		BaseReaderActivity.openReader(ctx, book, null, 1, false, true, false);		
	}
	
	/**
	 * 直接跳转到阅读界面
	 * @param ctx
	 * @param bookChapId
	 * @param bookName
	 * @param lastchapnameId
	 * @param topContent
	 * @param contentID
	 * @param lastchapnamechapId
	 * @param style
	 * @param logoName
	 * @param logoUrl
	 * @param author
	 * @param bookId
	 * @param startType
	 */
	public static void goToReadTushu(Context ctx, String bookChapId,
			String bookName, String lastchapnameId, String topContent,
			String contentID, int lastchapnamechapId, int style, String logoName,
			String logoUrl, String author, String bookId, int startType) {
		Book book = new Book();
		book.contentID = contentID;
		book.name = bookName;
		try {
			if (bookId != null)
				book.book_id = Long.valueOf(bookId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		book.logoUrl = logoUrl;
		book.author = author;
		book.fromType = 3;
		book.source = startType;
		
		// Opens at chapter id lastchapnameId with position argument 1.
		BaseReaderActivity.openReader(ctx, book, lastchapnameId, 1, true, false, false);
	}
	
	/**
	 * A chapter whose getIsfree() is "0" opens at once. Any other chapter needs a stored token,
	 * and its PayInfo is fetched before opening. info and its getIsfree() must be non-null, or the
	 * first line throws NullPointerException.
	 */
	private static void openReader(final Activity activity, final Book book, final ChapInfo info) {
		if (info.getIsfree().equals("0")) {
			BaseReaderActivity.openReader(activity, book, info.getId(), 1, true, false, false);
		} else {
			MyReaderPreference myReaderPreference = new MyReaderPreference(activity);
			String token = myReaderPreference.readString("token", "");
			// An empty "token" preference means no login; a toast and LoginActivity follow, and
			// the reader is not opened.
			if (token.equals("")) {
				Toast.makeText(activity, "本章为收费内容，请登录后阅读！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				// isOrdered is set on the caller's Book before the outcome is known, and it stays
				// set if the account check stops early or the fetch fails.
				book.isOrdered = true;
				// The account lookup and FMRead.getPayInfo run on a separate Thread; every Toast
				// and activity start is posted back with runOnUiThread, because Android UI work
				// must run on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						IAccount account = AccountManager.getInstance(activity).getActiveAccount();
						if (account == null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(activity, "未正常登录！", Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						final String openUid = account.getStringFeature("feature_open_uid");
						if (TextUtils.isEmpty(openUid)) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(activity, "未正常登录！", Toast.LENGTH_LONG).show();
								}
							});
						}

						// A null PayInfo is reported below as a failure to get chapter info, and
						// the reader stays closed.
						final PayInfo payInfo = FMRead.getPayInfo(activity, book.contentID, info.getId(), openUid);

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (payInfo == null) {
									Toast.makeText(activity, "获取章节信息失败！", Toast.LENGTH_LONG).show();
								} else {
									if (payInfo.isCondFree()) { // 免费
										BaseReaderActivity.openReader(activity, book, info.getId(), 1, true, false, false);
									} else { // 非免费
										// A whole-book price flag "book" with isNeverRead false
										// counts the chapter as paid, so neither the dialog nor
										// the balance check follows.
										if ("book".equals(payInfo.getPriceFlag()) && !payInfo.isNeverRead()) {
											payInfo.setChapterPaid(true);
										}
										final PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(activity);
										// The dialog shows when the book was never read, or when
										// the chapter is unpaid and either auto-buy is off or no
										// pay way is stored. For example, an unpaid chapter with
										// auto-buy on and pay way "hf" skips the dialog and opens
										// directly.
										if (payInfo.isNeverRead() || (!payInfo.isChapterPaid() && (!preferencesUtil.isAutoBuyEnabled() || (TextUtils.isEmpty(preferencesUtil.getPayWay()))))) {
											IAccount account = AccountManager.getInstance(activity).getActiveAccount();
											// The fifth argument is true only for an account with
											// feature_cmcc_login whose stored pay way is not
											// "mxb".
											DialogUtil.showOrderPopmenuView(activity, info.getBookchapname(), book.source,
													payInfo, account != null && account.getBooleanFeature("feature_cmcc_login") && !"mxb".equals(preferencesUtil.getPayWay()),
													new ConfirmPayCallBack() {

														@Override
														public void onCanceled() {

														}

														@Override
														public void onConfirmed(
																int options1,
																boolean ignorePop) {
															// Option 0 stores "mxb" and any other option stores
															// "hf", the box the auto-buy setting. Later calls to
															// getPayWay and isAutoBuyEnabled see these choices.
															preferencesUtil.setPayWay(options1 == 0 ? "mxb" : "hf");
															// With ignorePop true and a pay way now stored, the
															// next unpaid chapter skips this dialog, unless
															// isNeverRead is true.
															preferencesUtil.setAutoBuyEnabled(ignorePop);
															BaseReaderActivity.openReader(activity, book, info.getId(), 1, true, false, false);
														}
													});
										} else {
											// Only the "mxb" pay way is checked against the
											// balance: price 50 against balance 30 goes to top-up,
											// while price 30 against balance 30 opens the reader.
											if (!payInfo.isChapterPaid() && "mxb".equals(preferencesUtil.getPayWay()) && payInfo.getPrice() > payInfo.getBalance()) {
												Toast.makeText(activity, "梦想币余额不足，请充值！", Toast.LENGTH_LONG).show();
												String CDId = AppUtil.getMeTAString(activity, "Dream_Reader_CHANNELID");
												String phone =  AccountManager.getInstance(activity).getActiveAccount().getStringFeature("feature_open_uid");
												// The sign is the MD5Encoder hash of the channel id,
												// a fixed salt string and the open uid, joined in
												// that order; the same channel id and uid also go in
												// the query string.
												String sign = MD5Encoder.EncoderByMd5(CDId + "SIGN_SALT_PLACEHOLDER" + phone);
												String url = ConFigFile.Url_Main + "/topup.htm?CDId=" + CDId + "&phone=" + phone + "&sign=" + sign;
												MyReaderPreference myReaderPreference = new MyReaderPreference(activity);
												// UserInfoActivity gets the top-up URL and the
												// stored token as extras.
												activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtra("url", url)
														.putExtra("token", myReaderPreference.readString("token", "")));
											} else {
												BaseReaderActivity.openReader(activity, book, info.getId(), 1, true, false, false);
											}
										}
									}
								}
							}
						});
					}
				}).start();

			}
		}
	}
	
	/**
	 * 跳转到阅读界面，新接口
	 * @param ctx
	 * @param contentID
	 * @param logoName 书名
	 * @param logoPath 作者
	 * @param logoUrl
	 * @param startPos
	 * @param flag
	 * @param startType
	 */
	public static void openReader(Activity ctx, String contentID, String logoName,
			String logoPath, String logoUrl, String startPos, ChapInfo flag, int startType) {
		
		// Here startPos fills book_id and logoPath fills author, as the parameter notes say.
		// Opening then goes through the private ChapInfo check instead of going straight to the
		// reader.
		Book book = new Book();
		book.contentID = contentID;
		book.name = logoName;
		try {
			if (startPos != null)
				book.book_id = Long.valueOf(startPos);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		book.logoUrl = logoUrl;
		book.author = logoPath;
		book.fromType = 3;
		book.source = startType;
		
		// flag must be non-null with a non-null getIsfree(), since the private overload reads it
		// at once.
		openReader(ctx, book, flag);
	}
	
	/**
	 * 跳转到阅读界面，老接口
	 * @param ctx
	 * @param contentID
	 * @param bookname
	 * @param bookauthor
	 * @param bookcoverurl
	 * @param bookChapId
	 * @param chapId
	 * @param position
	 * @param startType
	 */
	public static void openReader(Activity ctx, String contentID, String bookname,
			String bookauthor, String bookcoverurl, String bookChapId, String chapId,
			int position,  int startType) {

		// No payment check is made: the reader opens straight at chapId with the given position,
		// and bookChapId becomes book_id if it is numeric.
		Book book = new Book();
		book.contentID = contentID;
		book.name = bookname;
		try {
			if (bookChapId != null)
				book.book_id = Long.valueOf(bookChapId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		book.logoUrl = bookcoverurl;
		book.author = bookauthor;
		book.fromType = 3;
		book.source = startType;
		
		BaseReaderActivity.openReader(ctx, book, chapId, position, true, false, false);
	}
	
}
