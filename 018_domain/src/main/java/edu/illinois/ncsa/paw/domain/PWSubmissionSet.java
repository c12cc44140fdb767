/*
 * Groups the submissions one user made at one launch under a title, with a creation time and
 * creator. The list keeps its order.
 */
package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;
import edu.illinois.ncsa.domain.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The submissions a user made at one launch, under one title.
 */
@Entity(name = "PWSubmissionSet")
public class PWSubmissionSet extends AbstractBean {
    private static final long  serialVersionUID = 1L;

    private String             title;

    /**
     * Has no default, unlike Workflow's created, so it stays null until set. The store test sorts
     * sets on this field.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date               created;

    /**
     * Loaded eagerly and merged with the set. Its email is what the set finder in the store test
     * filters on.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private Person             creator;

    /**
     * The order column keeps list positions. Cascade is MERGE only, so the store test saves each
     * submission itself before saving the set.
     */
    @OneToMany(cascade = CascadeType.MERGE)
    @JoinTable(name = "PWSubmissionSetSubmissions")
    @OrderColumn
    private List<PWSubmission> submissions      = new ArrayList<PWSubmission>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public List<PWSubmission> getSubmissions() {
        return submissions;
    }

    /**
     * Replaces the list the set stores.
     */
    public void setSubmissions(List<PWSubmission> submissions) {
        this.submissions = submissions;
    }
}
