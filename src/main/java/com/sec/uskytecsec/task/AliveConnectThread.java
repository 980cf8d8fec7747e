/*
 * Keeps one long-lived HTTP connection to the push server on a BaseThread message loop. create()
 * retires any earlier instance and builds a new one. When the loop starts, initThread notifies
 * UschoolService; a later MSG_START_LISTEN makes the thread block inside
 * HttpAliveConnection.connect. The AliveSupport callbacks supply the URL, parameters and framing,
 * forward each received message to UschoolService as MSG_MSG_COMEIN, and report connection state
 * to TabNewsActivity.
 */
package com.sec.uskytecsec.task;

import android.os.Looper;
import android.os.Message;

import com.sec.uskytecsec.net.HttpAliveConnection;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.ui.TabNewsActivity;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXLog;

import java.util.Map;

public class AliveConnectThread extends BaseThread {
	private static final String TAG = "AliveConnectThread";
	
	public static final int MSG_ALIVE_THREAD_START = 102001;
	public static final int MSG_START_LISTEN = 102002;
	public static final int MSG_STOP_LISTEN = 102003;
	public static final int MSG_MSG_COMEIN = 102004;
	
	/**
	 * Only the newest instance from create() is kept here; getAliveThread returns it, or null
	 * before the first create.
	 */
	private static AliveConnectThread mAlive = null;

	public static AliveConnectThread create() {
		if(mAlive != null) {
			LogUtil.debugI(TAG, "------------------------先退出再创建连接-----------------------");
			// Only signals the old instance through isToExit; its looper is not quit here.
			mAlive.mExit = true;
			String className = AliveConnectThread.class.getName();
			// Handlers are registered by class name, so this drops the old instance's entry before
			// the new thread registers its own.
			MessageHandlerList.removeHandler(className);
		}
		mAlive = new AliveConnectThread();
		LogUtil.debugI(TAG, "创建长连接线程");
		return mAlive;
	}

	public static AliveConnectThread getAliveThread() {
		return mAlive;
	}

	private AliveConnectThread() {
	}

	private int mErrCount = 0;
	private static final int MAXERR = 2;
	/**
	 * Both flags are volatile because other threads can write them, as create() does for mExit,
	 * while the connection reads them through the callbacks below.
	 */
	public volatile boolean mIsReconnectionNeeded = true;
	public volatile boolean mExit =false;
	private HttpAliveConnection.AliveSupport mAliveSupport = new HttpAliveConnection.AliveSupport() {

		@Override
		public String getUrl() {
			return UrlBank.getAliveUrl();
		}

		@Override
		public Map<String, String> getParameter() {
			String userId = GaldaTiaData.getUserData().getUserId();
			return MessageUtil.getAliveParams(userId);
		}

		@Override
		public String getMode() {
			// 消息封装的结构标识
			return ".secure.zip.base64.";
		}

		@Override
		public int getSeparator() {
			// 换行符分隔
			return 10;
		}

		@Override
		public boolean isReconnectionNeeded() {
			return mIsReconnectionNeeded;
		}

		@Override
		public int getReconnectionTime() {
			return 5000;
		}

		// Each call returns 0 and posts RECONNECTION_STATE to TabNewsActivity.
		@Override
		public int getReconnectionCount() {
			LogUtil.debugI("dev_user", "无线重连中……");
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.RECONNECTION_STATE);
			return 0;
		}

		@Override
		public void onReceivedMessage(String content) {
			mErrCount = 0;
			handleReceiveMsg(content);
		}

		@Override
		public void onDisconnection(String message) {
			LogUtil.debugI(TAG, "服务器断开连接" + message);
		}

		@Override
		public void onFail() {
			LogUtil.debugI(TAG, "服务器连接出错(" + String.valueOf(mErrCount) + "): "
					+ Config.ALIVE_URL);
			// The counter cycles 0, 1, 0: reaching MAXERR of 2 resets it, and every received
			// message also resets it.
			mErrCount++;
			if (mErrCount >= MAXERR) {
				mErrCount = 0;
			}
		}

		@Override
		public boolean isToExit() {
			return mExit;
		}
		
	};

	@Override
	protected void handlerMsg(Message msg) {
		LogUtil.debugI(TAG, "AliveConnectThread: "+msg.toString());
		switch (msg.what) {
		case MSG_START_LISTEN:// 开始监听，阻塞的去监听，监听到消息
			LogUtil.debugI("listening_dev_user", "监听执行-->listen()");
			listen();
			LogUtil.debugI("listening_dev_user", "监听结束 -- > listen()");
			// listen() returns only once the connection ends, and quitting the looper then ends
			// run(). BaseThread unregisters the handler only if it is still the one registered for
			// this class, so a newer instance's handler survives.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initThread() {
		LogUtil.debugI(TAG, "执行初始化线程");
		XXLog.i("xx_dev", "AliveConnectThread initThread");
		MessageHandlerList.sendMessage(UschoolService.class,
				MSG_ALIVE_THREAD_START);
	}

	private void handleReceiveMsg(String content) {
		MessageHandlerList.sendMessage(UschoolService.class, MSG_MSG_COMEIN,
				content);
		LogUtil.debugI(TAG, "收到一条消息:" + content);
	}

	private void listen() {
		try {
			LogUtil.debugI("listening_dev_user", "正在连接服务器:" + mAliveSupport.getUrl() + " params:" + mAliveSupport.getParameter());
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.CONNECTING_STATE);
			HttpAliveConnection connection = new HttpAliveConnection(mAliveSupport);
			connection.connect();
		} catch (Exception e) {
			LogUtil.debugI("listening_dev_user", "监听时抛异常-->"+e.toString());
			e.printStackTrace();
		}
	}
}
