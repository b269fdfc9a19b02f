/*
 * Role data stored under fixed keys: level, name, id, VIP level, server id, server name and an
 * extra string. The setters return RoleParam, so a subclass loses its own type after the first one
 * in a chain. Getters exist only for level, name, server id and server name; the other keys are
 * read through param.
 */
package com.tortetro.anysdklib.params;

/** The game's data of a role, as its login, creation and level-up report it. */
public class RoleParam extends ParameterMap {
	public RoleParam roleLevel(String value) {
		put("roleLevel", value);
		return this;
	}

	public RoleParam roleName(String value) {
		put("roleName", value);
		return this;
	}

	public RoleParam roleId(String value) {
		put("roleId", value);
		return this;
	}

	public RoleParam vipLevel(String value) {
		put("vipLevel", value);
		return this;
	}

	public RoleParam serverId(String value) {
		put("serverId", value);
		return this;
	}

	public RoleParam serverName(String value) {
		put("serverName", value);
		return this;
	}

	public RoleParam extra(String value) {
		put("extra", value);
		return this;
	}

	public String roleLevel() {
		return text("roleLevel");
	}

	public String roleName() {
		return text("roleName");
	}

	public String serverId() {
		return text("serverId");
	}

	public String serverName() {
		return text("serverName");
	}
}
