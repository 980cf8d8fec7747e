/*
 * Shows the image URLs passed in under "pic_urls" as a swipeable gallery and can save the picture
 * being shown to external storage. onCreate reads the list, then initPager builds one ImageView
 * per URL and installs a page listener that keeps pageIndex and the "n" counter in step with each
 * swipe. A tap on the download icon starts a thread running DownloadRunnable. That thread fetches
 * the URL at pageIndex over HTTP, decodes it, and writes it as JPEG into downloadDir. It then
 * posts the outcome to ImageHandler on the main looper, which shows a toast.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ViewPagerAdapter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrowseWebImageActivity extends BaseActivity {

	private Context context3;
	private List<View> pageViews;
	private ViewPagerAdapter pagerAdapter;
    private ImageView downloadImageView;
	private ViewPager viewPager;
	TextView currentNumText;
	private TextView countNumText;
	String imageUrl;
	/**
	 * Zero-based index of the page shown; it stays 0 until a swipe changes it. The page listener
	 * writes it on the main thread, and the download thread reads it to pick the URL.
	 */
	int pageIndex= 0;
	ArrayList<String> imageUrls = null;
	Bitmap bitmap;

    /**
     * Ends with a slash so saveBitmap and DownloadRunnable can append a file name directly.
     */
    static final String downloadDir = Environment
			.getExternalStorageDirectory() + "/download_test/";
    String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_web_image);
		// The list must be present, because initPager calls size() on it.
		imageUrls =getIntent().getStringArrayListExtra("pic_urls");
		
		initViews();
		// Must run after initViews, because it writes to countNumText and viewPager found there.
		initPager();
	}
	
	private void initViews() {
		context3= this;
		viewPager = (ViewPager) findViewById(R.id.vp_browse_web_image);
        currentNumText=(TextView)findViewById(R.id.tv_curr_num);
        countNumText=(TextView)findViewById(R.id.tv_count_num);
        downloadImageView=(ImageView)findViewById(R.id.iv_download_image);
        downloadImageView.setOnClickListener(this);
	}
	
	/**
	 * Bound to the main looper so the download thread's result can update the UI.
	 */
	Handler handler2 = new ImageHandler(this);

	private void initPager() {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = new ImageView(context3);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The inherited imageLoader fills each view asynchronously, so the pages exist before
			// their pictures arrive.
			imageLoader.displayImage(imageUrls.get(i), imageView,displayOptions);
			pageViews.add(imageView);
		}
		// Total count: with 5 URLs this shows "5", while the current number runs from "1" to "5".
		countNumText.setText(""+imageUrls.size());
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_download_image:
			// Each tap starts a new thread, because the network call may not run on the main
			// thread.
			Thread downLoadThread=new Thread(downloadTask);
			downLoadThread.start();
			break;
		default:
			break;
		}
	}
	private Runnable downloadTask = new DownloadRunnable(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	/**
	 * Returns null for any status other than 200, so callers must check for null; the connect
	 * timeout is 5000 ms.
	 */
	public InputStream openImageStream(String urlString) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString)
                .openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        return conn.getResponseCode() == 200 ? conn.getInputStream() : null;
    }
	
	public void saveBitmap(Bitmap bmp, String bitName) throws IOException {
    	// mkdir makes only the last directory level under the external storage root.
    	File file = new File(downloadDir);
    	if(!file.exists()){
    		file.mkdir();
    	}
    	// A file with the same name in downloadDir is overwritten.
    	file = new File(downloadDir + bitName );
    	FileOutputStream fOut = new FileOutputStream(file);
    	BufferedOutputStream bufferStream = new BufferedOutputStream(fOut);
    	try {
    		// The bytes are JPEG at quality 80, whatever extension the name carries.
    		bmp.compress(Bitmap.CompressFormat.JPEG, 80, bufferStream);
    		bufferStream.flush();
    	} finally {
    		// Closing in finally releases the file even if compress or flush throws; closing the
    		// buffer also closes fOut.
    		bufferStream.close();
    	}
    }

	/** The page shown is counted from 1: "n" of "n/m". */
	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		private final BrowseWebImageActivity activity;

		PageChangeListener(BrowseWebImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			activity.pageIndex = position;
			// Converts to one-based for display: position 0 shows "1".
			activity.currentNumText.setText("" + (position + 1));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Off the main thread: fetches the picture of the page shown and saves it under its own name
	 * in downloadDir; tells ImageHandler 1 when saved, 0 when not.
	 */
	static class DownloadRunnable implements Runnable {
		private final BrowseWebImageActivity activity;

		DownloadRunnable(BrowseWebImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			int what = 0;
			String path = null;
			try {
				// pageIndex is read when the thread runs, so the saved picture is the page shown
				// at that moment.
				String url = activity.imageUrls.get(activity.pageIndex);
				InputStream in = activity.openImageStream(url);
				// decodeStream returns null on data it cannot decode; what then stays 0.
				Bitmap bmp = in == null ? null : BitmapFactory.decodeStream(in);
				if (in != null) {
					in.close();
				}
				if (bmp != null) {
					// The file name is the text after the last '/': ".../img/p1.jpg" gives
					// "p1.jpg", and a URL with no '/' gives the whole string, since -1 + 1 = 0.
					String name = url.substring(url.lastIndexOf('/') + 1);
					activity.saveBitmap(bmp, name);
					path = downloadDir + name;
					what = 1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Sent even after an IOException: what 1 carries the saved path, what 0 carries null.
			activity.handler2.sendMessage(activity.handler2.obtainMessage(what, path));
		}
	}

	/** On the main thread: tells where the picture was saved, or that it was not. */
	static class ImageHandler extends Handler {
		private final BrowseWebImageActivity activity;

		ImageHandler(BrowseWebImageActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 1 means saved; every other value shows the failure toast.
			if (msg.what == 1) {
				ToastUtils.show("图片已保存到" + msg.obj);
			} else {
				ToastUtils.show("图片下载失败");
			}
		}
	}
}
