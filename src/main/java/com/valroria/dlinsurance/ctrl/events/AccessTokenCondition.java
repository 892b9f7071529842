/*
 * Carries an access token, a flag for whether it was obtained, and the id of the message it
 * belongs to. Equality and the hash code use only postMsgId. Two conditions with the same id are
 * therefore equal even if their tokens or flags differ.
 */
package com.valroria.dlinsurance.ctrl.events;

public class AccessTokenCondition {
    private String  postMsgId;
    private String  accessToken;
    private boolean isTokenGet;

    public AccessTokenCondition(String postMsgId, String accessToken, boolean tokenGet) {
        this.postMsgId = postMsgId;
        this.accessToken = accessToken;
        isTokenGet = tokenGet;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isTokenGet() {
        return isTokenGet;
    }

    public void setIsTokenGet(boolean isTokenGet) {
        this.isTokenGet = isTokenGet;
    }

    public String getPostMsgId() {
        return postMsgId;
    }

    public void setPostMsgId(String postMsgId) {
        this.postMsgId = postMsgId;
    }

    /**
     * The output includes the raw token text.
     */
    @Override public String toString() {
        return "AccessTokenCondition{" +
                "postMsgId='" + postMsgId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", isTokenGet=" + isTokenGet +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessTokenCondition that = (AccessTokenCondition) o;

        // A null id is equal only to another null id.
        return postMsgId != null ? postMsgId.equals(that.postMsgId) : that.postMsgId == null;

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals.
        return postMsgId != null ? postMsgId.hashCode() : 0;
    }
}
