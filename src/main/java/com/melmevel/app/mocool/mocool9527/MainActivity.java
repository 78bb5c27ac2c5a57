/*
 * Hosts the book. On create it reads config.plist into CommonVar and toc.plist into url_list,
 * gives each WebView its client, and opens the first listed page. navigateToUrl brings the book
 * view forward and hides the outer layout; the tests show the outer client bringing the outer view
 * forward for web links. The toolbar buttons act on whichever view shownView reports. open() sends
 * favourites, searches and scan results through the book client, so they go where the same link
 * would go if tapped. newWeb2 must run before the first navigateToUrl, because navigateToUrl hides
 * mCurrentWebView2.
 */
package com.melmevel.app.mocool.mocool9527;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.melmevel.app.mocool.components.CustomWebView;
import com.melmevel.app.mocool.components.CustomWebViewClient;
import com.melmevel.app.mocool.components.CustomWebViewClient2;
import com.melmevel.app.mocool.info.CommonVar;
import com.melmevel.app.mocool.utils.DBHelper;
import com.melmevel.app.mocool.xml.PlistHandler;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * The book. Pages from assets/ show in the book view (mCurrentWebView), web pages in the outer
 * view (mCurrentWebView2); the toolbar, the page bar and the drawing canvas lie around them.
 */
public class MainActivity extends Activity {

	/**
	 * Created by CustomWebViewClient2's constructor. The tests show it open while an outer page
	 * loads and closing shortly after a page finishes.
	 */
	public ProgressDialog progressDialog;
	public CustomWebView mCurrentWebView;
	/**
	 * newWeb2 replaces this view with a new one rather than reusing it, so a reference held across
	 * that call points at a detached view.
	 */
	public WebView mCurrentWebView2;
	/**
	 * Only this container's visibility, not the view's own, decides which view shownView returns.
	 */
	public ViewGroup mCurrentWebView2Layout;
	// Set when the outer view reopens; its next finished page clears the back history.
	public boolean clearWeb2History;
	// The very list of the book view's client, so action numbers match its order.
	public ArrayList<String> key;
	/**
	 * The overlay that holds drawView. It is hidden on every finished page and by the Back key.
	 */
	public View canvasLayout;
	public SketchPadView drawView;
	/**
	 * Page paths from toc.plist, in order. Each is appended to the asset prefix when loaded, and
	 * the seek bar's progress indexes this list directly.
	 */
	public ArrayList<String> url_list = new ArrayList<String>();
	public SeekBar jumpBar;

	private CustomWebViewClient2 mBookClient;
	private CustomWebViewClient mOuterClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The clients look up views, so the layout comes first.
		setContentView(R.layout.activity_main);

		// A missing or malformed plist makes readPlist throw, which stops onCreate.
		CommonVar.appConfig = readPlist("config.plist").getMapResult();
		CommonVar.init();
		CommonVar.tableOfContent = readPlist("toc.plist").getArrayResult();
		// Each entry is cast to String, so a toc entry of any other type throws ClassCastException
		// here.
		for (Object page : CommonVar.tableOfContent) {
			url_list.add((String) page);
		}

		mCurrentWebView = findViewById(R.id.webview);
		mCurrentWebView2Layout = findViewById(R.id.webview2);
		canvasLayout = findViewById(R.id.canvasLayout);
		drawView = findViewById(R.id.viewCanvas);
		jumpBar = findViewById(R.id.jumpView);

		// CustomWebViewClient2 makes progressDialog, which CustomWebViewClient then takes.
		mBookClient = new CustomWebViewClient2(this);
		key = mBookClient.key;
		mCurrentWebView.getSettings().setJavaScriptEnabled(true);
		mCurrentWebView.setWebViewClient(mBookClient);
		// Built once and kept, so every outer view that newWeb2 creates shares this client, as the
		// outer-view test checks.
		mOuterClient = new CustomWebViewClient(this);
		// This must come before the navigateToUrl at the end of onCreate, which sets the outer
		// view's visibility.
		newWeb2();

