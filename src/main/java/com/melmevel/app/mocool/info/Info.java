/*
 * Static screen metrics with helpers that convert between dp and pixels and size a page area to a
 * fixed aspect ratio; displayDensity, widthPixal and heightPixal must be assigned before these
 * helpers give meaningful results.
 */
package com.melmevel.app.mocool.info;

import java.util.HashMap;
import java.util.Map;

public class Info {
	public static final int PREVIOUS_PAGE = -10;
	public static final int NEXT_PAGE = -11;
	
	private static int doublePageAlign = -1;
	
	public static int screen_width;
	public static int screen_height;
	
	public static int DOUBLE_ALIGN_LEFT = 0;
	public static int DOUBLE_ALIGN_RIGHT = 1;
	public static int getDoublePageAlign() {
		return doublePageAlign;
	}
	public static void setDoublePageAlign(int align) {
		doublePageAlign = align;
	}
	
	public static String SLIDE_MESSAGE = "";
	public static String SEARCH_PAGE_TEXT = "";
	
	public static int TAB_HEIGHT = 70; // height of the tab
	
	public static int widthPixal ;
	public static int heightPixal;
	
	public static float displayDensity ;
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: density 2.0 and 10.3 dp give
	 * 21.1, so 21 px.
	 */
	public static int dpToPx(float dp) {
		return (int) (dp * displayDensity + 0.5f);
	}
	
	public static int px2dip(float pxValue) { 
        return (int) (pxValue / displayDensity + 0.5f); 
	}
	
	/**
	 * Fits the largest 3:4 rectangle into the screen, or 4:3 when width is not less than height:
	 * 1080x1920 gives units 360 and 480, the smaller width unit wins, so the result is 1080x1440.
	 */
	public static Map layoutWH() {
		Map re = new HashMap<String,Integer>();
		int rateValue_width;
		int rateValue_height;
		int width;
		int height;
		boolean isPortrait = widthPixal < heightPixal;
		if(isPortrait) {
			rateValue_width = 3;
			rateValue_height = 4;
		}else {
			rateValue_width = 4;
			rateValue_height = 3;
		}
		int w = widthPixal/rateValue_width;
		int h = heightPixal/rateValue_height;
		if( w < h) {
			//use widthPixal as basic
			width = widthPixal;
			height = (widthPixal/rateValue_width)*rateValue_height;
		}else {
			//use heightPixal as basic
			height = heightPixal;
			width = (heightPixal/rateValue_height)*rateValue_width;
		}
	    re.put("width", width);
	    re.put("height", height);
	    return re;
	}
	
	 
	
}
