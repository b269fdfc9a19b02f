package com.tortetro.anysdklib.callback;

/** Handed to the channel's logout; the channel reports the logout itself through InitCallback. */
public interface LogoutCallback {
}
