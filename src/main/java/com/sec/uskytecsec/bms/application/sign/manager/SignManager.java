package com.sec.uskytecsec.bms.application.sign.manager;

import android.content.Context;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.sign.model.CourseInfo;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The class sign-in requests. Each answer goes to the screen that asked (its handler, by class):
 * today's courses as 30000 [sessionId, courses] (30001 when they can't be had); a sign-in or the
 * start of one as 30003 [code, message, course index]; a sign-out as 30004 (the index) or 30005
 * [code, message]; a teacher's sign-in of a student (source "2") as 111111 (the index) or 222222
 * [code, message]; 221122 when the server could not be reached.
 */
public class SignManager {

	private static final SignManager instance = new SignManager();

	public static SignManager getInstance() {
		return instance;
	}

	private static String url(String path) {
		return ApiUrls.getBaseUrl() + "/sign/" + path;
	}

	/** Today's courses of the logged-in user. */
	public void requestSignList(final Context context) {
		HttpClient.getInstance().post(url("courseList.do"), RequestFactory.getInstance().createParams(),
				new Answer(context) {
					@Override
					void answer(JSONObject response) {
						if (!"0".equals(response.optString("code"))) {
							send(30001, null);
							return;
						}
						JSONObject result = response.optJSONObject("result");
						LinkedList<CourseInfo> courses = new LinkedList<CourseInfo>();
						JSONArray rows = result.optJSONArray("courses");
						for (int i = 0; rows != null && i < rows.length(); i++) {
							JSONObject c = rows.optJSONObject(i);
							courses.add(new CourseInfo(c.optString("courseId"), c.optString("courseName"),
									c.optString("teacherName"), c.optString("address"), c.optString("day"),
									c.optString("week"), c.optString("weekday"), c.optString("signState"),
									c.optString("signed")));
						}
						LinkedList<Object> infos = new LinkedList<Object>();
						infos.add(result.optString("sessionId"));
						infos.add(courses);
						send(30000, infos);
					}

					@Override
					public void onFailure(Request request, Exception error) {
						send(30001, null);
					}
				});
	}

	/** Who signed in to a course (type "1") or did not (type "0"). */
	public void requestSignList(RequestParams params, VolleyJsonResponseListener callback) {
		HttpClient.getInstance().post(url("signUsers.do"), params, callback);
	}

	public void signIn(Context context, String userId, String courseId, String latitude, String longitude, String type,
			String source, int index) {
		submitSign(context, userId, courseId, latitude, longitude, type, source, index);
	}

	/** Signs the user in to the course where the user is; source "2" is a teacher signing a student in. */
	public void submitSign(Context context, String userId, String courseId, String latitude, String longitude,
			String type, final String source, final int index) {
		RequestParams params = signParams(userId, courseId, latitude, longitude, type);
		params.put("source", source);
		HttpClient.getInstance().post(url("signIn.do"), params, new Answer(context) {
			@Override
			void answer(JSONObject response) {
				String code = response.optString("code");
				if ("2".equals(source)) {
					if ("0".equals(code)) {
						send(111111, index);
					} else {
						send(222222, list(code, response.optString("desc")));
					}
				} else {
					send(30003, list(code, response.optString("desc"), index));
				}
			}
		});
	}

	public void signOut(Context context, String userId, String courseId, String latitude, String longitude, String type,
			final int index) {
		HttpClient.getInstance().post(url("signOut.do"), signParams(userId, courseId, latitude, longitude, type),
				new Answer(context) {
					@Override
					void answer(JSONObject response) {
						String code = response.optString("code");
						if ("0".equals(code)) {
							send(30004, index);
						} else {
							send(30005, list(code, response.optString("desc")));
						}
					}
				});
	}

	/** The teacher starts the course's sign-in where the teacher is: students nearby may sign in. */
	public void startSign(Context context, String userId, String courseId, String latitude, String longitude, String type,
			final int index) {
		HttpClient.getInstance().post(url("startSign.do"), signParams(userId, courseId, latitude, longitude, type),
				new Answer(context) {
					@Override
					void answer(JSONObject response) {
						send(30003, list(response.optString("code"), response.optString("desc"), index));
					}
				});
	}

	private static RequestParams signParams(String userId, String courseId, String latitude, String longitude, String type) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("type", type);
		params.put("appType", "android");
		return params;
	}

	private static LinkedList<Object> list(Object... items) {
		LinkedList<Object> list = new LinkedList<Object>();
		for (Object item : items) {
			list.add(item);
		}
		return list;
	}

	/** An answer for the screen that asked; 221122 to it when the server could not be reached. */
	private abstract static class Answer extends VolleyJsonResponseListener {
		private final Class<?> screen;

		Answer(Context context) {
			screen = context.getClass();
		}

		abstract void answer(JSONObject response);

		void send(int what, Object obj) {
			ActivityNavigator.getInstance().sendMessage(screen, what, obj);
		}

		@Override
		public void onSuccess(JSONObject response) {
			answer(response);
		}

		@Override
		public void onFailure(Request request, Exception error) {
			send(221122, null);
		}
	}
}
