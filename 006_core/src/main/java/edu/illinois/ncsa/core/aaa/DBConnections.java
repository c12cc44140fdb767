package edu.illinois.ncsa.core.aaa;

import java.sql.Connection;

/**
 * Schema version 1:
 * 
 * CREATE USER 'admin'@'$host' IDENTIFIED BY '<password>';
 * GRANT ALL ON aaa.* TO 'admin'@'127.0.0.1' IDENTIFIED BY '<password>';
 * 
 * 
 * USE aaa;
 * 
 * CREATE TABLE users(
 * 	rowid INTEGER AUTO_INCREMENT PRIMARY KEY, 
 *  account VARCHAR(255) UNIQUE NOT NULL, passhash
 *  VARCHAR(512), firstname VARCHAR(255), 
 *  lastname VARCHAR(255),
 *  email VARCHAR(255), 
 *  institution VARCHAR(255), 
 *  enabled BOOL NOT NULL DEFAULT TRUE, 
 *  downloadsEnabled BOOL NOT NULL DEFAULT TRUE,
 *  mustChangePassword BOOL NOT NULL DEFAULT FALSE 
 * );
 * 
 * CREATE TABLE queues (
 * 	rowid INTEGER AUTO_INCREMENT PRIMARY KEY,
 * 	queue VARCHAR(255) UNIQUE NOT NULL
 * );
 * 
 * CREATE TABLE user_queues (
 *  rowid INTEGER AUTO_INCREMENT PRIMARY KEY,
 *  user_rowid INTEGER NOT NULL,
 *  queue_rowid INTEGER NOT NULL,
 *  CONSTRAINT FOREIGN KEY (user_rowid) REFERENCES  users (rowid)   ON DELETE CASCADE,
 *  CONSTRAINT FOREIGN KEY (queue_rowid) REFERENCES  queues (rowd)   ON DELETE CASCADE
 * );
 *
 * CREATE TABLE applications(
 * 	rowid INTEGER AUTO_INCREMENT PRIMARY KEY,
 * 	application VARCHAR(255) UNIQUE NOT NULL,
 * 	description VARCHAR(1024)
 * );
 * 
 * CREATE TABLE user_applications(
 * 	rowid INTEGER AUTO_INCREMENT PRIMARY KEY,
 * 	user_rowid INTEGER NOT NULL,
 * 	application_rowid INTEGER NOT NULL,
 * 	notes VARCHAR(2048),
 * 	date TIMESTAMP DEFAULT NOW(),
 * 	CONSTRAINT FOREIGN KEY (user_rowid) REFERENCES  users (rowid) ON DELETE CASCADE,
 * 	CONSTRAINT FOREIGN KEY (application_rowid) REFERENCES  applications (rowid) ON DELETE RESTRICT
 * );
 * 
 * CREATE TABLE activities(
 * 	rowid INTEGER AUTO_INCREMENT PRIMARY KEY, 
 * 	activity VARCHAR(255) UNIQUE NOT NULL, 
 * 	description VARCHAR(1024) 
 * );
 * 
 * CREATE TABLE user_activities(
 * 	rowid INTEGER AUTO_INCREMENT PRIMARY KEY, 
 * 	user_rowid INTEGER NOT NULL, 
 * 	activities_rowid INTEGER NOT NULL, 
 *  date TIMESTAMP DEFAULT NOW(), 
 * 	notes VARCHAR(2048), 
 * 	CONSTRAINT FOREIGN KEY (user_rowid) REFERENCES  users (rowid) ON DELETE CASCADE, 
 * 	CONSTRAINT FOREIGN KEY (activities_rowid) REFERENCES activities (rowid) ON DELETE RESTRICT 
 * );
 * 
 * 
 * INSERT INTO activities (activity, description) values 
 * ("LogIn", "The user has logged in."),
 * ("LogInFailed", "The user has failed to logged in."),
 * ("LogOut", "The user has logged out."),
 * ("UserRegistered", "The user has registered."),
 * ("LogOutFailed", "Issue during logout, logout failed."),
 * ("UserRegisteredFailed", "The user has failed to registered."),
 * ("NewProtocol", "A new protocol was created."),
 * ("UpdatedProtocol", "A protocol was changed."),
 * ("NewUser", "A new user was created."),
 * ("UpdateUser", "A user personal info was changed."),
 * ("Failure", "Some general failure.");
 * 
 * 
 */
public abstract class DBConnections
{
	/**
	 * A concrete subclass must assign this before any connection is requested. Until then
	 * getConnection throws NullPointerException.
	 */
	protected static DBConnections dbConnections = null;
	
	/**
	 * Every call asks the installed implementation for a connection. Callers here close each
	 * connection they get and set auto-commit themselves.
	 */
	static final Connection getConnection() throws DatastoreException
	{
		return dbConnections.getDatabaseConnection();
	}
	
	protected abstract Connection getDatabaseConnection() throws DatastoreException;
}
