/*
 * Clips the image to a circle using two offscreen layers. onDraw paints an anti-aliased circle
 * into the first layer, then opens a second layer whose paint uses SRC_IN and draws the image into
 * it. Restoring both layers puts the image only where the circle was painted.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片只在以控件中心为圆心、短边一半为半径的圆内显示
 */
public class CircleImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The image layer is laid over the mask with SRC_IN, so it shows only where the mask is.
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int layer = canvas.saveLayer(0, 0, w, h, null);
		// The radius is half the shorter side: a 100×60 view gets a circle of radius 30 centred at
		// (50, 30).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
		canvas.saveLayer(0, 0, w, h, imagePaint);
		super.onDraw(canvas);
		canvas.restoreToCount(layer);
	}
}
