/*
 * Binds ContactsInfo entries to contacts_item_school_view rows: type 100 entries become section
 * titles, types up to 3 show mainly avatar and name, and higher types add gender, grade,
 * description, zodiac badge, identity badge and school. Avatars go through the imageLoader and
 * options inherited from GaldatiaAdapter, and names prefer the remark from RemarkService over the
 * nickname. Each branch writes every view it touches, including clearing text and backgrounds,
 * because recycled rows would otherwise keep values from the entry they showed before. The list
 * must be set by a constructor or setContactsInfo before getCount is called.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bitmapfun.ImageFetcher;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.ui.IdentityActivity;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.XXTextUtils;

import java.util.List;

/**
 * 1:获取提供适配器的上下文
 * 
 * 2：提供联系人信息适配器展示类，展示当前联系人信息。
 */
public class ContactsItemAdapter extends GaldatiaAdapter {

	private List<ContactsInfo> contactsInfo;
	private Context mContext;
	private ImageFetcher mImageFetcher;
	private LayoutInflater lf;
	ListView lvContacts;

	public ContactsItemAdapter(Context mContext, List<ContactsInfo> cInfo,
			ListView lvContacts) {
		this.lvContacts = lvContacts;
		this.contactsInfo = cInfo;
		this.mContext = mContext;
		this.lf = LayoutInflater.from(mContext);
	}

	public ContactsItemAdapter(Context mContext, List<ContactsInfo> cInfo) {
		this.contactsInfo = cInfo;
		this.mContext = mContext;
		this.lf = LayoutInflater.from(mContext);
	}

	public void setContactsInfo(List<ContactsInfo> cInfo) {
		this.contactsInfo = cInfo;
	}

	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	/**
	 * Context-only construction leaves contactsInfo null, so setContactsInfo must run before the
	 * list view queries the adapter.
	 */
	public ContactsItemAdapter(Context mContext) {
		this.mContext = mContext;
		this.lf = LayoutInflater.from(mContext);
	}

	public void setLvContacts(ListView lvContacts) {
		this.lvContacts = lvContacts;
	}

	@Override
	public int getCount() {
		return contactsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler holder;

		// Reuses the holder stored as the recycled row's tag, so the view lookups below happen
		// only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {

			convertView = lf.inflate(R.layout.contacts_item_school_view, null);
			holder = new ViewHodler();
			holder.tvTitleName = (TextView) convertView
					.findViewById(R.id.tv_group_name);
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_item_info);
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvGrade = (TextView) convertView
					.findViewById(R.id.tv_group_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.ivGender = (ImageView) convertView
					.findViewById(R.id.fan_sex);
			holder.fanSchool = (TextView) convertView
					.findViewById(R.id.fan_school);
			holder.fanIdentity = (TextView) convertView
					.findViewById(R.id.fan_identity);
			holder.fanStar = (TextView) convertView.findViewById(R.id.fan_star);
			convertView.setTag(holder);
		}

		ContactsInfo cInfo = contactsInfo.get(position);

		String headUrl = cInfo.getHeadUrl();

