/*
 * Binds one RecentlyGameData entry to a numbered set of views inside a shared layout, where each
 * view id has the index appended. The constructor looks up the views and fills their text straight
 * away. showDetail makes the detail panel visible and schedules it to hide after three seconds
 * through the instance's Handler. Calling showDetail again restarts that timer.
 */
package com.ct108.tcysdk.dialog.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.tools.Tools;

import java.text.DecimalFormat;

class GameDetail {
	private Context context;
	private LinearLayout mainlayout;  //显示信息的主layout

	private LinearLayout gamedetail;  //游戏详细信息的layout
	private TextView gamename;     //游戏名称
	private TextView score;		   //分数 or 银子
	private TextView level;		   //等级 or 玩家等级
	private TextView wintimes;	  //胜负和次数
	private TextView winrate;	  //胜率

	/**
	 * Handler() binds to the Looper of the thread that builds this object, so construction must
	 * happen on a thread with a Looper, normally the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Index appended to every view id name; for example, 1 looks up "gamedetail1", "score1" and so
	 * on.
	 */
	private int number;

	private RecentlyGameData data;

	public GameDetail(LinearLayout layout, Context context, RecentlyGameData data, int number){
		this.mainlayout = layout;
		this.context = context;
		this.data = data;
		this.number = number;

		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		gamedetail = (LinearLayout)mainlayout.findViewById(Tools.getIdByName(context, "id", "gamedetail"+number));
		gamename = (TextView)mainlayout.findViewById(Tools.getIdByName(context, "id", "gamename"+number));
		score = (TextView)mainlayout.findViewById(Tools.getIdByName(context, "id", "score"+number));
		level = (TextView)mainlayout.findViewById(Tools.getIdByName(context, "id", "level"+number));
		wintimes = (TextView)mainlayout.findViewById(Tools.getIdByName(context, "id", "wintimes"+number));
		winrate = (TextView)mainlayout.findViewById(Tools.getIdByName(context, "id", "winrate"+number));

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		gamename.setText(data.GName);

		// Silver games show Deposit and TreasureLevel; every other type shows Score and Lname.
		if(data.GType == RecentlyGameData.GAMETYPE_SILVER){
			score.setText("银两："+data.Deposit);
			level.setText("等级："+data.TreasureLevel);
		}else{
			score.setText("积分："+data.Score);
			level.setText("等级："+data.Lname);
		}

		wintimes.setText("胜/负/平："+data.Win+"/"+data.Loss+"/"+data.Standoff);
		// With no games played the rate is fixed text, avoiding a zero denominator.
		if(data.Win+data.Loss+data.Standoff == 0){
			winrate.setText("胜率：0.00%");
		}else{
			// Percent is wins*100 divided by the total. For example, 3 wins, 1 loss and 1 draw
			// give 300/5 = 60, shown as "60.00%"; 1 of 3 shows "33.33%".
			float win = data.Win * 100;
			float winratefloat = win/(data.Win+data.Loss+data.Standoff);
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			String winratestring = decimalFormat.format(winratefloat);
			winrate.setText("胜率："+winratestring+"%");
		}
	}

	/**
	 * 当点击一个图标之后，显示游戏详细信息，并启动Handler，在3秒后隐藏该信息
	 */
	public void showDetail(){
		gamedetail.setVisibility(View.VISIBLE);

		//取消之前的隐藏任务，重新计时
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}

	/**
	 * 隐藏游戏详细信息
	 */
	public void hideDetail(){
		gamedetail.setVisibility(View.GONE);
	}

	/**
	 * Shared by showDetail and removeCallbacks; it must be the same instance for the cancel to
	 * match.
	 */
	private Runnable runnable = new Runnable(){

		@Override
		public void run() {
			hideDetail();
		}

	};
}
