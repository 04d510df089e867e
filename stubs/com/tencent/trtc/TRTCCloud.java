/*
 * Stand-in for TRTC TRTCCloud (LiteAV SDK, not served; no audio engine or media server here). Keeps the room,
 * role, microphone and volume state; enterRoom / exitRoom / switchRole answer the listener on the main Looper
 * (onEnterRoom with the elapsed milliseconds, onExitRoom(0), onSwitchRole(0, "")).
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.audio.TXAudioEffectManager;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;
    private int role = TRTCCloudDef.TRTCRoleAudience;
    private boolean localAudio;
    private boolean remoteAudioMuted;
    private int captureVolume = 100;
    private int systemVolumeType;
    private boolean earMonitoring;
    private int volumeEvaluationInterval;
    private boolean autoRecvAudio = true;
    private boolean autoRecvVideo = true;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    /**
     * This stub only stores the interval and never calls onUserVoiceVolume, unlike TRTC, which
     * reports user volumes at this interval.
     */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        this.volumeEvaluationInterval = intervalMs;
    }

    public void stopAllRemoteView() {
    }

    public void setSystemVolumeType(int type) {
        this.systemVolumeType = type;
    }

    public void stopLocalPreview() {
    }

    public void enableAudioEarMonitoring(boolean enable) {
        this.earMonitoring = enable;
    }

    /**
     * Entering the room never fails in this stub: onEnterRoom always gets an elapsed time of at
     * least 1 ms, and scene is ignored. In TRTC, a negative result reports a failed entry.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        this.params = params;
        this.role = params.role;
        this.inRoom = true;
        main.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        localAudio = false;
        main.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    public void switchRole(int role) {
        this.role = role;
        if (role == TRTCCloudDef.TRTCRoleAudience) {
            localAudio = false;
        }
        main.post(() -> {
            if (listener != null) {
                listener.onSwitchRole(0, "");
            }
        });
    }

    public int getRole() {
        return role;
    }

    public void muteAllRemoteAudio(boolean mute) {
        this.remoteAudioMuted = mute;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setAudioCaptureVolume(int volume) {
        this.captureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return captureVolume;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
