package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A reference to an input or parameter of the published workflow's workflow, by its workflow id.
 */
@Entity(name = "MarkedParameter")
public class MarkedParameter extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            refId;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
