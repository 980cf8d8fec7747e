/*
 * Holds one streaming HTTP POST open to a server and turns its response into messages. connect
 * loops over excuteConnect, which opens the connection and posts the form parameters; on a 200
 * reply it hands the stream to processResult and executeAliveConnection, which cut the stream at
 * the separator character and pass each piece to the AliveSupport callbacks. The support object
 * supplies the URL, parameters, mode, separator and retry policy, and its isToExit flag ends both
 * the read loop and the reconnect loop. The latest connection sits in a static field shared by all
 * instances, so opening a new one disconnects the previous one.
 */
package com.sec.uskytecsec.net;

import android.content.Context;
import android.text.TextUtils;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.UskyThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

/**
 * Description :负责创建和维护HTTP长连接
 */

public class HttpAliveConnection {
	
	private final static String TAG = "HttpAliveConnection";
	private final static String LOG_TAG = "alive_log";
	public static boolean mActive = true;
	
	private  AliveSupport mSupport;
	private Context mContext;
	/**
	 * Character code compared with each value read from the stream; it is read once in the
	 * constructor, so later changes in the support have no effect.
	 */
	private int mSeparator;
	private static HttpURLConnection conn;
	/**
	 * The connection this instance opened last, so the finalizer leaves other instances' connections alone.
	 */
	private HttpURLConnection mConn;
	
	public static HttpURLConnection getHttpURLConnection(){
		return conn;
	}
	
	/**
	 * 连接实例
	 */
	public HttpAliveConnection(AliveSupport support){
		mSupport = support;
		mSeparator = mSupport.getSeparator();
		mContext = GaldatiaApplication.mContext;
	}
	
	/**
	 * 连接服务器循环
	 */
	public void connect(){
		// Counts consecutive HTTP error replies; a normal return resets it, and other exceptions
		// leave it unchanged.
		int count =0;
		while(!mSupport.isToExit()) {
			try {
				// 构建链接空间
				excuteConnect();
				count = 0;
			} catch (HttpResponseException e) { // 403等错误
				UskyThread.sleep(mSupport.getReconnectionTime());
				count++;
				e.printStackTrace();
				LogUtil.debugE(LOG_TAG, "HTTP错误 : " + e.toString());
			} catch (Exception e) { // 其他连接异常
				// onFail is reported only for non-HTTP failures such as I/O errors, including
				// those rethrown by processResult.
				mSupport.onFail();
				UskyThread.sleep(mSupport.getReconnectionTime());
				e.printStackTrace();
				LogUtil.debugE(LOG_TAG, "服务器连接错误 : " + e.toString());
			}
			
			// 重连检测
			if (!mSupport.isReconnectionNeeded()) {
				LogUtil.debugI(LOG_TAG, "不再连接");
				return;
			}
			else if (mSupport.getReconnectionCount() == 0) {
				LogUtil.debugI(LOG_TAG, "重连次数为0时，停止重连");
				return;
			}
			
			// With a reconnection count of 3, the third consecutive HTTP error reply brings count
			// to 3 and the loop returns.
			if (count >= mSupport.getReconnectionCount()) {
				LogUtil.debugI(LOG_TAG, "循环计数大于重连次数时，停止重连");
				return;
			}
			
			// Polls every second until a network state is reported or the support asks to exit.
			while (!mSupport.isToExit()) {
				// An empty network state is read as no network, so the loop waits a second and
				// asks again before reconnecting.
				if (TextUtils.isEmpty(MessageUtil.getNetState(mContext))) {
					// 无网络
					UskyThread.sleep(1000L);
				} else {
					LogUtil.debugI(LOG_TAG, "try connect again");
					break;
				}
			}
		}
		LogUtil.debugI(LOG_TAG, "退出长连接线程");
	}

