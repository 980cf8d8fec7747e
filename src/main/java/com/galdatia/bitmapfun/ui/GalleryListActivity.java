package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.adapter.GalleryAdapter;
import com.galdatia.bitmapfun.model.ImageFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists image folders from external storage. It passes a result up and closes when a child returns
 * REQUEST_CODE_RESULT.
 */
public class GalleryListActivity extends Activity  {

	HashMap<String, List<String>> imagesByFolder = new HashMap<String, List<String>>();
	List<ImageFolder> folders = new ArrayList<ImageFolder>();
	ListView listView;
	GalleryAdapter galleryAdapter;
	ProgressDialog progressDialog;
	Handler scanHandler = new ScanHandler(this);

	public static int REQUEST_CODE_RESULT = 100;
	public static String EXTRA_PATH = "path";

	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_activity_main);
		listView = (ListView) findViewById(R.id.main_grid);
		listView.setDividerHeight(0);
		scanImages();
		listView.setOnItemClickListener(new FolderClickListener(this));

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code, against REQUEST_CODE_RESULT.
		if (resultCode == REQUEST_CODE_RESULT) {
			setResult(resultCode, data);
			GalleryListActivity.this.finish();
		}
	}

	private void scanImages() {

		String state = Environment.getExternalStorageState();
		// Without mounted storage only a toast is shown and no scan runs. Otherwise the dialog is
		// shown before the background scan starts.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(GalleryListActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(GalleryListActivity.this, null, "正在加载,请稍候...");
			new Thread(new ScanRunnable(this)).start();
		}
	}

	/**
	 * 按照相册归档
	 * 
	 * @param imagesByFolder
	 */
	final List<ImageFolder> groupByFolder(HashMap<String, List<String>> imagesByFolder) {
		if (imagesByFolder.size() == 0)
			return null;

		List<ImageFolder> folders = new ArrayList<ImageFolder>();
		Set<Map.Entry<String, List<String>>> entries = imagesByFolder.entrySet();
		for (Map.Entry<String, List<String>> entry : entries) {
			ImageFolder folder = new ImageFolder();
			String key = entry.getKey();
			List<String> images = entry.getValue();
			folder.setName(key);
			folder.setCount(images.size());
			folder.setFirstImage(images.get(0));
			// Matches "Camera" and any key that is a suffix of it, plus "100MEDIA". Each match is
			// inserted at index 0, so the last one iterated comes first.
			if ("Camera".endsWith(key) || "100MEDIA".equals(key)) {
				//相机相册排在最前
				folders.add(0, folder);
			} else {
				folders.add(folder);
			}
		}
		return folders;
	}

}
