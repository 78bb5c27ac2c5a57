/*
 * Saves a favorite entry. The title field is pre-filled from the TITLE extra. OK inserts the
 * edited title with the URL extra into the favorite table and returns RESULT_OK, while Cancel
 * returns RESULT_CANCELED without writing anything.
 */
package com.melmevel.app.mocool.mocool9527;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.melmevel.app.mocool.utils.DBHelper;

public class EditFavoriteActivity extends Activity {

	private EditText mTitleEditText;
	private Button mOkButton;
	private Button mCancelButton;
	private long mRowId =-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 启用左侧图标
		getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.edit_favorite_activity);
		
		// setContentView之后获取控件才有效,否则控件为null
		mTitleEditText = findViewById(R.id.EditFavoriteActivity_TitleValue);
		mOkButton = findViewById(R.id.EditFavoriteActivity_BtnOk);
		mCancelButton = findViewById(R.id.EditFavoriteActivity_BtnCancel);
	
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DBHelper mHelper=new DBHelper(EditFavoriteActivity.this);
				Bundle bundle = getIntent().getExtras();
				
				SQLiteDatabase mDB=mHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", mTitleEditText.getText().toString());
				values.put("url", bundle.getString("URL"));
				// insertOrThrow throws SQLException on failure, so in that case no result is set
				// and the activity does not finish.
				mDB.insertOrThrow("favorite", null, values);
				mDB.close();
				setResult(RESULT_OK);
				finish();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String titleString = bundle.getString("TITLE");
			// A missing or empty title leaves the field as the layout defined it.
			if (titleString != null && titleString.length() > 0) {
				mTitleEditText.setText(titleString);
			}
		}
	}

}
