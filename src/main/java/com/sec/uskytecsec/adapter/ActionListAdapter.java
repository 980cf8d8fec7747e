/*
 * Binds a list of Action records into rows of item_actionlist_new and lets the user praise or
 * un-praise each one from its row. getView reuses rows through a ViewHodler kept in the row's tag,
 * fills every field, and attaches a click listener to the praise icon. A tap disables the icon and
 * calls requestPraise, which posts the user id, event id and current status to the server. On
 * reply code 0 the Action's status flips between "0" and "1" and its count moves by one. The list
 * is then refreshed and the Action is written to the app database.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionListAdapter extends GaldatiaAdapter {
	private List<Action> mListAction;
	private Context context;
	private LayoutInflater layoutinf;
	Drawable drawable1;
	Drawable drawable2;
	ListView nearby;
	/**
	 * Read once when the adapter is built, so every praise request from this adapter sends the
	 * same user id.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	private String TAG = "ActionListAdapter";
	private int PIC_WIDTH = 200;
	private int PIC_HEIGHT = 200;
	private boolean flag = false;

	public ActionListAdapter(Context context, List<Action> listAction, ListView nearby) {
		this.nearby = nearby;
		this.mListAction = listAction;
		this.context = context;
		layoutinf = LayoutInflater.from(context);
		drawable1 = context.getResources().getDrawable(R.drawable.heart_gray);
		drawable2 = context.getResources().getDrawable(R.drawable.heart_yellow);
	}
	public void setmListAction(List<Action> mListAction) {
		this.mListAction = mListAction;
	}

	public ActionListAdapter(Context context, List<Action> listAction) {
		this.mListAction = listAction;
		this.context=context;
		layoutinf = LayoutInflater.from(context);
		drawable1 = context.getResources().getDrawable(R.drawable.heart_gray);
		drawable2 = context.getResources().getDrawable(R.drawable.heart_yellow);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows rather than failing.
		return (null == mListAction ? 0 : mListAction.size());
	}

	@Override
	public Object getItem(int position) {
		return (null == mListAction ? null : mListAction.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		// A recycled row already carries its holder in the tag, so the findViewById lookups below
		// run only once per inflated row.
		if (null != convertView) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = layoutinf.inflate(R.layout.item_actionlist_new, null);
			holder = new ViewHodler();
			holder.name = (TextView) convertView.findViewById(R.id.actionname_tv);
			holder.picname = (TextView) convertView.findViewById(R.id.nickname_tv);// 活动发起人
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_iv);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.joinnum = (TextView) convertView.findViewById(R.id.joinnum);
			holder.time = (TextView) convertView.findViewById(R.id.time1);
			holder.location = (TextView) convertView.findViewById(R.id.location_tv);
			holder.praiseSize = (TextView) convertView.findViewById(R.id.attention_action);
			holder.praiseStatus = (ImageView) convertView.findViewById(R.id.praise_iv);
			holder.praise_ll = (LinearLayout) convertView.findViewById(R.id.praise);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_action);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance_action);
			holder.tvIsMySchool = (TextView) convertView.findViewById(R.id.tv_ismyschool);
			holder.ivAt=(ImageView) convertView.findViewById(R.id.at);
			convertView.setTag(holder);
		}
		final Action action = mListAction.get(position);
		String photo = action.getPhoto();
		
		// Both branches set visibility because recycled rows keep whatever state the previous
		// action left on them.
		if("1".equals(action.getAllSchool())){
			holder.tvIsMySchool.setVisibility(View.VISIBLE);
		}else{
			holder.tvIsMySchool.setVisibility(View.GONE);
		}
		if (null == action) {
			convertView = null;
		} else {
			holder.name.setText(action.getName());
			holder.location.setText(action.getLocation());
			holder.time.setText(action.getStartDate() + "~" + action.getEndDate());
			// 获取备注名，如果没有则显示数据库里的群主昵称
			String markName = RemarkService.getMarkName(action.getUserId());
			LogUtil.debugI(TAG, "对应群主的userId：" + action.getUserId());
			if (!TextUtils.isEmpty(markName)) {
				LogUtil.debugI(TAG, "在活动列表中的群主显示 --------备注名：" + markName);
				// The remark name is also written back into the Action, so the model's pick name
				// carries it from here on.
				action.setPickName(markName);
				holder.picname.setText(markName);
			} else {
				LogUtil.debugI(TAG, "在活动列表中的群主显示 昵称：" + action.getPickName());
				holder.picname.setText(action.getPickName());
			}
			String schoolName = action.getSchoolName();
			if (!TextUtils.isEmpty(schoolName)) {
				holder.distance.setText(schoolName);
				// The @ icon and the school text are shown or hidden together, so an empty school
				// name leaves no stray @ on the row.
				holder.ivAt.setVisibility(View.VISIBLE);
				holder.distance.setVisibility(View.VISIBLE);
			}else{
				holder.ivAt.setVisibility(View.GONE);
				holder.distance.setVisibility(View.GONE);
			}
			holder.joinnum.setText(action.getJoinnum());
			String praisenum = action.getPraiseSize();
			holder.tvTime.setText(action.getInterval());
			// The distance is shown as given with a unit appended, e.g. "1.5" becomes "1.5km".
			holder.tvDistance.setText(action.getDistance()+"km");
			holder.praiseSize.setText(praisenum);
			// Status "0" means not yet praised and "1" means praised; any other value leaves the
			// icon as the recycled row had it.
			if("0".equals(action.getPraiseStatus())){
				LogUtil.debugI(TAG,"0  action.getPraiseStatus())------------------:"+action.getPraiseStatus());
				holder.praiseStatus.setImageResource(R.drawable.gonggong_zan_01);
			}else if("1".equals(action.getPraiseStatus())){
				LogUtil.debugI(TAG,"1  action.getPraiseStatus())------------------:"+action.getPraiseStatus());
				holder.praiseStatus.setImageResource(R.drawable.gonggong_yizan_01);
			}
			// The listener is set again on every bind so that it captures this row's Action,
			// replacing the one from the row's earlier use.
			clickAtention(holder, action);
			// The photo is loaded through the inherited imageLoader and options.
			imageLoader.displayImage(photo, holder.photo,options);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView can refill a recycled row without searching the
	 * layout again.
	 */
	class ViewHodler {
		TextView name;
		ImageView photo;
		TextView summary;
		TextView allnum;
		TextView joinnum;
		TextView time;
		TextView distance;
		TextView picname;
		TextView location;
		TextView praiseSize;
		ImageView praiseStatus;
		LinearLayout praise_ll;
		TextView tvTime,tvDistance;
		TextView tvIsMySchool;
		ImageView ivAt;//@号
	}

	/**
	 * The current status decides the request: "1" sends "1" to cancel the praise, "0" sends "0" to
	 * add one, and any other status does nothing on tap.
	 */
	private void clickAtention(final ViewHodler holder, final Action action) {
		holder.praiseStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(action.getPraiseStatus())) {// 已赞,取消赞
					// The icon is made unclickable until the reply arrives, so repeated taps
					// cannot send duplicate requests for the same action.
					holder.praiseStatus.setClickable(false);
					requestPraise(holder, userId, action, "1");
					AnimationHelper.scaleEnlarge(holder.praiseStatus);
				} else if ("0".equals(action.getPraiseStatus())) {// 未赞,点赞并触发动画
					holder.praiseStatus.setClickable(false);
					MobclickAgent.onEvent(context, "ID_ACT_LIKE");
					requestPraise(holder, userId, action, "0");
					AnimationHelper.scaleEnlarge(holder.praiseStatus);
				}
			}
		});
	}
