package edu.illinois.ncsa.core.aaa;

import edu.illinois.ncsa.core.shared.names.AAANames;
import edu.illinois.ncsa.core.shared.names.AdminNames;
import edu.illinois.ncsa.core.shared.names.DatabaseNames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Contains the AAA information and management of users. Alters the underlying
 * storage as needed.
 * 
 */
public abstract class AAAManager
{
	/**
	 * Logger
	 */
	private final static Logger s_LOGGER=Logger.getLogger(AAAManager.class.getName());
	
	/**
	 * Source of the random part of new client ids.
	 */
	private final static SecureRandom s_RANDOM=new SecureRandom();
	
	/**
	 * The manager singleton instance, so the file isn't loaded over and overagain.
	 */
	private static AAAManager s_MYSELF=null;

	/**
	 * Default number of hashing rounds (2^10) for the salt.
	 */
	protected final static int s_DEFAULT_SALT = 10;

	/**
	 * Has the manager been initialized yet?
	 */
	protected boolean m_isInitialized = false;

	/**
	 * userToHashed : Key is account. Value is password hash.
	 */
	protected Map<String, String> m_userToHashed = null;

	/**
	 * clientToUser : Key is clientid. Value is account.
	 */
	protected Map<String, String> m_clientIdToUser = null;

	/**
	 * sessionToClient : Key is sessionid. Value is clientid.
	 */
	protected Map<String, String> m_sessionIdToClientId = null;

	/**
	 * userToMustUpdate : This is a set of users who have their status set to muct change
	 * their password. Key is account. See {@link #m_userToMetadata }
	 */
	protected Set<String> m_usersToChange = null;

	/**
	 * passMetadataMap : Metadata map key is account, value is array of strings. Array
	 * values should follow the global naming constants for metadata, such as
	 * s_INSTITUTION. {@link #m_usersToChange}
	 */
	protected Map<String, String[]> m_userToMetadata = null;
	
	/**
	 * Users who have downloads available.
	 */
	protected Set<String> m_downloadsAvailable = null;

	/**
	 * Position in the metadata array.
	 */
	public static final int s_FIRSTNAME = 0;
	/**
	 * Position in the metadata array.
	 */
	public static final int s_LASTNAME = 1;
	/**
	 * Position in the metadata array.
	 */
	public static final int s_EMAILADDR = 2;
	/**
	 * Position in the metadata array.
	 */
	public static final int s_INSTITUTION = 3;
	/**
	 * Position in the metadata array.
	 */
	public static final int s_ENABLED = 4;
	/**
	 * The total number of columns in metadata array.
	 */
	protected static final int s_NUM_METADATA_COLS = 5;


	/**
	 * Returns the instance built by init. Calling this before init throws a RuntimeException
	 * rather than returning null.
	 */
	public static AAAManager getAAAManager()
	{
		if(s_MYSELF==null)
		{
			throw new RuntimeException("The authenticate manager was not instantiated!");
		}
		
		return s_MYSELF;
	}
	
	/**
	 * Initialize the manager.
	 * 
	 * @param p
	 *  property values to be used in the initialization
	 * @throws DatastoreException 
	 * 
	 * @see #initializeManager(Properties) to see what property values must be
	 *      present and matter.
	 */
	public static void init(Properties p) throws DatastoreException
	{
		// The storage backend is picked only by whether the database URL property is present. Any
		// non-null value selects the database manager; without it the local file manager is used.
		if(p.get(DatabaseNames.URL.toString())!=null)
			s_MYSELF=new DatabaseAAAManager();
		else
			s_MYSELF=new LocalFileAAAManager();
		
		// Each call to init builds a fresh manager and replaces the previous singleton. The guard
		// in initializeManager only stops a second initialization of the same instance.
		s_MYSELF.initializeManager(p);
	}

	/**
	 * This initializes the passManager. It must be called before the class can
	 * be used. If it has already been initialized, then this is a NOOP.
	 * 
	 * @param aProp
	 *            - Must contain a passfile location for one name.
	 * 
	 * @return true is this call actually initialized the class, otherwise false.
	 * @throws DatastoreException 
	 */
	public boolean initializeManager(Properties aProp) throws DatastoreException
	{
		// When the manager is already initialized, this returns false and leaves all maps and
		// their contents as they are.
		if (!m_isInitialized)
		{
			// Subclass properties are read before the maps exist. initializeFromPropertiesObject
			// must not touch any of the maps.
			initializeFromPropertiesObject(aProp);
			m_isInitialized = true;

			m_usersToChange = new HashSet<String>();
			m_userToMetadata = new HashMap<String, String[]>();
			m_clientIdToUser = new HashMap<String, String>();
			m_sessionIdToClientId = new HashMap<String, String>();
			m_downloadsAvailable = new HashSet<String>();
			
			// All maps are created empty before initializeFromDatastore runs, so the subclass can
			// populate them directly.
			m_userToHashed = new HashMap<String, String>();
			
			initializeFromDatastore();

			return true;
		}
		return false;
	}
	
