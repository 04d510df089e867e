/* Stand-in for TUIKit CustomFaceConfig (TUIKit fork, never published): custom sticker groups (none here). */
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
