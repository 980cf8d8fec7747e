/*
 * Shows the stored school notices whose type is news, newest first, and lets the user open or
 * delete them. onCreate loads the rows from the app database into mList, and the loader's onFinish
 * then binds an adapter to that same list. refreshView later clears and refills the list in place
 * and notifies the adapter, so a refresh only takes effect once the adapter exists. A tap opens
 * the detail screen and clears the item's unread count, and a long press offers deletion. When the
 * screen is destroyed, the whole list is sent to the background service so read states get
 * updated.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.NoticesListAdapter;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 校园通知列表
 */
public class NoticesListActivity extends BaseActivity {

    private static final String TAG = "NoticesListActivity";
    private LinearLayout news_none_notice;
    private ListView news_listView;
    private NoticesListAdapter mNewsAdapter;
    /**
     * Backing list shared by the adapter, refreshView, the click handlers and onDestroy; it is
     * refilled in place rather than replaced, so the adapter keeps seeing the current items.
     */
    private LinkedList<News> mList;
    /**
     * Labels for the long-press dialog; their order decides the which index seen by the dialog
     * handler.
     */
    private String[] strs = new String[]{"  删 除", "  取 消"};
    /**
     * Message code that handleMsg answers by reloading the list from the database.
     */
    public static final int UPDATE_NEWSLIST_UI = 112343211;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        init();
        mList = new LinkedList<News>();
        // No divider is drawn, but a 5-pixel gap is still kept between rows.
        news_listView.setDivider(null);
        news_listView.setDividerHeight(5);
        //异步查询数据库的通知列表
        new AsyncDataLoader(new AsyncDataLoader.Callback() {
            @Override
            public void onStart() {
                try {
                    // Same query as refreshView: only rows whose type is news, ordered by time
                    // descending.
                    List<News> news_list = GaldatiaApplication.appDB()
                            .findAllByWhere(News.class, "type = 'news'", "time desc");
                    // A null or empty result leaves mList empty, so onFinish shows the
                    // empty-notice view.
                    if (news_list == null || news_list.size() == 0) {
                        return;
                    }
                    LogUtil.debugI(TAG, "有数据" + news_list.size());
                    mList.addAll(news_list);
                } catch (Exception e) {
                    LogUtil.debugE(TAG, "" + e.toString());
                }
            }

            @Override
            public void onPrepare() {
                LogUtil.debugI(TAG, "开始查询news数据");
            }

            // Runs after onStart has filled mList; mNewsAdapter is assigned only here, so
            // refreshView does nothing until this has run.
            @Override
            public void onFinish() {
                //创建ListView的适配器对象
                mNewsAdapter = new NoticesListAdapter(NoticesListActivity.this, mList);
                //使用设置了适配器对象
                news_listView.setAdapter(mNewsAdapter);
                //设置当结果为0时候，显示无通知页面
                if (mList.size() == 0) {
                    news_none_notice.setVisibility(View.VISIBLE);
                    news_listView.setVisibility(View.GONE);
                } else {
                    news_none_notice.setVisibility(View.GONE);
                    news_listView.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 返回按钮
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 点击事件
                finish();
            }
        });
        // Hides the right title button; this screen only uses the back button.
        mTitlePane.getRightButton().setVisibility(View.INVISIBLE);
        mTitlePane.setTitle("校园通知");
        // Reports a usage event to the analytics service each time the screen starts.
        MobclickAgent.onEvent(this, "ID_NOTICE");
    }

    /**
     * 刷新校园通知列表
     */
    private void refreshView() {

        // Skips the refresh when the database is unavailable or the first load has not yet created
        // the adapter; such a refresh request is dropped, not queued.
        if ((GaldatiaApplication.appDB() == null) || mNewsAdapter == null) {
            return;
        }
        //清空集合
        mList.clear();
        //重新查询数据
        List<News> queryNotifys = GaldatiaApplication.appDB()
                .findAllByWhere(News.class, "type = 'news'", "time desc");
        // A null or empty query leaves the list cleared, which switches to the empty-notice view
        // below.
        if (queryNotifys != null && queryNotifys.size() != 0) {
            mList.addAll(queryNotifys);
        }
        //设置视图
        if (mList.size() == 0) {
            news_none_notice.setVisibility(View.VISIBLE);
            news_listView.setVisibility(View.GONE);
        } else {
            news_none_notice.setVisibility(View.GONE);
            news_listView.setVisibility(View.VISIBLE);
        }
        //刷新适配器
        mNewsAdapter.notifyDataSetChanged();
    }

