/*
 * Lists the classes of one specialty for one year, fetched from the server on a background task,
 * and records the chosen class on the shared StaticValues school cards before opening
 * ConfirmSchoolCardActivity. setDataAndListeners reads the parent id and year from the launching
 * intent, fetches and parses the JSON into mListItemData, and then notifyUI binds the adapter and
 * the click listener to that same list. When the server returns an empty class list, the screen
 * skips itself: it clears the class, opens the confirmation screen and finishes. The static
 * isFromEdit flag, which is not set in this file, chooses between the registration path and the
 * re-selection path, and reload re-runs the whole fetch.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.list.ProvinceListActivity;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reuses the list screen's views and state from ProvinceListActivity (mListView, mLetterlistView,
 * pd, mTitlePane, mListItemData, alphaIndex) and replaces only how the data is loaded and bound.
 */
public class RegClassListActivity extends ProvinceListActivity
{

    /**
     * Specialty id sent to the server as "specialtyId"; it is read from the intent extra stored
     * under UniversityListActivity.PARENTID.
     */
    private String pid;
    private String year;
    /**
     * Static, so the value is shared by every instance and stays until other code changes it; it
     * only selects which branch runs in the empty-list case and in item clicks.
     */
    public static boolean isFromEdit = false;
    /**
     * Set to false only when the server returns no classes; nothing in this class reads it.
     */
    public boolean isNeedClick = true;
    private String className;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the letter index; notifyUI still attaches a listener to it, but a GONE view
        // receives no touches.
        mLetterlistView.setVisibility(View.GONE);
    }

    @Override
    protected void setDataAndListeners()
    {
        pid = getIntent().getStringExtra(UniversityListActivity.PARENTID);
        year = getIntent().getStringExtra("year");
        // doInBackground runs the network request off the main thread, while onPreExecute and
        // onPostExecute run on the UI thread, so the progress dialog and the list are only touched
        // there.
        AsyncTask<Void, Void, String> ask = new AsyncTask<Void, Void, String>()
        {

            @Override
            protected String doInBackground(Void... params)
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("specialtyId", pid);
                map.put("year", year);
                // Returns the raw response text; an empty or null result is treated as a failure
                // further down.
                return XXRequestServerData.getClassesName(map);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                pd.setMsg("请稍候...");
                pd.show();
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                pd.cancel();
                try
                {
                    if (!TextUtils.isEmpty(result))
                    {
                        JSONObject jobj = new JSONObject(result);
                        String code = jobj.getString("code");
                        // Only the code "0" counts as success; any other code, or a missing key
                        // that makes the JSON getters throw, ends in the same retry message.
                        if ("0".equals(code))
                        {
                            JSONArray jsonArray = jobj.getJSONArray("result");
                            mListItemData = new ArrayList<ListItemData>();
                            mListItemData.clear();
                            int length = jsonArray.length();
                            // For example, three entries in "result" become three ListItemData
                            // items with id and name and are then shown; zero entries take the
                            // skip branch instead.
                            if (length > 0)
                            {
                                for (int i = 0; i < length; i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String shlId = jsonObject.getString("id");
                                    String shlName = jsonObject.getString("name");
                                    ListItemData data = new ListItemData();
                                    data.setItemId(shlId);
                                    data.setItemName(shlName);
                                    mListItemData.add(data);
                                }
                                notifyUI();
                            } else
                            {

                                // Clears the class on the registration card, so the confirmation
                                // screen opens with no class chosen.
                                StaticValues.schoolCard.setClasses("", "");
                                isNeedClick = false;
                                // In edit mode, the re-selection card is cleared as well, and a
                                // toast says the specialty has no classes yet.
                                if (isFromEdit)
                                {
                                    className = null;
                                    StaticValues.schoolCardReSelect.setClasses("", "");
                                    Intent intent2 = new Intent(RegClassListActivity.this, ConfirmSchoolCardActivity.class);
                                    startActivity(intent2);

                                    UiUtil.showToast("亲，您的专业还未曾开设班级~");
                                } else
                                {
                                    Intent intent = new Intent(RegClassListActivity.this, ConfirmSchoolCardActivity.class);
                                    startActivity(intent);

                                }
                                // Both branches finish this screen, so going back from the
                                // confirmation screen does not return to an empty list.
                                finish();

                            }
                        } else
                        {
                            showError("获取班级列表失败,请重试");
                        }
                    } else
                    {
                        showError("获取班级列表失败,请重试");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    showError("获取班级列表失败,请重试");
                }
            }
        };
        ask.execute();
    }

    @Override
    protected void notifyUI()
    {
        mListView.setDividerHeight(1);
        mListView.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
        // The adapter and the click listener both read mListItemData by position, so the list must
        // not change between binding and clicks.
        mListView.setAdapter(new ListDataAdapter(this, mListItemData));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ListItemData listItemData = mListItemData.get(position);
                // The "其它" entry clears the class on the re-selection card in both modes and opens
                // the confirmation screen without a class name.
                if ("其它".equals(listItemData.getItemName()))
                {
                    if (isFromEdit)
                    {
                        StaticValues.schoolCardReSelect.setClasses("", "");
                        Intent intent2 = new Intent(RegClassListActivity.this, ConfirmSchoolCardActivity.class);
                        startActivity(intent2);

                    } else
                    {
                        StaticValues.schoolCardReSelect.setClasses("", "");
                        Intent intent2 = new Intent(RegClassListActivity.this, ConfirmSchoolCardActivity.class);
                        startActivity(intent2);
                    }
                } else
                {
                    // For a real class, only the registration path passes the class name as the
                    // "class" extra; both paths then store the name and id on the re-selection
                    // card.
                    if (isFromEdit)
                    {
                        Intent intent2 = new Intent(RegClassListActivity.this, ConfirmSchoolCardActivity.class);
                        startActivity(intent2);
                    } else
                    {
                        Intent intent = new Intent(RegClassListActivity.this, ConfirmSchoolCardActivity.class);
                        intent.putExtra("class", listItemData.getItemName());
                        startActivity(intent);

                    }
                    StaticValues.schoolCardReSelect.setClasses(listItemData.getItemName(), listItemData.getItemId());
                }

            }
        });
        mLetterlistView.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Any failure in the letter lookup, including a letter that has no entry in
                // alphaIndex, is caught and printed, and the list position stays where it was.
                try
                {
                    if ("A".equals(s))
                    {
                        LogUtils.i("-------A----");
                    }
                    int position = alphaIndex.get(s);
                    if (alphaIndex.get(s) != null)
                    {
                        mListView.setSelection(position);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mTitlePane.setTitle("班级列表");

        // The left title button only finishes the screen and stores no selection.
        mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
    }

    @Override
    protected void reload()
    {
        // Fetches again with the same intent extras and rebuilds mListItemData from scratch.
        setDataAndListeners();
    }

}
