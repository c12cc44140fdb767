/*
 * Keeps user accounts in a SQL database reached through DBConnections. It mirrors account-to-hash
 * pairs in the inherited m_userToHashed map and account-to-rowid pairs in m_accountToRowid.
 * readFromDatabase loads both maps at start-up, and the write methods change the database first,
 * touching the in-memory maps only after their statements have run. User records join four tables:
 * users, users_roles keyed by account name, and groups and group_membership keyed by rowids. Each
 * method that touches the database opens its own connection and closes it in a finally block.
 */
package edu.illinois.ncsa.core.aaa;

import edu.illinois.ncsa.core.shared.UserRecord;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.mindrot.jbcrypt.BCrypt;

/**
 * A Auditable Authorization, and Authentication Manager that uses a database
 * store to persist data. It reads and writes the users, users_roles, groups
 * and group_membership tables.
 */
public class DatabaseAAAManager extends AAAManager {
    private static final Logger s_LOGGER = Logger.getLogger(DatabaseAAAManager.class.getName());

    /**
     * Account name to users.rowid. Filled by readFromDatabase and, for a newly created user, by
     * updateUserRecord; read by getUserRowid.
     */
    private Map<String, Integer> m_accountToRowid = new HashMap<String, Integer>();
    /**
     * Group name to groups.rowid, rebuilt from the groups table on every updateUserRecord call
     * before membership rows are written.
     */
    private Map<String, Integer> groupNameToRowid = null;

    @Override
    protected void initializeFromDatastore() throws DatastoreException {
        boolean success = true;
        // readFromDatabase throws DatastoreException on failure, so the log line below is reached
        // only after a completed read.
        readFromDatabase();

        s_LOGGER.info("success of initialization is " + success);
    }

