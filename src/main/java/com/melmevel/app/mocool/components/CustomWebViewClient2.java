package com.melmevel.app.mocool.components;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.MailTo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;

import com.melmevel.app.mocool.mocool9527.MainActivity;
import com.melmevel.app.mocool.mocool9527.R;
import com.melmevel.zxing.scan.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the activity and shares its loading dialog with it, so both sides show and dismiss the
 * same dialog object.
 */
public class CustomWebViewClient2 extends WebViewClient {
	private MainActivity mMainActivity;
	private String bgTag,bgPath,bgTagDetect,bgDelay,soundPath;	
	public WebView bottomViewBar;
	/**
	 * Pool of up to 10 simultaneous streams on the music stream; it is only auto-paused before a
	 * MoveTo page change.
	 */
	public SoundPool soundPool=new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	HashMap<String,Integer> soundPoolMap=new HashMap<String,Integer>();
	/**
	 * Position in this list is the action's index, so the order here matters to anything that maps
	 * names to switch cases.
	 */
	public ArrayList<String> key=new ArrayList<String>();
	/**
	 * One player per asset path, so tapping the same path again can find and toggle the player
	 * already playing it.
	 */
	public HashMap<String,MediaPlayer> mediaPool=new HashMap<String,MediaPlayer>();
	public ArrayList<MediaPlayer> multiList=new ArrayList();
	/**
	 * The looping background player; it is reset for each new background track and replaced after
	 * release.
	 */
	public MediaPlayer music=new MediaPlayer();
	ProgressDialog dialog;
	public CustomWebViewClient2(MainActivity mainActivity) {
		super();
		mMainActivity = mainActivity;
		bottomViewBar=  mMainActivity.findViewById(R.id.bottomViewBar);
		key.add("MoveTo");
		key.add("Tap");
		key.add("coloring");
		key.add("multiaudio");
		key.add("pausableaudio");
		key.add("mapgcs");
		key.add("mapaddress");
		key.add("bgaudio");
		key.add("pdf");
		key.add("video");
		key.add("multi");
		key.add("audio");
		key.add("pausablebgaudio");
		key.add("removebgaudio");
		key.add("emailshare");
		key.add("openqrscanner");
		key.add("prev");
		key.add("next");
		key.add("speedpaging");
		key.add("addBookmark");
		key.add("bookmark");
		key.add("share");
		key.add("search");
		
		// The dialog is created and hidden at once, so a dialog object already exists and the
		// activity holds the same one; later web-link taps only call show() on it.
		dialog = ProgressDialog.show(mainActivity, "","Loading...", false);
		dialog.dismiss();
		mainActivity.progressDialog = dialog;

	}
	

   
    /**
     * Dismisses the loading dialog when a message with what == 1 arrives.
     */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Log.d("handler","msg.what:"+msg.what);
			switch(msg.what) {
				case 1:
					if(dialog.isShowing()){
						dialog.dismiss();
						
					}
					break;
					default:
						break;
			}
		}
	};
    /**
     * The activity is notified first, then the page-specific toolbar layout is applied, then the
     * dialog is dismissed after a short delay.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view,url);
    	mMainActivity.onPageFinished(url);
    	Log.d("final url",url);
    	// For each of these four page ids, the bottom bar's initImg script gets a different image
    	// element, zoom is turned off, the title is shown and the four toolbar buttons are hidden.
    	// Pages that match none of them keep their current toolbar state.
    	if(url.indexOf("p10729")!=-1){
    		bottomViewBar.loadUrl("javascript:initImg($('#img1').get(0));");
    		mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
    		mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
			mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
    	}
    	else if(url.indexOf("p10730")!=-1){
    		bottomViewBar.loadUrl("javascript:initImg($('#img3').get(0));");
    		mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
    		mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
			mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
    	}
    	else if(url.indexOf("p12110")!=-1){

    		bottomViewBar.loadUrl("javascript:initImg($('#img5').get(0));");
    		mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
    		mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
			mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
    	}
    	else if(url.indexOf("p12315")!=-1){
    		bottomViewBar.loadUrl("javascript:initImg($('#img4').get(0));");
    		mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
    		mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
			mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
			mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
    	}

       	// The dialog is dismissed through the handler rather than here, and the timer cancels
       	// itself after its single run so its thread ends.
       	final Timer timer = new Timer();
       	TimerTask task = new TimerTask() {			
    		
    		@Override
    		public void run() {
    			Message msg = new Message();
    			msg.what = 1;
    			handler.sendMessage(msg);			
    			timer.cancel();
    		}
       	};
		timer.schedule(task, 300);
	    

    }

    
    /**
     * Returns true when this method handled the URL itself and false to let the WebView load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

    	Log.d("CustomWebViewClient2","IN");
    	if (url.startsWith("tel:")) {

    		// A phone link opens the dialer with the number filled in; with no dialer installed,
    		// the error is logged and the link is still treated as handled.
    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri
    				.parse(url));

    		try {
    			mMainActivity.startActivity(intent);
    		} catch (ActivityNotFoundException e) {
    			e.printStackTrace();
    		}

    		return true;

    	}

    	// The To, Subject, Body and Cc fields of the mailto link are passed to a send intent.
    	if (url.startsWith("mailto:")) {

    		MailTo mt = MailTo.parse(url);

    		Intent i = newEmailIntent(mMainActivity, mt.getTo(),

    				mt.getSubject(), mt.getBody(), mt.getCc());

    		mMainActivity.startActivity(i);

    		return true;

    	}
    		
    		Log.i("url", "shouldOverrideUrlLoading in " + url);
    		// Web links never load in the calling view: they go to the second WebView, which
    		// replaces the first view on screen and brings up the previous, share and add buttons.
    		if(isExternalApplicationUrl(url)) {
    			// The dialog is created here only if the constructor's dialog is gone; this one is
    			// shown as indeterminate.
    			if(dialog==null){    				
    				dialog = ProgressDialog.show(mMainActivity,"","Loading...",true); 
    				mMainActivity.progressDialog = dialog;
    			}
    			else  {
           	       	dialog.show();
    			}

    			mMainActivity.mCurrentWebView2.loadUrl(url);
    			// History is cleared only when the second view was hidden, once the new page has
    			// finished, so a new visit does not keep earlier pages.
    			if(mMainActivity.mCurrentWebView2.getVisibility()==View.GONE){
    				Log.d("Clear","clearHistory");
    				mMainActivity.clearWeb2History = true;
    			}
    			mMainActivity.mCurrentWebView2.setVisibility(View.VISIBLE);
    			mMainActivity.mCurrentWebView2Layout.setVisibility(View.VISIBLE);
    			mMainActivity.mCurrentWebView.setVisibility(View.GONE);
    			mMainActivity.findViewById(R.id.title).setVisibility(View.GONE);
    			mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.VISIBLE);
    			mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.VISIBLE);
    			mMainActivity.findViewById(R.id.addIButton).setVisibility(View.VISIBLE);
    			mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.VISIBLE);
    			return true;    			
    		} 
    		else if(view.getHitTestResult()!=null) {
    			if(view.getHitTestResult().getType() == HitTestResult.EMAIL_TYPE) {
    				mMainActivity.onMailTo(url);
    				return true;
    			}
    		}
		
    	    // Decoding first means percent-encoded commas and slashes in action parameters become
    	    // real separators before the split calls below.
    	    try {
    	        url = URLDecoder.decode(url, "UTF-8");
    	    } catch (UnsupportedEncodingException e) {
    	        e.printStackTrace();
    	    }   	  	
    		Pattern pat = Pattern.compile("(?i:CInAppAction\\:)//(.*?)($|/(.+))");
    		Matcher mat = pat.matcher(url);
    		Log.i("split_url:", url);
    		String split_url[];
    		AssetManager assetManager = mMainActivity.getAssets();

    		if(mat.find()) {
    			Log.i("id:", (key.indexOf(mat.group(1)))+"");
    			String key_code = mat.group(1);
    			if (key_code.endsWith("/")) key_code = key_code.substring(0,key_code.length()-1);
    			
    			// The case number is the name's position in the activity's key list; a name not in
    			// that list reaches case -1 and the WebView loads the URL normally.
    			switch(mMainActivity.key.indexOf(key_code)) {   				
    			case -1:
    				return false;	    				
    			case 0:
    				String newUrl;
    				newUrl="file:///android_asset"+mat.group(2);
    				soundPool.autoPause();
    				mMainActivity.navigateToUrl(newUrl);
    				break;
    			case 1:
    				mMainActivity.autoToolbars();
    				break;
    			case 2:
    				mMainActivity.canvasLayout.setVisibility(View.VISIBLE);
    				mMainActivity.drawView.loadHandWrite();
    				break;
    			case 3:
    				//multiaudio.                			
   					split_url=mat.group(2).split(",");   					
					// Needs at least three comma fields: path, delay and tag. For
					// "/snd/a.mp3,500,t1", the leading slash is dropped to give the asset path
					// "snd/a.mp3", and the completion callback becomes soundEnd_t1().
					bgPath=split_url[0].substring(1, split_url[0].length());		
   					bgDelay=split_url[1];   					
   					bgTag=split_url[2];
    				MediaPlayer mt = new MediaPlayer();
    				final String tag = bgTag;
    				mt.setOnCompletionListener(new OnCompletionListener() {					
						@Override
						public void onCompletion(MediaPlayer mp) {
							// The tag is the one this call was given, so the callback names the
							// sound that ended.
							view.loadUrl("javascript:soundEnd_"+tag+"()");						
						}
					});
    				// The player is stored before the placeholder check, so the "resource/" path
    				// gets an entry even though nothing plays. A player it replaces is released.
    				MediaPlayer replaced = mediaPool.put(bgPath, mt);
    				if (replaced != null) replaced.release();
    				if(bgPath.equals("resource/")) break;
    				try {
						AssetFileDescriptor fileDescriptor = assetManager.openFd(bgPath);
						mt.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
						fileDescriptor.close();
						mt.prepare();
						mt.setLooping(false);
						mt.start();								
					} catch (IOException e) {
						e.printStackTrace();
					}
					System.gc();
    				break;
    			case 4:
    				//pausableaudio.
    				split_url=mat.group(2).split(",");
    				// Only the first comma field is used; it is the asset path after its leading
    				// slash is removed.
    				soundPath=split_url[0];
    				if (split_url.length==0) break;
    				bgPath=split_url[0].substring(1, split_url[0].length());
    				// A second tap on the same path toggles the existing player between pause and
    				// play instead of starting the sound again.
    				if (mediaPool.containsKey(bgPath)){
    					MediaPlayer mp=mediaPool.get(bgPath);
    					if (mp.isPlaying()){
							mp.pause();
    					}
    					else{
							mp.start();
    					}
						break;
    				}
					// The player is stored before it is prepared, so a failed prepare must remove
					// it again, as the catch block does.
					MediaPlayer mp = new MediaPlayer();
					mediaPool.put(bgPath,mp);
					try {
						AssetFileDescriptor fileDescriptor = assetManager.openFd(bgPath);
						mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
						fileDescriptor.close();
						mp.prepare();
						mp.setLooping(false);
						mp.start();
					} catch (IOException e) {
						e.printStackTrace();
						// A player that never prepared is dropped, so the next call tries again.
						mediaPool.remove(bgPath);
						mp.release();
					}
    				break;
    			case 5:
    				//mapgcs.
    				split_url=mat.group(2).split(",");
   					// The fields are title, longitude and latitude, in that order. Letters are
   					// stripped from both numbers, and the query puts latitude first.
   					// "/Office,121.5E,25.0N" gives q=25.0,121.5(Office)&z=16; an empty title
   					// leaves out the parentheses.
   					if(split_url.length>=3){
						String mapTitle;
						if(split_url[0].startsWith("/")){
							mapTitle=split_url[0].substring(1);
						}
						else{
							mapTitle=split_url[0];
						}

						Uri uri=Uri.parse("geo:0,0?q="+split_url[2].replaceAll("[a-zA-Z]", "")+","+split_url[1].replaceAll("[a-zA-Z]", "")+(mapTitle.equals("")?"":"("+mapTitle+")")+"&z=16");
						Log.d("url",uri.toString());
						Intent it=new Intent(Intent.ACTION_VIEW,uri);
	    				mMainActivity.startActivity(it);
   					}
    				break;
    			case 6:
    				//mapaddress.
    				split_url=mat.group(2).split(",");
    				if(split_url.length>=2){
						String mapTitle;
						if(split_url[0].startsWith("/")){
							mapTitle=split_url[0].substring(1);
						}
						else{
							mapTitle=split_url[0];
						}

						// Fields are title and address; the address is put into the query
						// unchanged, with the title in parentheses and zoom level 16.
						Uri uri=Uri.parse("geo:0,0?q="+split_url[1]+"+("+mapTitle+")&z=16");
						Log.d("url",uri.toString());
						Intent it=new Intent(Intent.ACTION_VIEW,uri);
	    				mMainActivity.startActivity(it);
    				}
    				break;
    			case 7:
    				//bgaudio.
    			case 8:
    				break;
    			case 9:
    				break;
    			case 10:
    				break;
    			case 11:
    				break;
    			case 12:
    				// The first call reads group 3, which has no leading slash, so field 0 is used
    				// as the asset path as it is. Fields 0 and 2 must exist.
    				split_url=mat.group(3).split(",");
    				// The first call plays the path in field 0 on a loop and remembers the tag in
    				// field 2. Later calls compare their tag with the one remembered.
    				if (bgTagDetect == null||bgTagDetect == ""){
    					bgPath=split_url[0];
    					bgTagDetect=split_url[2];
        				Log.i("music","bgPath:"+bgPath);
				        try {
				        	music.reset();
				        	AssetFileDescriptor fileDescriptor = assetManager.openFd(bgPath);
				        	music.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				        	fileDescriptor.close();
				        	music.prepare();
				        	music.setLooping(true);
							music.start();
	
				        } catch (IOException e) {
				            e.printStackTrace();
				        }
    				}
    				else {
    					// Later calls read group 2 only up to the first "&", so field 0 still
    					// starts with a slash, which is removed before the path comparison.
    					String newparams[]=mat.group(2).split("&")[0].split(",");
    					Log.i("music","newparams:"+newparams[2]+"#bgTagDetect:"+bgTagDetect);
    					if (bgTagDetect.equals(newparams[2])){
    						String newpath=newparams[0].substring(1, newparams[0].length());
    						// With the same tag and path, the background track is paused. With the
    						// same tag but another path, reset stops the current track and no new
    						// one starts.
    						if (bgPath.equals(newpath)){
    							music.pause();
    							Log.i("music"," pause "+newparams[0]);
    						}
    						else{
    				        	music.reset();
    							Log.i("music"," resume "+newparams[0]);
    						}
    					}
    					else {
    						// A different tag only replaces the remembered tag; the track keeps
    						// playing and bgPath is unchanged.
    						bgTagDetect=newparams[2];
	        				Log.i("music","bgPath:"+bgPath);
    					}

    				}
    				break;
    			case 13:	
    				// The player is released and replaced only when it is playing; a paused track
    				// is left in place.
    				if(music.isPlaying()){
    					music.stop();
    					music.release();
    					// a released player cannot be reused
    					music = new MediaPlayer();
    				}
    				// Clearing the tag means the next background-audio call takes the first-call
    				// branch and starts a new track.
    				bgTag="";
    				bgTagDetect="";
    				bgPath="";
    				bgDelay="";
    				break;
    			case 14:
    				// The whole decoded action URL is passed on, not just its parameters.
    				mMainActivity.sendMail(url);
    				break;
    			case 15:
    				
    				Intent intent =  new Intent();
    				intent.setClass(mMainActivity, CaptureActivity.class);
    				// Request code 9527 tags the scanner result when it returns to the activity.
    				mMainActivity.startActivityForResult(intent, 9527);
    				break;
    			case 16:
    				final String this_url1 = mMainActivity.mCurrentWebView.getUrl();
    				// The key used is the current URL from its last slash onward, for example
    				// "/p3.html", matching the form of entries in the activity's url_list.
    				String path = this_url1.substring(this_url1.lastIndexOf("/"),this_url1.length());
    				// Index 0 (first page) and -1 (page not listed) both fail this check, so
    				// nothing happens there.
    				if (mMainActivity.url_list.indexOf(path)>=1){
            			mMainActivity.navigateToUrl("file:///android_asset"+mMainActivity.url_list.get(mMainActivity.url_list.indexOf(path)-1));
    				}
    				break;
    			case 17:
    				final String this_url = mMainActivity.mCurrentWebView.getUrl();
    				String this_path = this_url.substring(this_url.lastIndexOf("/"),this_url.length());
    				Log.d("url",this_path);
    				// For the last entry, the index equals size-1 and the check fails. A page not
    				// in the list gives -1, which passes, so the app opens entry 0.
    				if (mMainActivity.url_list.indexOf(this_path)<=mMainActivity.url_list.size()-2){
    					Log.d("url","index:"+mMainActivity.url_list.indexOf(this_path)+" size:"+mMainActivity.url_list.size());
            			mMainActivity.navigateToUrl("file:///android_asset"+mMainActivity.url_list.get(mMainActivity.url_list.indexOf(this_path)+1));
    				}
    				break;
    			case 18:
    				// Each tap flips the jump bar between shown and gone.
    				if(mMainActivity.jumpBar.getVisibility() == View.VISIBLE) {
    					mMainActivity.jumpBar.setVisibility(View.GONE);
    				}
    				else {
    					mMainActivity.jumpBar.setVisibility(View.VISIBLE);
    				}
    				
    				break;
    			case 19:
    				mMainActivity.addBookmark();
    				break;
    			case 20:
    				mMainActivity.bookmark();
    				break;
    			case 21:
    				mMainActivity.share();
    				break;
    			case 22:
    				mMainActivity.search();
    				break;
    			// Any other index is treated as handled, so the WebView does not load the URL.
    			default:    				
    				return true;   				
    			}   			  			
    			// Every action that breaks out of the switch is reported as handled, including
    			// cases that do nothing.
    			return true;
    		}
    		else {
    			Log.d("url","false");
    			return false;
    		} 		
    }
    
    private boolean isExternalApplicationUrl(final String url) {

    	String _url = url.toLowerCase();

    	return  _url.startsWith("http://") ||

    			_url.startsWith("https://");

    }
    
    public static Intent newEmailIntent(Context context, String address, String subject, 

    		String body,String cc) {
    		Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
    		intent.putExtra(Intent.EXTRA_TEXT, body);
    		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    		intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc });
    		// The message/rfc822 type limits the chooser to apps that handle mail. The cc address
    		// is wrapped in an array, as EXTRA_CC takes.
    		intent.setType("message/rfc822");
    		return intent;
    		}

}
