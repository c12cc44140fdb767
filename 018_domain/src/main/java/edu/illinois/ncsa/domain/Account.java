/*
 * Ties a login user id to the person who owns it. Both are stored on one entity.
 */
package edu.illinois.ncsa.domain;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

/**
 * A login account of a person.
 */
@Entity(name = "Account")
public class Account extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * The key AccountDAO.findByUserid looks accounts up by.
     */
    private String            userid;

    /**
     * One person per account, loaded eagerly; merging the account also merges the person.
     */
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private Person            person;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
