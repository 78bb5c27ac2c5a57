/*
 * Drawing-tool contract: feed touch down, move and up points, ask whether anything was drawn,
 * clear, and render onto a Canvas.
 */
package com.melmevel.app.mocool.mocool9527;

import android.graphics.Canvas;

public interface ISketchPadTool {

	/*开始绘制*/
	public void touchDown(float x, float y);

	/*绘制继续*/
	public void touchMove(float x, float y);

	/*绘制结束*/
	public void touchUp(float x, float y);

	/*是否有绘制*/
	public boolean hasDraw();
	
	/*清除画布*/
	public void cleanAll();
	
	public void draw(Canvas canvas);
}
