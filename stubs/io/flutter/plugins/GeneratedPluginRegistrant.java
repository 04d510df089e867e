/*
 * Stand-in for the Flutter tool's generated GeneratedPluginRegistrant (not served; no Flutter module is built
 * here): the module's plugin list is empty, so nothing is registered.
 */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry) {
    }
}
