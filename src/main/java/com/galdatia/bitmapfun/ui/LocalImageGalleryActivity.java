package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdatia.bitmapfun.Constants;
import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.adapter.ImageGridAdapter;
import com.galdatia.bitmapfun.model.ImageItem;
import com.galdatia.bitmapfun.task.AsyncLoadTask;
import com.galdatia.bitmapfun.util.ImageScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 选择图片页面
 */
public class LocalImageGalleryActivity extends Activity implements OnClickListener,
		OnItemClickListener {

    //选择图片后返回的result code
	public static int PICK_REQUEST_CODE = 100;
    //返回裁剪之后的path的result code（截图之后的path通过裁剪页面返回）
    public static int CLIP_RESULT_CODE = 10011;
	/** A picture picked from the gallery (as PICK_REQUEST_CODE), or taken and cut (as CLIP_RESULT_CODE). */
	public static int RESULT_CODE_GALLERY = PICK_REQUEST_CODE;
	public static int RESULT_CODE_CAMERA = CLIP_RESULT_CODE;
    /** The same result codes under the names the activation's password screen uses. */
    public static int RESULT_PICKED = PICK_REQUEST_CODE;
    public static int RESULT_PICKED_NO_CUT = CLIP_RESULT_CODE;
    /** The same result codes under the names the event page uses: a picture to cut, or one cut already. */
    public static int RESULT_PICK_FOR_CUT = PICK_REQUEST_CODE;
    public static int RESULT_PICK_DIRECT = CLIP_RESULT_CODE;
    /** The same result codes under the names the chat screen uses. */
    public static int RESULT_SELECTED = PICK_REQUEST_CODE;
    public static int RESULT_ORIGINAL = CLIP_RESULT_CODE;
    /** The same result codes under the names the group space's screens use. */
    public static int RESULT_IMAGE_SELECTED = PICK_REQUEST_CODE;
    public static int RESULT_PHOTO_TAKEN = CLIP_RESULT_CODE;
    public static int RESULT_CUT = CLIP_RESULT_CODE;


	private TextView cancelView;
	private GridView gridView;
	private ImageGridAdapter imageAdapter;
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private String type;
    //从哪个页面进来的
	private String come;
	private String selectedPath;
	private ProgressDialog progressDialog;
	
	private boolean clip = false;
    Handler handler = new GalleryHandler(this);


    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_local_img_gallery);

        type = getIntent().getStringExtra("Type");

        come = getIntent().getStringExtra("come");

        clip = getIntent().getBooleanExtra("clip", false);

        initViews();

        loadLocalImages();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gv_local_img_gallery);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        gridView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }


    /**
     * 加载本地图片信息
     */
    private void loadLocalImages() {
        new LoadImagesTask().execute("");
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens the camera. Any other position is used directly as an index into
		// images, so the list and the grid cells must line up one to one.
		if (position == 0) {
			
			if (!ImageScanner.isSdCardAvailable()) {
				this.showToast("请安装sd卡");
				return;
			}
			// The photo goes to a new UUID-named file under the app folder. selectedPath keeps
			// that path so onActivityResult can pass it on to the cut page.
			selectedPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()+Constants.APP_FOLDER
					+"/images/"+UUID.randomUUID()+"_big.jpg";
			ImageScanner.takePhoto(this, selectedPath);
		} else {
			selectedPath = images.get(position).getPath();
			
			if (!"GETIMG".equalsIgnoreCase(type)) {
				returnImageResult(PICK_REQUEST_CODE, selectedPath);
			}
		}

		// With Type GETIMG, the path goes back under the imgPath extra and the page closes. A
		// camera pick returns it the same way once the photo has been taken.
		if (position != 0 && "GETIMG".equalsIgnoreCase(type)) {
			Intent intent = new Intent();
			intent.putExtra("imgPath", selectedPath);
			setResult(PICK_REQUEST_CODE, intent);
			finish();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK returns selectedPath for Type GETIMG, otherwise opens
		// ImageCutActivity on it. It forwards clip, and forwards come only when it equals talk.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if ("GETIMG".equalsIgnoreCase(type)) {
				Intent result = new Intent();
				result.putExtra("imgPath", selectedPath);
				setResult(PICK_REQUEST_CODE, result);
				finish();
				return;
			}
			Intent intent = new Intent(this, ImageCutActivity.class);
			if (clip) {
				intent.putExtra("clip", true);
			}
			if (come != null && "talk".equalsIgnoreCase(come))
				intent.putExtra("come", come);
			intent.putExtra(ImageCutActivity.PATH_KEY, selectedPath);
			startActivityForResult(intent, 0);
		}
		
		//裁剪返回
		if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
			setResult(CLIP_RESULT_CODE, data);
			finish();
		}
	}
	

	@Override
	public void onClick(View v) {
		if(v == cancelView){
			finish();
			overridePendingTransition(R.anim.enter_gallery2_activity,  
					R.anim.exit_gallery2_activity);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		 overridePendingTransition(R.anim.enter_gallery2_activity,  
                 R.anim.exit_gallery2_activity);
	}
	
	/**
	 * 返回选中的图片路径并关闭页面
	 */
	private void returnImageResult(int resultCode, String path) {
		// ImageCutActivity is not started here. The Intent only carries PATH_KEY and clip back
		// through setResult.
		Intent intent = new Intent(this, ImageCutActivity.class);

		intent.putExtra(ImageCutActivity.PATH_KEY, path);
		
		if (clip) {
			intent.putExtra("clip", true);
		}
		
		setResult(resultCode, intent);
		finish();
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private class LoadImagesTask extends
			AsyncLoadTask<String, Void, List<ImageItem>> {

		@Override
		protected void onPreExecute() {
			// Kept in a field so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(LocalImageGalleryActivity.this, null,"正在加载,请稍候...");

		}

		@Override
		protected List<ImageItem> doInBackground(String... params) {

			return ImageScanner.scanImages(LocalImageGalleryActivity.this, true);
		}

		@Override
		protected void onPostExecute(List<ImageItem> result) {
			progressDialog.dismiss();
			// Null and empty results both show the same toast and leave the grid without an
			// adapter.
			if (result == null) {
				showToast("获取本地图片失败");
			} else if (result.size() == 0) {
				showToast("获取本地图片失败");
			}else {
				// The cast requires scanImages to return an ArrayList. Any other List type throws
				// ClassCastException.
				images = (ArrayList<ImageItem>) result;
				imageAdapter = new ImageGridAdapter(LocalImageGalleryActivity.this, images, 0);
				gridView.setAdapter(imageAdapter);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader is a shared singleton, so this also drops bitmaps cached by other screens.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * The screen's main-thread handler.
	 */
	static class GalleryHandler extends Handler {
		GalleryHandler(LocalImageGalleryActivity activity) {
			super(Looper.getMainLooper());
		}
	}
}