		if (!TextUtils.isEmpty(headUrl)) {

			// Type 1 entries always show the bundled class_normal image even when they have a URL;
			// a missing URL clears the image so a recycled row drops its old avatar.
			if (cInfo.getType() == 1) {
				holder.ivHeader.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.class_normal));
			} else {
				imageLoader.displayImage(headUrl, holder.ivHeader,options);
			}

		} else {
			holder.ivHeader.setImageDrawable(null);
		}

		if (cInfo.getType() == 100) {
			// type==100
			// ，表示是个title item
			String name = cInfo.getName();
			holder.llItem.setVisibility(View.GONE);
			holder.tvTitleName.setVisibility(View.VISIBLE);
			holder.tvTitleName.setText(name);
			// 当时头布局为学校号和活动，其他联系人
			if ("校园号".equals(name)) {
			} else if ("活动".equals(name)) {
			}
		} else {

			// Types up to 3 hide every detail view; the star badge's visibility is decided again
			// by the birthday check further down, regardless of type.
			if (cInfo.getType() <= 3) {
				holder.ivGender.setVisibility(View.GONE);
				holder.tvGrade.setVisibility(View.GONE);
				holder.tvDesc.setVisibility(View.GONE);
				holder.fanIdentity.setVisibility(View.GONE);
				holder.fanSchool.setVisibility(View.GONE);
				holder.fanStar.setVisibility(View.GONE);
			} else {
				holder.ivGender.setVisibility(View.VISIBLE);
				holder.tvGrade.setVisibility(View.VISIBLE);
				holder.tvDesc.setVisibility(View.VISIBLE);
				holder.fanIdentity.setVisibility(View.VISIBLE);
				holder.fanSchool.setVisibility(View.VISIBLE);
				holder.fanStar.setVisibility(View.VISIBLE);
				String gender = cInfo.getGender();
				// Gender "0" and any unrecognised value use user_male, and "1" uses user_female.
				if ("0".equals(gender)) {
					holder.ivGender.setBackgroundResource(R.drawable.user_male);
				} else if ("1".equals(gender)) {
					holder.ivGender
							.setBackgroundResource(R.drawable.user_female);
				} else {
					holder.ivGender.setBackgroundResource(R.drawable.user_male);
				}
			}
			holder.tvTitleName.setVisibility(View.GONE);
			holder.llItem.setVisibility(View.VISIBLE);

			String info_id = cInfo.getInfo_id();
			String nikeName = cInfo.getName();
			// A non-empty remark for this info_id replaces the nickname; names longer than 16
			// characters are cut to their first 16 plus "...", so a 20-character name shows as 19
			// characters.
			String remark = RemarkService.getMarkName(info_id);
			if (!TextUtils.isEmpty(remark)) {
				nikeName = remark;
			}
			if (!TextUtils.isEmpty(nikeName)) {
				if (nikeName.length() > 16) {
					nikeName = nikeName.substring(0, 16) + "...";
					holder.tvName.setText(nikeName);
				} else {
					holder.tvName.setText(nikeName);
				}

			} else {
				holder.tvName.setText(null);
			}

			holder.tvGrade.setText(cInfo.getGrade());

			// 显示星座

			String birthday = cInfo.getBirthdayDay();
			if (!XXTextUtils.isEmpty(birthday)) {
				holder.fanStar.setVisibility(View.VISIBLE);
				// getAgeAndStar returns an array whose second element holds the star text, and
				// only its first two characters go on the badge.
				String[] ageAndStar = PubUtil.getAgeAndStar(birthday);
				String star = ageAndStar[1].substring(0, 2);
				holder.fanStar.setText(star);
				holder.fanStar.setBackgroundResource(R.drawable.user_star);
			} else {
				holder.fanStar.setVisibility(View.GONE);
			}

			// 用户身份-游客，老师，学生
			String identity = cInfo.getIdentity();
			// Each known identity string maps to a one-character label and a user_victor,
			// user_student or user_teacher background; any other value clears the label, and
			// background resource 0 removes the badge left by a recycled row.
			if ("游客".equals(identity)) {// 游客
				holder.fanIdentity.setText("游");
				holder.fanIdentity.setBackgroundResource(R.drawable.user_victor);
			} else if ("本科生".equals(identity)) {// 本科生
				holder.fanIdentity.setText("本");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_student);
			} else if ("专科生".equals(identity)) {// 专科生
				holder.fanIdentity.setText("专");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_student);
			} else if ("博士生".equals(identity)) {// 博士生
				holder.fanIdentity.setText("博");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_student);
			} else if ("研究生".equals(identity)) {// 研究生
				holder.fanIdentity.setText("研");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_student);
			} else if ("毕业生".equals(identity)) {// 毕业生
				holder.fanIdentity.setText("毕");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_student);
			} else if ("教师".equals(identity)) {// 老师
				holder.fanIdentity.setText("教");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_teacher);
			} else if ("辅导员".equals(identity)) {// 辅导员
				holder.fanIdentity.setText("辅");
				holder.fanIdentity
						.setBackgroundResource(R.drawable.user_teacher);
			} else {
				holder.fanIdentity.setText(null);
				holder.fanIdentity.setBackgroundResource(0);
			}

			// 游客不显示学校
			String school = cInfo.getSchool();
			// An empty school also clears the field, so a recycled row never keeps a previous
			// school.
			if ("游客".equals(identity)) {// 游客
				holder.fanSchool.setText(null);
			} else if (!XXTextUtils.isEmpty(school)) {
				holder.fanSchool.setText(cInfo.getSchool());
			} else {
				holder.fanSchool.setText(null);
			}

			String desc = cInfo.getDesc();
			if (cInfo.getType() <= 3) {// ts_type <= 3, 如果是学校号和活动不显示个性签名
				desc = "";
			} else if (XXTextUtils.isEmpty(desc)) {

				// With an empty description, the identity is checked against IdentityActivity's
				// student types, then its teacher types, then the visitor string, and each match
				// sets its own default text; an identity matching none leaves the description
				// unchanged.
				for (int i = 0; i < IdentityActivity.studentType.length; i++) {
					if (IdentityActivity.studentType[i].equals(identity)) {
						desc = "没签名就是有个性";
					}
				}

				for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
					if (IdentityActivity.teacherType[i].equals(identity)) {
						desc = "相互通知，下节课点名";
					}
				}

				if ("游客".equals(identity)) {
					desc = "我是打酱油的";
				}

			}

			holder.tvDesc.setText(desc);
		}

		return convertView;
	}

	class ViewHodler {
		TextView tvTitleName;
		LinearLayout llItem;
		ImageView ivHeader;
		TextView tvName;
		TextView tvGrade;
		TextView tvDesc;
		ImageView ivGender;

		TextView fanSchool;
		TextView fanIdentity;
		TextView fanStar;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
