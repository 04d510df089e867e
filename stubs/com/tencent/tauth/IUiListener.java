/* Stand-in for QQ Connect IUiListener (QQ open SDK, not served): outcome of a QQ sign-in. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
