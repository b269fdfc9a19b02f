package com.tortetro.anysdklib.params;

/** What the channel reports to the game on its own, such as an account logout. */
public class InitCallbackParam extends MessageParam {
}
