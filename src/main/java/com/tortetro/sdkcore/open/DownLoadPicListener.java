package com.tortetro.sdkcore.open;

/** The outcome of ImageUtils.downloadPic: the picture's bytes, or an error code and text. */
public interface DownLoadPicListener {
	void result(byte[] data);

	void result(int code, String msg);
}
