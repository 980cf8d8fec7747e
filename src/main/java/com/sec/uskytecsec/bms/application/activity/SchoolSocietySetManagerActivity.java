/*
 * Shows a paged member list of a club so the current user can mark admins and submit them.
 * loadMembers requests one page of "association" members at a time, appends the parsed
 * InviteMember objects to members, and updateCheckState checks those whose status is "3" and adds
 * their ids to selectedUserIds. Taps toggle a member's id in selectedUserIds and its isCheck flag.
 * The confirm action joins the selected ids into one comma-separated adminId and sends them with
 * requestSetGroupAdmin, closing the page on success. The loading flag keeps loadMembers from
 * starting a request while one is pending.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.http.InitRequest_BMS;
import com.sec.uskytecsec.bms.application.publogic.common.RequestParamsFactory;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshBase;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.HBackListener;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 设置社团管理员
 */

public class SchoolSocietySetManagerActivity extends BaseActivity {
    CommonTitle titleBar;
    PullToRefreshListView listView;
    com.sec.uskytecsec.bms.application.adapter.InviteMemberAdapter adapter;
    InviteMember currentMember;
    /**
     * Shared with the adapter through setData; pages are appended here, and pull-down clears it.
     */
    List<InviteMember> members;
    /**
     * User ids that will be sent as admins, filled from server status and changed by taps.
     */
    List<String> selectedUserIds;
    String selectedUserId;
    private String groupId;
    private String currentUserId;
    private ListView memberListView;
    /* 群组请求参数 */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * True while a member request is pending; loadMembers does nothing while it is set.
     */
    boolean loading = false;
    boolean firstLoad = true;
    CheckBox checkAllBox;
    LinkedList selectedList = null;

    LinkedList removedList = null;

    private String adminIds = "";

