/* Stand-in for TRTC TRTCCloudListener (LiteAV SDK, not served): room callbacks, all no-ops. */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Only some of the SDK's callbacks are declared here; LiteAV's class also has
 * onUserVideoAvailable, onNetworkQuality and more.
 */
public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onSwitchRole(int errCode, String errMsg) {
    }

    public void onConnectionRecovery() {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }
}
