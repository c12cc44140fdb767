/*
 * Keeps the role_definitions table in step with the enum constants when the enum class is first
 * initialized. Each constant carries a fixed row id and a description. The static block reads
 * every table row, matches it to a constant, queues renames and description changes, inserts rows
 * for constants that have none, and commits all of it in one transaction. A row that matches no
 * constant, or whose id differs from its constant's id, is logged as an error and ends the
 * process. findRoleByID maps an id back to a constant, both for callers and for that matching.
 */
package edu.illinois.ncsa.core.aaa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public enum Roles implements DatabaseBackedEnum
{//If we are supposed to make changes to the Roles table in the database, it should be done here.
	
	Everyone(1, "This is the role everybody has."), 
	Supervisor(2, "Supervisor can add and manipulate users, roles and queues."),
	Administrator(3, "System administrator can do about anything.");
    
    //The logger.
    private final static Logger s_LOGGER = Logger.getLogger(Roles.class.getName());

    /**
     * Compared with the stored description; any difference causes the row's text to be rewritten
     * from this value.
     */
    private String description = null;
    
    private Roles(int id, String desc)
    {
        // The row id is the identity key in the table; a constant's name and description may
        // change, but its id must equal the stored rowid.
        rowid = id;
        description = desc;
    }

    /**
     * The row id of this role in the role_definitions table.
     */
    int rowid = -1;
    
    @Override
    public int getId()
    {
        return rowid;
    }
    
    @Override
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Runs once, after all constants and the logger exist, because they are declared earlier. A
     * connection or SQL failure is rethrown as a RuntimeException, which makes class
     * initialization of Roles fail.
     */
    static
    {
        Connection con;
        ResultSet rs = null;
        PreparedStatement ps = null;
        
        
        try
        {
            con = DBConnections.getConnection();
        }
        catch(DatastoreException e2)
        {
            e2.printStackTrace();
            throw new RuntimeException("Could not connect to the database to access the roles.", e2);
        }
        
        try
        {
            // Auto-commit is off so that the inserts and updates are committed together or rolled
            // back together; the finally block turns it back on before closing.
            con.setAutoCommit(false);
            // roles starts with every constant, and each constant matched to a row is removed, so
            // whatever remains has no row and needs an insert.
            ArrayList<Roles> updates = new ArrayList<Roles>();
            ArrayList<Roles> roles = new ArrayList<Roles>();
            
            for(Roles a:Roles.values())
            {
                roles.add(a);
            }
            
            rs = con.createStatement().executeQuery("select rowid, role, description from role_definitions;");

            while(rs.next())
            {
                int rowid = rs.getInt(1);
                String name = rs.getString(2);
                String desc = rs.getString(3);
                
                Roles a = null;
                try{
                    // Lookup is by name first, then by id, so a renamed constant is still found.
                    // Example: a row (3, "Admin") makes valueOf throw, findRoleByID(3) returns
                    // Administrator, the id check passes, and because "Administrator" differs from
                    // "Admin" the constant is queued for an update.
                    a = valueOf(name);
                }catch(IllegalArgumentException iae)
                {
                    a = findRoleByID(rowid);
                }
                
                if(a == null)
                {
                    s_LOGGER.error("No database entry for a database backed enum(Roles), row at " + rowid + " with name " + name, new Exception());
                    System.exit(0);
                }
                
                if(a.getId() != rowid)
                {
                    s_LOGGER.error("Changing the id of a value of a database backed enum(Roles) is not supported : " + rowid + " must be the rowid of " + name, new Exception());
                    System.exit(0);
                }
                
                roles.remove(a);
                
                if(!a.toString().equals(name))
                {
                    s_LOGGER.info("Changing Role name from " + name + " to " + a.toString());
                    updates.add(a);
                }
                if(!a.getDescription().equals(desc))
                {
                    // This guard keeps a role whose name and description both changed from being
                    // batched twice.
                    if(!updates.contains(a))
                    {
                        updates.add(a);
                    }
                    
                    s_LOGGER.info("Changing Role description for " + name + " from " + desc + " to " + a.getDescription());
                }

            }
            
            if(roles.size()>0)
            {
                // New rows use the constant's own id, so the id check passes for them on the next
                // start.
                ps = con.prepareStatement("insert into role_definitions (rowid, role, description) values (?, ?, ?);");
                //Insert into database
                for(Roles a:roles)
                {
                    s_LOGGER.info("Adding new Role named " + a.toString());
                    ps.setInt(1, a.getId());
                    ps.setString(2, a.toString());
                    ps.setString(3, a.getDescription());
                    ps.addBatch();
                }
                
                ps.executeBatch();
                ps.close();
                ps = null;
            }
            
            if(updates.size()>0)
            {
                ps = con.prepareStatement("update role_definitions set role=?, description=? where rowid=?;");
                
                for(Roles a:updates)
                {
                    ps.setString(1, a.toString());
                    ps.setString(2, a.getDescription());
                    ps.setInt(3, a.getId());
                    ps.addBatch();
                }
                
                ps.executeBatch();
            }
            
            con.commit();
        } catch (SQLException e) {

            try
            {
                // A rollback failure is ignored so that the original SQLException is the one
                // rethrown.
                con.rollback();
            }catch(SQLException e1){};

            throw new RuntimeException("Could not read and update the activity definitions from the database.", e);
        }finally
        {//Cleanup
            try
            {
                con.setAutoCommit(true);
                if(rs != null)
                {
                    rs.close();
                }
                if(ps != null)
                {
                    ps.close();
                }
                con.close();
            }catch(SQLException e){};
        }
        
    }
    
    /**
     * Linear scan over the constants; returns null when no constant has the given id.
     */
    public static Roles findRoleByID(int rowid)
    {
        for(Roles a:Roles.values())
        {
            if(a.getId() == rowid)
            {
                return a;
            }
        }
        
        return null;
    }
}
