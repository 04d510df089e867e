/*
 * Stand-in for Tencent IM SDK TIMGroupSystemElem (not served): a group system notice with user data; built from
 * IM service messages whose elemType is "groupSystem" (the payload is in "data").
 */
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final byte[] userData;

    TIMGroupSystemElem(String groupId, byte[] userData) {
        type = TIMElemType.GroupSystem;
        this.groupId = groupId;
        this.userData = userData == null ? new byte[0] : userData;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }
}
