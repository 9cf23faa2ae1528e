/*
 * Inflates a layout with a progress part and a failure part and switches between them. showPd
 * shows progress with a message or the default text, showUpdate shows the failure part, and
 * dimssNetView hides the whole view. The retry button calls the listener set with
 * setUpdateListener, if there is one. The shown state stays as it is until one of these methods is
 * called again.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;

/**
 * 加载视图：加载中显示进度和提示文字，加载失败显示重试按钮，加载完成后隐藏
 */
public class LoadingView extends FrameLayout {

	/**
	 * 点击重试时回调，由页面重新请求数据
	 */
	public interface UpdateListener {
		void update();
	}

	private View progressLay;
	private TextView progressTv;
	private View failLay;
	private UpdateListener updateListener;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.loading_view, this);
		progressLay = findViewById(R.id.loading_progress_lay);
		progressTv = (TextView) findViewById(R.id.loading_progress_tv);
		failLay = findViewById(R.id.loading_fail_lay);
		findViewById(R.id.loading_retry_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before any listener is set is ignored.
				if (updateListener != null) {
					updateListener.update();
				}
			}
		});
	}

	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}

	/**
	 * 显示加载中，message为空时显示默认的“正在加载”
	 */
	public void showPd(String message) {
		if (message != null && !message.equals("")) {
			progressTv.setText(message);
		} else {
			progressTv.setText(R.string.loading);
		}
		progressLay.setVisibility(View.VISIBLE);
		failLay.setVisibility(View.GONE);
		// The view itself is made visible as well, since dimssNetView may have hidden it.
		setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载失败和重试按钮
	 */
	public void showUpdate() {
		progressLay.setVisibility(View.GONE);
		failLay.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 加载完成，隐藏整个视图
	 */
	public void dimssNetView() {
		setVisibility(View.GONE);
	}
}
