/*
 * Collects free-text feedback and posts it through RequestServerData.appFeedback. onStart sets up
 * the title pane so the left button and the right "提交" button both reach onClick. sendFeedBack
 * rejects blank input; otherwise it sends the text with the default parameters. The reply's code
 * decides between closing with thanks and showing the server's desc.
 */
package com.sec.uskytecsec.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    EditText editFeedback;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        // Result code 20 is set before anything else, so the caller receives 20 however this
        // screen closes.
        setResult(20);

        editFeedback = (EditText) findViewById(R.id.editfeedback);

        // The dialog's message is set again in the request's onStart, just before the dialog is
        // shown.
        pd.setMsg("正在提交意见");

        //设置光标
        editFeedback.setFocusable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTitlePane.setTitle("意见反馈");
        mTitlePane.setLeftButtonTextAndListener("",this);
        mTitlePane.setRightButtonTextAndListener("提交",this);
    }
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.ii_title_left:
                finish();
                break;
            case R.id.ii_title_right:
                sendFeedBack();
                break;
            default:
                break;
        }
    }
    private void sendFeedBack() {
        String content = editFeedback.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input such as "   " becomes "" and no
        // request is made.
        if (content.equals("")) {
         UiUtil.showToast("提交内容不能为空");
        } else {
            AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
            params.put("content", content);

            RequestServerData.appFeedback(params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    pd.setMsg("正在提交,请稍候...");
                    pd.show();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // The dialog is cancelled before parsing, so it closes even when the JSON is
                    // malformed.
                    pd.cancel();
                    try {
                        JSONObject jobj = new JSONObject(t);
                        // Both code and desc are read before the check. A reply lacking desc, even
                        // one with code "0", throws here and the catch shows 提交失败.
                        String code = jobj.getString("code");
                        String desc = jobj.getString("desc");

                        if ("0".equals(code)) {
                            UiUtil.showToast("提交成功.您的宝贵意见是对我们最大的支持");
                            finish();
                        } else {
                            // 失败
                            UiUtil.showToast(desc);
                        }
                    } catch (Exception e) {
                        UiUtil.showToast("提交失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    pd.cancel();
                    // For example, errorNo 503 shows the maintenance message, while 404 or 0 shows
                    // 提交失败.
                    if (errorNo >= 500) {
                        UiUtil.showToast("服务器正在维护...");
                    } else {
                        UiUtil.showToast("提交失败");
                    }
                }
            });
        }

    }

}
