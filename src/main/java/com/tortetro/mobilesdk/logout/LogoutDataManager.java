/*
 * Caches the logout ad images in the app's cache directory and turns them back into LogoutData
 * entries. initData compares the ad JSON from SnailData with the copy saved in shared preferences
 * and calls downPic only when they differ or the cache file is missing. downPic downloads each
 * picUrl one after another, chaining DownPicCallback objects that build one string of Base64
 * images joined by SPLIT_TAG. The last callback writes that string to a temp file, renames it to
 * the cache file and saves the JSON as a marker. getDataList reads the file back, pairs each image
 * with the JSON entry at the same index, and falls back to a bundled default image.
 */
package com.tortetro.mobilesdk.logout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TestLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDataManager {

	final String TAG = "SNAIL_LogoutDataManager";
	final String localFile = "logout_ad";
	final String localFile_tmp = "logout_ad.tmp";
	/**
	 * Separator placed between Base64 images in the cache file; getDataList splits on it, and
	 * split treats it as a regex, which is harmless here because it has no special characters.
	 */
	final String SPLIT_TAG = "TAG_LogoutDataManager";

	public void initData() {
		// With no ad JSON configured, nothing is downloaded and any existing cache file is left as
		// it is.
		if(TextUtils.isEmpty(SnailData.getInstance().getLogoutad())){
			return ;
		}
		
		// The download is skipped only when all three hold: a saved marker exists, the cache file
		// exists, and the marker equals the current JSON exactly.
		if(!TextUtils.isEmpty(new SharedReader().getLogoutData()) 
				&& isDataCache() && SnailData.getInstance().getLogoutad().equals(new SharedReader().getLogoutData())){
			TestLog.d(TAG, "====================" + " no need downpic");
		}else{
			downPic();
		}
		
	}

	private File initCacheDir(){
		File dir = SnailData.getInstance().getContext().getCacheDir();
		dir.mkdirs();
		
		return dir;
	}
	
	// 判断广告是否已缓存到本地
	private boolean isDataCache() {
		boolean isCache = false;
		File localPath = initCacheDir();
		File filePathLocal = new File(localPath, localFile);
		
		if (filePathLocal.exists()) {
			isCache = true;
		}
		
		return isCache;
	}
	
	// 删除登出广告相关文件（缓存+未下载完成的临时文件）
	private void deleteCache(){
		File localPath = initCacheDir();
		File filePathLocal = new File(localPath, localFile);
		if(filePathLocal.exists()){
			filePathLocal.delete();
		}
		
		filePathLocal = new File(localPath, localFile_tmp);
		if(filePathLocal.exists()){
			filePathLocal.delete();
		}
	}
	
	private void downPic() {
		// The old files are removed first, so until the new download finishes isDataCache is false
		// and getDataList returns the default image.
		deleteCache();

		new Thread(
				new Runnable() {
					public void run() {
						try {
							JSONArray array = new JSONArray(SnailData.getInstance().getLogoutad());
							List<String> listPicUrls = new ArrayList<>();  // 待下载的图片
							
							for(int idx=0; idx<array.length(); idx++){
								JSONObject jo = array.getJSONObject(idx);
								String picUrl = jo.optString("picUrl", "");
								// A single entry without picUrl aborts the whole download, so no
								// file is written and the images can never end up offset from
								// their JSON entries.
								if (TextUtils.isEmpty(picUrl)) {
									return ;
								}else{
									listPicUrls.add(picUrl);
								}
							}
							
							if (listPicUrls.size() == 0) {
								return ;
							}
							
							// The first URL is fetched here and the rest travel in the list, with
							// each callback taking the next one. For example, [a, b, c] is fetched
							// as a, then b, then c, one download at a time.
							String temp = listPicUrls.get(0);
							listPicUrls.remove(0);
							
							ImageUtils.downloadPic(temp, new DownPicCallback(null, listPicUrls));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}).start();

	}

	// http下载后监听回调
	class DownPicCallback implements DownLoadPicListener {
		/**
		 * Shared across the whole chain; it is null only for the first image.
		 */
		private StringBuilder data;
		private List<String> listPicUrls;
		
		DownPicCallback(StringBuilder data, List<String> listPicUrls){
			this.data = data;
			this.listPicUrls = listPicUrls;
		}
		
		@Override
		public void result(byte[] bmp) {
			try{
				Bitmap bitmap = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
				
				// The first image starts the builder, and later ones are prefixed with SPLIT_TAG,
				// so three images give img1 TAG img2 TAG img3.
				if(data == null){
					data = new StringBuilder();
				}else{
					data.append(SPLIT_TAG);
				}
				data.append(ImageUtils.getBitmapStrBase64(bitmap));
			}catch(Exception e){
				LogUtil.w(TAG, e);
				// A decode or encode failure ends the chain here: nothing is written and the
				// images gathered so far are dropped.
				return ;
			}
			
			if(listPicUrls != null && listPicUrls.size() > 0){
				String temp = listPicUrls.get(0);
				listPicUrls.remove(0);
				
				ImageUtils.downloadPic(temp, new DownPicCallback(data, listPicUrls));
			}else{
				try {
					// Writing to the temp name and then renaming means localFile appears only once
					// it holds every image; isDataCache checks only that localFile exists.
					File filePathOnline = new File(initCacheDir(), localFile_tmp);
					Writer write = new BufferedWriter(new FileWriter(filePathOnline), 8192);
					write.write(data.toString());
					write.close();
					File renameFile = new File(initCacheDir(), localFile);
					filePathOnline.renameTo(renameFile);
					
					// The marker is saved after the file is in place, so the skip check in
					// initData sees both or neither.
					new SharedWriter().saveLogoutData(SnailData.getInstance().getLogoutad()); //标记已缓存登出广告
					TestLog.d(TAG, "============" + "write pic complete");
				} catch (IOException e) {
					LogUtil.w(TAG, "write pic error");
					LogUtil.w(TAG, e);
				}
			}
		}

		@Override
		public void result(int nCode, String cErrInfo) {
			// A failed download also ends the chain without writing anything, so the next initData
			// retries because the file is missing.
			LogUtil.w(TAG, "downPic failed:" + cErrInfo);
		}

	}
	
	List<LogoutData> getDataList() {
		List<LogoutData> list = new ArrayList<>();
		if(isDataCache()){
			try {
				File filePathLocal = new File(initCacheDir(), localFile);
				BufferedReader read = new BufferedReader(new FileReader(filePathLocal));
				StringBuffer sb = new StringBuffer();
				String temp = null;
				// readLine drops line breaks, so the lines are joined back into one continuous
				// string before splitting.
				while ((temp = read.readLine()) != null) {
					sb.append(temp);
				}
				read.close();
				
				TestLog.d(TAG, "读取成功："+sb.toString());
				String[] arrBmp = sb.toString().split(SPLIT_TAG);
				
				JSONArray array = new JSONArray(SnailData.getInstance().getLogoutad());
				TestLog.d(TAG, "array："+ array);
				// Each image is paired by position with the JSON entry at the same index. If the
				// JSON has fewer entries, getJSONObject throws, the exception is caught below, and
				// only the entries built so far are returned.
				for(int i = 0; i<arrBmp.length; i++){
					LogoutData data = new LogoutData();
					data.setBitmap(ImageUtils.getBitmapFromBase64(arrBmp[i]));
					data.setJumpUrl(array.getJSONObject(i).optString("url"));
					data.setIsLocal(array.getJSONObject(i).optInt("isLocal", 0));
					list.add(data);
				}
			} catch (FileNotFoundException e) {
				LogUtil.w(TAG, "write pic error");
				LogUtil.w(TAG, e);
			} catch (IOException e) {
				LogUtil.w(TAG, "write pic error");
				LogUtil.w(TAG, e);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The fallback entry uses the "logout_default" drawable and an empty jump URL, so the
		// dialog gives it no click handler; isLocal stays 0.
		if(list.size() <= 0){
			// 采用本地广告图片
			LogoutData data = new LogoutData();
			int defaultPicId = SnailUtil.getDrawableId(SnailData.getInstance().getContext(), "logout_default");
			data.setBitmap(BitmapFactory.decodeResource(
					SnailData.getInstance().getContext().getResources(),
					defaultPicId));
			data.setJumpUrl("");
			
			list.add(data);
		}
		
		return list;
	}
}
