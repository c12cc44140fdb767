/*
 * Describes one stored file: name, MIME type, byte size and the URL where its bytes live. Datasets
 * and log files refer to it.
 */
package edu.illinois.ncsa.domain;

import javax.persistence.Entity;

/**
 * A stored file: its name, type, size and where its bytes are.
 */
@Entity(name = "FileDescriptor")
public class FileDescriptor extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            filename;
    private String            mimeType;
    /**
     * Size in bytes; a primitive long, so an unset size reads as 0.
     */
    private long              size;
    private String            dataURL;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }
}
