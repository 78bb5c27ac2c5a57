/*
 * Holds process-wide static settings for the book viewer: toolbar and feature flags with built-in
 * defaults, email defaults, and loaded content such as media, table of contents and page id
 * arrays. init copies the three email strings and four button flags out of appConfig, so appConfig
 * must be assigned before init runs. hasToolBar then reads the resulting flags. All fields are
 * public and mutable and are shared by every caller without synchronization.
 */
package com.melmevel.app.mocool.info;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class CommonVar {
	
	/* config feature start */
	public static boolean scrollEnable=false;
	public static boolean zoomEnable=false;
	public static boolean orientationPortrait=false;
	public static boolean lock=false;
	public static boolean ArrowEnable=false;
	public static boolean IndexButton=false;
	public static boolean PaintButton=false;
	public static boolean RecorderButton=false;
	public static boolean PagesButton=false;
	public static boolean ShareButton=true;
	public static boolean MyFavoriteButton=true;
	public static boolean SearchEnable=false;
	public static boolean PageBack=true;
	public static String DefaultEmailTitle;
	public static String DefaultEmailContent;
	public static String DefaultEmailService;
	public static String webViewToolBar="default";
	public static String outToolBar="default";
	public static String defaultToolBarTopHeight="44";
	public static String defaultToolBarBottomHeight="44";
	public static String customToolBarTopHeight="44";
	public static String customToolBarBottomHeight="44";
	public static boolean defaultToolBarAutoHide=true;
	public static boolean customToolBarAutoHide=false;
	
	/* config feature end */
	
	
	public static Map<String,Object> mediaMap;
	public static List<Object> tableOfContent;
	public static Integer[] thumbImageIds;
	public static String[] preloadImageIds;
	public static String[] paintPageIds;
	public static Map<String,Object> appConfig;
	public static String book_path;
	
	/**
	 * Returns true as soon as any of PageBack, IndexButton, ShareButton, MyFavoriteButton or
	 * PagesButton is set; flags such as PaintButton and RecorderButton play no part. PageBack
	 * starts true and init never changes it, so while it stays true this returns true whatever the
	 * other flags hold.
	 */
	public static boolean hasToolBar() {
		if (PageBack) {
			return true;
		} else if (IndexButton) {
			return true;
		} else if (ShareButton) {
			return true;
		} else if (MyFavoriteButton) {
			return true;
		} else if (PagesButton) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static void init() {
		DefaultEmailTitle=(String) appConfig.get("DefaultEmailTitle");
		DefaultEmailContent=(String) appConfig.get("DefaultEmailContent");
		DefaultEmailService=(String) appConfig.get("DefaultEmailService");
		
		Log.d("config", "DefaultEmailTitle:"+DefaultEmailTitle);
		Log.d("config", "DefaultEmailContent:"+DefaultEmailContent);
		Log.d("config", "DefaultEmailService:"+DefaultEmailService);
		
		
		// A flag becomes true only when the config value is exactly the String "true"; a missing
		// key, "TRUE" or "false" all give false and override the field default, and a non-String
		// value makes the cast throw ClassCastException.
		MyFavoriteButton="true".equals((String)appConfig.get("MyFavoriteButton"));
		Log.d("config", "CommonVar.MyFavoriteButton:"+appConfig.get("MyFavoriteButton"));
		Log.d("config", "CommonVar.MyFavoriteButton:"+(MyFavoriteButton?"true":"false"));

		IndexButton="true".equals((String)appConfig.get("IndexButton"));
		Log.d("config", "CommonVar.IndexButton:"+appConfig.get("IndexButton"));
		Log.d("config", "CommonVar.IndexButton:"+(IndexButton?"true":"false"));
		
		PagesButton="true".equals((String)appConfig.get("PagesButton"));
		Log.d("config", "CommonVar.PagesButton:"+appConfig.get("PagesButton"));
		Log.d("config", "CommonVar.PagesButton:"+(PagesButton?"true":"false"));
		
		ShareButton="true".equals((String)appConfig.get("ShareButton"));
		Log.d("config", "CommonVar.ShareButton:"+appConfig.get("ShareButton"));
		Log.d("config", "CommonVar.ShareButton:"+(ShareButton?"true":"false"));
	}
}
