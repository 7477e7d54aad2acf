/*
 * Runs a search screen with a suggestion list drawn from search history, and two search modes
 * chosen by the "sousuo" value in the "userInfo" preferences. Typed text is filtered through
 * SearchAutoAdapter. Pressing Enter or the search icon saves the trimmed query to a
 * comma-separated history in the SEARCH_HISTORY preferences and refreshes the adapter. It then
 * posts the query to Api.TALKLIST_URL through MeiLaiShaiJieKou when "sousuo" is "1", or to
 * Api.FINDUSER_URL through YongHuSS otherwise. A successful raw response is stored in "userInfo"
 * and the matching result activity is started, while an empty result shows the is_null panel. A
 * list footer button clears the history.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.adapter.SearchAutoAdapter;
import com.valletix.api.Api;
import com.valletix.entity.Login;
import com.valletix.entity.SCH;
import com.valletix.entity.SearchAutoData;
import com.valletix.util.ActivityRemov;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class SearchActivity extends Activity implements OnClickListener{
	public static final String SEARCH_HISTORY = "search_history";
	private ListView mAutoListView;
	private EditText mAutoEdit;
	private ImageView mSearchButton;
	private SearchAutoAdapter mSearchAutoAdapter;
	/**
	 * Static so that SetButton can reach the clear-history footer without an instance; it stays
	 * null until init assigns it.
	 */
	private static Button button;
	private TextView qx;
	private String sousuo="";
	private LinearLayout is_null;
	private TextView top_tv;
	private TextView bottm_tv;
	private ProgressDialog progressDialog;
	/**
	 * Limits the no-network toast to one showing per activity instance; nothing sets it back to
	 * true.
	 */
	private boolean nonet = true;

	
	/**
	 * Shows the clear-history footer again; it must not be called before init has run, because
	 * button is null until then.
	 */
	public static void SetButton(){
		button.setVisibility(View.VISIBLE);
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		// Registers this activity in the shared ActivityRemov map under key "4", replacing
		// whatever was stored under that key.
		ActivityRemov.getList().put("4", SearchActivity.this);
		init();
	}
	
	private void init(){
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// onClick relies on this value, cached once at creation, while the Enter-key path reads
		// the preference again each time.
		sousuo=sp.getString("sousuo", "");
		top_tv=(TextView) findViewById(R.id.top_tv);
		bottm_tv=(TextView) findViewById(R.id.bottm_tv);
		is_null=(LinearLayout) findViewById(R.id.is_null);
		
		qx=(TextView) findViewById(R.id.qx);
		qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Hides the keyboard for the edit box's window so it does not stay up after the
				// screen closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			    imm.hideSoftInputFromWindow(mAutoEdit.getWindowToken(), 0);
			}
		});
		//自动补全的ListView
		mAutoListView = (ListView) findViewById(R.id.auto_listview);
		//尾部的View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footView = inflater.inflate(R.layout.auto_seach_list_item_f, null);
		button=(Button) footView.findViewById(R.id.auto_content);
		// The adapter gets this activity as its click listener, so views it wires up land in
		// onClick, whose last branch copies the view's tagged SearchAutoData into the edit box.
		mSearchAutoAdapter = new SearchAutoAdapter(this,-1,this,button);
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences sharedPreferences = SearchActivity.this
						.getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Clearing writes an empty string, which saveSearchHistory later splits into a
				// single empty entry.
				editor.putString(SEARCH_HISTORY, "");
				editor.commit();
				SearchAutoAdapter.ClearObjects();
				// Setting the same adapter again makes the list redraw from the objects just
				// cleared.
				mAutoListView.setAdapter(mSearchAutoAdapter);
				mAutoListView.postInvalidate();
				button.setVisibility(View.GONE);
			
			}
		});
		// The footer is added before setAdapter because ListView before Android 4.4 rejected
		// footers added after an adapter was set.
		mAutoListView.addFooterView(footView);
		//设置适配器
		mAutoListView.setAdapter(mSearchAutoAdapter);
		//添加item的点击事件
		mAutoListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				SearchAutoData searchAutoData = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				mAutoEdit.setText(searchAutoData.getContent());
				// Runs the same path as tapping the search icon, so the chosen history entry is
				// searched and saved again.
				mSearchButton.performClick();
			}
		});

		// Assigned after the item listener above, which only reads mSearchButton when an item is
		// tapped.
		mSearchButton = (ImageView) findViewById(R.id.search);
		mSearchButton.setOnClickListener(this);
		mAutoEdit = (EditText) findViewById(R.id.search_ed);
		if("1".equals(sousuo)){
			mAutoEdit.setHint("搜索话题");
		}else{
			mAutoEdit.setHint("搜索晒友");
		}
		mAutoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters the suggestions on every edit, including the setText calls made by
				// item clicks.
				mSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit hides the empty-result panel left by the previous search.
				is_null.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mAutoEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The network check runs before the key check, so any key pressed while offline
				// can trigger the one-time toast.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (mAutoEdit.getText().toString().trim().length() == 0) {
							Toast.makeText(getApplicationContext(), "请输入搜索的内容", Toast.LENGTH_SHORT).show();
						} else {
							saveSearchHistory();
							mSearchAutoAdapter.initSearchHistory();
							//隐藏软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							// Uses the focused view's token; this code runs from the edit box's
							// key listener.
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
							String sousuo=sp.getString("sousuo", "");
							// Unlike onClick, this path shows no progress dialog before a topic
							// search.
							if("1".equals(sousuo)){
								MeiLaiShaiJieKou();
							}else{
								YongHuSS();
							}
						}
					}
					
				} else {
					if (nonet) {
						Toast.makeText(getApplicationContext(), "无互联网连接", Toast.LENGTH_SHORT).show();
						nonet = false;
					}
				}
				// Returning false leaves the key event to the EditText as well.
				return false;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (i == R.id.search) {
				if (mAutoEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入搜索的内容", Toast.LENGTH_SHORT).show();
				} else {
					saveSearchHistory();
					mSearchAutoAdapter.initSearchHistory();
					// The progress dialog is made only for topic searches; MeiLaiShaiJieKou's
					// callbacks cancel it.
					if("1".equals(sousuo)){
						progressDialog=new ProgressDialog(this);
					    progressDialog.setMessage("努力加载中. . .");
						progressDialog.show();
						MeiLaiShaiJieKou();
					}else{
						YongHuSS();
					}
				}
			} else {
				SearchAutoData searchAutoData = (SearchAutoData) v.getTag();
				mAutoEdit.setText(searchAutoData.getContent());
			}
			
		} else {
			if (nonet) {
				Toast.makeText(getApplicationContext(), "无互联网连接", Toast.LENGTH_SHORT).show();
				nonet = false;
			}
		}
	}
	
	private void MeiLaiShaiJieKou(){
		Map<String, String> params = new HashMap<String, String>();
		// Each topic search sends a fixed "type" of "4" alongside the keyword.
		params.put("type", "4");
		params.put("keyword",mAutoEdit.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplication(), Api.TALKLIST_URL, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				// Enter-key searches create no dialog, so progressDialog may be null or still
				// point to one from an earlier click.
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "搜索失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				SharedPreferences sharedPreferences = SearchActivity.this.getSharedPreferences("userInfo",MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The whole response text is saved before parsing, so it is stored even when the
				// status means no results.
				editor.putString("huatiss", responseString);
				editor.commit();
				Gson g= new Gson();
				Login sch=g.fromJson(responseString, Login.class);
				// Appending "" turns the status into text whatever type getStatus returns; "0"
				// shows the empty panel and any other value opens the results screen.
				if("0".equals(sch.getStatus()+"")){
					is_null.setVisibility(View.VISIBLE); 
					if(progressDialog!=null){
						progressDialog.cancel();
					}
				}else{
					if(progressDialog!=null){
						progressDialog.cancel();
					}
					// The intent carries no extras; the response is left under "huatiss" in
					// "userInfo".
					Intent intent=new Intent(SearchActivity.this,SouSuoHuaTiActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void YongHuSS(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", mAutoEdit.getText().toString().trim());
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// The current user goes along as user_id, taken from the "nick_id" preference and empty if
		// it was never stored.
		params.put("user_id", sp.getString("nick_id", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplication(), Api.FINDUSER_URL, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
			
			}
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				SharedPreferences sharedPreferences = SearchActivity.this.getSharedPreferences("userInfo",MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("yonghuss", responseString);
				editor.commit();
				Log.i("SearchActivity", responseString);
				Gson g= new Gson();
				SCH sch=g.fromJson(responseString, SCH.class);
				// Only status "1" opens the member results; any other status shows the panel with
				// user-not-found text.
				if("1".equals(sch.getStatus()+"")){
					Intent intent=new Intent(SearchActivity.this,SouSuoChengYuanActivity.class);
					startActivity(intent); 
				}else{
					is_null.setVisibility(View.VISIBLE); 
					top_tv.setText("木有找到用户...");
					bottm_tv.setText("再搜个试试！");
				}
			}
		});
	}
	
	/**
	 * 保存搜索历史
	 */
	private void saveSearchHistory() {
		String text = mAutoEdit.getText().toString().trim();
		// Blank queries are not recorded; callers already block them before calling.
		if (text.length() >= 1) {
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
			String longhistory = sp.getString(SEARCH_HISTORY, "");
			sp.edit().putString(SEARCH_HISTORY, "");
			// split drops trailing empty strings but always returns at least one element, so
			// stored "a,b," gives [a, b], while "" gives [""].
			String[] tmpHistory = longhistory.split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			// Since the split list is never empty, this branch always runs and the query is always
			// put at the front.
			if (history.size() > 0) {
				int i = 0;
				for (; i < history.size(); i++) {
					// Only the first equal entry is removed, so searching "b" with history "a,b,"
					// stores "b,a,".
					if (text.equals(history.get(i))) {
						history.remove(i);
						break;
					}
				}
				history.add(0, text);
			}
			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					// Each entry is followed by a comma, including the last one; starting from an
					// empty history, "a" is stored as "a,,".
					sb.append(history.get(i) + ",");
				}
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor at the end of any text already in the box each time the screen comes
		// back.
		mAutoEdit.setSelection(mAutoEdit.getText().toString().length());
	}
	
}