	/**
	 * Initialization of the system after the workspace properties exist and the
	 * workspace state file is loaded.
	 * @throws DatastoreException 
	 */
	protected abstract void initializeFromDatastore() throws DatastoreException;
	
	/**
	 * Read from the datastore what the state of the record is. Re-populate the
	 * top level maps from the datastore.
	 * 
	 * @throws DatastoreException 
	 * 
	 * @pre the datastore must be open and its state known to be workable.
	 */
	protected abstract void readFromDatabase() throws DatastoreException;
	
	/**
	 * Write to the datastore the current account and account passhash.
	 * 
	 * @param account
	 * @param passhash
	 * 
	 * @throws DatastoreException
	 * 
	 * @pre that the state must allow writing
	 */
	protected abstract void writeToDatabase(String account, String passhash) throws DatastoreException;

	
	/**
	 * Sub-classed implementation will setup implementation specific things, such
	 * as name for file storage/name for datastore location.
	 * 
	 * @param aProp
	 */
	public abstract void initializeFromPropertiesObject(Properties aProp);

	//-------------------------USER ADMINISTRATOR FUNCTIONS--------------------------------------
	/**
	 * Does the named user have to change their password?
	 * 
	 * @param account
	 * @return true if they have to, false otherwise.
	 */
	public boolean isRequireUserChangePassword(String account)
	{
		return m_usersToChange.contains(account);
	}

	/**
	 * Require the account named to change their password after this point in
	 * time.
	 * 
	 * @param account
	 * @return null if the account is updated. Error message otherwise.
	 */
	public Map<NCSANames, Object> requireUserChangePassword(String account)
	{
		// The in-memory set is changed first. If the write fails it is not rolled back, so memory
		// and storage can disagree until the next successful write.
		m_usersToChange.add(account);

		try
		{
			// A null passhash asks the datastore to write the account's current state without a
			// new hash. The same pattern is used by every metadata and flag update.
			updatePassword(account, null);
			return null;
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during password required addition.");
			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with password required addition at the moment. Please try again shortly.");
			return retMap;
		}
	}

	/**
	 * Remove the 'must change password' requirement on the account.
	 * 
	 * @param account
	 * @return null if the account is updated. Error message otherwise.
	 */
	public Map<NCSANames, Object> removeRequireUserChangePassword(String account)
	{
		// Removing an account that is not in the set is harmless, but the write still happens.
		m_usersToChange.remove(account);

		try
		{
			updatePassword(account, null);
			return null;
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during password required removal.");
			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with password required removal at the moment. Please try again shortly.");
			return retMap;
		}
	}
	
	/**
	 * Remove the downloads available requirement from the file.
	 * 
	 * @param account
	 * @return null if the account is updated. Error message otherwise.
	 */
	public Map<NCSANames, Object> removeUserDownloadAvailable(String account)
	{
		// Same ordering as the other flag changes: memory is updated first and is not restored if
		// the write fails.
		m_downloadsAvailable.remove(account);

		try
		{
			updatePassword(account, null);
			return null;
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during download available removal.");
			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with password required addition at the moment. Please try again shortly.");
			return retMap;
		}
	}
	
	/**
	 * Is the user allowed to download some files?
	 * 
	 * @param account
	 * @return true if they are, false otherwise
	 */
	public boolean isUserDownloadAvailable(String account)
	{
		return m_downloadsAvailable.contains(account);
	}