	/*
	 * 执行长连接
	 */
	private void excuteConnect() throws Exception {
		LogUtil.debugI(LOG_TAG, "开始连接 —> excuteConnect");
		
		// 设置请求头_post参数
		String actionUrl = mSupport.getUrl();
		Map<String, String> params = mSupport.getParameter();
		String contentType = "application/x-www-form-urlencoded";	
		StringBuilder sb = new StringBuilder();
		
		// 启动post请求
		URL uri = new URL(actionUrl);
		
		// Because the field is static, this can close a connection opened by another instance.
		if (HttpAliveConnection.conn != null) {
			HttpAliveConnection.conn.disconnect();
		}
		HttpAliveConnection.conn = (HttpURLConnection) uri.openConnection();
		mConn = HttpAliveConnection.conn;
		// A read timeout of 0 makes reads block until data arrives or the server closes the
		// stream.
		HttpAliveConnection.conn.setReadTimeout(0);// 长连接设为不限定时间
		HttpAliveConnection.conn.setDoInput(true);	// 设置允许输入
		HttpAliveConnection.conn.setDoOutput(true); // 设置允许输出
		HttpAliveConnection.conn.setUseCaches(false); // 不允许缓存
		HttpAliveConnection.conn.setRequestMethod("POST");
		
		HttpAliveConnection.conn.setRequestProperty("connection","keep-alive");
		HttpAliveConnection.conn.setRequestProperty("Charsert", "UTF-8");
		HttpAliveConnection.conn.setRequestProperty("Content-Type",contentType);
		// The mode string is matched by substring, so a mode containing both ".secure." and
		// ".zip." gets both headers.
		if(mSupport.getMode().contains(".secure.")){
			HttpAliveConnection.conn.setRequestProperty("Content-Security","1");	
		}
		if(mSupport.getMode().contains(".zip.")){
			HttpAliveConnection.conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
		}
		
		OutputStream output = HttpAliveConnection.conn.getOutputStream();
		// Builds key=value pairs joined by "&", encoding only the values, so {a: "x y"} becomes
		// "a=x+y".
		for (final Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(URLEncoder.encode(entry.getValue()));
		}
		output.write(sb.toString().getBytes());
		output.flush();
		
		// 观察返回码，如果成功建立连接则接收稳定数据
		int res = HttpAliveConnection.conn.getResponseCode();
		switch (res) {
		case HttpURLConnection.HTTP_OK:
			LogUtil.debugI(LOG_TAG, "200 --> processResult");
			processResult(HttpAliveConnection.conn);
			return;
		case HttpURLConnection.HTTP_FORBIDDEN:
			LogUtil.debugI(LOG_TAG, "403 -- >request forbided");
			throw new HttpResponseException(res, "request forbided");
		case 1001:
			LogUtil.debugI(LOG_TAG, "1001 -- >  errorCode : 1001 need update RSA publicKey!!");
			throw new HttpResponseException(res, "errorCode : 1001 need update RSA publicKey!!");
		case 1002:
			LogUtil.debugI(LOG_TAG, " 1002 --> errorCode : 1002 can not decrypt body!!");
			throw new HttpResponseException(res, "errorCode : 1002 can not decrypt body!!");
		case HttpURLConnection.HTTP_NOT_FOUND:
			LogUtil.debugI(LOG_TAG, "403 --> not found such address");
			throw new HttpResponseException(res, "not found such address");		
		default:
			LogUtil.debugI(LOG_TAG, res +"-- >errorCode");
			throw new HttpResponseException(res, "undefined error");
		}
	}
	
	/*
	 * 处理返回结果
	 */
	private void processResult(HttpURLConnection conn) throws Exception {
		
		InputStream in = null;
		InputStreamReader reader = null;

		try {
			in = conn.getInputStream();
			LogUtil.debugI(LOG_TAG, "aliveconnection:" + conn.toString());
			reader = new InputStreamReader(in, "utf-8");
			executeAliveConnection(reader);
		} catch (Exception e) {
			// The support hears of the disconnection before the exception reaches connect, which
			// also calls onFail.
			mSupport.onDisconnection(e.getMessage());
			LogUtil.debugI(LOG_TAG, "异常-- > 断开连接");
			throw e;
		} finally {
			// Runs whether the stream ended normally or failed, so the connection is closed in
			// both cases.
			if (conn != null) {
				LogUtil.debugI(LOG_TAG, "conn.disconnect(); 长连接 -- 断开连接");
				conn.disconnect();
			}
		}
	}

	/**
	 * 保持长连接状态，并且维护长连接,执行服务器返回数据解析操作
	 */
	private void executeAliveConnection(InputStreamReader in)
			 throws IOException {
		if (in != null) {
			int ch = -1;
			StringBuilder sb = new StringBuilder();

			// With a separator of 10, the input "ab\ncd\n" produces the messages "ab" and "cd";
			// text after the last separator is not passed on when the stream ends.
			while ((ch = in.read()) != -1) {
				// The exit flag is checked only after a character arrives, so a silent stream
				// keeps this read blocked.
				if (mSupport.isToExit()) {
					LogUtil.debugI(LOG_TAG, "executeAliveConnection --> 退出长连接");
					break;
				}

				if (ch == mSeparator) {
					receiveMsg(sb.toString());
					sb = new StringBuilder();
				} else {
					sb.append((char) ch);
				}
			}
			in.close();
			// Reached both when the server closes the stream and when the exit flag breaks the
			// loop.
			mSupport.onDisconnection("server finshed the connection");
		}
	}
	
	private void receiveMsg(String message){
		LogUtil.debugI(LOG_TAG, "服务器传入"+message);
		String result = message;
		mSupport.onReceivedMessage(result);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Disconnects only if the shared connection is still the one this instance opened.
		if (conn != null && conn == mConn) {
			conn.disconnect();
		}
		super.finalize();
	}
	
	/**
	 *  接口支持
	 *
	 */
	public interface AliveSupport {
	
		String getMode();
		
		Map<String, String> getParameter();
		
		boolean isReconnectionNeeded();

		void onFail();
		
		/**
		 * A value of 0 makes connect return after the first attempt.
		 */
		int getReconnectionCount();
		
		int getReconnectionTime();

		void onReceivedMessage(String message);

		String getUrl();
		
		int getSeparator();
		
		void onDisconnection(String message);
		
		boolean isToExit();
	}
}
