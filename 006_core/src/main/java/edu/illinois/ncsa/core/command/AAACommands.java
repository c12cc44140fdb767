/*
 * Dispatches authentication and account-management commands to a shared AAAManager and reports
 * each outcome as a payload, optionally sending notification emails over SMTP. initialize must run
 * first: it reads mail settings from a Properties object and obtains the manager that every
 * handler uses. executeCommand picks a handler by the payload's command name. Most handlers cast
 * to AAAPayload, call the manager, and turn a result map holding GeneralNames.ERROR into an error
 * payload. Email is sent only when the alerts flag is set, and a failed email is logged without
 * failing the command.
 */
package edu.illinois.ncsa.core.command;

import edu.illinois.ncsa.core.aaa.AAAManager;
import edu.illinois.ncsa.core.aaa.DatastoreException;
import edu.illinois.ncsa.core.command.payload.AAAPayload;
import edu.illinois.ncsa.core.command.payload.CommandPayload;
import edu.illinois.ncsa.core.command.payload.ListUsersPayload;
import edu.illinois.ncsa.core.shared.names.AAACommandNames;
import edu.illinois.ncsa.core.shared.names.AAANames;
import edu.illinois.ncsa.core.shared.names.AdminNames;
import edu.illinois.ncsa.core.shared.names.CommandNames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * This class is the access point to the security services provided in the Authentication,
 * Authorization, and Accounting (AAA) sub-system. This class extends Command and its
 * operations are invoked through the proper command actions as defined using the
 * AAACommandNames enum class.<BR>
 * 
 * @see edu.illinois.ncsa.core.shared.names.AAACommandNames
 *
 */
public class AAACommands extends Command {
	
	/**
	 * One logger is shared by every instance and every handler.
	 */
	protected static final Logger s_LOGGER = Logger.getLogger(AAACommands.class.getName());
	
	/**
	 * Assigned only by initialize. Handlers dereference it, so a command run before a successful
	 * initialize throws inside its handler, and executeCommand turns that into an error payload.
	 */
	protected AAAManager m_aaaManager = null;
	
	/**
	 * Read from properties in initialize. Both the handlers and sendAlert check it, so false
	 * suppresses all email.
	 */
	protected boolean m_shouldSendAlerts = false;
	protected String m_smtpServer = null;
	protected String m_fromAddress = null;
	/**
	 * Administrators notified of new registrations, built from a comma-separated property.
	 */
	protected List<String> m_toAddresses = null;
	
	/**
	 * This method executes the command based on the passed name held within the passed payload. This payload contains all information
	 * needed to run the process of the command.<BR>
	 * Possible parameter payloads:<BR>
	 * when cmdPayload name is AAAAUTHENTICATE pass AAAPayload with login information in it.<BR>
	 * when cmdPayload name is AAACHANGEPASSWORD pass AAAPayload that has username, oldPassword and newPassword.<BR>
	 * when cmdPayload name is AAAISLOGGEDIN pass AAAPayload with login information in it.<BR>
	 * when cmdPayload name is AAALOGOUT pass AAAPayload with username, clientID, and sessionID in it.<BR>
	 * when cmdPayload name is AAAREGISTERUSER pass AAAPayload with registration information in it.<BR>
	 * when cmdPayload name is AAALISTUSERS pass a ListUsersPayload.
	 */
	@Override
	public CommandPayload executeCommand(CommandPayload cmdPayload) {
		// Any exception a handler throws, including a runtime one, is logged and returned as an
		// error payload that appends the exception message. Callers therefore get a payload
		// instead of an exception.
		try
		{
			CommandNames theName = cmdPayload.getName();
			
			// Each branch compares identity against one AAACommandNames constant; only the first
			// match runs.
			if(theName == AAACommandNames.AAAAUTHENTICATE)
			{
				return authenticateCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAACHANGEPASSWORD)
			{
				return changePassCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAAISLOGGEDIN)
			{
				return verifyCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAALOGOUT)
			{
				return logoutCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAAREGISTERUSER)
			{
				return registerCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAALISTUSERS)
			{
				return listUsersCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAADELETEUSER)
			{
				return deleteCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAAADMINCHANGEPASS)
			{
				return adminChangePassCommand(cmdPayload);
			}
			else if(theName == AAACommandNames.AAAREMOVEDLAVAIL)
			{
				return removeDownloadAvail(cmdPayload);
			}
			else if(theName == AAACommandNames.AAAISDLAVAIL)
			{
				return isDownloadAvail(cmdPayload);
			}
			else if(theName == AAACommandNames.AAATOGGLEENABLED)
			{
				return toggleEnabledCommand(cmdPayload);
			}
			
			// An unrecognized name returns null rather than an error payload, so callers must
			// handle null.
			return null;
		}
		catch(Exception ex)
		{
			s_LOGGER.error("Exception during command execution.", ex);
			return generateErrorPayload("Error during AAACommands execution. " + ex.getMessage());
		}
	}
	
