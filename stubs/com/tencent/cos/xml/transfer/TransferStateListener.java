/* Stand-in for Tencent COS TransferStateListener (not served). */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
