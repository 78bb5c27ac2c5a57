/*
 * A touch canvas. ACTION_DOWN gives each stroke a new SketchPadPen, moves feed that pen, and
 * ACTION_UP keeps it in mStrokes only if it drew something. onDraw paints the kept strokes first
 * and then the stroke still in progress. Every handled event invalidates the view so it redraws.
 */
package com.melmevel.app.mocool.mocool9527;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The coloring pad over the page: each touch stroke is a new pen, and the strokes that drew
 * something are kept and painted.
 */
public class SketchPadView extends View {

	private ArrayList<ISketchPadTool> mStrokes = new ArrayList<ISketchPadTool>();
	private ISketchPadTool mCurrentTool;

	public SketchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Clears the pad for new handwriting. */
	public void loadHandWrite() {
		for (ISketchPadTool tool : mStrokes) {
			tool.cleanAll();
		}
		mStrokes.clear();
		mCurrentTool = null;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCurrentTool = new SketchPadPen();
			mCurrentTool.touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentTool != null) {
				mCurrentTool.touchMove(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mCurrentTool != null) {
				mCurrentTool.touchUp(x, y);
				// A tap with no movement is not kept.
				if (mCurrentTool.hasDraw()) {
					mStrokes.add(mCurrentTool);
				}
				mCurrentTool = null;
			}
			break;
		default:
			// Any other action returns false and causes no redraw.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ISketchPadTool tool : mStrokes) {
			tool.draw(canvas);
		}
		if (mCurrentTool != null) {
			mCurrentTool.draw(canvas);
		}
	}
}
