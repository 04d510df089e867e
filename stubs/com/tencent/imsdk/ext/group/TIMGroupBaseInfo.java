/* Stand-in for Tencent IM SDK TIMGroupBaseInfo (not served): a joined group's id. */
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    private final String groupId;

    public TIMGroupBaseInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
