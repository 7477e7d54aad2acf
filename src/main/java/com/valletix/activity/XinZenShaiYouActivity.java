/*
 * An activity for finding and inviting friends, with a contacts row, a Weibo friend-list row, and
 * share rows for WeChat and QQ. Each onResume clears three static lists and refills them from the
 * phone contacts provider and then the SIM. It joins the numbers into the comma-terminated buffer
 * and calls TongXunLu, which posts them with the user id. The count of returned entries whose
 * is_friend is 0 is shown on the radiobtn2 badge. If no numbers were read, the settings row is
 * shown and the contacts row is disabled instead.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.Peoples;
import com.valletix.entity.PhoneItem;
import com.valletix.entity.PhoneNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class XinZenShaiYouActivity extends Activity {
    private RelativeLayout layout2 = null;
    private RelativeLayout layout3 = null;
    private RelativeLayout layout4 = null;
    private RelativeLayout layout5 = null;
    private RelativeLayout setting_rl = null;
    private RadioButton radiobtn2 = null;
    private ImageView tjsy_bt2 = null;
    private ImageView iv1 = null;
    private Button tjsy_bt1 = null;
    private TextView setting;
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Holds every loaded number followed by a comma, for example "a,b,". It is rebuilt in each
     * onResume and read only by TongXunLu, which drops the final comma.
     */
    StringBuffer buffer;
    private ProgressDialog progressDialog;
    private String TAG = "XinZenShaiYouActivity";
    /**
     * Counts the returned entries not yet friends. It is reset to 0 on each successful contact
     * response before counting.
     */
    int is_friend;

    /**
     * 查询的列：联系人显示名称、电话号码
     **/
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER};

    /**
     * 联系人名称
     **/
    private static ArrayList<String> mContactsName = new ArrayList<String>();

    /**
     * 联系人实体类
     **/
    private static ArrayList<Peoples> peoples = new ArrayList<Peoples>();


    /**
     * The static lists are shared by every instance of this activity. Both contact readers append
     * to them in the same order, so peoples, mContactsName and mContactsNumber stay index-aligned.
     */
    public static ArrayList<Peoples> getPeoples() {
        return peoples;
    }

    public static void setPeoples(ArrayList<Peoples> peoples) {
        XinZenShaiYouActivity.peoples = peoples;
    }

    /**
     * 联系人电话
     **/
    private static ArrayList<String> mContactsNumber = new ArrayList<String>();

    public static ArrayList<String> getmContactsName() {
        return mContactsName;
    }

    public static ArrayList<String> getmContactsNumber() {
        return mContactsNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xin_zen_shai_you);
        // Writes "tuichule" as "0" into the userInfo preferences on every create; commit writes
        // synchronously before the views are bound.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tuichule", "0");
        editor.commit();
        iv1 = (ImageView) findViewById(R.id.iv1);
        setting_rl = (RelativeLayout) findViewById(R.id.setting_rl);
        setting = (TextView) findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // jump to system's setting
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Request code 0 has no result handling here; the contacts are re-read by onResume
                // when the user comes back from settings.
                XinZenShaiYouActivity.this.startActivityForResult(intent, 0);
            }
        });
        //清空联系人列表
        peoples.clear();

        tjsy_bt1 = (Button) findViewById(R.id.tjsy_bt1);
        tjsy_bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tjsy_bt2 = (ImageView) findViewById(R.id.tjsy_bt2);
        tjsy_bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "sousuo" flag is committed synchronously, so it is already stored when
                // SearchActivity starts.
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sousuo", "2");
                editor.commit();
                Intent intent = new Intent(XinZenShaiYouActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        //通讯录
        layout2 = (RelativeLayout) findViewById(R.id.tjsy_layout2);
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(XinZenShaiYouActivity.this, TongXunLuActivity.class);
                XinZenShaiYouActivity.this.startActivity(intent2);
            }
        });
        //新浪微博
        layout3 = (RelativeLayout) findViewById(R.id.tjsy_layout3);
        layout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a Weibo friend request only when no dialog is showing, so repeated taps
                // don't send parallel requests. Dismissing the cancellable dialog with Back allows
                // a new request.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(XinZenShaiYouActivity.this);
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("正在获取好友信息，稍等");
                    progressDialog.show();
                    showShareSina();
                }
            }
        });
        //微信好友
        layout4 = (RelativeLayout) findViewById(R.id.tjsy_layout4);
        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareWechat();
            }
        });

        //QQ
        layout5 = (RelativeLayout) findViewById(R.id.tjsy_layout5);
        layout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareQQ();
            }
        });

    }

    @Override
    protected void onRestart() {

        // radiobtn2 was bound by the first onResume, which always precedes a restart. The onResume
        // that follows hides the badge again and TongXunLu may show it.
        radiobtn2.setVisibility(View.GONE);
        super.onRestart();
    }


    //通讯录接口访问
    public void TongXunLu() {

        Map<String, String> params = new HashMap<>();
        // An empty buffer means neither the phone nor the SIM gave a non-empty number. The code
        // then shows the settings row and disables the contacts row.
        if (!(buffer.length() == 0)) {
            setting_rl.setVisibility(View.GONE);
            layout2.setClickable(true);
            // Removes the trailing comma: "a,b," has length 4, and substring(0, 3) gives "a,b".
            params.put("phones", buffer.toString().substring(0, buffer.length() - 1));
            SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            // Reads the user id from "nick_id", sending an empty string when it is not stored.
            params.put("user_id", "" + preferences.getString("nick_id", ""));
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams(params);
            client.post(getApplication(), Api.POSTCONTACT_URL, requestParams, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, responseString);

                    SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Caches the raw response text under "tongxunlujiekou" before it is parsed.
                    editor.putString("tongxunlujiekou", responseString);
                    editor.commit();
                    Gson g = new Gson();
                    PhoneNum phoneNum = g.fromJson(responseString, PhoneNum.class);
                    List<PhoneItem> phoneItems = phoneNum.getData();
                    is_friend = 0;
                    //让红色标志显示
                    radiobtn2.setVisibility(View.VISIBLE);
                    //集合判空防止数据为空时的崩溃
                    phoneItems = (phoneItems != null) ? phoneItems : new ArrayList<PhoneItem>();
                    //循环集合，统计尚未成为好友的人数
                    for (int i = 0; i < phoneItems.size(); i++) {
                        // For example, three items with is_friend 0, 1, 0 leave is_friend at 2, so
                        // the badge shows "2". With no items or none at 0, the badge is hidden.
                        if (phoneItems.get(i).getIs_friend() == 0) {
                            is_friend++;
                        }
                    }
                    //如果没有要添加的人数，红色标志不显示，如果有则显示
                    if (is_friend == 0) {
                        radiobtn2.setVisibility(View.GONE);
                    } else {

                        radiobtn2.setText(is_friend + "");
                    }
                }

                // Failures are ignored, so the badge stays hidden as onResume left it and no
                // message is shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        } else {
            setting_rl.setVisibility(View.VISIBLE);
            layout2.setClickable(false);
        }

    }

    // 得到手机通讯录联系人信息
    public void getPhoneContacts() {
        ContentResolver resolver = this.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                Log.i("phone", phoneNumber + "");
                // 当手机号码为空或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Peoples p = new Peoples();
                p.setName(contactName);
                p.setNumber(phoneNumber);
                peoples.add(p);
                // 得到联系人名称
                mContactsName.add(contactName);
                // 得到联系人的号码
                mContactsNumber.add(phoneNumber);
            }
            phoneCursor.close();
        }
    }

    // 得到手机SIM卡联系人人信息
    public void getSIMContacts() {
        try {
            ContentResolver resolver = getApplicationContext().getContentResolver();
            // Reads SIM contacts with the same projection and indexes. Any exception is printed
            // and swallowed, and the phone entries already added are kept. A number stored on both
            // the phone and the SIM appears twice in the lists and the buffer.
            Uri uri = Uri.parse("content://icc/adn");
            Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // 当手机号码为空 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    // 得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    Peoples p = new Peoples();
                    p.setName(contactName);
                    p.setNumber(phoneNumber);
                    peoples.add(p);
                    mContactsName.add(contactName);
                    mContactsNumber.add(phoneNumber);
                }

                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享到QQ
    @SuppressLint("SdCardPath")
    private void showShareQQ() {
        ShareSDK.initSDK(this);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle("晒扒");
        sp.setTitleUrl("http://www.app.example/"); // 标题的超链接
        sp.setText("没有素材，如何晒出趣，加入晒扒共享万千瞬间，总能找到你需要的难忘瞬间");
        sp.setImageUrl("http://203.0.113.10/site/Public/default/icon_80.png");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(sp);
    }

    private void showShareSina() {
        ShareSDK.initSDK(this);
        // A new platform object and listener are created on every tap; the friend list arrives in
        // onComplete.
        final SinaWeibo weibo = new SinaWeibo(getApplicationContext()); //创建平台对象
        weibo.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                // Closes the dialog on error so the row can be tapped again.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                //解析Res里面对象，action 2 为获取好友列表
                if (action == 2) {

                    // Joins the "id" of each user map with a leading comma, then strips it. For
                    // example, ids 11 and 22 give ",11,22", which becomes "11,22". An empty list
                    // gives "".
                    ArrayList arrayList = (ArrayList) res.get("users");
                    String str = "";
                    for (HashMap<String, Object> objectHashMap : (ArrayList<HashMap<String, Object>>) arrayList) {
                        String id = String.valueOf(objectHashMap.get("id"));
                        str = str + "," + id;
                    }
                    // 去掉开头的逗号
                    if (str.length() > 0) {
                        str = str.substring(1, str.length());
                    }
                    System.out.println(str);
                    // The dialog is closed before SineWiBoActivity opens and receives the joined
                    // ids as the "str" extra.
                    progressDialog.cancel();
                    Intent intent = new Intent(XinZenShaiYouActivity.this, SineWiBoActivity.class);
                    intent.putExtra("str", str);
                    startActivity(intent);
                }

            }

            public void onCancel(Platform platform, int action) {
            }
        });
        //获取新浪微博好友列表
        weibo.listFriend(50, 0, null);
    }

    //	分享到微信
    private void showShareWechat() {
        ShareSDK.initSDK(this);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle("晒扒");
        sp.setUrl("http://www.app.example/");
        sp.setText("没有素材，如何晒出趣，加入晒扒共享万千瞬间，总能找到你需要的难忘瞬间");
        sp.setImageUrl("http://203.0.113.10/site/Public/default/icon_80.png");
        // Shares as a web page whose link is the value given to setUrl, with the title, text and
        // image alongside it.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
        weixin.setPlatformActionListener(new PlatformActionListener() {
            // The listener only logs the outcome; nothing in this screen changes on success, error
            // or cancel.
            public void onError(Platform platform, int action, Throwable t) {
                Log.i("ceshi", "onError" + t);
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Log.i("ceshi", "onComplete");
            }

            public void onCancel(Platform platform, int action) {
                Log.i("ceshi", "onCancel");
            }
        });
        weixin.share(sp); // 执行图文分享
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are cleared before reloading so entries don't pile up across resumes. Phone
        // rows are loaded before SIM rows.
        mContactsNumber.clear();
        mContactsName.clear();
        peoples.clear();
        getPhoneContacts();
        getSIMContacts();
        // radiobtn2 is bound here rather than in onCreate, and it starts hidden until TongXunLu
        // counts people who are not yet friends.
        radiobtn2 = (RadioButton) findViewById(R.id.radiobtn2);
        radiobtn2.setVisibility(View.GONE);
        buffer = new StringBuffer();
        for (int i = 0; i < mContactsNumber.size(); i++) {
            buffer = buffer.append(mContactsNumber.get(i) + ",");
        }
        //接口
        TongXunLu();
        // Closes a dialog left open from a Weibo request, for example when returning from
        // SineWiBoActivity.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ShareSDK, which the share and Weibo handlers start with initSDK.
        ShareSDK.stopSDK(this);

    }
}
