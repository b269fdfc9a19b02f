package com.tortetro.mobilesdk.views;

/** The float view has hidden itself. */
public interface HideEvent {
	void onHide();
}
