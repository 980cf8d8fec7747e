/*
 * Binds a list of InviteFriends to invite rows, each showing a photo, a name, a sex icon, a star
 * sign, an identity badge, a school, a signature and a check box. getView reuses a recycled row's
 * ViewHodler when one is given, or inflates the row and caches its child views in a new holder. It
 * then fills the row from the item at that position. Before the name is shown, a remark name from
 * RemarkService is written back into the item, so the shared list object itself changes.
 * imageLoader and options come from GaldatiaAdapter.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.InviteFriends;
import com.sec.uskytecsec.ui.IdentityActivity;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.XXTextUtils;

import java.util.List;

/**
 * 描述：邀请好友的adapter
 */
public class InviteFriendsAdapter extends GaldatiaAdapter{
	private ListView nearby;
	/**
	 * This is the caller's own list object, not a copy. getCount and getItem read it directly, so
	 * edits the caller makes to that list show up here.
	 */
	private List<InviteFriends> list;
	private LayoutInflater layoutinf;


	public InviteFriendsAdapter(Context context, List<InviteFriends> friends, ListView nearby) {
		this.nearby = nearby;
		this.list = friends;
		layoutinf = LayoutInflater.from(context);
	}

	
	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int position) {
		return list.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Row views are cached in a ViewHodler stored as the view's tag, so findViewById runs only
	 * once per inflated row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler holder;
		
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = layoutinf.inflate(R.layout.item_invitefriends_new_list, null);
			holder = new ViewHodler();
			holder.userName = (TextView) convertView.findViewById(R.id.add_nickname);
			holder.signature = (TextView) convertView.findViewById(R.id.add_signature);
			holder.photo = (ImageView) convertView.findViewById(R.id.add_photo);
			holder.sex = (ImageView) convertView.findViewById(R.id.add_action_member_sex);
			holder.school = (TextView) convertView.findViewById(R.id.add_action_member_schools);
			holder.star = (TextView) convertView.findViewById(R.id.add_action_member_star);
			holder.identity = (TextView) convertView.findViewById(R.id.add_action_member_identity);
			holder.addUser = (CheckBox) convertView.findViewById(R.id.invitefriends);
			// The tag is how the convertView branch above finds the holder again when this row is
			// recycled.
			convertView.setTag(holder);
		}
		

		
		InviteFriends user = list.get(position);
		String userPhoto = user.getPhoto();
		// The photo is only requested when a URL is present; imageLoader and options are inherited
		// from GaldatiaAdapter.
		if (!TextUtils.isEmpty(userPhoto)) {
			imageLoader.displayImage(userPhoto, holder.photo, options);
		} else {
			holder.photo.setImageDrawable(null);
		}

		
		if (user == null) {
			convertView = null;
		} else {
			/**获取备注名*/
			String readyName = RemarkService.getMarkName(user.getUserId());
			// setPickName changes the shared InviteFriends object, so the remark name stays in the
			// list after this call.
			if(StringUtils.isNotEmpty(readyName)){
				user.setPickName(readyName);
			}
			
			// getPickName must not be null at this point. A name longer than 10 characters keeps
			// its first 10 and gains "...", so a 12-character name shows 10 characters followed by
			// the ellipsis.
			if (user.getPickName().length() <= 10) {
				holder.userName.setText(user.getPickName());
			} else {
				holder.userName.setText(user.getPickName().substring(0, 10) + "...");
			}

			// 性别
			if (StringUtils.isNotEmpty(user.getSex())) {
				// The sex string is parsed as an integer. Zero picks the male icon and any other
				// number picks the female icon. A non-numeric, non-empty string makes parseInt
				// throw NumberFormatException.
				switch (Integer.parseInt(user.getSex())) {
				case 0:
					holder.sex.setBackgroundResource(R.drawable.user_male);
					break;

				default:
					holder.sex.setBackgroundResource(R.drawable.user_female);
					break;
				}
			}

			// 星座
			String xingzuo = user.getBirthdayDay();

			if (!XXTextUtils.isEmpty(xingzuo)) {
				// Uses the first two characters of the second element returned by
				// PubUtil.getAgeAndStar, so that element must have at least two characters.
				String extract = PubUtil.getAgeAndStar(xingzuo)[1].substring(0, 2);
				holder.star.setText(extract);
				holder.star.setVisibility(View.VISIBLE);
				holder.star.setBackgroundResource(R.drawable.user_star);
			} else {
				holder.star.setVisibility(View.GONE);
			}

			// 身份
			String identity = user.getIdentity();
			// Maps each known identity to a one-character badge. Any other value clears the badge.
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

			// 学校
			String school = user.getSchool();
			// For the visitor identity the school text is cleared even when a school is present.
			if ("游客".equals(identity)) {
				holder.school.setText(null);
			} else if (!XXTextUtils.isEmpty(school)) {
				holder.school.setText(user.getSchool());
			}

			// 个性签名，格言
			String motto = user.getSignature();
			// An empty signature is replaced by a default line chosen by whether the identity
			// appears in IdentityActivity.studentType or teacherType. An identity in neither array
			// leaves the signature empty.
			if (XXTextUtils.isEmpty(motto)) {
				for (int i = 0; i < IdentityActivity.studentType.length; i++) {
					if (IdentityActivity.studentType[i].equals(identity)) {
						motto = "没签名就是有个性";
					}
				}
				for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
					if (IdentityActivity.teacherType[i].equals(identity)) {
						motto = "相互通知，下节课点名";
					}
				}
			}
			holder.signature.setText(motto);
			// isCheck is a string: only "true", in any letter case, checks the box. Null or any
			// other text leaves it unchecked.
			holder.addUser.setChecked(Boolean.parseBoolean(user.getIsCheck()));
		}

		
		return convertView;

	}

	class ViewHodler {
		TextView userName, signature, school, star, identity;
		ImageView sex;
		CheckBox addUser;
		ImageView photo;
	}

}
