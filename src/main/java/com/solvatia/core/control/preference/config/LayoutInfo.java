package com.solvatia.core.control.preference.config;

/**
 * A layout entry of the asset configuration.
 */
public class LayoutInfo extends Config {
}
