/*
 * Keeps a long-lived push connection to a server and turns each message it receives into a
 * callback on a JackAliveSupport, which supplies the address, form parameters, mode, separator
 * character, reconnect delay and exit flag. Two loops do this. socketConnect writes a raw HTTP
 * POST over a Socket and reads lines. connect drives excuteConnect, which POSTs through
 * HttpURLConnection, checks the status, and passes the open stream through processResult to
 * executeAliveConnection, which splits it at the separator. Both paths send payloads through
 * receiveMsg, which Base64-decodes everything except the "ok" and "1" markers. Both loops stop
 * when isToExit turns true or no network is reported, and otherwise reconnect. The static conn and
 * mSocket are shared by all instances so that outside code can close the current connection.
 */
package com.sec.uskytecsec.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.TabNewsActivity;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.UskyThread;
import com.sec.uskytecsec.utility.XXLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class XXHttpAliveConnection {
	private final static String TAG = "JackHttpAliveConnection";
	private JackAliveSupport mSupport;
	public static boolean mActive = true;
	private Context mContext;
	private static HttpURLConnection conn = null;// 此处将conn定义为静态的原因是为了外层可以close此conn
	private HttpURLConnection mConn;// the conn this instance opened last
	/**
	 * Holds the characters of the message that executeAliveConnection is reading. It is not
	 * cleared when a stream ends, so text left over from one connection starts the next message on
	 * this instance.
	 */
	StringBuilder sb2 = new StringBuilder();
	/**
	 * Read once from the support at construction, so a later change in getSeparator has no effect
	 * on this instance.
	 */
	private int mSeparator;
	private static final int BUFFER_SIZE = 1024 * 1024;//缓冲区最大字节数,1M
	/**
	 * Set to the newest socket opened by socketConnect on any instance, so getHttpURLConnection
	 * can close it from outside.
	 */
	public static Socket mSocket;// socket方式的连接管道
	/**
	 * Closing the socket makes a readLine blocked in socketConnect throw, which sends that loop to
	 * its wait-and-reconnect path. The method then returns the shared HTTP connection, or null if
	 * none has been opened, so the caller can disconnect it too.
	 */
	public static HttpURLConnection getHttpURLConnection() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return conn;
	}

	public XXHttpAliveConnection(JackAliveSupport support) {
		mSupport = support;
		mSeparator = mSupport.getSeparator();
		// The context comes from the application's static field rather than from a parameter.
		mContext = GaldatiaApplication.mContext;
	}

	// Socket连接方式获取消息
	public void socketConnect() {

		PrintWriter outWriter = null;
		BufferedReader inReader = null;
		Socket socket = null;
		XXLog.e2f("socketConnect", "SC1__while (true)之前");
		// Each pass builds a fresh request, so changes to the support's parameters or address take
		// effect on the next reconnection.
		while (true) {// 服务器异常时重连
			boolean isExit = mSupport.isToExit();
			if (isExit == true) {
				XXLog.e2f("socketConnect", "SC2__  isExit  退出长连接");
				break;
			}
			String NetFlag = MessageUtil.getNetState(mContext);// 检查当前网络
			// An empty network state ends the loop for good instead of waiting. A message is first
			// posted to the news tab.
			if (TextUtils.isEmpty(NetFlag)) {
				XXLog.e2f("socketConnect", "SC3__ 没有网络不需要继续执行下面的重连");
				// 没有网络连接
				MessageHandlerList.sendMessage(TabNewsActivity.class,
						1110032);
				break;
			}
			try {

				Map<String, String> params = mSupport.getParameter();
				String action = mSupport.getUrl();
				// Here getUrl must be "host:port". For example, "h:8080" splits into host "h" and
				// port 8080. A value with no port throws, and the catch then waits before
				// retrying.
				String temp[] = action.split(":");

				String localhost = temp[0];

				int port = Integer.parseInt(temp[1]);
				// 发送http请求
				String url = "/aliveconnection.json";
				// 设置接收端数据 // 发送http请求
				StringBuilder sb = new StringBuilder();
				// Values are appended without URL encoding, unlike the body built in
				// excuteConnect.
				for (java.util.Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(e.getKey());
					sb.append("=");
					sb.append(e.getValue());
				}
				String message = sb.toString();

				// Counts bytes in the platform default charset, which is the same charset the
				// PrintWriter below uses for the body.
				int contentLen = message.getBytes().length;

				StringBuffer sb1 = new StringBuffer();
				sb1.append("POST " + url + " HTTP/1.1\r\n");
				sb1.append("Host: " + action + "\r\n");
				sb1.append("Accept: */*\r\n");
				sb1.append("Connection: Keep-Alive\r\n");
				sb1.append("Content-Length: " + contentLen + "\r\n");
				sb1.append("Content-Type: application/x-www-form-urlencoded\r\n");
				sb1.append("\r\n");
				sb1.append(message);

				// The socket is kept in the local variable as well as the static field because the
				// catch closes the local one; by then mSocket may belong to another thread's
				// connection.
				socket = mSocket = new Socket(localhost, port);// 连接到服务器端

				// 向服务器端发送一条消息
				outWriter = new PrintWriter(mSocket.getOutputStream());
				outWriter.println(sb1);
				outWriter.flush();
				XXLog.e2f("socketConnect", "SC4__outWriter.flush()");
				// 读取服务器端返回的消息
				inReader = new BufferedReader(new InputStreamReader(
						mSocket.getInputStream()));
				// Reads lines until the server closes the stream or this connection is told to exit
				// (as executeAliveConnection does), so a replaced thread hands on no more lines.
				// Lines that match no case below are skipped.
				while (true) {
					String tmp = inReader.readLine();
					if (tmp == null || mSupport.isToExit()) {
						break;
					}

					if (!TextUtils.isEmpty(tmp)) {
						// A status line such as "HTTP/1.1 200 OK" passes "ok" to the support when
						// its second field is "200".
						if (tmp.startsWith("HTTP")) {
							String resultCodes[] = tmp.split(" ");
							for (int i = 0; i < resultCodes.length; i++) {
								String errorString = resultCodes[1];
								if ("200".equals(errorString)) {
									receiveMsg("ok");
									XXLog.e2f("socketConnect", "SC5服务器返回"
											+ tmp);
									break;
								}
							}

						}
						if ("1".equals(tmp)) {
							XXLog.e2f("socketConnect", "SC5.1 服务器返回"
									+ tmp);

						}
						
						// A line counts as a message only if it Base64-decodes to text that
						// JSONObject accepts; receiveMsg then decodes it a second time. Lines that
						// fail either step are dropped without a trace. Exceptions thrown by the
						// support's callback are swallowed here too.
						try {
							byte[] box = Base64
									.decode(tmp.getBytes(),
											Base64.DEFAULT);

							String content = new String(box);
							 JSONObject js = new JSONObject(content);
							receiveMsg(tmp);
							XXLog.e2f("socketConnect", "SC6json服务器返回"
									+ tmp);
						} catch (Exception e) {

						}
					}
				}
				// The stream ended normally, so the loop reconnects with no wait (unless told to exit).
				// Closing the streams closes this connection's socket; mSocket may be a newer one's.
				outWriter.close();
				inReader.close();
				XXLog.e2f("socketConnect", "SC7socket正常关闭");

			} catch (Exception e) {
				// Closes only this attempt's socket, then waits getReconnectionTime before the
				// next pass.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				XXLog.e2f("socketConnect", "SC8 异常等待5秒后重新连接" + e.getMessage());
				UskyThread.sleep(mSupport.getReconnectionTime());
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * Runs excuteConnect repeatedly on the calling thread. A normal return, meaning the stream
	 * ended, reconnects at once. Any exception disconnects the shared conn and waits the support's
	 * delay. Non-200 statuses arrive here as HttpResponseException. Only the general Exception
	 * branch also calls onFail.
	 */
	public void connect() {
		XXLog.e2f("prirotec", "C1.1:connect() while(true)之前");
		while (true) {
			XXLog.e2f("prirotec", "C1.1:connect() while(true)开始");
			boolean isExit = mSupport.isToExit();
			if (isExit == true) {
				XXLog.e2f("prirotec", "C2:isExit:" + isExit);
				break;
			}
			String NetFlag = MessageUtil.getNetState(mContext);// 检查当前网络
			if (TextUtils.isEmpty(NetFlag)) {
				XXLog.e2f("prirotec", "C3:没有网络不需要继续执行下面的重连");
				// 没有网络连接
				MessageHandlerList.sendMessage(TabNewsActivity.class,
						1110032);
				break;
			}
			try {
				XXLog.e2f("prirotec", "C4:excuteConnect()之前");
				excuteConnect();
				XXLog.e2f("prirotec", "C5:excuteConnect()之后");
			} catch (org.apache.http.client.HttpResponseException e) {
				XXLog.e2f("prirotec", "C6:HttpResponseException:" + e.getMessage());
				if (conn != null) {
					conn.disconnect();
				}
				UskyThread.sleep(mSupport.getReconnectionTime());
				e.printStackTrace();
				LogUtil.debugE("alive_wulijie", "HTTP错误 : " + e.toString());
			} catch (IllegalArgumentException e) {
				XXLog.e2f("prirotec",
						"C7:IllegalArgumentException:" + e.getMessage());
				if (conn != null) {
					conn.disconnect();
				}
				UskyThread.sleep(mSupport.getReconnectionTime());
				e.printStackTrace();
			}

			catch (SocketException e) {
				XXLog.e2f("prirotec", "C8:SocketException:" + e.getMessage());
				if (conn != null) {
					conn.disconnect();
				}
				UskyThread.sleep(mSupport.getReconnectionTime());
				e.printStackTrace();
			} catch (Exception e) {
				XXLog.e2f("prirotec", "C9:Exception:" + e.getMessage());
				if (conn != null) {
					conn.disconnect();
				}
				mSupport.onFail();
				UskyThread.sleep(mSupport.getReconnectionTime());
				e.printStackTrace();
				LogUtil.debugE("alive_wulijie", "服务器连接错误 : " + e.toString());
			}
		}
	}

	// 开始连接
	private void excuteConnect() throws Exception {
		// Disconnects whatever the static conn still holds, even one opened by another instance,
		// before opening a new connection. The new one is also recorded in mConn so finalize can
		// tell it belongs to this instance.
		XXLog.e2f("prirotec", "D1:excuteConnect()开始");

		// 计时开始
		long startTime = System.currentTimeMillis();
		Log.e("prirotec", "开始连接 —> excuteConnect");
		String actionUrl = mSupport.getUrl();
		Map<String, String> params = mSupport.getParameter();
		String requestProperty = "application/x-www-form-urlencoded";

		StringBuilder sb = new StringBuilder();
		URL uri = new URL(actionUrl);
		if (conn != null) {
			conn.disconnect();
		}

		conn = (HttpURLConnection) uri.openConnection();
		mConn = conn;
		// Zero means reads block without limit, so the client never cuts off a quiet stream.
		conn.setReadTimeout(0);// 不超时
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", requestProperty);
		// The mode string selects extra headers by substring. A mode containing ".secure." adds
		// Content-Security, one containing ".zip." adds Accept-Encoding, and both can apply.
		if (mSupport.getMode().contains(".secure.")) {
			conn.setRequestProperty("Content-Security", "1");
		}
		if (mSupport.getMode().contains(".zip.")) {
			conn.setRequestProperty("Accept-Encoding", "*/*");
		}

		XXLog.e2f("prirotec", "D2:excuteConnect()数据准备完成");
		// 如果通过post提交数据,必须设置允许对外输出数据
		OutputStream outputStream = conn.getOutputStream();
		// Here values are URL-encoded, using the platform default charset of the one-argument
		// encode; keys are not encoded.
		for (java.util.Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(e.getKey());
			sb.append("=");
			sb.append(URLEncoder.encode(e.getValue()));
		}
		String content = sb.toString();
		outputStream.write(content.getBytes());
		outputStream.flush();
		// Blocks until the status line arrives. Only 200 goes on to read the stream; every other
		// code, 1001 and 1002 included, becomes an HttpResponseException for connect to catch.
		int res = conn.getResponseCode();
		switch (res) {
		case 200:
			// 计时结束
			long endTime = System.currentTimeMillis();
			// Covers the time from method start to receipt of the status, before any of the stream
			// is read.
			long totalTime = endTime - startTime;
			XXLog.e2f("prirotec", "D3.1:processResult()之前  200  用时："
					+ totalTime);
			processResult(conn);
			XXLog.e2f("prirotec", "D3.2:excuteConnect()之后：" + totalTime);
			break;
		case 403:
			// 禁止访问该地址
			XXLog.e2f("prirotec", "D4:excuteConnect()返回  403 HttpResponseException");
			throw new org.apache.http.client.HttpResponseException(res,
					"request forbided");
		case 404:
			XXLog.e2f("prirotec", "D5:excuteConnect()返回  404 HttpResponseException");
			throw new org.apache.http.client.HttpResponseException(res,
					"not found such address");
		case 1001:
			// 错误码：需要更新RSA秘钥
			XXLog.e2f("prirotec",
					"D6:excuteConnect()返回  1001 HttpResponseException");
			throw new org.apache.http.client.HttpResponseException(res,
					"errorCode : 1001 need update RSA publicKey!!");
		case 1002:
			// 错误码：解密秘钥失败
			XXLog.e2f("prirotec",
					"D7:excuteConnect()返回  1002 HttpResponseException");
			throw new org.apache.http.client.HttpResponseException(res,
					"errorCode : 1002 can not decrypt body!!");
		default:
			XXLog.e2f("prirotec",
					"D8:excuteConnect()返回 default  HttpResponseException");
			throw new org.apache.http.client.HttpResponseException(res,
					"undefined error");
		}
	}

	/**
	 * Reads the response as UTF-8 and blocks in executeAliveConnection until the stream ends. On
	 * an error it reports onDisconnection and rethrows, so connect waits before retrying. The
	 * finally disconnects after a normal end as well, so a connection is never reused.
	 */
	private void processResult(HttpURLConnection conn) throws Exception {
		XXLog.e2f("prirotec", "E1:processResult()开始");
		InputStreamReader in = null;

		try {
			// 定义输入流来读取URL的响应
			InputStream stream = null;
			if (stream == null) {
				stream = conn.getInputStream();
			}
			LogUtil.debugI("alive_wulijie", "aliveconnection:" + conn.toString());
			in = new InputStreamReader(stream, "utf-8");
			XXLog.e2f("prirotec", "E2:executeAliveConnection()开始");
			executeAliveConnection(in);
			XXLog.e2f("prirotec", "E3:executeAliveConnection()结束");
		} catch (Exception e) {

			XXLog.e2f("prirotec", "E4:Exception" + e.getMessage());
			mSupport.onDisconnection(e.getMessage());
			LogUtil.debugI("alive_wulijie", "异常-- > 断开连接");
			throw e;
		} finally {
			if (conn != null) {
				XXLog.e2f("prirotec", "E5:finally");
				conn.disconnect();
			}
		}
	}

	/**
	 * Splits the stream into messages at the separator character. Each character is appended to
	 * sb2 until the separator arrives; the buffer then goes to receiveMsg unless it is one of the
	 * bare fragments listed below.
	 */
	private void executeAliveConnection(InputStreamReader in) throws IOException {
		XXLog.e2f("prirotec", "F1:executeAliveConnection()开始");
		int ch;
		XXLog.e2f("prirotec", "F2:while ((ch = in.read()) != -1)开始");
		while ((ch = in.read()) != -1) {
			// Checked only after a character is read, so an exit request takes effect once another
			// character arrives or the stream ends.
			boolean isExit = mSupport.isToExit();
			if (isExit == false) {
				if (ch != mSeparator) {
					sb2.append((char) ch);// 将读取到的字符添加到StringBuilder
				} else {
					try {

						// Fragments such as "\r" or "0\r" are not passed on. Any other text, even
						// one ending in "\r", goes to receiveMsg.
						if (!sb2.toString().equals("\r")
								&& !sb2.toString().equals("0\r")
								&& !sb2.toString().equals("0\r\r")
								&& !sb2.toString().equals("0\r\r1")) {
							// 处理接收到的消息
							receiveMsg(sb2.toString());
						}
						// Reached only when receiveMsg returns normally. If it throws, the
						// catch below clears the buffered text.
						sb2 = new StringBuilder();
					} catch (Exception e) {
						XXLog.e2f("prirotec",
								"F3:while ((ch = in.read()) != -1)Exception"
										+ e.getMessage());
						sb2 = new StringBuilder();
						e.printStackTrace();
						LogUtil.debugE("alive_wulijie", "" + e.toString());
					}
				}
			} else {
				LogUtil.debugI("alive_wulijie",
						"executeAliveConnection --> 退出长连接");
				break;
			}
		}
		// Reached both when the stream ends and when an exit is requested; onDisconnection is
		// reported in either case.
		in.close();
		XXLog.e2f("prirotec", "F4:while ((ch = in.read()) != -1)结束");
		mSupport.onDisconnection("server finshed the connection");
		XXLog.e2f("prirotec", "F10:executeAliveConnection()结束");
	}

	/**
	 * The markers "ok" and "1" pass through unchanged. Anything else is Base64-decoded with the
	 * default flags and made into a string in the platform charset. Malformed Base64 throws
	 * IllegalArgumentException to the caller; in executeAliveConnection that clears the buffer and
	 * reading continues.
	 */
	private void receiveMsg(String message) {
		XXLog.e2f("prirotec", "G1:receiveMsg开始  message__" + message);
		String result = "";
		if ("ok".equals(message) || "1".equals(message)) {
			result = message;
			XXLog.e2f("prirotec", "G2:receiveMsg ok或1");
		} else {
			byte[] box = Base64.decode(message.getBytes(), Base64.DEFAULT);
			result = new String(box);
			XXLog.e2f("prirotec", "G3:receiveMsg result:" + result);
		}

		mSupport.onReceivedMessage(result);
		XXLog.e2f("prirotec", "G1:receiveMsg结束");
	}

	/**
	 * isToExit is polled before each attempt and while reading. getUrl must be "host:port" for
	 * socketConnect but a full URL for connect.
	 */
	public interface JackAliveSupport {
		// 设置查询参数
		Map<String, String> getParameter();

		// 获取互动地址
		String getUrl();

		// 获取数据模式
		String getMode();

		// 设置消息分隔符
		int getSeparator();

		// 重连等待时间
		int getReconnectionTime();

		// 是否退出长连接
		boolean isToExit();

		/**
		 * Called only from connect's general Exception branch, not for HTTP status, argument or
		 * socket errors.
		 */
		void onFail();

		// 服务器关闭连接,联网失败
		void onDisconnection(String message);

		// 得到消息
		void onReceivedMessage(String message);
	}

	@Override
	protected void finalize() throws Throwable {
		// conn is shared by all instances, so only the one this instance opened is closed.
		if (conn != null && conn == mConn) {
			conn.disconnect();
		}
		super.finalize();
	}
}