	protected CommandPayload listUsersCommand(CommandPayload aPayload)
	{
	    try {
    		if(aPayload instanceof ListUsersPayload) {
    			
    			ListUsersPayload listUsers = (ListUsersPayload)aPayload;
    			listUsers.getRequestingUser();
    			
    			
    			// Returns all usernames along with per-user metadata keyed by username and then by
    			// AdminNames.
    			List<String> userList = m_aaaManager.getUserList();
    			Map<String, Map<AdminNames, String>> metadata = m_aaaManager.getMetadataMap();
    			
    			ListUsersPayload retPayload = new ListUsersPayload();
    			retPayload.setUserList(userList);
    			retPayload.setUserMetadata(metadata);
    			
    			return retPayload;
    			
    		}
    		else {
    			
    			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
    			return generateErrorPayload("Incompatible payload type passed into AAALISTUSERS command.");
    		}
            
        } catch (Exception ex) {
            s_LOGGER.error("Exception in listing users.", ex);
            return generateErrorPayload("Exception in listing users.");
        }
		
	}
	
	protected CommandPayload registerCommand(CommandPayload aPayload)
	{
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;
			
			// Credentials are registered first. A returned ERROR aborts before any email or
			// metadata write, while a null map or a map without ERROR counts as success.
			retMap = m_aaaManager.registerUser(aaa.getUsername(), aaa.getPassword());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on aaa registration.");
			
			//send alert email about the newly registered user to all the users in m_toAddresses
			if(m_shouldSendAlerts) {
				
				// The admin alert is sent before the registrant's confirmation. An exception from
				// the first send skips the second, but registration continues either way.
				try {
					
					StringBuffer msg = new StringBuffer();
					msg.append("User ");	msg.append(aaa.getUsername());
					msg.append(" has registered and is awaiting activation.\n\n");
					msg.append("Email address of the registered user is: ");	msg.append(aaa.getEmailAddress());
					msg.append(", and institution is: "); msg.append(aaa.getInstitution());		msg.append(".");
					sendAlert(msg.toString(), "New user registration", m_toAddresses);
					
					List<String> userList = new ArrayList<String>();
					userList.add(aaa.getEmailAddress());
					msg = new StringBuffer();
					msg.append("This email confirms that you have successfully registered the account with username: ");	msg.append(aaa.getUsername());
					msg.append(".\n\n");
					msg.append("The administrator for the system will review the information you provided and will ");
					msg.append("subsequently activate your account.\n\n");
					msg.append("You will receive notification at this email address once your account is enabled.");
					
					// The confirmation goes only to the address given in the registration payload.
					sendAlert(msg.toString(), "Registration Confirmation", userList);
				}
				catch(Exception e) {
					s_LOGGER.error("FAILURE in sending email alert for registration.", e);
				}
			}
			
			// Runs after the emails, so a failure to set the must-change flag returns an error
			// even though the account exists and the alerts were already sent.
			CommandPayload retPayload = checkMustChangePassword(aaa);
			
			if(retPayload.getErrorMessage() != null)
				return retPayload;

			//store the user metadata from the payload.
			retMap = addUserMetadata(aaa);
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on user metadata add.");
			
			return retPayload;
			
		}
		else {
			
			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
			return generateErrorPayload("Incompatible payload type passed into AAAREGISTERUSER command.");
		}
		
	}
	
	/**
	 * @param aaa - the AAAPayload which contains the user meta data.
	 * @return Map<NCSANames, Object> - the map returned by the last metadata add.
	 */
	protected Map<NCSANames, Object> addUserMetadata(AAAPayload aaa) {
		
		// Writes five fields one call at a time. A non-null map from any write is logged but does
		// not stop the later writes. Only the last call's map is returned, so the caller can see
		// an ERROR only from the enabled-flag write.
		Map<NCSANames, Object> retMap = null;
		String username = aaa.getUsername();

		s_LOGGER.info("metadata is : " + aaa.getFirstName() + " " + aaa.getLastName() + " " + aaa.getEmailAddress() + " " + aaa.getInstitution() + " " + aaa.getUserEnabled());

		retMap = m_aaaManager.addUserMetadata(username, aaa.getFirstName(), AAAManager.s_FIRSTNAME);
		if (retMap != null)
			s_LOGGER.error("Problem in adding first name metadata.");
		retMap = m_aaaManager.addUserMetadata(username, aaa.getLastName(), AAAManager.s_LASTNAME);
		if (retMap != null)
			s_LOGGER.error("Problem in adding last name metadata.");
		retMap = m_aaaManager.addUserMetadata(username, aaa.getEmailAddress(), AAAManager.s_EMAILADDR);
		if (retMap != null)
			s_LOGGER.error("Problem in adding email address metadata.");
		retMap = m_aaaManager.addUserMetadata(username, aaa.getInstitution(), AAAManager.s_INSTITUTION);
		if (retMap != null)
			s_LOGGER.error("Problem in adding institution metadata.");
		// The enabled flag is stored as the string "true" or "false".
		retMap = m_aaaManager.addUserMetadata(username, Boolean.toString(aaa.getUserEnabled()), AAAManager.s_ENABLED);
		if (retMap != null)
			s_LOGGER.error("Problem in adding user enabled metadata.");

		return retMap;
	}
	
	protected CommandPayload deleteCommand(CommandPayload aPayload)
	{
		// A payload that is not an AAAPayload is ignored, and this empty payload is returned
		// exactly as on success.
		CommandPayload cmdPayload = new CommandPayload();
		
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;
			
			retMap = m_aaaManager.deleteUser(aaa.getUsername());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on aaa deletion.");
		}
		
		return cmdPayload;
	}
	
	protected CommandPayload toggleEnabledCommand(CommandPayload aPayload)
	{
		// As in deleteCommand, input of any other type yields the empty success payload without
		// changing anything.
		CommandPayload retPayload = new CommandPayload();
		
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;

			s_LOGGER.info("Toggle, username is " + aaa.getUsername() + " flag is " + aaa.getUserEnabled());
			retMap = m_aaaManager.toggleUserEnabled(aaa.getUsername(), aaa.getUserEnabled());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			//in case the user needs to be notified about the status change.
			if(m_shouldSendAlerts) {
				
				// The email address comes from the full metadata map after the toggle. The email's
				// wording and subject follow the requested flag, not a value read back from
				// storage.
				Map<AdminNames, String> userMap = m_aaaManager.getMetadataMap().get(aaa.getUsername());
				String userEmailAddress = userMap.get(AdminNames.email);
				
				if(userEmailAddress != null) {
					
					try {
						List<String> recipientList = new ArrayList<String>();
						recipientList.add(userEmailAddress);
						String subject = null;
						
						StringBuffer msg = new StringBuffer();
						msg.append("Your account with username: "); msg.append(aaa.getUsername());
						msg.append(", has been ");
						// true produces the activation text and subject; false produces the
						// deactivation text and subject.
						if(aaa.getUserEnabled()){
							msg.append("activated "); subject = "User enabled notification";
						}
						else { 
							msg.append("deactivated "); subject = "User disabled notification";
						}
						msg.append("by the administrator.\n\n"); msg.append("Please contact the administrator if you have any questions.");
						
						sendAlert(msg.toString(), subject, recipientList);
						
						
					} catch(Exception e) {
						s_LOGGER.error("FAILURE in sending email alert for user enabled toggle.", e);
					}
				}
				else {
					
					s_LOGGER.info("Unable to notify the user of their staus change due to no email address present.");
					
				}
				
			}
			
			s_LOGGER.info("Success on aaa toggle enabled.");
		}
		
		return retPayload;
	}
	
	protected CommandPayload removeDownloadAvail(CommandPayload aPayload)
	{
		CommandPayload cmdPayload = new CommandPayload();
		
		if(aPayload instanceof AAAPayload) {
			
			// Get/Set aaa data
			AAAPayload aaa = (AAAPayload)aPayload;
			s_LOGGER.info("USERNAME is " + aaa.getUsername());
			
			Map<NCSANames, Object> retMap = m_aaaManager.removeUserDownloadAvailable(aaa.getUsername());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on aaa remove download avail");
		}
		
		return cmdPayload;
	}
	
	protected CommandPayload isDownloadAvail(CommandPayload aPayload)
	{
		// The reply's username is set only when a download is available, so a null username means
		// either not available or the wrong payload type.
		AAAPayload retPayload = new AAAPayload();
		
		if(aPayload instanceof AAAPayload) {
			
			// Get/Set aaa data
			AAAPayload aaa = (AAAPayload)aPayload;
			
			boolean isAvail = m_aaaManager.isUserDownloadAvailable(aaa.getUsername());
			if (isAvail)
			{
				retPayload.setUsername(aaa.getUsername());
			}
		}
		
		return retPayload;
	}
	
	protected CommandPayload logoutCommand(CommandPayload aPayload)
	{
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;
			
			// The username, client id and session id are passed together to identify which session
			// to end.
			retMap = m_aaaManager.logoutUser(aaa.getUsername(), aaa.getClientID(), aaa.getSessionID());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on aaa logout for " + aaa.getClientID() + "and session " + aaa.getSessionID() + ".");
			
			return new CommandPayload();
		}
		else {
			
			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
			return generateErrorPayload("Incompatible payload type passed into AAALOGOUT command.");
		}
	}
	
	protected CommandPayload verifyCommand(CommandPayload aPayload)
	{
		if(aPayload instanceof AAAPayload) {
			
			AAAPayload aaa = (AAAPayload)aPayload;
			
			// Verification is a plain boolean from the manager, so no ERROR map is involved and
			// the caller gets a fixed message.
			if(!m_aaaManager.isUserLoggedIn(aaa.getUsername(), aaa.getClientID(), aaa.getSessionID()))
			{
				return generateErrorPayload("User could not be verified, they are not logged in.");
			}
			
			s_LOGGER.info("Success on aaa verify.");
			
			//give the caller back the user's identifiers in a new AAAPayload
			AAAPayload retPayload = new AAAPayload();
			retPayload.setUsername(aaa.getUsername());
			retPayload.setClientID(aaa.getClientID());
			retPayload.setSessionID(aaa.getSessionID());
			
			return retPayload;
		}
		else {
			
			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
			return generateErrorPayload("Incompatible payload type passed into AAAISLOGGEDIN command.");
		}
		
	}
	
	protected CommandPayload changePassCommand(CommandPayload aPayload)
	{
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;
			
			// Same manager call as adminChangePassCommand, except that this path passes true as
			// the last argument and the admin path passes false.
			retMap = m_aaaManager.changePassword(aaa.getUsername(), aaa.getPassword(), aaa.getNewPassword(), true);
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on aaa change password.");
			
			return new CommandPayload();
		}
		else {
			
			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
			return generateErrorPayload("Incompatible payload type passed into AAACHANGEPASSWORD command.");
		}
	}
	
	protected CommandPayload adminChangePassCommand(CommandPayload aPayload) {
				
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;
			
			retMap = m_aaaManager.changePassword(aaa.getUsername(), aaa.getPassword(), aaa.getNewPassword(), false);
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			// Unlike in registration, an error from this step does not stop the email. Its
			// payload, whether an error or empty, is returned at the end.
			CommandPayload retPayload = checkMustChangePassword(aaa);
			
			if(m_shouldSendAlerts) {
				
				Map<AdminNames, String> userMap = m_aaaManager.getMetadataMap().get(aaa.getUsername());
				String userEmailAddress = userMap.get(AdminNames.email);
				
				if(userEmailAddress != null) {
					
					try {
						List<String> recipientList = new ArrayList<String>();
						recipientList.add(userEmailAddress);
						String subject = "Account status update";
						
						StringBuffer msg = new StringBuffer();
						msg.append("Your account with username: "); msg.append(aaa.getUsername());
						msg.append(", has had its password reset ");
						msg.append("by the administrator.\n\n");
						// The extra sentence appears only when the request set the must-change
						// flag, matching what checkMustChangePassword applied.
						if(aaa.getMustChangePassword() == true) {
							msg.append("You will be required to create your own password on your next login.\n\n");
						}
						msg.append("Please contact the administrator if you have any questions.");
						
						sendAlert(msg.toString(), subject, recipientList);
						
					} catch(Exception e) {
						s_LOGGER.error("FAILURE in sending email alert for admin password changed.", e);
					}
				}
				else {
					
					s_LOGGER.info("Unable to notify the user of their staus change due to no email address present.");
					
				}
				
			}
			
			s_LOGGER.info("Success on aaa change password.");
			
			return retPayload;
		}
		else {
			
			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
			return generateErrorPayload("Incompatible payload type passed into AAACHANGEPASSWORD command.");
		}
		
	}
	
	protected CommandPayload authenticateCommand(CommandPayload aPayload)
	{
		if(aPayload instanceof AAAPayload) {
			
			Map<NCSANames, Object> retMap = null;
			AAAPayload aaa = (AAAPayload)aPayload;
			
			//authenticate user based on credentials, creating a session reference.
			retMap = m_aaaManager.authenticateUser(aaa.getUsername(), aaa.getPassword(), null, aaa.getSessionID());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info(("Success on aaa authenticate for " + aaa.getUsername()));
			
			// A fresh payload means the reply carries only the identifiers and the must-change
			// flag, and never the submitted password.
			aaa = new AAAPayload();
			//here we need to put the clientID and sessionID in the aaa payload so that we can get the user back on the client end.
			aaa.setClientID((String)retMap.get(AAANames.clientid));
			aaa.setUsername((String)retMap.get(AAANames.username));
			aaa.setSessionID((String)retMap.get(AAANames.sessionid));
			
			//here we check to see if the user is required to change their password.
			boolean mustChange = m_aaaManager.isRequireUserChangePassword(aaa.getUsername());
			s_LOGGER.info("mustChange is " + mustChange);
			aaa.setMustChangePassword(mustChange);
			
			return aaa;
			
		}
		else {
			
			s_LOGGER.error("Incorrect payload type. " + aPayload.getClass().getName());
			return generateErrorPayload("Incompatible payload type passed into AAAAUTHENTICATE command.");
		}
		
	}
	
	/**
	 * This method initializes the AAA manager and the email alert settings.<BR>
	 * All required data will be contained in the properties object of the map passed in.
	 */
	@Override
	public boolean initialize(Map<NCSANames, Object> initMap) {
		
		boolean success = true;
		Properties props = null;
		
		if(initMap != null) {
			
			// Expects the Properties object under PROPERTIES_OBJECT. The alert address property is
			// split on commas, for example "admin1,admin2" yields the two recipients admin1 and
			// admin2.
			props = (Properties) initMap.get(GeneralNames.PROPERTIES_OBJECT);
			m_smtpServer = props.getProperty(GeneralNames.AAAEMAILSMTP.toString());
			m_shouldSendAlerts = Boolean.parseBoolean(props.getProperty(GeneralNames.AAASENDALERTS.toString()));
			m_fromAddress = props.getProperty(GeneralNames.AAAEMAILFROM.toString());
			String toAddresses = props.getProperty(GeneralNames.AAAALERTADDRESS.toString());
			
			String[] addrArray = toAddresses.split(",");
			
			m_toAddresses = Arrays.asList(addrArray);
		}
		
		try {
			// When initMap is null, props stays null and is passed on as-is. Only a
			// DatastoreException is caught; it makes this method return false and leaves the
			// manager unset.
			AAAManager.init(props);
			m_aaaManager = AAAManager.getAAAManager();
		} catch(DatastoreException dse) {
			success = false;
			s_LOGGER.error("Exception thrown during AAAManager init.", dse);
		}
		
		return success;
	}

	/**
	 * Builds one message with every recipient in TO and sends it through Transport. It does
	 * nothing when alerts are off, and address or send failures propagate to the caller.
	 */
	protected void sendAlert(String msg, String subject, List<String> recipients) throws AddressException, MessagingException {
		
		if(m_shouldSendAlerts) {
			
			// Get system properties
			Properties props = System.getProperties();
	
			// Setup mail server
			props.put("mail.smtp.host", m_smtpServer);
	
			// Get session
			Session session = Session.getDefaultInstance(props, null);
	
			// Define message
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(m_fromAddress));
	
			// Set the RECIPIENTS of the email
			for(int i = 0; i < recipients.size(); i++) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipients.get(i)));
			}
	
			// Set the subject of the email
			message.setSubject(subject);
	
			// Set the message of the email
			message.setText(msg);
	
			// Send the message
			Transport.send(message);
		}
	}
	
	/**
	 * When the flag is set, asks the manager to require a password change. Returns an error
	 * payload on ERROR and an empty payload otherwise, so callers check getErrorMessage() for
	 * null.
	 */
	protected CommandPayload checkMustChangePassword(AAAPayload aaa) {
		
		CommandPayload retPayload;
		Map<NCSANames, Object> retMap;
		
		//check to see if the must change password has been set. if so set it.
		if(aaa.getMustChangePassword() == true) {
			
			retMap = m_aaaManager.requireUserChangePassword(aaa.getUsername());
			
			if(retMap != null)
			{
				if(retMap.containsKey(GeneralNames.ERROR))
					return generateErrorPayload((String)retMap.get(GeneralNames.ERROR));
			}
			
			s_LOGGER.info("Success on require user change password.");
		}
		
		retPayload = new CommandPayload();
		return retPayload;
	}
	
}