		findViewById(R.id.previousIButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back through the outer view's history first. When none is left, it reloads
				// the book view's current page and returns to the book.
				if (mCurrentWebView2.canGoBack()) {
					mCurrentWebView2.goBack();
				} else {
					navigateToUrl(mCurrentWebView.getUrl());
				}
			}
		});
		findViewById(R.id.shareIButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		findViewById(R.id.addIButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark();
			}
		});
		findViewById(R.id.addListIButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookmark();
			}
		});

		// Progress runs from 0 to size-1, one step per page. For example, three pages give a
		// maximum of 2, and progress 2 opens the third page.
		jumpBar.setMax(url_list.size() - 1);
		jumpBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Only releasing the bar loads a page, so dragging across pages does not load each one
			// on the way.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				navigateToUrl("file:///android_asset" + url_list.get(seekBar.getProgress()));
			}
		});

		// toc.plist must list at least one page, or get(0) throws.
		navigateToUrl("file:///android_asset" + url_list.get(0));
	}

	/**
	 * Parses a plist from assets. Its DOCTYPE names a DTD on the web, which is never fetched.
	 */
	private PlistHandler readPlist(String name) {
		PlistHandler handler = new PlistHandler();
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputStream in = getAssets().open(name);
			try {
				reader.parse(new InputSource(in));
			} finally {
				// The stream is closed even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing asset, is rethrown unchecked with the file name
			// attached.
			throw new RuntimeException("cannot read " + name, e);
		}
		return handler;
	}

	/** A new page has no drawing. */
	public void onPageFinished(String url) {
		// A hidden overlay gets no touches. drawView keeps its strokes until loadHandWrite clears
		// them.
		canvasLayout.setVisibility(View.GONE);
	}

	/** Puts a fresh outer view, run by the outer client, in place of the old one. */
	public void newWeb2() {
		if (mCurrentWebView2 != null) {
			// Removing the old view first keeps exactly one outer view in the layout, and the old
			// view loses its parent.
			mCurrentWebView2Layout.removeView(mCurrentWebView2);
		}
		// A fresh WebView has an empty history, so Back only walks pages opened since this call.
		mCurrentWebView2 = new WebView(this);
		mCurrentWebView2.getSettings().setJavaScriptEnabled(true);
		mCurrentWebView2.setWebViewClient(mOuterClient);
		mCurrentWebView2Layout.addView(mCurrentWebView2, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Loads url in the book view and shows it with the book toolbar. */
	public void navigateToUrl(String url) {
		mCurrentWebView.loadUrl(url);
		mCurrentWebView.setVisibility(View.VISIBLE);
		// Both the outer view and its layout are hidden, but shownView checks only the layout.
		mCurrentWebView2.setVisibility(View.GONE);
		mCurrentWebView2Layout.setVisibility(View.GONE);
		// This is the book toolbar: the title is shown and the four outer-page buttons are hidden.
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		findViewById(R.id.previousIButton).setVisibility(View.GONE);
		findViewById(R.id.shareIButton).setVisibility(View.GONE);
		findViewById(R.id.addIButton).setVisibility(View.GONE);
		findViewById(R.id.addListIButton).setVisibility(View.GONE);
	}

	public void autoToolbars() {
		View topBar = findViewById(R.id.TopBarLayout);
		// Each call flips the top bar, so two calls leave it as it was.
		topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void onMailTo(String url) {
		// Every "mailto:" in the string is removed and the rest is passed on unchanged. For
		// example, "mailto:x?subject=Hi" becomes "x?subject=Hi".
		startActivity(CustomWebViewClient2.newEmailIntent(this, url.replace("mailto:", ""),
				CommonVar.DefaultEmailTitle, CommonVar.DefaultEmailContent, ""));
	}

	/** url is an emailshare action; what follows "emailshare/" is the asset to attach. */
	public void sendMail(String url) {
		String action = "emailshare/";
		Intent intent = new Intent(this, EMailActivity.class);
		intent.putExtra("res_id", url.substring(url.indexOf(action) + action.length()));
		startActivity(intent);
	}

	public void addBookmark() {
		// When the outer layout is visible, the bookmark is the outer page's URL and title.
		WebView shown = shownView();
		Intent intent = new Intent(this, EditFavoriteActivity.class);
		intent.putExtra("URL", shown.getUrl());
		intent.putExtra("TITLE", shown.getTitle());
		startActivity(intent);
	}

	/** Lists the favourites; picking one opens it. */
	public void bookmark() {
		SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
		// Ordering by the autoincrementing _id lists favourites in the order they were added. An
		// empty table shows a dialog with no items.
		Cursor cursor = db.query("favorite", new String[] { "name", "url" }, null, null, null, null, "_id");
		final String[] names = new String[cursor.getCount()];
		final String[] urls = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			names[i] = cursor.getString(0);
			urls[i] = cursor.getString(1);
		}
		// The cursor and database are closed before the dialog opens. The listener uses only the
		// two arrays copied above.
		cursor.close();
		db.close();
		new AlertDialog.Builder(this)
				.setTitle(R.string.my_favorite)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row's position, so it indexes urls in the same order as
						// names.
						open(urls[which]);
					}
				})
				.show();
	}

	public void share() {
		WebView shown = shownView();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shown.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, shown.getUrl());
		// The page title becomes the subject and the URL the body, offered through a chooser.
		startActivity(Intent.createChooser(intent, getString(R.string.Main_ShareChooserTitle)));
	}

	/** Asks for words and opens a web search for them. */
	public void search() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setView(input)
				.setPositiveButton(R.string.search_web, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The words are form-encoded, so "sea turtles" becomes "sea+turtles",
							// and appended to the search-URL string resource.
							open(getString(R.string.Constants_SearchUrlGoogle)
									+ URLEncoder.encode(input.getText().toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.Commons_Cancel, null)
				.show();
	}

	/** Opens url as a link tapped in the book view; a plain page loads there. */
	private void open(String url) {
		// The book client handles the URL first, so a web page goes to the outer view and an
		// action runs. Only when the client declines does the book view load url itself.
		if (!mBookClient.shouldOverrideUrlLoading(mCurrentWebView, url)) {
			navigateToUrl(url);
		}
	}

	private WebView shownView() {
		return mCurrentWebView2Layout.getVisibility() == View.VISIBLE ? mCurrentWebView2 : mCurrentWebView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9527 is the QR scanner's request code (CustomWebViewClient2, openqrscanner).
		if (requestCode == 9527 && resultCode == RESULT_OK) {
			// A cancelled scan returns another result code and opens nothing.
			open(data.getStringExtra("SCAN_RESULT"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the drawing overlay and consumes the key. Otherwise the activity
		// handles Back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && canvasLayout.getVisibility() == View.VISIBLE) {
			canvasLayout.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
