/*
 * Drives a screen with two web views from WebView callbacks. Links with http and https are sent
 * into the activity's second web view, while tel and mailto links become dialer and mail intents.
 * When a page finishes, its URL decides which title bar controls show. For a few marked pages it
 * also decides which bottom bar image is selected and whether the second view is rebuilt and
 * hidden. A loading dialog is shown before a redirected load and is dismissed through the handler
 * 300 ms after a page finishes. The activity's clearWeb2History flag is set during link handling
 * and read back in onPageFinished, so the order of those two callbacks matters.
 */
package com.melmevel.app.mocool.components;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CustomWebViewClient extends WebViewClient{
	private MainActivity mMainActivity;
	public WebView bottomViewBar;
	ProgressDialog dialog;
	public SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	HashMap<String, Integer> soundPoolMap = new HashMap<String, Integer>();
	public ArrayList<String> key = new ArrayList<String>();
	public HashMap<String,MediaPlayer> mediaPool = new HashMap<String,MediaPlayer>();
	public ArrayList<MediaPlayer> multiList = new ArrayList<MediaPlayer>();
	public MediaPlayer music = new MediaPlayer();
	private String bgTag,bgPath,soundPath,bgDelay,bgTagDetect;
	public CustomWebViewClient(MainActivity mainActivity){
		mMainActivity = mainActivity;
		// The bottom bar web view is looked up once here, so the activity's layout must already be
		// set before this client is built.
		bottomViewBar = mMainActivity.findViewById(R.id.bottomViewBar);
		// The activity's progressDialog may still be null at this point; shouldOverrideUrlLoading
		// creates a dialog, and the handler reads the field again while dialog is null.
		dialog = mMainActivity.progressDialog;
	}
	
	public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url); 
        mMainActivity.onPageFinished(url);
        // The new page is now the current entry, so clearing leaves no page of the earlier visit.
        if (mMainActivity.clearWeb2History) {
        	mMainActivity.clearWeb2History = false;
        	view.clearHistory();
        }
        Log.d("final url",url);
        
        // Each marked page selects a different image in the bottom bar through the page's initImg
        // script; for example, a URL containing p12110 selects img5. The title then shows, the
        // four action buttons hide and the first view comes back to the front. The checks run in
        // order, so a URL holding two markers takes the first matching branch.
        if (url.indexOf("p10729")!=-1) {
        	bottomViewBar.loadUrl("javascript:initImg($('#img1').get(0));");
        	
        	mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
            mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
            mMainActivity.mCurrentWebView.setVisibility(View.VISIBLE);
            // newWeb2 runs before the hide steps, so they act on whatever view and layout the
            // mCurrentWebView2 fields hold after that call.
            mMainActivity.newWeb2();
            mMainActivity.mCurrentWebView2.setVisibility(View.GONE);
            mMainActivity.mCurrentWebView2Layout.setVisibility(View.GONE);
            
        } else if (url.indexOf("p10730")!=-1) {
        	bottomViewBar.loadUrl("javascript:initImg($('#img3').get(0));");
        	
        	mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
            mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
            mMainActivity.mCurrentWebView.setVisibility(View.VISIBLE);
            mMainActivity.newWeb2();
            mMainActivity.mCurrentWebView2.setVisibility(View.GONE);
            mMainActivity.mCurrentWebView2Layout.setVisibility(View.GONE);
            
        } else if (url.indexOf("p12110")!=-1) {
        	bottomViewBar.loadUrl("javascript:initImg($('#img5').get(0));");
        	
        	mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
            mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
            mMainActivity.mCurrentWebView.setVisibility(View.VISIBLE);
            mMainActivity.newWeb2();
            mMainActivity.mCurrentWebView2.setVisibility(View.GONE);
            mMainActivity.mCurrentWebView2Layout.setVisibility(View.GONE);
            
        } else if (url.indexOf("p12315")!=-1) {
        	bottomViewBar.loadUrl("javascript:initImg($('#img4').get(0));");
        	
        	mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
            mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
            mMainActivity.mCurrentWebView.setVisibility(View.VISIBLE);
            mMainActivity.newWeb2();
            mMainActivity.mCurrentWebView2.setVisibility(View.GONE);
            mMainActivity.mCurrentWebView2Layout.setVisibility(View.GONE);
            
        } else if (url.indexOf("android_asset")!=-1) {
        	
        	// Local asset pages get the same title and button state as the marked pages, but they
        	// neither touch the bottom bar nor swap views.
        	mMainActivity.mCurrentWebView.getSettings().setSupportZoom(false);
            mMainActivity.findViewById(R.id.title).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addIButton).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.GONE);
        } else {
        	
        	// Any other URL shows the four action buttons and hides the title; setViewLayerType on
        	// the first view is skipped when the URL contains cinappaction.
        	if (url.indexOf("cinappaction")==-1) {
        		mMainActivity.mCurrentWebView.setViewLayerType();
        	}
        	
            mMainActivity.findViewById(R.id.title).setVisibility(View.GONE);
            mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.addIButton).setVisibility(View.VISIBLE);
            mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.VISIBLE);
        	
        }

        // Dismiss the loading dialog shortly after the page has finished
        final Timer timer = new Timer();
        // The task runs on the timer's own thread, so it only posts message 1 and leaves the
        // dialog to the handler; cancel ends that thread after the single run.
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
	 * Created without a Looper argument, this Handler delivers on the looper of the thread that
	 * builds the client, and the dialog is dismissed there.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("handler","msg.what:"+msg.what);
            if(msg.what == 1){
            	if(dialog==null){
                  	dialog = mMainActivity.progressDialog;
                  }
            	
            	// Dismissing only a showing dialog lets several finished pages, each sending
            	// message 1, pass without error.
            	if(dialog.isShowing()){
                    dialog.dismiss();
                }
                    
            }
        }
    };
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Log.d("CustomWebViewClient", "IN");
		
		// Every branch ends by returning true, so the clicked view never loads the URL itself.
		// Schemes other than tel, mailto, http and https are dropped unless the hit test reports
		// an email link.
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			// A device with no dialer raises ActivityNotFoundException, which is printed and
			// otherwise ignored.
			try {
				mMainActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
	    } else if (url.startsWith("mailto:")) {
	        // MailTo splits the address, subject, body and cc out of the mailto URL for the send
	        // intent.
	        MailTo mt = MailTo.parse(url);
	        Intent i =  newEmailIntent(mMainActivity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
	        mMainActivity.startActivity(i);
	    } else {
	        Log.i("url", "shouldOverrideUrlLoading in "+url);
	        if(isExternalApplicationUrl(url)){
	        	// Only a web page loads, so only it shows the dialog. The timer message from
	        	// onPageFinished dismisses it.
	        	if(dialog==null){
	        		dialog = ProgressDialog.show(mMainActivity, "", "Loading...", true);
	        	}else{
	        		dialog.show();
	        	}
	        	// The load goes to the second view whichever view was clicked, so a link in the
	        	// first view opens over it.
	        	mMainActivity.mCurrentWebView2.loadUrl(url);
            	// History is cleared only when the second view is hidden, once the new page has
            	// finished, so reopening it drops entries from its earlier visit, while links
            	// followed inside it keep their back stack.
            	if(mMainActivity.mCurrentWebView2.getVisibility() == View.GONE){
            		Log.d("Clear","clearHistory");
            		 mMainActivity.clearWeb2History = true;
            	}
            	
                mMainActivity.mCurrentWebView2.setVisibility(View.VISIBLE);
                mMainActivity.mCurrentWebView2Layout.setVisibility(View.VISIBLE);
                // The first view hides and the action buttons show, matching the state that the
                // last else branch of onPageFinished sets for such pages.
                mMainActivity.mCurrentWebView.setVisibility(View.GONE);
                mMainActivity.findViewById(R.id.title).setVisibility(View.GONE);
                mMainActivity.findViewById(R.id.previousIButton).setVisibility(View.VISIBLE);
                mMainActivity.findViewById(R.id.shareIButton).setVisibility(View.VISIBLE);
                mMainActivity.findViewById(R.id.addIButton).setVisibility(View.VISIBLE);
                mMainActivity.findViewById(R.id.addListIButton).setVisibility(View.VISIBLE);
	        }else if(view.getHitTestResult()!=null && view.getHitTestResult().getType() == HitTestResult.EMAIL_TYPE){
	        	mMainActivity.onMailTo(url);
	        }
	    }
		
	    return true;
	}
	
	private boolean isExternalApplicationUrl(String url) {
        String s = url.toLowerCase();
        return s.startsWith("http://") || s.startsWith("https://");
    }
	
	/**
	 * EXTRA_EMAIL and EXTRA_CC take String arrays, so the single address strings are wrapped. The
	 * caller starts the intent; this only builds it.
	 */
	public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {  
        Intent intent = new Intent(Intent.ACTION_SEND);   
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);  
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);  
        // A null cc puts a null extra rather than a one-element array holding null.
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});   
        // The message/rfc822 type limits the chooser to apps that accept email messages.
        intent.setType("message/rfc822");  
        return intent;  
    }  
}
