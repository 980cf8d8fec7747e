/*
 * Builds the contacts list, where each `ContactsInfo.type` decides how a row is drawn. Type 100
 * rows are group headers showing only a title. Types up to 3 show a compact row with avatar and
 * name. Higher types also show gender, grade, school, identity badge, star sign and a signature.
 * Rows are recycled through a tagged `ViewHodler`, and every field is set or cleared on each bind
 * so recycled rows don't keep old data. Names come from `RemarkService` when a remark exists, and
 * empty signatures fall back to defaults chosen by identity.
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
 * 
 * @note 通讯录适配器，负责组装联系人，联系人分组
 */
public class ContactsAdapter extends GaldatiaAdapter {
    
    private Context mContext;
    private LayoutInflater lf;
    private List<ContactsInfo> contactsInfo;
    ListView lvContacts;
    private ImageFetcher mImageFetcher;

    public void setmImageFetcher(ImageFetcher mImageFetcher) {
        this.mImageFetcher = mImageFetcher;
    }

    /**
     * This constructor leaves `contactsInfo` null, so `setContactsInfo` must be called before the
     * list is shown.
     */
    public ContactsAdapter(Context context) {
        this.mContext = context;
        lf = LayoutInflater.from(context);
    }

    public void setContactsInfo(List<ContactsInfo> contactsInfo) {
        this.contactsInfo = contactsInfo;
    }

    public void setLvContacts(ListView lvContacts) {
        this.lvContacts = lvContacts;
    }

    public ContactsAdapter(Context context, List<ContactsInfo> cInfo, ListView lvContacts) {
        this.lvContacts = lvContacts;
        this.contactsInfo = cInfo;
        this.mContext = context;
        lf = LayoutInflater.from(context);
    }

