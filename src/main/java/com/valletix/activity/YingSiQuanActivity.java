/*
 * Offers three options, each a row with a mark image, and stores the tapped one through
 * Tag.setHuatiyingsi before closing. On opening it reads Tag.getHuatiyingsi and shows only the
 * matching row's mark, so the last choice appears selected. setBuJu is the one place that keeps a
 * single mark visible among iv1 to iv3.
 */
package com.valletix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.valletix.R;
import com.valletix.util.Tag;

public class YingSiQuanActivity extends Activity {
	private ImageView iv1 = null;
	private ImageView iv2 = null;
	private ImageView iv3 = null;
	private LinearLayout layout1 = null;
	private LinearLayout layout2 = null;
	private LinearLayout layout3 = null;
	private Button bt1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ying_si_quan);
		bt1 = (Button) findViewById(R.id.ysq_bt1);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv1 = (ImageView) findViewById(R.id.iv_1);
		iv2 = (ImageView) findViewById(R.id.iv_2);
		iv3 = (ImageView) findViewById(R.id.iv_3);
		layout1 = (LinearLayout) findViewById(R.id.ysq_1);

		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// The mark is updated first, then the row number 1 is stored and the screen
					// closes; the rows for 2 and 3 follow the same order.
					setBuJu(iv1);
					Tag.setHuatiyingsi(1);
					finish();
			}
		});
		layout2 = (LinearLayout) findViewById(R.id.ysq_2);

		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					setBuJu(iv2);
					Tag.setHuatiyingsi(2);
					finish();
			}
		});
		layout3 = (LinearLayout) findViewById(R.id.ysq_3);

		layout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					setBuJu(iv3);
					Tag.setHuatiyingsi(3);
					finish();
			}
		});
		// For a stored value outside 1 to 3 the switch does nothing, so iv1 stays visible from
		// this line and iv2 and iv3 keep their layout visibility.
		iv1.setVisibility(View.VISIBLE);
		switch (Tag.getHuatiyingsi()) {
		case 1:
			setBuJu(iv1);
			break;
		case 2:
			setBuJu(iv2);
			break;
		case 3:
			setBuJu(iv3);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ying_si_quan, menu);
		return true;
	}

	/**
	 * Hides all three marks and then shows the one passed in, e.g. setBuJu(iv2) leaves only iv2
	 * visible; iv must be one of the three fields, which onCreate assigns before any call.
	 */
	public void setBuJu(ImageView iv) {
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
		iv.setVisibility(View.VISIBLE);

	}

}
