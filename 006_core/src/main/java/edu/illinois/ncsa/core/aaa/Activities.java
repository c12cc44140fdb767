/*
 * Keeps the activities table in step with this enum when the class is first loaded. Each table row
 * is matched to a constant by name, or by rowid if the name is unknown, and the process exits if a
 * row matches neither or its rowid differs. Constants with no row are then inserted, and rows
 * whose name or description differ are updated, all in one transaction. After that,
 * findActivityByID maps stored activity ids back to constants.
 */
package edu.illinois.ncsa.core.aaa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public enum Activities
{
	/**
	 * Each id is the rowid of this constant's row, so ids must stay fixed; the static block exits
	 * the process on a mismatch.
	 */
	LogIn(1, "The user has logged in."),
	LogInFailed(2, "The user has failed to logged in."),
	LogOut(3, "The user has logged out."),
	UserRegistered(4, "The user has registered."),
	LogOutFailed(5, "Issue during logout, logout failed."),
	UserRegisteredFailed(6, "New user registration failed."),
	NewProtocol(7, "A new protocol was created."),
	UpdatedProtocol(8, "A protocol was changed."),
	NewUser(9, "A new user was created."),
	UpdateUser(10, "A user personal info was changed."),
	Failure(11, "Some general failure."),
	NewApplication(12, "New application was created."),
	UpdatedApplication(13, "An application was changed."),
	FetchedArticle(14, "An application was changed."),
	UpdatedQueueEntry(15, "An queue entry was updated."),
	;
	
	private static final Logger s_LOGGER=Logger.getLogger(Activities.class.getName());
	
	private String description=null;
	Activities(int id, String desc)
	{
		rowid=id;
		description=desc;
	}
	/**
	 * Field initializers run before the constructor body, so this -1 is always replaced by the
	 * constant's id.
	 */
	int rowid=-1;
	
	/**
	 * An exception thrown here makes enum initialization fail, so the enum cannot be used.
	 */
	static 
	{
		Connection con;
		try
		{
			con = DBConnections.getConnection();
		}
		catch (DatastoreException e2)
		{
			throw new RuntimeException("Could not connect to the database to access the roles.", e2);
		}
		ResultSet rs=null;
		PreparedStatement ps=null;
		
		try
		{
			// Inserts and updates commit or roll back together.
			con.setAutoCommit(false);
			/*
			 * read all and put into a map which we can verify against
			 */
			ArrayList<Activities> updates=new ArrayList<>();
			// Starts with every constant, and each matched row removes its own; whatever is left
			// has no row and gets inserted.
			ArrayList<Activities> newones=new ArrayList<>();
			
			for(Activities a : values())
				newones.add(a);

			
			rs=con.createStatement().executeQuery("select rowid, activity, description from activities;");
			while(rs.next())
			{
				int rowid=rs.getInt(1);
				String name=rs.getString(2);
				String desc=rs.getString(3);
				
				//is this a registered activity
				Activities a=null;
				
				try
				{
					// valueOf throws for a name with no constant; matching by rowid then lets a
					// renamed constant rename its row.
					a=valueOf(name);
				}
				catch(IllegalArgumentException iae)
				{
					//did they change the name of an entry in this enum?
					a=findActivityByID(rowid);
				}
				
				if(a==null)
				{
					s_LOGGER.error("No database entry for a database backed enum(Activities), row at "+rowid+" with name "+name, new Exception());
					System.exit(-1);
				}
				// For example, a row (3, "LogIn") resolves to LogIn, whose id is 1, so the process
				// exits.
				if(a.getId()!=rowid)
				{
					//they shouldn't be able to change the id of an activity, as it throws them all out of whack
					s_LOGGER.error("Changing the id of a value of a database backed enum(Activities) is not supported : "+rowid+" must be the rowid of "+name, new Exception());
					System.exit(-1);
				}
				
				//did this enum update exist in the DB already?
				newones.remove(a);
				
				if(!a.toString().equals(name))
				{
					s_LOGGER.info("Changing Activities name from "+name+" to "+a.toString());
					updates.add(a);
				}
				// A NULL description in the table never equals the constant's text, so that row is
				// rewritten.
				if(!a.getDescription().equals(desc))
				{
					if(!updates.contains(a))
						updates.add(a);
					
					s_LOGGER.info("Changing Activities description for "+name+" from "+desc+" to "+a.getDescription());
				}
			}
			
			if(newones.size()>0)
			{
				ps=con.prepareStatement( "insert into activities (rowid, activity, description) values (?, ?, ?);");
				
				for(Activities a : newones)
				{
					s_LOGGER.info("Adding new Activities named "+a.toString());
					ps.setInt(1, a.getId());
					ps.setString(2, a.toString());
					ps.setString(3, a.getDescription());
					ps.addBatch();
				}
				
				ps.executeBatch();
				ps.close();
				ps=null;
			}

			if(updates.size()>0)
			{
				ps=con.prepareStatement( "update activities set activity=?, description=? where rowid=?;");
				for(Activities a : updates)
				{
					ps.setString(1, a.toString());
					ps.setString(2, a.getDescription());
					ps.setInt(3, a.getId());

					ps.addBatch();
				}
				ps.executeBatch();
			}
			
			con.commit();
		}
		catch (SQLException e)
		{
			try
			{
				con.rollback();
			}
			catch (SQLException e1) { }
			
			throw new RuntimeException("Could not read and update the activity definitions from the database.", e);
		}
		finally
		{
			// Autocommit is turned back on before closing, and failures while closing are ignored.
			try
			{
				con.setAutoCommit(true);
				if(rs!=null)
					rs.close();
				if(ps!=null)
					ps.close();
				con.close();
			}
			catch (SQLException e) {}
		}
	}

	public int getId()
	{
		return rowid;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Linear scan over the constants; returns null when no constant has this id.
	 */
	public static Activities findActivityByID(int rowid)
	{
		for(Activities a : Activities.values())
		{
			if(a.getId()==rowid)
				return a;
		}
		
		return null;
	}
}
