/*
 * Wraps the Weibo, WeChat and QQ sharing SDKs behind one object. Each regTo method creates and
 * stores that platform's API handle, and the share methods build a platform-specific message and
 * pass it to that stored handle. The matching regTo method (or setter) must run before any share
 * call, because the share methods dereference the field directly and a null handle throws
 * NullPointerException. Every Weibo and WeChat request is tagged with the current time in
 * milliseconds as its transaction id.
 */
package com.renrania.goodlook.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareUtil {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";

	/**
	 * Each handle is null until its regTo method or setter assigns it.
	 */
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboAPI;
	private com.tencent.mm.sdk.openapi.IWXAPI iwxapi;
	private com.tencent.tauth.Tencent tencent;
	private Context context;

	public ShareUtil() {

	}

	/**
	 * Encodes the bitmap as PNG into memory. The quality value is ignored for PNG, which is
	 * lossless. The bitmap is recycled only after compress has copied its pixels into the stream,
	 * so recycling before compress would leave nothing to encode.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("unused")
	private ImageObject getImageObj(Activity a, Bitmap b) {
		ImageObject mediaObject = new ImageObject();

		mediaObject.setImageObject(b);

		return mediaObject;
	}

	@SuppressWarnings("unused")
	private TextObject getTextObj(String s) {
		TextObject textObject = new TextObject();
		textObject.text = s;

		return textObject;
	}

	public IWXAPI getIwxapi() {
		return iwxapi;
	}

	public String getQqAppId() {
		return QQ_APP_ID;
	}

	public String getSINA() {
		return SINA_APP_ID;
	}

	public Tencent getTencent() {
		return tencent;
	}

	/**
	 * 获得weibo分享API
	 * 
	 * @return IWeiboShareAPI
	 */
	public IWeiboShareAPI getWeiboAPI() {
		return weiboAPI;
	}

	public String getWxAppId() {
		return WX_APP_ID;
	}

	/**
	 * 注册到QQ
	 */
	public void regToQQ(Context c) {
		// Creates the QQ client that shareToQQ and shareToQzone use.
		tencent = Tencent.createInstance(QQ_APP_ID, c);
	}

	/**
	 * 注册到新浪
	 */
	public void regToSINA(Context c) {
		// The handle is created and then registered here, and sendMultiMessage and shareToSINA
		// call sendRequest on it afterwards.
		weiboAPI = WeiboShareSDK.createWeiboAPI(c, SINA_APP_ID);
		weiboAPI.registerApp();
	}

	/**
	 * 注册到微信平台
	 */
	public void regToWX(Context c) {
		context = c;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		iwxapi = WXAPIFactory.createWXAPI(c, WX_APP_ID, true);
		// 将应用的appid注册到微信
		iwxapi.registerApp(WX_APP_ID);
	}

	/**
	 * 分享图片、文字到新浪微博
	 * 
	 * @param activity
	 * @param bitmap
	 * @param hasText
	 * @param hasImage
	 * @param content
	 */
	public void sendMultiMessage(Activity activity, Bitmap bitmap,
			boolean hasText, boolean hasImage, String content) {

		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// The two flags are independent: content is used only when hasText is set, and bitmap only
		// when hasImage is set. With both false, an empty multi-message is still sent.
		if (hasText) {
			weiboMessage.textObject = getTextObj(content);
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj(activity, bitmap);
		}

		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		weiboAPI.sendRequest(activity, request);
	}

	public void setIwxapi(IWXAPI iwxapi) {
		this.iwxapi = iwxapi;
	}

	/**
	 * 设置weibo分享API
	 * 
	 * @param iWeiboShareAPI
	 */
	public void setSINA(IWeiboShareAPI iWeiboShareAPI) {
		weiboAPI = iWeiboShareAPI;
	}

	public void setTencent(Tencent tencent) {
		this.tencent = tencent;
	}

	/**
	 * 分享到QQ
	 * 
	 * @param url
	 * @param pic
	 * @param title
	 * @param content
	 */
	public void shareToQQ(Activity activity, String url, String pic,
			String title, String content, IUiListener iuil) {

		// The keys are plain string literals read by the Tencent SDK, and the share type is passed
		// as the literal 1.
		Bundle params = new Bundle();
		// 设置分享的类型
		params.putInt("req_type", 1);
		// 设置分享的标题
		params.putString("title", title);
		// 设置分享的内容（摘要）
		params.putString("summary", content);
		// 设置点击消息的跳转URL
		params.putString("targetUrl", url);
		// 设置分享时显示的图片URL
		params.putString("imageUrl", pic);

		tencent.shareToQQ(activity, params, iuil);

	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param url
	 * @param pic
	 * @param title
	 * @param content
	 * @param iuil
	 */
	public void shareToQzone(Activity activity, String url, String pic,
			String title, String content, IUiListener iuil) {
		final Bundle params = new Bundle();
		// 分享类型
		params.putInt("req_type", 1);
		// 分享标题
		params.putString("title", title);
		// 分享的内容
		params.putString("summary", content);
		// 跳转连接
		params.putString("targetUrl", url);
		// 图片URL以列表形式传入
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Qzone takes images as a list, so the single picture URL becomes a one-element list. A
		// null pic becomes a null entry.
		imageUrls.add(pic);
		params.putStringArrayList("imageUrl", imageUrls);

		tencent.shareToQzone(activity, params, iuil);
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param actionUrl
	 * @param bitmap
	 * @param description
	 */
	public void shareToSINA(Activity activity, String actionUrl, Bitmap bitmap,
			String description) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// Weibo receives a webpage card whose thumbnail is the bitmap, not a full image object as
		// in sendMultiMessage.
		WebpageObject mediaObject = new WebpageObject();

		mediaObject.description = description;
		mediaObject.actionUrl = actionUrl;
		mediaObject.setThumbImage(bitmap);

		weiboMessage.mediaObject = mediaObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		weiboAPI.sendRequest(activity, request);
	}

	/**
	 * 分享给微信好友
	 * 
	 * @param webpageUrl
	 * @param bm
	 * @param title
	 * @param description
	 */
	public void shareToWXSceneSession(String webpageUrl, Bitmap bm,
			String title, String description) {

		// The page link is wrapped as a WeChat webpage message with a title, description and
		// bitmap thumbnail.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(bm);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// This differs from shareToWXSceneTimeline only in the scene constant and the parameter
		// order; here the bitmap comes second, while the timeline method takes it last.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		iwxapi.sendReq(req);

	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param url
	 * @param title
	 * @param description
	 * @param bitmap
	 */
	public void shareToWXSceneTimeline(String url, String title,
			String description, Bitmap bitmap) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(bitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		iwxapi.sendReq(req);

	}
}
