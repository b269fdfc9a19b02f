/*
 * Stand-in for the social-share service's share content (the service is outside this project).
 */
package com.snail.share;

import android.graphics.Bitmap;

public class ShareInfo {
	private String title, text, url, imageUrl;
	private Bitmap bitmap;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return "title=" + title + ", text=" + text + ", url=" + url + ", imageUrl=" + imageUrl + ", bitmap="
				+ (bitmap != null);
	}
}
