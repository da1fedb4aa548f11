/*
 * Shows up to three recently played games. For each of the first three list entries, it finds icon
 * view gameicon0 to gameicon2, loads the icon through CtImageLoader, makes it visible and
 * registers a click. It also pairs each icon with a GameDetail of the same index. Clicking an icon
 * shows its detail and hides the others.
 */
package com.ct108.tcysdk.dialog.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.tools.Tools;
import com.uc108.ctimageloader.CtImageLoader;

import java.util.ArrayList;

/**
 * 用来显示最近游戏的对象
 */
public class RecentlyGameInfo implements View.OnClickListener{

	private Context context;
	private LinearLayout mainlayout;  //显示信息的主layout
	private ArrayList<RecentlyGameData> list;
	/**
	 * Fixed at three slots; slots beyond the list size stay null.
	 */
	private ImageView[] gameicon = new ImageView[3];	//显示游戏图标
	private GameDetail[] gamedetail = new GameDetail[3];

	public RecentlyGameInfo(Context context, LinearLayout layout, ArrayList<RecentlyGameData> list){
		this.context = context;
		this.mainlayout = layout;
		this.list = list;
		init();
	}

	private void init(){
		for(int i=0;i<list.size() && i<3;i++){
			gameicon[i] = (ImageView)mainlayout.findViewById(Tools.getIdByName(context, "id", "gameicon"+i));
			// The result of this call is discarded; the next line calls getIconUrl again for the
			// load.
			list.get(i).getIconUrl();
			CtImageLoader.getInstance().loadImage(list.get(i).getIconUrl(),gameicon[i]);
			gameicon[i].setVisibility(View.VISIBLE);
			gameicon[i].setOnClickListener(this);
			gamedetail[i] = new GameDetail(mainlayout,context,list.get(i),i);
		}
	}

	/**
	 * 单击图标事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both loops stop at the first null slot, which works because init fills slots from 0
		// without gaps; with two games only 0 and 1 are checked.
		for(int i=0;i<gameicon.length && gameicon[i]!=null;i++){
			if(gameicon[i].getId() == id){								//如果当前点击的是第i个图标
				for(int j=0;j<gamedetail.length && gamedetail[j]!=null;j++){
					// Clicking icon 1 shows detail 1, restarting its three-second timer, and hides
					// details 0 and 2.
					if (j == i) {     									//如果点击了第i个图标，那么显示该图标对应的游戏信息
						gamedetail[j].showDetail();
					}else{												//当前图标号不等于点击图标号，隐藏其他游戏信息
						gamedetail[j].hideDetail();
					}
				}
			}
		}

	}
}
