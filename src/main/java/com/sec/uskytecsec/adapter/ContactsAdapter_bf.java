/*
 * Binds a list of ContactsInfo entries to contacts_item_view rows: entries of type 100 render as
 * section titles, and all others as a contact row with avatar, name, grade, description and gender
 * icon. Avatars come from ImageUtil.loadImageSmall. On a miss, a placeholder is shown, and the
 * asynchronous callback later finds the row's ImageView inside lvContacts by the tag that getView
 * stored, so lvContacts must be set before images arrive. The list must be supplied, by the
 * three-argument constructor or setContactsInfo, before the list view calls getCount.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.utility.FileUtil;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.XXTextUtils;

import java.io.File;
import java.util.List;

public class ContactsAdapter_bf extends BaseAdapter{
	
	private List<ContactsInfo> contactsInfo;
	private Context mContext;
	private LayoutInflater lf;
	ListView lvContacts;
	/**
	 * Runs when an avatar finishes loading and looks up the ImageView whose tag equals the given
	 * string, so it only updates a row still tagged with that image and does nothing once the row
	 * has been retagged or removed; the bitmap is then cut to PIC_WIDTH by PIC_HEIGHT and rounded,
	 * like the cached path in getView.
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback(){
		
		@Override
		public void loadImage(Bitmap bitmap, String imgUrl) {
			ImageView imageView = (ImageView) lvContacts.findViewWithTag(imgUrl);
            if(imageView != null){
            	Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, StaticValues.PIC_WIDTH, StaticValues.PIC_HEIGHT);
            	imageView.setImageBitmap(ImageUtil.toRoundCorner(bmp));
            }
		}
	};

	public ContactsAdapter_bf(Context mContext, List<ContactsInfo> cInfo, ListView lvContacts) {
		this.lvContacts = lvContacts;
		this.contactsInfo = cInfo;
		this.mContext = mContext;
		this.lf = LayoutInflater.from(mContext);
		
		
	}
	/**
	 * Leaves contactsInfo and lvContacts null, so setContactsInfo and setLvContacts must run
	 * before the adapter is attached and before images load.
	 */
	public ContactsAdapter_bf(Context mContext){
		this.mContext = mContext;
		this.lf = LayoutInflater.from(mContext);
	}
	public void setContactsInfo(List<ContactsInfo> cInfo) {
		this.contactsInfo = cInfo;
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
		
		// A recycled convertView carries its holder as its tag, so the findViewById lookups run
		// only once per inflated row.
		if(convertView != null){
			holder = (ViewHodler) convertView.getTag();
		} else {
			
			convertView = lf.inflate(R.layout.contacts_item_view, null);
			holder = new ViewHodler();
			holder.tvTitleName = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item_info);
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvGrade = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
			
			convertView.setTag(holder);
		}
		
		ContactsInfo cInfo = (ContactsInfo) contactsInfo.get(position);
		
		
		String headUrl = cInfo.getHeadUrl();
		
		if (!TextUtils.isEmpty(headUrl)) {
			String info_id = cInfo.getInfo_id();
			// The cache path is the image cache directory plus the MD5 of the URL; it also becomes
			// the ImageView tag that the callback matches against.
			String localFileName = ImageUtil.getCacheImgPath() + File.separator + ImageUtil.md5(headUrl);
			Bitmap localBitMap = ImageUtil.loadImageSmall(localFileName, headUrl, callback);
			holder.ivHeader.setTag(localFileName);
			// A null result means the image is not cached yet, so a placeholder shows until the
			// callback replaces it: with the SD card available, type 1 entries get a
			// round-cornered class_normal bitmap; every other case gets ic_launcher.
			if(localBitMap == null) {
				if (FileUtil.getSDCardStatus()) {
					
					if(cInfo.getType() == 1){//type==1,学校号
						Bitmap bm_class = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.class_normal);
						holder.ivHeader.setImageBitmap(ImageUtil.toRoundCorner(bm_class));
					} else {
						holder.ivHeader.setImageResource(R.drawable.ic_launcher);
					}
				} else {
					holder.ivHeader.setImageResource(R.drawable.ic_launcher);
				}
				
			}else{
				Bitmap bmp = ThumbnailUtils.extractThumbnail(localBitMap, StaticValues.PIC_WIDTH, StaticValues.PIC_HEIGHT);
				holder.ivHeader.setImageBitmap(ImageUtil.toRoundCorner(bmp));
			}
		} else {
			// Clearing the tag keeps a recycled view from matching a late callback meant for the
			// row it showed before.
			holder.ivHeader.setTag(null);
			holder.ivHeader.setImageResource(R.drawable.ic_launcher);
		}
		
		if (cInfo == null) {
			convertView =  null;
		} else if(cInfo.getType() == 100) {//type==100 ，表示是个title item
			String name = cInfo.getName();
			holder.llItem.setVisibility(View.GONE);
			holder.tvTitleName.setVisibility(View.VISIBLE);
			holder.tvTitleName.setText(name);
			//当时头布局为学校号和活动，其他联系人
			if ("校园号".equals(name)) {
				holder.tvTitleName.setBackgroundColor(mContext.getResources().getColor(R.color.color_class));
			} else if ("活动".equals(name)) {
				holder.tvTitleName.setBackgroundColor(mContext.getResources().getColor(R.color.color_act));
			} else {
				holder.tvTitleName.setBackgroundColor(mContext.getResources().getColor(R.color.color_normal));
			}
		} else {
			
			// Types up to 3 hide the gender icon with INVISIBLE, which keeps its layout space;
			// gender "0" and any unrecognised value show the male icon, and "1" shows the female
			// icon.
			if (cInfo.getType() <= 3) {
				holder.ivGender.setVisibility(View.INVISIBLE);
			} else {
				holder.ivGender.setVisibility(View.VISIBLE);
				String gender = cInfo.getGender();
				if ("0".equals(gender)) {
					holder.ivGender.setBackgroundResource(R.drawable.male);
				} else if ("1".equals(gender)) {
					holder.ivGender.setBackgroundResource(R.drawable.female);
				} else {
					holder.ivGender.setBackgroundResource(R.drawable.male);
				}
			}
			holder.tvTitleName.setVisibility(View.GONE);
			holder.llItem.setVisibility(View.VISIBLE);
			holder.tvName.setText(cInfo.getName());
			holder.tvGrade.setText(cInfo.getGrade());
			
			// For types above 3, an empty description is replaced by a fixed placeholder sentence,
			// so that line is never blank.
			String desc = cInfo.getDesc();
			if (cInfo.getType() <= 3) {//ts_type <= 3, 如果是学校号和活动不显示个性签名
				desc = "";
			} else if (XXTextUtils.isEmpty(desc)) {
				desc = "我很懒,什么都不想写";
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
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
}
