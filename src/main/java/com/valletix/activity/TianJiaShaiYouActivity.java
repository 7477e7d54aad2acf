/*
 * Shows the screen for adding friends to a topic. The back button finishes it, and the
 * existing-friends row opens YiYouShaiYouActivity, passing along the "addfrid" and "talk_id"
 * string extras this activity was started with.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.valletix.R;

/**
 * 邀请晒友加入话题。"已有晒友" 把收到的 addfrid 和 talk_id 转给 YiYouShaiYouActivity。
 */
public class TianJiaShaiYouActivity extends Activity {
	private Button tjsy_bt1 = null;
	private RelativeLayout layout1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because Android throws if the
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_tian_jia_shai_you);

		tjsy_bt1 = (Button) findViewById(R.id.tjsy_bt1);
		tjsy_bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//已有晒友
		layout1 = (RelativeLayout) findViewById(R.id.tjsy_layout1);
		layout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TianJiaShaiYouActivity.this, YiYouShaiYouActivity.class);
				// Both values are read from this activity's own launch intent when the row is
				// tapped, and a missing extra is passed on as null.
				intent.putExtra("addfrid", getIntent().getStringExtra("addfrid"));
				intent.putExtra("talk_id", getIntent().getStringExtra("talk_id"));
				startActivity(intent);
			}
		});
	}
}
