/*
 * Binds LoginItem topics to rows showing the creator's avatar and nickname, the topic name, the
 * time, the image count and a cover image, with a marker on rows the current user created. getView
 * writes the topic id and the user id into text views, and the handlers set in setHuaTi read them
 * back. Tapping the avatar opens HaoYouGeRenZhongXinActivity with "userId". Tapping the cover
 * layout opens HuaTiXiangQing_Activity with the topic id as "data" together with that row's
 * qr_code.
 */
package com.valletix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Turns off the ShowToast lint check for this class.
 */
@SuppressLint("ShowToast")
public class SouSuoHuaTiAdapter extends BaseAdapter {
	private String TAG="MeiLaiShaiActivity";
	LayoutInflater inflater = null;
	private Context context = null;
	//POJOs
	List<LoginItem> loginItems  = new ArrayList<LoginItem>();
	private DisplayImageOptions options;
	
	public SouSuoHuaTiAdapter(Context context,
			List<LoginItem> loginItems) {
		this.context = context;
		this.loginItems = loginItems;
		// One options object serves both the avatar and the cover image. It sets a shared drawable
		// for loading, empty and failed images, caches in memory and on disk, decodes as RGB_565
		// and shrinks images by an integer sample size.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_view).showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view)
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Looked up once from the context and reused for every row getView inflates.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	};
	

	
	@Override
	public int getCount() {
		// The size of the list passed in, which must not be null.
		return loginItems.size();
	}

	@Override
	public Object getItem(int position) {
		return loginItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered or resized.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The logged-in user's id is read again for every row, so a change shows on the next bind.
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);		
		// An empty default stands for no logged-in id. In that case the marker stays hidden unless
		// a row's user_id is also empty.
		String user_id = preferences.getString("nick_id", "");
		ViewHolder vh;
		
		if(convertView == null){
			// The row is inflated with a null parent, so the layout params on the root of the row
			// XML are not applied.
			convertView = inflater.inflate(com.example.valletix.R.layout.base, null);
			// The holder keeps the views found here, so a recycled row skips these lookups.
			vh = new ViewHolder();			
			RelativeLayout rl = (RelativeLayout) convertView.findViewById(com.example.valletix.R.id.base_relativelayout);
			ImageView rl_iv=(ImageView) convertView.findViewById(com.example.valletix.R.id.base_relativelayout_iv);
			ImageView base_ivbtn=(ImageView) convertView.findViewById(com.example.valletix.R.id.base_ivbtn);
			CircularImage base_btn = (CircularImage) convertView.findViewById(com.example.valletix.R.id.base_btn);
			
			TextView base_tvid=(TextView) convertView.findViewById(com.example.valletix.R.id.base_tvid);
			TextView nick=(TextView) convertView.findViewById(com.example.valletix.R.id.nick);
			Button user_count=(Button) convertView.findViewById(com.example.valletix.R.id.btn);
			
			TextView userId = (TextView) convertView.findViewById(com.example.valletix.R.id.userId);
			TextView title = (TextView) convertView.findViewById(com.example.valletix.R.id.title);
			TextView author = (TextView) convertView.findViewById(com.example.valletix.R.id.author);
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
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
				
		ImageLoader.getInstance().displayImage(loginItems.get(position).getUser_img(), vh.base_btn,
				options);
		
		// getUser_id() must not be null. The marker is shown only on the current user's own rows.
		// INVISIBLE keeps its layout space so the rows stay aligned.
		if(loginItems.get(position).getUser_id().equals(user_id)){
			vh.base_ivbtn.setVisibility(View.VISIBLE);
		}else{
			vh.base_ivbtn.setVisibility(View.INVISIBLE);
		}
		
		// An is_update of 1 selects one background. Every other value selects the other.
		if(loginItems.get(position).getIs_update()==1){
			vh.user_count.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
		}else{
			vh.user_count.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_voice);	
		}
		
		vh.title.setText(loginItems.get(position).getTalk_name());
		
		vh.author.setText(loginItems.get(position).getTime());
		// img_count is a String, so setText shows it as text. An int passed to setText would be
		// taken as a resource id instead.
		vh.user_count.setText(loginItems.get(position).getImg_count());
		// The click handlers read the topic id and user id back from these two views. A tap
		// therefore sends whatever this row was last bound with.
		vh.base_tvid.setText(loginItems.get(position).getTalk_id());
		vh.userId.setText(loginItems.get(position).getUser_id());
		vh.nick.setText(loginItems.get(position).getNick_name());
		// CENTER_CROP fills the whole cover area and crops whichever side overflows.
		vh.rl_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		ImageLoader.getInstance().displayImage(loginItems.get(position).getF_img(), vh.rl_iv,
				options);
		
		// Listeners are rebound on each bind. qr_code is captured for this position only.
		setHuaTi(vh.rl,vh.userId,vh.base_btn,loginItems.get(position).getQr_code());
		
		
		return convertView;
	}

	/**
	 * rl is the row's clickable cover layout, base_btn is the avatar, and userId is the text view
	 * holding the user id bound for this row.
	 */
	public void setHuaTi(RelativeLayout rl, final TextView userId, CircularImage base_btn, final String qr_code){
		Log.i("aaa","setHuaTi");
		base_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The id is read from the view at click time, so a recycled row opens the user it
				// shows now.
				String user_id = userId.getText().toString();
				
				Intent intent=new Intent(context, HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id);
				context.startActivity(intent);
			}
		});
		
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// v is the row layout, and only its subtree is searched. base_tvid must sit inside
				// base_relativelayout, or tv is null.
				TextView tv = (TextView) v.findViewById(com.example.valletix.R.id.base_tvid);
				Intent intent = new Intent(context,HuaTiXiangQing_Activity.class);
				// The topic id comes from base_tvid's text, which getView set from getTalk_id. A
				// null talk_id leaves the TextView empty, so an empty string is sent.
				intent.putExtra("data", tv.getText().toString());
				intent.putExtra("qr_code", qr_code);
				context.startActivity(intent);		
			}
		});
	}
	
	

	protected void startActivity(Intent intent) {
		
	};



	/**
	 * Holds the row's child views, found once at inflation and reused when the row is recycled.
	 */
	public class ViewHolder{
		RelativeLayout rl;
		CircularImage base_btn;
		TextView title;
		TextView author;	
		TextView base_tv3;
		TextView good_count;
		TextView comment_count;
		ImageView base_ivbtn;
		TextView nick;
		ImageView rl_iv;
		Button user_count;
		TextView base_tvid;
		TextView userId;
	}

}
