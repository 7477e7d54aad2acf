/*
 * Binds a list of LoginItem topics to rows inflated from the base layout, reusing each recycled
 * row's views through a ViewHolder kept in the row's tag. The constructor reads the signed-in id
 * from the "userInfo" preferences once, and getView compares it with each item's user id to show
 * or hide base_ivbtn. Each bind also starts a slide-in animation, loads the avatar and topic
 * images through ImageLoader, and calls setHuaTi to attach click handlers. Clicking the row opens
 * the topic detail screen and changes the shared item's is_update flag, so the next bind of that
 * position draws the plain button background.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.entity.LoginItem;
import com.valletix.util.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter1 extends BaseAdapter{
	private String TAG="MeiLaiShaiActivity";
	LayoutInflater inflater = null;
	private Context context = null;
	private List<LoginItem>loginItems2=new ArrayList<LoginItem>();
	List<LoginItem>loginItems=new ArrayList<LoginItem>();
	private DisplayImageOptions options;
	private AnimationSet set;
	/**
	 * Set only in the constructor, so a change to the stored id is not seen until a new adapter is
	 * built.
	 */
	private String user_id;
	private TranslateAnimation translateAnimation;
	@SuppressWarnings("unused")
	public ListAdapter1(Context context,List<LoginItem>loginItems) {
		this.context=context;
		// Keeps the caller's list reference rather than a copy, so the is_update change made in
		// the row click handler is visible to the caller too.
		this.loginItems=loginItems;
		// Avatar and topic image share these options: the same drawable stands in while loading,
		// for an empty uri and on failure, and images are cached in memory and on disc.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片缓存在内存中
				.cacheOnDisc() // 设置下载的图片缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的缩放类型
				.build(); // 创建配置过得DisplayImageOption对象
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SharedPreferences spf=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults to the empty string, so user_id is never null and the equals call in getView
		// cannot throw.
		user_id=spf.getString("nick_id", "");
		// The check runs after the assignment, so a null argument leaves an empty list and
		// getCount returns 0 instead of throwing.
		if (loginItems==null) {
			this.loginItems=new ArrayList<LoginItem>();
		}
	}
	/**
	 * Lives in the recycled row's tag so each inflated row does its findViewById lookups only
	 * once; base_tv3, comment_count and good_count are never assigned here.
	 */
	public class ViewHolder {
		TextView base_tv3;
		Button user_count;
		TextView comment_count;
		TextView good_count;
		TextView title;
		TextView author;
		TextView base_tvid;
		TextView nick;
		TextView userId;
		ImageView rl_iv;
		RelativeLayout rl, anmostionrl;
		CircularImage base_btn;
		ImageView base_ivbtn;
	}
	public int getCount() {
		return loginItems.size();
	}
	public Object getItem(int position) {
		return loginItems.get(position);
	}
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}
   @Override
   public View getView(final int position, View convertView,ViewGroup parent) {
    // A new animation is built on each call, sliding the row 200 px in from the right to its place
    // over 1000 ms, so rows never share one animation object.
    translateAnimation = new TranslateAnimation(200, 0, 0, 0);
    // 动画时间由set管理
    set = new AnimationSet(true);
    set.addAnimation(translateAnimation);
    // 动画时长
    set.setDuration(1000);
    ViewHolder vh = null;
    if (convertView == null) {
     // Inflated with a null parent, so the layout's root layout parameters are not applied from
     // the ListView.
     convertView = inflater.inflate(com.example.valletix.R.layout.base, null);
     vh = new ViewHolder();
     RelativeLayout anmostionrl=(RelativeLayout)convertView.findViewById(com.example.valletix.R.id.anmostionrl);
     final RelativeLayout rl = (RelativeLayout) convertView.findViewById(com.example.valletix.R.id.base_relativelayout);
     ImageView rl_iv=(ImageView)convertView.findViewById(com.example.valletix.R.id.base_relativelayout_iv);
     ImageView base_ivbtn=(ImageView)convertView.findViewById(com.example.valletix.R.id.base_ivbtn);
     final CircularImage base_btn = (CircularImage) convertView.findViewById(com.example.valletix.R.id.base_btn);
     final TextView base_tvid = (TextView) convertView.findViewById(com.example.valletix.R.id.base_tvid);
     final TextView nick =(TextView)convertView.findViewById(com.example.valletix.R.id.nick);
     final Button user_count =(Button)convertView.findViewById(com.example.valletix.R.id.btn);
     final TextView userId =(TextView)convertView.findViewById(com.example.valletix.R.id.userId);
     final TextView title = (TextView) convertView.findViewById(com.example.valletix.R.id.title);
     TextView author = (TextView) convertView.findViewById(com.example.valletix.R.id.author);
     vh.anmostionrl=anmostionrl;
     vh.rl = rl;
     vh.base_btn = base_btn;
     vh.title = title;
     vh.author = author;
     vh.base_ivbtn=base_ivbtn;
     vh.nick=nick;
     vh.rl_iv=rl_iv;
     vh.user_count=user_count;
     vh.base_tvid=base_tvid;
     vh.userId=userId;
     convertView.setTag(vh);
    } else {
     // A recycled row already holds a ViewHolder; every field below is overwritten for the new
     // position.
     vh = (ViewHolder) convertView.getTag();
    }
    vh.anmostionrl.setAnimation(set);
	Log.e("user_id", "11   "+user_id);
	Log.e("user_id", "22   "+loginItems.get(position).getUser_id());
	// The stored id is the receiver, so a null item user id just hides base_ivbtn.
	if(user_id.equals(loginItems.get(position).getUser_id())){
		vh.base_ivbtn.setVisibility(View.VISIBLE);
	}else {
		vh.base_ivbtn.setVisibility(View.INVISIBLE);
	}
	// Only the value 1 picks the highlighted background; any other value, such as the 2 written
	// after a click, picks the plain one.
	if (loginItems.get(position).getIs_update()==1) {
		vh.user_count.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
	}else {
		vh.user_count.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_voice);
	}
    ImageLoader.getInstance().displayImage(loginItems.get(position).getUser_img(), vh.base_btn, options);//话题头像
    vh.title.setText(loginItems.get(position).getTalk_name());
    vh.author.setText(loginItems.get(position).getTime());
    vh.user_count.setText(loginItems.get(position).getImg_count());
    vh.base_tvid.setText(loginItems.get(position).getTalk_id());
    // The hidden userId view carries the item's user id so the avatar click handler can read it
    // back when clicked.
    vh.userId.setText(loginItems.get(position).getUser_id());
		Log.i("ListAdapter", loginItems.get(position).getNick_name()+"");
    vh.nick.setText(loginItems.get(position).getNick_name());
    vh.rl_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    ImageLoader.getInstance().displayImage(loginItems.get(position).getF_img(), vh.rl_iv, this.options);//话题图片
    // Listeners are set again on every bind because a recycled row may now show a different
    // position, and the handlers capture that position and its qr_code.
    setHuaTi(vh.user_count,vh.rl,vh.userId,vh.base_btn,loginItems.get(position).getQr_code(),position);
    return convertView;
   }
	/**
	 * Attaches two handlers: the avatar opens the personal page of the user whose id is in userId,
	 * and the row opens the topic detail screen with the topic id and qr_code.
	 */
	public void setHuaTi(final Button user_count,final RelativeLayout rl, final TextView userId, CircularImage base_btn, final String qr_code, final int position) {
			base_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String user_id=userId.getText().toString();
					Intent intent = new Intent(context, HaoYouGeRenZhongXinActivity.class);
					intent.putExtra("userId", user_id);
					context.startActivity(intent);
				}
			});
			rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// The topic id is read from base_tvid inside the clicked view, so rl must
						// contain that view.
						TextView tv = (TextView) view.findViewById(com.example.valletix.R.id.base_tvid);
						Intent intent = new Intent(context, HuaTiXiangQing_Activity.class);
						intent.putExtra("data", tv.getText().toString());
						intent.putExtra("qr_code", qr_code);
						context.startActivity(intent);
						// These two steps run only after startActivity returns; if anything above
						// throws, the catch skips them and the flag stays 1.
						user_count.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_voice);
						// Writes into the shared list, so the next getView for this position sees
						// a value other than 1 and keeps the plain background.
						loginItems.get(position).setIs_update(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}
	protected void startActivity(Intent intent) {
	}
}
