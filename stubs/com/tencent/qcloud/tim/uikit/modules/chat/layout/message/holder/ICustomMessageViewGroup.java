/* Stand-in for TUIKit ICustomMessageViewGroup (TUIKit fork, never published): where a custom message draws. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** Puts the view inside the message bubble, beside the sender's avatar. */
    void addMessageContentView(View view);

    /** Puts the view in place of the whole row (no avatar, no bubble). */
    void addMessageItemView(View view);
}
