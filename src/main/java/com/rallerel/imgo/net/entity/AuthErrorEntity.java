/*
 * Carries an error code, a message, a video id and a PlayerAuthDataEntity in public fields. Each
 * setter assigns its field and returns this same object, so several setters can be chained in one
 * expression.
 */
package com.rallerel.imgo.net.entity;

public class AuthErrorEntity {
    public int errCode;
    public String errorMsg;
    public String videoId;
    public PlayerAuthDataEntity entity;

    /**
     * For example, new AuthErrorEntity().setErrCode(3).setErrorMsg(msg) yields one instance with
     * both fields set.
     */
    public AuthErrorEntity setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public AuthErrorEntity setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public AuthErrorEntity setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public AuthErrorEntity setEntity(PlayerAuthDataEntity entity) {
        this.entity = entity;
        return this;
    }

    @Override
    public String toString() {
        return "AuthErrorEntity{" +
                "errCode=" + errCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", videoId='" + videoId + '\'' +
                ", entity=" + entity +
                '}';
    }
}
