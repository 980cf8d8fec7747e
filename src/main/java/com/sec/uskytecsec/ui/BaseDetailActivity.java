/*
 * Base for event detail screens. init runs inside onCreate after BaseActivity's setup and looks up
 * the shared detail views by id, so those views are found only if a content view is already set by
 * then or a subclass overrides init. Subclasses also get a reusable progress dialog and the base
 * message handling.
 */
package com.sec.uskytecsec.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.view.GaldatiaGridView;

/**
 * 说明：活动详情页面基类
 */
public abstract  class BaseDetailActivity extends BaseActivity {

    protected ImageView Item1;
    protected ImageView Item2;
    protected ImageView Item3;
    protected ImageView Item4;
    protected ImageView Item5;
    protected ImageView Item6;
    protected TextView actnum;
    protected TextView address;
    protected TextView address1;
    protected TextView host1;
    protected TextView detail;
    protected TextView start_time;
    protected TextView end_time;
    protected CheckBox flag;
    protected CheckBox flag1;
    protected ProgressDialog progressDialog;
    protected GaldatiaGridView gridview;
    public LinearLayout bottom_bt;
    public LinearLayout member_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Any id missing from the current layout leaves its field null.
     */
    protected void init(){
        gridview  = (GaldatiaGridView) findViewById(R.id.gridview);
        Item1 = (ImageView) findViewById(R.id.Item1);
        Item2 = (ImageView) findViewById(R.id.Item2);
        Item3 = (ImageView) findViewById(R.id.Item3);
        Item4 = (ImageView) findViewById(R.id.Item4);
        Item5 = (ImageView) findViewById(R.id.Item5);
        Item6 = (ImageView) findViewById(R.id.Item6);
        actnum = (TextView) findViewById(R.id.actnum);
        address = (TextView) findViewById(R.id.address);
        address1 = (TextView) findViewById(R.id.address1);
        host1 = (TextView) findViewById(R.id.host1);
        detail = (TextView) findViewById(R.id.detail);
        flag = (CheckBox) findViewById(R.id.flag);
        flag1 = (CheckBox) findViewById(R.id.isneedcheck);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        bottom_bt = (LinearLayout) findViewById(R.id.bottom_bt);
        member_list = (LinearLayout) findViewById(R.id.member_list);
    }
    /**
     * 功能：显示进度条
     */
    protected void showProgressDialog() {
        // Creates the dialog only while the activity is not finishing; if it is finishing and no
        // dialog exists, nothing is shown. An existing dialog is reused and shown again.
        if(!isFinishing()&&progressDialog==null){
            progressDialog = new ProgressDialog(this);
        }
        if (progressDialog == null) {
            return;
        }
        progressDialog.setTitle("正在更新数据");
        progressDialog.setMessage("请稍候");
        progressDialog.show();
    }

    /**
     * 功能：关闭进度条
     */
    protected void closeProgressDialog() {
        // Does nothing if the dialog was never created; the instance is kept for reuse by
        // showProgressDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Passes through to BaseActivity, so UI_FINISH and UI_FINISH_EXCEPT_TAB still finish the
     * screen.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
    }
}
