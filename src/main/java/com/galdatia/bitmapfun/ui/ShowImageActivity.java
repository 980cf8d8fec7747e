/*
 * Shows the image paths passed in the "data" extra as a grid and hands one back to the folder
 * list. The back button closes the screen without setting a result. Tapping a cell returns that
 * cell's path under GalleryListActivity.EXTRA_PATH with result code
 * GalleryListActivity.REQUEST_CODE_RESULT, then finishes. Both listeners are static nested classes
 * that hold the activity passed to them.
 */
package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.adapter.ChildImageAdapter;

import java.util.List;

public class ShowImageActivity extends Activity {
	private GridView gridView;
	List<String> imagePaths;
	private ChildImageAdapter adapter;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_show_image_activity);
    	backButton=(Button) findViewById(R.id.btn_back);
    	backButton.setOnClickListener(new BackButtonListener(ShowImageActivity.this));
		gridView = (GridView) findViewById(R.id.child_grid);
		// The adapter is built over this same list, so a grid position is also an index into it.
		// The item click listener relies on that when it reads the path back.
		imagePaths = getIntent().getStringArrayListExtra("data");
		adapter = new ChildImageAdapter(this, imagePaths, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(ShowImageActivity.this));
	}

	/**
	 * Closes the grid without a picture; the folder list stays open.
	 */
	static class BackButtonListener implements View.OnClickListener {
		private final Activity activity;

		BackButtonListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// setResult is never called on this path, so the caller gets the platform's default
			// canceled result.
			activity.finish();
		}
	}

	/**
	 * Returns the tapped picture's path to the folder list, which hands it on to its caller.
	 */
	static class GridItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Typed as ShowImageActivity rather than Activity because onItemClick reads the
		 * package-visible imagePaths field.
		 */
		private final ShowImageActivity activity;

		GridItemClickListener(ShowImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			data.putExtra(GalleryListActivity.EXTRA_PATH, activity.imagePaths.get(position));
			// The result code is set before finish so that it is delivered to the folder list's
			// onActivityResult.
			activity.setResult(GalleryListActivity.REQUEST_CODE_RESULT, data);
			activity.finish();
		}
	}
}
