/*
 * Shows the detail screen of one topic: a list header with the creator, topic name, participant
 * count, follow button and up to six member avatars, above a list of rows loaded five per page.
 * The topic id is read from the "userInfo" preferences on attach. HuaTiJieKou posts that id with a
 * page number and, on success, fills the header and then replaces or extends the rows. onResume
 * starts the first load and reloads page 1 when the "shuaxinhuati1" flag is "1". Pulls from the
 * top restart at page 1, and pulls from the bottom request the next page. The page number, the
 * first empty page (maxPage) and headerRefresh are shared by these callbacks, and the refresh view
 * and creator id are static, so all instances share them.
 */
package com.valletix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.HuaTiChengYuan_2Activity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.TianJiaShaiYouActivity;
import com.valletix.adapter.TableViewAdapter;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.HuaTiXiangQing;
import com.valletix.entity.TalklistItem;
import com.valletix.entity.Userlist;
import com.valletix.util.DateTimeUtil;
import com.valletix.util.PullToRefreshView;
import com.valletix.util.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Both pull callbacks wait one second, then post their work back to the refresh view, so any
 * request starts on the main thread.
 */
public class List_GridView_Fragment1 extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	ListView lv;
	private ImageView user_img;
	private TextView nichen;
	private TextView talk_name;
	private TextView user_count;
	private ImageView htxq_iv1;
	private ImageView htxq_iv2;
	private ImageView htxq_iv3;
	private ImageView htxq_iv4;
	private ImageView htxq_iv5;
	private ImageView htxq_iv6;
	private ImageView guanzhu;
	private View v;
	private ImageView imageView1;
	int width;
	private TableViewAdapter adapter;
	private ImageView tixing;
	private ImageView chengyuan;
	private ImageView jiantou;
	private String ewm = "";
	/**
	 * Starts true and is cleared after the first "no more data" toast, so that toast shows at most
	 * once per instance.
	 */
	private boolean nullSJ = true;
	/**
	 * True until the first onResume, which loads page 1 unconditionally.
	 */
	private boolean one_get = true;
	/**
	 * The row list from the latest response, which may be null. The rows actually shown are the
	 * ones in loginItemsAll.
	 */
	private List<List<TalklistItem>> talklistItems = new ArrayList<List<TalklistItem>>();

    /**
     * Every row loaded since the last page-1 response. The adapter is built on this list, and
     * HuaTiJieKou clears it or appends to it before notifying.
     */
    private List<List<TalklistItem>> loginItemsAll =new ArrayList<List<TalklistItem>>();
    
    /**
     * Static, so each onCreateView overwrites it, and the static onRefreshComplete always acts on
     * the view of the most recently created instance.
     */
    private static PullToRefreshView mPullToRefreshView;
    private boolean headerRefresh;
	/**
	 * -1 means no empty page has been seen since the last pull from the top. Otherwise it holds
	 * the first page number that returned no rows.
	 */
	private int maxPage = -1;
	/**
	 * The number of the last page requested. onFooterRefresh advances it before each request, and
	 * resets put it back to 1.
	 */
	private int page = 1;
	/**
	 * Holds the creator id of the topic from the latest successful response. Every instance shares
	 * it, and the creator-avatar listener reads it when clicked.
	 */
	private static String user_id;
    private ProgressDialog progress = null;
    private DisplayImageOptions options;
	@Override
	public void onAttach(Activity activity) {
		// The topic id is read once, here, so this instance keeps the "data_id" value it found at
		// attach time.
		preferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		data = preferences.getString("data_id", "");

		// The loading, empty-URI and failure states all use the same drawable. RGB_565 stores 2
		// bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at a whole-number subsampling
		// factor, so large avatars use less memory.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build(); // 创建配置过得DisplayImageOption对象
		super.onAttach(activity);
	}

	// 显示第三方主页编号
	   public static String getUser_id() {
			return user_id;
		}
		
		/**
		 * The next successful response overwrites whatever is set here.
		 */
		public static void setUser_id(String user_id) {
			List_GridView_Fragment1.user_id = user_id;
		}

	/**
	 * 存储话题编号
	 */
	private SharedPreferences preferences;

	/**
	 * The topic id. It is sent as talk_id in the detail request, in the follow call, and in the
	 * member-screen intents.
	 */
	String data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so any layout_ attributes on the XML root are not applied until
		// the view is attached.
		v = inflater.inflate(com.example.valletix.R.layout.lay2, null);
		
		WindowManager wm = getActivity().getWindowManager();
		// The screen width in pixels, passed to the adapter.
		width = wm.getDefaultDisplay().getWidth();

		// The header is inflated on its own, so every header widget below is looked up in it and
		// not in v.
		View header = inflater.inflate(com.example.valletix.R.layout.list_header, null);
		nichen = (TextView) header.findViewById(com.example.valletix.R.id.tv1);
		talk_name = (TextView) header.findViewById(com.example.valletix.R.id.tv2);
		user_count = (TextView) header.findViewById(com.example.valletix.R.id.htxq_tvtv);
		user_img = (ImageView) header.findViewById(com.example.valletix.R.id.iv1);
		htxq_iv1 = (ImageView) header.findViewById(com.example.valletix.R.id.htxq_iv1);
		htxq_iv2 = (ImageView) header.findViewById(com.example.valletix.R.id.htxq_iv2);
		htxq_iv3 = (ImageView) header.findViewById(com.example.valletix.R.id.htxq_iv3);
		htxq_iv4 = (ImageView) header.findViewById(com.example.valletix.R.id.htxq_iv4);
		htxq_iv5 = (ImageView) header.findViewById(com.example.valletix.R.id.htxq_iv5);
		htxq_iv6 = (ImageView) header.findViewById(com.example.valletix.R.id.htxq_iv6);

		imageView1 = (ImageView) header.findViewById(com.example.valletix.R.id.imageView1);

		tixing = (ImageView) header.findViewById(com.example.valletix.R.id.tixing);
		chengyuan = (ImageView) header.findViewById(com.example.valletix.R.id.chengyuan);
		jiantou = (ImageView) header.findViewById(com.example.valletix.R.id.jiantou);
		guanzhu = (ImageView) header.findViewById(com.example.valletix.R.id.guanzhu);
		
		
		lv = (ListView) v.findViewById(com.example.valletix.R.id.listView2);
		// Passing false makes the header unselectable. On older Android versions a header has to
		// be added before setAdapter, which is why this comes before the adapter is set.
		lv.addHeaderView(header,null,false);
		
		 mPullToRefreshView = (PullToRefreshView) v
                 .findViewById(com.example.valletix.R.id.main2_fragment_driver_home_refresh_view);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		/**
		 * 人数
		 */
		user_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text "+成员" is set only by the empty-member case of the response, so an empty
				// topic leads to the add-member screen. Any other text opens the member list with
				// the current follow and owner flags. Both flags are still null if no response has
				// arrived yet.
				if ("+成员".equals(user_count.getText())) {
					Intent intent = new Intent(getActivity(),
							TianJiaShaiYouActivity.class);
					intent.putExtra("addfrid", "huati");
					intent.putExtra("talk_id", data);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							HuaTiChengYuan_2Activity.class);
					intent.putExtra("talk_id", data);
					intent.putExtra("is_yaoqing", is_yaoqing);
					intent.putExtra("is_delete", is_delete);
					startActivity(intent);
				}
			}
		});

		/**
		 * 成员
		 */
		chengyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Routes exactly like the participant-count label. This matters because the
				// empty-member case hides that label and shows this button instead.
				if ("+成员".equals(user_count.getText())) {
					Intent intent = new Intent(getActivity(),
							TianJiaShaiYouActivity.class);
					intent.putExtra("addfrid", "huati");
					intent.putExtra("talk_id", data);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							HuaTiChengYuan_2Activity.class);
					intent.putExtra("talk_id", data);
					intent.putExtra("is_yaoqing", is_yaoqing);
					intent.putExtra("is_delete", is_delete);
					startActivity(intent);
				}

			}

		});

		// The adapter is given loginItemsAll itself, and the list view width, so later clear and
		// addAll calls followed by notifyDataSetChanged refresh the rows.
		adapter = new TableViewAdapter(getActivity(), width, lv, 1,loginItemsAll);
		lv.setAdapter(adapter);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: the first resume loads page 1. A later resume after another screen stored "1"
		// resets page to 1 and reloads. With any other value, nothing is reloaded.
		if (one_get) {
			HuaTiJieKou(page);
			one_get = false;
		} else {
			SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String shuaxin = preferences.getString("shuaxinhuati1", "");
			if("1".equals(shuaxin)){
				// A reload starts again from page 1, which replaces the rows.
				page = 1;
				HuaTiJieKou(page);
				// The flag is written back to "0" so the next resume does not reload again. commit
				// writes it synchronously.
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("shuaxinhuati1", "0");
				edit.commit();
				}		
		}
	}

	private String is_yaoqing;
	String is_delete;

	public void HuaTiJieKou(int page) {

		// Asks for five rows per page. user_id is the stored "nick_id", which is "" when it has
		// never been saved.
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", data);
		params.put("page_num", page + "");
		params.put("page_line", "5");
		params.put("user_id",preferences.getString("nick_id", ""));

		// A new client is made for each call, and nothing here cancels earlier requests, so
		// overlapping responses are applied in the order they arrive.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(v.getContext(), Api.TALKDETAIL_URL,
				requestParams, new TextHttpResponseHandler() {

					// Failures are dropped. The page number is not moved back, so a failed footer
					// load still counts as requested. The only refresh-complete call for that pull
					// is the one made right after the request.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {

						// This editor is also captured by the follow listener below, so a later
						// follow writes through the one this response created.
						final SharedPreferences.Editor editor = preferences
								.edit();
						// The raw JSON is stored for every page, footer loads included, so it
						// always holds the latest page fetched.
						editor.putString("huatijiekou", result);
						editor.commit();

						Gson gson = new Gson();

						final HuaTiXiangQing xiangQing = gson.fromJson(
								result,
								HuaTiXiangQing.class);

						// An is_follow of "0" means not following. The follow button is shown and
						// its listener is bound to this response's xiangQing, so the +1 count uses the
						// count from this response.
						if ("0".equals(xiangQing.getData().getTalkinfo()
								.getIs_follow())) {
							// is_yaoqing mirrors the follow state as "0" or "1" and is passed to
							// the member screen.
							is_yaoqing = "0";
							editor.putString("is_follow", is_yaoqing);
							editor.commit();
							guanzhu.setVisibility(View.VISIBLE);
							guanzhu.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									preferences = getActivity()
											.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
									String account = preferences.getString(
											"user_name", "");
									String nick_id = preferences.getString("nick_id",
											"");
									// 判断是否存在登录信息
									if ("".equals(account) || "".equals(nick_id)) {
										// 不存在就转到登录界面
										Tag.setLogin(false);
										// 跳转
										Intent intent = new Intent(
												getActivity(),
												MainActivity.class);
										startActivity(intent);
									} else {
										// 存在就直接调接口关注话题
										boolean isOK = JK
												.Talkfollow(getActivity(),data);
										// The count, the preference flags and the button change
										// only when Talkfollow returns true. On false, the button
										// stays visible and can be pressed again.
										if (isOK) {
											user_count.setText("共"
													+ (Integer.parseInt(xiangQing
															.getData()
															.getTalkinfo()
															.getUser_count()) + 1)
													+ "人参与");
											// is_follow, more_guanzhu, shuaxin and
											// shuaxinshaiyouquan are all set to "1" in the
											// "userInfo" file by a single commit.
											String is_guanzhu = "1";
											// 修改编辑器对象里面的关注状态
											editor.putString("is_follow", "1");
											// 修改关注标识
											editor.putString("more_guanzhu", is_guanzhu);
											// 修改参与标识
											editor.putString("shuaxin", is_guanzhu);
											// 修改晒友圈的关注标识
											editor.putString("shuaxinshaiyouquan", is_guanzhu);
											editor.commit();
											// Updated so that a member-screen launch from then on
											// passes the following state.
											is_yaoqing = "1";
											guanzhu.setVisibility(View.GONE);
										}
									}
								}
							});
						} else {
							// Any is_follow value other than "0" counts as already following.
							is_yaoqing = "1";
							guanzhu.setVisibility(View.GONE);
						}
						if ("1".equals(preferences.getString("is_follow", ""))) {
							guanzhu.setVisibility(View.GONE);
						}
						nichen.setText(xiangQing.getData().getTalkinfo()
								.getNick_name());
						talk_name.setText(xiangQing.getData().getTalkinfo()
								.getTalk_name());
						// This text is rewritten on every response, and the empty-member case
						// below replaces it with "+成员".
						user_count.setText("共"
								+ xiangQing.getData().getTalkinfo().getUser_count()
								+ "人参与");
						// The avatar listener below reads this static field when clicked, not when
						// the listener is bound, so it opens the most recently loaded creator.
						user_id = xiangQing.getData().getTalkinfo().getUser_id();
						//设置第三方用户主页点击显示事件
						user_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), HaoYouGeRenZhongXinActivity.class);
								intent.putExtra("userId", user_id);
								getActivity().startActivity(intent);
							}
						});
						// Only when the stored nick_id equals the creator id is imageView1 shown
						// and is_delete set to "true" for the member screen.
						if (preferences.getString("nick_id", "").equals(
								xiangQing.getData().getTalkinfo().getUser_id())) {
							imageView1.setVisibility(View.VISIBLE);
							is_delete = "true";
						} else {
							imageView1.setVisibility(View.INVISIBLE);
							is_delete = "false";
						}

						// FIT_XY stretches the avatar to fill the view and ignores its aspect
						// ratio.
						user_img.setScaleType(ImageView.ScaleType.FIT_XY);

						ImageLoader.getInstance().displayImage(
								xiangQing.getData().getTalkinfo().getUser_img(),
								user_img, options);
						// 判断集合是否为空，如果为空则创建新的集合，避免空指针异常
						List<Userlist> userlist = xiangQing.getData()
								.getTalkinfo().getUserlist();
						if (userlist == null) {
							userlist = new ArrayList<Userlist>();
						}
						// Each case k shows the first k avatar slots and hides the rest. Every
						// slot is loaded twice: once with options, and once without, which uses
						// the loader's default options. Cases 1 to 6 leave tixing, chengyuan and
						// jiantou with their current visibility. Example: 8 members falls into
						// default and shows the first six.
						switch (userlist.size()) {
						case 6:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(),
									htxq_iv1);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(), htxq_iv2,
									options);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(),
									htxq_iv2);
							ImageLoader.getInstance().displayImage(
									userlist.get(2).getUser_img(), htxq_iv3,
									options);
							ImageLoader.getInstance().displayImage(
									userlist.get(2).getUser_img(),
									htxq_iv3);
							ImageLoader.getInstance().displayImage(
									userlist.get(3).getUser_img(), htxq_iv4,
									options);ImageLoader.getInstance().displayImage(
									userlist.get(3).getUser_img(),
									htxq_iv4);
							ImageLoader.getInstance().displayImage(
									userlist.get(4).getUser_img(), htxq_iv5,
									options);ImageLoader.getInstance().displayImage(
									userlist.get(4).getUser_img(),
									htxq_iv5);
							ImageLoader.getInstance().displayImage(
									userlist.get(5).getUser_img(), htxq_iv6,
									options);
							ImageLoader.getInstance().displayImage(
									userlist.get(5).getUser_img(),
									htxq_iv6);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.VISIBLE);
							htxq_iv3.setVisibility(View.VISIBLE);
							htxq_iv4.setVisibility(View.VISIBLE);
							htxq_iv5.setVisibility(View.VISIBLE);
							htxq_iv6.setVisibility(View.VISIBLE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							htxq_iv2.setOnClickListener(new MyFriendClick(userlist.get(1).getUser_id()));
							htxq_iv3.setOnClickListener(new MyFriendClick(userlist.get(2).getUser_id()));
							htxq_iv4.setOnClickListener(new MyFriendClick(userlist.get(3).getUser_id()));
							htxq_iv5.setOnClickListener(new MyFriendClick(userlist.get(4).getUser_id()));
							htxq_iv6.setOnClickListener(new MyFriendClick(userlist.get(5).getUser_id()));
							break;
						case 5:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(0).getUser_img(),
											htxq_iv1);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(), htxq_iv2,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(1).getUser_img(),
											htxq_iv2);
							ImageLoader.getInstance().displayImage(
									userlist.get(2).getUser_img(), htxq_iv3,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(2).getUser_img(),
											htxq_iv3);
							ImageLoader.getInstance().displayImage(
									userlist.get(3).getUser_img(), htxq_iv4,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(3).getUser_img(),
											htxq_iv4);
							ImageLoader.getInstance().displayImage(
									userlist.get(4).getUser_img(), htxq_iv5,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(4).getUser_img(),
											htxq_iv5);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.VISIBLE);
							htxq_iv3.setVisibility(View.VISIBLE);
							htxq_iv4.setVisibility(View.VISIBLE);
							htxq_iv5.setVisibility(View.VISIBLE);
							htxq_iv6.setVisibility(View.GONE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							htxq_iv2.setOnClickListener(new MyFriendClick(userlist.get(1).getUser_id()));
							htxq_iv3.setOnClickListener(new MyFriendClick(userlist.get(2).getUser_id()));
							htxq_iv4.setOnClickListener(new MyFriendClick(userlist.get(3).getUser_id()));
							htxq_iv5.setOnClickListener(new MyFriendClick(userlist.get(4).getUser_id()));

							break;
						case 4:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(0).getUser_img(),
											htxq_iv1);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(), htxq_iv2,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(1).getUser_img(),
											htxq_iv2);
							ImageLoader.getInstance().displayImage(
									userlist.get(2).getUser_img(), htxq_iv3,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(2).getUser_img(),
											htxq_iv3);
							ImageLoader.getInstance().displayImage(
									userlist.get(3).getUser_img(), htxq_iv4,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(3).getUser_img(),
											htxq_iv4);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.VISIBLE);
							htxq_iv3.setVisibility(View.VISIBLE);
							htxq_iv4.setVisibility(View.VISIBLE);
							htxq_iv5.setVisibility(View.GONE);
							htxq_iv6.setVisibility(View.GONE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							htxq_iv2.setOnClickListener(new MyFriendClick(userlist.get(1).getUser_id()));
							htxq_iv3.setOnClickListener(new MyFriendClick(userlist.get(2).getUser_id()));
							htxq_iv4.setOnClickListener(new MyFriendClick(userlist.get(3).getUser_id()));

							break;
						case 3:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(0).getUser_img(),
											htxq_iv1);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(), htxq_iv2,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(1).getUser_img(),
											htxq_iv2);
							ImageLoader.getInstance().displayImage(
									userlist.get(2).getUser_img(), htxq_iv3,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(2).getUser_img(),
											htxq_iv3);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.VISIBLE);
							htxq_iv3.setVisibility(View.VISIBLE);
							htxq_iv4.setVisibility(View.GONE);
							htxq_iv5.setVisibility(View.GONE);
							htxq_iv6.setVisibility(View.GONE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							htxq_iv2.setOnClickListener(new MyFriendClick(userlist.get(1).getUser_id()));
							htxq_iv3.setOnClickListener(new MyFriendClick(userlist.get(2).getUser_id()));

							break;
						case 2:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(0).getUser_img(),
											htxq_iv1);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(), htxq_iv2,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(1).getUser_img(),
											htxq_iv2);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.VISIBLE);
							htxq_iv3.setVisibility(View.GONE);
							htxq_iv4.setVisibility(View.GONE);
							htxq_iv5.setVisibility(View.GONE);
							htxq_iv6.setVisibility(View.GONE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							htxq_iv2.setOnClickListener(new MyFriendClick(userlist.get(1).getUser_id()));
							
							break;
						case 1:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(0).getUser_img(),
											htxq_iv1);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.GONE);
							htxq_iv3.setVisibility(View.GONE);
							htxq_iv4.setVisibility(View.GONE);
							htxq_iv5.setVisibility(View.GONE);
							htxq_iv6.setVisibility(View.GONE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							
							break;
						case 0:
							htxq_iv1.setVisibility(View.GONE);
							htxq_iv2.setVisibility(View.GONE);
							htxq_iv3.setVisibility(View.GONE);
							htxq_iv4.setVisibility(View.GONE);
							htxq_iv5.setVisibility(View.GONE);
							htxq_iv6.setVisibility(View.GONE);
							// The label is hidden, but its text is still what the count and
							// chengyuan listeners compare, so both now open the add-member screen.
							user_count.setText("+成员");
							user_count.setVisibility(View.GONE);
							tixing.setBackgroundResource(com.example.valletix.R.drawable.tixing);
							tixing.setVisibility(View.VISIBLE);
							chengyuan.setVisibility(View.VISIBLE);
							jiantou.setVisibility(View.GONE);
							break;
						// More than six members: shown exactly like six, using the first six
						// entries.
						default:
							ImageLoader.getInstance().displayImage(
									userlist.get(0).getUser_img(), htxq_iv1,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(0).getUser_img(),
											htxq_iv1);
							ImageLoader.getInstance().displayImage(
									userlist.get(1).getUser_img(), htxq_iv2,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(1).getUser_img(),
											htxq_iv2);
							ImageLoader.getInstance().displayImage(
									userlist.get(2).getUser_img(), htxq_iv3,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(2).getUser_img(),
											htxq_iv3);
							ImageLoader.getInstance().displayImage(
									userlist.get(3).getUser_img(), htxq_iv4,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(3).getUser_img(),
											htxq_iv4);
							ImageLoader.getInstance().displayImage(
									userlist.get(4).getUser_img(), htxq_iv5,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(4).getUser_img(),
											htxq_iv5);
							ImageLoader.getInstance().displayImage(
									userlist.get(5).getUser_img(), htxq_iv6,
									options);ImageLoader.getInstance().displayImage(
											userlist.get(5).getUser_img(),
											htxq_iv6);
							htxq_iv1.setVisibility(View.VISIBLE);
							htxq_iv2.setVisibility(View.VISIBLE);
							htxq_iv3.setVisibility(View.VISIBLE);
							htxq_iv4.setVisibility(View.VISIBLE);
							htxq_iv5.setVisibility(View.VISIBLE);
							htxq_iv6.setVisibility(View.VISIBLE);
							//添加点击事件
							htxq_iv1.setOnClickListener(new MyFriendClick(userlist.get(0).getUser_id()));
							htxq_iv2.setOnClickListener(new MyFriendClick(userlist.get(1).getUser_id()));
							htxq_iv3.setOnClickListener(new MyFriendClick(userlist.get(2).getUser_id()));
							htxq_iv4.setOnClickListener(new MyFriendClick(userlist.get(3).getUser_id()));
							htxq_iv5.setOnClickListener(new MyFriendClick(userlist.get(4).getUser_id()));
							htxq_iv6.setOnClickListener(new MyFriendClick(userlist.get(5).getUser_id()));
							break;
						}
						
                        // Replaces the field with this response's rows, which may be null.
                        talklistItems = xiangQing.getData().getImglist();
                       
                        // page here is the method parameter, which hides the field, so the check
                        // uses the page this request asked for. A page-1 response clears the
                        // accumulated rows and so replaces them.
                        if (page==1) {
                            loginItemsAll.clear();
                        }
                        // Example: pages 1 and 2 return rows and page 3 returns none or null. The
                        // rows from pages 1 and 2 stay, and maxPage becomes 3.
                        if (talklistItems!=null && talklistItems.size()>0) {
                            loginItemsAll.addAll(talklistItems);
                            adapter.notifyDataSetChanged();
                        } else
                            maxPage = page;
                        // This second completion call uses headerRefresh as it stands when the
                        // response arrives.
                        onRefreshComplete(headerRefresh);
					}

				});
	}

	/**
	 * Waits one second, then either requests the next page or ends the footer refresh with a
	 * notice.
	 */
	@SuppressLint("ShowToast") @Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: while maxPage is -1, every pull loads. Once page 3 came back empty,
                // page and maxPage are both 3, 3 < 3 fails, and the notice branch runs.
                if (maxPage < 0 || page < maxPage) {
                    mPullToRefreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            headerRefresh = false;
    						// Pre-increment advances to the next page and then requests it.
    						HuaTiJieKou(++page);
                            // HuaTiJieKou only starts the post, so this closes the footer
                            // indicator before the response arrives. onSuccess calls it again
                            // later.
                            onRefreshComplete(headerRefresh);
                        }
                    });
                } else {
                	
                	mPullToRefreshView.onFooterRefreshComplete();
                    // nullSJ is never set back to true, so a header refresh resets maxPage but the
                    // toast still shows at most once.
                    if (nullSJ) {
                        nullSJ=false ;
					  Toast.makeText(getActivity(), "没有更多数据了",Toast.LENGTH_SHORT).show();
                      }
                }
                // Runs on both branches. In the load branch it runs before the posted runnable
                // sets headerRefresh to false, so it uses the value left by the previous refresh.
                onRefreshComplete(headerRefresh);
            }
        }, 1000);
	}

	/**
	 * Waits one second, then reloads page 1. The page-1 response replaces the shown rows.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pull from the top always restarts at page 1 and forgets the last page seen, so
                // the check below always passes.
                page=1;
                maxPage=-1;
                if (maxPage < 0 || page < maxPage) {
                    mPullToRefreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            headerRefresh = true;
                            // This clears the previous response's list, not the shown rows. Those
                            // are only cleared when the page-1 response arrives.
                            if (talklistItems != null) {
                                talklistItems.clear();
                            }
    						HuaTiJieKou(page);
                            // Closes the header indicator right after the request starts.
                            // onSuccess calls this again later.
                            onRefreshComplete(headerRefresh);
                        }
                    });
                }
            }
        }, 1000);

	}
    /**
     * 刷新后的动作
     * @param runHeader
     *            true为下拉刷新 false为上拉加载
     */
    public static void onRefreshComplete(boolean runHeader) {
        // runHeader picks which indicator to close. In both cases the last-updated label is set to
        // the result of DateTimeUtil.formatMDHM().
        if (runHeader) {
            mPullToRefreshView.onHeaderRefreshComplete();
        } else {
        	
            mPullToRefreshView.onFooterRefreshComplete();
        }
        mPullToRefreshView.setLastUpdated(DateTimeUtil.formatMDHM());
    }
    //添加好友或个人信息的点击事件
   public class MyFriendClick implements View.OnClickListener {
        /**
         * Hides the outer static user_id, so each avatar keeps the member id it was built with.
         */
        private String user_id;
        public MyFriendClick(String user_id) {
            this.user_id = user_id;
        }
        @Override
        public void onClick(View v) {
            // Opens that member's profile screen with the stored id as the "userId" extra.
            Intent intent = new Intent(getActivity(), HaoYouGeRenZhongXinActivity.class);
            intent.putExtra("userId", user_id);
            startActivity(intent);
        }

    }
	
}
