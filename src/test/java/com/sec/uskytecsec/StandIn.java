package com.sec.uskytecsec;

import com.sec.uskytecsec.utility.Config;

import server.StandInServer;

/** Starts the stand-in backend (stubs/server) and points the app's server settings at it. */
public class StandIn {

	public static int port;

	public static void pointAppAtIt() throws Exception {
		// The port that start returns is kept in the static field for tests that need it.
		port = StandInServer.start();
		Config.USCHOOL_SERVER = "http://127.0.0.1:" + port;
		Config.ALIVE_URL = "127.0.0.1:" + port;
		Config.NOTICE_DETAIL_URL = "http://127.0.0.1:" + port;
		Config.WAPCLASS_URL = "http://127.0.0.1:" + port;
		System.setProperty("stub.location.latitude", "30.27");
		System.setProperty("stub.location.longitude", "120.15");
		System.setProperty("stub.location.province", "浙江省");
		System.setProperty("stub.location.city", "杭州市");
		System.setProperty("stub.location.district", "西湖区");
	}
}
