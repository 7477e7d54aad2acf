/*
 * Wraps the app's server calls (likes, friends, comments, talk details, location, image and talk
 * deletion, permissions, password reset, third-party login, avatar upload and messages) as static
 * methods that return their result directly. Each method builds form parameters and passes them,
 * with a response handler, to post. Most methods include a user_id read from the "nick_id" key of
 * the "userInfo" preferences. post runs the request on a worker thread and waits for it. It then
 * calls the handler on the caller's thread, where Gson parses the JSON reply, a static flag is
 * set, and preferences, toasts, views or activities may be updated. The method returns that flag,
 * so every call blocks its caller until the server answers or the request fails.
 */
package com.valletix.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.DWActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MeiLaiShaiActivity;
import com.valletix.entity.BaiDu;
import com.valletix.entity.Clearmsg;
import com.valletix.entity.Delete;
import com.valletix.entity.Login;
import com.valletix.entity.Reset;
import com.valletix.entity.TuWenXQ;
import com.valletix.entity.UploadUserImg;
import com.valletix.entity.Users;
import com.valletix.entity.Zan;
import com.valletix.util.ActivityRemov;
import com.valletix.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 说说地址类
 */
@SuppressLint("ShowToast")
public class JK {
	protected static final String TAG = "JK";
	/**
	 * Each flag belongs to one method: that method's handler writes it and the method then returns
	 * it. post always calls exactly one handler callback before it returns, so the returned value
	 * is the one written for the current call. The flags are static, so every caller shares them.
	 */
	static boolean zanSuccess = true;
	static boolean cancelZanSuccess = true;
	private static boolean talkDetailSuccess = true;
	private static boolean addressSuccess = true;
	private static boolean deleteImgSuccess = true;
	private static boolean purviewSuccess = true;
	static boolean followSuccess = true;
	private static boolean addFriendSuccess = true;
	private static boolean resetSuccess = true;
	private static boolean uploadUserImgSuccess = true;
	private static boolean talkListSuccess = true;
	/**
	 * Result slot for Thirdlogin. Each call first sets it to an empty string, and it receives the
	 * server's user_id only when the login reply has status 1 or 2. An empty return therefore
	 * means no user id was received.
	 */
	private static String nick_id = "";
	private static boolean quitSuccess = true;
	/**
	 * clearSuccess, hasMsg and commentSuccess start false rather than true. Like the other flags,
	 * they are overwritten by every completed post before their methods return them.
	 */
	private static boolean clearSuccess;
	private static boolean deleteTalkSuccess = true;
	private static boolean hasMsg;
	private static boolean commentSuccess;

