package com.ct108.plugin.callback;

/**
 * Stand-in for the plugin framework's OrderCreateCallback, the game's listener for an order the
 * framework creates; the stand-in framework creates none, so it is only a type.
 */
public interface OrderCreateCallback {
}
