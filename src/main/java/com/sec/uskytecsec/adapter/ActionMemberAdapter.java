/*
 * Renders ActionUser members into rows of item_act_member_new, reusing rows through a tagged
 * ViewHodler. Each bind sets the photo, the display name (a remark name wins over the stored
 * name), a gender icon, a zodiac tag derived from the birthday, a one-character identity badge,
 * the school and a signature. An empty signature gets a default phrase chosen by identity. The
 * member list must be non-null, since getCount and getView read it directly.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.ui.IdentityActivity;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.XXTextUtils;

import java.util.List;

public class ActionMemberAdapter extends GaldatiaAdapter {
	private ListView nearby;
	private LayoutInflater layoutinf;
	private List<ActionUser> list;
	private Context mContext;

	public ActionMemberAdapter(Context context, List<ActionUser> actionUsers, ListView nearby) {
		this.nearby = nearby;
		this.list = actionUsers;
		layoutinf = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = layoutinf.inflate(R.layout.item_act_member_new, null);
			holder = new ViewHodler();
			holder.userName = (TextView) convertView.findViewById(R.id.nickname1);
			holder.signature = (TextView) convertView.findViewById(R.id.signature);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_new);
			holder.sex = (ImageView) convertView.findViewById(R.id.action_member_sex);
			holder.school = (TextView) convertView.findViewById(R.id.action_member_schools);
			holder.star = (TextView) convertView.findViewById(R.id.action_member_star);
			holder.identity = (TextView) convertView.findViewById(R.id.action_member_identity);
			convertView.setTag(holder);
		}
		ActionUser actionuser = list.get(position);
		String photo = actionuser.getPhoto();
		// An empty photo URL clears the image so a recycled row does not keep the previous
		// member's photo.
		if (!TextUtils.isEmpty(photo)) {
			imageLoader.displayImage(photo, holder.photo, options);
		} else {
			holder.photo.setImageDrawable(null);
		}

		if (null == actionuser) {
			convertView = null;
		} else {

			// 设置成员昵称
			String readyName = RemarkService.getMarkName(actionuser.getUserId());
			if (StringUtils.isNotEmpty(readyName)) {
				// A remark name replaces the user name in the model itself, not only on screen.
				actionuser.setUserName(readyName);
			}
			// Names over 10 characters are cut, e.g. a 12-character name shows its first 10
			// characters followed by "...".
			if ((actionuser.getUserName().length() <= 10)) {
				holder.userName.setText(actionuser.getUserName());
			} else {
				holder.userName.setText(actionuser.getUserName().substring(0, 10) + "...");
			}

			// 显示性别
			if (StringUtils.isNotEmpty(actionuser.getSex())) {
				// The sex string must be numeric: "0" gives the male icon and any other number
				// gives the female icon.
				switch (Integer.parseInt(actionuser.getSex())) {
				case 0:
					holder.sex.setBackgroundResource(R.drawable.user_male);
					break;
				default:
					holder.sex.setBackgroundResource(R.drawable.user_female);
					break;
				}
			} else {
				// Resource 0 removes the background, so members with no sex show no icon.
				holder.sex.setBackgroundResource(0);
			}

			// 设置星座
			String birthday = actionuser.getBirthday();
			if (!XXTextUtils.isEmpty(birthday)) {
				// Index 1 of the array from getAgeAndStar is the star sign text, and only its
				// first two characters are shown.
				String star = PubUtil.getAgeAndStar(birthday)[1];
				star = star.substring(0, 2);
				holder.star.setText(star);
				holder.star.setVisibility(View.VISIBLE);
				holder.star.setBackgroundResource(R.drawable.user_star);
			} else {
				holder.star.setVisibility(View.GONE);
			}

			String identity = actionuser.getIdentity();
			// 设置身份
			if ("游客".equals(identity)) {
				holder.identity.setText("游");
				holder.identity.setBackgroundResource(R.drawable.user_victor);
			} else if ("本科生".equals(identity)) {
				holder.identity.setText("本");
				holder.identity.setBackgroundResource(R.drawable.user_student);
			} else if ("专科生".equals(identity)) {
				holder.identity.setText("专");
				holder.identity.setBackgroundResource(R.drawable.user_student);
			} else if ("博士生".equals(identity)) {
				holder.identity.setText("博");
				holder.identity.setBackgroundResource(R.drawable.user_student);
			} else if ("研究生".equals(identity)) {
				holder.identity.setText("研");
				holder.identity.setBackgroundResource(R.drawable.user_student);
			} else if ("毕业生".equals(identity)) {
				holder.identity.setText("毕");
				holder.identity.setBackgroundResource(R.drawable.user_student);
			} else if ("教师".equals(identity)) {
				holder.identity.setText("教");
				holder.identity.setBackgroundResource(R.drawable.user_teacher);
			} else if ("辅导员".equals(identity)) {
				holder.identity.setText("辅");
				holder.identity.setBackgroundResource(R.drawable.user_teacher);
			} else {
				holder.identity.setText(null);
				holder.identity.setBackgroundResource(0);
			}

			// 设置学校
			String school = actionuser.getShoolName();
			// Visitors never show a school. For others, an empty school clears the text.
			if ("游客".equals(identity)) {
				holder.school.setText(null);
			} else {
				if (!XXTextUtils.isEmpty(school)) {
					holder.school.setText(actionuser.getShoolName());
				} else {
					holder.school.setText(null);
				}
			}

			// 设置签名
			String sign = actionuser.getSignature();
			// The defaults are applied in order student types, teacher types, visitor, so a later
			// match overwrites an earlier one; an identity in none of them leaves the signature
			// empty.
			if (XXTextUtils.isEmpty(sign)) {
				for (int i = 0; i < IdentityActivity.studentType.length; i++) {
					if (IdentityActivity.studentType[i].equals(identity)) {
						sign = "没签名就是有个性";
					}
				}
				for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
					if (IdentityActivity.teacherType[i].equals(identity)) {
						sign = "相互通知，下节课点名";
					}
				}
				if ("游客".equals(identity)) {
					sign = "我是打酱油的";
				}
			}
			holder.signature.setText(sign);

		}
		return convertView;
	}

	/**
	 * Caches the member row's child views; it is stored in the row's tag and read back when the
	 * row is recycled.
	 */
	class ViewHodler {
		TextView signature;
		ImageView photo;
		TextView distance;
		TextView userName;
		TextView school;
		ImageView sex;
		TextView star;
		TextView identity;
	}
}
