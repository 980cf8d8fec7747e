/*
 * Groups five text views and three image views as package-visible fields of one object.
 */
package com.sec.uskytecsec.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PraiseHolderView {
	TextView  time,uschool_news_content_tv,uschool_news_content_tv2, name,content;
	ImageView uschool_news_icon, uschool_news_content_iv, headPhoto;
}
