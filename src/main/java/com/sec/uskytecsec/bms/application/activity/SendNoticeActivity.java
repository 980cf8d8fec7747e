/*
 * Composes and sends a notice made of a title, a body, a set of recipients shown as chips in
 * recipientView, a type chosen by radio button, and flags for a reply request and an SMS copy.
 * Recipients come either from typed text matched against locally stored history, or from the
 * contact search screen through onActivityResult. On create, fetchContacts asks the server for
 * past recipients; HistoryCallback keeps them in history and posts message 100001, whose handler
 * wipes PUB_HISTORY_USER, stores the new rows and sets historyLoaded, after which filterHistory
 * can query them. sendNotice turns selectedRecipients into two comma lists, validates the form and
 * posts it through ApiClient.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.RecpItem;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.adapter.BaseListAdapter;
import com.sec.uskytecsec.core.view.component.ClearableTextWatcher;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.RecipientEditTextView;
import com.sec.uskytecsec.bms.application.publogic.global.GlobalData;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.jalsalor.http.params.RequestParams;
import cons.sql.SqlExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送通知
 *
 */
public class SendNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Local store holding the history suggestions; clearHistory rewrites it and filterHistory
	 * reads it.
	 */
	private SqlExecutor database;

    private CommonTitle titleBar;

    RecipientEditTextView recipientView;

    private CheckBox sendMsgCheck;
    private CheckBox replyCheck;
    
    private ListView suggestionListView;

    private RadioGroup statusGroup;

    private RadioButton commonRadio;

    private EditText titleInput;
    private EditText contentInput;

    private LinearLayout suggestionLayout;

    private ImageView addMoreButton;
    private View sendMsgHint;
    private LinearLayout rootLayout;
    
    private ScrollView scrollView;

    /**
     * Sent as noticeType; onCheckedChanged keeps it in step with statusGroup.
     */
    private String noticeType = "0";

    String isReply = "0";

    String sendType = "0";

    /**
     * Comma list of userId plus type suffix for each recipient, built by prepareReceivers and sent
     * as accepter; null when there are no recipients.
     */
    private String receiverAccount;

    /**
     * Matching comma list of names, sent as accepterName; null when there are no recipients.
     */
    private String receiverName;

    private SendNoticeActivity.RecipientListener recipientListener = new SendNoticeActivity.RecipientListener();

    /**
     * The list recipientView draws its chips from. Additions and removals change this list and
     * then push it back with setRecipients.
     */
    private ArrayList<RecpItem> selectedRecipients = new ArrayList<RecpItem>();

    /**
     * Rows shown by recipientAdapter; filled by filterHistory.
     */
    ArrayList<RecpItem> suggestions;

    private BaseListAdapter<RecpItem> recipientAdapter;

    /**
     * False until clearHistory has run. filterHistory skips its query before then, so typing shows
     * no suggestions until the history reply has arrived.
     */
    private boolean historyLoaded = false;
    
    private boolean smsChannelEnabled = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_notice);
        database = GaldatiaApplication.getDatabase();
        // Computed before bindViews and initAdapter, because initAdapter reads it to show or hide
        // the SMS box.
        smsChannelEnabled = checkSmsChannel();
        Logger.debug("SendNoticeActivity", "是否具有短信通道："+smsChannelEnabled);
        // Order matters: initAdapter needs suggestionListView and sendMsgCheck already bound, and
        // the history request comes last.
        bindViews();
        initAdapter();
        fetchContacts();
    }
    
    private void initAdapter() {
        suggestions = new ArrayList<RecpItem>();
        recipientAdapter = new RecipientListAdapter(this,this, suggestions, R.layout.message_listview);
        suggestionListView.setAdapter(recipientAdapter);
        if (smsChannelEnabled) {
            sendMsgCheck.setVisibility(View.VISIBLE);
            sendMsgHint.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the controls' space, so the layout does not shift.
            sendMsgCheck.setVisibility(View.INVISIBLE);
            sendMsgHint.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 是否具有短信能力
     */
    private boolean checkSmsChannel(){
        // True only when a current user exists and the flag is exactly "1"; an empty flag, the
        // text "null" or any other value gives false.
        if (AppConfig.getCurrentUser()!= null) {
            String smsChannelCode = GlobalData.userInfo.getSMSCHANNELFLAG();
            if (!TextUtils.isEmpty(smsChannelCode) && !smsChannelCode.equalsIgnoreCase("null")){
                if ("1".equals(smsChannelCode)){
                    return true;
                }
            }
        }
        return false;
    }
    
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Case-insensitive match on userName, so "Ab" and "ab" count as the same recipient.
     */
    private boolean containsUser(ArrayList<RecpItem> recpList, String userName) {
        for (RecpItem r : recpList) {
            if (r.userName.equalsIgnoreCase(userName)) {
                return true;
            }
        }
        return false;
    }

    private RecipientEditTextView getRecipientView() {
        return recipientView;
    }

    private ArrayList<RecpItem> getSelectedRecipients() {
        return selectedRecipients;
    }

    // 初始化View
    private boolean bindViews() {
        // Any failure while binding is reported and makes the method return false.
        try {
            rootLayout = (LinearLayout) findViewById(R.id.ll_send_notice_root);
            rootLayout.setOnClickListener(new RootClickListener(this));
            commonRadio = (RadioButton) findViewById(R.id.common);
            recipientView = (RecipientEditTextView) findViewById(R.id.composer_contact_input);
            suggestionLayout = (LinearLayout) findViewById(R.id.layout_show);
            titleInput = (EditText) findViewById(R.id.text_content);
            contentInput = (EditText) findViewById(R.id.et_notice_content);
            suggestionListView = (ListView) findViewById(R.id.listview);
            addMoreButton = (ImageView) findViewById(R.id.img_add_more);
            titleBar = (CommonTitle) findViewById(R.id.pubTitle);
            sendMsgHint = findViewById(R.id.tv_need_send_msg_hint);
            statusGroup = (RadioGroup) findViewById(R.id.message_statue);
            replyCheck = (CheckBox) findViewById(R.id.need_reply);
            sendMsgCheck = (CheckBox) findViewById(R.id.need_send_msg);
            scrollView = (ScrollView) findViewById(R.id.sv_notice);

            // set default selection
            commonRadio.setChecked(true);
            // statusGroup's listener is attached only further down, so setChecked above does not
            // reach onCheckedChanged and the field is set here by hand.
            noticeType = "0";

            context = this;
            
            addMoreButton.setOnClickListener(this);
            scrollView.setOnTouchListener(new ScrollTouchListener(this));
            
            titleBar.setLeftText("取消");
            titleBar.setCenterText("写通知");
          
            titleBar.setLeftClickListener(new LeftClickListener(this));

            titleBar.setRightText("发送");
            titleBar.setRightClickListener(new RightClickListener(this));
            
            contentInput.setOnClickListener(this);
            contentInput.addTextChangedListener(new ClearableTextWatcher(this, contentInput));
            titleInput.addTextChangedListener(new ClearableTextWatcher(this, titleInput, true));
            statusGroup.setOnCheckedChangeListener(this);

            sendMsgCheck.setOnCheckedChangeListener(new SmsCheckListener(this));
            replyCheck.setOnCheckedChangeListener(new ReplyCheckListener(this));
            suggestionListView.setOnItemClickListener(this);

            recipientView.setRecipientListener(recipientListener);
            // The chip view is handed selectedRecipients itself from the start.
            recipientView.setRecipients(selectedRecipients);
            recipientView.setOnClickListener(new ContainerClickListener(this));
            recipientView.getInputField().setOnClickListener(new ChipClickListener(this));
            recipientView.setFocused(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        }
    }

    

    

    final void sendNotice(){
        // Runs first so that receiverAccount and receiverName reflect the current chips before any
        // check.
        boolean sendAll = prepareReceivers();
        String title = titleInput.getText().toString().trim();
        // The limit counts chars of the trimmed title; a 41-char title is refused before
        // recipients are even checked.
        if(title.length()>40){
            ToastUtils.show("主题长度不能超过40");
            return;
        } 
        String content = contentInput.getText().toString().trim();
        // With no chips, prepareReceivers returns false and nulls both strings, so all three tests
        // fail and the empty-recipients toast shows.
        if (sendAll || !TextUtils.isEmpty(receiverAccount) || !TextUtils.isEmpty(receiverName)) {
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show("主题不能为空");
            } else if (TextUtils.isEmpty(content)) {
                ToastUtils.show("通知内容不能为空");
            }else{
                RequestParams params = new RequestParams();
                params.put("userId", UserManager.getInstance().getUserId());
                params.put("noticeContent", content);
                // getFileStr returns an empty string, so fileStr is always sent empty.
                params.put("fileStr", getFileStr());
                params.put("sendType", sendType);
                // noticeType, sendType and IsReply carry whatever the radio group and check boxes
                // last set, "0" by default.
                params.put("noticeType", noticeType);
                params.put("Title", title);
                params.put("IsReply", isReply);
                params.put("accepter", receiverAccount);
                params.put("accepterName", receiverName);
                ApiClient.getInstance().sendNotice(params, new SendCallback(this));
            }
        } else {
            ToastUtils.show("收件人不能为空");
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Common, urgent and important map to "0", "1" and "2"; any other id leaves the type
        // unchanged.
        switch (checkedId) {
            case R.id.common:
                noticeType = "0";
                break;
            case R.id.urgent:
                noticeType = "1";
                break;
            case R.id.important:
                noticeType = "2";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_add_more:
                PageNavigator.openAddContacts(this);
                break;
            
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // suggestions holds exactly the rows on screen, so position indexes straight into it.
        addRecipient(suggestions.get(position));
        suggestionListView.setVisibility(View.GONE);
        // Hiding the list and showing suggestionLayout returns the form to its normal view after a
        // pick.
        suggestionLayout.setVisibility(View.VISIBLE);
    }

    private void addRecipient(RecpItem recp) {
        String mobile = recp.userName;
        // A recipient without a userName is refused, as is one whose name already matches a chip
        // regardless of case.
        if (!TextUtils.isEmpty(mobile)) {
            ArrayList<RecpItem> recipientList = getSelectedRecipients();
            if (containsUser(recipientList, mobile)) {
                ToastUtils.show("收件人地址已存在");
            } else {
                recipientList.add(recp);
                refreshRecipientView(recipientList);
            }
        } else {
            ToastUtils.show("收件人地址不正确");
        }
    }

    private void refreshRecipientView(ArrayList<RecpItem> recipientList) {
        RecipientEditTextView view = getRecipientView();
        view.setRecipients(recipientList);
        view.requestLayout();
        view.setFocused(true);
        view.requestLayout();
        recipientView.clearInput();
    }

    // 将选中的联系人转换成字符串input发送
    public boolean prepareReceivers() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        try {
            int count = selectedRecipients.size();
            // No recipients: both strings become null, so sendNotice sees no recipients.
            if (selectedRecipients.size() == 0) {
                receiverAccount = null;
                receiverName = null;
                return false;
            } else if (count > 0 && count == 1) {
                RecpItem item = selectedRecipients.get(0);
                // One recipient: userId followed by its type, e.g. userId "12" with type "a" gives
                // "12a"; a blank or "null" type adds nothing.
                receiverAccount = item.userId + emptyIfNull(item.type);
                Logger.debug("SendNoticeActivity", "recieverIs: " + receiverAccount + " type: " + item.type);
                receiverName = item.userName;
                return true;
            } else if (count > 0) {
                // Several recipients: each item is prefixed by a comma, and the leading comma is
                // cut off below. Example: "12"/"a" and "34"/null give ",12a,34" and then "12a,34";
                // names "x" and "y" give "x,y".
                for (int i = 0; i < count; i++) {
                    RecpItem item = selectedRecipients.get(i);
                    sb.append(",");
                    sb1.append(",");
                    sb.append(item.userId);
                    sb.append(emptyIfNull(item.type));
                    sb1.append(item.userName);
                }
                receiverAccount = sb.toString();
                receiverName = sb1.toString();
                receiverAccount = receiverAccount.substring(1, receiverAccount.length());
                receiverName = receiverName.substring(1, receiverName.length());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportMessage("发送通知" + e);
            return false;
        }
    }

    public String getFileStr() {
        return "";
    }

    public void fetchContacts() {
        RequestParams params = RequestFactory.getInstance().createParams();
        // The reply goes to HistoryCallback, which starts the rewrite of the local history.
        ApiClient.getInstance().fetchHistoryContacts(params, new HistoryCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 for request 0 is taken; any other result is ignored.
        if (resultCode == 1 && requestCode == 0) {
            final ArrayList<RecpItem> addContacts = (ArrayList<RecpItem>) data.getSerializableExtra("contacts");
            if (addContacts != null) {
                addRecipients(addContacts);
            } else {
            	// A null list means nothing was picked, and a toast says so.
            	ToastUtils.show("没有选择发送人");
            }
        }
    }
    
    private void addRecipients(ArrayList<RecpItem> recps) {
        for (RecpItem recp : recps) {
            // contains uses RecpItem.equals, so a contact already on a chip is skipped rather than
            // added twice.
            if(!selectedRecipients.contains(recp)){
                String userName = recp.getUserName();
                 // Names longer than 10 chars keep their first 10 and gain "...", e.g. a 12-char
                 // name becomes 10 chars plus the dots; the item itself is changed before it is
                 // added.
                 if(userName.length()>10){
                	 userName = userName.substring(0, 10)+"...";
                }
                 recp.setUserName(userName);
                selectedRecipients.add(recp);
            }
        }
        // The chips are redrawn once after the loop, even when nothing new was added.
        refreshRecipientView(selectedRecipients);
    }
    
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 100001:
            	// Runs on the handler, after HistoryCallback has stored the server rows in
            	// history.
            	clearHistory();
                break;
            default:
                break;
        }
    }
    
    private void clearHistory(){
    	String sql = "DELETE FROM PUB_HISTORY_USER";
    	// Deleting first means the table ends up holding only the latest server list, not old rows
    	// as well.
    	database.execSql(sql);
    	// ClearHistoryCallback captures the history list now and saves each of its rows when the
    	// task runs.
    	database.runTask(new ClearHistoryCallback(this));
        // Set right after the task is handed to runTask; from here on, filterHistory queries the
        // table.
        historyLoaded = true;
    }
    
    private void filterHistory(String keyword) {
        // An empty keyword clears and hides the suggestions, whatever historyLoaded is.
        if (TextUtils.isEmpty(keyword)) {
            suggestions.clear();
            recipientAdapter.notifyDataSetChanged();
            suggestionLayout.setVisibility(View.VISIBLE);
            suggestionListView.setVisibility(View.GONE);
        } else if (historyLoaded) {
            // quotes are doubled so the keyword stays inside the SQL literal
            String escapedKeyword = keyword.replace("'", "''");
        	// Matches any stored userName containing the keyword, e.g. "ab" matches "abc" and
        	// "cab".
        	List<RecpItem> result = GaldatiaApplication.getDatabase().findAllByWhere(RecpItem.class, " userName LIKE '%" + escapedKeyword + "%'");
            // A null or empty result only hides the list; the previous suggestions stay in it.
            if (result != null && result.size() > 0) { 
                suggestionListView.setVisibility(View.VISIBLE);
                suggestionLayout.setVisibility(View.GONE);
                suggestions.clear();
                suggestions.addAll(result);
                recipientAdapter.notifyDataSetChanged();
            } else {
                suggestionLayout.setVisibility(View.VISIBLE);
                suggestionListView.setVisibility(View.GONE);
            }
        }
    }
    
    private String emptyIfNull(String string) {
        // Treats null, empty and the text "null" in any case alike, so type suffixes never read
        // "null".
        return (TextUtils.isEmpty(string) || string.equalsIgnoreCase("null")) ? "" : string;
    }

	private class RecipientListener implements RecipientEditTextView.RecipientListener {
        @Override
        public void onTextChanged(int index, Editable s) {
        }

        @Override
        public void onAfterTextChanged(int index, Editable s) {
            // Each edit of the typed text filters the history again.
            filterHistory(recipientView.getText());
        }

        @Override
        public void onChipSelected(int index) {
            RecipientEditTextView view = getRecipientView();
            ArrayList<RecpItem> recipientList = getSelectedRecipients();
            int count = recipientList.size();
            if (count > 0) {
                // The last recipient in the list is the one removed; index is not consulted.
                recipientList.remove(count - 1);
                view.setRecipients(recipientList);
                view.requestLayout();
            }
        }

        @Override
        public void onChipClick(int index, RecpItem recipient) {
            RecipientEditTextView view = getRecipientView();
            ArrayList<RecpItem> recipientList = getSelectedRecipients();
            // remove uses RecpItem.equals; the chips are redrawn only when something was actually
            // removed.
            if (recipientList.remove(recipient)) {
                view.setRecipients(recipientList);
                view.requestLayout();
            }
        }

        @Override
        public void onChipDeselected(int index) {
            setRecipientFocus(R.id.composer_contact_input);
        }

        private void setRecipientFocus(int id) {
            // Focus is dropped first and given back only for the recipient field's id.
            recipientView.setFocused(false);
            switch (id) {
                case R.id.composer_contact_input:
                    recipientView.setFocused(true);
                    break;
            }
        }
    }

	/** The recipients sent to before, as the server named them (HistoryCallback). */
	List<RecpItem> history = new ArrayList<RecpItem>();

	// a recipient suggestion's row: the name
	private static class RecipientListAdapter extends BaseListAdapter<RecpItem> {
		RecipientListAdapter(android.content.Context context, android.content.Context owner, ArrayList<RecpItem> items, int layoutId) {
			super(context, items, layoutId);
		}

		/**
		 * The row layout's root must be a TextView, or the cast in bind throws ClassCastException.
		 */
		@Override
		protected void bind(View row, RecpItem item) {
			((android.widget.TextView) row).setText(item.getUserName());
		}
	}

	// a tap beside the fields puts the keyboard away
	private static class RootClickListener implements View.OnClickListener {
		private final SendNoticeActivity activity;

		RootClickListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.hideKeyboard(v);
		}
	}

	// scrolling the form puts the keyboard away
	private static class ScrollTouchListener implements View.OnTouchListener {
		private final SendNoticeActivity activity;

		ScrollTouchListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			activity.hideKeyboard(v);
			// Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
			return false;
		}
	}

	// the title's cancel closes the composer
	private static class LeftClickListener implements View.OnClickListener {
		private final SendNoticeActivity activity;

		LeftClickListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	// the title's send sends the notice
	private static class RightClickListener implements View.OnClickListener {
		private final SendNoticeActivity activity;

		RightClickListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.sendNotice();
		}
	}

	// checked: the notice goes by SMS too (sendType 1)
	private static class SmsCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final SendNoticeActivity activity;

		SmsCheckListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
			activity.sendType = checked ? "1" : "0";
		}
	}

	// checked: the recipients are asked to reply (IsReply 1)
	private static class ReplyCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final SendNoticeActivity activity;

		ReplyCheckListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
			activity.isReply = checked ? "1" : "0";
		}
	}

	// a tap on the recipient field opens it for typing
	private static class ContainerClickListener implements View.OnClickListener {
		private final SendNoticeActivity activity;

		ContainerClickListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.recipientView.setFocused(true);
			activity.showKeyboard(activity.recipientView.getInputField());
		}
	}

	// a tap on the recipient field's text opens it for typing
	private static class ChipClickListener implements View.OnClickListener {
		private final SendNoticeActivity activity;

		ChipClickListener(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.recipientView.setFocused(true);
			activity.showKeyboard(v);
		}
	}

	// the server's answer to the notice: sent closes the composer, else its reason is shown
	private static class SendCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SendNoticeActivity activity;

		SendCallback(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading("发送中");
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Only code "0" counts as sent; any other code shows the server's desc text and keeps
			// the form open.
			if ("0".equals(response.optString("code"))) {
				ToastUtils.show("发送成功");
				activity.finish();
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			ToastUtils.show("发送失败");
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}
	}

	// the recipients sent to before come back: they are kept for the composer's suggestions
	private static class HistoryCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SendNoticeActivity activity;

		HistoryCallback(SendNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONArray rows = response.optJSONArray("result");
			// With no result array, nothing is kept and no message is posted, so the history table
			// is not rewritten.
			if (rows != null) {
				activity.history = com.sec.uskytecsec.core.utils.JsonParser.getInstance().toList(rows, RecpItem.class);
				// The database rewrite is handed to handleMessage through message 100001 rather
				// than done here.
				activity.handler.sendEmptyMessage(100001);
			}
		}
	}

	// after the old suggestions are cleared, the recipients the server named are stored
	private static class ClearHistoryCallback implements Runnable {
		private final List<RecpItem> rows;

		ClearHistoryCallback(SendNoticeActivity activity) {
			// The list is read here, at construction, so a later reassignment of history does not
			// change the rows saved.
			rows = activity.history;
		}

		@Override
		public void run() {
			for (RecpItem row : rows) {
				GaldatiaApplication.getDatabase().save(row);
			}
		}
	}
}
