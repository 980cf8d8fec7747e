/*
 * Seeds the region table from a bundled text asset once. It reads the asset line by line as UTF-8
 * and saves one PubProvince for each line with enough fields.
 */
package com.sec.uskytecsec.bms.application.publogic.db;

import android.content.Context;

import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import cons.sql.SqlExecutor;

/**
 * Puts the provinces and their cities (assets/region.txt: uid,parentid,name,btype a line; btype 1
 * a province under parent 0, 2 a city under its province) into pub_province, once.
 */
public class RegionDataSaver {

	private static final RegionDataSaver instance = new RegionDataSaver();

	public static RegionDataSaver getInstance() {
		return instance;
	}

	public void saveRegions(Context context) throws IOException {
		SqlExecutor db = GaldatiaApplication.getAppConfig();
		// Any stored row ends the call, whatever put it there, so the asset is read only into an
		// empty table.
		if (!db.findAll(PubProvince.class).isEmpty()) {
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("region.txt"), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split(",");
				// A blank line splits into a single empty field and is skipped here, like any line
				// with fewer than four fields. Fields after the fourth are ignored.
				if (f.length < 4) {
					continue;
				}
				PubProvince region = new PubProvince();
				region.setUid(f[0]);
				region.setParentid(f[1]);
				region.setProvincename(f[2]);
				region.setBtype(f[3]);
				db.save(region);
			}
		} finally {
			// Runs even when a read or save throws, so the asset stream is released. Rows saved
			// before the failure stay in the table.
			in.close();
		}
	}
}
