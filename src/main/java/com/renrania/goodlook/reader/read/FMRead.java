package com.renrania.goodlook.reader.read;

import android.content.Context;

import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.PayInfo;
import com.renrania.goodlook.reader.utils.CacheHelper;
import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking calls to the book server for reading: a book's catalog, a chapter's pay state and a
 * chapter's content. Run them off the main thread. Every answer is {"head":{"flag":...},
 * "content":{...}}, flag "0" meaning success.
 */
public class FMRead {

	/**
	 * The chapter list of a book (/book/catalog.htm, content.result[] with chapterId,
	 * chapterTitle, isUserCharge, isContent and optional isGain, price, createDt). The answer is
	 * cached in the book's folder as bookId.chap and used again while CacheHelper finds it fresh,
	 * or when the server cannot be reached.
	 *
	 * @return the chapters in reading order, each with bookId set, or null when there is none
	 */
	public static ArrayList<ChapInfo> getBookCatalog(Context context, String bookId) {
		String folder = ConFigFile.SD_BookDownload + "/" + bookId;
		String path = folder + "/" + bookId + ".chap";
		String json = null;
		if (CacheHelper.caCheAvailability(new File(path), context) == 1) {
			json = readFile(path);
		}
		if (json == null) {
			String url = ConFigFile.Url_Main + "/book/catalog.htm?bookId=" + bookId + "&pageNo=1&pageSize=10000";
			String result = HttpConnent.doHttpGet(url);
			if (!"NO".equals(result) && TextUtil.notNull(result) && parseCatalog(result, bookId) != null) {
				SDCardUtil.createFolder(folder);
				try {
					FileUtil.writeSDCardFile(path, result.getBytes("utf-8"), false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				json = result;
			} else {
				json = readFile(path);
			}
		}
		return json != null ? parseCatalog(json, bookId) : null;
	}

	private static String readFile(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		try {
			return FileUtil.readSDCardFile(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ArrayList<ChapInfo> parseCatalog(String json, String bookId) {
		try {
			JSONObject object = new JSONObject(json);
			if (!"0".equals(object.getJSONObject("head").getString("flag"))) {
				return null;
			}
			JSONArray chapters = object.getJSONObject("content").getJSONArray("result");
			if (chapters.length() == 0) {
				return null;
			}
			ArrayList<ChapInfo> list = new ArrayList<ChapInfo>();
			for (int i = 0; i < chapters.length(); i++) {
				JSONObject chapter = chapters.getJSONObject(i);
				ChapInfo chapInfo = new ChapInfo();
				chapInfo.setBookId(bookId);
				chapInfo.setId(chapter.getLong("chapterId") + "");
				chapInfo.setBookchapname(chapter.getString("chapterTitle"));
				chapInfo.setIsfree(chapter.getInt("isUserCharge") + "");
				chapInfo.setIsContent(chapter.getInt("isContent") + "");
				chapInfo.setIsGain(chapter.optInt("isGain", 0) + "");
				chapInfo.setBookchapprice(chapter.optString("price", "0"));
				chapInfo.setTime(chapter.optString("createDt", ""));
				chapInfo.setChapinex((long) i);
				list.add(chapInfo);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * What reading a chapter costs the user (/isPay.htm with bookId, chapterId and phone = the
	 * account's open uid; content: balance, price, chargePrice, priceFlag "chapter" or "book",
	 * neverRead, chapterPaid, condFree).
	 *
	 * @return null when the server cannot be reached or refuses
	 */
	public static PayInfo getPayInfo(Context context, String contentID, String chapterId, String openUid) {
		List<NameValuePair> params = newParams(context);
		params.add(new BasicNameValuePair("bookId", contentID));
		params.add(new BasicNameValuePair("chapterId", chapterId));
		params.add(new BasicNameValuePair("phone", openUid));
		String result = HttpConnent.doHttpPost(ConFigFile.Url_Main + "/isPay.htm", context, params);
		if ("NO".equals(result) || !TextUtil.notNull(result)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(result);
			if (!"0".equals(object.getJSONObject("head").getString("flag"))) {
				return null;
			}
			JSONObject content = object.getJSONObject("content");
			return new PayInfo(content.getInt("balance"), content.getInt("price"), content.optInt("chargePrice", 0),
					content.getString("priceFlag"), content.getBoolean("neverRead"), content.getBoolean("chapterPaid"),
					content.optBoolean("condFree", false));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads a chapter into SD_BookDownload/bookId/chapterId.t as its text followed by
	 * "#preChapterId##nextChapterId##repChapterId##repBookId#" (/book/content.htm with bookId,
	 * chapterId, phone, payWay and needPay "1" when the chapter is to be bought now). The answer's
	 * isPay ("1": still to be paid) is kept on the chapter, which counts as paid when it is "0";
	 * payWay is kept as the chapter's pay way.
	 *
	 * @return 1 when the file was written; 0 when the content is not on this server (the
	 *         chapter's cm ids then point at the content provider); a negative head.flag as is
	 *         (-3: the balance is too low); -1 for any other refusal; -2 when the server cannot
	 *         be reached or answers nonsense
	 */
	public static int downloadChapterContent(Context context, ChapInfo chapInfo, String payWay, boolean needPay) {
		List<NameValuePair> params = newParams(context);
		params.add(new BasicNameValuePair("bookId", chapInfo.getBookId()));
		params.add(new BasicNameValuePair("chapterId", chapInfo.getId()));
		params.add(new BasicNameValuePair("phone", new MyReaderPreference(context).readString("login_phonenum", "")));
		params.add(new BasicNameValuePair("payWay", payWay != null ? payWay : ""));
		params.add(new BasicNameValuePair("needPay", needPay ? "1" : "0"));
		String result = HttpConnent.doHttpPost(ConFigFile.Url_Main + "/book/content.htm", context, params);
		if ("NO".equals(result) || !TextUtil.notNull(result)) {
			return -2;
		}
		try {
			JSONObject object = new JSONObject(result);
			int flag = object.getJSONObject("head").getInt("flag");
			if (flag != 0) {
				return flag < 0 ? flag : -1;
			}
			JSONObject content = object.getJSONObject("content");
			String preChapterId = "" + content.getLong("preChapterId");
			String nextChapterId = "" + content.getLong("nextChapterId");
			String repChapterId = "" + content.getLong("repChapterId");
			String repBookId = "" + content.getLong("repBookId");
			int isPay = content.getInt("isPay");
			chapInfo.setIsPay("" + isPay);
			chapInfo.setPayWay(payWay);
			if (isPay == 0) {
				chapInfo.setPaid(true);
			}
			if (content.getInt("isHasContent") != 1) {
				chapInfo.setCmBookId(repBookId);
				chapInfo.setCmChapterId(repChapterId);
				return 0;
			}
			String text = content.getString("chapterContent").replace("&nbsp;", " ").replace("<br/>", "\n")
					.replace("<br\\/>", "\n");
			String folder = ConFigFile.SD_BookDownload + "/" + chapInfo.getBookId();
			SDCardUtil.createFolder(folder);
			String data = text + "#" + preChapterId + "##" + nextChapterId + "##" + repChapterId + "##" + repBookId + "#";
			// Written beside the chapter and renamed onto it: the reader may read the chapter while the
			// prefetch writes it, and must never find it empty or half-written.
			String part = folder + "/" + chapInfo.getId() + ".t." + Thread.currentThread().getId();
			FileUtil.writeSDCardFile(part, data.getBytes(), false);
			new File(part).renameTo(new File(folder + "/" + chapInfo.getId() + ".t"));
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * The parameters every reading request carries: device, network and channel.
	 */
	private static List<NameValuePair> newParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("facility", PhoneUtil.getOnlyPhoneId(context)));
		params.add(new BasicNameValuePair("network", NetWorkUtil.getNetWork(context)));
		params.add(new BasicNameValuePair("CDId", AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID")));
		params.add(new BasicNameValuePair("yxs", ConFigFile.MB_ID + ""));
		return params;
	}
}
