/*
 * Shows and edits the members of one event, identified by the "eventId" intent extra. Members
 * cached in the local database are read by a background loader, while getActMembersData fetches
 * pages from the server. Page "0" replaces both the in-memory list and the cache, and any other
 * page is appended. Every change to list_actionuser is followed by a REFRESH_MEMBER_ACTION
 * message, which handleMsg answers by building a new adapter over the list. A long press opens a
 * confirm dialog, and removeActionUsers asks the server to drop that member, removing it locally
 * only when the reply code is 0.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.ActionMemberAdapter;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ActionUserListParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.PullToRefreshBase;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名: ActionMemberEditActivity <br/>
 * 功能: 成员编辑 <br/>
 */
public class ActionMemberEditActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

  private TextView ii_title_context;
  private Button ii_title_goback, ii_title_chat;
  // member
  private ArrayList<ActionUser> list_actionuser, savelist_member;
  /**
   * Page index sent as pageIndex; pull-to-refresh resets it to 0, which makes onSuccess replace
   * the list rather than append to it.
   */
  private int currentIndex_member = 0;
  private ArrayList<HashMap<String, Object>> schoolList = new ArrayList<HashMap<String, Object>>();
  private ProgressBar pdLoading_member;
  private PullToRefreshListView mPullToRefreshListView;
  private View loadMore;
  private ListView nearby;
  /**
   * Message code sent by every path that has changed list_actionuser and needs the list redrawn.
   */
  private static final int REFRESH_MEMBER_ACTION = 3002;
  protected static final String TAG_MEMBER = "ActionMemberEditActivity";
  private LinearLayout net_wrong_member;
  /**
   * eventId:活动id;
   */
  private String eventId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.action_list);
    init();
    ii_title_goback.setOnClickListener(this);
    ii_title_chat.setOnClickListener(this);

    // getExtras() is dereferenced directly, so the launching intent must carry extras that include
    // "eventId".
    eventId = getIntent().getExtras().getString("eventId");
    // 先获取本地数据在获得网络数据
    if (savelist_member == null || savelist_member.size() == 0) {
      LogUtil.debugI(TAG_MEMBER, "本地数据为空");
      getActMembersData(eventId, currentIndex_member + "");
    } else {
      try {
        list_actionuser = savelist_member;
        mPullToRefreshListView.setRefreshing(true);
        Message msg = Message.obtain();
        msg.what = REFRESH_MEMBER_ACTION;
        mHandler.sendMessage(msg);
        getActMembersData(eventId, currentIndex_member + "");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A pull resets to page 0, so a successful reply replaces the whole list and rewrites the
    // cache.
    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
      @Override
      public void onRefresh() {
        currentIndex_member = 0;
        getActMembersData(eventId, currentIndex_member + "");
      }
    });
    nearby = mPullToRefreshListView.getRefreshableView();
    nearby.setCacheColorHint(Color.TRANSPARENT);
    /** 长按事件 */
    nearby.setOnItemLongClickListener(this);
    /** 设置listView背景为白色 */
    nearby.setBackgroundColor(Color.WHITE);
  }

  /**
   * init:初始化 <br/>
   */
  private void init() {
    pdLoading_member = (ProgressBar) findViewById(R.id.pd_loading1);
    loadMore = getLayoutInflater().inflate(R.layout.loadmore, null);
    net_wrong_member = (LinearLayout) findViewById(R.id.net_wrong_member);
    // Reads every cached ActionUser row in onStart; a failed read is only printed, which leaves
    // savelist_member unchanged.
    new AsyncDataLoader(new AsyncDataLoader.Callback() {

      @Override
      public void onStart() {
        try {
          savelist_member = (ArrayList<ActionUser>) GaldatiaApplication.appDB().findAll(ActionUser.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onPrepare() {

      }

      @Override
      public void onFinish() {

      }
    }).execute();
    mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.member_list1);

    ii_title_goback.setVisibility(View.VISIBLE);
    ii_title_chat.setVisibility(View.VISIBLE);
    ii_title_chat.setText("添加");
    ii_title_context.setText("活动成员列表");
  }

  @Override
  protected void handleMsg(Message msg) {
    super.handleMsg(msg);
    switch (msg.what) {
    case REFRESH_MEMBER_ACTION:
      pdLoading_member.setVisibility(View.GONE);
      // A new adapter is built on each refresh, so it always wraps the current list_actionuser
      // object, which a page-0 reply swaps for a new list.
      ActionMemberAdapter adapter = new ActionMemberAdapter(this, list_actionuser, nearby);
      nearby.setAdapter(adapter);
      LogUtil.debugI(TAG_MEMBER, list_actionuser.size() + "-------1---------");
      adapter.notifyDataSetChanged();
      // Ends the pull-to-refresh spinner on every redraw, including the one started for cached
      // data in onCreate.
      mPullToRefreshListView.onRefreshComplete();
      break;

    default:
      break;
    }

  }

  /**
   * 
   * getActMembersData:活动成员 <br/>
   * 
   * @param eventId
   * @param pageIndex
   * @return void
   */
  private void getActMembersData(String eventId, final String pageIndex) {
    AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
    params.put("eventId", eventId);
    params.put("pageIndex", pageIndex);
    LogUtil.debugI(TAG_MEMBER, "eventId:" + eventId + "pageIndex:" + pageIndex);
    RequestServerData.getActionMemberData(params, new AjaxCallBack<String>() {

      @Override
      public void onFailure(Throwable t, int errorNo, String strMsg) {
        LogUtil.debugI(TAG_MEMBER, errorNo + "*y附近活动成员y*" + strMsg);

        // Without cached members the network-error view is shown; otherwise the cached list is
        // displayed in place of server data.
        if (savelist_member == null || savelist_member.size() == 0) {
          pdLoading_member.setVisibility(View.GONE);
          net_wrong_member.setVisibility(View.VISIBLE);
          mPullToRefreshListView.onRefreshComplete();
        } else {
          list_actionuser = savelist_member;
          Message msg = Message.obtain();
          msg.what = REFRESH_MEMBER_ACTION;
          mHandler.sendMessage(msg);
        }
      }

      @Override
      public void onSuccess(String t) {
        ActionUserListParser actionUserListParser = new ActionUserListParser();
        try {
          LogUtil.debugI(TAG_MEMBER, "附近活动成员" + t);
          net_wrong_member.setVisibility(View.GONE);
          // Page "0" is a fresh load: the parsed list becomes list_actionuser and the cache is
          // rebuilt. Any other page is appended to the existing list.
          if ("0".equals(pageIndex)) {
            // 先清空本地数据
            list_actionuser = (ArrayList<ActionUser>) actionUserListParser.parseJSON(t).get(0);
            // The thread saves a copy, so later appends or removals on list_actionuser do not
            // change what gets written.
            final ArrayList<ActionUser> toSave = new ArrayList<ActionUser>(list_actionuser);
            new Thread() {
              @Override
              public void run() {
                super.run();
                try {
                  // Clearing the ActionUser rows before saving makes the cache hold the latest
                  // first page instead of piling up members from earlier loads.
                  GaldatiaApplication.appDB().deleteByWhere(ActionUser.class, null);
                  for (ActionUser actionuser : toSave) {
                    actionuser.save(actionuser);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // The redraw is sent only after the cache write ends, whether it succeeded or not,
                // so the list appears even if saving failed.
                Message msg = Message.obtain();
                msg.what = REFRESH_MEMBER_ACTION;
                mHandler.sendMessage(msg);
              }
            }.start();

          } else {
            // The parser's result holds the member list as its first element, and that list is
            // added to the end of the current one.
            list_actionuser.addAll((ArrayList<ActionUser>) actionUserListParser.parseJSON(t).get(0));
            Message msg = Message.obtain();
            msg.what = REFRESH_MEMBER_ACTION;
            mHandler.sendMessage(msg);
          }

        } catch (JSONException e) {
          // On a parse failure the spinners stop, but the previous list stays on screen.
          e.printStackTrace();
          pdLoading_member.setVisibility(View.GONE);
          mPullToRefreshListView.onRefreshComplete();
        }

      }
    });
  }

  /**
   * 长按删除
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    LogUtil.debugI(TAG_MEMBER, list_actionuser.size() + "-----" + position);
    showDeleteDialog(position);
    // Returning false leaves the long click unconsumed by this listener.
    return false;
  }

  /**
   * 
   * removeActionUsers:删除用户 <br/>
   * 
   * @param eventId
   * @param userId
   * @param position
   * @return void
   */
  private void removeActionUsers(String eventId, String userId, final int position) {
    AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
    params.put("eventId", eventId);
    params.put("userId", userId);
    LogUtil.debugI(TAG_MEMBER, "删除用户para1:" + eventId + ",para2:" + userId);
    RequestServerData.removeactionUsers(params, new AjaxCallBack<String>() {

      @Override
      public void onFailure(Throwable t, int errorNo, String strMsg) {
        LogUtil.debugI(TAG_MEMBER, errorNo + "*删除用户*" + strMsg);

      }

      @Override
      public void onSuccess(String t) {

        LogUtil.debugI(TAG_MEMBER, t);
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(t);
          String code = jsonObject.getString("code");
          LogUtil.debugI(TAG_MEMBER, "删除用户================" + code + "==" + t);
          // Code 0 means the member was removed, and code 1 means the target is the creator, who
          // cannot leave. Any other code is ignored.
          switch (Integer.parseInt(code)) {
          case 0:
            GaldatiaToast.show(R.drawable.ic_launcher, "该成员", "已经被删除", ActionMemberEditActivity.this);
            // ListView positions run one ahead of list_actionuser indexes; for example, a long
            // press at position 1 removes index 0.
            list_actionuser.remove(position - 1);
            Message msg = Message.obtain();
            msg.what = REFRESH_MEMBER_ACTION;
            mHandler.sendMessage(msg);
            break;
          case 1:
            GaldatiaToast.show(R.drawable.ic_launcher, "您是创建人", "不能退出该活动", ActionMemberEditActivity.this);
            break;
          default:
            break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Kept in a field so the button listeners, created before the dialog is shown, can dismiss it.
   */
  private AlertDialog dialog;

  public void showDeleteDialog(final int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    dialog = builder.create();
    View view = View.inflate(this, R.layout.dialog_delete_pic, null);
    Button btn_sure = (Button) view.findViewById(R.id.yes);
    btn_sure.setText("删除");
    Button btn_cancel = (Button) view.findViewById(R.id.no);
    btn_sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        dialog.dismiss();
        // Returns early when there is no member to look up, for example after a failed first load
        // with an empty cache.
        if (list_actionuser == null || list_actionuser.size() == 0)
          return;
        // Uses the same one-row offset as removeActionUsers, so position 3 selects list_actionuser
        // index 2.
        String userId = list_actionuser.get(position - 1).getUserId();
        removeActionUsers(eventId, userId, position);
      }
    });

    btn_cancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        dialog.dismiss();
      }
    });
    // Zero spacing lets the custom layout fill the dialog.
    dialog.setView(view, 0, 0, 0, 0);
    dialog.show();
  }

}
