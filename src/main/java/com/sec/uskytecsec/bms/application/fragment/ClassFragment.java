/*
 * Shows the name of the user's class, read once when the view is built and not read again while
 * that view lives.
 */
package com.sec.uskytecsec.bms.application.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * The class tab: the name of the user's class (its department row, kept by the home's sync).
 */
public class ClassFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class, container, false);
		TextView className = (TextView) view.findViewById(R.id.tv_class_name);
		PubUsers user = UserManager.getInstance().getCurrentUser();
		// CLASSID is used as the id of a PubDepartment row; with no user, no CLASSID or no such
		// row, dept stays null.
		PubDepartment dept = user == null || user.getCLASSID() == null ? null
				: GaldatiaApplication.getDatabase().findById(user.getCLASSID(), PubDepartment.class);
		// A null dept leaves the class name empty.
		className.setText(dept == null ? "" : dept.getDEPNAME());
		return view;
	}
}
