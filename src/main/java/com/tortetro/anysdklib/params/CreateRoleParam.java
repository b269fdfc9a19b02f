/*
 * The role data createRole hands to onCreateRole, with RoleParam's keys and nothing added.
 */
package com.tortetro.anysdklib.params;

public class CreateRoleParam extends RoleParam {
}
