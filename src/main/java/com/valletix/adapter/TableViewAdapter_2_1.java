/*
 * Shows one row per group of talks: the row's date label comes from the group's first talk, and a
 * nested ListView lists the whole group through a new TableViewAdapter_2_2. Each bind hands the
 * inner adapter the group list itself, the width and the comment panel, so a deletion made there
 * changes the group held here. After the inner adapter is set,
 * ListUtil.setListViewHeightBasedOnChildren is called on the nested list.
 */
package com.valletix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.entity.Talklist;
import com.valletix.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableViewAdapter_2_1 extends BaseAdapter
{
	private WindowManager wm = null;
	private List<Map<String, Object>> mList = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	ViewHolder holder = null;
	private TableViewAdapter_2_2 adapter;
	List<Talklist> list;
	private int width;
	private ListView lv;
	private int firstPosition = 0;
	private int mode;
	private List<List<Talklist>> list1;
	private LinearLayout ll;
	private String is_comment;
	private String is_img;
	private int[] mImages;
	
	/**
	 * groups must not be null: its size is logged here and is read again by getCount and getView.
	 */
	public TableViewAdapter_2_1(Context context,int width,ListView lv,int mode,List<List<Talklist>> groups, LinearLayout ll_pl)
	{

		this.context = context;
		this.width=width;
		this.lv=lv;
		this.mode=mode;
		this.list1=groups;
		this.ll=ll_pl;
		Log.i("aaaa", "list1 : "+list1.size());
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount()
	{
		return list1.size();
	}
	@Override
	public Object getItem(int position)
	{
		return list1.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nsdk_layout_tts_downloading_layout, parent, false);
			holder = new ViewHolder();
			holder.tv1=(TextView)convertView.findViewById(com.example.valletix.R.id.tv1);
			holder.tv2=(TextView)convertView.findViewById(com.example.valletix.R.id.tv2);
			holder.lv=(ListView)convertView.findViewById(com.example.valletix.R.id.listView3_2);
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if (convertView != null){
			list=list1.get(position);
			// A null group is treated as empty: the date is cleared and the nested list emptied, so
			// a recycled row shows nothing of the group it showed before.
			if (list == null) {
				
				list = new ArrayList<Talklist>();
			}
			if (list.size() != 0) {
				// The date must hold at least ten characters in a yyyy-MM-dd layout: substring(5,
				// 7) gives the month digits and substring(8, 10) gives the day digits. A shorter
				// string throws StringIndexOutOfBoundsException.
				holder.tv2.setText(list1.get(position).get(0).getDate().substring(5, 7)+"月");
				holder.tv1.setText(list1.get(position).get(0).getDate().substring(8, 10)+"/");
				 // A new inner adapter is built on every bind, so a recycled row never keeps the
				 // rows of the group it showed before.
				 adapter = new TableViewAdapter_2_2(context, width,
						holder.lv, list,ll);
				holder.lv.setAdapter(adapter);
				ListUtil.setListViewHeightBasedOnChildren(holder.lv);
				
			} else {
				holder.tv2.setText("");
				holder.tv1.setText("");
				// With the adapter cleared, the nested list has no rows for an empty group.
				holder.lv.setAdapter(null);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		 public TextView tv1 = null;
		 public TextView tv2 = null;
		 public ListView lv=null;

	}
	

}
