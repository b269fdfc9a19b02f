package com.albedex.data;

/** The logged-in account: its id, names, session and single-sign-on tickets. */
public class Account {
	public int aid;
	public String account;
	public String alias;
	public String sessionId;
	public String tgt;
	public String st;
}
