/* Stand-in for the Flutter embedding's PluginRegistry (not served): the engine's registered plugins. */
package io.flutter.plugin.common;

public interface PluginRegistry {
    boolean hasPlugin(String pluginKey);
}
