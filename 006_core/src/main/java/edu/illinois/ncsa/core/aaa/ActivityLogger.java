package edu.illinois.ncsa.core.aaa;

import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;

import edu.illinois.ncsa.core.shared.ActivityRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Records user activities in the database and reads them back.
 */

public class ActivityLogger
{
	/**
	 * Logger
	 */
	private final static Logger s_LOGGER=Logger.getLogger(ActivityLogger.class.getName());
	
	/**
	 * The singleton
	 */
	private static ActivityLogger s_me=null;

	/**
	 * Generic default constructor
	 * @throws DatastoreException 
	 */
	ActivityLogger() throws DatastoreException 
	{
		s_LOGGER.info("Creating a new instance of the activity logger.");
		// Registering the instance is a side effect of the constructor. Callers construct and then
		// discard the reference. Nothing here synchronizes against concurrent first use.
		s_me=this;
	}

	/**
	 * Gets the activities for this user, filtered by just the given activities. Null filter means return all.
	 * 
	 * @param user
	 * @param filter
	 * @throws DatastoreException 
	 */
	private ArrayList<ActivityRecord> fetchActivities(String user, Activities[] filter) throws DatastoreException
	{
		int counter=0;
		Throwable t=null;
		
		// The loop allows two attempts, but every catch branch throws, so the second pass and the
		// final log and null return are only reached if the loop body falls through.
		while(counter<2)
		{
			counter++;
			Connection con=DBConnections.getConnection();
			ResultSet rs=null;

			try
			{
				ArrayList<ActivityRecord> events=new ArrayList<>();

				PreparedStatement accountPs=con.prepareStatement("select rowid from users where account=?");
				accountPs.setString(1, user);
				rs=accountPs.executeQuery();
				
				int accountid=-1;
				if(rs.next())
				{
					accountid=rs.getInt(1);
				}
				else
					throw new DatastoreException("There is no user account named "+user, null);
				rs.close();
				rs=null;
				
				con.setAutoCommit(false);
				
				if(filter!=null)
				{
					// get the specific activities
					StringBuffer sb=new StringBuffer("select rowid, activities_rowid, date, notes from user_activities \n");
					//add a much faster constraint than repeated in clauses
					sb.append("    where activities_rowid in \n(");
					boolean first=true;
					// An empty filter array yields "in ()", which is not valid SQL and ends in an
					// SQLException.
					for(Activities a : filter)
					{
						if(first)
						{
							sb.append(a.rowid);
							first=false;
						}
						else
						{
							sb.append(',');
							sb.append(a.rowid);
						}
					}
					sb.append(')');
					// accountid comes from the database as an int, so concatenating it cannot
					// inject text. The activity ids come from the enum.
					sb.append("\n    and user_rowid="+accountid+" order by date desc;");

					String query=sb.toString();
					rs=con.createStatement().executeQuery(query);
				}
				else
				{
					// get all info requested.
					rs=con.createStatement().executeQuery("select rowid, activities_rowid, date, notes \n" +
							"    from user_activities \n" +
							"    where user_rowid="+accountid+" order by date desc;");
				}

				while(rs.next())
				{
					int rowid=rs.getInt(1);
					int activityid=rs.getInt(2);
					Date time=new Date(rs.getTimestamp(3).getTime());
					String notes=rs.getString(4);
					
					// An activities_rowid with no enum constant makes findActivityByID return null,
					// and name() then throws NullPointerException.
					events.add(new ActivityRecord(user, Activities.findActivityByID(activityid).name(), rowid, notes, time));
				}

				return events;
			}
			catch(CommunicationsException ce)
			{
				t=ce;
				try
				{
					con.rollback();
					con.close();
				}
				catch(SQLException e1) {}

				throw new DatastoreException("JDBC connection problem getting activities.", ce);
			}
			catch (SQLException e)
			{
				t=e;
				try
				{
					con.rollback();
				}
				catch(SQLException e1) {}

				throw new DatastoreException("SQL Exception getting activities.", e);
			}
			finally
			{
				try
				{
					if(rs!=null)
						rs.close();
					if(con!=null)
						con.close();
				}
				catch (SQLException e) {}
			}
		}
		
		s_LOGGER.error("Could not write an activity or event to the database.", t);

		return null;		
	}
		
	/**
	 * Add an activity for this user to the datastore.
	 * 
	 * @param account
	 * @param a
	 * @param note
	 * @throws DatastoreException 
	 */
	private void doActivity(String account, Activities a, String note) throws DatastoreException
	{
		PreparedStatement ps=null;
		ResultSet rs=null;

		int counter=0;
		// Two attempts are made. A communications failure closes the connection and retries with a
		// fresh one, while any other SQLException fails at once.
		while(counter<2)
		{
			counter++;
			Connection con=DBConnections.getConnection();

			try
			{
				PreparedStatement accountPs=con.prepareStatement("select rowid from users where account=?");
				accountPs.setString(1, account);
				rs=accountPs.executeQuery();
				
				int rowid=-1;
				if(rs.next())
				{
					rowid=rs.getInt(1);
				}
				else
				{
					throw new DatastoreException("There is not user account named "+account, null);
				}

				con.setAutoCommit(false);

				ps = con.prepareStatement("insert into user_activities (user_rowid, activities_rowid, notes) values \n(?, ?, ?);");
				ps.setInt(1, rowid);
				ps.setInt(2, a.getId());
				// A null note is replaced by the activity's description.
				String newnote=(note==null) ? a.getDescription() : note;
				// Notes are cut to 2040 characters, under the 2048-character notes column.
				if(newnote!=null && newnote.length()>2040)	
					newnote=newnote.substring(0,2040);
				ps.setString(3, newnote);

				ps.executeUpdate();
				
				con.commit();
				// The finally block runs on this return, so the connection is closed after the
				// commit.
				return;
			}
			catch(CommunicationsException ce)
			{
				try
				{
					con.rollback();
					con.close();
				}
				catch(SQLException e1) {}
			}
			catch (SQLException e)
			{
				try
				{
					con.rollback();
					con.close();
				}
				catch(SQLException e1) {}

				throw new DatastoreException("Could not write the a user activity to the storage.", e);
			}
			finally
			{
				try
				{
					if(ps!=null)
						ps.close();
					if(rs!=null)
						rs.close();
					if(con!=null)
						con.close();
				}
				catch (SQLException e) {}
			}
		}
		throw new DatastoreException("Could not write the a user activity to the storage.", null);
	}

	/**
	 * Singleton access for the logger, thus guaranteeing only one instance.
	 * 
	 * @return null on success, otherwise an error message.
	 */
	public static String activity(String username, Activities a, String note) 
	{
		try
		{
			if(s_me==null)
			{
				// The constructor registers itself in s_me, so this is enough to create the
				// singleton.
				new ActivityLogger();
			}

			s_me.doActivity(username, a, note);
			return null;
		}
		catch (DatastoreException e)
		{
			s_LOGGER.error("Error occured logging activity", e);
			// Failures never reach the caller as exceptions. A non-null return means the activity
			// was not recorded.
			return "Error occured logging activity : "+e.getMessage();
		}
	}

	/**
	 * Call into the ActivityLogger to fetch the activity of this user, possibll restricted by the
	 * a filter of activities. If filter is null then it means to get all
	 * 
	 * @param user
	 * @param filter
	 * @return
	 * @throws DatastoreException 
	 */
	public static ArrayList<ActivityRecord> getUserActivity(String user, Activities[] filter) throws DatastoreException
	{
		if(s_me==null)
		{
			new ActivityLogger();
		}
		
		return s_me.fetchActivities(user, filter);
	}
}
