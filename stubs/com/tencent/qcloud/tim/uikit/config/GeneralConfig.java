/* Stand-in for TUIKit GeneralConfig (TUIKit fork, never published): general kit settings (defaults). */
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
