/*
 * First step of building a group: the user types a name and "next" submits it. setupTitle wires
 * the title buttons and a NameTextWatcher that shows the clear button and brightens "next" while
 * the field holds text. submitGroup filters the name and refuses an empty result with a toast;
 * otherwise it sends the name as groupName through CircleApi. GroupCreateCallback requires code
 * "0" and a result object, then opens the member page for the new groupId and closes this screen.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.TextFilter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

/**
 * 建群第一步
 */
public class BuildGroupActivity extends BaseActivity {
	private LinearLayout  inputLayout;
	CommonTitle title; 
	Button deleteButton;
	private EditText nameInput;
	private String sourceTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_group);				
		// Must follow initViews, because it uses title, nameInput and deleteButton found there.
		initViews();
		setupTitle();
	}
	
	public void initViews(){
		inputLayout=(LinearLayout)findViewById(R.id.pb_build_input);
		inputLayout.setOnClickListener(this);
		title = (CommonTitle)findViewById(R.id.title_build_group);
		nameInput=(EditText)findViewById(R.id.pet_build_group);
		deleteButton=(Button)findViewById(R.id.btn_delete_build);
		sourceTab=getIntent().getStringExtra("fromTab");
	}
	
	public void setupTitle() {
		title.setTitleAndLeft("填写群名称", "返回", R.drawable.pubtitle_b_back, this);
		title.setRightText("下一步");
		// The pale colour matches the watcher's empty-name state, since the field starts empty.
		title.setRightTextColor(Color.parseColor("#A6E7C0"));
		title.setRightClickListener(this);
		nameInput.addTextChangedListener(new NameTextWatcher(BuildGroupActivity.this, context, nameInput));
		deleteButton.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View view) {
		super.onClick(view); 
		// Any exception from a branch is printed and reported instead of leaving the handler.
		try{
		 switch (view.getId()) { 
		 	case R.id.title_rightLayout:
		 	submitGroup();
		 	break;
		 	case R.id.title_leftLayout:
			finish();	
			break;
		 	case R.id.btn_delete_build:
		 	// Clearing the text fires the watcher, which hides this button and dims "next".
		 	if(!TextUtils.isEmpty(nameInput.getText().toString())){
		 		nameInput.setText("");
		 	}
		 	break;
		 	case R.id.pb_build_input:
		 	KeyboardUtils.getInstance().toggleSoftInput(view,context);
		 	break;
		    default:				
				break;
		    }
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		finally{
			
		}
	}
	
	public void submitGroup(){
		try{
			RequestParams param = RequestFactory.getInstance().createParams();
			String name=nameInput.getText().toString();
			// Emptiness is checked after filtering, so a name that filters to nothing is refused
			// like an empty one.
			name=TextFilter.getInstance().filter(name);
			if(TextUtils.isEmpty(name)){
				ToastUtils.show("群组名称不能为空");
			}else{
				param.put("groupName", name);
				CircleApi.getInstance().createGroup(param,new GroupCreateCallback(BuildGroupActivity.this));
			}
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		finally{
			
		}
	}
	
	

	/** The delete button shows while there is a name, and "next" is bright then. */
	static class NameTextWatcher implements android.text.TextWatcher {
		private final BuildGroupActivity a;

		NameTextWatcher(BuildGroupActivity a, android.content.Context context, EditText input) {
			this.a = a;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			// Worked example: typing one character shows the button and sets #3ecd7b; deleting the
			// last character hides it and restores #A6E7C0.
			boolean named = s.length() > 0;
			a.deleteButton.setVisibility(named ? View.VISIBLE : View.GONE);
			a.title.setRightTextColor(Color.parseColor(named ? "#3ecd7b" : "#A6E7C0"));
		}
	}

	/** The group is made: its members' page opens in place of this one. */
	static class GroupCreateCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final BuildGroupActivity a;

		GroupCreateCallback(BuildGroupActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// Both code "0" and a result object are required; otherwise the server's desc is
			// toasted and this screen stays open.
			if (!"0".equals(response.optString("code")) || result == null) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			ToastUtils.show("创建成功");
			com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator.openGroupMembers(a, "0",
					result.optString("groupId"));
			// Finishing after opening the member page means back from that page does not return
			// here.
			a.finish();
		}
	}
}
