package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.FilesListActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The class jobs of the later generation: class files, sign-in, freshmen. */
@RunWith(RobolectricTestRunner.class)
public class LaterClassTest {

	private final AppHost host = new AppHost();
	private String me;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000021", "小明");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	@Test
	public void aDocumentUploadedToTheClassFilesIsListed() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "课件.pdf"));
		out.write("%PDF-1.4".getBytes());
		out.close();
		Activity files = host.launch(new Intent(AppHost.app(), FilesListActivity.class));
		((CommonTitle) files.findViewById(R.id.title_files_list)).getRightLayout().performClick();
		Activity picker = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		ListView docs = (ListView) picker.findViewById(R.id.lv_files_doc);
		until(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 1);
		docs.performItemClick(null, 0, 0);
		picker.findViewById(R.id.title_rightLayout).performClick();
		until(picker::isFinishing);
		assertTrue(page(web(files)).contains("课件.pdf"));
	}
}
