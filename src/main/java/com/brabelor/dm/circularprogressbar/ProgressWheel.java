package com.brabelor.dm.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: a filled circle with a text in its middle, a rim around it and a bar
 * over the rim that goes clockwise from the top as the progress rises from 0 to 100.
 */
public class ProgressWheel extends View {

	int iProgress = 0;
	String strText = "";
	/** the gap, in pixels, between the rim and the filled circle */
	int iCircleRadius = 0;
	float fBarWidth;
	Paint mCirclePaint, mRimPaint, mBarPaint, mTextPaint;
	RectF mBounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float fDensity = getResources().getDisplayMetrics().density;
		fBarWidth = 4 * fDensity;
		mCirclePaint = newPaint(Color.DKGRAY, Paint.Style.FILL);
		mRimPaint = newPaint(Color.LTGRAY, Paint.Style.STROKE);
		mBarPaint = newPaint(Color.GREEN, Paint.Style.STROKE);
		mTextPaint = newPaint(Color.WHITE, Paint.Style.FILL);
		mTextPaint.setTextSize(16 * fDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	Paint newPaint(int color, Paint.Style style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(fBarWidth);
		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float fSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float fHalfBar = fBarWidth / 2;
		mBounds.set(getPaddingLeft() + fHalfBar, getPaddingTop() + fHalfBar, getPaddingLeft() + fSize - fHalfBar, getPaddingTop() + fSize - fHalfBar);
		float fRadius = mBounds.width() / 2 - fHalfBar - iCircleRadius;
		if (fRadius > 0) {
			canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), fRadius, mCirclePaint);
		}
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		canvas.drawArc(mBounds, -90, 360 * iProgress / 100f, false, mBarPaint);
		// the text's middle on the centre: the baseline is half the glyph height below it
		canvas.drawText(strText, mBounds.centerX(), mBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}

	public void setText(String text) {
		strText = text;
		invalidate();
	}

	/** @param progress percent, 0 to 100 */
	public void setProgress(int progress) {
		iProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	public void setCircleColor(String color) {
		setCircleColor(Color.parseColor(color));
	}

	public void setBarColor(int color) {
		mBarPaint.setColor(color);
		invalidate();
	}

	public void setBarColor(String color) {
		setBarColor(Color.parseColor(color));
	}

	public void setRimColor(int color) {
		mRimPaint.setColor(color);
		invalidate();
	}

	public void setRimColor(String color) {
		setRimColor(Color.parseColor(color));
	}

	/** @param radius the gap, in pixels, between the rim and the filled circle */
	public void setCircleRadius(int radius) {
		iCircleRadius = radius;
		invalidate();
	}
}
