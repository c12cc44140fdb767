package edu.illinois.ncsa.edison.cfd.shared;

import java.io.Serializable;

/**
 * Serializable so it can be sent to the client over GWT RPC; every field may be null, including
 * the user when nobody is logged in and the URLs when their init parameters are missing.
 */
public class Setting implements Serializable {

    private String user;
    private String ciServiceUrl;
    private String fileServiceUrl;
    private String hpcUserName;
    private String hpcUserHomePath;
    private String remotePath;
    private String hptSshUri;

    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the ciServiceUrl
     */
    public String getCiServiceUrl() {
        return ciServiceUrl;
    }

    /**
     * @param ciServiceUrl the ciServiceUrl to set
     */
    public void setCiServiceUrl(String ciServiceUrl) {
        this.ciServiceUrl = ciServiceUrl;
    }

    /**
     * @return the fileServiceUrl
     */
    public String getFileServiceUrl() {
        return fileServiceUrl;
    }

    /**
     * @param fileServiceUrl the fileServiceUrl to set
     */
    public void setFileServiceUrl(String fileServiceUrl) {
        this.fileServiceUrl = fileServiceUrl;
    }

    /**
     * @return the hpcUserName
     */
    public String getHpcUserName() {
        return hpcUserName;
    }

    /**
     * @param hpcUserName the hpcUserName to set
     */
    public void setHpcUserName(String hpcUserName) {
        this.hpcUserName = hpcUserName;
    }

    /**
     * @return the hpcUserHomePath
     */
    public String getHpcUserHomePath() {
        return hpcUserHomePath;
    }

    /**
     * @param hpcUserHomePath the hpcUserHomePath to set
     */
    public void setHpcUserHomePath(String hpcUserHomePath) {
        this.hpcUserHomePath = hpcUserHomePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getHptSshUri() {
        return hptSshUri;
    }

    public void setHptSshUri(String hptSshUri) {
        this.hptSshUri = hptSshUri;
    }

}
