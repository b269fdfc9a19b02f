/*
 * The role data roleLevelUp hands to onRoleLevelUp, with RoleParam's keys and nothing added.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends RoleParam {
}
