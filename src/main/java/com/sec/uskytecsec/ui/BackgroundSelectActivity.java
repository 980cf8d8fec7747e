/*
 * Lets the user pick one of eight photo-album backgrounds from a grid and previews the current
 * choice. onCreate makes MyAdapter both the grid's adapter and its click listener. onStart sets up
 * the title pane and draws the stored background. A click saves the index in the shared user data,
 * refreshes the check marks and preview, and posts messages to two other screens; finish then
 * sends the stored index to the server on a background task.
 */
package com.sec.uskytecsec.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 背景选择activity
 * 
 */
public class BackgroundSelectActivity extends BaseActivity {

	private GridView gridViewBgSelect;

	private RadioGroup radioGroupBgSelect;

	private ImageView relativelayoutBg;

	/**
	 * Preview options: disk cache only, no memory cache, EXIF orientation honoured, and a corner
	 * radius of 0 so the bitmap keeps square corners.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()            
    .cacheInMemory(false)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new RoundedBitmapDisplayer(0))
    .build();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bg_select_view);
		gridViewBgSelect = (GridView) findViewById(R.id.gridview_bg_select);
		relativelayoutBg = (ImageView) findViewById(R.id.relativelayout_select_background);

		// One instance serves as both data source and click handler, so a click can call
		// notifyDataSetChanged on the adapter that draws the grid.
		MyAdapter myAdapter = new MyAdapter();
		gridViewBgSelect.setAdapter(myAdapter);
		gridViewBgSelect.setOnItemClickListener(myAdapter);
		// Records an analytics event each time this screen is created.
		MobclickAgent.onEvent(this, "ID_PICS_BKGRD");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mTitlePane is created in BaseActivity.onStart, so it can be used only after
		// super.onStart() above.
		mTitlePane.setTitle("相册背景");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		// The left button closes the screen through the overridden finish below, which also
		// uploads the choice.
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BackgroundSelectActivity.this.finish();
			}
		});
		
		// Runs on every start, so the preview matches the stored index when the user returns to
		// this screen.
		setBackgroundRes();
	}

	/**
	 * 根据当前背景，加载背景图片
	 */
	private void setBackgroundRes() {
		int bg = GaldaTiaData.getUserData().getPhotoBackground();
		// getBgName does not use its string argument and resolves background_01, so this
		// foreground image is the same for every index; only the backdrop set below changes with
		// the index.
		supperImageLoader.displayImage("drawable://"+getBgName(this, bg+""), relativelayoutBg, options);
		// Builds "R.drawable.background_0" plus the index, so index 3 gives background_03;
		// getPhotoBackGround yields null when no such drawable exists.
		relativelayoutBg.setBackgroundDrawable(getPhotoBackGround(bg+""));
	}

	/**
	 * Grid position equals the stored background index, so positions 0 to 7 map directly onto the
	 * values saved in onItemClick.
	 */
	class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		LayoutInflater layoutInflater = LayoutInflater
				.from(BackgroundSelectActivity.this);

		private int[] imgs = null;

		private String[] texts = null;

		{
			// Eight thumbnails; getCount uses this array's length, so texts must hold at least as
			// many entries.
			imgs = new int[] { R.drawable.pic_01, R.drawable.pic_02,
					R.drawable.pic_03, R.drawable.pic_04, R.drawable.pic_05,
					R.drawable.pic_06, R.drawable.pic_07, R.drawable.pic_08,
					 };
			texts = new String[] { "水滴风格","梦想风格","清逸风格","草坪风格",
					"清新风格","喜庆风格","喜庆风格", "喜庆风格"};
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item is inflated on every call, and each reads the stored index, so the
			// check mark follows the latest save after notifyDataSetChanged.
			View view = layoutInflater.inflate(R.layout.galley_bg_select_item,
					null);
			ImageView imageViewSelected = (ImageView) view
					.findViewById(R.id.image_bg_select_item_selected);
			ImageView imageViewIcon = (ImageView) view
					.findViewById(R.id.imageview_bg_select_item);
			TextView textView = (TextView) view
					.findViewById(R.id.textview_bg_select_item);
			int savedBackground = GaldaTiaData.getUserData()
					.getPhotoBackground();
			// Only the item whose position equals the stored index shows the check mark.
			if (position == savedBackground) {
				imageViewSelected.setVisibility(View.VISIBLE);
			} else {
				imageViewSelected.setVisibility(View.GONE);
			}
			imageViewIcon.setImageResource(imgs[position]);
			textView.setText(texts[position]);
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each case saves the same number as its position, so positions 0 to 7 store 0 to 7;
			// any other position saves nothing but still refreshes and notifies.
			switch (position) {
			case 0:
				GaldaTiaData.getUserData().savePhotoBackground(0);
				break;
			case 1:
				GaldaTiaData.getUserData().savePhotoBackground(1);
				break;
			case 2:
				GaldaTiaData.getUserData().savePhotoBackground(2);
				break;
			case 3:
				GaldaTiaData.getUserData().savePhotoBackground(3);
				break;
			case 4:
				GaldaTiaData.getUserData().savePhotoBackground(4);
				break;
			case 5:
				GaldaTiaData.getUserData().savePhotoBackground(5);
				break;
			case 6:
				GaldaTiaData.getUserData().savePhotoBackground(6);
				break;
			case 7:
				GaldaTiaData.getUserData().savePhotoBackground(7);
				break;

			default:
				break;
			}
			// Redraws all items so the check mark moves to the clicked position.
			notifyDataSetChanged();
			// Updates the preview from the value just saved.
			setBackgroundRes();
			// 通知相关页面更新背景
			MessageHandlerList.sendMessage(
					SchoolSquareActivity.class,
					SchoolSquareActivity.GET_BACKGROUND_INFO);
			MessageHandlerList.sendMessage(
					MyNewsFeedActivity.class,
					191106);
		}

	}

	/**
	 * Starts an upload and then closes at once without waiting for it.
	 */
	@Override
	public void finish(){
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Default request parameters plus "bgValue" carrying the stored index as a string,
				// for example "5".
				Map<String, String> params_ = GaldaTiaData.getInstance().getDefaultParamsMap();
				String bgValue = GaldaTiaData.getUserData().getPhotoBackground()+"";
				params_.put("bgValue", bgValue);
				LogUtils.i("bgValue<<"+bgValue);
				// The server's reply is only logged; the task returns nothing to the UI.
				String updatePictureBackground = XXRequestServerData.updatePictureBackground(params_);
				Log.i("prirotec", updatePictureBackground);
				return null;
			}
		};
		task.execute();
		
		// super.finish runs right after execute, so the upload continues on its own after the
		// screen closes.
		super.finish();
	}
}
