/*
 * Lists the device's picture folders and passes a picture picked in one of them back to its
 * caller. scanImages starts ScanRunnable on a new thread, which fills imagesByFolder from
 * MediaStore and then messages ScanHandler. On the main thread the handler turns the map into the
 * folders list via groupByFolder and shows it through GalleryAdapter. A folder click opens
 * ShowImageActivity with that folder's paths, and a result with code 100 from it is forwarded with
 * setResult before this screen closes. imagesByFolder is written by the scan thread before its
 * message and read on the main thread afterwards.
 */
package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.adapter.GalleryAdapter;
import com.galdatia.bitmapfun.model.ImageFolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryListActivity extends Activity  {

	/**
	 * Keyed by the parent directory's name alone, so /a/Camera/x.jpg and /b/Camera/y.jpg land in
	 * one list.
	 */
	HashMap<String, List<String>> imagesByFolder = new HashMap<String, List<String>>();
	/**
	 * Positions here match the list rows, which FolderClickListener indexes by.
	 */
	List<ImageFolder> folders = new ArrayList<ImageFolder>();
	ListView listView;
	GalleryAdapter galleryAdapter;
	ProgressDialog progressDialog;
	/**
	 * Created along with the activity, so it handles messages on the main thread.
	 */
	Handler scanHandler = new ScanHandler(this);

	public static int REQUEST_CODE_RESULT = 100;
	public static String EXTRA_PATH = "path";
	/** The result code and the extra under which the picked picture's path comes back to the caller. */
	public static int RESULT_CODE_RETURN_PIC_PATH = REQUEST_CODE_RESULT;
	public static String RESULT_DATA_PIC_PATH = EXTRA_PATH;

	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Any other result code, such as the one from a back press on the picture screen, leaves
		// this list open.
		if (resultCode == REQUEST_CODE_RESULT) {
			setResult(resultCode, data);
			GalleryListActivity.this.finish();
		}
	}

	private void scanImages() {

		String state = Environment.getExternalStorageState();
		// Without mounted storage no scan runs and the list stays empty.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(GalleryListActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
		} else {
			// Dismissed by ScanHandler once the scan thread reports back.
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
		// An empty map gives null, which ScanHandler shows as a no-pictures toast.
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
			// Lists are never empty, as ScanRunnable creates one only to add a path; with the
			// newest-first scan this is the folder's most recently modified picture.
			folder.setFirstImage(images.get(0));
			// Matches any key that ends with "Camera", plus "100MEDIA". Each match is
			// inserted at index 0, so the last one iterated comes first.
			if (key.endsWith("Camera") || "100MEDIA".equals(key)) {
				//相机相册排在最前
				folders.add(0, folder);
			} else {
				folders.add(folder);
			}
		}
		return folders;
	}

	/**
	 * Reads the paths of the device's pictures, newest first, and files them under the name of
	 * the folder that holds them; then tells the handler that the scan is done.
	 */
	static class ScanRunnable implements Runnable {
		private final GalleryListActivity activity;

		ScanRunnable(GalleryListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Only the file-path column is read, newest modification first.
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path == null) {
						continue;
					}
					File parent = new File(path).getParentFile();
					String folderName = parent == null ? "" : parent.getName();
					List<String> images = activity.imagesByFolder.get(folderName);
					if (images == null) {
						images = new ArrayList<String>();
						activity.imagesByFolder.put(folderName, images);
					}
					images.add(path);
				}
				cursor.close();
			}
			// Sent even when the query returns null, so the dialog still closes and the empty map
			// gets its toast.
			activity.scanHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * On the main thread once the scan is done: closes the loading dialog and lists the folders.
	 */
	static class ScanHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a closed activity alive; the
		 * message is dropped once the activity is collected.
		 */
		private final WeakReference<GalleryListActivity> ref;

		ScanHandler(GalleryListActivity activity) {
			this.ref = new WeakReference<GalleryListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GalleryListActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			List<ImageFolder> folders = activity.groupByFolder(activity.imagesByFolder);
			if (folders == null) {
				Toast.makeText(activity, "没有图片", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.folders = folders;
			activity.galleryAdapter = new GalleryAdapter(activity, folders, activity.listView);
			activity.listView.setAdapter(activity.galleryAdapter);
		}
	}

	/**
	 * Opens the picked folder's pictures; the picture chosen there comes back through
	 * onActivityResult.
	 */
	static class FolderClickListener implements AdapterView.OnItemClickListener {
		private final GalleryListActivity activity;

		FolderClickListener(GalleryListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageFolder folder = activity.folders.get(position);
			List<String> images = activity.imagesByFolder.get(folder.getName());
			Intent intent = new Intent(activity, ShowImageActivity.class);
			// The list is copied into an ArrayList because the extra needs that type; it is sent
			// under the key data.
			intent.putStringArrayListExtra("data", new ArrayList<String>(images));
			activity.startActivityForResult(intent, REQUEST_CODE_RESULT);
		}
	}

	/**
	 * Closes the screen without a picture.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final Activity activity;

		BackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

}
