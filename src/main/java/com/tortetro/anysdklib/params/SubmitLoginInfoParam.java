/*
 * Role data plus "accountId"; call accountId before the RoleParam setters, which return RoleParam.
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends RoleParam {
	public SubmitLoginInfoParam accountId(String accountId) {
		put("accountId", accountId);
		return this;
	}
}
