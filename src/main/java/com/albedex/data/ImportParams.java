package com.albedex.data;

/** What the game and its channel bring to the account service: ids and the SMS and register types. */
public class ImportParams {
	public String gameId = "";
	public String serverId = "";
	public String pid = "7";
	public String channelId = "";
	public String commonRegisterType = "SJ";
	public String smsLoginType = "";
	public String smsBindType = "";
	public String smsAuthType = "";
	public String sendAuthType = "";
	public String accessId = "";
	public String accessType = "";
}
