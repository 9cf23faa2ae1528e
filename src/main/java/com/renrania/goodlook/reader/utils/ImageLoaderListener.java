/*
 * Serves as Volley's listener for one ImageView and one URL, and checks the view's tag on each
 * answer.
 */
package com.renrania.goodlook.reader.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * 列表中加载图片的监听: 图片控件以url作为tag, 只有tag仍是这个url时才显示图片,
 * 这样复用的行不会显示上一本书的封面
 */
public class ImageLoaderListener implements ImageListener {

	private ImageView imageView;
	private String url;

	public ImageLoaderListener(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
		// Tagging here means the newest listener made for a view decides; older ones find a
		// different tag and show nothing.
		imageView.setTag(url);
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// Volley answers first with a null bitmap when nothing is cached yet.
		Bitmap bitmap = response.getBitmap();
		// A null URL never matches, so nothing is shown.
		if (bitmap != null && url != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
