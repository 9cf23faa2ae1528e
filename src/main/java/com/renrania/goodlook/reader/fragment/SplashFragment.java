/*
 * Shows a start picture fetched from the server, then moves on to the next screen. initFragment
 * starts StartPageThread and posts goNext on the same handler after the delay. The thread's answer
 * reaches that handler and only changes the picture, so a slow or failed request never holds back
 * navigation.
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

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.GuideActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.thread.StartPageThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.PreferencesUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页: 显示服务器给的启动图(/start.htm), 停留一会后第一次使用进入引导页, 否则进入主界面.
 */
public class SplashFragment extends BaseFragment {

	/**
	 * 启动页停留的时间, 毫秒
	 */
	private static final int SPLASH_DELAY = 2000;

	private ImageView startIv;

	/**
	 * Created with the fragment, so it runs on that thread's looper; it receives both
	 * StartPageThread's reply and the delayed goNext.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 carries the start page JSON. On a failed request the default page stays.
			if (msg.what == 1 && getActivity() != null) {
				LogUtil.v("启动页返回:" + msg.obj);
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					if (obj.getJSONObject("head").getString("flag").equals("0")) {
						String imgUrl = obj.getJSONObject("content").getString("imgUrl");
						ImageLoader imageLoader = ((ReaderApplication) getActivity().getApplication()).getImageLoader();
						// With 0 for both the default and the error image, the listener leaves the
						// view untouched until a bitmap arrives.
						imageLoader.get(imgUrl, ImageLoader.getImageListener(startIv, 0, 0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 第一次使用时记下已看过引导页并打开GuideActivity, 以后直接打开SlidingMenuActivity.
	 */
	private Runnable goNext = new Runnable() {
		@Override
		public void run() {
			Activity activity = getActivity();
			// If the fragment was detached before the delay ran out, nothing is started.
			if (activity == null) {
				return;
			}
			PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(activity);
			Intent intent;
			if (!preferencesUtil.isShowedHelp()) {
				// The flag is written before the guide opens, so the guide shows only on the first
				// launch even if the user leaves it early.
				preferencesUtil.setIsShowedHelp();
				intent = new Intent(activity, GuideActivity.class);
			} else {
				intent = new Intent(activity, SlidingMenuActivity.class);
			}
			startActivity(intent);
			// Finishing the host keeps the splash off the back stack.
			activity.finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.splash_fragment);
	}

	@Override
	public void initFragment() {
		startIv = (ImageView) mRootView.findViewById(R.id.splash_start_iv);
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
		new Thread(new StartPageThread(getActivity(), handler, map)).start();
		// The delay is counted from here, not from the reply, so a reply that takes longer than
		// two seconds is never shown.
		handler.postDelayed(goNext, SPLASH_DELAY);
	}

	@Override
	public void onDestroy() {
		// Leaving the splash with the back key must not open the next screen later.
		handler.removeCallbacks(goNext);
		super.onDestroy();
	}

	@Override
	public void refreshData() {

	}
}
