/*
 * Stores a credential as text with its expiration date; the accessors read and replace both fields
 * without checks.
 */
package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import java.util.Date;

import javax.persistence.Entity;

@Entity(name = "X509Certificate")
public class X509Certificate extends AbstractBean {
    private static final long serialVersionUID = 2915764192814982867L;

    /**
     * Starts null, so getCredential returns null until setCredential is called.
     */
    private String credential = null;

    private Date expirationDate;

    public String getCredential() {
        return this.credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }
}
