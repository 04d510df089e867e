/* Stand-in for TRTC TRTCCloudDef (LiteAV SDK, not served): roles, volume type and the room parameters. */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_SYSTEM_VOLUME_TYPE_MEDIA = 1;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role = TRTCRoleAnchor;
        public String streamId;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
