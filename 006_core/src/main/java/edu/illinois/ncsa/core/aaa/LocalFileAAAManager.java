package edu.illinois.ncsa.core.aaa;

import edu.illinois.ncsa.core.shared.names.FilestoreNames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.util.FileUtils;

import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A Auditable Authorization, and Authentication Manager that deals with authentication protocol just like any of the others, but gives the
 * developer a little break on where the data for the user authentication is stored.
 */
public class LocalFileAAAManager extends AAAManager {
    private static final Logger s_LOGGER = Logger.getLogger(LocalFileAAAManager.class.getName());

    //
    // Class constants
    //
    protected static final String s_DEFAULT_FILENAME = "ncsausers.file";
    protected static final String s_CHANGE_PW_PREFIX = "umcp";
    protected static final String s_METADATA_PREFIX = "metadata";
    protected static final String s_DOWNLOAD_PREFIX = "dlavail";
    /**
     * Read once when the class loads, so a later change to user.dir has no effect on this default.
     */
    protected static final String s_DEFAULT_FILE_LOC = System.getProperty("user.dir"); // current_working_directory
    protected static final String s_ENTRY_DELIMITER = ":";
    protected static final String s_USER_PASS_DELIM = ",";

    //
    // Class attributes pertaining to the datastore
    //
    /** the location of the file store. Configurable. */
    protected String m_fileLoc = null;
    /** true if internal state reflects persisted state */
    protected boolean m_isInitialized = false;
    protected String m_fileName = null;

    LocalFileAAAManager() {
    }

    /*
     * (non-Javadoc)
     * @see edu.illinois.ncsa.core.aaa.AAAManager#initializeFromDatastore()
     */
    @Override
    protected void initializeFromDatastore() throws DatastoreException {
        // Exceptions pass to the caller so that initialization fails instead of continuing with
        // partial data.
        readFromDatabase(); // don't catch your own exceptions
    }

    /*
     * (non-Javadoc)
     * @see edu.illinois.ncsa.core.aaa.AAAManager#
     * initializeFromPropertiesObject(java.util.Properties)
     */
    @Override
    public void initializeFromPropertiesObject(Properties props) {
        // Assume that someone provide a property object that has the location
        // for the file for the file store, and the filename.
        m_fileName = props.getProperty(FilestoreNames.FILENAME.toString());
        if (m_fileName == null) {
            m_fileName = s_DEFAULT_FILENAME;
        }

        m_fileLoc = props.getProperty(GeneralNames.FILE_LOC.toString());
        if (m_fileLoc == null) {
            m_fileLoc = s_DEFAULT_FILE_LOC;
        }

    }

    /*
     * (non-Javadoc)
     * @see edu.illinois.ncsa.core.aaa.AAAManager#readFromDatabase()
     */
    @Override
    protected void readFromDatabase() throws DatastoreException {
        // First, grab the user name password pairs
        FileUtils fileUtil = FileUtils.getFileUtils();
        // success is overwritten by each read, so the log shows only the metadata read's result
        // and earlier failures pass silently.
        boolean success = fileUtil.readBasicMapFromFile(s_USER_PASS_DELIM, //
                m_userToHashed, //
                m_fileLoc, m_fileName);
        // Second, grab the need to change list.
        success = fileUtil.readSetFromFile(m_usersToChange, m_fileLoc, s_CHANGE_PW_PREFIX + m_fileName);
        success = fileUtil.readSetFromFile(m_downloadsAvailable, m_fileLoc, s_DOWNLOAD_PREFIX + m_fileName);
        success = fileUtil.readArrayValMapFromFile(s_ENTRY_DELIMITER, //
                m_userToMetadata, //
                m_fileLoc, //
                s_METADATA_PREFIX + m_fileName);
        s_LOGGER.debug("success of read is " + success);

        s_LOGGER.debug("user to metadata map is :");
        // Each user's metadata is logged at debug level.
        if (m_userToMetadata != null) {
            for (Map.Entry<String, String[]> anEntry : m_userToMetadata.entrySet()) {
                s_LOGGER.debug("Key of " + anEntry.getKey());
                s_LOGGER.debug("Array values are : ");
                if (anEntry.getValue() != null) {
                    for (String aString : anEntry.getValue()) {
                        s_LOGGER.debug(aString);
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see edu.illinois.ncsa.core.aaa.AAAManager#writeToDatabase(java.lang.String,
     * java.lang.String)
     */
    @Override
    protected void writeToDatabase(String account, String hashedpassword) throws DatastoreException {
        // First, write the basic stuff out.

        FileUtils fileUtil = FileUtils.getFileUtils();
        boolean success = fileUtil.writeMapToFile(s_USER_PASS_DELIM, //
                m_userToHashed, //
                m_fileLoc, // full location of the folder to write too.
                m_fileName);
        if (!success) {
            throw new DatastoreException("Could not write the file store for user accounts.", null);
        }
        // Second, write the users who need to change out the need to change
        // list.
        success = fileUtil.writeSetToFile(m_usersToChange, m_fileLoc, s_CHANGE_PW_PREFIX + m_fileName);
        if (!success) {
            throw new DatastoreException("Could not write user change password file store.", null);
        }

        success = fileUtil.writeArrayValsMapToFile(s_ENTRY_DELIMITER, //
                m_userToMetadata, m_fileLoc, //
                s_METADATA_PREFIX + m_fileName);
        if (!success) {
            throw new DatastoreException("Could not write the user metadata file store.", null);
        }

        success = fileUtil.writeSetToFile(m_downloadsAvailable, //
                m_fileLoc, //
                s_DOWNLOAD_PREFIX + m_fileName);
        if (!success) {
            throw new DatastoreException("Could not write user download available file store.", null);
        }
    }
}
