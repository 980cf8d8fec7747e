/*
 * Runs the long-lived heartbeat connection on its own message-loop thread and passes what arrives
 * to other components as messages. create() keeps one current instance in a static field. Before
 * replacing an older instance, it sets that instance's exit flag and removes the handler
 * registered under this class's name. When message 102002 reaches handlerMsg, the thread sets the
 * persisted alive flag to true. It then blocks in listen() while XXHttpAliveConnection runs with
 * the callbacks in mAliveSupport, and afterwards clears the flag and quits its Looper. The
 * volatile mExit is the shared stop signal: create() sets it from another thread, and the
 * connection sees it through isToExit().
 */
package com.sec.uskytecsec.task;

import android.os.Looper;
import android.os.Message;

import com.sec.uskytecsec.net.XXHttpAliveConnection;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.ui.TabNewsActivity;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXLog;

import java.util.Map;

/**
 * 监听服务器端来的心跳信息的线程。
 */
public class XXAliveThread extends BaseThread {

	public volatile boolean mExit = false; // 用于设置关闭线程

	private static XXAliveThread mAlive;

	public static final String ISALIVE = "isalive";

	public static XXAliveThread getmAlive() {
		return mAlive;
	}

	private XXHttpAliveConnection.JackAliveSupport mAliveSupport = new XXHttpAliveConnection.JackAliveSupport() {

		@Override
		public boolean isToExit() {
			return mExit;
		}

		@Override
		public String getUrl() {
			return Config.ALIVE_URL;
		}

		/**
		 * 获取后台需要的参数
		 */
		@Override
		public Map<String, String> getParameter() {

			// The user id is read again on each call, so the parameters follow whichever user data
			// is current when they are requested.
			String userId = GaldaTiaData.getUserData().getUserId();

			Map<String, String> params = MessageUtil.getAliveParams(userId);

			return params;
		}

		/**
		 * 获取加密模式
		 */
		@Override
		public String getMode() {
			return ".secure.zip.base64.";
		}

		/**
		 * 通讯结束标志
		 */
		@Override
		public int getSeparator() {
			return 10;
		}

		/*
		 * 获取重连的间隔时间
		 */
		@Override
		public int getReconnectionTime() {
			return 5 * 1000;
		}

		@Override
		public void onReceivedMessage(String splitParam) {
			// Each received chunk goes as-is to UschoolService under what 102004; this class does
			// not parse it.
			MessageHandlerList.sendMessage(UschoolService.class, 102004, splitParam);
		}

		@Override
		public void onFail() {
			LogUtil.debugI("jack_alive", "出错处理");
			MessageHandlerList.sendMessage(TabNewsActivity.class, 1110030);
		}

		@Override
		public void onDisconnection(String resultString) {
			LogUtil.debugI("jack_alive", "异常断开 -- >" + resultString);
			MessageHandlerList.sendMessage(TabNewsActivity.class, 1110030);
		}
	};


	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
			case 102002:
				//执行任务
				XXAliveThread.setAlive(true);
				XXLog.e2f("prirotec","A1长连接listen之前 ");
				// listen() blocks until the connection returns or throws. Because listen() catches
				// exceptions, the flag reset and Looper quit below still run after an error,
				// ending this thread's message loop.
				this.listen();
				XXLog.e2f("prirotec","A2长连接listen之后 ");
				// 停止本队列
				XXAliveThread.setAlive(false);
				Looper.myLooper().quit();
				break;
			default:
				break;
		}
	}

	/**
	 * 试图去创建一个心跳的访问
	 */
	public static XXAliveThread create() {
		if (mAlive != null) {
			mAlive.mExit = true;
			String key = XXAliveThread.class.getName();
			MessageHandlerList.removeHandler(key);
		}
		mAlive = new XXAliveThread();
		return mAlive;
	}

	/**
	 * 获得当前的线程
	 */
	public static XXAliveThread getAliveThread() {
		return mAlive;
	}

	/**
	 * The flag is saved through PersistTool under ISALIVE, so getAlive() can read it from
	 * anywhere; it returns false when nothing was ever saved.
	 */
	public static synchronized void setAlive(boolean bell) {
		PersistTool.saveBoolean(ISALIVE, bell);
	}

	public static synchronized boolean getAlive() {
		return PersistTool.getBoolean(ISALIVE, false);
	}

	@Override
	protected void initThread() {
		MessageHandlerList.sendMessage(UschoolService.class, 102001);
	}
	
	/**
	 * 接受心跳的监听
	 */
	private void listen() {

		XXHttpAliveConnection connection;
		try {
			XXLog.e2f("prirotec", "B1:正在连接服务器:"+ mAliveSupport.getUrl() + " params:"  +  mAliveSupport.getParameter() );
			MessageHandlerList.sendMessage(TabNewsActivity.class, 1110030);

			connection = new XXHttpAliveConnection(mAliveSupport);
			connection.socketConnect();
			XXLog.e2f("prirotec", "B2:connection.connect()之后");
		} catch (Exception e) {
			XXLog.e2f("prirotec", "B3:Exception:"+e.getMessage());
			e.printStackTrace();
		}
	}
}
