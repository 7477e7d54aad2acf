/*
 * Loads one user's talk list with request type "2", ten items per page, and shows each item's
 * image as a square grid cell that opens a detail screen when tapped. onCreateView builds the
 * views, starts the spinner and calls SetData(1). SetData posts the request when a network is
 * active and adds the parsed items to geRenItemsAll. With no network, it reads the text stored in
 * "huancun" under "my_gridview_fragment2" and shows that list instead. The first successful reply
 * of each instance is what gets stored. Every grid refresh attaches a new ImageAdapter, and that
 * adapter and the tap handlers read geRenItemsAll when they run.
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

public class My_GridView_Fragment2 extends Fragment {
    /**
     * Holds only the page most recently parsed online; the grid reads geRenItemsAll instead.
     */
    private List<GeRenItem> geRenItems;
    /**
     * Backing list for the grid. Page 1 clears it, later online pages are appended, and the
     * offline path replaces the object.
     */
    private List<GeRenItem> geRenItemsAll = new ArrayList<GeRenItem>();
    private LinearLayout _null = null;
    private ImageView photo = null;
    private View v;
    private Button shai;
    private DisplayImageOptions options;
    private int width;
    private GridView gView = null;
    private ImageView loading_iv_my2;
    private LinearLayout loading_layout_my2;
    private AnimationDrawable ad = null;
    /**
     * Set to false once a successful reply has been stored, so later pages of the same instance
     * keep the first stored text.
     */
    private boolean firstResponse = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.my_gridview_item2, null);
        loading_iv_my2= (ImageView) v.findViewById(R.id.loading_iv_my2);
        loading_layout_my2= (LinearLayout) v.findViewById(R.id.loading_layout_my2);
        loading_iv_my2.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
        // The cast needs the background to inflate to an AnimationDrawable. The spinner animates
        // until loading_layout_my2 is hidden.
        ad = (AnimationDrawable) loading_iv_my2.getBackground();
        ad.start();
        // One placeholder covers loading, an empty URL and failure. RGB_565 with in-sample scaling
        // keeps bitmaps small, and memory and disk caching spare downloads when cells are rebuilt.
        options = new DisplayImageOptions.Builder()
                .showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)
                .showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)
                .showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        WindowManager wm = getActivity().getWindowManager();
        // Display width in pixels, used by ImageAdapter to size each cell.
        width = wm.getDefaultDisplay().getWidth();
        _null = (LinearLayout) v.findViewById(R.id._null);
        photo = (ImageView) v.findViewById(R.id.photo);
        shai = (Button) v.findViewById(R.id.shai);
        // The button only sends a "CreateBlogResult" broadcast carrying Success "false". No field
        // of this fragment changes.
        shai.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("CreateBlogResult");
                intent.putExtra("Success", "false");
                getActivity().sendBroadcast(intent);
            }
        });
        // First page. The spinner stays visible until a reply arrives or the offline branch hides
        // it.
        SetData(1);
        return v;
    }
    /**
     * page goes out as page_num. Page 1 empties the list first, so a later page adds its items to
     * what is already shown.
     */
    public void SetData(int page){
        // 添加请求参数
        Log.i("ceshi","1");
        if(page ==1){
            // Runs before the network check, so page 1 starts empty on both branches.
            geRenItemsAll.clear();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network and sends control to the stored-text branch.
        if (info != null && info.isAvailable()) {
            SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            Map<String, String> params = new HashMap<String, String>();
            // Both ids are read from "nick_id" in "userInfo" and become an empty string when it is
            // missing.
            params.put("user_id", preferences.getString("nick_id", ""));
            params.put("my_user_id", preferences.getString("nick_id", ""));
            params.put("type", "2");
            params.put("page_line", "10");
            params.put("page_num", ""+page);
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams(params);
            httpClient.post(getActivity(), Api.USERTALKLIST_URL, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The raw text is stored before parsing, so the first successful reply is
                        // kept even when its status is -1.
                        if (firstResponse) {
                            SharedPreferences shared = getActivity().getSharedPreferences("huancun", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = shared.edit();
                            editor.putString("my_gridview_fragment2", responseString);
                            editor.commit();
                            firstResponse = false;//防止的下一次还会进入改方法再保存一遍
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Gson g = new Gson();
                    GeRen geRen = g.fromJson(responseString, GeRen.class);
                    // Status -1 only shows the failure toast. The list, grid and spinner stay as
                    // they were.
                    if (geRen.getStatus() == -1) {
                        Toast.makeText(getActivity(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status, 0 included, is treated as success: its items are
                        // appended and the grid refreshed.
                        loading_layout_my2.setVisibility(View.GONE);
                        // A null talklist becomes an empty list. For example, a page with no items
                        // leaves earlier items in place.
                        geRenItems = geRen.getData().getTalklist();
                        if(geRenItems == null){
                            geRenItems = new ArrayList<GeRenItem>();
                        }
                        geRenItemsAll.addAll(geRenItems);
                        // If there are items, a new adapter is attached so the grid rebuilds from
                        // the full list. If the total is empty, photo and _null appear instead.
                        if (geRenItemsAll.size() != 0) {
                            loading_layout_my2.setVisibility(View.GONE);
                            gView = (GridView)v.findViewById(R.id.gridview);
                            gView.setAdapter(new ImageAdapter(v));
                            gView.setFocusable(false);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            _null.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // A failed request ends the spinner with the same message as status -1.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    loading_layout_my2.setVisibility(View.GONE);
                    Toast.makeText(v.getContext(), "刷新失败！", Toast.LENGTH_SHORT).show();
                }
            });
        } else{
            try
            {
                Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
                SharedPreferences shared=getActivity().getSharedPreferences("huancun",Context.MODE_PRIVATE);
                String responseString = shared.getString("my_gridview_fragment2", "1");
                // A cached "1", also the default while nothing is cached, only hides the spinner
                // and shows neither the grid nor the empty view.
                if("1".equals(responseString)){
                    loading_layout_my2.setVisibility(View.GONE);
                }else{
                    Gson g = new Gson();
                    GeRen geRen = g.fromJson(responseString, GeRen.class);
                    if (geRen.getStatus() == -1) {
                        Toast.makeText(getActivity(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    }else{
                        loading_layout_my2.setVisibility(View.GONE);
                        // The stored page replaces the backing list rather than being appended, so
                        // tapping reads from this list.
                        geRenItemsAll = geRen.getData().getTalklist();
                        if(geRenItemsAll == null){
                            geRenItemsAll = new ArrayList<GeRenItem>();
                        }
                        if (geRenItemsAll.size() != 0) {
                            loading_layout_my2.setVisibility(View.GONE);
                            gView = (GridView)v.findViewById(R.id.gridview);
                            gView.setAdapter(new ImageAdapter(v));
                            gView.setFocusable(false);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            _null.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Failures while parsing the stored text or touching views are only logged.
                e.printStackTrace();
            }

        }
    }
    /**
     * The position is fixed when the cell is built, while the item is fetched from geRenItemsAll
     * only when tapped.
     */
    private void setOnClick(ImageView imageView, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), HuaTiXiangQing_Activity.class);
                // The detail screen receives the talk id as "data" and the qr code as "qr_code".
                intent.putExtra("data", geRenItemsAll.get(position).getTalk_id());
                intent.putExtra("qr_code", geRenItemsAll.get(position).getQr_code());
                startActivity(intent);
            }
        });
    }
    /**
     * Count and items come from geRenItemsAll, and an item's id is its position. The stored view
     * only supplies a Context.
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
            // A new cell is made for each call, and convertView is ignored. Cells are width*4/13
            // pixels square; for example, 720 gives 2880/13 = 221 after integer division.
            RelativeLayout cell = new RelativeLayout(v.getContext());
            cell.setLayoutParams(new GridView.LayoutParams(width * 4 / 13, width * 4 / 13));
            ImageView imageView = new ImageView(v.getContext());
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, GridView.LayoutParams.FILL_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The loader fetches the item's image URL into imageView, showing the placeholder from
            // options until then or on failure.
            ImageLoader.getInstance().displayImage(geRenItemsAll.get(position).getF_img(), imageView, options);
            cell.addView(imageView);
            // The tap listener is set on the image, which fills the whole cell.
            setOnClick(imageView, position);
            return cell;
        }
    }
}
