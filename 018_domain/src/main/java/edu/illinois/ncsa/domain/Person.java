/*
 * Stores a person by first name, last name and email, and builds a display name from the two
 * names. PersonDAO finds a person by email.
 */
package edu.illinois.ncsa.domain;

import javax.persistence.Entity;

/**
 * A person, known by email.
 */
@Entity(name = "Person")
public class Person extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            firstName;
    private String            lastName;
    private String            email;

    /**
     * Convenience factory; the new person gets a fresh id from AbstractBean and is not yet saved.
     */
    public static Person createPerson(String firstName, String lastName, String email) {
        Person person = new Person();
        person.setFirstName(firstName);
        person.setLastName(lastName);
        person.setEmail(email);
        return person;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** The full name, first then last; null when neither is known. */
    public String getName() {
        // Only when both names are null is there no name. Empty strings do not count as missing:
        // "" and "" give "".
        if (firstName == null && lastName == null) {
            return null;
        }
        // For example, firstName "Ann" and lastName null gives "Ann " + "", which trim turns into
        // "Ann".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
