/*
 * A callback contract with one item-click notification that takes no arguments.
 */
package com.sec.uskytecsec.ui.base;

public interface BaseListeners {
	public void onItemClick() ;
}
