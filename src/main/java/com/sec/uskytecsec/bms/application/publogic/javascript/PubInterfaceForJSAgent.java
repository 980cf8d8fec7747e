/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. Each method takes the
 * string the page passes, usually runs it through JsonParser.parse, then acts on it. It may open a
 * screen via PageNavigator or an Intent, message an open detail activity via ActivityNavigator, or
 * download a file. Several payloads pack fields separated by "^^^". mContext serves most methods,
 * while uploadPhotoForYingXin and payMethod use act, which only the two-argument constructor sets.
 * downFile saves a file into the download directory, flags it as in progress in PrefUtils under
 * its file name, and opens it with an Intent from getWordFileIntent.
 */
package com.sec.uskytecsec.bms.application.publogic.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Request;

import com.sec.uskytecsec.bms.application.activity.NoticeDetialActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolEventDetailActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolNewsDetailActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolServiceDetailActivity;
import com.sec.uskytecsec.bms.application.activity.TalkingDetailActivity;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.StringUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.galdatia.okhttp.OkHttpUtils;
import com.galdatia.okhttp.callback.FileCallback;

import java.io.File;
import java.io.IOException;

public class PubInterfaceForJSAgent {
	private static final String TAG = "PubInterfaceForJSAgent";

	public PubInterfaceForJSAgent() {
		super();
	}

	Context mContext;
	/**
	 * Null unless the (Context, Activity) constructor was used; uploadPhotoForYingXin and
	 * payMethod pass it on as is.
	 */
	private Activity act;

	public PubInterfaceForJSAgent(Context context) {
		super();
		this.mContext = context;
	}

	public PubInterfaceForJSAgent(Context context, Activity act) {
		super();
		this.mContext = context;
		this.act = act;
	}

	private Intent intent;

	@JavascriptInterface
	public void showBigImg(String param) {
		String value = JsonParser.getInstance().parse(param);
		// Keeps the text before the first "^^^", so "a.jpg^^^x" becomes "a.jpg". A value without
		// the separator makes substring(0, -1) throw.
		value = value.substring(0, value.indexOf("^^^"));
		ErrorReporter.getInstance().log("" + value);
		intent = new Intent(mContext, ImageBigActivity.class);
		intent.putExtra("isCome", true);
		// The same value serves as both the small and the big image.
		intent.putExtra("small_image", "" + value);
		intent.putExtra("big_image", value);
		mContext.startActivity(intent);
		ErrorReporter.getInstance().log("");
	}

	private String comment;

	@JavascriptInterface
	public void excComment(String param) {
		ErrorReporter.getInstance().log("");
		comment = JsonParser.getInstance().parse(param);
		// 类型+参数1+参数2+参数3+图片路径
		String[] paramArray = comment
				.split("\\^\\^\\^");
		if (paramArray != null) {
			// split cuts on the literal "^^^" because the carets are escaped. The first field
			// selects the target, and values that match no branch are ignored.
			String first = paramArray[0];
			if ("classsay".equals(first)) {// 班级微说
				// Class-say comments need exactly five fields: type, three arguments and an image
				// path. For example, "classsay^^^a^^^b^^^c^^^img/1.png" opens the comment page
				// with the picture at the base URL plus "/img/1.png".
				if (paramArray.length == 5) {
					String pic = paramArray[4];
					ApiUrls.getInstance();
					pic = ApiUrls.getBaseUrl() + "/" + pic;
					PageNavigator.openClassSayComment(mContext, paramArray[1],
							paramArray[2], paramArray[3], pic, true);
				}
			} else if ("new".equals(first)) {// 学校新闻
				// The other types send the whole unsplit string to their detail activity under
				// message code 303001, or 303002 for school services.
				ActivityNavigator.getInstance().sendMessage(SchoolNewsDetailActivity.class,
						303001, comment);
			} else if ("activity".equals(first)) {// 学校活动
				Logger.d("", first);
				ActivityNavigator.getInstance().sendMessage(SchoolEventDetailActivity.class,
						303001, comment);
			} else if ("schoolService".equals(first)) {// 学校服务
				ActivityNavigator.getInstance().sendMessage(SchoolServiceDetailActivity.class,
						303002, comment);
			} else if ("notice".equals(first)) {// 校内通知
				ActivityNavigator.getInstance().sendMessage(NoticeDetialActivity.class,
						303001, comment);
			}
		}
	}

	private String zan;

	@JavascriptInterface
	public void showList(String param) {
		ErrorReporter.getInstance().log("");
		zan = JsonParser.getInstance().parse(param);
		// The parsed value goes to the praise list with a fixed "0" argument.
		PageNavigator.showPraiseList(mContext, zan, "0");
	}

