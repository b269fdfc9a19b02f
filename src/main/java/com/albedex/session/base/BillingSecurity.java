package com.albedex.session.base;

/** A set of access credentials the service signs its requests with: production and two sandboxes. */
public class BillingSecurity {
	public static final BillingSecurity security = new BillingSecurity();
	public static final BillingSecurity securitySandbox = new BillingSecurity();
	public static final BillingSecurity securitySandbox2 = new BillingSecurity();

	public String accessId = "";
	public String accessType = "";
	public String accessPasswd = "";
	public String seed = "";
}
