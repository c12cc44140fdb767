/*
 * Builds a wizard page that collects a location, username and password for a WebDAV repository,
 * and validates them. checkForComplete reads the values through the keys that
 * buildConnectionFields stores in the fields.
 */
package edu.illinois.ncsa.ergo.gis.repositories.sam.ui;

import edu.illinois.ncsa.ergo.gis.ui.wizards.newRepository.BaseRepositoryParamsPage;

import org.eclipse.swt.widgets.Composite;

public class SamRepositoryParamsPage extends BaseRepositoryParamsPage {

    private String locationKey;

    private String passwordKey;

    private String usernameKey;

    @Override
    protected void buildConnectionFields(Composite composite) {
        locationKey = getFieldKeyFor("location");
        passwordKey = getFieldKeyFor("password");
        usernameKey = getFieldKeyFor("username");
        registerHistoryCombo(composite, locationKey, "Enter WebDAV repository path");
        registerHistoryCombo(composite, usernameKey, "Enter WebDAV username");
        registerPasswordText(composite, passwordKey, "Enter WebDAV password", true);
    }

    @Override
    protected String checkForComplete() {
        String errorMessage = null;
        // A null username yields a one-space message instead of null, and the password and
        // required-field checks are skipped.
        if (getValue(usernameKey) == null) {
            errorMessage = " ";
        } else {
            // An empty username is never paired with a password check, so only a non-empty
            // username with an empty password is rejected here.
            if (!getValue(usernameKey).equals("") && getValue(passwordKey).equals("")) {
                errorMessage = "You must enter a password if you supply a username";
            } else {
                // Otherwise the result rests on the base class's required-field check.
                errorMessage = checkRequiredFields();
            }
        }

        return errorMessage;
    }

}
