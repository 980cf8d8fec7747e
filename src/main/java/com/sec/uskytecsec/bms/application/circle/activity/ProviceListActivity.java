/*
 * Lists provinces from ProvinceManager and, when one is tapped, opens CityListActivity for a
 * result, passing the circle received under "bmsCircle", the chosen province, its id and name, and
 * "userAdd" set to false. When the city screen returns RESULT_OK, the returned "groupId" replaces
 * the circle id if it is non-empty. The circle is then saved through UserManager, the group page
 * opens and this screen closes. initViews must run before initData, because initData attaches the
 * adapter to the list found there.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.circle.adapter.CityListAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.province.ProvinceManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import java.util.List;

/**
 * 描述 : 省市区
 */
public class ProviceListActivity extends BaseActivity {

    private CityListAdapter adapter;
    List<PubProvince> provinces;
    private CommonTitle title;
    private ListView listView;
    /**
     * Circle handed in by the caller; it goes unchanged to the city screen and is the object saved
     * in onActivityResult.
     */
    private BmsCircle circle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provice_list);
        initViews();
        initData();
    }

    private void initData() {
        circle = (BmsCircle) getIntent().getSerializableExtra("bmsCircle");

        // The same list backs the adapter and the click handler, so a list position maps straight
        // to provinces.get(position).
        provinces = ProvinceManager.getInstance().getProvinces();
        adapter = new CityListAdapter(context, provinces, true);
        listView.setAdapter(adapter);
    }

    /***
     * 初始化控件
     */
    private void initViews() {
        title = (CommonTitle) findViewById(R.id.title_provices);
        title.setTitleAndLeft("城市列表", "返回", R.drawable.fanhui,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        listView = (ListView) findViewById(R.id.lv_provices);
        // 做 列表点击事件的监听
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent nextIntent = new Intent();
                nextIntent.setClass(ProviceListActivity.this, CityListActivity.class);
                nextIntent.putExtra("bmsCircle", circle);
                nextIntent.putExtra("provice", provinces.get(position));
                nextIntent.putExtra("proviceId", provinces.get(position).getUid());
                nextIntent.putExtra("proviceName", provinces.get(position).getProvincename());
                Bundle bundle = new Bundle();
                bundle.putBoolean("userAdd", false);
                nextIntent.putExtras(bundle);
                // onActivityResult does not check request code 1111, so any RESULT_OK reply runs
                // the save-and-open path.
                startActivityForResult(nextIntent,1111);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Despite the variable name, this holds the returned "groupId"; when it is empty or
            // missing, the circle keeps its current id.
            String cityName = data.getStringExtra("groupId");
            // 先将id为-1的群删除，再以新的id保存
            GaldatiaApplication.getInstance().execSql("delete from BMS_CIRCLE WHERE CIRCLEID='-1'");
            if (!TextUtils.isEmpty(cityName)) {
                circle.setCIRCLEID(cityName);
            }
            // The save runs after the delete, so any record stored under id -1 is removed before
            // the circle, possibly carrying the new id, is written.
            UserManager.getInstance().saveCircle(circle);

            // Opens the group by the circle's current id, which is the returned groupId when one
            // was given; finish then takes this list off the back stack.
            PageNavigator.openGroup(ProviceListActivity.this, circle.getCIRCLEID(),
                    "myGroup", "-1");
            finish();
        }
    }
}
