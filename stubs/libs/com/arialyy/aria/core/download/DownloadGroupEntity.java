// Stand-in for Aria's old core API (not served by any registry here): a task group. This stand-in
// creates no groups, so only the members the callers read are here.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsEntity;

public class DownloadGroupEntity extends AbsEntity {
    private String groupName;
    private String alias;

    public String getGroupName() {
        return groupName;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public int getTaskType() {
        return 18;
    }
}
