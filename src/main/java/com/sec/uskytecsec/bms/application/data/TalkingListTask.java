package com.sec.uskytecsec.bms.application.data;

import android.content.Context;
import android.widget.ListView;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.activity.CollectActivity;
import com.sec.uskytecsec.bms.application.activity.MyTalkingActivity;
import com.sec.uskytecsec.bms.application.activity.OtherTalkingActivity;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;
import com.sec.uskytecsec.bms.application.bean.BmsTalkingExp;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

import cons.sql.SqlExecutor;

/**
 * Loads a page of a says list: type 103 my says, 104 another user's (otherId), 105 my favourites.
 * The server's page is kept in the database, the say marked as one of that list (MYSAY, OTHERSAY
 * or COLLECTSAY '1'), with its comments and praises; then the page is read back with the list's
 * where and order, put into TalkingDataCache (loadType 103: after the says shown; else in their
 * place) and the list's screen gets 1800, or 9090 when the server could not be asked.
 */
public class TalkingListTask {

	private static final String TAG = "TalkingListTask";

	private final int loadType;

	private final String where;

	private final String orderBy;

	private final int pageSize;

	private final int pageIndex;

	private final int type;

	private final String otherId;

	private volatile boolean cancelled;

	public TalkingListTask(Context context, ListView listView, String keyword, int loadType, String where,
			String orderBy, double pageSize, double pageIndex, int type, String otherId) {
		this.loadType = loadType;
		this.where = where;
		this.orderBy = orderBy;
		this.pageSize = (int) pageSize;
		this.pageIndex = (int) pageIndex;
		this.type = type;
		this.otherId = otherId;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean cancel(boolean mayInterrupt) {
		cancelled = true;
		return true;
	}

	public TalkingListTask execute() {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("type", String.valueOf(type));
		params.put("otherId", otherId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/say/list.do", params,
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						if (cancelled) {
							return;
						}
						JSONArray says = response.optJSONArray("result");
						if (!"0".equals(response.optString("code")) || says == null) {
							ActivityNavigator.getInstance().send(screen(), 9090);
							return;
						}
						if (loadType != 103) { // the list anew: the says the server no longer lists leave it
							SqlExecutor db = GaldatiaApplication.getDatabase();
							for (BmsClassMatesDoc kept : db.findAllByWhere(BmsClassMatesDoc.class, column() + " = '1'")) {
								mark(kept, "0");
								db.update(kept);
							}
						}
						for (int i = 0; i < says.length(); i++) {
							store(says.optJSONObject(i));
						}
						TalkingDataCache.getInstance().put(loadType, readPage());
						ActivityNavigator.getInstance().send(screen(), 1800);
					}

					@Override
					public void onFailure(Request request, Exception error) {
						Logger.info(TAG, "says not loaded: " + error);
						if (!cancelled) {
							ActivityNavigator.getInstance().send(screen(), 9090);
						}
					}
				});
		return this;
	}

	private Class<?> screen() {
		return type == 103 ? MyTalkingActivity.class : type == 104 ? OtherTalkingActivity.class
				: CollectActivity.class;
	}

	/** The column that marks a say as one of this list. */
	private String column() {
		return type == 103 ? "MYSAY" : type == 104 ? "OTHERSAY" : "COLLECTSAY";
	}

	/** Marks the say as one of this list ("1") or not ("0"). */
	private void mark(BmsClassMatesDoc doc, String value) {
		if (type == 103) {
			doc.setMYSAY(value);
		} else if (type == 104) {
			doc.setOTHERSAY(value);
		} else {
			doc.setCOLLECTSAY(value);
		}
	}

	/**
	 * Keeps a say of the server (its doc, "praResult"'s praises and "comResult"'s comments); a say
	 * already kept stays marked for the other lists it is in.
	 */
	private void store(JSONObject json) {
		BmsClassMatesDoc doc = JsonParser.getInstance().parseDoc(json);
		doc.setUID(doc.getSAYID());
		BmsClassMatesDoc kept = GaldatiaApplication.getDatabase().findById(doc.getSAYID(), BmsClassMatesDoc.class);
		doc.setMYSAY(kept == null ? "0" : kept.getMYSAY());
		doc.setOTHERSAY(kept == null ? "0" : kept.getOTHERSAY());
		doc.setCOLLECTSAY(kept == null ? "0" : kept.getCOLLECTSAY());
		mark(doc, "1");
		UserManager.getInstance().saveDoc(doc);
		JSONArray praises = json.optJSONObject("praResult") == null ? null
				: json.optJSONObject("praResult").optJSONArray("praise");
		for (int i = 0; praises != null && i < praises.length(); i++) {
			BmsClassMatesPraise praise = JsonParser.getInstance().parsePraise(praises.optJSONObject(i));
			praise.setSAYID(doc.getSAYID());
			UserManager.getInstance().savePraise(praise);
		}
		JSONArray comments = json.optJSONObject("comResult") == null ? null
				: json.optJSONObject("comResult").optJSONArray("comment");
		for (int i = 0; comments != null && i < comments.length(); i++) {
			BmsClassMatesComment comment = JsonParser.getInstance().parseComment(comments.optJSONObject(i));
			comment.setSAYID(doc.getSAYID());
			comment.setUSESTATUS("0");
			UserManager.getInstance().saveComment(comment);
		}
	}

	/** The page of the list as kept, each say with its comments and praises. */
	private LinkedList<BmsTalkingExp> readPage() {
		LinkedList<BmsTalkingExp> page = new LinkedList<BmsTalkingExp>();
		SqlExecutor db = GaldatiaApplication.getDatabase();
		for (BmsClassMatesDoc doc : DataManager.getInstance().selectDocs(where, orderBy, pageIndex * pageSize,
				pageSize, "")) {
			String[] say = { doc.getSAYID() };
			BmsTalkingExp exp = new BmsTalkingExp();
			exp.setBmsClassMatesDoc(doc);
			exp.setBmsClassMatesComments(new LinkedList<BmsClassMatesComment>(
					db.findAllByWhere(BmsClassMatesComment.class, "SAYID = ?", say, "CRTIME DESC")));
			exp.setBmsClassMatesPraises(new LinkedList<BmsClassMatesPraise>(
					db.findAllByWhere(BmsClassMatesPraise.class, "SAYID = ?", say, "CREDATE DESC")));
			page.add(exp);
		}
		return page;
	}
}
