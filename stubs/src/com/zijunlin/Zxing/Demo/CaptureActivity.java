package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the QR-code scanner screen of the ZXing demo library, which can't be had here
 * (scanning needs a camera, which is a device): a plain screen, built in code, that says so.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("扫描二维码需要摄像头");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        setContentView(text);
    }
}
