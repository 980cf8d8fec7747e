/*
 * Lets the user add detail to a chosen place name and sends the completed place back. The ActPlace
 * arrives in the "place" extra, and a text watcher previews the name plus the typed suffix. The
 * Done button appends the suffix to the place, posts it to BuildAction as PLACE_CHOSEN and closes
 * the page.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ActPlace;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.UiUtil;

/**
 * 
 * @ClassName: LocationBQActivity 
 * @Description: 补全活动地址
 *
 */
public class LocationBQActivity extends BaseActivity{
	
	private TextView location_text;
	private EditText editText;
	private ActPlace mPlace;
	/**
	 * Last trimmed suffix typed by the user; it stays empty until the field changes.
	 */
	private String text = "";
     
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_bq);
		mPlace = (ActPlace) getIntent().getSerializableExtra("place");
		location_text = (TextView) findViewById(R.id.location_bq_tv);
		editText = (EditText) findViewById(R.id.et_search_text);
		location_text.setText(""+mPlace.getPlaceName());
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				text = s.toString().trim();
				// The preview is rebuilt from the unchanged place name each time, because mPlace
				// is modified only on Done. Typing "Room 3" after "Library" previews "LibraryRoom
				// 3" without piling up earlier suffixes.
				location_text.setText(mPlace.getPlaceName() + text);
			}
		});
	
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("补全地址");
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		mTitlePane.setRightButtonTextAndListener("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String placeText = mPlace.getPlaceName();
            	// The suffix is accepted only when BuildSqureInfoActivity.filterEmoji returns a
            	// string of the same length, meaning it removed nothing. Otherwise a toast says
            	// the content is not supported and the page stays open.
            	if(BuildSqureInfoActivity.filterEmoji(text).length() == text.length()){
            		if(BuildSqureInfoActivity.filterEmoji(text) != null){
            			mPlace.setPlaceName(placeText + text);
            			MessageHandlerList.sendMessage(BuildAction.class, BuildAction.PLACE_CHOSEN, mPlace);
            			finish();
            		}else{
            			UiUtil.showToast("发送内容暂不支持");
            		}
            	}else{
            		UiUtil.showToast("发送内容暂不支持");
            	}
            }
        });
	}



}
