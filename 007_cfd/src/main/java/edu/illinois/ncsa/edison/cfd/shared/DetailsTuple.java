package edu.illinois.ncsa.edison.cfd.shared;

import java.io.Serializable;

/**
 * One line of a submission's details: a title and its value.
 */
public class DetailsTuple implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