/**
 * 
 * @param holder
 *            ViewHolder 对象
 * @param userId
 *            用户ID
 * @param action
 *            Action对象
 * @param status
 *            赞/取消赞状态
 */
	private void requestPraise(final ViewHodler holder, String userId, final Action action, final String status) {
		// The status sent is the action's status before the change, and the server is expected to
		// toggle it.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userId", userId);
		ajaxParams.put("eventId", action.getEventId());
		ajaxParams.put("status", status);
		LogUtil.debugI(TAG, userId + "||" + action.getEventId() + "||" + status);
		RequestServerData.requestPraise(ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*赞状态*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "网络问题导致赞失败", "请检查您的网络", context);
				holder.praise_ll.setClickable(true);
				// Redraws the rows from the unchanged model so the icon and count return to their
				// state before the tap.
				notifyDataSetChanged();
			}

			@Override
			public void onSuccess(String t) {
				// The icon is re-enabled as soon as any reply arrives, whether or not the server
				// accepted the change.
				holder.praiseStatus.setClickable(true);
				LogUtil.debugI(TAG, t);
				try {
					JSONObject js = new JSONObject(t);
					String code = js.getString("code");
					LogUtil.debugI(TAG, "赞================" + code);
					// Code 0 applies the change locally, code 1 shows a server-busy toast, and any
					// other code is ignored.
					switch (Integer.parseInt(code)) {
					case 0:
						if ("0".equals(status)) {
							LogUtil.debugI(TAG, "赞================成功");
							// The count is parsed from its string and rewritten, e.g. "5" with
							// status "0" becomes "6" and status "1"; cancelling turns "6" back
							// into "5" and status "0".
							action.setPraiseSize((Integer.parseInt(action.getPraiseSize()) + 1) + "");
							action.setPraiseStatus("1");
						} else {
							LogUtil.debugI(TAG, "取消赞================成功");
							action.setPraiseSize((Integer.parseInt(action.getPraiseSize()) - 1) + "");
							action.setPraiseStatus("0");
						}
						// The list is refreshed before the database write, so the row updates even
						// when update throws; that exception is caught and dropped.
						notifyDataSetChanged();
						try {
							GaldatiaApplication.appDB().update(action);
						} catch (Exception e) {
						}
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "服务器繁忙，请重试", context);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
