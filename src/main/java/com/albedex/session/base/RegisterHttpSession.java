package com.albedex.session.base;

/** A signed request of the account service's register server. */
public class RegisterHttpSession extends BuzHttpSession {
}
