package com.valletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.api.JK;
import com.valletix.entity.SineWiBoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Adapter over a list owned by the caller. Each row shows a user's name and avatar, plus an image
 * that calls JK.AddFriend for that row's user.
 */
public class SinaWiBoAdapter extends BaseAdapter {
	private List<SineWiBoItem> items;
	private ImageView iv,iv2;
	private Context context;
	private TextView textView1,textView2;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public SinaWiBoAdapter(Context context, List<SineWiBoItem> items) {
		this.context = context;
		this.items = items;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small).showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(com.example.valletix.R.layout.sine_wi_bo_item, null);
		}
		// Views are looked up on every call, whether the row is new or reused, so these fields
		// always point at the row being bound now.
		textView1 = (TextView) convertView.findViewById(com.example.valletix.R.id.tv1);
		textView2 = (TextView) convertView.findViewById(com.example.valletix.R.id.tv2);
		iv = (ImageView) convertView.findViewById(com.example.valletix.R.id.iv);
		iv2 = (ImageView) convertView.findViewById(com.example.valletix.R.id.iv2);

		textView1.setText(items.get(position).getUser_name());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(items.get(position).getUser_img(), iv,
				options);
		// The listener is set again on every bind and replaces the one left by the row this view
		// showed before, so a click always sends the current row's user_id. A click hides iv2, so
		// it is shown again here.
		iv2.setVisibility(View.VISIBLE);
		SetAdd(iv2,items.get(position).getUser_id());
		return convertView;
	}
	
	public void SetAdd(final ImageView iv2,final String user_id){
		iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JK.AddFriend(context, user_id);
				iv2.setVisibility(View.GONE);
			}
		});
	}

}
