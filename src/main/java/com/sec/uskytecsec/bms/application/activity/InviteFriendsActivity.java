/*
 * Shows a screen whose only wired behavior is a title bar with a back button that closes it.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class InviteFriendsActivity extends BaseActivity{
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriends);
        initViews();
    }
    private boolean initViews() {
        boolean flag = false;
        try {
            titleBar = (CommonTitle) findViewById(R.id.invite_title);
            // A missing or mistyped view throws inside the try. The exception is dropped,
            // initViews returns false, and onCreate does not read that result, leaving the screen
            // without the title text or back action.
            titleBar.setTitleAndLeft("邀请同学", "返回", R.drawable.pubtitle_b_back, new InviteBackListener(this));
            flag = true;
        } catch (Exception e) {
            // 初始化失败时忽略
        }
        return flag;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The title's back: closes the screen.
     */
    static class InviteBackListener implements View.OnClickListener {
        private final InviteFriendsActivity activity;

        InviteBackListener(InviteFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes only this activity; no result is set for the caller.
            activity.finish();
        }
    }
}
