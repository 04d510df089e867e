// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued:SVGAPlayer-Android, not served; an animation renderer):
// com.opensource.svgaplayer.SVGAVideoEntity. A plain stand-in written from the callers: the parsed animation;
// the stand-in parser never produces one (it has no decoder), so there is no public constructor.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
