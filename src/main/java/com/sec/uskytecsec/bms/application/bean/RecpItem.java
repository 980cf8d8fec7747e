package com.sec.uskytecsec.bms.application.bean;

import android.text.TextUtils;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * One recipient of a notice: a user, or a group when type names its kind (the type goes after
 * the id in what is sent). The notice composer keeps the recipients it sent to in
 * PUB_HISTORY_USER, its suggestions.
 */
@Table(name = "PUB_HISTORY_USER")
public class RecpItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id(column = "userId")
	public String userId;
	public String userName;
	public String type;
	/** Marked for deletion in the recipient field (its chip shows mDisplayText). */
	public boolean mDelStatus;
	public String mDisplayText;
	private boolean selected;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isGroup() {
		return !TextUtils.isEmpty(type) && !"null".equalsIgnoreCase(type);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The same recipient: the same id and kind. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecpItem)) {
			return false;
		}
		RecpItem other = (RecpItem) o;
		return TextUtils.equals(userId, other.userId) && TextUtils.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
}
