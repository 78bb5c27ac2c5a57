/*
 * Lets the user send one bundled asset as an email attachment. onCreate reads the asset name from
 * the launching intent's res_id extra. On send, the recipient is checked with isEmail, the asset
 * is copied to a fixed file under external storage, and an ACTION_SEND intent carrying recipient,
 * CC, subject, body and that file goes to a chooser. When the chooser returns, onActivityResult
 * simulates a Back key release so the activity finishes.
 */
package com.melmevel.app.mocool.mocool9527;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMailActivity extends Activity {
	
	private EditText mEditText01;//收件人讯息
	private EditText mEditText02;//副本人讯息
	private EditText mEditText03;//主旨
	private EditText mEditText04;//内容编辑框
	
	private Button mButton01;
	private String[] strEmailReciver;
	private String[] strEmailCc;
	private String strEmailSubject;
	private String strEmailBody;
	private String sdcard = Environment.getExternalStorageDirectory().toString();
	private String res_id;
	static final int CHOOSER_REQUEST_CODE = 102030;
	
	private void showToast(String strEmail){
		Toast.makeText(this, 
				strEmail+" invalid!",//弹出的讯息的文字内容
				Toast.LENGTH_SHORT)//Toast显示时间的长短
		.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		
		// getExtras() must be non-null here, so the activity must be started with a res_id extra
		// naming a file in the app's assets.
		res_id	= getIntent().getExtras().getString("res_id");
		
		mButton01 	= findViewById(R.id.myButton1);
		mEditText01 = findViewById(R.id.myEditText1);
		mEditText02 = findViewById(R.id.myEditText2);
		mEditText03 = findViewById(R.id.myEditText3);
		mEditText04	= findViewById(R.id.myEditText4);
	
		mButton01.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//建立传送的目的地的阵列，直接将收件者的讯息放到阵列中
				strEmailReciver = new String[]{mEditText01.getText().toString()};
				strEmailCc		= new String[]{mEditText02.getText().toString()};
				strEmailSubject	= mEditText03.getText().toString();
				strEmailBody	= mEditText04.getText().toString();
				
				//判断收件人E-Mail格式是否正确
				for (int i = 0; i < strEmailReciver.length; i++)
				{
					if(!isEmail(strEmailReciver[i]))
					{
						showToast(strEmailReciver[i]);//当E-Mail的格式不正确时，会以Toast的方来提示使用者。
						return;//结束这个方法
					}
				}
				
				Intent mEmailIntent = new Intent(Intent.ACTION_SEND);    
				
				//设定信件的格式
				mEmailIntent.setType("image/png");
				
				//指定寄送讯息的邮址
				mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
				mEmailIntent.putExtra(android.content.Intent.EXTRA_CC, strEmailCc);
				//设定邮件的主旨
				mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
				//邮件的内容
				mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);
				
				// A failed copy is only logged; the intent still points at upload.png, which may
				// then be absent or left over from an earlier send.
				try {
					save2sd(res_id);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				//附加档以数据流的形式传输
				mEmailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + sdcard + "/melmevel/upload.png"));
				Log.d("MoCool",""+ Uri.parse(sdcard + "/melmevel/upload.png"));
				
				//开启选择寄送软件的视窗
				startActivityForResult(Intent.createChooser(mEmailIntent, getResources().getString(R.string.str_message)),CHOOSER_REQUEST_CODE);
				
			}
		});
	}
	
	/**
	 * Copies the asset named file_id to melmevel/upload.png under external storage in 8 KB chunks,
	 * creating the directory if needed and overwriting any earlier copy; both streams are closed
	 * in finally even when a read or write throws.
	 */
	private  void save2sd(String file_id) throws IOException{
		File destDir = new File(sdcard+"/melmevel");
		Log.d("MoCool",""+ destDir.getAbsolutePath());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		InputStream in = getAssets().open(file_id);
		OutputStream out = new FileOutputStream(new File(destDir, "upload.png"));
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	public static boolean isEmail(String strEmail)
	{   
		
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		Log.d("MoCool",strEmail+" match ? "+ m.matches());
		return m.matches();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("email","requestCode:"+requestCode);

		if(requestCode==CHOOSER_REQUEST_CODE)
		{
			
			Log.i("email","keyback");
			// Going through onKeyUp with Back makes the chooser's return finish this activity the
			// same way a real Back press does.
			KeyEvent k = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK);
			onKeyUp(KeyEvent.KEYCODE_BACK, k);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				ret = super.onKeyUp(keyCode, event);
				break;
			default:
				ret = super.onKeyUp(keyCode, event);
				break;
		}
		return ret;
	}
	
}
