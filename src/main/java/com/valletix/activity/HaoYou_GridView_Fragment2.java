/*
 * Fetches one page at a time of type "2" items for the user id in the host activity's intent, and
 * shows them as a grid of square images. onCreateView sets up the loading animation, the image
 * options and the screen width, then calls SetData(1). The request callback parses the JSON into
 * GeRen and appends each page to geRenItemsAll. It then attaches a new ImageAdapter, which reads
 * that list, the width and the options from the fragment. Tapping a cell opens
 * HuaTiXiangQing_Activity with the item's talk_id and qr_code.
 */
package com.valletix.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.GeRen;
import com.valletix.entity.GeRenItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HaoYou_GridView_Fragment2 extends Fragment {
	private DisplayImageOptions options;
	private View v;
    private Button shai;
	private int width;
	/**
	 * Accumulates items across pages and backs both the adapter and the click handler; only a
	 * page-1 request clears it.
	 */
	private List<GeRenItem> geRenItemsAll= new ArrayList<GeRenItem>();
	private List<GeRenItem> geRenItems;
	private GridView gView = null;
	private LinearLayout _null = null;
	private ImageView photo = null;

    private LinearLayout loading_layout_my2;
    private ImageView loading_iv_my2;
    private AnimationDrawable ad = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.haoyou_gridview_item2, null);
        loading_iv_my2 = (ImageView) v.findViewById(R.id.loading_iv_my2);
        loading_layout_my2 = (LinearLayout) v.findViewById(R.id.loading_layout_my2);
        // The animation starts immediately and is hidden only by a failure or by a response whose
        // status is not -1.
        loading_iv_my2.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
        ad = (AnimationDrawable) loading_iv_my2.getBackground();
        ad.start();
		// Every cell shares these options: one placeholder for loading, empty URI and failure,
		// memory and disk caching, and RGB_565 at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)  // 设置图片Uri为空的时候显示的图片
		.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)       // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		WindowManager wm =this.getActivity().getWindowManager();
		// Display width in pixels, from which ImageAdapter sizes each square cell.
		width= wm.getDefaultDisplay().getWidth();
        _null=(LinearLayout)v.findViewById(R.id._null);
        photo=(ImageView)v.findViewById(R.id.photo);

        shai=(Button)v.findViewById(R.id.shai);
        // The button only broadcasts action CreateBlogResult with Success set to the string
        // "false".
        shai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("CreateBlogResult");
                intent.putExtra("Success", "false");
                getActivity().sendBroadcast(intent);
            }
        });
        SetData(1);
		return v;
	}

    /**
     * Requests one page of 10 items with type "2"; page 1 empties geRenItemsAll first, and later
     * pages append to it. The viewer's nick_id comes from the userInfo preferences, defaulting to
     * empty.
     */
    public void SetData(final int page){
        if(page==1){
            geRenItemsAll.clear();
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //两个参数，一个是文件名，一个是读写方式
        Map<String, String> params = new HashMap<String, String>();
        // A missing userId extra becomes the literal text "null" through the concatenation.
        params.put("user_id", getActivity().getIntent().getStringExtra("userId") + "");
        params.put("my_user_id", sharedPreferences.getString("nick_id", "") + "");
        params.put("type","2");
        params.put("page_line", "10");
        params.put("page_num", page + "");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams(params);
        client.post(getActivity(), Api.USERTALKLIST_URL, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson g = new Gson();
                GeRen geRen = g.fromJson(responseString,GeRen.class);
                // On status -1 nothing is appended, and the loading layout and its animation stay
                // visible.
                if(geRen.getStatus() == -1){
                    Toast.makeText(v.getContext(), "刷新失败！", Toast.LENGTH_SHORT).show();
                }else{
                    loading_layout_my2.setVisibility(View.GONE);
                    geRenItems = geRen.getData().getTalklist();
                    // A null talklist counts as an empty page, so the size check below still runs.
                    if (geRenItems == null) {
                        geRenItems=new ArrayList<GeRenItem>();
                    }
                    geRenItemsAll.addAll(geRenItems);
                    // A new adapter is attached on each non-empty response and reads the whole
                    // accumulated list. An empty total shows the placeholder image and the
                    // empty-state layout.
                    if(geRenItemsAll.size()!=0){
                        loading_layout_my2.setVisibility(View.GONE);
                        gView = (GridView) v.findViewById(R.id.gridview);
                        gView.setAdapter(new ImageAdapter(v));
                        gView.setFocusable(false);
                        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                Log.i("aaa","a"+geRenItemsAll.get(arg2).getTalk_id());
                                // arg2 is the tapped position and also the index into
                                // geRenItemsAll.
                                Intent intent = new Intent(getActivity(), HuaTiXiangQing_Activity.class);
                                intent.putExtra("data",geRenItemsAll.get(arg2).getTalk_id());
                                intent.putExtra("qr_code",geRenItemsAll.get(arg2).getQr_code());
                                startActivity(intent);
                            }
                        });
                    }else{
                        photo.setVisibility(View.VISIBLE);
                        _null.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request hides the loading layout and keeps the items already loaded.
                loading_layout_my2.setVisibility(View.GONE);
                Toast.makeText(v.getContext(), "刷新失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }


	/**
	 * An inner class, so it reads the fragment's list, width and options directly; v serves only
	 * as a Context.
	 */
	class ImageAdapter extends BaseAdapter {
		View v;
		public ImageAdapter(View v) {
			this.v=v;
		}

		public int getCount() {
			return geRenItemsAll.size();
		}

		public Object getItem(int position) {
			return geRenItemsAll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh cell on every call, ignoring convertView; on a 1080-pixel display each
		 * square is 1080*4/13 = 332 pixels after integer division.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout image=new RelativeLayout(v.getContext());
			image.setLayoutParams(new GridView.LayoutParams(width*4/13, width*4/13));
			ImageView imageView=new ImageView(v.getContext());
			imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, GridView.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loads asynchronously from the item's f_img URL; a null or empty URL shows the
			// placeholder.
			ImageLoader.getInstance().displayImage(geRenItemsAll.get(position).getF_img(),imageView, options);
			image.addView(imageView);
			return image;
		}
	}
}
