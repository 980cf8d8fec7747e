/*
 * Lets the user choose one local document, image or video from three tabs and upload it. Documents
 * are scanned in a background task as soon as the screen opens, behind the loading dialog. Images
 * and videos are scanned the first time their tab is selected. Each tab allows one selection:
 * lastPosition covers both the document list and the image grid, and
 * lastGroupPosition/lastChildPosition cover videos. Switching tabs clears every selection. The
 * upload button reads the current tab's selection, checks the file size, and sends a multipart
 * request whose type is the tab index plus one. A successful reply closes the screen.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.DocAdapter;
import com.sec.uskytecsec.bms.application.adapter.VideoGroupAdapter;
import com.sec.uskytecsec.bms.application.bean.MediaData;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ScreenUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.TViewPager;
import com.galdatia.bitmapfun.adapter.ImageGridAdapter;
import com.galdatia.bitmapfun.model.ImageItem;
import com.galdatia.bitmapfun.task.AsyncLoadTask;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.util.ImageScanner;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 描述： 本地文档选择器
 */

public class AttachmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
	ExpandableListView.OnChildClickListener, TViewPager.PageSelectedListener {
	// 布局加载器
	private LayoutInflater inflater;
	// 标题
	private CommonTitle titleBar;
	// 页面滚动控件
	private TViewPager viewPager;
	// 用来填充视图的
	private View videoPage;
	private View imagePage;
	private View docPage;


	// 用来表示是否已经加载过一次图片或者视频等应用程序数据
	private boolean videoLoaded = true;
	private boolean imageLoaded = true;
	private boolean docLoaded = true;
	

	/**
	 * Each adapter stays null until its load task finishes, which is why onPageSelected checks for
	 * null.
	 */
	private ImageGridAdapter imageAdapter;
	private DocAdapter docAdapter;
	private VideoGroupAdapter videoAdapter;

	// 文件存储助手类,用来负责扫描文件
	private FileStorage fileHelper = null;
	// 文档列表， 图片列表， 视频列表
	private ListView docListView;
	private GridView imageGridView;
	private ExpandableListView videoListView;
	// 没有数据时候的视图区域
	private View videoEmptyView;
	private View docEmptyView;
	private View imageEmptyView;
	private List<ImageItem> imageItems;

	private List<View> pageViews;

	// 文档文件列表
	private List<File> docFiles;
	// 标题文本
	private List<String> tabTitles;
	private List<List<MediaData>> videoGroups;
	private List<String> groupTitles;

	/**
	 * Row of the current selection in either the document list or the image grid, or -1 for none.
	 * One field can serve both because every tab switch resets it.
	 */
	private int lastPosition = -1;
	/**
	 * Group and child of the selected video, or -1 for none.
	 */
	private int lastChildPosition = -1;
	private int lastGroupPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_attachment);
		// 初始化控件
		initViews();
		// 初始次页面显示
		initPages();
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		inflater = LayoutInflater.from(context);
		titleBar = (CommonTitle) findViewById(R.id.title_attachment);
		titleBar.setLeftTextResource(R.string.cancel_text);
		titleBar.setLeftClickListener(this);
		titleBar.setCenterTextResource(R.string.local_files_text);
		titleBar.setRightText("上传");
		titleBar.setRightClickListener(this);
		titleBar.setRightTextColor(Color.parseColor("#3ecd7b"));
		viewPager = (TViewPager) findViewById(R.id.tvp_attachment);
		// Only the text is set here; DocLoadTask shows and dismisses the dialog.
		loadingDialog.setLoadingText("读取文件中，请稍后");
	}

	/**
	 * 初始化界面
	 */
	private boolean initPages() {
		try {
			fileHelper = FileStorage.getInstance();

			pageViews = new ArrayList<View>();
			groupTitles = new ArrayList<String>();
			videoGroups = new ArrayList<List<MediaData>>();
			imageItems = new ArrayList<ImageItem>();
			docFiles = new ArrayList<File>();
			tabTitles = new ArrayList<String>();

			// This order fixes the page indices (0 document, 1 image, 2 video) that
			// getSelectedFile, onPageSelected and the upload's type parameter depend on.
			tabTitles.add("文档");
			tabTitles.add("图片");
			tabTitles.add("视频");
			docPage = inflater.inflate(R.layout.files_doc, null);
			imagePage = inflater.inflate(R.layout.files_image, null);
			videoPage = inflater.inflate(R.layout.files_video, null);

			docListView = (ListView) docPage.findViewById(R.id.lv_files_doc);
			imageGridView = (GridView) imagePage.findViewById(R.id.gv_img_files);
			videoListView = (ExpandableListView) videoPage.findViewById(R.id.lv_video_files);

			docEmptyView = docPage.findViewById(R.id.attachment_empty_view_file);
			imageEmptyView = imagePage.findViewById(R.id.attachment_empty_view_img);
			videoEmptyView = videoPage.findViewById(R.id.attachment_empty_view_video);

			// The empty views stay hidden until a load finds nothing.
			videoEmptyView.setVisibility(View.INVISIBLE);
			docEmptyView.setVisibility(View.INVISIBLE);
			imageEmptyView.setVisibility(View.INVISIBLE);
			docListView.setOnItemClickListener(this);
			imageGridView.setOnItemClickListener(this);
			videoListView.setOnChildClickListener(this);
			pageViews.add(docPage);
			pageViews.add(imagePage);
			pageViews.add(videoPage);

			// Each tab header is a third of the screen width, one per page.
			viewPager.setupTabs(pageViews, tabTitles, ScreenUtils.getScreenWidth(context) / 3);
			viewPager.setOnPageSelectedListener(this);
			// 显示文件页面
			new DocLoadTask().execute();

		} catch (Exception e) {
			e.printStackTrace();
			// Any setup exception is printed and gives false; onCreate does not look at the
			// result.
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.title_leftLayout:
			finish();
			break;
		case R.id.title_rightLayout:
			// 此处应该捕捉到选择
			uploadSelected();
			break;
		default:
			break;
		}
	}

	private class ImageLoadTask extends AsyncLoadTask<String, Void, List<ImageItem>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<ImageItem> doInBackground(String... params) {
			// 扫描图片, 得到当前设备上的所有图片
			if (!ImageScanner.hasSdCard()) {
				// With no SD card, message 0 goes to the base handler and the null result makes
				// onPostExecute show the empty view.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
				return null;
			} else {
				List<ImageItem> images = ImageScanner.scanImages(AttachmentActivity.this, false);
				return images;
			}
		}

		@Override
		protected void onPostExecute(List<ImageItem> results) {
			imageLoaded = false;
			if (results != null && !results.isEmpty()) {
				// The scan result list itself becomes imageItems, cast to ArrayList.
				imageItems = (ArrayList<ImageItem>) results;
				imageAdapter = new ImageGridAdapter(AttachmentActivity.this, imageItems, 1);
				imageGridView.setAdapter(imageAdapter);
			} else {
				imageEmptyView.setVisibility(View.VISIBLE);
			}

		}

	}

	private class VideoLoadTask extends AsyncLoadTask<String, Void, List<List<MediaData>>> {

		@Override
		protected List<List<MediaData>> doInBackground(String... params) {
			// 加载视频列表
			List<MediaData> mediaInfolist = fileHelper.scanVideos(AttachmentActivity.this);
			// The group is returned and added to the fields in onPostExecute. At most one group,
			// titled "VIDEO", is added, and only when the scan is non-empty.
			if (mediaInfolist != null && mediaInfolist.size() > 0) {
				// 添加视频组标签和列表
				List<List<MediaData>> groups = new ArrayList<List<MediaData>>();
				groups.add(mediaInfolist);
				return groups;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<List<MediaData>> result) {
			super.onPostExecute(result);
			videoLoaded = false;

			// onDestroy nulls videoGroups, so a scan that finishes after that does nothing.
			if (videoGroups != null) {
				if (result != null) {
					videoGroups.addAll(result);
					groupTitles.add("VIDEO");
				}
				// The adapter is set even when nothing was found, so the list shows no groups.
				videoAdapter = new VideoGroupAdapter(AttachmentActivity.this, groupTitles, videoGroups);
				videoListView.setAdapter(videoAdapter);
				// When there is a group, the first one (the only one this task adds) is opened. In
				// every other case the empty view is shown.
				if (groupTitles.size() > 0 && !videoListView.isGroupExpanded(0)) {
					videoListView.expandGroup(0);
				} else {
					videoEmptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class DocLoadTask extends AsyncLoadTask<String, Void, List<File>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected List<File> doInBackground(String... params) {
			// 执行本地文件查找
			return fileHelper.scanDocuments();
		}

		@Override
		protected void onPostExecute(List<File> result) {
			super.onPostExecute(result);
			docLoaded = false;
			if (result != null && !result.isEmpty()) {
				// docFiles is null once onDestroy has run; the dialog is still dismissed.
				if (docFiles != null) {
					docFiles.addAll(result);
					// The scan result is copied into docFiles, and the scan's own list is then
					// emptied.
					result.clear();
				} else {
					loadingDialog.dismiss();
					return;
				}
			} else {
				docEmptyView.setVisibility(View.VISIBLE);
			}
			// The adapter is set even for an empty list, so docAdapter is non-null after the first
			// load.
			docAdapter = new DocAdapter(AttachmentActivity.this, docFiles);
			docListView.setAdapter(docAdapter);
			loadingDialog.dismiss();
		}
	}

	/**
	 * 上传已选择的文件
	 */
	private void uploadSelected() {

		try {
			// 得到当前显示的页面
			int curfocus = viewPager.getCurrentIndex();
			// 得到当前选中的文件 ,如果没找到,返回空
			File curSelectedFile = getSelectedFile(curfocus);

			if (curSelectedFile == null) {
				ToastUtils.show("请选择要上传的附件");
				return;
			}
			// 判断文件是否小于30M .
			FileStorage fileStorage = FileStorage.getInstance();
			long curFile_length = fileStorage.getFileSize(curSelectedFile);
			// A zero or negative size ends the upload with no message; so does a converted size
			// above 30 below.
			if (curFile_length <= 0) {
				return;
			}

			// The size is compared with 30 in whatever unit convertFileSize returns for argument
			// 3.
			double file_sie_m = fileStorage.convertFileSize(curFile_length, 3);
			if (file_sie_m > 30) {
				return;
			}

			MultipartRequest request = HttpClient.getInstance().newMultipartRequest(ApiUrls.getUploadFileUrl());
			// The part name is the path after its last '/', so "/sdcard/docs/plan.pdf" is sent as
			// "plan.pdf".
			request.addFile("file", curSelectedFile.getAbsolutePath().substring(curSelectedFile.getAbsolutePath().lastIndexOf("/") + 1), curSelectedFile);
			request.addParam("userId", AppConfig.UserInfo2.getUSERID());
			request.addParam("appType", "android");
			request.addParam("groupId", UserManager.getInstance().getCurrentClass().getCLASSID());
			// Each upload gets a new random localId.
			request.addParam("localId", UUID.randomUUID().toString());
			// Tab index plus one: a document is type 1, an image 2 and a video 3.
			request.addParam("type", String.valueOf(curfocus + 1));
			Logger.debug("AttachmentActivity", "FiLE_TYPE : " + String.valueOf(curfocus + 1));
			request.build().send(new ChatBackListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
	}

	private File getSelectedFile(int index) {
		File curFile = null;
		if (index == 0) {
			// 表示当前页面为文档
			if (lastPosition != -1 && docAdapter.isChecked(lastPosition))
				curFile = docFiles.get(lastPosition);
		} else if (index == 1) {
			// 表示当前页面为图片
			if (lastPosition != -1) {
				ImageItem item = imageItems.get(lastPosition);
				if (item.isSelected()) {
					// 压缩选中的图片
					String filepath;
					// The uploaded image is a compressed copy written to AppConfig.cacheDir, not
					// the original file.
					filepath = BitmapUtils.compressImage(640, 640, 300, item.getPath(), AppConfig.cacheDir);
					curFile = new File(filepath);
				}
			}
		} else if (index == 2) {
			// 表示当前页面为视频
			if (lastGroupPosition != -1 && lastChildPosition != -1) {
				// A video counts only if its MediaData is still checked.
				MediaData data = videoGroups.get(lastGroupPosition).get(lastChildPosition);
				if (data.getIsChecked()) {
					curFile = new File(data.getPath());
				}
			}
		}
		return curFile;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are emptied and nulled; the document and video tasks check for null so they
		// stop if they finish afterwards.
		videoGroups.clear();
		groupTitles.clear();
		docFiles.clear();
		imageItems.clear();
		videoGroups = null;
		groupTitles = null;
		docFiles = null;
		imageItems = null;
		System.gc();

	}

	/**
	 * 扩展列表单机事件， 主要用来捕获视频项目
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Logger.debug("AttachmentActivity", "LastGroupPosition: " + lastGroupPosition + " LastChildPosition: " + lastChildPosition);
		Logger.debug("AttachmentActivity", "CurGroupPosition: " + groupPosition + " CurChildPosition: " + childPosition);
		// The earlier video is unchecked when a different child index is clicked. Clicking the
		// same child just toggles it below.
		if (lastChildPosition != childPosition && -1 != lastChildPosition) {
			videoGroups.get(lastGroupPosition).get(lastChildPosition).setIsChecked(false);
		}
		MediaData data = videoGroups.get(groupPosition).get(childPosition);
		boolean isChecked = data.getIsChecked();
		if (isChecked) {
			data.setIsChecked(false);
		} else {
			data.setIsChecked(true);
		}
		videoAdapter.notifyDataSetChanged();
		// The title shows "上传(1)" when the click checked the item, and "上传" when it unchecked it.
		updateUploadTitle(!isChecked);
		lastChildPosition = childPosition;
		lastGroupPosition = groupPosition;
		// Returns false, so the click is reported as not consumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == docListView) {
			// Same single-choice toggle as for videos. For example, clicking row 2 and then row 5
			// unchecks 2 and checks 5; clicking 5 again unchecks it and resets the title.
			if (lastPosition != position && lastPosition != -1) {
				docAdapter.setChecked(lastPosition, false);
			}
			boolean isChecked = docAdapter.isChecked(position);
			if (isChecked) {
				docAdapter.setChecked(position, false);
			} else {
				docAdapter.setChecked(position, true);
			}
			docAdapter.notifyDataSetChanged();
			updateUploadTitle(!isChecked);
		} else if (parent == imageGridView) {
			if (lastPosition != position && lastPosition != -1) {
				imageItems.get(lastPosition).setSelected(false);
			}
			ImageItem item = imageItems.get(position);
			boolean isChecked = item.isSelected();
			if (isChecked) {
				item.setSelected(false);
			} else {
				item.setSelected(true);
			}
			imageAdapter.notifyDataSetChanged();
			updateUploadTitle(isChecked ? false : true);

		}
		// Recorded for both lists, including after an uncheck.
		lastPosition = position;
	}

	@Override
	public void onPageSelected(int position) {
		// Each scan starts only on the first visit to its tab, while its flag is still true.
		if (videoLoaded && position == 2) {
			// 加载视频列表
			new VideoLoadTask().execute();
		}
		if (imageLoaded && position == 1) {
			// 加载图片列表
			new ImageLoadTask().execute();
		}

		// lastPosition may come from either list, so each list is cleared only if the index is
		// within its size.
		if (lastPosition != -1) {
			if (docAdapter != null && docFiles != null && lastPosition < docFiles.size()) {
				docAdapter.setChecked(lastPosition, false);
				docAdapter.notifyDataSetChanged();
			}
			if (imageAdapter != null && imageItems != null && lastPosition < imageItems.size()) {
				imageItems.get(lastPosition).setSelected(false);
				imageAdapter.notifyDataSetChanged();
			}
			lastPosition = -1;
		}
		// The checked video is also cleared, so switching tabs leaves nothing selected.
		if (videoAdapter != null && lastGroupPosition != -1 && lastChildPosition != -1) {
			MediaData data = videoGroups.get(lastGroupPosition).get(lastChildPosition);
			videoGroups.get(lastGroupPosition).get(lastChildPosition).setIsChecked(false);
			videoAdapter.notifyDataSetChanged();
			lastChildPosition = -1;
			lastChildPosition = -1;
		}
		// After a switch nothing is selected, so the count is dropped.
		updateUploadTitle(false);
	}

	private void updateUploadTitle(boolean isAdd) {
		// At most one file can be selected, so the count is always 1.
		if (isAdd) {
			titleBar.setRightText("上传(1)");
		} else {
			titleBar.setRightText("上传");
		}
	}

	/** The answer to the upload: done, back to the class files; or the server's word why not. */
	private class ChatBackListener extends MultipartRequest.Callback {

		ChatBackListener(android.content.Context context) {
		}

		@Override
		public void onSuccess(String response) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(response);
				// Code "0" means the upload succeeded; the toast is shown and the picker closes.
				if ("0".equals(json.optString("code"))) {
					ToastUtils.show("上传成功");
					finish();
				} else {
					// Shows the server's desc, or "上传失败" when there is none.
					ToastUtils.show(json.optString("desc", "上传失败"));
				}
			} catch (org.json.JSONException e) {
				ErrorReporter.getInstance().report(e);
				ToastUtils.show("上传失败");
			}
		}

		@Override
		public void onFailure(String message, Exception error) {
			ToastUtils.show("上传失败");
		}
	}
}
