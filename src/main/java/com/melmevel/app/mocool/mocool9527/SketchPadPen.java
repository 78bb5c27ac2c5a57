/*
 * Draws one red stroke, 6 pixels wide with round ends and joins. touchDown starts a new path, each
 * touchMove adds a quadratic curve toward the midpoint of the last and new points, and touchUp
 * finishes the path at the lifted point. hasDraw stays false for a stroke that never moved, which
 * lets SketchPadView drop plain taps.
 */
package com.melmevel.app.mocool.mocool9527;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One pen stroke: a path that follows the finger from touchDown to touchUp.
 */
public class SketchPadPen implements ISketchPadTool {

	private Path mPath = new Path();
	private Paint mPaint = new Paint();
	private float mX, mY;
	private boolean mHasDraw = false;

	public SketchPadPen() {
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(6);
	}

	@Override
	public void touchDown(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	@Override
	public void touchMove(float x, float y) {
		if (x == mX && y == mY) {
			return;
		}
		// The previous point is the control point. For example, moving from (0,0) to (10,4) adds
		// quadTo(0,0,5,2), which rounds the corners.
		mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
		mX = x;
		mY = y;
		mHasDraw = true;
	}

	@Override
	public void touchUp(float x, float y) {
		touchMove(x, y);
		if (mHasDraw) {
			mPath.lineTo(mX, mY);
		}
	}

	@Override
	public boolean hasDraw() {
		return mHasDraw;
	}

	@Override
	public void cleanAll() {
		mPath.reset();
		mHasDraw = false;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}
}
