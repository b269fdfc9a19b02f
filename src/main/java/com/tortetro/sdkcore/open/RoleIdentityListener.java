package com.tortetro.sdkcore.open;

/** The identities of a role: code 0 ok, -7 a reply that can't be read, -16 no reply. */
public interface RoleIdentityListener {
	void result(int code, String[] identity);
}
