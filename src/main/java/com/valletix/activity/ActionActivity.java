/*
 * Shows a screen whose content comes entirely from its layout. The one button finishes the
 * activity, which returns to whatever screen lies beneath it.
 */
package com.valletix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.example.valletix.R;

/**
 * 推送通知（类型不是话题、消息）打开的页面，内容都在布局里，按钮关闭。
 */
public class ActionActivity extends Activity {
	private Button btn_action_1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action);
		btn_action_1 = (Button) findViewById(R.id.btn_action_1);
		btn_action_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
