/*
 * Stores a dataset as a titled entity with its creation time, its creator and the files it holds.
 * DatasetDAO finds datasets through the creator's email, optionally narrowed by a title pattern.
 */
package edu.illinois.ncsa.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A dataset: a title, its creator and its files.
 */
@Entity(name = "Dataset")
public class Dataset extends AbstractBean {
    private static final long    serialVersionUID = 1L;

    private String               title;

    /**
     * Defaults to the time the object is built.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date                 date             = new Date();

    /**
     * Loaded eagerly and merged along with the dataset. Its email is the path DatasetDAO's finders
     * follow.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private Person               creator;

    /**
     * Cascade ALL saves and removes files with the dataset. There is no order column, so the
     * reloaded order is not guaranteed.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "DatasetFileDescriptors")
    private List<FileDescriptor> fileDescriptors  = new ArrayList<FileDescriptor>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public List<FileDescriptor> getFileDescriptors() {
        return fileDescriptors;
    }

    public void setFileDescriptors(List<FileDescriptor> fileDescriptors) {
        this.fileDescriptors = fileDescriptors;
    }

    /**
     * Appends to the live list; nothing stops the same descriptor being added twice.
     */
    public void addFileDescriptor(FileDescriptor fileDescriptor) {
        fileDescriptors.add(fileDescriptor);
    }
}
