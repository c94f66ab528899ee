package com.galrorex.forthebirds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of the description popup: a LinearLayout that paints a translucent rounded background
 * behind its children.
 */
public class TransparentPanel extends LinearLayout {
	private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		background.setColor(0xC0202020);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(bounds, 12, 12, background);
		super.dispatchDraw(canvas);
	}
}
