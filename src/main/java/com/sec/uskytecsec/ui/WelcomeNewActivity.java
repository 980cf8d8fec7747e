/*
 * Shows a swipeable guide built from image assets in the welcome folder, one full-screen ImageView
 * per .jpg or .png file, loaded through the image loader. Dragging left more than 100 pixels while
 * on the last page marks the guide as seen under the version name in the global_data preferences.
 * It then opens the login screen when no user id is stored, or ConversationActivity otherwise. A
 * page listener keeps the current page in curPos and posts messages to the activity handler on
 * reaching or leaving the last page.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.GuidePagerAdapter;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeNewActivity extends BaseActivity {
	private ViewPager pager;
	private static final int TO_THE_END = 0;
	private static final int LEAVE_FROM_END = 1;
	private LinearLayout dotlayout;
	private Boolean over;
	private ImageView open;
	private SharedPreferences sp;

	/**
	 * Decodes guide images as RGB_565 and keeps them out of the memory cache.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false).displayer(new SimpleBitmapDisplayer()).build();
	private boolean isExcuting = false;
	private boolean isExcuted = false;
	private int fromX = 0;
	/**
	 * Counts the entries in the welcome asset folder before non-image names are skipped, so it can
	 * exceed guides.size().
	 */
	private int Count = 0;
	private List<View> guides = new ArrayList<View>();
	private ImageView curDot;
	private int offset;
	private int curPos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("global_data", MODE_PRIVATE);
		// The guide pages are built before the adapter is created, because the adapter is handed
		// the filled guides list.
		getImageUri();
		setContentView(R.layout.dynamicguide);
		over = false;
		dotlayout = (LinearLayout) findViewById(R.id.dotlayout);
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		pager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// swiping left past the last page leaves the guide
					if (curPos == guides.size() - 1) {
						// Measures the distance from the ACTION_DOWN point: pressing at x=400 and
						// moving to x=250 gives -150, past the -100 threshold, so the guide exits.
						int xOffset = (int) arg1.getX() - fromX;
						if (xOffset < -100) {
							// The flag is written on every qualifying move event, but the over
							// flag lets only the first one start the next activity.
							sp.edit()
									.putBoolean(getVersionName(), false)
									.commit();
							String userId = GaldaTiaData.getUserData()
									.getUserId();
							if (!over) {
								over = true;
								if (TextUtils.isEmpty(userId)) {
									Intent intent = new Intent(
											WelcomeNewActivity.this,
											UserLoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(
											WelcomeNewActivity.this,
											ConversationActivity.class);
									startActivity(intent);
									finish();
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					fromX = (int) arg1.getX();
					break;
				}
				// Returning false leaves the touch to the ViewPager, so paging still works.
				return false;
			}
		});

		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// curPos still holds the previous page here. With Count 4, landing on page 3 posts
				// TO_THE_END, and going from page 3 to page 2 posts LEAVE_FROM_END.
				if (arg0 == Count - 1) {
					Message msg = Message.obtain();
					msg.what = TO_THE_END;
					mHandler.sendMessage(msg);
				} else if (curPos == Count - 1) {
					Message msg = Message.obtain();
					msg.what = LEAVE_FROM_END;
					mHandler.sendMessage(msg);
				}

				curPos = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.i("xxx", "xxx" + arg1 + "  " + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("xxx", "xxx" + arg0);
			}
		});
	}

	private void moveCursorTo(int position) {
		TranslateAnimation anim = new TranslateAnimation(offset * curPos, offset
				* position, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		curDot.startAnimation(anim);
	}

	private void getImageUri() {
		try {
			// If the folder can't be listed, the IOException is only printed and the guide stays
			// empty.
			String[] flist = getAssets().list("welcome");
			if (flist.length > 0) {
				Count = flist.length;
				for (String file : flist) {
					int i = 0;
					if (!file.endsWith(".jpg") && !file.endsWith(".png")) {
						continue;
					}
					String imageUri = "assets://welcome/";
					i++;
					try {
						ImageView iv = new ImageView(WelcomeNewActivity.this);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT);
						iv.setLayoutParams(params);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						supperImageLoader.displayImage(imageUri + file, iv,
								options);
						guides.add(iv);
					} catch (Exception e) {
						e.printStackTrace();
						UiUtil.showToast("imageloader" + i);
					}
				}
			} else {
				UiUtil.showToast("路径取错");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case TO_THE_END:
			break;
		case LEAVE_FROM_END:
			break;
		}
	}
}
