/*
 * Shows the app version on the about screen and sets up its title bar. The left button closes the
 * screen. The right button stays hidden unless a marker file exists on external storage, in which
 * case it reads "测试".
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.AppInfo;

import java.io.File;

/**
 * 关于界面的Activity，显示版本号
 */
public class AboutActivity extends BaseActivity{

    private TextView tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
        setupView();
    }

    private void setupView(){
        tvVersion = (TextView) findViewById(R.id.tv_version);

        // If AppInfo cannot supply the version name, the exception is printed and the text view
        // keeps whatever text the layout gives it.
        try {
            tvVersion.setText("学生圈  Version " + AppInfo.getInstance(this).getClientVersionName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTitlePane.setTitle("关于学生圈");
        mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is hidden first on every onStart, so it reappears only while the file check
        // below still finds the file.
        mTitlePane.getRightButton().setVisibility(View.GONE);
        mTitlePane.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 存在调试标记文件时显示测试按钮
        try {
            File f = new File("/mnt/sdcard/dev.txt");
            if (f.exists()) {
                mTitlePane.getRightButton().setText("测试");
                mTitlePane.getRightButton().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