    @Override
    protected void readFromDatabase() throws DatastoreException {
        ResultSet rs = null;
        Connection con = DBConnections.getConnection();
        try {
            // Rows are added to the existing maps without clearing them first, so a repeated
            // account overwrites the earlier entry.
            rs = con.createStatement().executeQuery("select account, password, rowid from users");

            while (rs.next()) {
                String account = rs.getString(1);
                String password = rs.getString(2);
                m_userToHashed.put(account, password);
                m_accountToRowid.put(account, rs.getInt(3));
            }
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);
            throw new DatastoreException("Could not access read accounts table in the database.", e);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.", e);
            }
        }
    }

    @Override
    public void updatePassword(String account, String passhash) throws DatastoreException {
        // A null hash returns without an error, leaving both the table and the map unchanged.
        if (passhash == null) {
            return; // Can't accept hash entry
        }
        // Writes the users table, then the in-memory m_userToHashed map.
        PreparedStatement ps = null;
        Connection con = DBConnections.getConnection();

        try {
            ps = con.prepareStatement("update users set password=? where account=?");
            ps.setString(1, passhash);
            ps.setString(2, account);
            ps.executeUpdate();
            // The map is updated only after executeUpdate returns. The affected row count is not
            // checked, so an account with no row still gets a map entry.
            m_userToHashed.put(account, passhash);
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);
            throw new DatastoreException("Could not write accounts table in the database.", e);
        }
        finally {
            try {
                if (ps != null)
                    ps.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.", e);
            }
        }
    }

    @Override
    protected void writeToDatabase(String account, String hashedpassword)
            throws DatastoreException {
        // As in updatePassword, a null hash returns silently.
        if (hashedpassword == null) {
            return; // Can't accept new entry
        }
        PreparedStatement ps = null;
        Connection con = DBConnections.getConnection();

        try {
            // Only account and password are written; every other column, including rowid, is left
            // to the database, and m_accountToRowid is not updated here.
            ps = con.prepareStatement("insert into users (account, password) values (?, ?)");
            ps.setString(1, account);
            ps.setString(2, hashedpassword);
            ps.executeUpdate();
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);
            throw new DatastoreException("Could not write accounts table in the database.", e);
        }
        finally {
            try {
                if (ps != null)
                    ps.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.", e);
            }
        }
    }

    /**
     * Builds a full UserRecord from four queries on one connection. It reads the users row
     * (throwing when there is none), then the account's roles, then the whole groups table as a
     * rowid-to-name map. Last, the user's group_membership rows are translated through that map; a
     * membership row whose groups_rowid has no groups row adds null to groupNames.
     */
    public UserRecord fetchUserRecord(String account) throws DatastoreException {
        ResultSet rs = null;
        Connection con = DBConnections.getConnection();

        try {
            UserRecord ur = null;
            PreparedStatement ps = con.prepareStatement(
                    "select account, fullname, email, address, city, state, zip, phone, rowid from users where account=?");
            ps.setString(1, account);
            rs = ps.executeQuery();
            if (rs.next()) {
                String an = rs.getString(1);
                String name = rs.getString(2);
                String email = rs.getString(3);
                String address = rs.getString(4);
                String city = rs.getString(5);
                String state = rs.getString(6);
                String zip = rs.getString(7);
                String phone = rs.getString(8);
                ur = new UserRecord(an, name, email, address, city, state, zip, phone);
                ur.rowid = rs.getInt(9);
            }
            else
                throw new DatastoreException("There was no account data found for " + account);

            // The result set is nulled after closing so the finally block only closes the one
            // still open.
            rs.close();
            rs = null;

            // Grab the roleNames for the user
            ps = con.prepareStatement("select role from users_roles where account=?");
            ps.setString(1, account);
            rs = ps.executeQuery();

            while (rs.next()) {
                ur.roleNames.add(rs.getString(1));
            }

            // Read Group Names
            HashMap<Integer, String> rowidToGroupName = new HashMap<Integer, String>();
            String sql = "select rowid, name from groups";
            rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                rowidToGroupName.put(rs.getInt(1), rs.getString(2));
            }
            rs.close();
            rs = null;

            rs = con.createStatement().executeQuery("select groups_rowid from group_membership where users_rowid=" + ur.rowid);

            while (rs.next()) {
                int groups_rowid = rs.getInt(1);
                if (ur != null) {
                    ur.groupNames.add(rowidToGroupName.get(groups_rowid));
                }
            }

            rs.close();
            rs = null;

            return ur;
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);
            throw new DatastoreException("Could not access read accounts table in the database.", e);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.", e);
            }
        }
    }

    /**
     * Checks only that account and password are non-empty. Passing null as the old account means
     * no rename, and updateUserRecord inserts the row only when ur.rowid is -1, so the caller's
     * record must carry that value.
     */
    public void createUser(UserRecord ur) throws DatastoreException {
        // A. validate this account name
        if (ur.account == null || ur.account.length() == 0)
            throw new DatastoreException("An account name must be provided to create a new user.");

        // B. require a password
        if (ur.password == null || ur.password.length() == 0)
            throw new DatastoreException("A password must be included for a new user.");

        // Otherwise just attempt to update the user record.
        updateUserRecord(null, ur);
    }

    /**
     * Saves a record in three phases. First, a new user (rowid -1) is registered and read back.
     * Then one transaction rewrites the users row found under oldaccount, replaces the roles and
     * replaces the group membership. After commit, the cached hash moves from oldaccount to the
     * new account name.
     */
    public void updateUserRecord(String oldaccount, UserRecord ur) throws DatastoreException {
        oldaccount = oldaccount == null ? ur.account : oldaccount;
        String newhash;
        if (ur.password != null && ur.password.length() > 0) {
            // A non-empty password is hashed with a fresh bcrypt salt whose log-rounds work factor
            // is s_DEFAULT_SALT. An empty or null password reuses the hash cached for oldaccount,
            // so the password column is rewritten with its current value.
            newhash = BCrypt.hashpw(ur.password, BCrypt.gensalt(s_DEFAULT_SALT));
        }
        else {
            newhash = m_userToHashed.get(oldaccount);
        }

        // A new user is registered and read back first, so the rowid exists for the
        // group_membership rows below. These steps commit outside the transaction that follows, so
        // a later rollback does not remove the user. A failed registration (the account exists)
        // stops here.
        if (ur.rowid == -1) {
            // registerUser returns null on success and a map holding an ERROR message otherwise.
            Map<NCSANames, Object> registered = registerUser(ur.account, ur.password);
            if (registered != null)
                throw new DatastoreException((String) registered.get(GeneralNames.ERROR));
            UserRecord newone = fetchUserRecord(ur.account);
            ur.rowid = newone.rowid;
            m_accountToRowid.put(ur.account, ur.rowid);
        }

        Connection con = DBConnections.getConnection();
        PreparedStatement ps = null;
        try {
            // With autocommit off, the users update, the role rewrite and the membership rewrite
            // commit or roll back together. The finally block turns autocommit back on before the
            // connection is closed.
            con.setAutoCommit(false);
            String sql = "update users set account=?, fullname=?, email=?, address=?, city=?, state=?, zip=?, phone=?, password=? where account=?";
            ps = con.prepareStatement(sql);
            ps.setString(1, ur.account);
            ps.setString(2, ur.name);
            ps.setString(3, ur.email);
            ps.setString(4, ur.address);
            ps.setString(5, ur.city);
            ps.setString(6, ur.state);
            ps.setString(7, ur.zip);
            ps.setString(8, ur.phone);
            ps.setString(9, newhash);
            // The where clause uses the old name so a rename updates the existing row: oldaccount
            // "alice" with ur.account "alice2" rewrites alice's row to alice2.
            ps.setString(10, oldaccount);
            ps.executeUpdate();

            // Update the users roles
            sql = "delete from users_roles where account=? or account=?";
            PreparedStatement deleteRoles = con.prepareStatement(sql);
            // Roles are keyed by the account name; after a rename, rows under either name go.
            deleteRoles.setString(1, ur.account);
            deleteRoles.setString(2, oldaccount);
            deleteRoles.executeUpdate();

            // Roles are re-inserted under the new account name; an empty roleNames leaves the user
            // with no roles.
            ps = con.prepareStatement("insert into users_roles (role, account) values (?, ?)");
            for (String role : ur.roleNames) {
                ps.setString(1, role);
                ps.setString(2, ur.account);
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            ps = null;

            // Update the group membership
            // Read Group Names
            groupNameToRowid = new HashMap<String, Integer>();
            sql = "select rowid, name from groups";
            ResultSet rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                groupNameToRowid.put(rs.getString(2), rs.getInt(1));
            }
            rs.close();
            rs = null;

            // Membership is keyed by rowid, which a rename does not change, so one delete by
            // users_rowid clears it.
            sql = "delete from group_membership where users_rowid=" + ur.rowid;
            con.createStatement().executeUpdate(sql);

            ps = con.prepareStatement("insert into group_membership (users_rowid, groups_rowid) values (" + ur.rowid + ", ?)");
            for (String group : ur.groupNames) {
                // A group name missing from groups rolls the whole update back.
                if (!groupNameToRowid.containsKey(group))
                    throw new SQLException("There is no group named " + group);
                ps.setInt(1, groupNameToRowid.get(group));
                ps.addBatch();
            }
            ps.executeBatch();
            // The cache is changed only after commit, so a rolled-back update leaves
            // m_userToHashed as it was.
            con.commit();

            // Then, if this didn't go poorly, we can update the internal
            // structure for the login manager.
            m_userToHashed.remove(oldaccount);
            m_userToHashed.put(ur.account, newhash);
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);

            try {
                // A failing rollback is ignored; the original SQLException is the one wrapped and
                // thrown.
                con.rollback();
            }
            catch (SQLException e1) {
            }
            throw new DatastoreException("Could not access read accounts table in the database.", e);
        }
        finally {
            try {
                con.setAutoCommit(true);

                if (ps != null)
                    ps.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.",
                        e);
            }
        }
    }

    @Override
    public void initializeFromPropertiesObject(Properties props) {
        // Do absolutely nothing.
    }

    /**
     * These three overrides delegate unchanged to AAAManager.
     */
    @Override
    public Map<NCSANames, Object> authenticateUser(String username,
            String password, String nonce, String sessionid) {
        return super.authenticateUser(username, password, nonce, sessionid);
    }

    @Override
    public Map<NCSANames, Object> registerUser(String username, String password) {
        return super.registerUser(username, password);
    }

    @Override
    public Map<NCSANames, Object> logoutUser(String username, String clientid,
            String sessionid) {
        return super.logoutUser(username, clientid, sessionid);

    }

    /**
     * A lighter lookup than fetchUserRecord. It returns null when no connection can be had, when
     * the account has no row, or on any SQL error. It fills only the profile fields and roles,
     * leaving rowid and groupNames as the UserRecord constructor sets them.
     */
    public UserRecord getUsersRecordByAccount(String accnt) {
        ResultSet rs = null;
        Connection con = null;
        try {
            con = DBConnections.getConnection();
        }
        catch (DatastoreException e1) {
            return null;
        }

        try {
            PreparedStatement ps = con.prepareStatement(
                    "select fullname, email, address, city, state, zip, phone from users where account=?");
            ps.setString(1, accnt);
            rs = ps.executeQuery();

            UserRecord ur = null;
            if (rs.next()) {
                String name = rs.getString(1);
                String email = rs.getString(2);
                String address = rs.getString(3);
                String city = rs.getString(4);
                String state = rs.getString(5);
                String zip = rs.getString(6);
                String phone = rs.getString(7);

                ur = new UserRecord(accnt, name, email, address, city, state, zip, phone);
            }
            else
                return null;

            rs.close();
            rs = null;

            // Grab the roleNames for the user
            ps = con.prepareStatement("select role from users_roles where account=?;");
            ps.setString(1, accnt);
            rs = ps.executeQuery();

            while (rs.next()) {
                ur.roleNames.add(rs.getString(1));
            }

            return ur;
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);
            return null;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.",
                        e);
            }
        }
    }

    /**
     * Loads all users in one query and indexes them twice: by account for the roles join and by
     * rowid for the group join. It then sorts the list and attaches groups; both joins fill the
     * same objects the list holds. Returns null on connection or SQL failure.
     */
    public ArrayList<UserRecord> getUsersRecords() {
        HashMap<String, UserRecord> accountToUserRecord = new HashMap<String, UserRecord>();
        HashMap<Integer, UserRecord> rowidToUserRecord = new HashMap<Integer, UserRecord>();
        ResultSet rs = null;
        Connection con = null;
        try {
            con = DBConnections.getConnection();
        }
        catch (DatastoreException e1) {
            return null;
        }

        try {
            rs = con.createStatement()
                    .executeQuery("select account, fullname, email, address, city, state, zip, phone,rowid from users");

            while (rs.next()) {
                String an = rs.getString(1);
                String name = rs.getString(2);
                String email = rs.getString(3);
                String address = rs.getString(4);
                String city = rs.getString(5);
                String state = rs.getString(6);
                String zip = rs.getString(7);
                String phone = rs.getString(8);
                int rowid = rs.getInt(9);

                UserRecord ur = new UserRecord(an, name, email, address, city, state, zip, phone);
                ur.rowid = rowid;
                accountToUserRecord.put(an, ur);
                rowidToUserRecord.put(rowid, ur);
            }

            rs.close();
            rs = null;

            // Grab the roleNames for the user
            rs = con.createStatement().executeQuery("select account, role from users_roles;");

            while (rs.next()) {
                // Role rows whose account has no users row are skipped.
                UserRecord ur = accountToUserRecord.get(rs.getString(1));
                if (ur != null) {
                    ur.roleNames.add(rs.getString(2));
                }
            }

            ArrayList<UserRecord> urs = new ArrayList<UserRecord>(accountToUserRecord.values());

            // Sort by name, records without a name last
            Collections.sort(urs, new Comparator<UserRecord>() {
                @Override
                public int compare(UserRecord o1, UserRecord o2) {
                    if (o1.name == null) {
                        if (o2.name == null)
                            return 0;
                        else
                            return 1;
                    }
                    else if (o2.name == null)
                        return -1;
                    return o1.name.compareTo(o2.name);
                }
            });

            // Read the group names
            HashMap<Integer, String> rowidToGroupName = new HashMap<Integer, String>();
            String sql = "select rowid, name from groups";
            rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                rowidToGroupName.put(rs.getInt(1), rs.getString(2));
            }
            rs.close();

            rs = con.createStatement().executeQuery("select groups_rowid, users_rowid from group_membership");
            while (rs.next()) {
                // Membership rows for unknown users are skipped; an unknown group adds null, as in
                // fetchUserRecord.
                UserRecord ur = rowidToUserRecord.get(rs.getInt(2));
                int groups_rowid = rs.getInt(1);
                if (ur != null) {
                    ur.groupNames.add(rowidToGroupName.get(groups_rowid));
                }
            }

            rs.close();
            return urs;
        }
        catch (SQLException e) {
            s_LOGGER.warn("An sql exception occured trying to acces the user account database.", e);
            return null;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                s_LOGGER.warn("Exception closing an SQL result set, but there's nothing we can do about it.",
                        e);
            }
        }
    }

    /**
     * Reads only the in-memory map, which is filled at load time and, for new users, by
     * updateUserRecord; writeToDatabase does not add to it.
     */
    public int getUserRowid(String user) {
        return m_accountToRowid.get(user);
    }

    /*
     * (non-Javadoc)
     * @see
     * edu.illinois.ncsa.core.aaa.AAAManager#isUserEnabled(java.lang.String)
     */
    @Override
    public boolean isUserEnabled(String username) {
        // TODO Account enable/disable clean up
        return true;
    }

    /**
     * Deletes the users row first and then the in-memory entry through super.deleteUser, so a
     * database failure throws before memory is touched. Only the users table is written here.
     */
    public void deleteAUser(String account) throws DatastoreException {
        Connection con = DBConnections.getConnection();
        PreparedStatement s = null;

        try {
            s = con.prepareStatement("delete from users where account=?");
            s.setString(1, account);
            s.executeUpdate();
        }
        catch (SQLException e) {
            throw new DatastoreException("Could not delete the user from the database.", e);
        }
        finally {
            if (s != null) {
                try {
                    s.close();
                }
                catch (SQLException e) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException e) {
                }
            }
        }

        // done. Now delete the memory copy
        Map<NCSANames, Object> results = super.deleteUser(account);
        // super.deleteUser returns null on success; a returned ERROR entry becomes a
        // DatastoreException.
        if (results != null)
            throw new DatastoreException((String) results.get(GeneralNames.ERROR));
    }

    /** The account is deleted from the database and from memory; a failure comes back as an ERROR entry. */
    @Override
    public Map<NCSANames, Object> deleteUser(String account) {
        try {
            // deleteAUser calls super.deleteUser rather than this override, so the two methods do
            // not recurse.
            deleteAUser(account);
            return null;
        }
        catch (DatastoreException e) {
            Map<NCSANames, Object> results = new HashMap<NCSANames, Object>();
            results.put(GeneralNames.ERROR, e.getMessage());
            return results;
        }
    }
}
