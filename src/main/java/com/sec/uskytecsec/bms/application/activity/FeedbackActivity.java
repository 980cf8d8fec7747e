/*
 * Collects feedback text of up to 3000 characters and posts it with the user id through
 * AccountManager.sendFeedback. The title's left area closes the screen and its right area submits.
 * FeedbackCallback shows the loading dialog on start and reads a [status, message] list on
 * success. It closes the screen on status "0" and otherwise toasts the message; on failure it
 * cancels the dialog and toasts.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.account.AccountManager;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.request.callback.RequestCallback;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;

/**
 * 版本反馈
 */
public class FeedbackActivity extends BaseActivity {
    TextView countView;
    EditText contentEdit;
    private CommonTitle title;

    private TextView descView;
    /**
     * Holds the reply only while onSuccess runs; its finally block clears the list and sets it to
     * null.
     */
    private ArrayList<String> resultList = null;
    /**
     * A new callback is made for each submit; the field keeps the most recent one.
     */
    private FeedbackCallback callback = null;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_feedback);
        initFeedbackViews();
    }

    private boolean initFeedbackViews() {
        boolean isOk = false;
        try{

            descView = (TextView) findViewById(R.id.tv_desc);
            // The app name from AppConfig is placed inside the welcome text.
            descView.setText("欢迎您使用" + AppConfig.APP_NAME + ",如果您在使用过程中有任何问题，欢迎反馈给我们的团队，谢谢！");
            title = (CommonTitle) findViewById(R.id.feedback_Title);
            title.init("新版吐槽", "返回",R.drawable.pubtitle_b_back,
            		new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            title.setRightText("发送");
            title.setRightTextColor(Color.parseColor("#3ecd7b"));
            title.setRightClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    submitFeedback();
                }
            });
            
            contentEdit = (EditText) findViewById(R.id.et_feedback_content);
            countView = (TextView) findViewById(R.id.tv_feedback_num);
            
            contentEdit.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                        int arg3) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int arg1,
                        int arg2, int arg3) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable e) {
                    // Example: 3005 characters give -5, shown in red with a toast; exactly 3000
                    // gives 0, which is also red.
                    int maxNum = 3000;
                    int texLen = e.length();
                    int remainNum = maxNum - texLen;
                    countView.setText("" + remainNum);
                    
                    if(remainNum <= 0){
                        countView.setTextColor(Color.RED);
                        ToastUtils.show("签名字数超过最大限制3000字");
                    }else{
                        countView.setTextColor(Color.BLACK);
                    }
                    // Removing and re-adding this same watcher leaves it registered once.
                    contentEdit.removeTextChangedListener(this);
                    contentEdit.addTextChangedListener(this);
                }
            });
            isOk = true;
        }catch(Exception ex){
            ex.printStackTrace();
            ErrorReporter.getInstance().logError("获取信息异常："+ex);
        }finally{
        }
        return isOk;
    }

    /**
     * 提交发送
     */
    final boolean submitFeedback() {
        boolean isOk = false;
        try{
            Editable editable = contentEdit.getText();
            if (editable != null) {
                // Trimmed before the check, so the counter counts surrounding spaces but this
                // limit does not: 3002 characters with three trailing spaces pass as 2999.
                String content = editable.toString().trim();
                // Only more than 3000 is rejected; exactly 3000 is sent.
                if (content.length() > 3000) {
                    ToastUtils.show("输入的内容超过了3000");
                    
                }else{
                    callback = new FeedbackCallback();
                    RequestParams params = new RequestParams();
                    // A failure to get the user throws; the catch below logs it and false is
                    // returned.
                    String userid = UserManager.getInstance().getUser().getUSERID();
                    
                    // Empty content is reported before the user id is checked.
                    if(!TextUtils.isEmpty(content)){
                        params.put("content", content);
  
                        if(!TextUtils.isEmpty(userid)){
                            params.put("userId", userid);
                            AccountManager.getInstance().sendFeedback(params, callback);
                            // True means the request was started, not that the server accepted it.
                            isOk = true;
                        }else{
                            ToastUtils.show("您的登陆异常");
                        }
                    }else{
                        ToastUtils.show("请输入要反馈的内容");
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            ErrorReporter.getInstance().logError("用户信息反馈异常"+e);
        }finally{
        }
        
        return isOk;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private class FeedbackCallback extends RequestCallback{
        @Override
        public void onStart() {
            super.onStart();
            // The loading dialog from the base activity covers the request until onSuccess or
            // onFailure.
            loadingDialog.show();
        }
        
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            try{
                // Expects a list of at least two strings; a shorter or different result throws,
                // which is caught and logged.
                resultList = (ArrayList<String>) t;
                String replyStatus = resultList.get(0);
                String replyMessage = resultList.get(1);
                // The status is compared with "0" ignoring case; any other status shows the
                // server's message and keeps the screen open.
                if(replyStatus.equalsIgnoreCase("0")){
                    ToastUtils.show("谢谢您的反馈，我们会努力为您服务");
                    loadingDialog.dismiss();
                    finish();
                }else{
                    ToastUtils.show(replyMessage);
                }
            }catch(Exception ex){
                ex.printStackTrace();
                ErrorReporter.getInstance().logError("用户信息成功反馈异常："+ex);
            }finally{
                // Runs after success, error status and exceptions alike, so the dialog closes and
                // the reply list is released on every path.
                loadingDialog.dismiss();
                if(resultList != null){
                    resultList.clear();
                }
                resultList = null;
            }
        }
        
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // On failure the dialog is cancelled rather than dismissed.
            loadingDialog.cancel();
            ToastUtils.show("您的反馈信息未能发送成功");
        }
    }
}
