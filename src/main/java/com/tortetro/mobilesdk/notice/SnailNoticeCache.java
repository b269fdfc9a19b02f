package com.tortetro.mobilesdk.notice;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnailNoticeCache {

	private static SnailNoticeCache noticeCache = null;
	
	
	public static synchronized SnailNoticeCache getInstance() {
		if (noticeCache == null) {
			noticeCache = new SnailNoticeCache();
		}
		return noticeCache;
	}
	
	private List<Notice> listNotices;
	
	
	private SnailNoticeCache() {
	
	}
	
	/**
	 * 处理数据
	 * @param jsonData
	 * @throws Exception
	 */
	public void initData(JSONObject jsonData) throws Exception
	{
		listNotices = new ArrayList<Notice>();
		JSONArray jsonDataArray = jsonData.getJSONArray("data");
		JSONArray jsonHeaderArray = jsonData.getJSONArray("header");
		
		for (int i=0;i<jsonDataArray.length();i++) {
			
			Notice notice = new Notice();
			
			JSONArray row = jsonDataArray.getJSONArray(i);
			for (int j=0;j<jsonHeaderArray.length();j++) {
				
				String key = jsonHeaderArray.getString(j);
				String val = row.getString(j);
				
				if ("read".equals(key)) {
					
					if (!TextUtils.isEmpty(val)) {
						notice.setRead(Boolean.parseBoolean(val));
					}
					
				}else if ("cStatus".equals(key)) {
					notice.setCStatus(val);
				}else if ("iArticleId".equals(key)) {
					notice.setIArticleId(val);
				}else if ("dUpdate".equals(key)) {
					notice.setDUpdate(val);
				}else if ("dCreate".equals(key)) {
					notice.setDCreate(val);
				}else if ("cDelFlag".equals(key)) {
					notice.setCDelFlag(val);
				}else if ("iPlatformId".equals(key)) {
					notice.setIPlatformId(val);
				}else if ("cType".equals(key)) {
					notice.setCType(val);
				}else if ("sTitle".equals(key)) {
					notice.setSTitle(val);
				}else if ("sContent".equals(key)) {
					notice.setSContent(val);
				}else if ("nAppId".equals(key)) {
					notice.setNAppId(val);
				}else if ("nAnnouncementId".equals(key)) {
					notice.setNAnnouncementId(val);
				}else if ("cAppTarget".equals(key)) {
					notice.setCAppTarget(val);
				}else if ("cUrl".equals(key)) {
					notice.setCUrl(val);
				}else if ("sConent".equals(key)) {
					notice.setSConent(val);
				}else if ("cPicUrl".equals(key)) {
					notice.setCPicUrl(val);
				}else if ("sSignature".equals(key)) {
					notice.setSSignature(val);
				}else if ("sTarget".equals(key)) {
					notice.setSTarget(val);
				}else if ("dSignTime".equals(key)) {
					notice.setDSignTime(val);
				}else if ("dEffectTime".equals(key)) {
					notice.setDEffectTime(val);
				}else if ("award".equals(key)) {
					if (!TextUtils.isEmpty(val)) {
						notice.setAward(Boolean.parseBoolean(val));
					}
				} else if ("cArticleType".equals(key)) {
					notice.setCArticleType(val);
					
				} else if ("cCdkey".equals(key)) {
					
					notice.setCCdkey(val);
						
				}
				
			}
			
			listNotices.add(notice);
		}
		
		
		//排序
		sortByRead();
		
		printAll();
		
	}
	
	/**
	 * 排序
	 */
	private void sortByRead()
	{
		if (listNotices == null || listNotices.size() <= 1) {
			return;
		}
		
		Collections.sort(listNotices, new Comparator<Notice>() {
			@Override
			public int compare(Notice lhs, Notice rhs) {
				
				if ((lhs.isRead() && rhs.isRead()) || (!lhs.isRead() && !rhs.isRead())) {
					return 0;
				}
				
				if (lhs.isRead() && (!rhs.isRead())) {
					return 1;
				}

				return -1;
			}
		});
	}
	
	
	private void printAll()
	{
		for (Notice n : listNotices) {
			n.print();
		}
	}
	
	public boolean hasData()
	{
		if (listNotices != null && listNotices.size()>0) {
			return true;
		}
		return false;
	}
	
	public void clearData()
	{
		listNotices = null;
	}
	
	
	public List<Notice> getNotices()
	{
		return listNotices;
	}
	
}
