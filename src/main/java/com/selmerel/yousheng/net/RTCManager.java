/*
 * Wraps one shared TRTCCloud instance to join and leave voice rooms, play a single background
 * music track, and control microphone and remote audio. SDK callbacks are turned into numbered
 * MsgEvent posts (103 to 109 and 131) for the rest of the app. The room fields are shared between
 * joinRoom and the onExitRoom callback. Asking for a different room while already in one exits
 * first, and the exit callback then rejoins with the stored room and user. Every music method
 * passes the same musicId, so they all act on the track started by playMusic.
 */
package com.selmerel.yousheng.net;

import android.content.Context;
import android.os.Bundle;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RTCManager {
    private TRTCCloud trtcCloud;
    /**
     * Fixed track id passed to every audio-effect call below.
     */
    private int musicId = 10;

    private static RTCManager instance;
    private Context context;
    private RTCManager()  {
        context = BaseApplication.getInstance();
        trtcCloud = TRTCCloud.sharedInstance(context);
        setupListener();
    }

    /**
     * Created lazily on first call; the constructor registers the SDK listener once for the life
     * of the singleton.
     */
    public static RTCManager getInstance()  {
        if (instance == null) {
            instance = new RTCManager();
        }
        return instance;
    }

    private void setupListener() {
        trtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onConnectionRecovery() {
                super.onConnectionRecovery();
                ToastUtils.log("RTCApi onConnectionRecovery:");
                // After the SDK reconnects, the IM login is restored before event 131 tells
                // listeners the link is back.
                IMManager.getInstance().autoLogin();
                new MsgEvent(131).post();
            }

            @Override
            public void onEnterRoom(long result) {
                ToastUtils.getInstance().debug("onEnterRoom -- result:" + result);
                // TRTC reports the time taken to enter as a positive result and an error code as a
                // negative one; a result of 0 also lands in the failure branch and is posted with
                // event 104.
                if (result > 0) {
                    new MsgEvent(103).post();
                    ToastUtils.log("加入房间成功");
                } else {
                    ToastUtils.logError("加入房间失败-" + result);
                    new MsgEvent(104).setData(result).post();
                }
            }

            @Override
            public void onExitRoom(int reason) {
                // inRoom is cleared before any rejoin so that joinRoom takes its entering branch
                // instead of exiting again.
                stopMusic();
                RTCManager.this.inRoom = false;
                ToastUtils.getInstance().debug("onExitRoom -- result:" + reason);

                switch (reason) {
                    case 0:
                        ToastUtils.log("退出房间成功");
                        // Only joinRoom's switch-room branch sets this flag, and leaveRoom clears
                        // it, so an exit the user asked for does not re-enter.
                        if (pendingRejoin) {
                            joinRoom(roomId, userId, savedUserSig);
                        }
                        break;
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                // Payload bytes are decoded with the platform default charset and posted as event
                // 105.
                String data = new String(message);
                EventBus.getDefault().post(new MsgEvent(105).setData(data));
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                List<String> uids = new ArrayList<>();

                // Keeps speakers louder than 30 on TRTC's 0 to 100 scale. For example, local
                // volume 45 with a null id and "u2" at 12 give a list holding only the current
                // user's id. Event 106 is posted only when the list is not empty.
                for (int i = 0; i < userVolumes.size(); ++i) {
                    if (userVolumes.get(i).volume > 30) {
                        String uid = userVolumes.get(i).userId;
                        if (uid == null) {
                            uid = User.get().getId();
                        }
                        uids.add(uid);
                    }
                }
                if (uids.size() > 0) {
                    new MsgEvent(106).setData(uids).post();
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                new MsgEvent(108).setData(userId).post();
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                new MsgEvent(109).setData(userId).post();
            }
        });
    }
    /**
     * Room state read and written by both joinRoom and the onExitRoom callback.
     */
    private boolean inRoom = false;
    private boolean pendingRejoin;
    private int roomId;
    private String userId;
    private String savedUserSig;

    public void enterRoom(int roomId, String userId) {
        // Uses the signature stored under the "user_sig1" key, or an empty string if none is
        // saved.
        String userSig = PrefsManager.getInstance().getString("user_sig1", "");
        joinRoom(roomId, userId, userSig);
    }

    public void joinRoom(int roomId, String userId, String userSig) {
        // Same room while inside is a no-op. For example, a call for room 6 while in room 5 stores
        // 6, exits, and onExitRoom(0) calls back in to enter 6.
        if (roomId == this.roomId && inRoom) return;

        this.roomId = roomId;
        this.userId = userId;
        this.savedUserSig = PrefsManager.getInstance().getString("user_sig1", "");

        if (!inRoom) {
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            params.sdkAppId = AppConfig.get().trtcSdkAppId;
            params.userId = userId;
            params.userSig = userSig;
            params.roomId = roomId;
            // Every join starts as audience; setAnchorMode switches role afterwards.
            params.role = TRTCCloudDef.TRTCRoleAudience;
            params.streamId = "";

            // Remote audio is received automatically and remote video is not.
            trtcCloud.setDefaultStreamRecvMode(true, false);

            // 启用音量大小提示，在 onUserVoiceVolume 中回调
            trtcCloud.enableAudioVolumeEvaluation(300);

            trtcCloud.stopAllRemoteView();

            //使用媒体音量
            trtcCloud.setSystemVolumeType(TRTCCloudDef.TRTC_SYSTEM_VOLUME_TYPE_MEDIA);
            trtcCloud.stopLocalPreview();
            trtcCloud.enableAudioEarMonitoring(false);

            trtcCloud.enterRoom(params, 3);
            // Marked in-room when the request is sent, before onEnterRoom reports the outcome.
            inRoom = true;
        } else {
            pendingRejoin = true;
            trtcCloud.exitRoom();
        }
    }
    public void leaveRoom() {
        pendingRejoin = false;
        trtcCloud.exitRoom();
    }

    /**
     * 停止播放音乐
     */
    public void stopMusic() {
        trtcCloud.getAudioEffectManager().stopPlayMusic(musicId);
    }

    public void seekMusic(long pos) {
        trtcCloud.getAudioEffectManager().seekMusicToPosInMS(musicId, (int) pos);
    }

    /**
     * 设置音乐音量
     * @param musicVolume 音量大小
     */
    public void setMusicVolume(int musicVolume) {
        // The all-music volume is saved and applied first; when "room_mute" is on, the current
        // track's playout is then forced to 0 so local listening stays silent.
        PrefsManager.getInstance().putInt("music_volime", musicVolume);
        trtcCloud.getAudioEffectManager().setAllMusicVolume(musicVolume);
        boolean roomMute = PrefsManager.getInstance().getBoolean("room_mute", false);
        if (roomMute) {
            getInstance().applyMusicVolume(0);
        }
    }

    public void applyMusicVolume(int volume) {
        trtcCloud.getAudioEffectManager().setMusicPlayoutVolume(musicId, volume);
    }

    public int getMusicVolume() {
        // Falls back to full volume, 100, when nothing was saved.
        return PrefsManager.getInstance().getInt("music_volime", 100);
    }

    /**
     * 暂停播放音乐
     *
     * @param pause 是否暂停播放，true:暂停播放，false 恢复播放。
     */
    public void pauseMusic(boolean pause) {
        if (pause) {
            // 暂停播放音效
            trtcCloud.getAudioEffectManager().pausePlayMusic(musicId);
        } else {
            // 恢复播放音效
            trtcCloud.getAudioEffectManager().resumePlayMusic(musicId);
        }
    }

    /**
     * 开始播放音乐
     *
     * @param file         要播放的音乐文件
     * @param observer     musicId播放流程的变化
     */
    public void playMusic(String file, TXAudioEffectManager.TXMusicPlayObserver observer) {
        TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(musicId, file);
        // Publishing mixes the music into the outgoing stream so remote users hear it.
        param.publish = true;
        // The observer is registered before playback starts, so it gets the start and progress
        // callbacks for this id.
        trtcCloud.getAudioEffectManager().setMusicObserver(musicId, observer);
        trtcCloud.getAudioEffectManager().startPlayMusic(param);
    }

    public void setAnchorMode(boolean isAnchorMode) {
        // Anchor mode starts microphone capture and audience mode stops it, keeping capture in
        // step with the role.
        trtcCloud.switchRole(isAnchorMode ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience);
        muteLocalAudio(!isAnchorMode);
    }
    public void muteRemoteAudio(boolean isMute) {
        trtcCloud.muteAllRemoteAudio(isMute);
    }

    /**
     * 开启或关闭采集本地麦克风
     */
    public void muteLocalAudio(boolean mute)
    {
        if (mute)
            trtcCloud.stopLocalAudio();
        else
            trtcCloud.startLocalAudio();
    }

    public void setCaptureVolume(int volume) {
        trtcCloud.setAudioCaptureVolume(volume);
    }
}
