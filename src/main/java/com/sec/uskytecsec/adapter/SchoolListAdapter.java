/*
 * Binds a list of NearUser entries to rows of the myschool_item layout and caches each row's child
 * views in a ViewHodler stored as the row's tag. getView fills, in order, the photo, a sex icon,
 * the display name (a local remark name wins over the user's own name), the time, the distance, a
 * star sign taken from the birthday, an identity badge, the school and a signature. A blank
 * signature is replaced by stock text picked by identity. Every branch sets or clears its view,
 * because recycled rows would otherwise keep values from an earlier user.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bitmapfun.ImageFetcher;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.ui.IdentityActivity;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.XXTextUtils;

import java.util.List;

public class SchoolListAdapter extends GaldatiaAdapter {	
	private LayoutInflater layoutinf;
	private List<NearUser> list;
	private Context context;	
	private ImageFetcher mImageFetcher;	
	
	/**
	 * The list starts null here, so getCount reports zero rows until setList supplies one.
	 */
	public SchoolListAdapter(Context context) {
		super();
		this.layoutinf = LayoutInflater.from(context);
	}

	public SchoolListAdapter(Context context, List<NearUser> list) {
		super();
		this.list = list;
		this.layoutinf = LayoutInflater.from(context);
		this.context = context;		
	}
	
	public void setList(List<NearUser> list) {
		this.list = list;
	}

	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty list, so the view asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions still throw from List.get; only a null list yields null.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when the list changes.
		return position;
	}

	/**
	 * The holder is created once per inflated row, so findViewById runs only when a row is first
	 * built, not on every rebind.
	 */
	class ViewHodler {
		TextView discrib; 
		TextView userName; 
		TextView time;  
		ImageView photo;  
		TextView distance; 
		TextView easyword; // 个性签名
		ImageView sex;
		TextView identity, school, star; // 类别和学校, 星座
	}	

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHodler holder = null;
		// A recycled row already carries the holder that was attached when the row was first
		// inflated.
		if (v != null){
			holder = (ViewHodler) v.getTag();
		} else {
			v = layoutinf.inflate(R.layout.myschool_item, null);
			holder = new ViewHodler();
			holder.userName = (TextView) v.findViewById(R.id.nickname);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.photo = (ImageView) v.findViewById(R.id.photo);
			holder.distance = (TextView) v.findViewById(R.id.distance);			
			holder.easyword = (TextView) v.findViewById(R.id.sign);
			holder.sex = (ImageView) v.findViewById(R.id.near_sex);
			holder.school = (TextView) v.findViewById(R.id.near_school);
			holder.identity = (TextView) v.findViewById(R.id.near_identity);
			holder.star = (TextView) v.findViewById(R.id.near_star);
			v.setTag(holder);
		}		
		if (list == null) {
			v = null;
		} else {
			NearUser nearuser = list.get(position);			
			String photourl = nearuser.getPhoto();
			// An empty URL shows the default picture, which also replaces any image left in a
			// recycled row.
			if (!TextUtils.isEmpty(photourl)) {
				imageLoader.displayImage(photourl, holder.photo, options);
			}else{
				holder.photo.setImageResource(R.drawable.myschool_default_pic);
			}
			
			if (nearuser == null) {
				v = null;
			} else {				
				// The sex string must parse as an int: 0 shows the male icon, and 1 or any other
				// number shows the female icon. An empty value clears the icon.
				if(StringUtils.isNotEmpty(nearuser.getSex())) {				
					switch(Integer.parseInt(nearuser.getSex())) {
					case 0:
						holder.sex.setBackgroundResource(R.drawable.user_male);
						break;
					case 1:
						holder.sex.setBackgroundResource(R.drawable.user_female);
						break;
					default:
						holder.sex.setBackgroundResource(R.drawable.user_female);
						break;
					}
				} else {
					holder.sex.setBackgroundResource(0);
				}
				
				// The remark is written back into the NearUser, so later reads of getUserName on
				// this object return the remark.
				String remark = RemarkService.getMarkName(nearuser.getUserId());
				if(StringUtils.isNotEmpty(remark)){
					nearuser.setUserName(remark);
				}
				
				holder.userName.setText(nearuser.getUserName());
				holder.time.setText(nearuser.getTime());
				// The unit is appended as text; a distance of 1.2 shows as "1.2km".
				holder.distance.setText(nearuser.getDistance()+"km");
				
				String mBirthday = nearuser.getBirthday();
				if(!XXTextUtils.isEmpty(mBirthday)){
					holder.star.setVisibility(View.VISIBLE);
					// Only the second element of the returned array is used, and its first two
					// characters are shown, so that element must be at least two characters long.
					String[] birArr = PubUtil.getAgeAndStar(mBirthday);
					String studentStar = birArr[1].substring(0, 2);
					holder.star.setText(studentStar);
					holder.star.setBackgroundResource(R.drawable.user_star);
				} else {
					// GONE also removes the space for the badge, so rows without a birthday close
					// the gap.
					holder.star.setVisibility(View.GONE);
				}
				
				String mIdentity = nearuser.getIdentity();
				// Each known identity shows its first character as a badge. Student kinds share
				// one background and teacher kinds another. An unknown identity shows no badge.
				if("游客".equals(mIdentity)) {
					holder.identity.setText("游");
					holder.identity.setBackgroundResource(R.drawable.user_victor);
				} else if ("本科生".equals(mIdentity)) {
					holder.identity.setText("本");
					holder.identity.setBackgroundResource(R.drawable.user_student);
				} else if ("专科生".equals(mIdentity)) {
					holder.identity.setText("专");
					holder.identity.setBackgroundResource(R.drawable.user_student);
				} else if ("博士生".equals(mIdentity)) {
					holder.identity.setText("博");
					holder.identity.setBackgroundResource(R.drawable.user_student);
				} else if ("研究生".equals(mIdentity)) {
					holder.identity.setText("研");
					holder.identity.setBackgroundResource(R.drawable.user_student);
				} else if ("毕业生".equals(mIdentity)) {
					holder.identity.setText("毕");
					holder.identity.setBackgroundResource(R.drawable.user_student);
				} else if ("教师".equals(mIdentity)) {
					holder.identity.setText("教");
					holder.identity.setBackgroundResource(R.drawable.user_teacher);
				} else if ("辅导员".equals(mIdentity)) {
					holder.identity.setText("辅");
					holder.identity.setBackgroundResource(R.drawable.user_teacher);
				} else {
					holder.identity.setText(null);
					holder.identity.setBackgroundResource(0);
				}
				
				
				String mSchool = nearuser.getSchool();
				// The "游客" identity never shows a school, even when one is set.
				if("游客".equals(mIdentity)){					
					holder.school.setText(null);
				} else {
					if(!XXTextUtils.isEmpty(mSchool)){
						holder.school.setText(nearuser.getSchool());
					} else {
						holder.school.setText(null);
					}
				}
				
				// Only a blank signature gets stock text. The "游客" check runs last, so it wins
				// over a match in either type array. An identity found in neither array and not
				// "游客" leaves the signature blank.
				String mSign = nearuser.getEasyword();
				if(XXTextUtils.isEmpty(mSign)) {					
					for(int i = 0; i < IdentityActivity.studentType.length; i++) {
						if(IdentityActivity.studentType[i].equals(mIdentity)){
							mSign = "没签名就是有个性";
						}
					}
					
					for(int j = 0; j < IdentityActivity.teacherType.length; j++) {
						if(IdentityActivity.teacherType[j].equals(mIdentity)) {
							mSign = "相互通知，下节课我点名";
						}
					}
					
					if("游客".equals(mIdentity)) {
						mSign = "我是打酱油的";
					}
				}
				
				holder.easyword.setText(mSign);
			}
		}
		return v;
	}
}
