/*
 * Loads one user's talk list ten items per page and shows each item's image as a square grid cell
 * that opens a detail screen when tapped. onCreateView builds the views, starts the spinner and
 * calls SetData(1). SetData either posts the request and adds the parsed page to geRenItemsAll,
 * or, with no active network, parses the stored text. ImageAdapter and the tap handlers read
 * geRenItemsAll when they run, so any change to that list shows once the grid gets an adapter
 * again. Items whose purview is "3" get an extra badge drawn over the image.
 */
package com.valletix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.valletix.activity.HuaTiXiangQing_Activity;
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

/**
 * Shows one user's talk list, requested with "type" 1, as a grid of image cells. Online
 * results are appended page by page; offline it falls back to the first response cached in
 * "huancun".
 */
public class My_GridView_Fragment1 extends Fragment {
    /**
     * Holds only the most recent page parsed by the online path. The grid never reads it; it reads
     * geRenItemsAll.
     */
    private List<GeRenItem> geRenItems;
    /**
     * Backing list for the grid. Page 1 clears it and later online pages are appended to it. The
     * offline path swaps in a different list object.
     */
    private List<GeRenItem> geRenItemsAll = new ArrayList<GeRenItem>();
    private LinearLayout _null = null;
    private ImageView photo = null;
    private View v;
    private Button shai;
    private DisplayImageOptions options;
    private int width;
    private GridView gView = null;
    /**
     * Static, so every instance shares it, and each onCreateView replaces it. Being an inner
     * class, it reads the geRenItemsAll of the fragment instance that created it.
     */
    public static ImageAdapter adapter = null;
    private ImageView loading_iv_my1;
    private LinearLayout loading_layout_my1;
    private AnimationDrawable ad = null;
    /**
     * Per instance. Once the first successful response has been stored, later pages from the same
     * instance leave the stored copy alone.
     */
    private boolean firstResponse = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.my_gridview_item1, null);
        adapter = new ImageAdapter(v);
        loading_iv_my1= (ImageView) v.findViewById(R.id.loading_iv_my1);
        loading_layout_my1= (LinearLayout) v.findViewById(R.id.loading_layout_my1);
        loading_iv_my1.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
        // The cast needs the background resource to inflate to an AnimationDrawable. The animation
        // starts here and keeps running while the request is pending.
        ad = (AnimationDrawable) loading_iv_my1.getBackground();
        ad.start();
        // The same placeholder covers loading, an empty URL and a failed load. RGB_565 and
        // in-sample scaling keep decoded bitmaps smaller. Memory and disk caching spare a second
        // download when cells are rebuilt.
        options = new DisplayImageOptions.Builder()
                .showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)
                .showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)
                .showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        WindowManager wm = getActivity().getWindowManager();
        // Display width in pixels; ImageAdapter derives cell and badge sizes from it.
        width = wm.getDefaultDisplay().getWidth();
        _null = (LinearLayout) v.findViewById(R.id._null);
        photo = (ImageView) v.findViewById(R.id.photo);
        shai = (Button) v.findViewById(R.id.shai);
        // The button only sends a "CreateBlogResult" broadcast with extra Success set to "false".
        // It changes nothing in this fragment.
        shai.setOnClickListener(new View.OnClickListener(){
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
     * page is sent as page_num, so SetData(1) gets the first ten items. Page 1 resets the list
     * first, and a later page online adds its items to those already shown.
     */
    public void SetData(int page){
        // 添加请求参数
        Log.i("ceshi","0");
        if(page ==1){
            // Cleared before the network check, so the offline branch also starts from page 1's
            // reset, though it then replaces the list anyway.
            geRenItemsAll.clear();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which routes control to the
        // stored-response branch below.
        if (info != null && info.isAvailable()) {
            SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            Map<String, String> params = new HashMap<String, String>();
            // Both ids come from the "nick_id" entry of "userInfo". If that entry is missing, an
            // empty string is sent for both.
            params.put("user_id", preferences.getString("nick_id", ""));
            params.put("my_user_id", preferences.getString("nick_id", ""));
            params.put("type", "1");
            params.put("page_line", "10");
            params.put("page_num", ""+page);
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams(params);
            httpClient.post(getActivity(), Api.USERTALKLIST_URL, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("Fragment", "responseString" + responseString);
                    try {
                        // The text is stored before it is parsed. So whatever arrives first is
                        // kept, even a status -1 reply.
                        if(firstResponse){
                            SharedPreferences shared=getActivity().getSharedPreferences("huancun",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=shared.edit();
                            editor.putString("my_gridview_fragment1", responseString);
                            editor.commit();
                            firstResponse = false;//防止下一次还会进入该方法再保存一遍
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Gson g = new Gson();
                    GeRen geRen = g.fromJson(responseString, GeRen.class);
                    // Status -1 shows the failure toast and leaves the list and the grid
                    // unchanged.
                    if (geRen.getStatus() == -1) {
                        Toast.makeText(v.getContext(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Status 0 shows its own toast but still runs the code below, so any items
                        // it carries are appended and the grid is refreshed.
                        if(geRen.getStatus() ==0){
                            Toast.makeText(v.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        loading_layout_my1.setVisibility(View.GONE);
                        // A null talklist becomes an empty list so addAll is safe. For example, a
                        // later page that returns null adds nothing, and the earlier items stay
                        // visible.
                        geRenItems = geRen.getData().getTalklist();
                        if(geRenItems == null){
                            geRenItems = new ArrayList<GeRenItem>();
                        }
                        geRenItemsAll.addAll(geRenItems);
                        // With any items in the total, the static adapter is attached again so the
                        // grid redraws from the updated list. An empty total shows photo and _null
                        // instead.
                        if (geRenItemsAll.size() != 0) {
                            loading_layout_my1.setVisibility(View.GONE);
                            gView = (GridView)v.findViewById(R.id.gridview);
                            gView.setAdapter(adapter);
                            gView.setClickable(true);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            _null.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // A failed request ends the spinner with the same message as status -1.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    loading_layout_my1.setVisibility(View.GONE);
                    Toast.makeText(v.getContext(), "刷新失败！", Toast.LENGTH_SHORT).show();
                }
            });
        } else{
            try
            {
                Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
                SharedPreferences shared=getActivity().getSharedPreferences("huancun",Context.MODE_PRIVATE);
                String responseString = shared.getString("my_gridview_fragment1", "1");
                // A cached value of "1", also the default while nothing is cached, only hides the
                // spinner. The grid and the empty view are left untouched.
                if("1".equals(responseString)){
                    loading_layout_my1.setVisibility(View.GONE);
                }else{
                    Gson g = new Gson();
                    GeRen geRen = g.fromJson(responseString, GeRen.class);
                    if (geRen.getStatus() == -1) {
                        Toast.makeText(v.getContext(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    }else{
                        loading_layout_my1.setVisibility(View.GONE);
                        // The stored list replaces the backing list rather than being appended to
                        // it. The adapter and tap handlers see it because they read the field.
                        geRenItemsAll = geRen.getData().getTalklist();
                        if(geRenItemsAll == null){
                            geRenItemsAll = new ArrayList<GeRenItem>();
                        }
                        if (geRenItemsAll.size() != 0) {
                            loading_layout_my1.setVisibility(View.GONE);
                            gView = (GridView)v.findViewById(R.id.gridview);
                            // A fresh adapter is attached here instead of the static one. Both
                            // read the same geRenItemsAll field.
                            gView.setAdapter(new ImageAdapter(v));
                            gView.setFocusable(true);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            _null.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Any failure while parsing the stored text or updating views is only logged, and
                // nothing else is shown.
                e.printStackTrace();
            }

        }
    }
    /**
     * The position is fixed when the cell is built, but the item is looked up at tap time in
     * whatever list geRenItemsAll holds then.
     */
    private void setOnClick(ImageView imageView, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), HuaTiXiangQing_Activity.class);
                    // The detail screen gets the item's talk id as "data" and its qr code as
                    // "qr_code".
                    intent.putExtra("data", geRenItemsAll.get(position).getTalk_id());
                    intent.putExtra("qr_code", geRenItemsAll.get(position).getQr_code());
                    startActivity(intent);
                }
            });
    }
    /**
     * Count and items come from geRenItemsAll, and an item's id is its position. The stored view
     * is used only to get a Context.
     */
    class ImageAdapter extends BaseAdapter {
        View v;

        public ImageAdapter(View v) {
            this.v = v;
        }
        @Override
        public int getCount() {
            return geRenItemsAll.size();
        }

        @Override
        public Object getItem(int position) {
            return geRenItemsAll.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is built on every call, and convertView is not used. Each cell is a
            // square width*4/13 pixels wide; for example, 1080 gives 4320/13 = 332 with integer
            // division.
            RelativeLayout cell = new RelativeLayout(v.getContext());
            cell.setLayoutParams(new GridView.LayoutParams(width * 4 / 13, width * 4 / 13));
            ImageView imageView = new ImageView(v.getContext());
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, GridView.LayoutParams.FILL_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The loader fetches the item's image URL and fills imageView. Until then, or on
            // failure, it shows the placeholder from options.
            ImageLoader.getInstance().displayImage(geRenItemsAll.get(position).getF_img(), imageView, options);
            cell.addView(imageView);
            Log.i("Purview","" + geRenItemsAll.get(position).getPurview());
            // Comparing from the literal means a null purview gives no badge. The badge is
            // width/14 pixels square (1080 gives 77). It is added after the image so it draws on
            // top, at the cell's top-left corner since it has no placement rules.
            if("3".equals(geRenItemsAll.get(position).getPurview())){
                ImageView purview = new ImageView(v.getContext());
                purview.setLayoutParams(new GridView.LayoutParams(width / 14, width / 14));
                purview.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s);
                cell.addView(purview);
            }
            // The tap listener sits on the image, which fills the cell, rather than on the cell
            // itself.
            setOnClick(imageView, position);
            return cell;
        }
    }
}
