/*
 * Stacks its children vertically, each as wide as the group, with a 20-pixel gap between them, and
 * builds those children from a list of comments. setData replaces all children with one inflated
 * commet_item per comment. Each item's text is the commenter's remark name, or the user name when
 * no remark is set, then a colon and the content. onMeasure measures the children and takes the
 * incoming spec sizes as the group's own size.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SpaceComment;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.RemarkService;

import java.util.List;

public class CommentGropView extends ViewGroup {


	public CommentGropView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Gap in raw pixels, not scaled by screen density.
	 */
	private static final int PADDING_Y=20;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLEFT=0;
		int childTop=0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);

			LogUtil.debugI("testGroup", "top="+childTop +";"+"i="+i+"bottom=="+b);
			// Each child starts at the left edge and spans the group's full width, whatever width
			// it measured itself at.
			childView.layout(childLEFT, childTop, childLEFT+getWidth(),
					childTop+childView.getMeasuredHeight());
			// The next child starts below this one plus the gap; e.g. heights 40 and 60 put the
			// tops at 0, 60 and 140.
			childTop+=childView.getMeasuredHeight()+PADDING_Y;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtil.debugI("testGroup", "widthMeasureSpec="+widthMeasureSpec+";heightMeasureSpec="+heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The spec sizes are reported unchanged, so the group's height does not follow the total
		// height of its children.
		measureChildren(widthMeasureSpec,heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	/** 为CommentGropView设置数据*/

	public void setData(List <? extends Object>datas ,Context context){
		
		// Clearing first makes each call replace the shown comments instead of appending to them.
		removeAllViews();
		for(int i=0;i<datas.size();i++){
			View v = View.inflate(context, R.layout.commet_item, null);
			TextView content_comment_tv=(TextView) v.findViewById(R.id.content_comment_tv);
			// The list may hold any objects, but each element is cast to SpaceComment and anything
			// else throws ClassCastException.
			SpaceComment spaceComment=(SpaceComment) datas.get(i);
			String markName = RemarkService.getMarkName(spaceComment.getUserId());
			// An empty remark name falls back to the user name; if that is null, String.valueOf
			// below writes the text null. E.g. name Ann and content hi give Ann:hi.
			if(TextUtils.isEmpty(markName)){
				markName = spaceComment.getUserName();
			}
			content_comment_tv.setText(new StringBuilder(String.valueOf(markName)).append(":").append(spaceComment.getContent()).toString());
			addView(v);
		}


	}

}