	/**
	 * Create a new metadata map for all the current accounts and return it.
	 * 
	 * @return
	 */
	public Map<String, Map<AdminNames, String>> getMetadataMap()
	{
		// Every registered account gets an entry, even when it has no metadata. In that case the
		// inner map is empty apart from a possible isloggedin key.
		Map<String, Map<AdminNames, String>> retMap = new HashMap<String, Map<AdminNames, String>>();

		for (String aUser : m_userToHashed.keySet())
		{
			String[] metadataEntry = m_userToMetadata.get(aUser);
			Map<AdminNames, String> valMap = new HashMap<AdminNames, String>();
			
			if (metadataEntry != null)
			{
				// This assumes every stored metadata array has at least s_NUM_METADATA_COLS (5)
				// entries. A shorter array throws ArrayIndexOutOfBoundsException.
				for (int i = 0; i < s_NUM_METADATA_COLS; i++)
				{
					String aVal = metadataEntry[i];

					if (i == s_FIRSTNAME)
					{
						valMap.put(AdminNames.firstname, aVal);
					}
					else if (i == s_LASTNAME)
					{
						valMap.put(AdminNames.lastname, aVal);
					}
					else if (i == s_EMAILADDR)
					{
						valMap.put(AdminNames.email, aVal);
					}
					else if (i == s_INSTITUTION)
					{
						valMap.put(AdminNames.institution, aVal);
					}
					else if(i==s_ENABLED)
					{
						valMap.put(AdminNames.enabled, aVal);
					}
				}
			}

			// This is a linear scan over all client ids, so each account costs O(number of
			// logged-in clients).
			if (m_clientIdToUser.values().contains(aUser))
			{
				// Only the presence of the key signals a login. The value is always null, so
				// callers must test containsKey, not get.
				valMap.put(AdminNames.isloggedin, null);
			}

			retMap.put(aUser, valMap);
		}

		return retMap;
	}
	
	/**
	 * @return the complete user list.
	 */
	public List<String> getUserList()
	{
		List<String> retList = new ArrayList<String>();
		retList.addAll(m_userToHashed.keySet());
		return retList;
	}

	/**
	 * The password related maps has changed, so ensure that this gets written
	 * out.
	 * 
	 * @params account - the account being updated, which means that the file
	 *         may need to be created.
	 * @param passhash
	 *            - the password hash used for the account
	 * 
	 * @throws DatastoreException
	 */
	public void updatePassword(String account, String passhash) throws DatastoreException
	{
		// This is a single write-through point. Every state change in this class ends up in
		// writeToDatabase.
		writeToDatabase(account, passhash);
	}

	/**
	 * Simple set of the metadata and write it out to the file. Column values
	 * are in {@link #s_FIRSTNAME}, {@link #s_LASTNAME},{@link #s_EMAILADDR},{@link #s_INSTITUTION},{@link #s_ENABLED}
	 * 
	 * @params account - the account that owns the metadata
	 * @params data
	 *            - what to place at the given column.
	 * @params column
	 *            - MUST be between 0 and 4(inclusive) or will throw array exception
	 */
	public Map<NCSANames, Object> addUserMetadata(String account, String data, int column)
	{
		String[] userMetadata = m_userToMetadata.get(account);
		if (userMetadata == null)
		{
			// A new array starts with all five columns null. isUserEnabled then parses null as
			// false, so an account created this way is disabled until s_ENABLED is set.
			userMetadata = new String[s_NUM_METADATA_COLS];
			for (int i = 0; i < userMetadata.length; i++)
			{
				userMetadata[i] = null;
			}
			m_userToMetadata.put(account, userMetadata);
		}

		// Any column outside 0..4 throws here, after an empty array may already have been stored
		// for the account.
		userMetadata[column] = data;
		
		try
		{
			updatePassword(account, null);
			return null;
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during metadata addition.");
			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with user metadata storage at the moment. Please try again shortly.");
			return retMap;
		}
	}

	/**
	 * Remove the user value at the column and write out the file.
	 * 
	 * @param account
	 * @param column
	 * @return
	 */
	public Map<NCSANames, Object> removeUserMetadata(String account, int column)
	{
		String[] userMetadata = m_userToMetadata.get(account);
		if (userMetadata != null)
		{
			// If the account has no metadata array, nothing is written and null (success) is
			// returned.
			userMetadata[column] = null;

			try
			{
				updatePassword(account, null);
				return null;
			}
			catch (DatastoreException e)
			{
				s_LOGGER.error("FAILURE in writing of file during metadata removal.");
				Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
				retMap.put(GeneralNames.ERROR, "There is a problem with user metadata storage at the moment. Please try again shortly.");
				return retMap;
			}
		}
		
		return null;
	}

	/**
	 * Register a new user with the given username and password. If it works,
	 * return null, if it doesn't return an error message.
	 * 
	 * @param username
	 * @param password
	 * 
	 * @return
	 */
	public Map<NCSANames, Object> registerUser(String username, String password)
	{
		if (m_userToHashed.containsKey(username))
		{
			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "The username already exists, please choose another username or log in with that account.");
			return retMap;
		}

		// The cost factor of 10 means 2^10 rounds per hash. gensalt makes a fresh salt for each
		// call, so equal passwords give different hashes.
		String hashed = BCrypt.hashpw(password, BCrypt.gensalt(s_DEFAULT_SALT));

		// The hash is put in memory before the write, so it can be removed again if the write
		// fails.
		m_userToHashed.put(username, hashed);

