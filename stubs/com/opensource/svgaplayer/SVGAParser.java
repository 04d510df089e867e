// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued:SVGAPlayer-Android, not served; an animation renderer):
// com.opensource.svgaplayer.SVGAParser. A plain stand-in written from the callers: there is no SVGA decoder
// here, so every decode reports ParseCompletion.onError on the main thread (the library also answers there).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
