/*
 * Binds one talk per row of a nested list and wires the image, comment and like handlers for that
 * row. The row shows the author avatar, up to six liker avatars, a delete link for the viewer's
 * own talks, the title, the counts, the address, the comment lines and an image grid. getView
 * reads the talk into fields shared by the whole adapter, then SumList turns its images into the
 * url, image id, user id and talk id lists that ImageShow hands to the grid's click handler. Each
 * handler captures its talk and views at bind time, and a later bind of the same recycled row
 * replaces it. Deleting, liking and commenting go through JK calls and change the talk's data only
 * when those calls return true.
 */
package com.valletix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MainActivity;
import com.valletix.api.JK;
import com.valletix.entity.Comment;
import com.valletix.entity.GoodlistItem;
import com.valletix.entity.Talklist;
import com.valletix.entity.TalklistItem;
import com.valletix.util.CircularImage;
import com.valletix.util.Tag;
import com.valletix.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TableViewAdapter_2_2 extends BaseAdapter
{
	
	private GridView gView = null;
	WindowManager wm = null;
	LayoutInflater inflater = null;
	private ViewHolder vh = null;
	private Context context;
	private Talklist talklist;
	int width;
	/** The talks of this adapter's group, read in getCount, getItem and show_pro. */
	private List<Talklist> list1 ;
	ArrayList<String> user_id ;
	ArrayList<String> imgs ;
	ArrayList<String> urls ;
	ArrayList<String> talk_id;
	List<TalklistItem> items;
	private List<TalklistItem> imglists;
	List<Comment> comments ;
	List<GoodlistItem> goodlist ;
	private SharedPreferences preferences;
	ListView lv;
	private LinearLayout ll_pl;
	private String is_comment;
	private DisplayImageOptions options;
	
	public class ViewHolder
	{
		LinearLayout ll,layout,ll2,ll3,llayout_1;
		LinearLayout layout_gridview,ll_pl;
		GridView gView;
		TextView title,addrs,good_count,comment_count,time,tv1;
		ImageView zan_iv,pl_iv;
		ImageView sj;
		LinearLayout plll;
	}

	/**
	 * talks is kept by reference, so show_pro removes entries from the caller's list. is_comment
	 * is read once from userInfo here, and PinLun does not see a later change to the stored value
	 * until a new adapter is built.
	 */
	public TableViewAdapter_2_2(Context context,int width,ListView lv,List<Talklist> talks, LinearLayout ll_pl)
	{
		this.context = context;
		this.width=width;
		this.lv=lv;
		this.list1=talks;
		this.ll_pl=ll_pl;
		preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		is_comment = preferences.getString("is_comment", "");
		// The same drawable is used for the stub, empty-uri and failure cases. Images are cached
		// in memory and on disk, decoded as RGB_565 (two bytes per pixel instead of four), and
		// downsampled by an integer sample size while decoding.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)          
		.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)  
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)      
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		.build()
		;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount()
	{
		return list1.size();
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public Object getItem(int position)
	{
		return list1.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		talklist = list1.get(position);
		// The talk's own lists and avatar are taken on every bind, so a recycled row shows this talk.
		imglists = talklist.getImglist();
		goodlist = talklist.getGoodlist();
		comments = talklist.getCommentlist();
		// Missing comment and image lists become empty lists, so the size checks and ImageAdapter
		// below never see null. The talk itself keeps its null lists.
		if (comments == null) {
			comments = new ArrayList<Comment>();
		}
		if (imglists == null) {
			imglists = new ArrayList<TalklistItem>();
		}
		if (convertView == null) {
			convertView = inflater.inflate(com.example.valletix.R.layout.activity_list_view_table2_2, parent, false);
			vh = new ViewHolder();
			vh.layout = (LinearLayout)convertView.findViewById(com.example.valletix.R.id.llayout_2);
			vh.ll=(LinearLayout)convertView.findViewById(com.example.valletix.R.id.llayout_1);
			vh.ll2 = (LinearLayout)convertView.findViewById(com.example.valletix.R.id.zan_ll);
			vh.zan_iv=(ImageView)convertView.findViewById(com.example.valletix.R.id.zan_iv);
			vh.ll3=(LinearLayout)convertView.findViewById(com.example.valletix.R.id.llayout_3);
			vh.pl_iv=(ImageView)convertView.findViewById(com.example.valletix.R.id.pl_iv);
			vh.plll = (LinearLayout)convertView.findViewById(com.example.valletix.R.id.pl_ll);
			vh.sj=(ImageView)convertView.findViewById(com.example.valletix.R.id.sj);
			vh.llayout_1 = (LinearLayout)convertView.findViewById(com.example.valletix.R.id.llayout_1);
			vh.addrs = (TextView)convertView.findViewById(com.example.valletix.R.id.addrs);
			vh.tv1 = (TextView)convertView.findViewById(com.example.valletix.R.id.lltv_1);
			vh.title = (TextView)convertView.findViewById(com.example.valletix.R.id.title);
			vh.good_count = (TextView)convertView.findViewById(com.example.valletix.R.id.zan);
			vh.comment_count = (TextView)convertView.findViewById(com.example.valletix.R.id.pinlun);
			vh.time = (TextView)convertView.findViewById(com.example.valletix.R.id.time);
			vh.gView = (GridView)convertView.findViewById(com.example.valletix.R.id.gridview);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// The avatar view is found from the row on each bind, and the image loader fills it from
		// the talk's user image using the shared options.
		CircularImage base_btn=(CircularImage)convertView.findViewById(com.example.valletix.R.id.base_btn);
		ImageLoader.getInstance().displayImage(talklist.getUser_img(), base_btn, options);
		
		if (convertView != null) {
			if (goodlist == null) {
				goodlist = new ArrayList<GoodlistItem>();
			}
			// Only the first six likers get an avatar: with 9 likes the loop stops after i = 5,
			// and with 4 likes all four are shown. All avatars share lp1, which is 70 by 70 pixels
			// with weight 1 and a right margin of 10.
			int zan = goodlist.size();
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(70, 70, 1);
			// Avatars of the talk this view showed before are dropped first.
			vh.layout.removeAllViews();
			if (zan != 0) {
				vh.layout.setVisibility(View.VISIBLE);
				if (zan > 6) {
					for (int i = 0; i < 6; i++) {
						ImageView myiv = new ImageView(context);  //注意这个位置，不能在循环外new，如果放在循环外new，每个对象都是同一个控件，都是最后一个控件  
						myiv.setId(120);
						lp1.rightMargin=10;
						vh.layout.addView(myiv, lp1);
						ImageLoader.getInstance().displayImage(goodlist.get(i).getUser_img(), myiv, options);
					}
				}else{
					for (int i = 0; i < zan; i++) {
						ImageView myiv = new ImageView(context);  //注意这个位置，不能在循环外new，如果放在循环外new，每个对象都是同一个控件，都是最后一个控件  
						myiv.setId(120);
						lp1.rightMargin=10;
						vh.layout.addView(myiv, lp1);
						ImageLoader.getInstance().displayImage(goodlist.get(i).getUser_img(), myiv, options);
					}
				}
			}else {
				vh.layout.setVisibility(View.GONE);
			}
			// The delete link is shown only when the talk's user id equals the stored nick_id and
			// its status is "2". getUser_id must not return null. INVISIBLE keeps the link's space
			// in the layout for other talks.
			if(talklist.getUser_id().equals(preferences.getString("nick_id", ""))&&"2".equals(talklist.getStatus())) {
					vh.tv1.setVisibility(View.VISIBLE);
					DeleteTalk(vh.tv1, talklist.getTalk_id(),position);
			}else {
				vh.tv1.setVisibility(View.INVISIBLE);
			}
				vh.title.setText(talklist.getTitle());
				vh.good_count.setText(talklist.getGood_count());
				// An empty address and a null address both hide the address row.
				if("".equals(talklist.getAddress())||talklist.getAddress()==null) {
					vh.llayout_1.setVisibility(View.GONE);
				}else {
					vh.llayout_1.setVisibility(View.VISIBLE);
					vh.addrs.setText(talklist.getAddress());
				}
				
				vh.comment_count.setText(talklist.getComment_count());
				
				vh.time.setText(talklist.getTime());
				// The comment block and the sj image are made visible first and hidden only when
				// there are no comments. This way a recycled row that hid them shows them again
				// for a talk that has comments.
				vh.ll3.setVisibility(View.VISIBLE);
				vh.sj.setVisibility(View.VISIBLE);
				if (comments.size() == 0) {
					vh.ll3.setVisibility(View.GONE);
					vh.sj.setVisibility(View.GONE);
				}
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
				        LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each comment gets its own TextView reading "nick :  content", after the lines of the
				// talk this view showed before are dropped.
				vh.ll3.removeAllViews();
				for (int i = 0; i < comments.size(); i++) {
					TextView textView = new TextView(context);
					textView.setPaddingRelative(5, 5, 5, 5);
					String text = comments.get(i).getNick_name()+" :  "+comments.get(i).getContent();
					textView.setText(text);
					vh.ll3.addView(textView,p);
				}
		}
		// A new ImageAdapter is set on every bind; an empty image list gives a grid with no cells.
		vh.gView.setAdapter(new ImageAdapter(imglists));	
		SumList(imglists);
		// The like state, title and counts are passed as values, so the viewer opened from the
		// grid gets what the talk held at this bind.
		ImageShow(talklist.getIs_zan(), talklist.getTitle(), urls, vh.gView, imgs, user_id, position,talklist.getGood_count(),talklist.getComment_count(),talk_id);
		PinLun(vh.pl_iv, talklist,ll_pl,vh.plll,is_comment);
		Zan(vh.good_count, talklist.getTalk_id(), talklist,vh.zan_iv,vh.ll2);
		
		
		return convertView;
	}

	/**
	 * Sets the link's listener to open the confirmation dialog for this talk id and row position.
	 * The listener is replaced on each bind, so a recycled link deletes the talk it currently
	 * shows.
	 */
	private void DeleteTalk(TextView tv1, final String talk_id,final int position) {
		Log.i("baidu", "baidu"+list1.size());
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				show_pro(talk_id, position);
				
			}
		});
	}
	/**
	 * Builds four parallel lists with one entry per image in the same order, so index i in each
	 * list refers to the same picture. The lists are new objects on each call, so handlers from
	 * earlier binds keep their own. An empty image list rebuilds nothing and leaves the fields as
	 * they are.
	 */
	public void SumList(List<TalklistItem> imglists) {
		Log.i("TableViewAdapter_2_1","TableViewAdapter_2_1cishu");
		if (imglists.size() != 0) {
			 imgs = new ArrayList<String>();
			 user_id = new ArrayList<String>();
			 urls = new ArrayList<String>();
			 talk_id = new ArrayList<String>();
			for (int j = 0; j < imglists.size(); j++) {
				urls.add(imglists.get(j).getUrl());
				imgs.add(imglists.get(j).getImg_id());
				user_id.add(imglists.get(j).getUser_id());
				talk_id.add(imglists.get(j).getTalk_id());
				
			}
		}
		
		
	}
	// 适配器
	class ImageAdapter extends BaseAdapter {
		List<TalklistItem> imglists = new ArrayList<TalklistItem>();

		public ImageAdapter(List<TalklistItem> imglists) {
			this.imglists = imglists;
		}

		@Override
		public int getCount() {
			return imglists.size();
		}

		@Override
		public Object getItem(int position) {
			return imglists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			// Each call builds a new ImageView and sets the grid's column count from the number of
			// images. With width 1080, one image gives one column with a cell of 462 by 540
			// (width*3/7, width/2). Two or four images give two columns of 432 by 432 (width*2/5).
			// Any other count gives three columns of 276 by 270 (width*2/8 + 6, width*2/8).
			// Multiplying before dividing keeps the integer rounding to one step.
			switch (imglists.size()) {
			case 1:
				((GridView) parent).setNumColumns(1);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						(width) * 3 / 7, (width) / 2));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imglists.get(position).getUrl(), imageView, options);
				break;
			case 2:
				((GridView) parent).setNumColumns(2);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						(width) * 2 / 5, (width) * 2 / 5));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imglists.get(position).getUrl(), imageView, options);
				break;
			case 4:
				((GridView) parent).setNumColumns(2);
				imageView.setLayoutParams(new AbsListView.LayoutParams((width)
						* 2 / 5, (width) * 2 / 5));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imglists.get(position).getUrl(), imageView, options);
				break;
			default:
				((GridView) parent).setNumColumns(3);
				imageView.setLayoutParams(new AbsListView.LayoutParams((width)
						* 2 / 8 + 6, (width) * 2 / 8));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imglists.get(position).getUrl(), imageView, options);
			}
			return imageView;
		}
	}

	/**
	 * The grid's click handler turns the captured lists into arrays and opens the viewer at the
	 * tapped cell index. The imgs array is sized from urls; both lists have the same length
	 * because SumList fills them together.
	 */
	public void ImageShow(final int set_zan,final String title,final List<String > urls,GridView gView,final ArrayList<String> imgs,final ArrayList<String> user_id,int position,final String good_count,final String comment_count,final ArrayList<String> talk_id) {

		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				String[] url = urls.toArray(new String[urls.size()]);
				String[] img_id = imgs.toArray(new String[urls.size()]);
				String[] user_id1 = user_id.toArray(new String[user_id.size()]);
				String[] talk_id1 = talk_id.toArray(new String[talk_id.size()]);
				imageBrowser(set_zan,title,index, url, img_id, user_id1,good_count,comment_count,talk_id1);
			}
		});

	}
	/**
	 * The arrays, the tapped index, the title, both counts and the like state are passed to
	 * ImagePagerActivity as extras under these key strings.
	 */
	private void imageBrowser(int set_zan,String title,int position, String[] urls, String[] img_id,
			String[] user_id,String good_count,String comment_count,String[] talk_id) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("img_id", img_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("zan", good_count);
		intent.putExtra("talk_id", talk_id);
		intent.putExtra("pl", comment_count);
		intent.putExtra("title", title);
		intent.putExtra("set_zan", set_zan);
		context.startActivity(intent);
		
	}
	/**
	 * A talk that is already liked (is_zan 1) gets the disabled icon and a red count, and its like
	 * row is made unclickable without a new listener being set. Any other value shows the grey
	 * icon and sets a listener.
	 */
	public void Zan(final TextView tv,final String talk_id,final Talklist talklist,final ImageView iv,final LinearLayout zan_ll) {
		if(talklist.getIs_zan()==1){
			zan_ll.setClickable(false);
			iv.setImageResource(R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);
			tv.setTextColor(Color.parseColor("#d8234a"));
		}else{
			iv.setImageResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
			tv.setTextColor(Color.parseColor("#969696"));
			zan_ll.setClickable(true);
		zan_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String account = preferences.getString("user_name", "");
				String nick_id = preferences.getString("nick_id", "");
				// A like needs both a stored user_name and a stored nick_id; without them, login
				// is flagged false and MainActivity is opened.
				if (!"".equals(account)&&!"".equals(nick_id)) {
					
					if (JK.SetZan(context, talklist.getTalk_id(), "1")) {
						talklist.setIs_zan(1);
						// The count is read back from the TextView, which must hold an integer:
						// "12" becomes 13. The new count is shown, stored on the talk so the next
						// bind shows it, and the row is locked against a second like.
						String str =tv.getText().toString();
						int count = Integer.parseInt(str) + 1;
						tv.setText(count+"");
						tv.setTextColor(Color.parseColor("#d8234a"));
						talklist.setGood_count(count+"");
						zan_ll.setClickable(false);
						iv.setImageResource(R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);
						SharedPreferences.Editor editor = preferences.edit();
			 			// commit writes set_zan to userInfo synchronously before returning.
			 			editor.putString("set_zan", "1");
			 			editor.commit();
					}
				}else {
					Tag.setLogin(false);
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
				}
					
			}
		
		});
		}	
	}
	
	/**
	 * Comments go ahead only when is_comment is "0"; any other value, including the empty default,
	 * shows a toast instead. For a signed-in user, the panel inside ll is shown, its text field
	 * gets focus and the soft keyboard is toggled. The send button's listener is replaced on each
	 * tap, so it always posts for this talk.
	 */
	public void PinLun(final ImageView iv,final Talklist talklist,  final LinearLayout ll,final LinearLayout pl_ll,final String is_comment){
			
			pl_ll.setClickable(true);
			pl_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("0".equals(is_comment)){
						SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String account = preferences.getString("user_name", "");
						String nick_id = preferences.getString("nick_id", "");
						if (!"".equals(account)&&!"".equals(nick_id)) {
							final LinearLayout ll_pl = (LinearLayout) ll.findViewById(com.example.valletix.R.id.ll_pl);
							ll_pl.setVisibility(View.VISIBLE);
							final Button bt = (Button) ll.findViewById(com.example.valletix.R.id.ll_pl_bt);
							final EditText ed = (EditText) ll.findViewById(com.example.valletix.R.id.ll_pl_ed);
							ed.setFocusable(true);  
							ed.setFocusableInTouchMode(true);  
							ed.requestFocus();  
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
							bt.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									String edtxt = ed.getText().toString();
									// Empty text shows a toast and leaves the panel open.
									if (edtxt.length() == 0) {
										Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
									}else {
										boolean sent = JK.PingLun(context, talklist.getTalk_id(), edtxt);
										// The panel hides whether or not the post succeeded.
										ll_pl.setVisibility(View.GONE);
										
										if (sent) {
											// On success the stored count string must be an
											// integer: "3" becomes "4". The new comment goes first
											// in the talk's list, or into a new list set on the
											// talk, and the row shows it when getView next reads
											// that list.
											int pl =Integer.parseInt(talklist.getComment_count()) + 1;
											talklist.setComment_count(pl+"");
											List<Comment> comments2 = talklist.getCommentlist();				
											Comment comment = new Comment();
											comment.setContent(HuaTiXiangQing_Activity.GetEdTxt());
											String nick_name=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("nick_name", "");
											comment.setNick_name(nick_name);
											if (comments2 == null) {
												List<Comment> comments = new ArrayList<Comment>();
												talklist.setCommentlist(comments);
												comments.add(comment);
												
											}else {
												comments2.add(0,comment);
											}
											
										}
										// This second toggle closes the keyboard that was opened
										// when the panel was shown.
										InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
										imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}
									
								}
							});
						}else {
							Tag.setLogin(false);
							Intent intent = new Intent(context, MainActivity.class);
							context.startActivity(intent);
						}
					}else {
						Toast.makeText(context, "此话题楼主关闭评论", Toast.LENGTH_SHORT).show();
					}
						
				}
			});
		
	}
	/**
	 * Colours the first nickname.length() characters black, so text must begin with the nickname.
	 * A nickname longer than text throws IndexOutOfBoundsException.
	 */
	public SpannableString GetSpan(String text,String nickname){
		SpannableString spanString = new SpannableString(text);

		ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);

		spanString.setSpan(span, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spanString;
	}
	/**
	 * Back presses and outside taps cannot dismiss the dialog, only its two buttons; the cancel
	 * button just closes it.
	 */
	private void show_pro(final String talk_id, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage("是否删除话题");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The entry is removed by position from this group's list once the server has
				// deleted the talk.
				if (JK.Deltalk(context, talk_id)) {
					// notifyDataSetChanged rebinds the rows, so the positions captured by the
					// other delete links are set again for the shortened list.
					list1.remove(position);
					notifyDataSetChanged();
					lv.invalidate();
				} else {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}
	

}
