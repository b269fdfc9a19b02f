/*
 * Stand-in for the UnionPay SDK's version constant.
 */
package com.unionpay;

public class UPConfig {
	public static String version = "stand-in";
}
