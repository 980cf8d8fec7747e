package com.sec.uskytecsec.core.im.client;

import android.content.Context;
import android.util.Base64;

import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.utility.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;

/**
 * The later generation's long connection to the push server (Config.ALIVE_URL): it posts the
 * logged-in user's id and key to /aliveconnection.json and reads the answer line by line; a line
 * that is the Base64 of a JSON object is one pushed message and goes to PubService (10101). A
 * closed or failed connection is opened again after 5 s, until disconnect().
 */
public class ImClient {

	private static final ImClient instance = new ImClient();

	private volatile Thread worker;
	private volatile Socket socket;

	public static ImClient getInstance() {
		return instance;
	}

	public synchronized void connect(Context context) {
		if (worker != null) {
			return;
		}
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (Thread.currentThread() == worker) {
					try {
						read();
					} catch (Exception e) {
						Logger.debug("ImClient", "连接断开: " + e);
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "ImClient");
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void disconnect() {
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			// already closed
		}
	}

	private void read() throws Exception {
		PubUsers user = UserManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		String[] hostPort = Config.ALIVE_URL.split(":");
		String body = "userId=" + URLEncoder.encode(user.getUSERID(), "UTF-8") + "&userKey="
				+ URLEncoder.encode(String.valueOf(user.getUSERKEY()), "UTF-8");
		Socket s = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
		synchronized (this) {
			if (Thread.currentThread() != worker) {
				s.close();
				return;
			}
			socket = s;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(("POST /aliveconnection.json HTTP/1.1\r\nHost: " + Config.ALIVE_URL
					+ "\r\nConnection: Keep-Alive\r\nContent-Length: " + body.length()
					+ "\r\nContent-Type: application/x-www-form-urlencoded\r\n\r\n" + body).getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String json = decode(line.trim());
				if (json != null) {
					ActivityNavigator.getInstance().sendMessage(PubService.class, 10101, json);
				}
			}
		} finally {
			socket.close();
		}
	}

	/** The JSON object a line carries, null for headers, chunk sizes and heartbeats. */
	private static String decode(String line) {
		if (line.length() < 4) {
			return null;
		}
		try {
			String text = new String(Base64.decode(line, Base64.DEFAULT), "UTF-8");
			return text.startsWith("{") ? text : null;
		} catch (Exception e) {
			return null;
		}
	}
}
