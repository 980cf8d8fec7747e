/*
 * Edits the user's signature with a 40-character live counter. The starting text comes from
 * "defValue", and "未选择" is treated as empty. Save runs non-empty text through TextFilter and sends
 * it under key "signature". On code "0" the callback passes the saved text to the profile screen
 * as message 1000001 and closes; otherwise it toasts the server's desc.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import org.json.JSONObject;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.utils.TextFilter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

/**
 * 编辑个人签名活动界面
 * 
 */
public class EditSignatureActivity extends BaseActivity {

    EditText signatureEdit;
    TextView countView;
    private CommonTitle title;

    /**
     * Set in saveSignature and read by the callback once the reply arrives, so it holds the
     * filtered text that was sent.
     */
    String signatureText;
    private String initialSignature;
    LinkedList pendingItems;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_edit_signature);
        initSignatureViews();
    }

    /**
     * 界面控件初始化
     */
    private boolean initSignatureViews() {
        boolean isOk = false;
        try {
            initialSignature = getIntent().getStringExtra("defValue");

            title = (CommonTitle) findViewById(R.id.editSignature_title);
            title.init("个性签名", "返回",R.drawable.pubtitle_b_back, this);
            title.setRightText("保存");
            title.setRightTextColor(Color.parseColor("#3ecd7b"));
            title.setRightClickListener(this);

            signatureEdit = (EditText) findViewById(R.id.et_sign_content);
            countView = (TextView) findViewById(R.id.tv_sign_num);

            pendingItems = new LinkedList();
            
            // The placeholder "未选择" (any case) is shown as an empty box.
            if("未选择".equalsIgnoreCase(initialSignature)){
                initialSignature = "";
            }
            
            signatureEdit.setText(initialSignature);
            // The counter is set only when there is starting text: 12 characters show "28".
            // Otherwise it keeps the layout's text until the first edit, since the watcher is
            // added after setText.
            if(initialSignature.length()>0){
            	countView.setText(""+(40 - initialSignature.length()));
            }
            
            signatureEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1,
                        int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1,
                        int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    int maxNum = 40;
                    int texLen = e.length();
                    // Example: 45 characters give -5, shown in red with a toast on every change.
                    // Exactly 40 gives 0, which also turns red.
                    int remainNum = maxNum - texLen;
                    countView.setText("" + remainNum);

                    if (remainNum <= 0) {
                        countView.setTextColor(Color.RED);
                        ToastUtils.show("签名字数超过最大限制40字");
                    } else {
                        countView.setTextColor(Color.BLACK);
                    }
                    // Removing and re-adding this same watcher leaves it registered once, so the
                    // set of listeners is unchanged.
                    signatureEdit.removeTextChangedListener(this);
                    signatureEdit.addTextChangedListener(this);
                }
            });
            isOk = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
        }
        return isOk;
    }

    /**
     * 保存签名
     */
    private void saveSignature() {
        signatureText = signatureEdit.getText().toString();
        // Empty text skips the filter but is still sent as is below.
        if(!TextUtils.isEmpty(signatureText)){
            signatureText = TextFilter.getInstance().filter(signatureText);
        }

        // No length check happens here, so text over 40 characters is sent as well.
        RequestParams params = RequestFactory.getInstance().createParams();
        params.put("key", "signature");
        params.put("signature", signatureText);

        CircleApi.getInstance().updateUserInfo(params, new UpdateSignatureCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.title_leftLayout:
            finish();
            break;
        case R.id.title_rightLayout:
            saveSignature();
            break;

        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The server's answer: when taken ("0"), the profile screen shows the new signature and this
     * screen closes; otherwise the server's reason is shown.
     */
    /** The profile screen, which shows the saved field (named, as it is built only with its registration pickers). */
    static final String MY_PROFILE = "com.sec.uskytecsec.bms.application.activity.MyProfileActivity";

    static class UpdateSignatureCallback extends VolleyJsonResponseListener {
        private final EditSignatureActivity activity;

        UpdateSignatureCallback(EditSignatureActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if ("0".equals(response.optString("code"))) {
                // Passes the filtered text, not the raw box contents.
                ActivityNavigator.getInstance().sendMessage(MY_PROFILE, 1000001, activity.signatureText);
                ToastUtils.show("保存成功");
                activity.finish();
            } else {
                // Shows the server's desc, or "保存失败" when the reply has none.
                ToastUtils.show(response.optString("desc", "保存失败"));
            }
        }

        @Override
        public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
            ToastUtils.show("保存失败");
        }
    }
}
