/*
 * An empty map that login builds fresh for each onLogin call.
 */
package com.tortetro.anysdklib.params;

public class LoginParam extends ParameterMap {
}
