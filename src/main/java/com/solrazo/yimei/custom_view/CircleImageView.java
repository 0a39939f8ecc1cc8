/*
 * Keeps the image clipped to a circle inset by the border width, and draws a ring in the space
 * left over.
 */
package com.solrazo.yimei.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.solrazo.yimei.R;

/**
 * ImageView drawn as a circle, with a ring of border_width and border_color (none by default).
 */
public class CircleImageView extends RoundAngleImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimension(R.styleable.CircleImageView_border_width, 0);
		// The colour falls back to white, and the width to 0, which draws no ring.
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	private float radius() {
		// Half the shorter side, so a non-square view gets the largest circle that fits.
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void outline(Path path, RectF rect) {
		// Inset by the full border so the image stays inside the ring. For a 100x80 view with
		// border 4, the radius is 40 and the image circle 36.
		path.addCircle(rect.centerX(), rect.centerY(), radius() - borderWidth, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderWidth > 0) {
			// The stroke is centred on its circle, hence half the width. In the example it is
			// drawn at 38 and covers 36 to 40.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius() - borderWidth / 2, borderPaint);
		}
	}
}