	/**
	 * 
	 * 下载文件
	 * 
	 * @param param
	 */
	@JavascriptInterface
	public void downFile(String param) {
		try {
			ErrorReporter.getInstance().log("");
			// 实例化HttpClientBuilder
			HttpClient build = new HttpClientBuilder().build();
			String url = JsonParser.getInstance().parse(param);
			String[] urlstr = url.split("/");
			// The file name is the last "/" segment of the URL, so "a/b/report.doc" gives
			// "report.doc".
			final String fileName = urlstr[urlstr.length - 1];
			// The chain tests the upper-cased URL for substrings in order, and the first match
			// wins. "report.docx" therefore gets type 1 from the ".DOC" test; with no match, type
			// stays -1.
			int type = -1;
			if (url.toUpperCase().contains(".DOC")) {
				type = 1;
			} else if (url.toUpperCase().contains(".DOT")) {
				type = 1;
			} else if (url.toUpperCase().contains("")) {
				type = 1;
			} else if (url.toUpperCase().contains("")) {
				type = 1;
			} else if (url.toUpperCase().contains("")) {
				type = 2;
			} else if (url.toUpperCase().contains("")) {
				type = 2;
			} else if (url.toUpperCase().contains("")) {
				type = 2;
			} else if (url.toUpperCase().contains("")) {
				type = 2;
			} else if (url.toUpperCase().contains("")) {
				type = 2;
			} else if (url.toUpperCase().contains("")) {
				type = 3;
			} else if (url.toUpperCase().contains("")) {
				type = 3;
			} else if (url.toUpperCase().contains("")) {
				type = 3;
			} else if (url.toUpperCase().contains("")) {
				type = 3;
			} else if (url.toUpperCase().contains("")) {
				type = 3;
			} else if (url.toUpperCase().contains(".PDF")) {
				type = 4;
			} else if (url.toUpperCase().contains(".TXT")) {
				type = 5;
			} else if (url.toUpperCase().contains("")) {
				type = 6;
			} else if (url.toUpperCase().contains(".CSV")) {
				type = 3;
			} else if (url.toUpperCase().contains(".ZIP")) {
				type = 7;
			} else if (url.toUpperCase().contains(".PNG")) {
				type = 8;
			} else if (url.toUpperCase().contains(".JPG")) {
				type = 8;
			} else if (url.toUpperCase().contains(".JPEG")) {
				type = 8;
			} else if (url.toUpperCase().contains(".GIF")) {
				type = 8;
			}

			final String path = FileStorage.getInstance().getRootPath()
					+ AppConfig.DOWNLOAD_DIR
					+ "/" + fileName;

			final File file = new File(path);

			// A file name that resolves outside the download directory, such as "..", ends the
			// call without any message.
			if (!isInsideDir(new File(FileStorage.getInstance().getRootPath()
					+ AppConfig.DOWNLOAD_DIR), file)) {
				return;
			}

			// A true flag under this file name means a download of it is running. onBefore sets it
			// and onError or onResponse clears it, so a repeated tap only shows a toast.
			if (PrefUtils.getBoolean(fileName, false)) {
				Toast.makeText(mContext,"后台下载中,请不要多次点击",
						Toast.LENGTH_SHORT).show();
			} else {
				// 已下载的文件直接打开，打开失败则重新下载
				if (file.exists()) {
					try {
						// An existing file is opened straight away. If starting the Intent throws,
						// the exception is reported and the code falls through to download the
						// file again.
						Intent intent = getWordFileIntent(type, path);
						mContext.startActivity(intent);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						ErrorReporter.getInstance().report(e);
					}
				}
				// The download is asynchronous: this call returns at once, and the callback below
				// drives the dialog, the flag and the opening of the file.
				OkHttpUtils //
						.get() //
						.url(url) //
						.build() //
						.execute(new FileCallback(FileStorage.getInstance().getRootPath()
								+ AppConfig.DOWNLOAD_DIR, fileName) {
							// This field shadows the outer type. It is recomputed in onBefore from
							// the same URL, and onResponse reads it rather than the outer local.
							int type = -1;
							private ProgressDialog mDialog = null;
							@Override
							public void onBefore(Request request, int id) {
								super.onBefore(request, id);
								//记录下载之前，开启后台下载的原因，开启成功之后需要关闭
								PrefUtils.putBoolean(fileName, true);
								if (url.toUpperCase().contains(".DOC")) {
									type = 1;
								} else if (url.toUpperCase().contains(".DOT")) {
									type = 1;
								} else if (url.toUpperCase().contains("")) {
									type = 1;
								} else if (url.toUpperCase().contains("")) {
									type = 1;
								} else if (url.toUpperCase().contains("")) {
									type = 2;
								} else if (url.toUpperCase().contains("")) {
									type = 2;
								} else if (url.toUpperCase().contains("")) {
									type = 2;
								} else if (url.toUpperCase().contains("")) {
									type = 2;
								} else if (url.toUpperCase().contains("")) {
									type = 2;
								} else if (url.toUpperCase().contains("")) {
									type = 3;
								} else if (url.toUpperCase().contains("")) {
									type = 3;
								} else if (url.toUpperCase().contains("")) {
									type = 3;
								} else if (url.toUpperCase().contains("")) {
									type = 3;
								} else if (url.toUpperCase().contains("")) {
									type = 3;
								} else if (url.toUpperCase().contains(".PDF")) {
									type = 4;
								} else if (url.toUpperCase().contains(".TXT")) {
									type = 5;
								} else if (url.toUpperCase().contains("")) {
									type = 6;
								} else if (url.toUpperCase().contains(".CSV")) {
									type = 3;
								} else if (url.toUpperCase().contains(".ZIP")) {
									type = 7;
								} else if (url.toUpperCase().contains(".PNG")) {
									type = 8;
								} else if (url.toUpperCase().contains(".JPG")) {
									type = 8;
								} else if (url.toUpperCase().contains(".JPEG")) {
									type = 8;
								} else if (url.toUpperCase().contains(".GIF")) {
									type = 8;
								}
								// With no recognised type no progress dialog is shown, and
								// onResponse then leaves the finished file unopened.
								if (type == -1) {
									ToastUtils.show("目前暂不支持此文件格式的预览");
								}else{	
									mDialog = new ProgressDialog(mContext);
									mDialog.setMessage("");
									mDialog.show();
								}
								
							}
							
							@Override
							public void inProgress(float progress, long total, int id) {
								super.inProgress(progress, total, id);
								try {
									// mDialog stays null when the type was unknown, hence the
									// check.
									if (mDialog != null) {
										mDialog.setMax((int) total);
										mDialog.setProgress((int) progress);
									}
								} catch(Exception e) {
									e.printStackTrace();
									Toast.makeText(mContext,
											"没有打开此文件的软件",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								if (null != mDialog && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								//停止记录下载任务开启原因
								PrefUtils.putBoolean(fileName, false);
								
								// The partial file is deleted, so a later tap downloads again
								// instead of finding file.exists() true and opening it.
								if (file != null) {
									file.delete();
								}
								ErrorReporter.getInstance().log(
										"文件下载失败："
												+ ErrorReporter.getInstance()
														.getErrorInfo(e));
								Toast.makeText(mContext, "",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(File response, int id) {
								if (null != mDialog && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								//停止记录下载任务开启原因
								PrefUtils.putBoolean(fileName, false);
								try {
									if (type != -1) {
										Intent intent = getWordFileIntent(type, path);
										mContext.startActivity(intent);
									}
								} catch(Exception e) {
									e.printStackTrace();
									Toast.makeText(mContext, "没有打开此文件的软件",
											Toast.LENGTH_SHORT).show();
									ErrorReporter.getInstance().report(e);
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "没有打开此文件的软件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The separator is appended so a sibling sharing the prefix fails, e.g. "/r/dl2/x"
			// does not start with "/r/dl/". The directory itself also does not count as inside.
			return targetPath.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	AlertDialog.Builder builder;
	String path;
	AlertDialog dialog;

	File file;

	/**
	 * Android获取一个用于打开文件的intent
	 * 
	 * @param type 文件类型
	 * @param param 文件路径
	 */
	public static Intent getWordFileIntent(int type,String param) {
		ErrorReporter.getInstance().log("webview与JS交互,getWordFileIntent");
		Intent intent = null;
		try {
			intent = new Intent("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// NEW_TASK lets the Intent be started from a Context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A file: URI is built from the raw path; the type code only decides the MIME type.
			Uri uri = Uri.fromFile(new File(param));
			switch (type) {
			case 1:
				intent.setDataAndType(uri, "application/msword");
				break;
			case 2:
				intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
				break;
			case 3:
				intent.setDataAndType(uri, "application/vnd.ms-excel");
				break;
			case 4:
				intent.setDataAndType(uri, "application/pdf");
				break;
			case 5:
				intent.setDataAndType(uri, "text/plain");
				break;
			case 6:
				intent.setDataAndType(uri, "application/x-chm");
				break;
			case 7:
				intent.setDataAndType(uri, "application/x-zip-compressed");
				break;
			case 8:
				intent.setDataAndType(uri, "image/*");
				break;
			// Any other code, including -1 from an unmatched URL, opens as a Word document.
			default:
				intent.setDataAndType(uri, "application/msword");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;
	}

	@JavascriptInterface
	public void imgClickEvent(String param) {
		ErrorReporter.getInstance().log("");
		// The test reduces to: param is non-empty and not the package name. Only then is it parsed
		// and shown as an image detail.
		if ((TextUtils.isEmpty(param) || !param.equals("com.sec.uskytecsec"))
				&& !TextUtils.isEmpty(param)) {
			String value = JsonParser.getInstance().parse(param);
			PageNavigator.openImageDetail(mContext, value, "");
		}
	}

	@JavascriptInterface
	public void shareManage(String param) {
		ErrorReporter.getInstance().log("");
		// Only shows and logs the raw param; nothing is parsed or opened.
		Toast.makeText(mContext, "shareManage" + param, Toast.LENGTH_LONG)
				.show();
		ErrorReporter.getInstance().log("shareManage：" + param);
	}

	@JavascriptInterface
	public void activeDetail(String param) {
		ErrorReporter.getInstance().log("");
		Toast.makeText(mContext, "点击活动图片进入活动详情" + param, Toast.LENGTH_LONG)
				.show();
		ErrorReporter.getInstance().log(
				"activeDetail--点击活动图片进入活动详情：" + param);
	}

	@JavascriptInterface
	public void commentClassmate(String param) {
		// Only logs; the param is ignored.
		ErrorReporter.getInstance().log("");
	}

	private static final int JS_RESULT = 9000090;

	/**
	 * 迎新-上传头像
	 * 
	 * @param param
	 */
	@JavascriptInterface
	public void uploadPhotoForYingXin(String param) {
		try {
			ErrorReporter.getInstance().log("");
			HttpClient build = new HttpClientBuilder().build();
			String url = JsonParser.getInstance().parse(param);
			// Both calls receive act, which is null unless the (Context, Activity) constructor was
			// used. Exceptions are printed and swallowed.
			PageNavigator.setUploadParams(act, url);
			PageNavigator.startPhotoUpload(act, 1, url, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void hideCommentInputBox(String param) {
		try {
			ErrorReporter.getInstance().log("");
			// The param is unused. Code 111111 goes to each of the four detail activities.
			ActivityNavigator.getInstance().sendEmptyMessage(TalkingDetailActivity.class,
					111111);
			ActivityNavigator.getInstance().sendEmptyMessage(SchoolEventDetailActivity.class,
					111111);
			ActivityNavigator.getInstance().sendEmptyMessage(SchoolNewsDetailActivity.class,
					111111);
			ActivityNavigator.getInstance().sendEmptyMessage(NoticeDetialActivity.class,
					111111);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void checkGroupMember(String param, String param1, String param2) {
		ErrorReporter.getInstance().log("");
		// param2 is not used.
		PageNavigator.openGroupMembers(mContext, param, param1);
	}

	@JavascriptInterface
	public void checkGroupMember(String param) {
		PageNavigator.openGroupMember(mContext, param);
	}

	/**
	 * 外部社团审核人员
	 * 
	 * @param param
	 */
	@JavascriptInterface
	public void checkAuditGroupMember(String param) {
		ErrorReporter.getInstance().log("");
		PageNavigator.openAuditGroupMembers(mContext, param);
	}

	/**
	 * 社团大咖
	 * 
	 * @param param
	 */
	@JavascriptInterface
	public void checkAssociationsGroupMember(String param) {
		ErrorReporter.getInstance().log("");
		PageNavigator.openAssociationsGroupMembers(mContext, param);
	}

	/**
	 * 选择支付方式
	 * 
	 * @param payIndex
	 * @param payAmount
	 * @param signature
	 * @param payOrderId
	 */
	@JavascriptInterface
	public void payMethod(String payIndex, String payAmount, String signature,
			String payOrderId) {
		// Only payAmount is used raw; the other three arguments go through JsonParser.parse first.
		String orderID = JsonParser.getInstance().parse(payOrderId);
		String payType = JsonParser.getInstance().parse(payIndex);
		String signatureType = JsonParser.getInstance().parse(signature);
		// The expected signature is payAmount with a fixed suffix, encoded by StringUtils.encode.
		// It must equal the parsed signature argument before any payment starts.
		String sign = StringUtils.encode(payAmount + "{SIGN_SALT_PLACEHOLDER}",
				"utf-8");
		// The order id is saved before the signature check, so it is stored even when the check
		// fails.
		PrefUtils.putString("orderId", orderID);
		if (sign.equals(signatureType)) {
			// The first branch picks the default manager, then "wechatPay" and "unionPay". Any
			// other value starts nothing and shows no message.
			if (payType.equals("")) {
				PageNavigator.pay(act, "defaultpay.DefaultPayManager", payAmount);
			} else if (payType.equals("wechatPay")) {
				PageNavigator.pay(act, "wechatpay.WechatPayManager", payAmount);
			} else if (payType.equals("unionPay")) {
				PageNavigator.pay(act, "unionpay.UnionPayManager", payAmount);
			}
		} else {
			ToastUtils.show("");
		}
	}

	private String pay;

}
