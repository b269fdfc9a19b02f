package com.albedex.session.base;

/** A signed request of the account service's data-info (/fbi) servers. */
public class DataInfoHttpSession extends BuzHttpSession {
}
