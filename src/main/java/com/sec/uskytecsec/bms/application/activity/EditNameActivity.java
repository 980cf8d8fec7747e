/*
 * Edits one text field of the user's profile. The field key arrives in the "type" extra, the title
 * in "title" and the starting text in "defValue". For types "dorm" and "middleSchool" (any case)
 * the long edit box is used; for any other type the short one is used. Tapping the right title
 * area sends the text to updateUserInfo, with "key" naming the field and the field name mapped to
 * the text. On code "0" the callback sends the field and the text to the profile screen as message
 * 300031 and closes the screen.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sec.uskytecsec.R;
import org.json.JSONObject;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.PubEditText;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

/**
 * 编辑个人班级寝室昵称活动界面
 *
 */
public class EditNameActivity extends BaseActivity {
    
    private PubEditText nameEditText,longNameEditText;
    private CommonTitle title;
    private String titleText;

    private String defValue;

    /**
     * Raw list reused as the message payload; the callback clears it and fills it with exactly two
     * items in this order: type, then inputText.
     */
    LinkedList pendingItems;
    /**
     * Set by saveName and read later by the callback, so the payload carries the text from the
     * most recent save tap.
     */
    String inputText;
    String type;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_editname);
        initNameViews();
    }

    /**
     * 界面控件初始化
     */
    private boolean initNameViews() {
        boolean isOk = false;
        try{
            titleText = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
            defValue = getIntent().getStringExtra("defValue");
            
            title = (CommonTitle) findViewById(R.id.edit_title);
            nameEditText = (PubEditText) findViewById(R.id.pet_edit_name);
            longNameEditText = (PubEditText) findViewById(R.id.pet_edit_long_name);

            // This activity is the left-area listener; its onClick matches the title_leftLayout
            // id.
            title.init(titleText, "返回",R.drawable.pubtitle_b_back, this);
            title.setRightText("保存");
            title.setRightTextColor(Color.parseColor("#3ecd7b"));
            title.setRightClickListener(this);

            pendingItems = new LinkedList(); 
            
            // The same dorm/middleSchool test appears in saveName and onClick too; all three must
            // stay in step or the wrong box would be read.
            if(!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("dorm") || type.equalsIgnoreCase("middleSchool"))){
                nameEditText.setVisibility(View.GONE);
                longNameEditText.setVisibility(View.VISIBLE);
                longNameEditText.setText(defValue);
            }else{
                nameEditText.setVisibility(View.VISIBLE);
                // The long box is made INVISIBLE rather than GONE, so it still takes its layout
                // space.
                longNameEditText.setVisibility(View.INVISIBLE);
                nameEditText.setText(defValue);
            }
            
            isOk = true;
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
        }
        return isOk;
    }

    /**
     * 保存昵称
     */
    private void saveName() {
        if(!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("dorm") || type.equalsIgnoreCase("middleSchool"))){
            inputText = longNameEditText.getText().toString();
        }else{
            inputText = nameEditText.getText().toString();
        }
        
        // Empty text sends nothing. onClick has already toasted before reaching here, so this
        // check only repeats that guard.
        if (!TextUtils.isEmpty(inputText)) {

            RequestParams params = RequestFactory.getInstance().createParams();
            params.put("key", type);
            // With type "dorm" and the text "A3-201", the params are key=dorm and dorm=A3-201.
            params.put(type, inputText);

            CircleApi.getInstance().updateUserInfo(params, new UpdateNameCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs before the title areas are matched.
        super.onClick(v);
        switch (v.getId()) {
        // The left area closes the screen without saving.
        case R.id.title_leftLayout:
            finish();
            break;
        case R.id.title_rightLayout:
            String name;
            if(!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("dorm") || type.equalsIgnoreCase("middleSchool"))){
                name = longNameEditText.getText().toString();
            }else{
                name = nameEditText.getText().toString();
            }
            if(TextUtils.isEmpty(name)){
                ToastUtils.show("编辑内容为空");
            }else{
                saveName();
            }
            break;

        default:
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The server's answer to the change: when taken ("0"), the profile screen is told the field and
     * its new text and this screen closes; otherwise the server's reason is shown.
     */
    /** The profile screen, which shows the saved field (named, as it is built only with its registration pickers). */
    static final String MY_PROFILE = "com.sec.uskytecsec.bms.application.activity.MyProfileActivity";

    static class UpdateNameCallback extends VolleyJsonResponseListener {
        private final EditNameActivity activity;

        UpdateNameCallback(EditNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The code is compared as a string, so a missing code (optString gives "") counts as a
            // failure.
            if ("0".equals(response.optString("code"))) {
                // Cleared first so the payload holds only this save's two items.
                activity.pendingItems.clear();
                activity.pendingItems.add(activity.type);
                activity.pendingItems.add(activity.inputText);
                ActivityNavigator.getInstance().sendMessage(MY_PROFILE, 300031, activity.pendingItems);
                ToastUtils.show("保存成功");
                activity.finish();
            } else {
                // Shows the server's desc, or "保存失败" when the reply has none.
                ToastUtils.show(response.optString("desc", "保存失败"));
            }
        }

        @Override
        public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
            // Transport failures show the generic message and keep the screen open for a retry.
            ToastUtils.show("保存失败");
        }
    }
}
