package com.solvatia.core.control.preference.config;

/**
 * Base of the entries read from the asset configuration files; tag is the entry's key.
 */
public class Config {
    public String tag;
}