	/**
	 * 给说说点赞
	 */
	public static boolean SetZan(final Context context, String talk_id,
			String type) {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The two refresh keys are set to "1" and committed before the request is sent, so they
		// stay set whether the like succeeds or fails.
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();

		// The user id comes from the "nick_id" preference, with an empty-string default. A user
		// who has no stored id is sent an empty user_id.
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("talk_id", talk_id);
		params.put("type", type);
		Log.i(TAG, preferences.getString("nick_id", ""));
		// SyncHttpClient performs the request and fires its callbacks on the thread that calls it,
		// which is post's worker thread. This is what lets post wait with join instead of a
		// callback.
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, context, Api.GOOD_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, responseString);
						Gson gson = new Gson();
						Zan zan = gson.fromJson(responseString, Zan.class);
						// Only status 1 counts as success. Because post runs this handler on the
						// thread that called SetZan, the failure toast is shown from that thread.
						switch (zan.getStatus()) {
						case 1:
							zanSuccess = true;
							break;

						default:
							Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
							zanSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
						zanSuccess = false;
					}
				});
		// Returns the value the handler has just stored, never a leftover from an earlier call,
		// because post invokes the handler before it returns.
		return zanSuccess;
	}

	/**
	 * 取消给说说点赞
	 */
	public static boolean SetCleZan(final Context context, String talk_id,
			String type) {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("talk_id", talk_id);
		// The refresh keys are written after the params are built but still before the request, so
		// they are set regardless of the outcome.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, context, Api.CANCLEGOOD_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson gson = new Gson();
						Zan zan = gson.fromJson(responseString, Zan.class);
						switch (zan.getStatus()) {
						case 1:
							cancelZanSuccess = true;
							break;

						default:
							Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
							cancelZanSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
						cancelZanSuccess = false;
					}
				});
		return cancelZanSuccess;
	}

	/**
	 * 加好友
	 */
	public static boolean AddFriend(final Context context, String f_user_id) {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		// Along with the two usual refresh keys, this also sets "shuaxinhaoyou". It too is
		// committed before the request and regardless of its result.
		editor.putString("shuaxinhaoyou", "1");
		editor.commit();
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("f_user_id", f_user_id);
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, context, Api.ADDFRIEND_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson gson = new Gson();
						Zan zan = gson.fromJson(responseString, Zan.class);
						// Status 1 shows 添加成功 and any other status shows 操作失败. A transport failure
						// shows the same 操作失败 toast, so the user sees no difference between a
						// refusal by the server and a network error.
						switch (zan.getStatus()) {
						case 1:
							Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
							addFriendSuccess = true;
							break;

						default:
							Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
							addFriendSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
						addFriendSuccess = false;
					}
				});
		return addFriendSuccess;
	}

	/**
	 * 评论说说
	 */
	public static boolean PingLun(final Context context, String talk_id,
			String comment) {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();

		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("talk_id", talk_id);
		// The content sent is read from HuaTiXiangQing_Activity.GetEdTxt() at the moment the
		// request is built.
		params.put("content", HuaTiXiangQing_Activity.GetEdTxt());
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, context, Api.COMMENT_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, "PingLun : " + responseString);
						Gson gson = new Gson();
						Zan zan = gson.fromJson(responseString, Zan.class);
						// SetEdTxt runs whenever a reply is parsed, whatever its status. onFailure
						// does not call it, so after a network failure it is not run.
						switch (zan.getStatus()) {
						case 1:
							HuaTiXiangQing_Activity.SetEdTxt();
							commentSuccess = true;
							break;

						default:
							Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
							HuaTiXiangQing_Activity.SetEdTxt();
							commentSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
						commentSuccess = false;
					}
				});
		return commentSuccess;
	}

	/**
	 * 说说详情接口
	 */
	public static boolean OneHT(final Context mContext, String talk_id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", talk_id);
		Log.i(TAG, "talk_id : " + talk_id);
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.ONETALKDETAIL_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// The raw reply is saved under "tuwenjiekou" in the "baidu" preferences
						// before it is parsed. A reader of that key therefore also gets replies
						// whose status is not 1.
						Log.i(TAG, "tuwenjiekou  :  " + responseString);
						SharedPreferences preferences1 = mContext
								.getSharedPreferences("baidu",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences1.edit();
						editor.putString("tuwenjiekou", responseString);
						editor.commit();

						Gson gson = new Gson();
						TuWenXQ tuWenXQ = gson.fromJson(responseString, TuWenXQ.class);
						switch (tuWenXQ.getStatus()) {
						case 1:
							talkDetailSuccess = true;
							break;

						default:
							talkDetailSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						talkDetailSuccess = false;
					}
				});
		return talkDetailSuccess;
	}

	/**
	 * 位置接口
	 */
	public static boolean Address(final Context mContext,
			final ProgressDialog pg) {

		SharedPreferences preferences1 = mContext.getSharedPreferences("baidu",
				Context.MODE_PRIVATE);

		Map<String, String> params = new HashMap<String, String>();
		// Coordinates are read as strings from the "baidu" preferences and sent exactly as stored.
		// A missing key sends an empty string.
		params.put("lat", preferences1.getString("lat", ""));
		params.put("lng", preferences1.getString("lng", ""));
		Log.i("baidu", "lat" + preferences1.getString("lat", ""));
		Log.i("baidu", "lng" + preferences1.getString("lng", ""));
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.ADDRESS_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson gson = new Gson();
						BaiDu baiDu = gson.fromJson(responseString, BaiDu.class);

						// Here success is status 0, not 1 as in the other methods. On success the
						// full reply is stored under "baidujiekou" and DWActivity is started from
						// mContext.
						if (baiDu.getStatus() == 0) {
							SharedPreferences preferences2 = mContext
									.getSharedPreferences("baidu",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences2.edit();
							editor.putString("baidujiekou", responseString);
							editor.commit();

							Intent intent = new Intent(mContext,
									DWActivity.class);
							mContext.startActivity(intent);
							// The dialog is cancelled in every outcome (success, non-zero status
							// or transport failure), and a null pg is allowed in each branch.
							if (pg != null) {
								pg.cancel();
							}
							addressSuccess = true;
						} else {
							if (pg != null) {
								pg.cancel();
							}
							addressSuccess = false;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (pg != null) {
							pg.cancel();
						}
						addressSuccess = false;
					}
				});
		return addressSuccess;
	}

	/**
	 * 删除直播图
	 */
	@SuppressLint("ShowToast")
	public static boolean DelImg(final Context mContext, String img_id) {

		SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		// Besides the two refresh keys set by the other methods, this also sets "shuaxin", before
		// the request.
		editor.putString("shuaxin","1");
		editor.commit();

		Map<String, String> params = new HashMap<String, String>();
		String user_id = preferences.getString("nick_id", "");

		params.put("user_id", "" + user_id);
		params.put("img_id", img_id);
		Log.i("baidu", "img_id : " + img_id);
		Log.i("baidu", "user_id : " + user_id);
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.DELIMG_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("baidu", responseString);
						Gson gson = new Gson();
						Delete delete = gson.fromJson(responseString, Delete.class);
						// The order of case labels does not matter in a switch. Status 1 sets the
						// flag true, and every other value, including the explicitly listed 0 and
						// -1, sets it false. No toast is shown in any case.
						switch (delete.getStatus()) {
						case 1:
							deleteImgSuccess = true;
							break;
						default:
							deleteImgSuccess = false;
							break;
						case 0:
							deleteImgSuccess = false;
							break;
						case -1:
							deleteImgSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						deleteImgSuccess = false;
					}
				});
		return deleteImgSuccess;
	}

	/**
	 * 设置说说或图片权限接口
	 */
	public static boolean SetPurview(final Context mContext, String img_id,
			String type, String purview) {

		SharedPreferences preferences1 = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// No refresh keys are written here, unlike most other methods.
		Map<String, String> params = new HashMap<String, String>();
		String user_id = preferences1.getString("nick_id", "");
		params.put("user_id", "" + user_id);
		// img_id is sent under the "talk_id" key, alongside type and purview.
		params.put("talk_id", img_id);
		params.put("type", type);
		params.put("purview", purview);

		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.SETPURVIEW_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson gson = new Gson();
						Delete delete = gson.fromJson(responseString, Delete.class);
						// Status 1 is success. Any other status, and any transport failure, shows
						// the same 操作失败 toast.
						if (delete.getStatus() == 1) {
							purviewSuccess = true;
						} else {
							Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
							purviewSuccess = false;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
						purviewSuccess = false;
					}
				});
		return purviewSuccess;
	}

	/**
	 * 说说列表关注说说
	 */
	public static boolean Talkfollow(final Context mContext, String talk_id) {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("talk_id", talk_id);
		Log.i(TAG, preferences.getString("nick_id", ""));
		Log.i(TAG, talk_id);
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.TALKFOLLOW_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, responseString);
						Gson gson = new Gson();
						Zan zan = gson.fromJson(responseString, Zan.class);
						// Unlike SetZan, this shows a toast on success too: 成功 for status 1 and 失败
						// otherwise.
						switch (zan.getStatus()) {
						case 1:
							Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
							followSuccess = true;
							break;

						default:
							Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
							followSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
						followSuccess = false;
					}
				});
		return followSuccess;
	}

	/**
	 * 密码重置接口
	 */
	public static boolean Reset(final Context mContext, String user_name,
			String password) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", user_name);
		// The password goes through StringUtil.md5 before it is placed in the params, so only that
		// result is sent. No preference is read, so no stored user id is needed.
		params.put("password", StringUtil.md5(password));
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.RESET_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, responseString);
						Gson gson = new Gson();
						Reset reset = gson.fromJson(responseString, Reset.class);
						switch (reset.getStatus()) {
						case 1:

							resetSuccess = true;
							break;

						default:
							// A non-1 status shows the server's own info text. A transport failure
							// shows the fixed 失败 text instead.
							Toast.makeText(mContext, reset.getInfo(), Toast.LENGTH_SHORT).show();
							resetSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
						resetSuccess = false;
					}
				});
		return resetSuccess;
	}

	/**
	 * 第三方登录接口
	 */
	public static String Thirdlogin(final Context mContext, String source,
			String id, String nick_name, String user_img) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("source", source);
		params.put("id", id);
		params.put("nick_name", nick_name);
		params.put("user_img", user_img);
		Log.i(TAG, "-----------------------------" + source);
		Log.i(TAG, id);
		Log.i(TAG, nick_name);
		Log.i(TAG, user_img);
		// nick_id is cleared before the request, so a failed or rejected login returns an empty
		// string rather than the id from an earlier call.
		nick_id = "";

		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.THIRDLOGIN_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, "Thirdlogin  :1  " + responseString);
						Gson gson = new Gson();
						Users users = gson.fromJson(responseString, Users.class);

						// Statuses 1 and 2 are both accepted. The user's data is written to
						// "userInfo", and password is stored as an empty string. Each value is
						// concatenated onto "", so a null field is stored as the text "null".
						if (users.getStatus() == 2 || users.getStatus() == 1) {
							SharedPreferences preferences = mContext
									.getSharedPreferences("userInfo",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("user_name", ""
									+ users.getData().getUser_name());
							editor.putString("password", "");
							editor.putString("user_img", ""
									+ users.getData().getUser_img());
							// The static result is set here before the preferences are committed,
							// so Thirdlogin returns this id once the handler ends.
							nick_id = users.getData().getUser_id();

							editor.putString("nick_id", ""
									+ users.getData().getUser_id());
							editor.putString("nick_name", ""
									+ users.getData().getNick_name());

							editor.commit();
							Log.i("ceshi", "user1.getData().getUser_img : "
									+ users.getData().getUser_img());
							// MeiLaiShaiJieKou1 issues a second, nested blocking post from inside
							// this handler, which runs on the thread that called Thirdlogin.
							// MeiLaiShaiActivity is started, with an empty "wancheng" extra, only
							// if that list request returns status 1 and ActivityRemov holds no
							// activity under key "2".
							if (MeiLaiShaiJieKou1(mContext, nick_id)) {
								Activity activity2 = ActivityRemov.getList().get(
										"2");
								if (activity2 == null) {
									Intent intentGGYJ = new Intent(mContext,
											MeiLaiShaiActivity.class);
									intentGGYJ.putExtra("wancheng", "");
									mContext.startActivity(intentGGYJ);
								}
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Failure is only logged. No toast is shown, and nick_id stays empty,
						// which is what the method then returns.
						Log.i(TAG, "Thirdlogin  :2  "  + responseString);
					}
				});
		return nick_id;
	}

	/**
	 * 退出口
	 */
	public static boolean Quittalk(final Context mContext, String type,
			String talk_id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("talk_id", talk_id);

		SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();

		// The user id is added last, after the refresh keys are committed, and is still sent in
		// the same request.
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.QUITTALK_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, "responseString  ::: " + responseString);
						Gson gson = new Gson();
						Delete delete = gson.fromJson(responseString, Delete.class);
						Log.i(TAG, "delete.getStatus()  ::: " + delete.getStatus());
						// Only status 1 counts as success. The status is logged first, so a non-1
						// reply shows up in the log.
						switch (delete.getStatus()) {
						case 1:
							quitSuccess = true;
							break;

						default:
							quitSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						quitSuccess = false;
					}
				});
		return quitSuccess;
	}

	/**
	 * 头像上传
	 * 
	 * @throws FileNotFoundException
	 */
	public static boolean UploadUserImg(final Context mContext, String fileUrl)
			throws FileNotFoundException {

		Map<String, String> params = new HashMap<String, String>();
		final SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		File file = new File(fileUrl);
		// RequestParams.put with a File throws FileNotFoundException when the file cannot be
		// found. In that case the method exits before any request is sent, but the refresh keys
		// above have already been committed.
		requestParams.put("user_img", file);
		post(httpClient, mContext, Api.UPLOADUSERIMG_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, "UploadUserImg  ::: " + responseString);
						Gson gson = new Gson();
						UploadUserImg uploadUserImg = gson.fromJson(responseString,
								UploadUserImg.class);
						switch (uploadUserImg.getStatus()) {
						case 1:
							// On status 1, the image path returned by the server replaces
							// "user_img", using the final preferences captured before the request.
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("user_img", uploadUserImg
									.getData().getUser_img());
							editor.commit();
							uploadUserImgSuccess = true;
							break;

						default:
							uploadUserImgSuccess = false;
							break;

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						uploadUserImgSuccess = false;
					}
				});
		return uploadUserImgSuccess;
	}

	/**
	 * 清除消息接口
	 */
	public static boolean Clearmsg(final Context mContext) {

		Map<String, String> params = new HashMap<String, String>();

		SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.CLEARMSG_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson gson = new Gson();
						Clearmsg clearmsg = gson.fromJson(responseString, Clearmsg.class);
						// Only status 1 sets the flag true. No toast is shown and no preference is
						// touched in any branch.
						switch (clearmsg.getStatus()) {
						case 1:
							clearSuccess = true;
							break;

						default:
							clearSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						clearSuccess = false;
					}
				});
		return clearSuccess;
	}

	/**
	 * 是否有消息接口
	 */
	public static boolean Ismsg(final Context mContext, final ImageView new_iv) {

		Map<String, String> params = new HashMap<String, String>();

		SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.ISMSG_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, "Ismsg " + responseString);
						Gson gson = new Gson();
						Clearmsg clearmsg = gson.fromJson(responseString, Clearmsg.class);
						// The view is updated directly in the handler, which post runs on the
						// thread that called Ismsg. Status 1 shows new_iv and any other status
						// hides it with GONE. On transport failure the view is left as it was and
						// only the flag is cleared.
						switch (clearmsg.getStatus()) {
						case 1:
							hasMsg = true;
							new_iv.setVisibility(View.VISIBLE);
							break;

						default:
							hasMsg = false;
							new_iv.setVisibility(View.GONE);
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						hasMsg = false;
					}
				});
		return hasMsg;
	}

	/**
	 * 删除说说接口
	 */
	public static boolean Deltalk(final Context mContext, String talk_id) {

		Map<String, String> params = new HashMap<String, String>();

		final SharedPreferences preferences = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("talk_id", "" + talk_id);
		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		post(httpClient, mContext, Api.DELTALK_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i(TAG, "Deltalk " + responseString);
						Gson gson = new Gson();
						Delete delete = gson.fromJson(responseString, Delete.class);
						switch (delete.getStatus()) {
						case 1:
							// Here the refresh keys, including "shuaxin", are written only after a
							// status-1 reply. Most other methods set them before sending.
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("shuaxinhuati1", "1");
							editor.putString("shuaxinhuati2", "1");
							editor.putString("shuaxin","1");
							editor.commit();
							deleteTalkSuccess = true;
							break;

						default:
							deleteTalkSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						deleteTalkSuccess = false;
					}
				});
		return deleteTalkSuccess;
	}

	/**
	 * 晒就接口：记录该用户是否已有说说
	 */
	private static boolean MeiLaiShaiJieKou1(final Context mContext,String user_id) {

		Map<String, String> params = new HashMap<String, String>();
		// Type "1" is sent together with the given user_id rather than the stored one, because
		// Thirdlogin calls this before relying on what it just committed.
		params.put("type", "1");
		params.put("user_id", user_id);

		AsyncHttpClient httpClient = new SyncHttpClient();
		RequestParams requestParams = new RequestParams(params);

		post(httpClient, mContext, Api.TALKLIST_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						SharedPreferences preferences = mContext
								.getSharedPreferences("userInfo",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();

						Gson gson = new Gson();
						Login login = gson.fromJson(responseString, Login.class);
						// "shaiyou" is written before the status is checked: 2 when the reply has
						// no data and 1 otherwise, so even a non-1 reply updates it. The flag
						// returned to Thirdlogin depends only on the status.
						if (login.getData() == null) {
							editor.putInt("shaiyou", 2);
						} else {
							editor.putInt("shaiyou", 1);
						}
						editor.commit();
						switch (login.getStatus()) {
						case 1:

							talkListSuccess = true;
							break;
						default:
							talkListSuccess = false;
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						talkListSuccess = false;
					}
				});
		return talkListSuccess;
	}

	/**
	 * Sends the post on a worker thread and waits for its answer, then hands the answer to the
	 * handler on the calling thread, so that each method returns the flag its own request set.
	 */
	private static void post(final AsyncHttpClient httpClient, final Context context,
			final String url, final RequestParams params, TextHttpResponseHandler handler) {
		// Slots for the worker's result: [0] status code, [1] headers, [2] body and [3] throwable.
		// A null [0] means neither callback ran.
		final Object[] answer = new Object[4];
		Thread request = new Thread(new Runnable() {

			@Override
			public void run() {
				// Because every caller passes a SyncHttpClient, this call completes the request on
				// the worker thread and fires one of the callbacks below before it returns. The
				// slots are therefore filled by the time run() ends.
				httpClient.post(context, url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						answer[0] = statusCode;
						answer[1] = headers;
						answer[2] = responseString;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						answer[0] = statusCode;
						answer[1] = headers;
						answer[2] = responseString;
						answer[3] = throwable;
					}
				});
			}
		});
		request.start();
		try {
			// join blocks the calling thread until the request finishes. An interrupt while
			// waiting is recorded as the throwable, which routes the handler to onFailure.
			request.join();
		} catch (InterruptedException e) {
			answer[3] = e;
		}
		// Example: a reply with status 200 puts 200 in [0] and leaves [3] null, so onSuccess
		// receives 200. If no callback ran, statusCode is 0 and onFailure receives null headers,
		// body and throwable.
		int statusCode = answer[0] == null ? 0 : (Integer) answer[0];
		// onSuccess is chosen only when a callback set a status and no throwable was recorded. A
		// filled [3] from either the failure callback or an interrupt sends the answer to
		// onFailure.
		if (answer[0] != null && answer[3] == null) {
			handler.onSuccess(statusCode, (Header[]) answer[1], (String) answer[2]);
		} else {
			handler.onFailure(statusCode, (Header[]) answer[1], (String) answer[2], (Throwable) answer[3]);
		}
	}
}
