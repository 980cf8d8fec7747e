/*
 * Shows a society group's members and, depending on the cached userStatus, lets the user invite,
 * remove members, appoint managers or leave. initData decodes the "params" extra into userId and
 * groupId, picks the title's right-hand action from userStatus, and sends the first page through
 * queryGroupUser. Later loads go through loadMembers, which either restarts at page 0 or fetches
 * the next page and rolls pageIndex back when nothing arrives. After each change to members, a new
 * GroupMemberAdapter is set on the list. Leaving the group reports its result through
 * handleMessage as a dialog.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.handler.DefaultJsonResposeHandler;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class SchoolSocietyMemberActivity extends BaseActivity
{
    private CommonTitle titleBar;
    
    ListView listView;
    
    PullToRefreshListView refreshListView;
    
    /**
     * Rows shown in the list; list position p maps to members.get(p - 1). It is set to null in
     * onDestroy, and the replies check for that before touching it.
     */
    LinkedList<InviteMember> members;
    
    GroupMemberAdapter adapter;
    
    Dialog deleteDialog;
    
    AlertDialog exitDialog;
    
    /**
     * Role code read from preferences. "1" and "3" may invite and delete, "1" also gets the
     * manager entry, "4" gets no right-hand title action, and any other value is offered leaving
     * the group.
     */
    String userStatus;
    
    private RelativeLayout managerLayout;
    
    private String groupId;
    
    /**
     * Filled from the first "^^^" part of the decoded params extra; groupId comes from the second
     * part.
     */
    String userId;
    
    /**
     * Page index last requested by queryGroupUser or loadMembers.
     */
    private int pageIndex = 0;
    
    private int pageSize = 10;
    
    /**
     * Turned false in onStop, so returning to the activity reloads the list from page 0. The first
     * onStart after onCreate skips this because the flag starts true.
     */
    private boolean isActive = true;
    
    /**
     * Read from preferences and only passed on to the member detail page.
     */
    private String auditsStatus;
    
    /**
     * Defaults to false, so load-more does nothing until a load has returned rows.
     */
    boolean hasMore;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 社团成员
        setContentView(R.layout.activity_society_mem);
        initViews();
        initData();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        if (!isActive)
        {
            loadMembers(true);
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        isActive = false;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Replies arriving after this see members as null: the load handlers skip their rows and
        // deleteMember's handler returns.
        members = null;
        adapter = null;
    }
    
    private void initViews()
    {
        titleBar = (CommonTitle)findViewById(R.id.ct_society_mem);
        managerLayout = (RelativeLayout)findViewById(R.id.rl_setManager);
        refreshListView = (PullToRefreshListView)findViewById(R.id.society_listview);
        listView = refreshListView.getRefreshableView();
    }
    
    // 设置title
    protected void initTitle(String title, String leftButton, String rightText, String color)
    {
        titleBar.setup(title, leftButton, R.drawable.pubtitle_b_back, this);
        titleBar.setRightText(rightText);
        titleBar.setTitleColor(Color.parseColor(color));// 设置标题颜色
        titleBar.setRightClickListener(this);// 设置标题监听
    }
    
    private void initData()
    {
        String data = getIntent().getStringExtra("params");
        // The extra is decoded into a "userId^^^groupId" string, which parseParams splits.
        String params = JsonParser.getInstance().decode(data);
        userStatus = PrefUtils.getString("userStatus", "");
        auditsStatus = PrefUtils.getString("auditsStatus", "");
        // The manager entry is shown for status "1" before the params are parsed; its click
        // listener is attached below.
        if ("1".equalsIgnoreCase(userStatus))
        {
            managerLayout.setVisibility(View.VISIBLE);
        }
        
        parseParams(params);
        members = new LinkedList<InviteMember>();
        
        // Only status "1" gets the click listener that opens the set-manager page through onClick.
        if ("1".equalsIgnoreCase(userStatus))
        {
            managerLayout.setVisibility(View.VISIBLE);
            managerLayout.setOnClickListener(this);
        }
        // userStatus 为 3 或 1 时显示邀请按钮
        if ("4".equalsIgnoreCase(userStatus))
        {
            initTitle("成员", "返回", "", "#3ecd7b");
        }
        else if ("3".equalsIgnoreCase(userStatus) || "1".equalsIgnoreCase(userStatus))
        {
            initTitle("成员", "返回", "邀请", "#3ecd7b");
        }
        else
        {
            initTitle("成员", "返回", "退出社团", "#3ecd7b");
        }
        
        // Loads page 0 and appends without clearing; returned rows switch hasMore on.
        queryGroupUser();// 初始化成员
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions are one ahead of members indexes, so tapping position 1 opens
                // members.get(0).
                InviteMember gm = members.get(position - 1);
                PageNavigator.toMemberDetail(context, gm.getUserName(), gm.getUserId(), auditsStatus, userStatus, groupId);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only statuses "3" and "1" can delete; for other statuses, returning false leaves
                // the long press unconsumed.
                if ("3".equalsIgnoreCase(userStatus) || "1".equalsIgnoreCase(userStatus))
                {
                    showDeleteDialog(position);
                    return true;
                }
                return false;
            }
        });
        
        refreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // A refresh restarts at page 0; old rows are cleared only when the reply brings
                // new ones.
                loadMembers(true);
            }
        });
        
        refreshListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener()
        {
            
            @Override
            public void onLoad()
            {
                // When no more pages are expected, the footer is simply closed instead of sending
                // a request.
                if (hasMore)
                {
                    loadMembers(false);
                }
                else
                {
                    refreshListView.onRefreshComplete();
                }
            }
        });
        
    }
    
    private void showExitDialog(String describe)
    {
        // A new dialog is built on each call and stored in exitDialog, so the button listeners can
        // dismiss it.
        exitDialog = new AlertDialog.Builder(this).create();
        View v = View.inflate(this, R.layout.dialog_join, null);
        TextView title = (TextView)v.findViewById(R.id.tv_title);
        TextView promptText = (TextView)v.findViewById(R.id.tv_message);
        promptText.setVisibility(View.GONE);
        title.setText("退出社团");
        TextView message = (TextView)v.findViewById(R.id.tv_error_message);
        // An empty describe keeps the layout's own message text.
        if (!TextUtils.isEmpty(describe))
            message.setText(describe);
        exitDialog.setView(v, 0, 0, 0, 0);
        // The dialog cannot be cancelled, so only the two buttons close it.
        exitDialog.setCancelable(false);
        // The layout's btn_ok is used as the cancel button and btn_cancel as the confirm button;
        // the listeners follow the labels set below, not the ids.
        Button noBtn = (Button)v.findViewById(R.id.btn_ok);
        Button yesBtn = (Button)v.findViewById(R.id.btn_cancel);
        noBtn.setText("取消");
        yesBtn.setText("确定");
        yesBtn.setTextColor(Color.parseColor("#cccccc"));
        yesBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The dialog closes only when leaveGroup sent the request; with missing ids or an
                // exception it stays open.
                if (leaveGroup())
                    exitDialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }
    
    private boolean parseParams(String params)
    {
        boolean flag = false;
        try
        {
            if (!TextUtils.isEmpty(params))
            {
                // Example: "u1^^^g1" gives userId "u1" and groupId "g1". A string without the
                // separator sets userId to the whole string, then datas[1] throws; the exception
                // is caught, groupId stays unset and the result is false.
                String[] datas = params.split("\\^\\^\\^");
                userId = datas[0];
                groupId = datas[1];
                flag = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logMessage("解析params参数发生异常");
        }
        return flag;
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.title_leftLayout:
            {
                goBack();
                break;
            }
            case R.id.rl_setManager:
            {
                setManager();
                break;
            }
            case R.id.title_rightLayout:
            {
                // The right title button either opens the invite page or asks to leave, depending
                // on userStatus.
                quitGroup();
                break;
            }
        }
    }
    
    private boolean showDeleteDialog(final int position)
    {
        boolean result = true;
        // A new dialog is made for each long press; position is the raw list position and is
        // handed on to deleteMember.
        deleteDialog = new Dialog(this, R.style.pdDialog);
        try
        {
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog标题
            deleteDialog.setContentView(R.layout.message_manager_item_delete);
            
            Button btnTitle = (Button)deleteDialog.findViewById(R.id.btn_title);
            btnTitle.setText("确定删除此成员");
            Window dialogWindow = deleteDialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Full width with bottom gravity places the dialog along the bottom edge of the
            // screen.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;

            p.height = WindowManager.LayoutParams.WRAP_CONTENT;

            p.gravity = Gravity.BOTTOM;
            p.windowAnimations = R.style.PopupAnimation;
            dialogWindow.setAttributes(p);
            Button btnSure = (Button)deleteDialog.findViewById(R.id.btn_sure_to_delete);
            ImageButton btnCancel = (ImageButton)deleteDialog.findViewById(R.id.btn_cancel);
            btnSure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A false result means the request was not sent; a failure on the server is
                    // reported later by the reply's own toast.
                    if (!deleteMember(position))
                        ToastUtils.show("删除成员失败");
                    deleteDialog.dismiss();
                }
                
            });
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    deleteDialog.dismiss();
                }
                
            });
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.show();
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }
        return result;
    }
    
    private boolean queryGroupUser()
    {
        boolean result = true;
        try
        {
            RequestParams params = new RequestParams();// 创建请求参数
            // Without both ids nothing is sent, and false is returned.
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))
            {
                ErrorReporter.getInstance().logMessage("请求参数为空");
                return false;
            }
            params.put("groupId", groupId);
            params.put("userId", userId);
            params.put("groupType", "association");
            params.put("type", "user");
            // Uses pageIndex as it stands, which is 0 when called from initData.
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            CircleApi.getInstance().getGroupMembers(params, new DefaultJsonResposeHandler()
            {
                @Override
                public void onResult(String remark, String retcode, String raw, Object content, int httpStatusCode)
                {
                    if ("0".equals(retcode))
                    {
                        List<InviteMember> ms = JsonParser.getInstance().toList(content, InviteMember.class);
                        // Rows are appended without clearing, and a new adapter over the whole
                        // list replaces the old one. An empty or missing page leaves hasMore
                        // unchanged.
                        if (ms != null && !ms.isEmpty() && members != null)
                        {
                            hasMore = true;
                            members.addAll(ms);
                            adapter = new GroupMemberAdapter(members);
                            listView.setAdapter(adapter);
                        }
                    }
                    else
                    {
                        ToastUtils.show(remark);
                    }
                }
                
                @Override
                public void onFinish()
                {
                    // The refresh indicator is closed whatever the outcome; load-more is not
                    // offered from here.
                    refreshListView.onRefreshComplete();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    /**
     * Fetches either page 0 (fresh) or the page after pageIndex, and returns false only when no
     * request could be sent.
     */
    private boolean loadMembers(final boolean fresh)
    {
        boolean result = true;
        try
        {
            RequestParams params = new RequestParams();// 创建请求参数
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))
            {
                ErrorReporter.getInstance().logMessage("请求参数为空");
                return false;
            }
            params.put("groupId", groupId);
            params.put("userId", userId);
            params.put("groupType", "association");
            params.put("type", "user");
            if (fresh)
            {
                // A refresh starts from page 0 with hasMore off; only a reply with rows turns it
                // back on.
                pageIndex = 0;
                hasMore = false;
            }
            else
            {
                // The page advances before sending and is rolled back unless the reply brings
                // rows.
                ++pageIndex;
            }
            // One-element array, so the anonymous handler can record success for onFinish to read.
            final boolean[] ok = new boolean[1];
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            CircleApi.getInstance().getGroupMembers(params, new DefaultJsonResposeHandler()
            {
                @Override
                public void onResult(String remark, String retcode, String raw, Object content, int httpStatusCode)
                {
                    if ("0".equals(retcode))
                    {
                        List<InviteMember> ms = JsonParser.getInstance().toList(content, InviteMember.class);
                        // Example: at pageIndex 2, a load-more sends page 3; rows arrive, ok is
                        // set and they are appended. A fresh load clears the old rows only here,
                        // so an empty refresh keeps what was shown.
                        if (ms != null && !ms.isEmpty() && members != null)
                        {
                            ok[0] = true;
                            hasMore = true;
                            if (fresh)
                            {
                                members.clear();
                            }
                            members.addAll(ms);
                            adapter = new GroupMemberAdapter(members);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            // An empty page with code "0" ends paging.
                            hasMore = false;
                        }
                    }
                    else
                    {
                        // With a code other than "0", hasMore keeps its value; for a fresh load it
                        // is already false.
                        ToastUtils.show(remark);
                    }
                }
                
                @Override
                public void onFinish()
                {
                    // A load-more that brought no rows steps pageIndex back, so the next attempt
                    // asks for the same page again. Example: page 3 comes back empty, and
                    // pageIndex returns to 2.
                    if (!fresh && !ok[0])
                    {
                        --pageIndex;
                    }
                    if (hasMore)
                    {
                        refreshListView.showLoadMore();
                    }
                    else
                    {
                        refreshListView.onRefreshComplete();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    // 删除成员
    private boolean deleteMember(final int position)
    {
        boolean result = true;
        try
        {
            RequestParams params = new RequestParams();// 创建请求参数
            String memberId = "";
            // position is the raw list position from the long press, so the member is
            // members.get(position - 1). An empty list leaves memberId empty, and the request is
            // not sent.
            if (null != members && members.size() > 0)
            {
                memberId = members.get(position - 1).getUserId();
            }
            if (TextUtils.isEmpty(memberId))
            {
                ErrorReporter.getInstance().logMessage("请求参数异常");
                return false;
            }
            params.put("memberIds", memberId);
            // Final copy of the id for the reply handler, which matches on the id rather than on a
            // position that may have shifted.
            final String removedId = memberId;
            params.put("appType", "android");
            // These checks come after memberId is put; if they fail, no request is sent either.
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))
            {
                ErrorReporter.getInstance().logMessage("请求参数为空");
                return false;
            }
            params.put("groupId", groupId);
            params.put("userId", userId);
            CircleApi.getInstance().deleteMembers(params, new DefaultJsonResposeHandler()
            {
                @Override
                public void onResult(String s, String wstate, String failCause, Object o, int maxNum)
                {
                    // Only code "0" removes the row locally; any other code keeps the list and
                    // shows a failure toast.
                    if ("0".equals(wstate))
                    {
                        if (members == null)
                        {
                            return;
                        }
                        // Removes the member whose id was sent, since the list may have changed
                        // meanwhile.
                        for (int i = 0; i < members.size(); i++)
                        {
                            if (removedId.equals(members.get(i).getUserId()))
                            {
                                members.remove(i);
                                break;
                            }
                        }
                        // A new adapter is set even when no row matched the id.
                        adapter = new GroupMemberAdapter(members);
                        listView.setAdapter(adapter);
                        ToastUtils.show("删除成功");
                    }
                    else
                    {
                        ToastUtils.show("删除失败");
                    }
                    
                }
                
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    // 邀请成员或退出社团
    private void quitGroup()
    {
        // Status "4" has an empty right button, and tapping it does nothing.
        if ("4".equalsIgnoreCase(userStatus))
        {
            return;
        }
        else if ("1".equalsIgnoreCase(userStatus) || "3".equalsIgnoreCase(userStatus))
        {
            // 邀请成员
            PageNavigator.toInviteFriends(context, userId, groupId);
        }
        else
        {
            // 退出社团
            showExitDialog("亲爱的同学,您确定要退出社团吗?");
        }
        
    }
    
    /**
     * Sends the leave request and returns true once it is sent; false means missing ids or an
     * exception, which keeps the exit dialog open.
     */
    final boolean leaveGroup()
    {
        boolean result = true;
        try
        {
            RequestParams params = new RequestParams();// 创建请求参数
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))
            {
                ErrorReporter.getInstance().logMessage("请求参数为空");
                return false;
            }
            params.put("userId", userId);
            params.put("groupId", groupId);
            params.put("appType", "android");
            CircleApi.getInstance().quitGroup(params, new DefaultJsonResposeHandler()
            {
                @Override
                public void onResult(String remark, String retcode, String raw, Object content, int httpStatusCode)
                {
                    // The server's remark is passed on as message 1 whatever the return code, so
                    // handleMessage shows it in a result dialog.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = remark;
                    SchoolSocietyMemberActivity.this.handleMessage(msg);
                }
                
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    private void goBack()
    {
        finish();
    }
    
    @Override
    protected void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            // Message 1 comes from leaveGroup's reply and carries the server remark as its obj.
            case 1:
                String describe = (String)msg.obj;
                PageNavigator.showResultDialog(context, describe, "返回");
                break;
        }
    }
    
    private void setManager()
    {
        // With either id missing, the manager page is not opened and nothing is shown.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))
        {
            return;
        }
        PageNavigator.toSetManager(context, userId, groupId);
    }
    
}
