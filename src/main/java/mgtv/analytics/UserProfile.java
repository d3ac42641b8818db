/*
 * Serializable holder of user fields, each starting as an empty string; only the id and name have
 * accessors.
 */
package mgtv.analytics;

import java.io.Serializable;

public final class UserProfile implements Serializable {
    private String userId = "";
    private String userName = "";
    private String channel = "";
    private String deviceModel = "";

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }
}