		try
		{
			/*
			 * now must also flush change to the datastore, which could blow up :-/
			 */
			writeToDatabase(username, hashed);

			return null;
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during registration.");
			// if it blew up, then the belief is that the file couldn't be written.
			m_userToHashed.remove(username);

			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with registration at the moment. Please try again shortly.");
			return retMap;
		}
	}

	/**
	 * The account is deleted from the AAA. It is removed from the records.
	 * 
	 * @param username
	 * @return
	 */
	public Map<NCSANames, Object> deleteUser(String username)
	{
		if (!m_userToHashed.containsKey(username))
		{
			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "The username doesn't exist, it cannot be deleted.");
			return retMap;
		}
		
		// The old hash and metadata are kept so they can be restored if persistence fails. The
		// flag sets are not touched here; the account's logins end once it is deleted.
		String hashed = m_userToHashed.remove(username);
		String[] metadata = m_userToMetadata.remove(username);

		try
		{
			updatePassword(username, null);
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during deletion.");
			// if it blew up, then the belief is that the file couldn't be written.
			m_userToHashed.put(username, hashed);
			// If the account had no metadata, this puts a null value back under the key.
			// containsKey then reports true while get still returns null.
			m_userToMetadata.put(username, metadata);

			Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with deletion at the moment. Please try again shortly.");
			return retMap;
		}

		m_clientIdToUser.values().removeIf(username::equals);
		m_sessionIdToClientId.values().retainAll(m_clientIdToUser.keySet());
		return null;
	}

	/**
	 * Update the password for the username to the new given value. Does MAKE
	 * the assumption that the newPass is not null. This isn't
	 * checked. Also assumes username exists.
	 * 
	 * @param username
	 * @param newPass
	 * 
	 * @return hash value so that it can be written out.
	 */
	protected String updateUserHash(String username, String newPass)
	{
		// The new hash replaces the old one in memory before anything is persisted, and the old
		// hash is not kept.
		String hashed = BCrypt.hashpw(newPass, BCrypt.gensalt(s_DEFAULT_SALT));
		m_userToHashed.put(username, hashed);
		/*
		 * remove the requirement to update password as it was just done.
		 */
		removeRequireUserChangePassword(username);
		return hashed;
	}

	/**
	 * Given an account name, orgpass, and newpass, change the password if the
	 * orgpass is the right one for the given accoutn. Whether the orgpass is
	 * checked is means to be driven from the checkOrig boolean.
	 * 
	 * @param account
	 * @param origPass
	 * @param newPass
	 * @param checkOrig
	 * 
	 * @return null if successful, an error message otherwise.
	 */
	public Map<NCSANames, Object> changePassword(String account, String origPass, String newPass, boolean checkOrig)
	{
		s_LOGGER.info("changePassword call");
		Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();

		if (!isUserRegistered(account))
		{
			retMap.put(GeneralNames.ERROR, "Setting a password for an unregistered user.");
			return retMap;
		}

		if (checkOrig)
		{
			// checkpw is only called after isUserRegistered has passed, so the stored hash passed
			// to it is not null.
			if (!BCrypt.checkpw(origPass, m_userToHashed.get(account)))
			{
				retMap.put(GeneralNames.ERROR, "The original password is incorrect. Please correct this error to change the password.");
				return retMap;
			}
		}

		String oldHashed = m_userToHashed.get(account);
		String hashed = updateUserHash(account, newPass);

		try
		{
			updatePassword(account, hashed);
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("FAILURE in writing of file during change password.");
			// When the write fails, the old hash is restored, so the old password still works.
			m_userToHashed.put(account, oldHashed);

			retMap = new HashMap<NCSANames, Object>();
			retMap.put(GeneralNames.ERROR, "There is a problem with password change at the moment. Please try again shortly.");
			return retMap;
		}

		return null;
	}

	// ------------------ ACCOUNT/CLIENT/SESSION ------------------
	/**
	 * Create a new client key from username, time and a secure random number.
	 * 
	 * @param username
	 * @return
	 */
	protected String getNewClientId(String username)
	{
		// The id is the account name, the epoch milliseconds and a non-negative random long joined
		// together. The mask clears the sign bit so no '-' appears. Example: "bob" at 1000 ms with
		// random 42 gives "bob100042".
		return username + Long.toString(System.currentTimeMillis()) + Long.toString(s_RANDOM.nextLong() & Long.MAX_VALUE);
	}

	/**
	 * Given an account name and password and other allowed data, determine if
	 * the account can be logged in or not.
	 * 
	 * @param account
	 * @param password
	 * @param nonce
	 * @param sessionid
	 * 
	 * @return a map with a {@link AAANames#clientid}, or a no error report.
	 */
	public Map<NCSANames, Object> authenticateUser(String account, String password, String nonce, String sessionid)
	{
		Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();

		if (!isUserRegistered(account))
		{
			retMap.put(GeneralNames.ERROR, "The username " + account + " is not registered.");
			return retMap;
		}

		// Accounts with no metadata array count as disabled and cannot log in.
		if(!isUserEnabled(account))
		{
			retMap.put(GeneralNames.ERROR, "The username " + account + " is not currently enabled.");
			return retMap;
		}
		
		// Any non-null nonce is refused, even before the password is checked.
		if (nonce != null)
		{
			// TODO - Implement using nonce
			retMap.put(GeneralNames.ERROR, "Password digesting is not currently enabled.");
			return retMap;
		}

		/*
		 * make sure that the password matches
		 */
		if (!BCrypt.checkpw(password, m_userToHashed.get(account)))
		{
			retMap.put(GeneralNames.ERROR, "Incorrect password.");
			return retMap;
		}

		// Create a new client key
		String clientId = getNewClientId(account);

		retMap.put(AAANames.clientid, clientId);
		retMap.put(AAANames.username, account);
		retMap.put(AAANames.sessionid, sessionid);

		// Each successful login adds a new client id. Earlier ids for the same account stay valid
		// until they are logged out.
		m_clientIdToUser.put(clientId, account);
		// A reused session id overwrites its earlier client mapping. The old client id stays in
		// m_clientIdToUser.
		m_sessionIdToClientId.put(sessionid, clientId);

		return retMap;
	}

	/**
	 * Find out if a particular user is logged in, with the given sessionid and
	 * their clientid.
	 * 
	 * @param account
	 * @param clientid
	 * @param sessionid
	 * @return true is logged in, otherwise false.
	 */
	public boolean isUserLoggedIn(String account, String clientid, String sessionid)
	{
		/*
		 * are the session id, client id and user all there and valid?
		 */
		String sessIdClientId = m_sessionIdToClientId.get(sessionid);
		// All three must agree: the session maps to this client, and the client maps to this
		// account. A null sessionid only matches if a login was stored under a null session id.
		if (sessIdClientId != null && sessIdClientId.equals(clientid))
		{
			String clientIdUser = m_clientIdToUser.get(clientid);

			if (clientIdUser != null && clientIdUser.equals(account))
			{
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Log the user out if they have a valid client session.
	 * 
	 * @param account
	 * @param clientid
	 * @param sessionid
	 * @return
	 */
	public Map<NCSANames, Object> logoutUser(String account, String clientid, String sessionid)
	{
		// Both mappings are removed only when the full triple is valid. A partial match leaves
		// everything in place and reports an error.
		if (account != null && isUserLoggedIn(account, clientid, sessionid))
		{
			m_clientIdToUser.remove(clientid);
			m_sessionIdToClientId.remove(sessionid);
			return null;
		}
		
		Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
		retMap.put(GeneralNames.ERROR, "The user was no longer logged in.");
		return retMap;
	}

	/**
	 * Is the user registered with the AAA?
	 * 
	 * @param account
	 * @return true if it is, false otherwise.
	 */
	public boolean isUserRegistered(String account)
	{
		if(!m_userToHashed.containsKey(account))
			return false;
		
		return true;
	}
	
	public boolean isUserEnabled(String account)
	{
		String[] vals=m_userToMetadata.get(account);
		
		if(vals==null)
			return false;
		
		// parseBoolean returns true only for "true" in any letter case. A null or any other value
		// means disabled.
		boolean isEnabled=Boolean.parseBoolean(vals[s_ENABLED]);
		
		return isEnabled;
	}

	/**
	 * Toggle the enabled status of the user.
	 * @param account
	 * @param isEnabled
	 * @return
	 */
	public Map<NCSANames, Object> toggleUserEnabled(String account, boolean isEnabled)
	{
		Map<NCSANames, Object> retMap = new HashMap<NCSANames, Object>();
		
		if (!isUserRegistered(account))
		{
			retMap.put(GeneralNames.ERROR, "Attempting to enable an unregistered user.");
			return retMap;
		}

		// Setting the status the account already has is reported as an error, and nothing is
		// written.
		if(isUserEnabled(account)==isEnabled)
		{
			retMap.put(GeneralNames.ERROR, "Attempting to set a user to an enabled status of "+isEnabled+" when they already are.");
			return retMap;
		}
		
		retMap=addUserMetadata(account, Boolean.toString(isEnabled), s_ENABLED);
		return retMap;
	}

}
