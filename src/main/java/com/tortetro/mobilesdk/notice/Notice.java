package com.tortetro.mobilesdk.notice;

import com.tortetro.sdkcore.util.TestLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class Notice {

	private boolean read; 	// 阅读状态
	
	private String	cStatus;	/*活动/公告状态*/
	private String	iArticleId;	/*活动/公告id*/
	private String	dUpdate;	/*更新时间*/
	private String	dCreate;	/*创建时间*/
	private String	cDelFlag;	/*删除标志*/
	private String	iPlatformId;	/*平台ID*/
	private String	cType;	/*活动/公告类型*/					
	private String	sTitle;
	private String	sContent;
	private String	nAppId;	/*平台APPID*/
	private String	nAnnouncementId;	/*ID*/
	private String	cAppTarget;
	private String	cUrl;
	private String	sConent;	/*发送内容*/
	private String	cPicUrl;
	private String	sSignature;	/*发送人*/
	private String	sTarget;	/*接收人*/
	private String	dSignTime;	/*发送时间*/
	private String  dEffectTime;	/*消息有效期*/
	
	private boolean award;
	
	
	private String cArticleType;
	private String cCdkey;
	
	
	
	public void setAward(boolean award) {
		this.award = award;
	}
	public void setCAppTarget(String cAppTarget) {
		this.cAppTarget = cAppTarget;
	}
	public void setCArticleType(String cArticleType) {
		this.cArticleType = cArticleType;
	}
	public void setCCdkey(String cCdkey) {
		this.cCdkey = cCdkey;
	}
	public void setCDelFlag(String cDelFlag) {
		this.cDelFlag = cDelFlag;
	}
	public void setCPicUrl(String cPicUrl) {
		this.cPicUrl = cPicUrl;
	}
	public void setCStatus(String cStatus) {
		this.cStatus = cStatus;
	}
	public void setCType(String cType) {
		this.cType = cType;
	}
	public void setCUrl(String cUrl) {
		this.cUrl = cUrl;
	}
	public void setDCreate(String dCreate) {
		this.dCreate = dCreate;
	}
	public void setDEffectTime(String dEffectTime) {
		this.dEffectTime = dEffectTime;
	}
	public void setDSignTime(String dSignTime) {
		this.dSignTime = dSignTime;
	}
	public void setDUpdate(String dUpdate) {
		this.dUpdate = dUpdate;
	}
	public void setIArticleId(String iArticleId) {
		this.iArticleId = iArticleId;
	}
	public void setIPlatformId(String iPlatformId) {
		this.iPlatformId = iPlatformId;
	}
	public void setNAnnouncementId(String nAnnouncementId) {
		this.nAnnouncementId = nAnnouncementId;
	}
	public void setNAppId(String nAppId) {
		this.nAppId = nAppId;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public void setSConent(String sConent) {
		this.sConent = sConent;
	}
	public void setSContent(String sContent) {
		this.sContent = sContent;
	}
	public void setSSignature(String sSignature) {
		this.sSignature = sSignature;
	}
	public void setSTarget(String sTarget) {
		this.sTarget = sTarget;
	}
	public void setSTitle(String sTitle) {
		this.sTitle = sTitle;
	}
	
	
	
	/**
	 * 阅读状态
	 */
	public boolean isRead() {
		return read;
	}
	/**
	 * 活动/公告状态
	 */
	public String getCStatus() {
		return cStatus;
	}
	public String getIArticleId() {
		return iArticleId;
	}
	public String getDUpdate() {
		return dUpdate;
	}
	public String getDCreate() {
		return dCreate;
	}
	/**
	 * 删除标识
	 */
	public String getCDelFlag() {
		return cDelFlag;
	}
	public String getIPlatformId() {
		return iPlatformId;
	}
	/**
	 * 活动/公告类型
	 */
	public String getCType() {
		return cType;
	}
	public String getSTitle() {
		return sTitle;
	}
	public String getSContent() {
		return sContent;
	}
	public String getNAppId() {
		return nAppId;
	}
	public String getNAnnouncementId() {
		return nAnnouncementId;
	}
	public String getCAppTarget() {
		return cAppTarget;
	}
	public String getCUrl() {
		return cUrl;
	}
	public String getSConent() {
		return sConent;
	}
	public String getCPicUrl() {
		return cPicUrl;
	}
	public String getSSignature() {
		return sSignature;
	}
	public String getSTarget() {
		return sTarget;
	}
	public String getDSignTime() {
		return dSignTime;
	}
	public String getDEffectTime() {
		return dEffectTime;
	}
	public boolean isAward() {
		return award;
	}
	
	public String getCArticleType() {
		return cArticleType;
	}
	
	public String getCCdkey() {
		return cCdkey;
	}

	
	void print()
	{		
		Field[] fields = this.getClass().getDeclaredFields();
		StringBuilder sb = new StringBuilder();
		for (Field field : fields) {
			String type = field.getGenericType().toString();
			if (type.equals("class java.lang.String")) {
				try {
					Method m = this.getClass().getMethod("get" + getMethodName(field.getName()));
					String val = (String) m.invoke(this);
					sb.append(String.format("%s : %s --", field.getName(),val));
				} catch (Exception e) {
					TestLog.w("SNAIL_notice" ,"===== invoke method faield");
				}
			}
		}
		sb.append("isAward : "+isAward()+" --");
		sb.append("read : "+ isRead());
		
		TestLog.d("SNAIL_notice", "toString===== "+sb.toString());
	}
	

	private String getMethodName(String fieldName) throws Exception {
		byte[] items = fieldName.getBytes();
		items[0] = (byte) ((char) items[0] - 'a' + 'A');
		return new String(items);
	}
}
