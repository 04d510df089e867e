/*
 * Stand-in for the Flutter embedding's FlutterView (not served; no Flutter engine or Dart code in this build): an
 * empty FrameLayout where Flutter would render, with the render and transparency modes.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public enum RenderMode {
        surface,
        texture
    }

    public enum TransparencyMode {
        opaque,
        transparent
    }

    public FlutterView(Context context) {
        super(context);
    }
}
