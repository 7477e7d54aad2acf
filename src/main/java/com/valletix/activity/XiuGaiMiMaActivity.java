/*
 * A password-change screen with fields for the old password, the new one and its confirmation. The
 * "set" text is enabled once the old password reaches 6 characters after trimming. A tap checks
 * that the new password has at least 6 characters and matches the confirmation, otherwise it shows
 * one toast. Then SetPassword posts the user id with MD5 hashes of the old and new passwords.
 * Status 1 stores the new password and opens GeRenZhongXingActivity; other handled statuses only
 * toast the server's info.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.SetMiMa;
import com.valletix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class XiuGaiMiMaActivity extends Activity {
    private EditText ed1 = null;
    private EditText ed2 = null;
    private EditText ed3 = null;
    private TextView set = null;
    private Button bt1 = null;
    /**
     * Assigned in SetPassword and read again by the response callback to write the new password.
     */
    SharedPreferences preferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiu_gai_mi_ma);
        ed1 = (EditText) findViewById(R.id.ed1);
        ed2 = (EditText) findViewById(R.id.ed2);
        ed3 = (EditText) findViewById(R.id.ed3);
        set = (TextView) findViewById(R.id.set);
        //点击"确定"，执行接口
        set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes only when the trimmed new password is longer than 5 characters, so at
                // least 6, and equals the trimmed confirmation. The old password's length is not
                // checked here.
                if (!(ed2.getText().toString().trim().length() > 5 && ed2.getText().toString().trim().equals(ed3.getText().toString().trim()))) {
                    // Shows one message by priority: missing old password, missing new password, a
                    // new password too short, then a mismatch. For example, a new password "abc12"
                    // (5 characters) shows the 6-character message.
                    if (ed1.getText().toString().trim().length() == 0) {
                        Toast.makeText(getApplication(), "请输入原始密码", Toast.LENGTH_SHORT).show();
                    } else if (ed2.getText().toString().trim().length() == 0) {
                        Toast.makeText(getApplication(), "请输入新密码", Toast.LENGTH_SHORT).show();
                    } else if (ed2.getText().toString().trim().length() < 6) {
                        Toast.makeText(getApplication(), "新密码至少6位！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplication(), "两次密码不一样！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //调用接口(原始密码、新密码)
                    SetPassword();
                }
            }
        });
        bt1 = (Button) findViewById(R.id.bt1);
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 原密码输入长度达到6位时才可点击"确定"
        ed1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Under 6 trimmed characters the text turns grey and stops taking clicks; at 6 or
                // more it turns red and can be clicked.
                if (ed1.getText().toString().trim().length() < 6) {
                    set.setTextColor(Color.parseColor("#969696"));
                    set.setClickable(false);


                } else {
                    set.setTextColor(Color.parseColor("#d8234a"));
                    set.setClickable(true);
                    set.setEnabled(true);

                }


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.xiu_gai_mi_ma, menu);
        return true;
    }


    //修改密码接口
    public void SetPassword() {
        Map<String, String> params = new HashMap<>();
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        params.put("user_id", "" + preferences.getString("nick_id", ""));
        // Both passwords are trimmed before hashing with StringUtil.md5, matching the trimmed
        // checks in the click handler.
        params.put("old_pwd", StringUtil.md5(ed1.getText().toString().trim()));
        params.put("new_pwd", StringUtil.md5(ed2.getText().toString().trim()));
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams(params);
        client.post(getApplication(), Api.EDITPWD_URL, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("XiuGaiMiMaActivity", responseString);
                Gson g = new Gson();
                SetMiMa miMa = g.fromJson(responseString, SetMiMa.class);
                // Only statuses 1, 0, -1 and -2 are handled; any other status shows nothing.
                switch (miMa.getStatus()) {
                    case 1:
                        SharedPreferences.Editor editor = preferences.edit();
                        // Stores the trimmed new password under "password" in userInfo before
                        // moving to GeRenZhongXingActivity and finishing this screen.
                        editor.putString("password", ed2.getText().toString().trim());
                        editor.commit();
                        Toast.makeText(getApplication(), miMa.getInfo(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(XiuGaiMiMaActivity.this, GeRenZhongXingActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 0:
                        Toast.makeText(getApplication(), miMa.getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(getApplication(), miMa.getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        Toast.makeText(getApplication(), miMa.getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
