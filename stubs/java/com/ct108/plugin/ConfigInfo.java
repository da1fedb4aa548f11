package com.ct108.plugin;

/**
 * Stand-in for the plugin framework's ConfigInfo, the channel's configuration that the framework
 * hands a plugin's initialisation; TcySdkPlugin reads none of it.
 */
public class ConfigInfo {
}
