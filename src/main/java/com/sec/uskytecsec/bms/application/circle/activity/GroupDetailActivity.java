/*
 * Shows one circle, a group or, when circleType is "6", a society, and lets the current user
 * dissolve or leave it. On create it reads the intent extras, binds the views and asks
 * CircleMemberManager to request the circle's members. When handleMessage receives 20300 or 20004,
 * it runs CircleInfoTask, which reads the stored circle and its managers from the local database
 * and calls showCircle. showCircle sets the controls from CircleManager's checks and the member
 * status, and the same status later chooses the dialog wording and whether to dissolve or to quit.
 * The request's result comes back as a handler message that shows a toast, notifies
 * GroupOrSocietyActivity and closes the screen.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.circle.logic.CircleManager;
import com.sec.uskytecsec.bms.application.circle.logic.CircleMemberManager;
import com.sec.uskytecsec.bms.application.publogic.constant.UrlConfig;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * <p>
 * Description: 展示圈子信息
 * </p>
 */
public class GroupDetailActivity extends BaseActivity {


	private TextView tvPraiseNum;

	private CommonTitle titleBar;

	private TextView tvGroupName; // 群组名称
	private ImageView ivGroupPhoto;// 群组头像
	private TextView tvOwnerName; // 群主/社长标签
	private TextView tvCreatorName;
	private TextView tvDesc;
	
	/**
	 * Label beside the admin pictures; showCircle sets its text from the member status.
	 */
	TextView tvAdminLabel;

	private TextView tvCreateTime; // 创建时间
	private TextView tvContent; // 圈子介绍
	private TextView tvPostNum; // 发帖数
	private TextView tvCommentNum; // 评论数

	/**
	 * Six slots filled in order with manager pictures by CircleInfoTask; managers past the sixth
	 * are not shown.
	 */
	ImageView ivAdmin1;
	ImageView ivAdmin2;
	ImageView ivAdmin3;
	ImageView ivAdmin4;
	ImageView ivAdmin5;
	ImageView ivAdmin6;
	/**
	 * Visible only when CircleManager.canManage accepts the circle.
	 */
	ImageView ivSetAdmin;
	private ImageView ivEdit;

	/**
	 * Rebuilt by each showConfirmDialog call; both dialog listeners dismiss this field, so it must
	 * hold the dialog that is showing.
	 */
	Dialog confirmDialog;

	LinearLayout bgLayout;
	private RelativeLayout detailLayout;

	private RelativeLayout editLayout; // 编辑圈子

	private Button disbandButton; // 解散/退出按钮