    public ContactsAdapter(Context context, List<ContactsInfo> cInfo) {
        this.contactsInfo = cInfo;
        this.mContext = context;
        lf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Throws if no list was supplied.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHodler holder;
        // A recycled row brings its holder through the tag; a new row is inflated, its views
        // looked up once and the holder stored as the tag.
        if (null != convertView) {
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
            holder.ivGender = (ImageView) convertView.findViewById(R.id.fan_sex);
            holder.fanSchool = (TextView) convertView.findViewById(R.id.fan_school);
            holder.fanIdentity = (TextView) convertView.findViewById(R.id.fan_identity);
            holder.fanStar = (TextView) convertView.findViewById(R.id.fan_star);
            convertView.setTag(holder);
        }

        ContactsInfo cInfo = contactsInfo.get(position);
        String headUrl = cInfo.getHeadUrl();
        // Type 1 entries with an address always show the fixed `class_normal` drawable instead of
        // loading it. An empty address clears the image so a recycled row doesn't show the
        // previous avatar.
        if (!TextUtils.isEmpty(headUrl)) {
            if (cInfo.getType() == 1) {
                holder.ivHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.class_normal));
            } else {
                imageLoader.displayImage(headUrl, holder.ivHeader, options);
            }
        } else {
            holder.ivHeader.setImageDrawable(null);
        }

        // Group header: the item body is hidden and the entry's name is shown as the section
        // title.
        if (cInfo.getType() == 100) {
            String name = cInfo.getName();
            holder.llItem.setVisibility(View.GONE);
            holder.tvTitleName.setVisibility(View.VISIBLE);
            holder.tvTitleName.setText(name);
            if ("校园号".equals(name)) {
               
            } else if ("活动".equals(name)) {
                
            }
        } else {
            // Types 0 to 3, and any negative type, hide all the detail views; their signature is
            // also forced to empty further down.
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
                // "0" and any value other than "1", including null, both get the male icon.
                if ("0".equals(gender)) {
                    holder.ivGender.setBackgroundResource(R.drawable.user_male);
                } else if ("1".equals(gender)) {
                    holder.ivGender.setBackgroundResource(R.drawable.user_female);
                } else {
                    holder.ivGender.setBackgroundResource(R.drawable.user_male);
                }
                
            }
            
            // Regular rows must show the body and hide the title, because a recycled view may have
            // been a header before.
            holder.tvTitleName.setVisibility(View.GONE);
            holder.llItem.setVisibility(View.VISIBLE);
            
            String info_id = cInfo.getInfo_id();
            String name = cInfo.getName();
            // A non-empty remark name replaces the contact's own name.
            String markName = RemarkService.getMarkName(info_id);
            if (!TextUtils.isEmpty(markName)) name = markName;
            
            if(!TextUtils.isEmpty(name)){
                // Names longer than 16 characters are cut. For example, a 20-character name shows
                // its first 16 characters followed by "...", and a name of exactly 16 is shown
                // whole.
                if(name.length()>16){
                    holder.tvName.setText(name.substring(0, 16)+"...");
                }else{
                    holder.tvName.setText(name);
                }
            } else {
                holder.tvName.setText(null);
            }
            
            holder.tvGrade.setText(cInfo.getGrade());
            
            String birthday = cInfo.getBirthdayDay();
            if (!XXTextUtils.isEmpty(birthday)) {
                holder.fanStar.setVisibility(View.VISIBLE);
                // Takes the second element returned by `getAgeAndStar` for this birthday and keeps
                // its first two characters as the star-sign text.
                String star = PubUtil.getAgeAndStar(birthday)[1].substring(0, 2);
                holder.fanStar.setText(star);
                holder.fanStar.setBackgroundResource(R.drawable.user_star);
            } else {                
                holder.fanStar.setVisibility(View.GONE);
            }

            // 身份
            String identity = cInfo.getIdentity();
            // Each known identity maps to a one-character badge and a background. An identity not
            // listed here clears the badge's text and background.
            if ("游客".equals(identity)) {
                holder.fanIdentity.setText("游");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_victor);
            } else if ("本科生".equals(identity)) {
                holder.fanIdentity.setText("本");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_student);
            } else if ("专科生".equals(identity)) {
                holder.fanIdentity.setText("专");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_student);
            } else if ("博士生".equals(identity)) {
                holder.fanIdentity.setText("博");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_student);
            } else if ("研究生".equals(identity)) {
                holder.fanIdentity.setText("研");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_student);
            } else if ("毕业生".equals(identity)) {
                holder.fanIdentity.setText("毕");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_student);
            } else if ("教师".equals(identity)) {
                holder.fanIdentity.setText("教");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_teacher);
            } else if ("辅导员".equals(identity)) {
                holder.fanIdentity.setText("辅");
                holder.fanIdentity.setBackgroundResource(R.drawable.user_teacher);
            } else {
                holder.fanIdentity.setText(null);
                holder.fanIdentity.setBackgroundResource(0);
            }

            // 学校
            String school = cInfo.getSchool();
            // Guests never show a school. Others show it only when it is non-empty, so recycled
            // rows are cleared either way.
            if ("游客".equals(identity)) {
                holder.fanSchool.setText(null);
            } else {
                if (!XXTextUtils.isEmpty(school)) {
                    holder.fanSchool.setText(cInfo.getSchool());
                } else {
                    holder.fanSchool.setText(null);
                }
            }
            
            String desc = cInfo.getDesc();
            // Compact types always get an empty signature. For the rest, a defaults chain runs
            // only when the stored signature is empty.
            if(cInfo.getType() <= 3){
                desc = "";
            }else{                
                if (XXTextUtils.isEmpty(desc)) {
                    // 在这里配置默认显示的数据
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
                    
                    // An empty identity and the guest identity both get the same default text,
                    // overriding anything set by the loops.
                    if (!XXTextUtils.isEmpty(identity)) {
                        if ("游客".equals(identity)) {
                            desc = "我是打酱油的";
                        }
                    } else {
                        desc = "我是打酱油的";
                    }
                }
            }
            
            // 个性签名
            holder.tvDesc.setText(desc);            
        }

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The base observable throws on a null observer, so a null is ignored here instead of
        // being passed up.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds the looked-up views of one row, stored as the row's tag so recycled rows skip
     * `findViewById`.
     */
    class ViewHodler {
        TextView tvTitleName;

        /**
         * contacts_item_view.xml
         * */
        ImageView ivHeader;
        ImageView ivGender;
        TextView tvGrade;
        TextView fanSchool;
        TextView fanIdentity;
        TextView tvName;
        TextView fanStar;
        TextView tvDesc;
        LinearLayout llItem;

    }

}
