package edu.illinois.ncsa.edison.cfd.shared;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One case of a launch: its title and its parameter values, by parameter id.
 */
public class Case implements Serializable {

    private static final long   serialVersionUID = 1L;

    private String              title;
    private Map<String, String> params           = new HashMap<String, String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
