/*
 * Lets the user search contacts by keyword, tick them, and hand the ticked set back to the screen
 * that started it. Contacts passed in the "contacts" extra start out selected. Each edit of the
 * field posts message 65794 with the trimmed text, handleMessage calls search, and queryContacts
 * sends the request whose SearchCallback fills displayedContacts. onItemClick moves rows in and
 * out of selectedContacts. The bottom button, labelled with the count, returns that list as the
 * "contacts" extra with result code 1.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.RecipientAdapter;
import com.sec.uskytecsec.bms.application.bean.RecpItem;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;

public class SearchMoreContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String defualtHint;

	String nullHint;
	
	
	
	
	EditText searchInput;
	
	private View emptyHint;
	
    private ListView contactList;
    
    ImageButton clearButton;
    private Button cancelButton;
    
    TextView resultHint;
    
    ProgressBar loadingBar;
	
	private RecpItem currentItem;
	
	RecipientAdapter contactAdapter;

	/**
	 * Rows of the current search only; cleared at the start of every search and again when a
	 * matching reply arrives.
	 */
	ArrayList<RecpItem> displayedContacts;

	/**
	 * Ticked contacts, kept across searches; this is the list the button returns.
	 */
	private ArrayList<RecpItem> selectedContacts;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_contacts);
        initViews();
        // initViews must run first: initData uses cancelButton and contactList, which are bound
        // there.
        initData();
	}
	
	private void initData() {
        defualtHint = getResources().getString(R.string.notice_search_hint_defualt);
        nullHint = getResources().getString(R.string.notice_search_hint_null);
        
        displayedContacts = new ArrayList<RecpItem>();
        selectedContacts=new ArrayList<RecpItem>();
        
        Intent addMoreIntent=getIntent();
		if(addMoreIntent==null){
			Toast.makeText(context, "addMoreIntent为空", Toast.LENGTH_SHORT).show();
		}
		if (addMoreIntent != null) {
			final ArrayList<RecpItem> addContacts = (ArrayList<RecpItem>) addMoreIntent.getSerializableExtra("contacts");
			if (addContacts != null&&addContacts.size()>0) {
				// Only a non-empty list is copied in; the elements are added to selectedContacts
				// and the intent's own list object is not stored.
				selectedContacts.addAll(addContacts);
			}
		}
		// Sets the button label for the seeded count, e.g. two contacts passed in give "添加(2)".
		updateConfirmButton();
        contactAdapter = new RecipientAdapter(this, displayedContacts);
        contactList.setEmptyView(emptyHint);
        contactList.setOnItemClickListener(this);
        contactList.setAdapter(contactAdapter);
    }

	
	
	
	/**
     * 初始化视图控件，注册各类监听器
     */
    private void initViews() {

        cancelButton = (Button)findViewById(R.id.btn_notice_cancle);
        clearButton = (ImageButton) findViewById(R.id.ibtn_notice_clear);
        searchInput = (EditText) findViewById(R.id.et_notice_search_content);
       
        emptyHint = findViewById(R.id.ll_notice_search_content_hint);
        contactList = (ListView) findViewById(R.id.lv_notice_contacts_content);
        
        resultHint = (TextView) findViewById(R.id.tv_search_result_hint);
        loadingBar = (ProgressBar) findViewById(R.id.pb_notice_search_loading);
        
        searchInput.setOnFocusChangeListener(new ContactSearchFocusListener(this));
        searchInput.addTextChangedListener(new ContactSearchWatcher(this));
        
       clearButton.setOnClickListener(this);
       cancelButton.setOnClickListener(this);
       
    }
    
    private void search(String keyword) {
    	   // 清空原有Item
        displayedContacts.clear();
        // Because the list is cleared before the network check, an offline or empty search still
        // empties it.
        contactAdapter.notifyDataSetChanged();
        if (ErrorReporter.getInstance().isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(keyword)) {
                Logger.debug("SearchMoreContactsActivity", "------------开始执行搜索-----------" + keyword);
                queryContacts(keyword);
            } else {
                resultHint.setText(defualtHint);
            }
        }
    }
    
    public void queryContacts(String keyword) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("search", keyword);
		// The keyword travels with the callback so that a reply to an older keyword can be
		// recognised and dropped.
		ApiClient.getInstance().searchContacts(params, new SearchCallback(this, keyword));
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		currentItem = displayedContacts.get(position);
        // Group rows are never toggled, but the list and the button label are still refreshed.
        if (!currentItem.isGroup()) {
            if (currentItem.isSelected()) {
                currentItem.setSelected(false);
                // remove matches by RecpItem.equals, as does contains in SearchCallback.
                selectedContacts.remove(currentItem);
            } else {
                currentItem.setSelected(true);
                selectedContacts.add(currentItem);
            }
        }
        contactAdapter.notifyDataSetChanged();
        updateConfirmButton();
	}
	
	  private void updateConfirmButton() {
        int count = selectedContacts.size();
        if (count > 0) {
            cancelButton.setText("添加(" + count + ")");
        } else {
            cancelButton.setText("取消");
        }
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_notice_clear:
			searchInput.setText("");
			break;
		case R.id.btn_notice_cancle:
	           Intent intent = new Intent();
	           intent.putExtra("contacts", selectedContacts);
	           // Result code 1 is sent even with nothing ticked, so the caller then receives an
	           // empty list; SendNoticeActivity.onActivityResult accepts only code 1.
	           setResult(1, intent);
	           finish();
	           break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 65794:
			// msg.obj is the trimmed text posted by ContactSearchWatcher.
			search((String) msg.obj);
			break;
		case 1048833:
			searchInput.setEnabled(true);
			searchInput.requestFocus();
			break;
		default:
			break;
		}
	}

	// the clear button shows while the focused field holds text
	private static class ContactSearchFocusListener implements View.OnFocusChangeListener {
		private final SearchMoreContactsActivity activity;

		ContactSearchFocusListener(SearchMoreContactsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			activity.clearButton.setVisibility(hasFocus && activity.searchInput.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	// each change of the word searches anew (message 65794 with the word)
	private static class ContactSearchWatcher implements android.text.TextWatcher {
		private final SearchMoreContactsActivity activity;

		ContactSearchWatcher(SearchMoreContactsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			// Posting to the handler runs the search later on the handler's looper, after this
			// callback has returned.
			Message.obtain(activity.handler, 65794, s.toString().trim()).sendToTarget();
		}
	}

	// the contacts found for the word, those already chosen checked; an answer to an older word is dropped
	private static class SearchCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SearchMoreContactsActivity activity;
		private final String keyword;

		SearchCallback(SearchMoreContactsActivity activity, String keyword) {
			this.activity = activity;
			this.keyword = keyword;
		}

		@Override
		public void onStart() {
			activity.loadingBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Compared with the field's current trimmed text: if the user has typed on, this reply
			// is ignored and the list is left for the newer search.
			if (!keyword.equals(activity.searchInput.getText().toString().trim())) {
				return;
			}
			org.json.JSONArray rows = response.optJSONArray("result");
			activity.displayedContacts.clear();
			if (rows != null) {
				for (RecpItem item : com.sec.uskytecsec.core.utils.JsonParser.getInstance().toList(rows, RecpItem.class)) {
					// contains uses RecpItem.equals, so a contact from this reply shows ticked
					// only when equals matches it to one already in selectedContacts.
					item.setSelected(activity.selectedContacts.contains(item));
					activity.displayedContacts.add(item);
				}
			}
			activity.contactAdapter.notifyDataSetChanged();
			// An empty string blanks the hint whenever results exist.
			activity.resultHint.setText(activity.displayedContacts.isEmpty() ? activity.nullHint : "");
		}

		@Override
		public void onFinish() {
			activity.loadingBar.setVisibility(View.GONE);
		}
	}
}
