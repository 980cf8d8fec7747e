package com.sec.uskytecsec.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.UrlBank;

/**
 * Full-size pictures to swipe through: the "pics" extra holds their addresses (or paths on the
 * server) and "index" the one to open on. A tap on a picture closes the browser. The pages are
 * built in code: a black pager with one picture per page.
 */
public class PicBrowserActivity extends BaseActivity {

	private ViewPager mPager;
	private String[] mPics;

	private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image_vertical)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image_vertical)
			.showImageOnFail(R.drawable.uschool_chat_download_image_vertical)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPics = getIntent().getStringArrayExtra("pics");
		if (mPics == null) {
			mPics = new String[0];
		}
		int index = getIntent().getIntExtra("index", 0);

		mPager = new ViewPager(this);
		mPager.setBackgroundColor(Color.BLACK);
		setContentView(mPager);
		mPager.setAdapter(new PicPagerAdapter());
		if (index >= 0 && index < mPics.length) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * One page per picture; a tap on it closes the browser.
	 */
	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PicBrowserActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			String pic = mPics[position];
			if (pic != null && !pic.startsWith("http") && !pic.startsWith("file://")) {
				pic = UrlBank.getLocalIp() + "/" + pic;
			}
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			supperImageLoader.displayImage(pic, imageView, picOptions);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
