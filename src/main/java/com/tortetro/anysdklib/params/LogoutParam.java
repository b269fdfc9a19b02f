/*
 * An empty map that logout builds fresh for each onLogout call.
 */
package com.tortetro.anysdklib.params;

public class LogoutParam extends ParameterMap {
}
