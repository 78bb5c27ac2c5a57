/*
 * A WebView with one extra method, setViewLayerType, which moves its drawing to a software layer
 * with no custom paint; otherwise it behaves as a plain WebView.
 */
package com.melmevel.app.mocool.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The book view. Outer pages switch it to a software layer through setViewLayerType().
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewLayerType() {
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}
}