    /**
     * 处理消息，
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        // Only UPDATE_NEWSLIST_UI is handled here; other codes get only the base class handling
        // above.
        switch (msg.what) {
            case UPDATE_NEWSLIST_UI:
                LogUtil.debugI(TAG, "校园通知列表刷新执行了");
                refreshView();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored. Result code 20 from the detail screen redraws the rows,
        // which then show the unread count that onItemClick already cleared on the same News
        // object.
        switch (resultCode) {
            case 20:
                mNewsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 销毁activity时，更新通知和通知的已读状态
     */
    @Override
    protected void onDestroy() {
        // The base teardown runs first; then the current items, with any unread counts cleared
        // while the screen was open, go to the background service to update read states.
        super.onDestroy();
        //发消息 更新通知和通知的已读状态
        MessageHandlerList.sendMessage(UschoolService.class, UschoolService.NOTICE_UPDATE_READED, mList);
    }

    /**
     * 删除单条校园通知记录
     *
     * @param mNews
     */
    private void delNews(final News mNews) {
        // The dialog stays up until onFinish has refreshed the list.
        showLoadingDialog("正在校园通知记录……");
        // onStart removes the row by id; onFinish then reloads mList from the database rather than
        // removing the item from memory.
        new AsyncDataLoader(new AsyncDataLoader.Callback() {
            @Override
            public void onStart() {
                //删除消息
                GaldatiaApplication.appDB().deleteById(News.class,
                        mNews.getId());
            }

            @Override
            public void onPrepare() {
            }

            @Override
            public void onFinish() {
                refreshView();
                cancelLoadingDialog();
            }
        }).execute();
    }


    /**
     * 初始化控件，并设置listView的子项监听
     */
    private void init() {
        // Result code 20 is set up front, so the screen that started this one receives 20 however
        // it is closed.
        setResult(20);
        news_none_notice = (LinearLayout) findViewById(R.id.news_none_notice);
        news_listView = (ListView) findViewById(R.id.news_list1);
        //设置listVIew的子项的长按监听
        news_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // arg2 is the pressed row's position and is used directly as the index into mList.
                final News mNew = mList.get(arg2);
                AlertDialog dialog = new AlertDialog.Builder(NoticesListActivity.this)
                        .setTitle("删除校园通知")
                        //设置对话框长按子项，包含的子项
                        .setItems(strs,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Index 0 deletes the pressed notice; any other choice
                                        // only closes the dialog.
                                        switch (which) {
                                            //点击第一个删除子项的事件，删除该条数据
                                            case 0:
                                                delNews(mNew);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }).create();
                dialog.show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        //设置listView的子项点击监听事件，点击后进入  校园通知的详情界面
        news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            /**
             * 点击后进入  校园通知的详情界面
             */
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                //获取list集合中的值
                News mNews = mList.get(position);
                String str = mNews.getEventName();
                LogUtil.debugI(TAG, "noticeId和msgID" + str);
                // The event name holds comma-separated parts, and only the text before the first
                // comma is used: "12,34" gives "12", and a name with no comma is used whole.
                String strs[] = str.split(",");
                /**
                 * 跳转到ShowNoticesActivity类对于的界面
                 */
                intent = new Intent(NoticesListActivity.this, ShowNoticesActivity.class);
                //给intent设置值键值对
                intent.putExtra("url", "" + UrlBank.getNoticeDetalUrl(
                        GaldaTiaData.getUserData().getUserId(), strs[0]));
                // The same id goes in as the bge extra, alongside the detail URL built for the
                // signed-in user.
                intent.putExtra("bge", strs[0]);
                // Request code 1 is not checked in onActivityResult; only the result code matters
                // there.
                startActivityForResult(intent, 1);
                // The count is cleared and saved only when it is non-zero, so already-read notices
                // cause no database write.
                if (mNews.getUnreadNum() != 0) {
                    mNews.setUnreadNum(0);
                    GaldatiaApplication.appDB().update(mNews);
                }
            }
        });
    }
}