    /**
     * Page number of the last request, used to step pageIndex back when that page comes back
     * empty.
     */
    int lastPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        initTitle();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the lists, the current member and the adapter when the page is destroyed.
        members = null;
        selectedUserIds = null;
        currentMember = null;
        adapter = null;
    }

    public void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title_add_group_member);
        listView = (PullToRefreshListView) findViewById(R.id.plv_add_group_member);
        memberListView = listView.getRefreshableView();
    }

    public void initData() {
        groupId = getIntent().getStringExtra("groupId");
        currentUserId = getIntent().getStringExtra("userId");
        titleBar.setTitleAndLeft("设置管理员", "返回", R.drawable.pubtitle_b_back, this);
        titleBar.setRightText("确定");
        titleBar.setRightTextColor(Color.parseColor("#3ecd7b"));
        titleBar.setRightClickListener(this);
        selectedList = new LinkedList();
        removedList = new LinkedList();
        members = new ArrayList();
        adapter = new com.sec.uskytecsec.bms.application.adapter.InviteMemberAdapter();
        selectedUserIds = new ArrayList<String>();
        // loadMembers runs before setData attaches members to the adapter; the reply arrives later
        // in the async callback, which adds to this same list and notifies the adapter.
        loadMembers();
        adapter.setData(context, members);
        memberListView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 0 and drops both the loaded rows and the selection;
                // updateCheckState rebuilds the selection from the pages that load again.
                pageIndex = 0;
                pageSize = 10;
                members.clear();
                selectedUserIds.clear();
                loadMembers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; an empty reply steps pageIndex back so the same
                // page is asked for again next time.
                pageIndex++;
                pageSize = 10;
                loadMembers();
            }

        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are one ahead of adapter indices: position 1 is members index 0.
                currentMember = (InviteMember) adapter.getItem(position - 1);
                selectedUserId = currentMember.getUserId();
                // A second tap on the same member removes its id and unchecks it, so each tap
                // flips the state.
                if (selectedUserIds.contains(selectedUserId)) {
                    selectedUserIds.remove(selectedUserId);
                    currentMember.setIsCheck("false");
                } else {
                    selectedUserIds.add(selectedUserId);
                    currentMember.setIsCheck("true");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void loadMembers() {
        if(!loading){
            // Records which page this request is for, before the async reply arrives.
            lastPageIndex = pageIndex;
            RequestParams params = RequestParamsFactory.getInstance().createParams();
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(currentUserId)) {
                params.put("groupId",groupId);
                params.put("userId",currentUserId);
                params.put("type","admin");
                params.put("groupType","association");
                params.put("pageIndex", String.valueOf(pageIndex));
                params.put("pageSize", String.valueOf(pageSize));
                if(!loading){
                    loading = true;
                    InitRequest_BMS.getInstance().requestGroupMembers(params, new HBackListener(SchoolSocietySetManagerActivity.this) {
                        @Override
                        public void succ(String json) {
                            try {
                                // A null or "[]" reply means the page is past the end: with
                                // lastPageIndex 3, both lastPageIndex and pageIndex become 2; on
                                // page 0 nothing changes.
                                if (json == null || "[]".equalsIgnoreCase(json)) {
                                    if (lastPageIndex >= 1) {
                                        lastPageIndex--;
                                        pageIndex = lastPageIndex;
                                    }
                                } else {
                                    // Gson parses the array into InviteMember objects; an empty
                                    // parsed list resets pageIndex to 0, and updateCheckState then
                                    // runs on whatever came back.
                                    List<InviteMember> listResult = new Gson().fromJson(json, new TypeToken<List<InviteMember>>() {
                                    }.getType());
                                    if (listResult != null && listResult.size() > 0) {
                                        members.addAll(listResult);
                                    } else {
                                        pageIndex = 0;
                                    }
                                    updateCheckState(listResult);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                LogUtil.getInstance().logException(e);
                            } finally {
                                // finally clears loading even when parsing throws, so a bad page
                                // does not stop later loads.
                                loading = false;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The listener's finish callback clears the flag too, not only the
                            // success path.
                            loading = false;
                        }
                    });
                }
            }else{
                LogUtil.getInstance().error("(SchoolSocietySetManagerAcitivity->getData)群组ID为空");
            }
        }
    }

    /**
     * Sets isCheck from each member's status: "3" checks it and adds its id, any other value
     * unchecks it and removes one occurrence of its id. Returns false after logging if anything in
     * the loop throws, for example on a null list.
     */
    private boolean updateCheckState(List<InviteMember> listResult) {
        boolean tag = false;
        try {
            for (int i = 0; i < listResult.size(); i++) {
                InviteMember member = listResult.get(i);
                String status = member.getUserStatus();
                if ("3".equalsIgnoreCase(status)) {
                    member.setIsCheck("true");
                    selectedUserIds.add(member.getUserId());
                } else {
                    member.setIsCheck("false");
                    selectedUserIds.remove(member.getUserId());
                }
            }
            tag = true;
        } catch (Exception e) {
            LogUtil.getInstance().logException(e);
        }
        return tag;
    }

    /**
     * Sends the joined ids as adminId with userStatus "2"; with nothing selected, adminIds stays
     * empty and is sent as is. The page closes only on success, and a missing groupId or userId
     * sends nothing.
     */
    public void submitMembers() {
        joinAdminIds();
        RequestParams params = RequestParamsFactory.getInstance().createParams();
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(currentUserId)) {
            params.put("adminId", adminIds);
            params.put("groupId",groupId);
            params.put("userId",currentUserId);
            params.put("userStatus","2");
            params.put("appType","android");
            InitRequest_BMS.getInstance().requestSetGroupAdmin(params, new HBackListener(SchoolSocietySetManagerActivity.this) {
                @Override
                public void succ(String json) {
                    try {
                        finish();
                    } catch (Exception e) {
                        LogUtil.getInstance().logException(e);
                    } finally {
                        loading = false;
                    }
                }
            });
        } else {
            LogUtil.getInstance().error("请求参数为空");
        }
    }

    public boolean joinAdminIds() {
        boolean tag = false;
        try {
            // 每次提交重新拼接，避免重复提交时累加
            adminIds = "";
            // Builds ids in selection order with a comma between them: ["a","b","c"] gives
            // "a,b,c", a single id gives just that id, and a null or empty list leaves the empty
            // string.
            if (selectedUserIds == null || selectedUserIds.size() == 0) {

            } else {
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (i < selectedUserIds.size() - 1) {
                        adminIds += selectedUserIds.get(i) + ",";
                    } else {
                        adminIds += selectedUserIds.get(i);
                    }
                }
            }
            tag = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance().logException(e);
        }
        return tag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the page and still passes the key on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftLayout:
                finish();
                break;
            // The right title action is the confirm button wired in initData.
            case R.id.title_rightLayout:
                submitMembers();
                break;
            default:
                break;
        }
    }
}
