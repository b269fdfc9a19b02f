/*
 * Callbacks that receive a grid item's position on click or on focus.
 */
package com.tortetro.mobilesdk.pay.view;

public  interface OnGridViewFocuslistener {
	public void onItemClick(int position);
	public void onItemFocus(int position);
}
