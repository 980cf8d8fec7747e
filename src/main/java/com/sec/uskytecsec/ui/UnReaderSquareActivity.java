/*
 * Shows the comment notices stored in the app database, newest first, and reloads them each time
 * the screen starts. Tapping a row opens NewsFeedDetailActivity with that notice's feed data and
 * marks the notice read. A long press lets the user delete one notice on their own feed. The
 * title-bar buttons and the back key delete every notice and reset a per-user preference flag.
 * commentNotices is shared state: the loader replaces it, the click handlers index into it by list
 * position, and clearing empties it.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.UnReaderSquareAdapter;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描    述：评论通知列表
 */
public class UnReaderSquareActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = "UnReaderSquareActivity";
	private Context mContext;
	private ListView mListView;
	private ArrayList<CommentNotice> commentNotices = null;
	private UnReaderSquareAdapter unReaderSquareAdapter = null;
	private Intent intent = null;
	private CommentNotice studentSquare;
	private PullToRefreshListView pullTo;
	private boolean isEntenr = false;
	private SharedPreferences mPreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_unread_square_list);
		init();
		setOnClickListener();
		// Records an analytics event each time the screen is created.
		MobclickAgent.onEvent(this,"ID_POST_NRVW");
	}

	private void setOnClickListener() {
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		mContext = this;
		mListView = (ListView) findViewById(R.id.uschool_sqaure_list_LV);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				EnterNewsFeedDetailActivity(position);
			}
		});
		// The listener returns true, so the long press is consumed and no item click fires after
		// it, even when the dialog is skipped.
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						LogUtil.debugI(TAG, "长按点击效果成功");
						final CommentNotice commentNotice = commentNotices
								.get(position);
						// The delete dialog appears only when the notice's feed owner id matches
						// the logged-in user's id.
						if (commentNotice.getFeedUserId().equals(
								GaldaTiaData.getUserData().getUserId())) {
							Dialog alert = new AlertDialog.Builder(mContext)
									.setTitle("确定删除？")
									.setMessage("您确定要删除该条评论通知吗？")
									.setIcon(R.drawable.ic_launcher)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													// The database row goes first, then the list entry
													// at the same position, then the adapter redraws,
													// keeping the stored rows and the visible rows
													// matched.
													GaldatiaApplication.appDB().delete(commentNotice);
													commentNotices.remove(position);
													unReaderSquareAdapter.notifyDataSetChanged();

												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create();
							alert.show();
						}

						return true;
					}
				});

	}

	/**
	 * Packs the tapped notice into extras for the detail screen; the keys match those sent by the
	 * praise-notice screen.
	 */
	private void EnterNewsFeedDetailActivity(int position) {
		studentSquare = commentNotices.get(position);
		intent = new Intent(mContext, NewsFeedDetailActivity.class);
		intent.putExtra("feedId", studentSquare.getFeedId() + "");
		intent.putExtra("content", studentSquare.getContent() + "");
		intent.putExtra("crtime", studentSquare.getFeedTime() + "");
		String photo = studentSquare.getPhoto();
		// An empty photo name is sent unchanged. A name such as "b.png" is sent as
		// UrlBank.getLocalIp() + "/b.png", and the big photo gets the same prefix. A null photo
		// goes to the else branch and gives "<ip>/null".
		if ("".equals(photo)) {
			intent.putExtra("photo", studentSquare.getPhoto());
			LogUtil.debugE(TAG,
					"动态的图1" + UrlBank.getLocalIp() + "/" + studentSquare.getPhoto());
			intent.putExtra("bigPhoto", studentSquare.getBigPhoto());
		} else {
			intent.putExtra("photo", UrlBank.getLocalIp() + "/"
					+ studentSquare.getPhoto());
			LogUtil.debugE(TAG,
					"动态的图" + UrlBank.getLocalIp() + "/" + studentSquare.getPhoto());
			intent.putExtra("bigPhoto", UrlBank.getLocalIp() + "/"
					+ studentSquare.getBigPhoto());
		}
		intent.putExtra("userPhoto", UrlBank.getLocalIp() + "/"
				+ studentSquare.getFeedUserPhoto());

		// The feed owner's own name is sent with no remark lookup; joining with "" turns a null
		// name into "null".
		intent.putExtra("userName", "" + studentSquare.getFeedUserName());
		intent.putExtra("newsfeed_position", position);
		intent.putExtra("className", "Unread");
		intent.putExtra("userId", studentSquare.getFeedUserId());
		intent.putExtra("comments", studentSquare.getComments());
		intent.putExtra("address", studentSquare.getAddress());
		intent.putExtra("statue", studentSquare.getStatus());
		// Under the "praises" key this screen sends the notice's extension code, and under FROM it
		// sends "0".
		intent.putExtra("praises", studentSquare.getExtCode());
		intent.putExtra(UnReaderPraisesActivity.FROM, "0");
		LogUtil.debugI(TAG, "----"+studentSquare.getStatus() + studentSquare.getExtCode());
		startActivity(intent);
		// The detail screen is launched before the unread count is set to "0" and saved; an
		// exception from the update is swallowed, so the navigation is unaffected.
		studentSquare.setUnreadNum("0");
		try {
			GaldatiaApplication.appDB().update(studentSquare);
		} catch (Exception e) {
		}
		isEntenr = true;

	}

	/**
	 * The refresh message reloads the list after the base class has handled it.
	 */
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 191103:// 刷新通知列表
			getCommentNotices();
			break;
		default:
			break;
		}

	}

	/**
	 * 删除评论通知
	 */
	private void deleteCommentNotices() {
		// Deletes every loaded notice from the database and then empties the list. It writes false
		// under "comment_notice" + userId and, if an adapter exists, refreshes it. When the list
		// is already empty, only the flag is written.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				if (commentNotices.size() > 0) {
					for (CommentNotice item : commentNotices) {
						GaldatiaApplication.appDB().delete(item);
					}
					commentNotices.clear();
				}
			}

			@Override
			public void onPrepare() {
				if (mPreference == null) {
					// The preferences object is looked up once and reused by later clears.
					mPreference = getSharedPreferences(
							"uskytecsec_preference_test", Context.MODE_PRIVATE);
				}
				mPreference.edit()
						.putBoolean(
								"comment_notice"
										+ GaldaTiaData.getUserData().getUserId(),
								false).commit();
			}

			@Override
			public void onFinish() {
				if (unReaderSquareAdapter != null) {
					unReaderSquareAdapter.notifyDataSetChanged();
				}
			}
		}).execute();
	}

	/**
	 * Called on every return to the foreground, so notices marked read in the detail screen are
	 * reloaded from the database.
	 */
	protected void onStart() {
		super.onStart();
		getCommentNotices();
		// The left button deletes all notices and closes the screen; the "清空" button deletes them
		// and stays.
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCommentNotices();
				finish();
			}
		});
		mTitlePane.setTitle("评论列表");
		mTitlePane.setRightButtonTextAndListener("清空", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCommentNotices();
			}
		});
	}

	private void getCommentNotices() {
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				// Orders rows by crtime, newest first; a null result is replaced with an empty
				// list in onPrepare.
				commentNotices = (ArrayList<CommentNotice>) GaldatiaApplication
						.appDB().findAll(CommentNotice.class, "crtime desc");
			}

			@Override
			public void onPrepare() {
				if (commentNotices == null) {
					commentNotices = new ArrayList<CommentNotice>();
				}
			}

			@Override
			public void onFinish() {
				// With no rows and no earlier adapter none is built, so unReaderSquareAdapter can
				// stay null. deleteCommentNotices checks for that.
				if (commentNotices.size() > 0 || unReaderSquareAdapter != null) {
					// An adapter that already exists is replaced by a fresh one even when the
					// reload finds no rows, so the view shows an empty list rather than stale
					// rows.
					unReaderSquareAdapter = new UnReaderSquareAdapter(mContext,
							commentNotices, mListView);
					mListView.setAdapter(unReaderSquareAdapter);
				}
			}
		}).execute();
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first, and the clear that follows still deletes the stored
		// notices.
		super.onBackPressed();
		deleteCommentNotices();
	}
}
