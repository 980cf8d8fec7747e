/*
 * Holds a row's time, content, name, photo and content views so an adapter can reuse them without
 * repeated lookups.
 */
package com.sec.uskytecsec.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HolderView {
	TextView time;// 发布时间
	TextView content;
	
	TextView name;
	
	ImageView headPhoto;
	
	ImageView uschool_news_icon;
	TextView uschool_news_content_tv;// 基本内容
	ImageView uschool_news_content_iv;// 基本图片
	TextView uschool_news_content_tv2;
}
