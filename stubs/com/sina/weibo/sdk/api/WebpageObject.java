// Stand-in for the Weibo SDK's WebpageObject: a web page shared to Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {

	public String actionUrl;
	public String description;
	public byte[] thumbData;

	/** Keeps the thumbnail as JPEG bytes. */
	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
		thumbData = output.toByteArray();
	}
}
