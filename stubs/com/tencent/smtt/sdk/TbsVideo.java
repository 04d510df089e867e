/*
 * Stand-in for TBS (X5) TbsVideo (not served): without the X5 core the video goes to the system player, an
 * ACTION_VIEW intent for the URL as video/* (nothing happens when no player exists).
 */
package com.tencent.smtt.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TbsVideo {
    private TbsVideo() {
    }

    public static boolean canUseTbsPlayer(Context context) {
        return false;
    }

    public static void openVideo(Context context, String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no video player on the device
        }
    }
}
