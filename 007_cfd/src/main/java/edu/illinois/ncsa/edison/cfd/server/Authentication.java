/*
 * Two login paths share one ending. authenticate checks a password against an LDAP directory, and
 * galdefenAuthenticate accepts a user who has a row in the portal database's session table. After
 * either check succeeds, both look up the Account for the username, creating it and its Person if
 * needed. They then write userId, accountId and personId into the HTTP session. joomla reads the
 * portal tables through a connection from retrieveConnection, which looks up a container data
 * source by JNDI name.
 */
package edu.illinois.ncsa.edison.cfd.server;

import edu.illinois.ncsa.domain.Account;
import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.springdata.AccountDAO;
import edu.illinois.ncsa.springdata.PersonDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Authentication {
	private static Logger	log	= LoggerFactory.getLogger(Authentication.class);

	/**
	 * Authenticate a user and store the account information in the session.
	 */
	public static boolean authenticate(String username, String password, HttpSession httpSession) {
		// Only a successful directory bind leads on to the account lookup; a failed bind leaves
		// the session untouched.
		if (ldap(username, password)) {
			AccountDAO accountDAO = SpringData.getBean(AccountDAO.class);
			Account account = accountDAO.findByUserid(username);
			// First login for this name: the account is created with blank first and last names,
			// and the username serves as both the userid and the person's email.
			if (account == null) {
				account = createAccount("", "", username);
			}

			// These three attributes are the login state that other services read.
			// SearchServiceImpl takes userId and looks the person up by email, which matches
			// because createAccount stores the username as the email.
			httpSession.setAttribute("userId", username);
			httpSession.setAttribute("accountId", account.getId());

			// Relies on the account having a person; createAccount always attaches one to the
			// accounts it makes.
			httpSession.setAttribute("personId", account.getPerson().getId());

			log.trace(username + " logged in.");
			return true;
		} else {
			log.debug(username + " failed login.");
			return false;
		}
	}

	/**
	 * Authenticate a user that has a session in the portal database and store
	 * the account information in the session.
	 */
	public static boolean galdefenAuthenticate(String username, HttpSession httpSession) {
		// Same flow as authenticate, but the check is a matching session row in the portal
		// database instead of a password.
		if (joomla(username)) {
			AccountDAO accountDAO = SpringData.getBean(AccountDAO.class);
			Account account = accountDAO.findByUserid(username);
			if (account == null) {
				account = createAccount("", "", username);
			}

			httpSession.setAttribute("userId", username);
			httpSession.setAttribute("accountId", account.getId());

			httpSession.setAttribute("personId", account.getPerson().getId());

			log.trace(username + " logged in.");
			return true;
		} else {
			log.debug(username + " failed login.");
			return false;
		}
	}

	/**
	 * Saves an account whose userid is the given email. It reuses the Person already stored under
	 * that email, or builds a new one from the given names when none exists.
	 */
	private static Account createAccount(String firstname, String lastname, String email) {
		Account account = new Account();
		account.setUserid(email);
		// Get person
		PersonDAO personDAO = SpringData.getBean(PersonDAO.class);
		Person person = personDAO.findByEmail(email);
		if (person == null) {
			account.setPerson(Person.createPerson(firstname, lastname, email));
		} else {
			account.setPerson(person);
		}
		// Store account
		AccountDAO accountDAO = SpringData.getBean(AccountDAO.class);
		accountDAO.save(account);
		log.debug("Created new account for " + email);
		return account;
	}

	/**
	 * LDAP authentication: the entry whose mail is the username is looked up under ldap.base in
	 * the directory at ldap.url (settings), and the password is checked by a bind as that entry.
	 * 
	 * @return true if the bind succeeds
	 */
	private static boolean ldap(String username, String password) {
		// An empty password would make an LDAP simple bind unauthenticated, which some servers
		// accept, so it is refused before any connection is made.
		if (password == null || password.isEmpty()) {
			return false;
		}
		// The first context carries no credentials and is used only to find the entry's DN. The
		// ldap.url and ldap.base system properties override the built-in defaults.
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, System.getProperty("ldap.url", "ldap://ldap.example:389/"));
		try {
			DirContext directory = new InitialDirContext(env);
			NamingEnumeration<SearchResult> found = directory.search(System.getProperty("ldap.base", "ou=people,dc=example"),
					new BasicAttributes("mail", username, true));
			// The search matches entries whose mail attribute equals the username, with attribute
			// names compared case-insensitively; only the first result is used.
			String dn = found.hasMore() ? found.next().getNameInNamespace() : null;
			directory.close();
			if (dn == null) {
				return false;
			}
			// The same environment is reused with the found DN and the password. Building the
			// context performs the bind, so returning normally means the password was accepted,
			// and the context is closed at once.
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password);
			new InitialDirContext(env).close();
			return true;
		} catch (NamingException e) {
			log.debug("LDAP authentication of " + username + " failed", e);
			return false;
		}
	}

	/**
	 * Authenticate username with the portal database.
	 * 
	 * @return true if a user with this email has a session
	 */
	private static boolean joomla(String username) {
		// Null or blank usernames fail without touching the database.
		if (username == null) {
			return false;
		}
		if (username.trim().equals("")) {
			return false;
		}

		boolean login = false;
		Connection conn = retrieveConnection();
		// Joins users to their sessions on username and filters by email, so only users with a
		// current session row match; the email is bound as the single parameter below.
		String sql = "SELECT a.name AS name, a.username AS username, a.email AS email FROM edison_users AS a INNER JOIN edison_session AS b ON a.username = b.username ";
		sql += "WHERE a.email = ?";
		log.debug(sql);
		try {
			PreparedStatement statement = conn.prepareStatement(
					sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, username);

			ResultSet rs = statement.executeQuery();
			String name = "";
			String email = "";
			String joomlaUsername = "";
			// Only the last row's values survive the loop; any row with a non-empty email makes
			// login true.
			while (rs.next()) {
				name = rs.getString("name");
				joomlaUsername = rs.getString("username");
				email = rs.getString("email");
			}

			if (!email.equals("")) {
				login = true;
			}

			rs.close();
			statement.close();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return login;
	}

	/**
	 * Each call does a fresh JNDI lookup of the Login data source and returns a new connection
	 * that the caller must close. If the lookup or connection fails, it prints the stack trace and
	 * returns null.
	 */
	public static Connection retrieveConnection() {
		Context ctx = null;
		DataSource xa_ds = null;
		Connection conn = null;

		try {
			ctx = new InitialContext();
			xa_ds = (DataSource) ctx.lookup("java:comp/env/Login");
			conn = xa_ds.getConnection();
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return conn;
	}
}
