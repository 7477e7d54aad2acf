/*
 * Fills rows of the base layout from a list of LoginItem topics, keeping a ViewHolder in each
 * row's tag so a recycled row skips its view lookups. For every row, getView reads the signed-in
 * id from the "userInfo" preferences, starts a slide-in animation, loads the avatar and topic
 * images through ImageLoader, and shows base_ivbtn only for the user's own items. setHuaTi then
 * wires the avatar to the personal page and the row to the topic detail screen. The items are only
 * read; nothing here changes them.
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

public class ListAdapter3 extends BaseAdapter{
	private String TAG="MeiLaiShaiActivity";
	 LayoutInflater inflater = null;
	private Context context = null;
	private List<LoginItem>loginItems2=new ArrayList<LoginItem>();
	/**
	 * Replaced by the constructor argument, which must be non-null since getCount calls size on
	 * it.
	 */
	List<LoginItem>loginItems=new ArrayList<LoginItem>();
	private DisplayImageOptions options;
	private AnimationSet set;
	private TranslateAnimation translateAnimation;
	public ListAdapter3(Context context,List<LoginItem>loginItems) {
		this.context=context;
		this.loginItems=loginItems;
		// The avatar and the topic image share these options: the same drawable stands in while
		// loading, for an empty uri and on failure, with memory and disc caching.
		this.options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_view) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory() // 设置下载的图片缓存在内存中
		.cacheOnDisc() // 设置下载的图片缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的缩放类型
		.build(); // 创建配置过得DisplayImageOption对象
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	/**
	 * Kept in each row's tag so findViewById runs once per inflated row; base_tv3, comment_count
	 * and good_count are left unset.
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
		RelativeLayout rl,anmostionrl;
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
		// The id equals the position, so it is not stable across list changes.
		return position;
	}
   @Override
   public View getView(int position, View convertView,ViewGroup parent) {
	    // A new animation per bind slides the row 200 px in from the right to its place over 1000
	    // ms.
	    translateAnimation = new TranslateAnimation(200, 0, 0, 0);
	    //动画时间由set管理
	    set = new AnimationSet(true);
	    set.addAnimation(translateAnimation);
	    //动画时长
	    set.setDuration(1000);
    ViewHolder vh = null;
	SharedPreferences spf=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	// Read on each bind, so a changed "nick_id" value takes effect the next time a row is bound.
	String user_id=spf.getString("nick_id", "");
    if (convertView == null) {
     // Inflated with a null parent, so the ListView does not supply the root's layout parameters.
     convertView = inflater.inflate(com.example.valletix.R.layout.base, null);
     vh = new ViewHolder();
     RelativeLayout anmostionrl=(RelativeLayout)convertView.findViewById(com.example.valletix.R.id.anmostionrl);
     final RelativeLayout rl = (RelativeLayout) convertView.findViewById(com.example.valletix.R.id.base_relativelayout);
     ImageView rl_iv=(ImageView)convertView.findViewById(com.example.valletix.R.id.base_relativelayout_iv);
     ImageView base_ivbtn=(ImageView)convertView.findViewById(com.example.valletix.R.id.base_ivbtn);
     final CircularImage base_btn = (CircularImage) convertView.findViewById(com.example.valletix.R.id.base_btn);
     final TextView base_tvid = (TextView) convertView.findViewById(com.example.valletix.R.id.base_tvid);
     final TextView userId =(TextView)convertView.findViewById(com.example.valletix.R.id.userId);
     final TextView nick =(TextView)convertView.findViewById(com.example.valletix.R.id.nick);
     final Button user_count =(Button)convertView.findViewById(com.example.valletix.R.id.btn);
     final TextView title = (TextView) convertView.findViewById(com.example.valletix.R.id.title);
     TextView author = (TextView) convertView.findViewById(com.example.valletix.R.id.author);
     vh.anmostionrl=anmostionrl;
     vh.rl = rl;
     vh.base_btn = base_btn;
     vh.title = title;
     vh.author = author;
     vh.userId=userId;
     vh.base_ivbtn=base_ivbtn;
     vh.nick=nick;
     vh.rl_iv=rl_iv;
     vh.user_count=user_count;
     vh.base_tvid=base_tvid;
     
     convertView.setTag(vh);
    } else {
     // A reused row brings its holder; every field below is overwritten for the new position.
     vh = (ViewHolder) convertView.getTag();
    }
    vh.anmostionrl.setAnimation(set);
   ImageLoader.getInstance().displayImage(loginItems.get(position).getUser_img(), vh.base_btn, options);//话题头像
   // equals is called on the item's id, so an item with a null user id makes binding throw.
   if(loginItems.get(position).getUser_id().equals(user_id)){
		vh.base_ivbtn.setVisibility(View.VISIBLE);
	}else {
		vh.base_ivbtn.setVisibility(View.INVISIBLE);
	}
   // The plain background is applied to every row; no per-item flag picks another one here.
   vh.user_count.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_voice);
    vh.title.setText(loginItems.get(position).getTalk_name());
    vh.author.setText(loginItems.get(position).getTime());
    vh.user_count.setText(loginItems.get(position).getImg_count());
    vh.base_tvid.setText(loginItems.get(position).getTalk_id());
    // The hidden userId view holds the item's user id so the avatar click can read it later.
    vh.userId.setText(loginItems.get(position).getUser_id());
    vh.nick.setText(loginItems.get(position).getNick_name());
    vh.rl_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    ImageLoader.getInstance().displayImage(loginItems.get(position).getF_img(), vh.rl_iv, this.options);//话题图片
    // Handlers are replaced on every bind because the row may be recycled for another item with a
    // different qr_code.
    setHuaTi(vh.rl,vh.userId,vh.base_btn,loginItems.get(position).getQr_code());
    return convertView;
   }
	/**
	 * Logs once on each bind, then sets the avatar handler, which opens the personal page for the
	 * id in userId, and the row handler, which opens the topic detail screen.
	 */
	public void setHuaTi(RelativeLayout rl, final TextView userId,CircularImage base_btn,final String qr_code) {
			Log.i("aaa", "setHuaTi");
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
						// The topic id is read from base_tvid inside the clicked row, so rl must
						// contain that view; no catch guards this lookup.
						TextView tv = (TextView) view.findViewById(com.example.valletix.R.id.base_tvid);
						Intent intent = new Intent(context, HuaTiXiangQing_Activity.class);
						intent.putExtra("data", tv.getText().toString());
						intent.putExtra("qr_code", qr_code);
						context.startActivity(intent);
				}
			});
	}
	protected void startActivity(Intent intent) {
	}
}
