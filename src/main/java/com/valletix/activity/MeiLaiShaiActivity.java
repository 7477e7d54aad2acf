/*
 * Hosts four tab fragments in a FragmentTabHost whose own tab widget is hidden, and uses four
 * icons with labels in a bottom bar as the tabs. onCreate picks the starting tab from the
 * "wancheng" intent extra. show_pro handles icon taps: it switches directly when no topic draft is
 * stored in the "userInfo" preferences, and otherwise first asks whether to drop the draft. Each
 * switch gives one icon an animation and the rest static drawables, colors the chosen label
 * #e02c52 and the others #666666, and sends taps on tabs 2 to 4 to MainActivity when user_name or
 * nick_id is empty. A JPush alias is retried through a Handler until success stores login_ok, a
 * "CreateBlogResult" broadcast can move the selection, and Back exits only on a second press
 * within two seconds.
 */
package com.valletix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.valletix.R;
import com.valletix.entity.ContactEntry;
import com.valletix.fragment.MeiLaiShai_Fragment;
import com.valletix.fragment.My_Fragment;
import com.valletix.fragment.My_ShaiYou_Fragment;
import com.valletix.fragment.ShaiQiLai_Fragment;
import com.valletix.util.ActivityRemov;
import com.valletix.util.Tag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MeiLaiShaiActivity extends FragmentActivity {
	private String TAG = "FragmentActivity";
	 /**
	  * Holds the fragments, but its tab strip is hidden, so the bottom-bar icons below are the
	  * only way to switch tabs.
	  */
	 private FragmentTabHost mTabHost;
	/**
	 * The four icons and their labels tv1..tv4 are restyled as a group on every switch, with
	 * exactly one icon animated and one label colored #e02c52.
	 */
	ImageView homeIcon=null;
	ImageView messageIcon=null;
	ImageView profileIcon=null;
	ImageView squareIcon=null;
	TextView tv1=null;
	TextView tv2=null;
	TextView tv3=null;
	TextView tv4=null;
	FragmentManager fm=null;
	RelativeLayout layout_bottom;
	/**
	 * Looked up once in InitView by the same tags given to the tab host; each stays null if the
	 * manager holds no fragment under that tag at that moment.
	 */
	MeiLaiShai_Fragment index=null;
	ShaiQiLai_Fragment monitor=null;
	My_ShaiYou_Fragment solution=null;
	My_Fragment expert=null;
	/**
	 * One transaction opened in InitView and reused by every later tab switch, click handler and
	 * broadcast in this activity.
	 */
	FragmentTransaction ft=null;
	/**
	 * Static, so every instance of this activity shares the same double-press state; exitHandler
	 * clears it two seconds after a first press.
	 */
	private static boolean isExit = false;
	SharedPreferences sharedPreferences=null;
	String sql_ed1txt;
	String sql_ed2txt;
	FrameLayout realtabcontent,realtabcontent4;
	/**
	 * The what-code mHandler uses to call JPush with the alias held in msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * The animation currently running on the selected icon; each switch reassigns it from the
	 * newly selected icon's background.
	 */
	AnimationDrawable ad=null;
	private MyBroadcastReceiver broadcastReceiver=null;
	/**
	 * Receives the outcome of each alias call that mHandler makes.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs ;
        switch (code) {
        // On success, stores login_ok as "1", so setAlias skips the alias call on later starts.
        case 0:
            logs = "Set tag and alias success";
            Log.i(TAG, logs);
            SharedPreferences preferences =getSharedPreferences("userInfo", Context.MODE_PRIVATE);
 			SharedPreferences.Editor editor = preferences.edit();
 			editor.putString("login_ok", "1");
 			editor.commit(); 
            break;
            
        // For timeout code 6002, the same alias is posted back to mHandler 60 000 ms later, so a
        // run of timeouts retries once a minute.
        case 6002:
            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
            Log.i(TAG, logs);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
            break;
        
        // Any other code is only logged; login_ok stays unset, so the next onCreate tries again
        // through setAlias.
        default:
            logs = "Failed with errorCode = " + code;
            Log.e(TAG, logs);
        }   
    }
	};
	
	/**
	 * Handler created inline with no Looper argument, so it runs on the thread that builds the
	 * activity, and JPush calls start from there.
	 */
	private final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	        case MSG_SET_ALIAS:
	            Log.d(TAG, "Set alias in handler.");
	            // Passes the same callback each time, so a timeout from this call leads back here
	            // after 60 seconds.
	            JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
	            break;
	        default:
	            Log.i(TAG, "Unhandled msg - " + msg.what);
	        }
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_mei_lai_shai);
		// Stores this instance under key "2" in the shared activity map only if that slot is
		// empty; exit() later finishes every activity in that map.
		Activity activity = ActivityRemov.getList().get("2");
		if(activity==null){
			ActivityRemov.getList().put("2", this);
		}
		sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
		setAlias();
		// The receiver is created and registered once per instance, and unregistered in onDestroy.
		// A registration failure is printed and then ignored, and broadcastReceiver stays set.
		if (broadcastReceiver == null) {
			broadcastReceiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("CreateBlogResult");
			try {
				registerReceiver(broadcastReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		Bundle extras=getIntent().getExtras();
		// "fragment2" and "fragment2_2" open the "monitor" tab, "" opens "index", and
		// "my_fragment" opens "expert". Any other value matches no branch, so the host stays on
		// its first added tab, "monitor", and the default look set just below remains.
		String fragment2=extras.getString("wancheng");
		layout_bottom=(RelativeLayout)findViewById(R.id.layout_bottom);
		homeIcon = (ImageView) findViewById(R.id.a);
		messageIcon= (ImageView) findViewById(R.id.b);
		profileIcon = (ImageView) findViewById(R.id.c);
		squareIcon = (ImageView) findViewById(R.id.d);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		// The default look animates homeIcon; the branches below override it. The "" branch keeps
		// this default because it only recolors the labels.
		homeIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_exit);
		ad=(AnimationDrawable) homeIcon.getBackground();
		ad.start();
		messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
		profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
		squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
		 mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this,getSupportFragmentManager(), R.id.realtabcontent);
		// The tag order is monitor, index, solution, expert. "monitor" pairs with messageIcon and
		// tv2, "index" with homeIcon and tv1, "solution" with profileIcon and tv3, and "expert"
		// with squareIcon and tv4.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		mTabHost.addTab(mTabHost.newTabSpec("monitor").setIndicator("Home"),
					ShaiQiLai_Fragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("index").setIndicator("Message"),
					MeiLaiShai_Fragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("solution").setIndicator("Profile"),
				My_ShaiYou_Fragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("expert").setIndicator("Square"),
					My_Fragment.class, null);
			// Example: wancheng = "fragment2" makes "monitor" current, animates messageIcon, gives
			// the other three static drawables, and colors only tv2 #e02c52.
			if("fragment2".equals(fragment2)){
			mTabHost.setCurrentTabByTag("monitor");
			homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
			 messageIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
			ad=(AnimationDrawable) messageIcon.getBackground();
			ad.start();
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
			squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
			
		
			tv1.setTextColor(Color.parseColor("#666666"));
			tv2.setTextColor(Color.parseColor("#e02c52"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#666666"));
		}else if("fragment2_2".equals(fragment2)){
			mTabHost.setCurrentTabByTag("monitor");
			homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
			 messageIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
			ad=(AnimationDrawable) messageIcon.getBackground();
			ad.start();
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
			squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
			
		
			tv1.setTextColor(Color.parseColor("#666666"));
			tv2.setTextColor(Color.parseColor("#e02c52"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#666666"));
		}
		else if("".equals(fragment2)){
			mTabHost.setCurrentTabByTag("index");
			tv1.setTextColor(Color.parseColor("#e02c52"));
			tv2.setTextColor(Color.parseColor("#666666"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#666666"));
	
		}else if("my_fragment".equals(fragment2)){
			mTabHost.setCurrentTabByTag("expert");
			homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
			 messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
			squareIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_fade_out);
			ad=(AnimationDrawable) squareIcon.getBackground();
			ad.start();

			tv1.setTextColor(Color.parseColor("#666666"));
			tv2.setTextColor(Color.parseColor("#666666"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#e02c52"));
		}
		// Runs after the tabs are added and the start tab is chosen, so the tag lookups use the
		// tags registered above.
		InitView();
	}
	 
	/**
	 * Caches the four fragments by tag, opens the shared transaction, and maps the icons to
	 * show_pro indexes: homeIcon 1, messageIcon 2, profileIcon 3, squareIcon 4.
	 */
	private void InitView(){
		fm=getSupportFragmentManager();
		index=(MeiLaiShai_Fragment) fm.findFragmentByTag("index");
		monitor=(ShaiQiLai_Fragment) fm.findFragmentByTag("monitor");
		solution=(My_ShaiYou_Fragment) fm.findFragmentByTag("solution");
		expert=(My_Fragment) fm.findFragmentByTag("expert");
		 ft = fm.beginTransaction();
		homeIcon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				show_pro(1);
				
			}
			
		});
		 
		 messageIcon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				 
		 show_pro(2);
				
			}
			
		});
		 
		 profileIcon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				new ProgressBar(MeiLaiShaiActivity.this);
						show_pro(3);
				
			
			}
			
		});
		 squareIcon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			show_pro(4);
			}
			
		});	
		
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Paired with the registration in onCreate. Android throws if the receiver is not
			// registered, which is caught and printed here.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return from the stopped state resets shangchuan to "1", and more_guanzhu and
		// photo_ok to "0", before the tab check below.
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("shangchuan", "1");
		editor.putString("more_guanzhu", "0");
		editor.putString("photo_ok", "0");
		editor.commit();
		// When tuichule is "1", the view returns to the "index" tab with the home look. show_pro
		// case 2 writes "0". This method reads the flag without resetting it.
		String tuichule=sharedPreferences.getString("tuichule", "");
		if("1".equals(tuichule)){
			// The tab switch commits a fragment transaction, which the stopped fragments refuse until marked unsaved.
			onStateNotSaved();
			mTabHost.setCurrentTabByTag("index");
			homeIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_exit);
			ad=(AnimationDrawable) homeIcon.getBackground();
			ad.start();
			messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
			squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
			
		
			tv1.setTextColor(Color.parseColor("#e02c52"));
			tv2.setTextColor(Color.parseColor("#666666"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#666666"));
		}
		
			
		}
			
	
	 /**
	  * index_main 1 to 4 selects home, message, profile or square. Other values match no case, so
	  * the direct path does nothing, and the dialog's confirm button only clears the draft.
	  */
	 private void  show_pro(final int index_main){
		// Declared final because the dialog's confirm listener reads account and nick_id after
		// this method returns.
		final String account=sharedPreferences.getString("user_name", "");
	 	final String nick_id=sharedPreferences.getString("nick_id", "");
	 	String sc_cs=sharedPreferences.getString("sc_cs", "0"); 
	 	String sql_ed1txt=sharedPreferences.getString("sql_ed1txt", "");
	 	String sql_ed2txt=sharedPreferences.getString("sql_ed2txt", "");
	 	// The direct switch runs only when no topic draft is pending: sc_cs must be exactly "0"
	 	// and both saved texts must be empty. A missing sc_cs (nothing drafted yet) reads as "0".
	 	if("0".equals(sc_cs)&&"".equals(sql_ed1txt)&&sql_ed2txt.length()==0){
	switch(index_main){
	case 1:
		 // The first tab needs no login. The shared list behind ShaiQiLai_Fragment.getList1() is
		 // emptied before the switch.
		 ShaiQiLai_Fragment.getList1().clear();
		  homeIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_exit);
		  ad=(AnimationDrawable) homeIcon.getBackground();
		  ad.start();
		  messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
		profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
		squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);

		tv1.setTextColor(Color.parseColor("#e02c52"));
		tv2.setTextColor(Color.parseColor("#666666"));
		tv3.setTextColor(Color.parseColor("#666666"));
		tv4.setTextColor(Color.parseColor("#666666"));
	
		 // Every cached fragment is detached first, then only the target is attached, or added
		 // under its tag if none was found. This leaves one fragment in realtabcontent.
		 if(index!=null){
			 ft.detach(index);
			 }
			if(monitor!=null){
			 ft.detach(monitor);
			 }
			if(solution!=null){
			 ft.detach(solution);
			 }
			if(expert!=null){
			 ft.detach(expert);
			 }
		if(index==null){
			 ft.add(R.id.realtabcontent, new MeiLaiShai_Fragment(), "index");
		 }else{
			ft.attach(index); 
		 }
		// The tab host is told separately, so its current tab matches the fragment just attached.
		mTabHost.setCurrentTabByTag("index");
		
	 break;
	   case 2:
		   // tuichule is set to "0" before the login check, so even a logged-out tap clears the
		   // flag that onRestart reads.
		   SharedPreferences.Editor editor2 = sharedPreferences.edit();
			editor2.putString("tuichule", "0");
			editor2.commit();
			// Tabs 2 to 4 require both user_name and nick_id to be non-empty. Example: nick_id ""
			// sends the user to MainActivity, and the selection stays where it was.
			if(!"".equals(account)&&!"".equals(nick_id)){
	 
		  homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
		  messageIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
			ad=(AnimationDrawable) messageIcon.getBackground();
			ad.start();
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
			squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
			
		
			tv1.setTextColor(Color.parseColor("#666666"));
			tv2.setTextColor(Color.parseColor("#e02c52"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#666666"));
			 if(index!=null){
				 ft.detach(index);
				 }
				if(monitor!=null){
				 ft.detach(monitor);
				 }
				if(solution!=null){
				 ft.detach(solution);
				 }
				if(expert!=null){
				 ft.detach(expert);
				 }
			if(monitor!=null){
			ft.attach(monitor); 
			}else{
			ft.add(R.id.realtabcontent, new ShaiQiLai_Fragment(), "monitor");
		       }
			mTabHost.setCurrentTabByTag("monitor");
			}else{
				// Clears the login flag and starts MainActivity without finishing this activity,
				// so Back from MainActivity returns here.
				Tag.setLogin(false);
				Intent intent=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
				startActivity(intent);
			}
   break;
	  case 3:
		  if(!"".equals(account)&&!"".equals(nick_id)){
		  
		      homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
		      messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
			ad=(AnimationDrawable) profileIcon.getBackground();
			ad.start();
			squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
			
			tv1.setTextColor(Color.parseColor("#666666"));
			tv2.setTextColor(Color.parseColor("#666666"));
			tv3.setTextColor(Color.parseColor("#e02c52"));
			tv4.setTextColor(Color.parseColor("#666666"));
			  
			 if(index!=null){
				 ft.detach(index);
				 }
				if(monitor!=null){
				 ft.detach(monitor);
				 }
				if(solution!=null){
				 ft.detach(solution);
				 }
				if(expert!=null){
				 ft.detach(expert);
				 }
			if(solution!=null){
			ft.attach(solution); 
		
			}else{
				ft.add(R.id.realtabcontent, new My_ShaiYou_Fragment(), "solution");
			 }
		mTabHost.setCurrentTabByTag("solution");
		  }else{
			  Tag.setLogin(false);
			  Intent intent=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
				startActivity(intent);
		  }
	break;
		case 4:
			  // Both shared lists are emptied before the login check, so a logged-out tap on the
			  // fourth icon also clears them.
			  ShaiQiLai_Fragment.getList1().clear();
     	   YiYouShaiYouActivity.getList2().clear();
   	   if(!"".equals(account)&&!"".equals(nick_id)){
 		 
   	      homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
   	      messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
			 squareIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_fade_out);
	 		ad=(AnimationDrawable) squareIcon.getBackground();
	 		ad.start();
		      
			tv1.setTextColor(Color.parseColor("#666666"));
			tv2.setTextColor(Color.parseColor("#666666"));
			tv3.setTextColor(Color.parseColor("#666666"));
			tv4.setTextColor(Color.parseColor("#e02c52"));
			
   	   if(index!=null){
			 ft.detach(index);
			 }
			if(monitor!=null){
			 ft.detach(monitor);
			 }
			if(solution!=null){
			 ft.detach(solution);
			 }
			if(expert!=null){
			 ft.detach(expert);
			 }
		if(expert!=null){
		ft.attach(expert); 
	
		}else{
			ft.add(R.id.realtabcontent, new My_Fragment(), "expert");
		 }
	mTabHost.setCurrentTabByTag("expert");
		  
   	   }else{
   		Tag.setLogin(false);
   		  Intent intent=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
 		   startActivity(intent);   
   	   }
	  break;
		
		}
	 	}else{
	 		// Non-cancelable, so only the two buttons close it. Confirm wipes the draft, then
	 		// repeats the same switch as the direct path. Cancel keeps the draft.
	 		AlertDialog.Builder builder=new AlertDialog.Builder(MeiLaiShaiActivity.this);
			builder.setCancelable(false);
			builder.setMessage("是否放弃发布话题");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							// clearDraft commits sc_cs "0" and empty texts, so the next tap passes
							// the draft test and switches directly.
							SharedPreferences.Editor editor = sharedPreferences.edit();
							clearDraft(editor);
							  switch(index_main){
							  case 1:
									 ShaiQiLai_Fragment.getList1().clear();
									 // ad always holds an animation here, because onCreate assigns
									 // it before any click can arrive. Stopping it keeps the
									 // previous icon from animating alongside the home icon.
									 ad.stop();
									  homeIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_exit);
									  ad=(AnimationDrawable) homeIcon.getBackground();
									  ad.start();
									  messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
									profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
									squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
									
							 		
								 		tv1.setTextColor(Color.parseColor("#e02c52"));
								 		tv2.setTextColor(Color.parseColor("#666666"));
								 		tv3.setTextColor(Color.parseColor("#666666"));
								 		tv4.setTextColor(Color.parseColor("#666666"));
									 
									
								
									if(index!=null){
										 ft.detach(index);
										 }
										if(monitor!=null){
										 ft.detach(monitor);
										 }
										if(solution!=null){
										 ft.detach(solution);
										 }
										if(expert!=null){
										 ft.detach(expert);
										 }
									if(index==null){
										 ft.add(R.id.realtabcontent, new MeiLaiShai_Fragment(), "index");
									 }else{
										ft.attach(index); 
									 }
									mTabHost.setCurrentTabByTag("index");
									break;
							
									case 2:
										// Same as the direct case 2: the flag is reset before the
										// login check.
										SharedPreferences.Editor editor2 = sharedPreferences.edit();
										editor2.putString("tuichule", "0");
										editor2.commit();
										if(!"".equals(account)&&!"".equals(nick_id)){
								 
									  homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
									 messageIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
									ad=(AnimationDrawable) messageIcon.getBackground();
									ad.start();
									profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
									squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
									
								
									tv1.setTextColor(Color.parseColor("#666666"));
									tv2.setTextColor(Color.parseColor("#e02c52"));
									tv3.setTextColor(Color.parseColor("#666666"));
									tv4.setTextColor(Color.parseColor("#666666"));
									 if(index!=null){
										 ft.detach(index);
										 }
									 if(monitor!=null){
										 ft.detach(monitor);
										 }
									if(solution!=null){
										ft.detach(solution);
										 }
									if(expert!=null){
										 ft.detach(expert);
											 }
									if(monitor==null){
									ft.add(R.id.realtabcontent, new ShaiQiLai_Fragment(), "monitor"); 
									}else{
									ft.attach(monitor);
									 }
									mTabHost.setCurrentTabByTag("monitor");
									}else{
										Tag.setLogin(false);
										Intent intent=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
										startActivity(intent);
									}
								break;
									
							  case 3:
								  if(!"".equals(account)&&!"".equals(nick_id)){
								  
									homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
									messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
									profileIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
									ad=(AnimationDrawable) profileIcon.getBackground();
									ad.start();
									squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
									
									tv1.setTextColor(Color.parseColor("#666666"));
									tv2.setTextColor(Color.parseColor("#666666"));
									tv3.setTextColor(Color.parseColor("#e02c52"));
									tv4.setTextColor(Color.parseColor("#666666"));
									
									 if(index!=null){
										 ft.detach(index);
										 }
									if(monitor!=null){
										 ft.detach(monitor);
										 }
									if(solution!=null){
										 ft.detach(solution);
										 }
									if(expert!=null){
										 ft.detach(expert);
										 }
									if(solution==null){
										 ft.add(R.id.realtabcontent, new My_ShaiYou_Fragment(), "solution");
									 }else{
										ft.attach(solution); 
									 }
									mTabHost.setCurrentTabByTag("solution");
									
								  }else{
									  Tag.setLogin(false);
									  Intent intent=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
										startActivity(intent);
								  }
								break;
									case 4:
										  ShaiQiLai_Fragment.getList1().clear();
								     	  YiYouShaiYouActivity.getList2().clear();
								   	   if(!"".equals(account)&&!"".equals(nick_id)){
								 		 
								   	      homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
								   	      messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
											profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
											squareIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_fade_out);
									 		ad=(AnimationDrawable) squareIcon.getBackground();
									 		ad.start();
									 		tv1.setTextColor(Color.parseColor("#666666"));
									 		tv2.setTextColor(Color.parseColor("#666666"));
									 		tv3.setTextColor(Color.parseColor("#666666"));
									 		tv4.setTextColor(Color.parseColor("#e02c52"));
									 	
								   	   if(index!=null){
											 ft.detach(index);
											 }
											if(monitor!=null){
											 ft.detach(monitor);
											 }
											if(solution!=null){
											 ft.detach(solution);
											 }
											if(expert!=null){
											 ft.detach(expert);
											 }
										if(expert==null){
											 ft.add(R.id.realtabcontent, new My_Fragment(), "expert");
										 }else{
											ft.attach(expert); 
										 }
									mTabHost.setCurrentTabByTag("expert");
									
								   	   }else{
								   		Tag.setLogin(false);
								   		  Intent intent=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
								 		   startActivity(intent);   
								   	   }
									  break;
							  }
							
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					   // Cancel shows the "monitor" fragment and tab but leaves the icons, labels
					   // and stored draft unchanged.
					   if(index!=null){
						 ft.detach(index);
						 }
						if(monitor!=null){
						 ft.detach(monitor);
						 }
						if(solution!=null){
						 ft.detach(solution);
						 }
						if(expert!=null){
						 ft.detach(expert);
						 }
					if(monitor==null){
					 ft.add(R.id.realtabcontent, new ShaiQiLai_Fragment(), "monitor");
					}else{
					ft.attach(monitor); 
					}
					mTabHost.setCurrentTabByTag("monitor");				
				}
			});
			builder.create().show();	
	 	}
	}
	 
	 /**
	  * Writes exactly the values show_pro's direct-path test requires: sc_cs "0" and both texts
	  * "". It commits before returning, and also clears the ContactEntry pause flag and both
	  * shared lists.
	  */
	 public void clearDraft(SharedPreferences.Editor editor) {  
			 ContactEntry.setPause(false);
			editor.putString("sc_cs","0");
			 editor.putString("sql_ed1txt","");
			  editor.putString("sql_ed2txt","");
			  
		    editor.commit();  
		    ShaiQiLai_Fragment.getList1().clear();
		    YiYouShaiYouActivity.getList2().clear();
	}
	 
	/**
	 * Uses nick_id as the JPush alias. The call is skipped when nick_id is empty or login_ok is
	 * already "1". Otherwise it is posted to mHandler instead of calling JPush inline.
	 */
	private void setAlias() {
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		String alias =preferences.getString("nick_id", "");
		String isLoginSuccess=preferences.getString("login_ok", "");
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if("1".equals(isLoginSuccess)){
			return ;
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	/**
	 * Fires 2000 ms after a first Back press and reopens the window for a new first press.
	 */
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default finish never runs and exit() decides
		// everything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 双击返回按钮退出
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Example: presses at 0 ms and 1500 ms close the app. Presses at 0 ms and 2500 ms only
		// show the toast twice, because exitHandler cleared isExit at 2000 ms.
		if (!isExit) {
			isExit = true;
			Toast.makeText(MeiLaiShaiActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
					.show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			
			// Result code 1 goes to whichever activity started this one, before every activity
			// registered in the map is finished.
			setResult(1);
			HashMap<String, Activity> map = ActivityRemov.getList();
						if (map.size() != 0 && map != null) {

				Iterator<?> it = map.keySet().iterator(); // 得到HashMap中所有的key 的值

				while (it.hasNext()) { // 判断是否有下一个

					String key = (String) it.next();

					map.get(key).finish(); // 根据key关闭所有的activity
				}

			}
			finish();
			// Ends the whole process after the finish calls, so nothing in this app keeps running.
			System.exit(0);
		}
	}

	
    
	/**
	 * Handles "CreateBlogResult" broadcasts by reading the "Success" extra: "false" selects
	 * "monitor" (login required), "my_fragment" selects "expert", and "login" selects "index". Any
	 * other value is ignored.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CreateBlogResult")) {
				String success = intent.getStringExtra("Success");
				if (success.equals("false")) {
					SharedPreferences preferences =getSharedPreferences("userInfo", MODE_PRIVATE);
					String account =preferences.getString("user_name", "");
				 	String nick_id=preferences.getString("nick_id", "");
				 	
				 	// Same login rule as show_pro: both stored values must be non-empty, or the
				 	// user is sent to MainActivity.
				 	if(!"".equals(account)&&!"".equals(nick_id)){
				 
					  homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
					  messageIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
						ad=(AnimationDrawable) messageIcon.getBackground();
						ad.start();
						profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
						squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
						
					
						tv1.setTextColor(Color.parseColor("#666666"));
						tv2.setTextColor(Color.parseColor("#e02c52"));
						tv3.setTextColor(Color.parseColor("#666666"));
						tv4.setTextColor(Color.parseColor("#666666"));
						 if(index!=null){
							 ft.detach(index);
							 }
						 if(monitor!=null){
							 ft.detach(monitor);
							 }
						if(solution!=null){
							ft.detach(solution);
							 }
						if(expert!=null){
							 ft.detach(expert);
								 }
						if(monitor==null){
						ft.add(R.id.realtabcontent, new ShaiQiLai_Fragment(), "monitor"); 
						}else{
						ft.attach(monitor);
						 }
						mTabHost.setCurrentTabByTag("monitor");
						}else{
							Tag.setLogin(false);
							Intent intent2=new Intent(MeiLaiShaiActivity.this,MainActivity.class);
							startActivity(intent2);
						}
						
				
			}else  if (success.equals("my_fragment")) {
				// No login check on this path. It applies the square look and makes "expert" the
				// current tab.
				homeIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_set_point_blue);
	 		   messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
	 			profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
	 			 squareIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_fade_out);
		 		ad=(AnimationDrawable) squareIcon.getBackground();
		 		ad.start();
		 		tv1.setTextColor(Color.parseColor("#666666"));
		 		tv2.setTextColor(Color.parseColor("#666666"));
		 		tv3.setTextColor(Color.parseColor("#666666"));
		 		tv4.setTextColor(Color.parseColor("#e02c52"));
		 		
	    if(index!=null){
			 ft.detach(index);
			 }
			if(monitor!=null){
			 ft.detach(monitor);
			 }
			if(solution!=null){
			 ft.detach(solution);
			 }
			if(expert!=null){
			 ft.detach(expert);
			 }
		if(monitor==null){
		ft.add(R.id.realtabcontent, new ShaiQiLai_Fragment(), "monitor"); 
		}else{
		ft.attach(monitor);
		 }
		mTabHost.setCurrentTabByTag("expert");
	
				}else if(success.equals("login")){
					// Stops the running animation before homeIcon takes over, then restores the
					// home look and the "index" tab.
					ad.stop();
					homeIcon.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_exit);
					 ad=(AnimationDrawable) homeIcon.getBackground();
					 ad.start();
					  messageIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
					profileIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading);
					squareIcon.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_circle);
					
				 		tv1.setTextColor(Color.parseColor("#e02c52"));
				 		tv2.setTextColor(Color.parseColor("#666666"));
				 		tv3.setTextColor(Color.parseColor("#666666"));
				 		tv4.setTextColor(Color.parseColor("#666666"));
					    if(index!=null){
							 ft.detach(index);
							 }
							if(monitor!=null){
							 ft.detach(monitor);
							 }
							if(solution!=null){
							 ft.detach(solution);
							 }
							if(expert!=null){
							 ft.detach(expert);
							 }
						if(monitor==null){
						ft.add(R.id.realtabcontent, new ShaiQiLai_Fragment(), "monitor"); 
						}else{
						ft.attach(monitor);
						 }
						mTabHost.setCurrentTabByTag("index");
				}
					
			}

		}
	}

}
