/*
 * Lets a group member pick people to invite into a group and sends the picks. Candidates come page
 * by page from CircleApi.getInviteMembers into members and are shown through InviteMemberAdapter.
 * Pull-to-refresh resets to page 0, and load-more advances pageIndex while hasMore holds. Tapping
 * a row toggles its selected flag and keeps inviteList, removeList and selectedUserIds in step.
 * The title's right button runs submitInvite, which joins selectedUserIds into one comma-separated
 * list for CircleApi.inviteMembers. The loading flag keeps page requests from overlapping.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.InviteMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.handler.DefaultJsonResposeHandler;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SchoolSocietyInviteFriendsActivity extends BaseActivity implements View.OnClickListener
{
    CommonTitle titleBar;
    
    PullToRefreshListView refreshListView;
    
    private String groupId;
    
    private String userId;
    
    List<InviteMember> members;
    
    InviteMemberAdapter adapter;
    
    CheckBox checkAll;
    
    InviteMember selectedMember;
    
    /**
     * Page to request next; after a reply that brings rows it is set back to requestPage, the page
     * that reply answered.
     */
    int pageIndex = 0;
    
    int pageSize = 10;
    
    /**
     * Set while a page request is open; loadMembers sends nothing while it is true, and both
     * onResult and onFinish clear it.
     */
    boolean loading = false;
    
    /**
     * Cleared when the server answers with a code other than "0"; load-more then stops advancing
     * pageIndex.
     */
    boolean hasMore = true;
    
    /**
     * Members tapped into the selection, in tap order; removeList holds those tapped back out.
     */
    LinkedList inviteList = null;
    
    LinkedList removeList = null;
    
    /**
     * User ids that submitInvite sends, kept in step with each row's selected flag by the item
     * click listener.
     */
    List<String> selectedUserIds;
    
    private ListView listView;
    
    ImageView defaultImage;
    
    String inviteText;
    /**
     * Comma-joined selectedUserIds, rebuilt by joinMemberIds before each submit; an empty value
     * means there is nothing to invite.
     */
    private String joinedIds = "";
    
    /**
     * Copy of pageIndex taken when a request is sent, so the reply can tell a first page (clear
     * the list) from a later one (append).
     */
    int requestPage = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        findViews();
        initData();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the request guard when the activity comes back to the foreground, so loadMembers
        // can send again.
        loading = false;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Setting members and adapter to null here makes a page reply that arrives after
        // destruction return early in onResult.
        listView = null;
        members = null;
        adapter = null;
        selectedUserIds = null;
    }
    
    public void findViews()
    {
        titleBar = (CommonTitle)findViewById(R.id.title_add_group_member);
        refreshListView = (PullToRefreshListView)findViewById(R.id.plv_add_group_member);
        defaultImage = (ImageView)findViewById(R.id.iv_invite_default);
        listView = refreshListView.getRefreshableView();
    }
    
    public void initData()
    {
        groupId = getIntent().getStringExtra("groupId");
        userId = getIntent().getStringExtra("userId");
        titleBar.setup("邀请成员", "返回", R.drawable.pubtitle_b_back, this);
        titleBar.setTitleColor(Color.parseColor("#3ecd7b"));// 设置标题颜色
        
        titleBar.setRightClickListener(this);// 设置标题监听
        inviteList = new LinkedList<>();
        removeList = new LinkedList<>();
        members = new ArrayList<InviteMember>();
        adapter = new InviteMemberAdapter();
        selectedUserIds = new ArrayList<String>();
        // The request is only sent here, and members is still empty when handed to the adapter;
        // the reply adds into this list and then calls notifyDataSetChanged.
        loadMembers();
        adapter.setData(context, members);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // A refresh starts again from page 0, so the reply clears members before adding
                // rows.
                pageIndex = 0;
                loadMembers();
            }
        });
        
        refreshListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener()
        {
            
            @Override
            public void onLoad()
            {
                // Load-more does nothing once hasMore is false, so the list stops growing after a
                // code other than "0".
                if (hasMore)
                {
                    pageIndex++;
                }
                else
                {
                    return;
                }
                loadMembers();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List positions are one ahead of members indexes: position 1 maps to
                // members.get(0).
                selectedMember = members.get(position - 1);
                if (selectedMember.isSelected() == false)
                {
                    // Re-selecting a member takes entries with the same user name out of
                    // removeList before the member goes onto inviteList.
                    if (removeList.size() != 0)
                    {
                        // 改变点击后邀请的数据的集合的状态
                        for (int j = 0; j < removeList.size(); j++)
                        {
                            InviteMember im = (InviteMember)removeList.get(j);
                            if (selectedMember.getUserName().equals(im.getUserName()))
                            {
                                removeList.remove(im);
                            }
                        }
                    }
                    selectedMember.setSelected(true);
                    inviteList.add(selectedMember);
                    selectedUserIds.add(selectedMember.getUserId());
                }
                else
                {
                    // Deselecting moves the member from inviteList to removeList and takes its id
                    // out of selectedUserIds, so that id is not sent on submit.
                    selectedMember.setSelected(false);
                    removeList.add(selectedMember);
                    inviteList.remove(selectedMember);
                    selectedUserIds.remove(selectedMember.getUserId());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    
    public void loadMembers()
    {
        if (!loading)
        {
            // Records which page this request is for; the reply reads requestPage rather than
            // pageIndex.
            this.requestPage = pageIndex;
            RequestParams params = RequestFactory.getInstance().newParams();
            // Without a group id no request is sent, and loading stays false.
            if (TextUtils.isEmpty(groupId))
            {
                ErrorReporter.getInstance().logMessage("(SchoolSocietyInviteFriendsActivity->getData)群组ID为空");
            }
            else
            {
                params.put("groupId", groupId);
                params.put("pageIndex", String.valueOf(pageIndex));
                params.put("pageSize", String.valueOf(pageSize));
                if (!loading)
                {
                    loading = true;
                    CircleApi.getInstance().getInviteMembers(params, new DefaultJsonResposeHandler()
                    {
                        @Override
                        public void onResult(String remark, String retcode, String raw, Object o, int requestPageIndex)
                        {
                            loading = false;
                            if (members == null || adapter == null)
                                return;
                            // A reply to page 0 replaces the list; replies to later pages append
                            // to it.
                            if (requestPage == 0)
                                members.clear();
                            if ("0".equals(retcode))
                            {
                                List<InviteMember> ms = JsonParser.getInstance().toList(o, InviteMember.class);
                                // An empty page with code "0" leaves hasMore and pageIndex as they
                                // are.
                                if (ms != null && !ms.isEmpty())
                                {
                                    members.addAll(ms);
                                    pageIndex = requestPage;
                                    hasMore = true;
                                }
                            }
                            else
                            {
                                if (!loading)
                                    ToastUtils.show(remark);
                                // Any code other than "0" stops paging until a later reply brings
                                // rows.
                                hasMore = false;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                            loading = false;
                            defaultImage.setVisibility(View.GONE);
                            // While more pages may exist the list offers load-more; otherwise the
                            // refresh state is closed.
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
            }
            
        }
    }
    
    public void submitInvite()
    {
        // joinedIds must be rebuilt first, because the check below rejects an empty join.
        joinMemberIds();
        RequestParams params = RequestFactory.getInstance().newParams();
        // Nothing is sent when the group, the inviting user or the id list is missing; with no
        // selection, joinMemberIds has already shown a toast.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(joinedIds))
        {
            ErrorReporter.getInstance().logMessage("请求参数为空");
            return;
        }
        params.put("groupId", groupId);
        params.put("userId", userId);
        params.put("memberIds", joinedIds);
        CircleApi.getInstance().inviteMembers(params, new DefaultJsonResposeHandler()
        {
            @Override
            public void onResult(String msg, String retCode, String jsonStr, Object obj, int maxNum)
            {
                // The server's message is shown in a result dialog whatever the return code.
                PageNavigator.showResultDialog(context, msg, "返回");
            }
        });
    }
    
    /**
     * 遍历集合，要保存的成员IDS
     */
    public boolean joinMemberIds()
    {
        // Returns true whether or not anything was selected; only an exception makes it false.
        // Example: ids [a, b, c] give "a,b,c", and an empty list leaves joinedIds as "" and shows
        // a toast.
        boolean isSuccess = false;
        try
        {
            joinedIds = "";
            if (selectedUserIds != null && selectedUserIds.size() != 0)
            {
                for (int m = 0; m < selectedUserIds.size(); m++)
                {
                    // Every id except the last is followed by a comma, so the string has no
                    // trailing separator.
                    if (m < selectedUserIds.size() - 1)
                    {
                        joinedIds = joinedIds + selectedUserIds.get(m) + ",";
                    }
                    else
                    {
                        joinedIds = joinedIds + selectedUserIds.get(m);
                    }
                }
            }
            else
            {
                ToastUtils.show("没有邀请任何人");
            }
            isSuccess = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logMessage("成功保存资料异常：" + e);
            isSuccess = false;
        }
        return isSuccess;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {// 点击手机上的返回键
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.title_leftLayout:
                finish();
                break;
            // The title's right button submits the invitation.
            case R.id.title_rightLayout:
                submitInvite();
                break;
        }
    }
    
}
