/*
 * Clips the ImageView's normal drawing to a rounded rectangle. It draws a round-rect mask into an
 * offscreen layer and the image into a second layer above it. When the layers are restored, the
 * image is kept only where the mask was drawn.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrania.goodlook.reader.R;

/**
 * 圆角图片：四个角按R.dimen.round_angle_radius裁成圆角
 */
public class RoundAngleImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the curved edge of the mask, and the image follows that edge.
	 */
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint();
	private final RectF rect = new RectF();
	private float radius;

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The radius is read once, in pixels, from the dimension resource.
		radius = context.getResources().getDimension(R.dimen.round_angle_radius);
		// The image layer is laid over the mask with SRC_IN, so it shows only where the mask is.
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		int layer = canvas.saveLayer(rect, null);
		canvas.drawRoundRect(rect, radius, radius, maskPaint);
		// This layer is combined with the mask through imagePaint's SRC_IN mode when it is
		// restored. It must come after the mask is drawn.
		canvas.saveLayer(rect, imagePaint);
		super.onDraw(canvas);
		// Restoring to the first layer's count pops both layers. The image layer is combined with
		// the mask first, then the result is drawn onto the view.
		canvas.restoreToCount(layer);
	}
}
