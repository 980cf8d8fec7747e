/*
 * Shows a paged list of a class's contacts fetched from the server, and opens a profile or the
 * class chat from it. onCreate reads the intent extras, wires the list, shows the progress dialog
 * and requests page 0. requestFriends posts type "3" with a page index on a background task and
 * parses the JSON into ContactsInfo entries. Page 0 replaces the list and rebinds the adapter;
 * later pages append and notify. currPage is taken from the server's reply, and pull-to-refresh
 * and load-more both route back through loadDataFromServer.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ContactsItemAdapter;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsInfoActivity extends BaseActivity {

    private static final String TAG = "ContactsInfoActivity";
    Context mContext;
    private String id;
    private String name;
    private String chatName;
    Intent intent;
    /** 联系人列表 */
    private XListView lvContacts;
    ContactsItemAdapter contactsAdapter;
    List<ContactsInfo> cInfos = new ArrayList<ContactsInfo>();
    ContactsInfo user;
    /**
     * Overwritten from the "pageIndex" in each reply rather than incremented locally, so load-more
     * asks for whatever page the server last reported plus one.
     */
    private int currPage = 0; // 当前页码索引
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_info_view);

        intent = getIntent();
        intent.getStringExtra("type");
        name = intent.getStringExtra("name");
        chatName = intent.getStringExtra("chatName");
        id = intent.getStringExtra("id");
        setUpView();
        contactsAdapter = new ContactsItemAdapter(this);
        contactsAdapter.setmImageFetcher(superImageFetcher);
        contactsAdapter.setLvContacts(lvContacts);

        loading();
        loadDataFromServer(currPage);
    }

    /**
     * 从服务器端获取数据
     *
     * @param: 0-请求最新,currPage+1下一页
     */
    public void loadDataFromServer(int type) {
        requestFriends(type);
    }

    /**
     * 请求好友群数据
     */
    private synchronized void requestFriends(final int pageIndex) {
        final Map<String, String> defaultParamsMap = GaldaTiaData.getInstance()
                .getDefaultParamsMap();
        defaultParamsMap.put("type", "3");
        defaultParamsMap.put("pageIndex", pageIndex + "");
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread and returns the raw response text, which onPostExecute
                // parses on the main thread.
                return XXRequestServerData.getFriends(defaultParamsMap);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    String code = jobj.getString("code");
                    String desc = jobj.getString("desc");
                    // Read before the code check, so an error reply that carries pageIndex still
                    // moves currPage. If pageIndex is missing, getInt throws and control jumps to
                    // the catch. Example: a reply with pageIndex 2 makes the next load-more
                    // request page 3.
                    currPage = jobj.getInt("pageIndex");
                    if ("0".equals(code)) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        // Only a refresh (page 0) empties the list; any other page appends to what
                        // is already there.
                        if (pageIndex == 0) {
                            cInfos.clear();
                        }
                        int length = jsonArray.length();
                        // An empty page shows a toast, stops both list indicators, dismisses the
                        // dialog and returns early, skipping the shared cleanup at the end.
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                // Every field is read with getString, so a single missing key
                                // throws and skips the adapter update for the rest of this page.
                                String userId = jsonObject.getString("userId");
                                String pickName = jsonObject
                                        .getString("pickName");
                                String photo = jsonObject.getString("photo");
                                String signature = jsonObject
                                        .getString("signature");
                                String sex = jsonObject.getString("sex");
                                String status = jsonObject.getString("status");
                                String birthdayDay = jsonObject
                                        .getString("birthdayDay");
                                String userType = jsonObject.getString("userType");
                                String identity = jsonObject.getString("identity");
                                String identityId = jsonObject.getString("identityId");
                                String school = jsonObject.getString("school");
                                    // A new object is created for each array element; the shared
                                    // field only holds the most recent one.
                                    user = new ContactsInfo();
                                    user.setInfo_id(userId);
                                    user.setName(pickName);
                                    user.setType(5);
                                    user.setHeadUrl(GaldaTiaData
                                            .getPhotoUrl(photo));
                                    user.setDesc(signature);
                                    user.setGender(sex);
                                    user.setGrade(status);
                                    user.setBirthdayDay(birthdayDay);
                                    user.setIdentity(identity);
                                    user.setSchool(school);
                                    user.setIdentityId(identityId);
                                    user.setUserType(userType);
                                    cInfos.add(user);

                            }

                            // Page 0 sets the adapter again, which rebinds the list and stops the
                            // refresh header. Other pages only notify the adapter and stop the
                            // load-more footer.
                            contactsAdapter.setContactsInfo(cInfos);
                            if (pageIndex == 0) {
                                lvContacts.setAdapter(contactsAdapter);
                                lvContacts.stopRefresh();
                            } else {
                                contactsAdapter.notifyDataSetChanged();
                                lvContacts.stopLoadMore();
                            }
                        } else {
                            UiUtil.showToast("没有新数据");
                            lvContacts.stopLoadMore();
                            lvContacts.stopRefresh();
                            unLoading();
                            return;
                        }
                    } else {
                        UiUtil.showToast(desc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shared exit for a non-empty page, an error code or a parse failure: it stops
                // both indicators and dismisses the progress dialog.
                lvContacts.stopLoadMore();
                lvContacts.stopRefresh();
                unLoading();
            }
        };
        asyncTask.execute();
    }
    private void setUpView() {
        lvContacts = (XListView) findViewById(R.id.lv_contacts_contact_info_view);
        lvContacts.setPullLoadEnable(true);
        lvContacts.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 0, which clears the list once the
                // reply arrives.
                loadDataFromServer(0);
            }

            @Override
            public void onLoadMore() {
                loadDataFromServer(currPage + 1);
            }
        });
        lvContacts.setDivider(getResources().getDrawable(R.color.divider));
        lvContacts.setDividerHeight(0);

        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // List positions are one ahead of cInfos, so position 1 maps to cInfos[0]. An
                    // out-of-range index throws and is swallowed by the catch below.
                    ContactsInfo contactsInfo = cInfos.get(position - 1);
                    // Tapping your own entry opens your own profile screen instead of the detail
                    // screen for other users.
                    if(GaldaTiaData.getUserData().getUserId().equals(contactsInfo.getInfo_id())){
                        Intent intent = new Intent(ContactsInfoActivity.this,UserInfoActivity.class);
                        startActivity(intent);
                    }else{
                        // Copies the contact into a NearUser for the detail screen; the value
                        // stored with setGrade (the server's "status") is passed on as
                        // isAttention.
                        NearUser user = new NearUser();
                        user.setUserId(contactsInfo.getInfo_id());
                        user.setEasyword(contactsInfo.getDesc());
                        user.setUserName(contactsInfo.getName());
                        user.setIsAttention(contactsInfo.getGrade());
                        user.setPhoto(contactsInfo.getHeadUrl());
                        Intent intent = new Intent(ContactsInfoActivity.this,UserDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Set before starting the detail screen, so the previous-screen marker is
                        // in place when that screen opens.
                        StaticValues.preActivity = "TabContactsActivity";
                        bundle.putBundle("bd", bundle);
                        intent.putExtra("user", user);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
        // Reloads from the first page, replacing the list.
        case 10018:
            loadDataFromServer(0);
        break;
        default:
            break;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The title changes only when a chat name came with the intent; otherwise the default
        // title stays.
        if(!TextUtils.isEmpty(chatName)){
            mTitlePane.setTitle(chatName);
        }
        mTitlePane.setRightButtonBackground(R.drawable.class_chatroom);
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsInfoActivity.this.finish();
            }
        });
        // Opens the class chat, passing the class id as both the receiver id and the chat id, with
        // an empty photo.
        mTitlePane.setRightButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debugI("ContactsInfoActivity", "name==" + name + "--id==" + id);
                Intent intent = new Intent(ContactsInfoActivity.this,ChatActivity.class);
                intent.putExtra("recieverId", id);
                intent.putExtra("chatType", "class");
                intent.putExtra("chatName", chatName);
                intent.putExtra("chatPhoto", "");
                intent.putExtra("chat_id",id);
                startActivity(intent);
            }
        });
    }
    /**
     * pd comes from BaseActivity. It is shown only once here in onCreate, but dismissed after
     * every reply, including later refreshes.
     */
    public void loading(){
        pd.setMsg("请稍候...");
        pd.show();
    }
    public void unLoading(){
        pd.cancel();
    }
}