	/**
	 * Read from the "circleId" extra; it is the key for the database queries, the member request
	 * and the dissolve or quit request.
	 */
	String circleId;
	/**
	 * "6" selects society wording everywhere in this screen; any other value, null included, gives
	 * group wording.
	 */
	private String circleType; // 圈子种类
	private String bType;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by the group photo and the manager pictures: the default head shows while loading,
	 * for an empty URI and on failure; images are cached in memory and on disk and drawn with
	 * corner radius 10.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default) // 占位图片
			.showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default) // 加载失败时绑定的加载图片
			.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))// 圆角显示
			.build();

	/**
	 * Stays null until CircleInfoTask finds a stored row; while it is null the dissolve button
	 * does nothing.
	 */
	BmsCircle circle = null;
	Context context;
	BmsCircleMember member = null;
	private TextView tvEditGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_detail);
		// initViews must run first, because loadMembers sends circleId, which initViews reads from
		// the intent.
		initViews();
		loadMembers();
	}

	private void initViews() {
		context = this;
		circleId = getIntent().getStringExtra("circleId"); // 得到圈子ID
		circleType = getIntent().getStringExtra("circleType");
		bType = getIntent().getStringExtra("bType");
		bgLayout = (LinearLayout) findViewById(R.id.ll_set_bg);
		titleBar = (CommonTitle) findViewById(R.id.quanzi_title);
		ivSetAdmin = (ImageView) findViewById(R.id.iv_set_admin);
		ivEdit = (ImageView) findViewById(R.id.iv_edit);
		ivGroupPhoto = (ImageView) findViewById(R.id.iv_group_member);
		ivAdmin1 = (ImageView) findViewById(R.id.iv_quanzi_admin_1);
		ivAdmin2 = (ImageView) findViewById(R.id.iv_quanzi_admin_2);
		ivAdmin3 = (ImageView) findViewById(R.id.iv_quanzi_admin_3);
		ivAdmin4 = (ImageView) findViewById(R.id.iv_quanzi_admin_4);
		ivAdmin5 = (ImageView) findViewById(R.id.iv_quanzi_admin_5);
		ivAdmin6 = (ImageView) findViewById(R.id.iv_quanzi_admin_6);

		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvOwnerName = (TextView) findViewById(R.id.tv_qunazhu);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tvAdminLabel = (TextView) findViewById(R.id.tv_admin);

		tvCreatorName = (TextView) findViewById(R.id.tv_quanzhu_name);
		tvCreateTime = (TextView) findViewById(R.id.tv_quanzi_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvPostNum = (TextView) findViewById(R.id.tv_fatie);
		tvCommentNum = (TextView) findViewById(R.id.tv_pinglun);
		tvPraiseNum = (TextView) findViewById(R.id.tv_dianzan);
		tvEditGroup = (TextView) findViewById(R.id.tv_edit_group);

		editLayout = (RelativeLayout) findViewById(R.id.ll_bianji);
		editLayout.setOnClickListener(this);

		disbandButton = (Button) findViewById(R.id.btn_jiesan_quanzi);
		disbandButton.setOnClickListener(this);
		detailLayout = (RelativeLayout) findViewById(R.id.quanzi_detail_layout);
		detailLayout.setOnClickListener(this);

		// Calling equalsIgnoreCase on the literal means a null circleType takes the group branch
		// instead of throwing.
		if ("6".equalsIgnoreCase(circleType)) {
			titleBar.setTitleAndLeft("社团详情", "返回", R.drawable.fanhui, new BackClickListener(this));
			tvOwnerName.setText("社长：");
			tvDesc.setText("我在社团内");
			tvEditGroup.setText("编辑社团资料");
		} else {
			titleBar.setTitleAndLeft("群组详情", "返回", R.drawable.fanhui, new GroupBackClickListener(this));
			tvDesc.setText("我在群内");
			tvOwnerName.setText("群主：");
			tvEditGroup.setText("编辑群组资料");
		}
	}

	private void loadCircleInfo() {
		new CircleInfoTask(this).execute();
	}

	private void showCircle(BmsCircle circle) {
		if (circle != null) {
			try {

				// The photo path is appended to the base URL after a slash; a null path becomes
				// the text "null" in the URL.
				imageLoader.displayImage(UrlConfig.getBaseUrl() + "/"
						+ circle.getCIRCLEPHOTO(), ivGroupPhoto, displayOptions);

				// An empty string, the literal text "null" or "{}" count as no real name, so the
				// display name is shown instead. A real name that is itself null counts as no real
				// name too.
				if (circle.getCIRCLEREALNAME() == null || circle.getCIRCLEREALNAME().equals("")
						|| circle.getCIRCLEREALNAME().equals("null")
						|| circle.getCIRCLEREALNAME().equals("{}")) {
					tvGroupName.setText(circle.getCIRCLENAME());
				} else {
					tvGroupName.setText(circle.getCIRCLEREALNAME());
				}
				tvCreatorName.setText(circle.getPICKNAME());
				tvCreateTime.setText(circle.getCRTIME());
				tvContent.setText(circle.getCIRCLEDESC());

				tvPostNum.setText(circle.getPOSTNUM());
				tvCommentNum.setText(circle.getCOMNUM());
				tvPraiseNum.setText(circle.getPRANUM());

				// canManage sets the first visibility of the edit row, but the status branches
				// below can change it; for example, status 1003 hides the row even when canManage
				// is true.
				if (CircleManager.getInstance().canManage(circle)) {
					ivSetAdmin.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.VISIBLE);
				} else {
					ivSetAdmin.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
				}
				// Only 1001 to 1005 are handled; any other status leaves the button, its
				// visibility and tvAdminLabel as the layout set them.
				int status = CircleManager.getInstance().getMemberStatus(circle);
				if (status == 1001 || status == 1002) {
					disbandButton.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
					tvAdminLabel.setText("管理员");
				} else if (status == 1004) { // 创建者：可解散
					disbandButton.setVisibility(View.VISIBLE);
					if (CircleManager.getInstance().isSociety(circle)) {
						disbandButton.setText("解散社团");
					} else {
						disbandButton.setText("解散群组");
					}
					editLayout.setVisibility(View.VISIBLE);
					tvAdminLabel.setText("设置管理员");
				} else if (status == 1005) {
					disbandButton.setVisibility(View.VISIBLE);
					if (CircleManager.getInstance().isSociety(circle)) {
						disbandButton.setText("退出社团");
					} else {
						disbandButton.setText("退出群组");
					}
					editLayout.setVisibility(View.VISIBLE);
					tvAdminLabel.setText("设置管理员");
				} else if (status == 1003) {
					disbandButton.setVisibility(View.VISIBLE);
					if (CircleManager.getInstance().isSociety(circle)) {
						disbandButton.setText("退出社团");
					} else {
						disbandButton.setText("退出群组");
					}
					editLayout.setVisibility(View.GONE);
					tvAdminLabel.setText("管理员");
				}

				// Checked last, so it overrides every status branch: even the creator's dissolve
				// button is hidden when this is true.
				if (CircleManager.getInstance().isQuitForbidden(circle)) {
					disbandButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the management page only for users that canManage accepts; for others the tap does
		// nothing.
		case R.id.quanzi_detail_layout:
			if (CircleManager.getInstance().canManage(circle)) {
				PageNavigator.openCircleManage(context, circleId, circle);
			}
			break;

		case R.id.ll_bianji:
			PageNavigator.openCircleEdit(context, "1",
					circle);
			break;

		case R.id.btn_jiesan_quanzi:
			if (circle != null) {
				// The status is read again at tap time rather than stored, so it follows the
				// circle last loaded.
				int status = CircleManager.getInstance().getMemberStatus(circle);
				showConfirmDialog(status, "提示", "");
			}
			break;
		}
	}

	/**
	 * Builds a new dialog on each call. The given message is replaced for status 1004 with
	 * dissolve wording and for 1003 or 1005 with quit wording; any other status keeps it, which is
	 * "" when called from onClick.
	 */
	private void showConfirmDialog(int status, String title, String message) {

		try {
			confirmDialog = new Dialog(context);

			View dialogView = View.inflate(context, R.layout.dialog_del_talking, null); // 加载dialog布局
			TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
			tvTitle.setText(title);
			TextView tvErrorMessage = (TextView) dialogView.findViewById(R.id.tv_error_message);
			if (status == 1004) {
				if ("6".equalsIgnoreCase(circleType)) {
					message = "你是否解散该社团？不可恢复";
				} else {
					message = "你是否解散该群组？不可恢复";
				}
			} else if (status == 1005 || status == 1003) {
				if ("6".equalsIgnoreCase(circleType)) {
					message = "你是否退出该社团？";
				} else {
					message = "你是否退出该群组？";
				}
			}
			tvErrorMessage.setText(message);
			// requestWindowFeature has to come before setContentView, or the platform throws.
			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			confirmDialog.setContentView(dialogView);
			confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// Not cancelable, so back presses and outside taps do not close it; only its two
			// buttons do.
			confirmDialog.setCancelable(false);
			Button btnOK = (Button) dialogView.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
			// The btn_ok view carries the cancel text and closes the dialog through
			// OkClickListener; btn_cancel carries the confirm text and sends the request through
			// CancelClickListener.
			btnOK.setText("取消");
			btnCancel.setText("确定");

			btnCancel.setTextColor(Color.parseColor("#597ae4"));
			btnOK.setTextColor(Color.parseColor("#597ae4"));

			btnCancel.setOnClickListener(new CancelClickListener(this, status));
			btnOK.setOnClickListener(new OkClickListener(this));
			confirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Shows the inherited loadingDialog if it exists and is not already showing, then starts the
	 * member request. It returns the value of requestCircleMembers, or false if anything throws;
	 * handleMessage calls hideLoading when a result message arrives.
	 */
	private boolean loadMembers() {

		boolean ret = false;
		try {

			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			ret = CircleMemberManager.getInstance().requestCircleMembers(context, circleId);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}

		return ret;
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Even on 20004 the stored circle is loaded after the network toast, so the screen still
		// shows what the database holds.
		case 20004:
			ToastUtils.show("网络不给力");
			loadCircleInfo();
			hideLoading();
			break;

		case 20300:
			loadCircleInfo();
			hideLoading();
			break;

		// 210003 starts the member request again.
		case 210003:
			loadMembers();
			hideLoading();
			break;

		// 888222 and 888333 come from a successful request in CancelClickListener; both tell
		// GroupOrSocietyActivity with 22222333 and close this screen.
		case 888222:
			if ("6".equalsIgnoreCase(circleType)) {
				ToastUtils.show("解散社团成功");
			} else {
				ToastUtils.show("解散群组成功");
			}
			ActivityNavigator.getInstance().notifyActivity(GroupOrSocietyActivity.class, 22222333);
			finish();
			break;

		case 888223:
			ToastUtils.show("网络不给力");
			break;

		case 888333:
			if ("6".equalsIgnoreCase(circleType)) {
				ToastUtils.show("退出社团成功");

			} else {
				ToastUtils.show("退出群组成功");
			}
			ActivityNavigator.getInstance().notifyActivity(GroupOrSocietyActivity.class, 22222333);
			finish();
			break;

		case 888334:
			ToastUtils.show("网络不给力");
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	/** The title's back: closes the screen. */
	static class BackClickListener implements View.OnClickListener {
		private final GroupDetailActivity activity;

		BackClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Behaves exactly as BackClickListener; only its type differs, and initViews uses it for
	 * groups.
	 */
	static class GroupBackClickListener extends BackClickListener {
		GroupBackClickListener(GroupDetailActivity activity) {
			super(activity);
		}
	}

	/**
	 * Shows the circle as it was stored (CircleMemberManager keeps it and its members), with the
	 * pictures of its creator and admins, at most six.
	 */
	static class CircleInfoTask {
		private final GroupDetailActivity activity;

		CircleInfoTask(GroupDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the calling thread. If no stored row has circleId it returns before touching any
		 * view, so circle stays null. Managers are rows with ROLETYPE 1 or 2, sorted by ROLETYPE;
		 * for example, three managers make slots 0 to 2 visible and slots 3 to 5 gone.
		 */
		void execute() {
			cons.sql.SqlExecutor db = com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication.getDatabase();
			java.util.List<BmsCircle> circles = db.findAllByWhere(BmsCircle.class, "CIRCLEID = ?",
					new String[] { activity.circleId }, null);
			if (circles.isEmpty()) {
				return;
			}
			// circle is set before showCircle runs, so later clicks see the loaded row.
			activity.circle = circles.get(0);
			activity.showCircle(activity.circle);
			java.util.List<BmsCircleMember> managers = db.findAllByWhere(BmsCircleMember.class,
					"THEID = ? AND ROLETYPE IN ('1', '2')", new String[] { activity.circleId }, "ROLETYPE");
			ImageView[] views = { activity.ivAdmin1, activity.ivAdmin2, activity.ivAdmin3, activity.ivAdmin4,
					activity.ivAdmin5, activity.ivAdmin6 };
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(i < managers.size() ? View.VISIBLE : View.GONE);
				// Pictures are requested only when the loader is inited; otherwise a slot can be
				// visible without a loaded picture.
				if (i < managers.size() && activity.imageLoader.isInited()) {
					activity.imageLoader.displayImage(UrlConfig.getBaseUrl() + "/" + managers.get(i).getUSERPHOTO(),
							views[i], activity.displayOptions);
				}
			}
		}
	}

	/** The dialog's confirm: the creator dissolves the circle (1004), a member leaves it. */
	static class CancelClickListener implements View.OnClickListener {
		private final GroupDetailActivity activity;
		private final int status;

		CancelClickListener(GroupDetailActivity activity, int status) {
			this.activity = activity;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			activity.confirmDialog.dismiss();
			// The status captured when the dialog was built decides the request: 1004 dissolves,
			// and every other status quits.
			final boolean dissolve = status == 1004;
			com.jalsalor.http.params.RequestParams params = com.sec.uskytecsec.bms.application.publogic.request.RequestFactory
					.getInstance().createParams();
			params.put("circleId", activity.circleId);
			com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener listener = new com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener() {
				@Override
				public void onSuccess(org.json.JSONObject response) {
					// Only code "0" counts as success; any other code shows the server's desc, and
					// the screen stays open.
					if ("0".equals(response.optString("code"))) {
						activity.handler.sendEmptyMessage(dissolve ? 888222 : 888333);
					} else {
						ToastUtils.show(response.optString("desc"));
					}
				}

				@Override
				public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
					// A failure sends 888223 or 888334, which only show a toast in handleMessage.
					activity.handler.sendEmptyMessage(dissolve ? 888223 : 888334);
				}
			};
			if (dissolve) {
				com.sec.uskytecsec.bms.application.publogic.api.CircleApi.getInstance().dissolveCircle(params, listener);
			} else {
				com.sec.uskytecsec.bms.application.publogic.api.CircleApi.getInstance().quitCircle(params, listener);
			}
		}
	}

	/** The dialog's cancel: closes it. */
	static class OkClickListener implements View.OnClickListener {
		private final GroupDetailActivity activity;

		OkClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.confirmDialog.dismiss();
		}
	}
}
