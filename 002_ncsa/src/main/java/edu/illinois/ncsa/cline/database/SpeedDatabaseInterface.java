package edu.illinois.ncsa.cline.database;

import com.google.gson.Gson;

import edu.illinois.ncsa.cline.database.shared.Application;
import edu.illinois.ncsa.cline.database.shared.ArticleCoding;
import edu.illinois.ncsa.cline.database.shared.ArticleCodingStatus;
import edu.illinois.ncsa.cline.database.shared.ChoiceQuestions;
import edu.illinois.ncsa.cline.database.shared.ContiguousHighlightedBlock;
import edu.illinois.ncsa.cline.database.shared.CountryGeocodeQuestion;
import edu.illinois.ncsa.cline.database.shared.DateQuestion;
import edu.illinois.ncsa.cline.database.shared.EventCoding;
import edu.illinois.ncsa.cline.database.shared.EventColorNames;
import edu.illinois.ncsa.cline.database.shared.GeocodeQuestion;
import edu.illinois.ncsa.cline.database.shared.Group;
import edu.illinois.ncsa.cline.database.shared.GroupDifferencesQuestion;
import edu.illinois.ncsa.cline.database.shared.InsurgentsQuestion;
import edu.illinois.ncsa.cline.database.shared.InternationalOrganizationsQuestion;
import edu.illinois.ncsa.cline.database.shared.MultiChoiceQuestion;
import edu.illinois.ncsa.cline.database.shared.MultiDecadeQuestionGrouping;
import edu.illinois.ncsa.cline.database.shared.MultiQuestionGrouping;
import edu.illinois.ncsa.cline.database.shared.PoliticalGroupsQuestion;
import edu.illinois.ncsa.cline.database.shared.ProperNamesQuestion;
import edu.illinois.ncsa.cline.database.shared.ProtocolDefinition;
import edu.illinois.ncsa.cline.database.shared.Question;
import edu.illinois.ncsa.cline.database.shared.QuestionGrouping;
import edu.illinois.ncsa.cline.database.shared.QuestionType;
import edu.illinois.ncsa.cline.database.shared.RelationType;
import edu.illinois.ncsa.cline.database.shared.RelationWrapper;
import edu.illinois.ncsa.cline.database.shared.SocialLabelsQuestion;
import edu.illinois.ncsa.cline.database.shared.TextSection;
import edu.illinois.ncsa.cline.database.shared.UserNote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * The SpeedDatabaseInterface class defines a set of transaction methods for
 * manipulating the database directly.
 */
public class SpeedDatabaseInterface 
{
	/**
	 * Shared by all the static methods of this class; only getQuestions logs through it.
	 */
	private static final Logger logger = Logger
			.getLogger(SpeedDatabaseInterface.class.getName());

	/**
	 * Retrieve a list of the available coding protocols
	 * @param con
	 * 		The database connection
	 * @return
	 * 		a list of the available coding protocols
	 * @throws SQLException
	 */
	public static ArrayList<ProtocolDefinition> getProtocols(Connection con) throws SQLException {
		// Each protocol comes back with an empty question list; getProtocol loads the questions.
		ArrayList<ProtocolDefinition> set = new ArrayList<ProtocolDefinition>();
		ResultSet rs = con
				.createStatement()
				.executeQuery(
						"select rowid, name, description, created_date, current_version from protocol;");

		try {
			while (rs.next()) {
				int id = rs.getInt(1);
				String name = rs.getString(2);
				String description = rs.getString(3);
				// created_date must be non-null here, since getTimestamp returns null for a SQL
				// NULL and getTime would then throw.
				long time = rs.getTimestamp(4).getTime();
				ProtocolDefinition pd = new ProtocolDefinition(
						id, name, description,
						time, new ArrayList<Question>());
				pd.setVersion(rs.getInt(5));
				set.add(pd);
			}
		} finally {
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}

		}
		return set;
	}


	/**
	 * Returns the protocol with its full question tree, or null when no row has this rowid.
	 */
	public static ProtocolDefinition getProtocol(Connection con, long protocol_rowid) throws SQLException
	{
		ResultSet rs = con
				.createStatement()
				.executeQuery(
						"select rowid, name, description, created_date, current_version from protocol where rowid="+protocol_rowid);
		try {
			if (rs.next()) {
				int id = rs.getInt(1);
				String name = rs.getString(2);
				String description = rs.getString(3);
				long time = rs.getTimestamp(4).getTime();
				ProtocolDefinition pd = new ProtocolDefinition(
						id, name, description,
						time, new ArrayList<Question>());
				pd.setVersion(rs.getInt(5));

				// getQuestions fills pd in place and returns the same object.
				return getQuestions(con,pd);
			}
		} finally {
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}

		}
		return null;
	}
	
	/**
	 * Builds the question tree of a protocol in passes. First every row becomes a Question. Then
	 * children are attached to their parents. Then choice options are loaded. Conditions are
	 * linked last. Later passes need the complete map of questions that the first pass builds.
	 */
	public static ProtocolDefinition getQuestions(Connection con, ProtocolDefinition pqs) throws SQLException
	{
		// Get the set back.
		Statement statement = con.createStatement();
		ResultSet rs = statement.executeQuery("select rowid, question, type, parent_rowid, title, name, def from protocol_questions \n"
				+ "   where protocol_rowid="
				+ pqs.getRowid()
				+ " \n"
				+ "   order by rowid asc");
		try {
			// Keyed by question rowid, so the later passes can find any question, nested or not.
			HashMap<Integer, Question> parents = new HashMap<Integer, Question>();
			// Keeps the select order (rowid ascending), so children are added to a grouping in
			// their stored order.
			ArrayList<Integer> orderedparents = new ArrayList<Integer>();
			while (rs.next()) {
				int rowid = rs.getInt(1);
				String prompt = rs.getString(2);
				// An unknown type string makes valueOf throw IllegalArgumentException before the
				// else branch below is reached.
				QuestionType type = QuestionType.valueOf(rs.getString(3));
				String parent_rowid = rs.getString(4);
				String title = rs.getString(5);
				String name = rs.getString(6);
				String def = rs.getString(7);
				Question question = null;

				if (type == QuestionType.Group) {
					question = new QuestionGrouping(rowid, name, title, prompt);
				} else if (type == QuestionType.MultiDecadeGroup) {
					question = new MultiDecadeQuestionGrouping(rowid, name, title, prompt);
                                } else if (type == QuestionType.MultiGroup) {
					question = new MultiQuestionGrouping(rowid, name, title, prompt);
				} else if (type == QuestionType.Multichoice) {
					question = new MultiChoiceQuestion(rowid, name, title, prompt,
							QuestionType.Multichoice, def);
				} else if (type == QuestionType.Multioptions) {
					question = new MultiChoiceQuestion(rowid, name, title, prompt,
							QuestionType.Multioptions, def);

				} else if (type == QuestionType.Essay) {
					question = new Question(rowid, name, title, prompt, def);
				} else if (type == QuestionType.InsurgentGroups) {
					question = new InsurgentsQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.InternationOrg) {
					question = new InternationalOrganizationsQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.PoliticalGroups) {
					question = new PoliticalGroupsQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.SocialLabels) {
					question = new SocialLabelsQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.CountryLocation) {
					question = new CountryGeocodeQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.ProperNames) {
					question = new ProperNamesQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.GeographicLocations) {
					question = new GeocodeQuestion(rowid, name, title, prompt);
				} else if (type == QuestionType.Date) {
					question= new DateQuestion(rowid, name, title, prompt, def);
				} else if (type == QuestionType.MultiDecadeGrid) {
					question = new GroupDifferencesQuestion(rowid, name, title, prompt, def);
				} else {
					throw new IllegalArgumentException(
							"There was an unsupport question type encountered.");
				}

				// Children are not attached here, because a question's parent is only linked once
				// every row has been read.
				parents.put(rowid, question);
				orderedparents.add(rowid);

				if (parent_rowid != null) {
					// Only top-level questions (those with a null parent_rowid) are added to the
					// protocol itself.
					question.setParentRowId(Integer.parseInt(parent_rowid));
				} else {
					pqs.add(question);
				}
			}

			rs.close();
			rs = null;
			statement.close();
			statement = null;

			for (int childid : orderedparents) {
				Question child = parents.get(childid);

				// A parent id of 0 or less counts as top-level; addQuestion stores such ids as
				// NULL.
				if (child.getParentRowId() > 0) {

					Question parent = parents.get(child.getParentRowId());
					if (parent instanceof QuestionGrouping) {
						((QuestionGrouping) parent).addQuestion(child);
					} else {
						logger.error("There was a question whose parent was not a question grouping!");
					}
				} else {
					if (!(child instanceof QuestionGrouping)) {
						logger.error("There was a question that was NOT a question grouping that had not parent id : "
								+ child.getTitle());
					}
				}
			}

			// Per question rowid, these map each option's multichoice_sets rowid to its name or
			// title. The condition pass uses the name map to turn a condition_rowid back into an
			// option name.
			HashMap<Integer, HashMap<Integer, String>> optionNameMap = new HashMap<Integer, HashMap<Integer, String>>();
			HashMap<Integer, HashMap<Integer, String>> optionTitleMap = new HashMap<Integer, HashMap<Integer, String>>();

			for (int rowid : orderedparents) {
				Question q = parents.get(rowid);

				if (q instanceof MultiChoiceQuestion) {
					MultiChoiceQuestion mcq = (MultiChoiceQuestion) q;
					statement = con.createStatement();
					rs = statement
							.executeQuery("select name, rowid, title from multichoice_sets where question_rowid = "
									+ q.getId());

					HashMap<Integer, String> idToOptionName = new HashMap<Integer, String>();
					HashMap<Integer, String> idToOptionTitle = new HashMap<Integer, String>();

					while (rs.next()) {
						String title = rs.getString(3);
						String name = rs.getString(1);
						// The title is passed first and the name second.
						mcq.setChoice(title, name);

						idToOptionName.put(rs.getInt(2), name);
						idToOptionTitle.put(rs.getInt(2), title);
					}

					optionNameMap.put(q.getId(), idToOptionName);
					optionTitleMap.put(q.getId(), idToOptionTitle);

					rs.close();
					rs = null;
					statement.close();
					statement = null;
				} else if (q instanceof GroupDifferencesQuestion) {
					GroupDifferencesQuestion gdq = (GroupDifferencesQuestion) q;
					statement = con.createStatement();
					rs = statement
							.executeQuery("select name, rowid, title from multichoice_sets where question_rowid = "
									+ q.getId());

					HashMap<Integer, String> idToOptionName = new HashMap<Integer, String>();
					HashMap<Integer, String> idToOptionTitle = new HashMap<Integer, String>();

					ArrayList<ChoiceQuestions> labels = new ArrayList<ChoiceQuestions>();
					ArrayList<ChoiceQuestions> options = new ArrayList<ChoiceQuestions>();

					while (rs.next()) {
						String title = rs.getString(3);
						String name = rs.getString(1);

						// Rows whose name starts with LABEL are grid labels, written by addChoices
						// as "LABEL-<index>-<name>", for example "LABEL-0-Rural". Choice and
						// name are read back as addChoices wrote them: the title is the choice,
						// and the name follows the prefix.
						if(name.startsWith("LABEL")){
							labels.add(new ChoiceQuestions(title, name.substring(name.indexOf('-', 6) + 1)));
						}else{
							options.add(new ChoiceQuestions(title, name));
						}
						idToOptionName.put(rs.getInt(2), name);
						idToOptionTitle.put(rs.getInt(2), title);
					}

					optionNameMap.put(q.getId(), idToOptionName);
					optionTitleMap.put(q.getId(), idToOptionTitle);

					gdq.setLabels(labels);
					gdq.setOptions(options);

					rs.close();
					rs = null;
					statement.close();
					statement = null;
				}
			}

			// Every top-level entry must be a QuestionGrouping for this cast to work. Conditions
			// are only linked for multichoice questions that sit directly inside a top-level
			// grouping.
			for (int i = 0; i < pqs.size(); i++) {
				QuestionGrouping qg = (QuestionGrouping) pqs.get(i);
				for (Question q : qg.getQuestions()) {
					if (q instanceof MultiChoiceQuestion) {
						MultiChoiceQuestion source = (MultiChoiceQuestion) q;

						statement = con.createStatement();
						rs = statement
								.executeQuery("select target_rowid, condition_rowid from question_conditions where source_rowid = "
										+ source.getId());

						while (rs.next()) {
							// The target is looked up among all loaded questions, so it can be
							// nested anywhere in this protocol.
							Question target = parents.get(rs.getInt(1));
							int condition_rowid = rs.getInt(2);

							// condition_rowid refers to one of the source's own options, which
							// were loaded into optionNameMap above.
							String condition_name = optionNameMap.get(source
									.getId()).get(condition_rowid);

							source.addQuestion(condition_name, target);

						}

						rs.close();
						rs = null;
						statement.close();
						statement = null;
					}
				}
			}
		} finally {
			
			// Closes whatever the passes above left open when an exception cut them short.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException se) {

				}
			}

		}
		return pqs;
		
	}

	/**
	 * Add a new question to the database
	 * @param ps
	 * 		The prepared statemen for doing the insert
	 * @param version
	 * 		The version of the question
	 * @param protocol_rowid
	 * 		The rowid of the protocol the question belongs to
	 * @param qs
	 * 		The question to be added
	 * @throws SQLException
	 */
	private static void addQuestion(PreparedStatement ps, int version,
			int protocol_rowid, Question qs) throws SQLException {

		// Parameter order follows the insert into protocol_questions prepared in updateProtocol.
		ps.setString(1, qs.getQuestion());
		ps.setString(2, qs.getType().toString());
		ps.setInt(3, protocol_rowid);
		// Parent ids below 1 mean top-level and are stored as NULL, which getQuestions reads back
		// as having no parent.
		if(qs.getParentRowId() < 1)
		{
			ps.setNull(4, java.sql.Types.INTEGER);
		}else{
			ps.setInt(4, qs.getParentRowId());
		}

		ps.setInt(5, version);
		ps.setString(6, qs.getTitle());
		ps.setString(7, qs.getName());
		ps.setString(8, qs.getDefault());
		ps.executeUpdate();
		// The statement must have been prepared with RETURN_GENERATED_KEYS for this key to be
		// available.
		ResultSet rslt = ps.getGeneratedKeys();
		rslt.next();
		// The new id is set before the recursion below, because the nested questions use it as
		// their parent_rowid.
		qs.setId(rslt.getInt(1));
		rslt.close();

		if (qs instanceof QuestionGrouping) {
			QuestionGrouping grouping = (QuestionGrouping) qs;

			for (Question nestedquestion : grouping.getQuestions()) {
				// Overwrites the child's parent id with the freshly generated one, since the old
				// question rows were deleted in updateProtocol.
				nestedquestion.setParentRowId(qs.getId());
				addQuestion(ps, version, protocol_rowid, nestedquestion);
			}
		}
	}

	/**
	 * Add a set of possible responses to a new database entry
	 * @param ps
	 * 		The prepared statemet object for doing the insert
	 * @param version
	 * 		The version of the entry
	 * @param protocol_rowid
	 * 		The rowid of the protocol
	 * @param question
	 * 		The question being added
	 * @param optionmap
	 * 		A map for keeping track of the option row ids
	 * @throws SQLException
	 */
	private static void addChoices(PreparedStatement ps, int version,
			int protocol_rowid, Question question,
			HashMap<Integer, HashMap<String, Integer>> optionmap)
			throws SQLException {

		// Recurses through groupings so that choices at any depth are stored. This must run after
		// addQuestion, because the choices use each question's new id.
		if (question instanceof QuestionGrouping) {
			QuestionGrouping grouping = (QuestionGrouping) question;

			for (Question nested : grouping.getQuestions()) {
				addChoices(ps, version, protocol_rowid, nested, optionmap);
			}

		} 
		else if (question instanceof GroupDifferencesQuestion) {
			GroupDifferencesQuestion multichoice = (GroupDifferencesQuestion) question;
			HashMap<String, Integer> it = new HashMap<String, Integer>();
			// optionmap maps question id to choice text to the new option rowid. The condition
			// inserts in updateProtocol read it.
			optionmap.put(question.getId(), it);
			for (ChoiceQuestions cq : multichoice.getOptions()) {
				ps.setString(1, cq.getName());
				ps.setInt(2, version);
				ps.setInt(3, multichoice.getId());
				ps.setString(4, cq.getChoice());
				ps.executeUpdate();

				ResultSet rslt = ps.getGeneratedKeys();
				rslt.next();
				int choice_rowid = rslt.getInt(1);
				rslt.close();

				// Keyed by choice text, so two options with the same choice text keep only the
				// later rowid.
				it.put(cq.getChoice(), choice_rowid);
			}

			// The index makes each label name distinct even when two labels share a name, e.g.
			// "LABEL-0-A" and "LABEL-1-A".
			int lblindx = 0; // To guarantee a unique set of column names
			for (ChoiceQuestions cq : multichoice.getLabels()) {
				ps.setString(1, "LABEL-"+(lblindx++)+"-"+cq.getName());
				ps.setInt(2, version);
				ps.setInt(3, multichoice.getId());
				ps.setString(4, cq.getChoice());
				// No generated key is read for labels, because conditions never refer to them.
				ps.executeUpdate();
			}

		} else if (question instanceof MultiChoiceQuestion) {
			MultiChoiceQuestion multichoice = (MultiChoiceQuestion) question;
			HashMap<String, Integer> it = new HashMap<String, Integer>();
			optionmap.put(question.getId(), it);
			for (ChoiceQuestions cq : multichoice.getChoices()) {
				ps.setString(1, cq.getName());
				ps.setInt(2, version);
				ps.setInt(3, multichoice.getId());
				ps.setString(4, cq.getChoice());
				ps.executeUpdate();

				ResultSet rslt = ps.getGeneratedKeys();
				rslt.next();
				int choice_rowid = rslt.getInt(1);
				rslt.close();

				it.put(cq.getChoice(), choice_rowid);
			}
		}

	}

	/**
	 * Update the definition of a protocol
	 * @param con
	 * 		The database connection
	 * @param user_rowid
	 * 		The id of the user creating or updating the protocol
	 * @param pqs
	 * 		A definition of the protocol
	 * @return
	 * 		A new protocol description object
	 * @throws SQLException
	 */
	public static ProtocolDefinition updateProtocol(Connection con,
			int user_rowid, ProtocolDefinition pqs) throws SQLException {

		PreparedStatement protocolStatement = null;

		try {
			// The question, choice and condition inserts below are committed together at the end,
			// or rolled back together; auto-commit is switched back on in the finally block.
			con.setAutoCommit(false);
			// A rowid of -1 marks a protocol that is not yet stored. It is inserted with version
			// 1.
			if (pqs.getRowid() == -1) {

				protocolStatement = con.prepareStatement(
						"insert into protocol (name, description, creator_rowid, current_version)"+
						" values (?, ?, ?, 1);", Statement.RETURN_GENERATED_KEYS);

				protocolStatement.setString(1, pqs.getName());
				protocolStatement.setString(2, pqs.getDescription());
				protocolStatement.setInt(3, user_rowid);
				protocolStatement.executeUpdate();

				ResultSet rslt = protocolStatement.getGeneratedKeys();
				rslt.next();
				// The generated rowid is set before the questions are inserted, since they
				// reference it.
				pqs.setRowid(rslt.getInt(1));

			} else {
				// Every save of an existing protocol raises its version by one, e.g. version 3 is
				// saved as version 4.
				pqs.setVersion(pqs.getVersion() + 1);
				protocolStatement = con.prepareStatement("update protocol set name=?, description=?, creator_rowid=?, current_version=? where rowid=?;");
				protocolStatement.setString(1, pqs.getName());
				protocolStatement.setString(2, pqs.getDescription());
				protocolStatement.setInt(3, user_rowid);
				protocolStatement.setInt(4, pqs.getVersion());
				protocolStatement.setInt(5, pqs.getRowid());
				protocolStatement.addBatch();
				protocolStatement.executeBatch();

				protocolStatement.close();
				protocolStatement = null;

				Statement sm = null;
				try {
					// Remove the old questions, they are inserted fresh below.
					sm = con.createStatement();
					// Questions get new rowids on every save, because the old rows are removed and
					// inserted again below.
					sm.executeUpdate("delete from protocol_questions where protocol_rowid="
							+ pqs.getRowid());
				} finally {

					if (sm != null) {
						sm.close();

					}
					sm = null;
				}

			}

			PreparedStatement ps = null;
			try {
				ps = con.prepareStatement("insert into protocol_questions (question, type, protocol_rowid, parent_rowid, version, title, name, def) "
								+  " values (?,?,?,?,?,?,?,?);",Statement.RETURN_GENERATED_KEYS);

				// Every top-level entry must be a QuestionGrouping for this cast to work.
				for (Question question : pqs) {
					addQuestion(ps, pqs.getVersion(), pqs.getRowid(),
							(QuestionGrouping) question);
				}
			} finally {

				if (ps != null) {
					ps.close();

				}
				ps = null;
			}

			// Filled by addChoices and read by the condition inserts that follow, so this order of
			// steps must be kept.
			HashMap<Integer, HashMap<String, Integer>> optionmap = new HashMap<Integer, HashMap<String, Integer>>();

			try {
				ps = con.prepareStatement("insert into multichoice_sets (name, version, question_rowid, title) values (?,?,?, ?);",
						Statement.RETURN_GENERATED_KEYS);

				for (Question question : pqs) {
					addChoices(ps, pqs.getVersion(), pqs.getRowid(), question,optionmap);
				}

				// Nothing was added to a batch here; each choice was already executed one at a
				// time in addChoices.
				ps.executeBatch();

			} finally {

				if (ps != null) {
					ps.close();

				}
				ps = null;

			}

			// ok, reconditionalize

			try {
				ps = con.prepareStatement("insert into question_conditions (source_rowid, target_rowid, condition_rowid) values (?,?,?);");

				// Only multichoice questions that sit directly inside a top-level grouping get
				// their conditions stored, which matches what getQuestions reads back.
				for (int i = 0; i < pqs.size(); i++) {
					QuestionGrouping qg = (QuestionGrouping) pqs.get(i);
					for (Question q : qg.getQuestions()) {

						if (q instanceof MultiChoiceQuestion) {
							MultiChoiceQuestion mcq = (MultiChoiceQuestion) q;

							for (ChoiceQuestions cq : mcq.getChoices()) {
								int source_rowid = q.getId();
								// The lookup uses the choice text, as stored by addChoices.
								int condition_rowid = optionmap.get(
										mcq.getId()).get(cq.getChoice());

								for (Question nq : cq.getOptional()) {
									ps.setInt(1, source_rowid);
									// nq must already carry the id assigned by addQuestion during
									// this same save.
									ps.setInt(2, nq.getId());
									ps.setInt(3, condition_rowid);
									ps.executeUpdate();
								}

							}
						}
					}
				}
			} finally {
				if (ps != null) {
					ps.close();

				}
			}

			con.commit();

		} catch (SQLException | RuntimeException e) {
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(true);

			if (protocolStatement != null) {
				try {
					protocolStatement.close();
				} catch (SQLException se) {

				}
			}
		}

		return pqs;
	}

	/**
	 * Get a list of the available groups from the database
	 * @param con
	 * 		The database connection
	 * @return
	 * 		The list of the available groups
	 * @throws SQLException
	 */
	public static ArrayList<Group> getAllGroups(Connection con)
			throws SQLException {
		ResultSet rs = null;
		ArrayList<Group> groups = new ArrayList<Group>();

		try {
			rs = con.createStatement().executeQuery(
					"select rowid, name, description from groups;");

			while (rs.next()) {
				groups.add(new Group(rs.getInt(1), rs.getString(2), rs
						.getString(3)));
			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}

		}
		return groups;
	}

	/**
	 * Get a list of the groups that this user is a member of
	 * @param con
	 * 		The database connection
	 * @param rowid
	 * 		The id of the user
	 * @return
	 * 		The list of the groups that this user is a member of
	 * @throws SQLException
	 */
	public static ArrayList<Group> getUsersGroups(Connection con, int rowid)
			throws SQLException {
		ResultSet rs = null;
		ArrayList<Group> groups = new ArrayList<Group>();
		try {
			// The user's groups are found through the group_membership join table.
			rs = con.createStatement().executeQuery(
					"select g.rowid, g.name, g.description from groups g, group_membership gm where gm.users_rowid="
							+ rowid + " and gm.groups_rowid=g.rowid;");
			while (rs.next()) {
				groups.add(new Group(rs.getInt(1), rs.getString(2), rs
						.getString(3)));
			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}

		}
		return groups;
	}
	
	/**
	 * Update the database with the values from this Group
	 * @param con
	 * 		The database connection
	 * @param g
	 * 		The group object to update
	 * @return
	 * 		returns the updated group
	 * @throws SQLException
	 */
	public static Group updateGroup(Connection con, Group g) 
					throws SQLException
	{
		PreparedStatement ps = null;
		try{
			// A rowid greater than 0 updates the existing group. Any other value inserts a new one
			// and takes the generated id.
			if(g.getRowid() > 0)
			{
				ps = con.prepareStatement("update groups set name=?, description=? where rowid=?;");
				ps.setString(1, g.getName());
				ps.setString(2,g.getDescription());
				ps.setInt(3, g.getRowid());
				ps.executeUpdate();
			}else{
				ps = con.prepareStatement("insert into groups (name, description) values (?, ?);", Statement.RETURN_GENERATED_KEYS);
				ps.setString(1, g.getName());
				ps.setString(2, g.getDescription());
				ps.executeUpdate();
				
				ResultSet rslt = ps.getGeneratedKeys();
				rslt.next();
				g.setRowid(rslt.getInt(1));
				rslt.close();
			}
		}finally{
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException se) {

				}
			}
		}
		return g;
	}
	
	/**
	 * Remove the group from the database
	 * 
	 * @param speedConnection
	 * 		The database connection
	 * @param id
	 * 		The group id
	 * @throws SQLException
	 */
	public static void deleteGroup(Connection speedConnection, int id) 
						throws SQLException 
	{
		speedConnection.createStatement().executeUpdate("delete from groups where rowid="+id);
	}

	/**
	 * Get the id of the protocol used by the application
	 * @param con
	 * 		The database connection
	 * @param appid
	 * 		The id of the application
	 * @return
	 * 		The id of the protocol used by the application
	 * @throws SQLException
	 */
	public static int getProtocolIDFromApplicationID(Connection con, int appid) 
						throws SQLException
	{
		ResultSet rs = null;
		try{
			rs = con.createStatement().executeQuery("select protocol_rowid from application where rowid="+appid);
			// Returns -1 when no application has this rowid.
			if(rs.next()) return rs.getInt(1);
			return -1;
		}finally{
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
		}
	}

	/**
	 * Get a list of all the applications available
	 * @param con
	 * 		The database connection
	 * @return
	 * 		The list of all the applications
	 * @throws SQLException
	 */
	public static ArrayList<Application> getAllApplications(Connection con) 
					throws SQLException
	{
		ResultSet rs = null;
		ArrayList<Application> apps = new ArrayList<Application>();

		try {
			rs = con.createStatement().executeQuery(
					"select a.rowid, a.protocol_rowid, a.name, a.owner_rowid, a.group_rowid, \n     "+
					"(select count(*) from application_queues q where application_rowid = a.rowid and status = 0) as count \n    "+
					"from application a");

			while (rs.next()) {
				apps.add(new Application(rs.getInt(1), rs.getInt(2), rs
						.getString(3), rs.getInt(4), rs.getInt(5),rs.getInt(6)));
			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}

		}
		return apps;
		
	}
	
	/**
	 * Get a list of applications for a user
	 * @param con
	 * 		The database connection
	 * @param userid
	 * 		The user id
	 * @return
	 * 		The list of applications for the user
	 * @throws SQLException
	 */
	public static ArrayList<Application> getUsersApplications(Connection con, int userid) 
					throws SQLException
	{
		ResultSet rs = null;
		ArrayList<Application> apps = new ArrayList<Application>();
		
		try {
			rs = con.createStatement()
					.executeQuery("select a.rowid, a.protocol_rowid, a.name, a.owner_rowid, a.group_rowid,\n"
							+"     (select count(status) from application_queues q where application_rowid = a.rowid and q.status = 0) as count\n"
							+"     from application a\n"
							+"     where group_rowid in (select groups_rowid from group_membership where users_rowid="
							+ userid + ")");

			while (rs.next()) {
				apps.add(new Application(rs.getInt(1), rs.getInt(2), rs
						.getString(3), rs.getInt(4), rs.getInt(5), rs.getInt(6)));
			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}

		}
		return apps;
		
	}

	/**
	 * Update the application definition
	 * @param con
	 * 		The database connection
	 * @param g
	 * 		The definition of the application
	 * @return
	 * 		The updated application definition
	 * @throws SQLException
	 */
	public static Application updateApplication(Connection con, Application g)
					throws SQLException
		{
		PreparedStatement ps = null;
		try {
			// A rowid greater than 0 updates the existing application. Otherwise a new one is
			// inserted and the generated id is stored on g.
			if (g.getRowId() > 0) {
				ps = con.prepareStatement("update application set name=?, owner_rowid=?, protocol_rowid=?, group_rowid=? where rowid=?;");
				ps.setString(1, g.getName());
				ps.setInt(2, g.getUserRowId());
				ps.setInt(3, g.getProtocolRowId());
				ps.setInt(4, g.getGroupRowId());
				ps.setInt(5, g.getRowId());
				ps.executeUpdate();
			} else {
				ps = con.prepareStatement("insert into application (name, owner_rowid, protocol_rowid, group_rowid) values (?, ?, ?, ?);",
						Statement.RETURN_GENERATED_KEYS);
				ps.setString(1, g.getName());
				ps.setInt(2, g.getUserRowId());
				ps.setInt(3, g.getProtocolRowId());
				ps.setInt(4, g.getGroupRowId());
				ps.executeUpdate();

				ResultSet rslt = ps.getGeneratedKeys();
				rslt.next();
				g.setRowId(rslt.getInt(1));
				rslt.close();
			}
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException se) {

				}
			}
		}
		return g;
	}

	/**
	 * Remove this application definition from the database
	 * @param con
	 * 		The database connection
	 * @param rowId
	 * 		The id of the application
	 * @throws SQLException
	 */
	public static void deleteApplication(Connection con, int rowId) 
			throws SQLException 
	{
		Statement statement = con.createStatement();
		try {
			statement.executeUpdate("delete from application where rowid = "
					+ rowId);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}

	}
	
	/**
	 * Assign articles for coding to a user
	 * @param con
	 * 		The database connection
	 * @param appid
	 * 		The id of the application
	 * @param tlal
	 * 		The list of the articles being assigned to the user
	 * @param user_id
	 * 		The id of the user
	 * @return
	 * 		The list of articles infact added to the queue
	 * @throws SQLException
	 */
	public static ArrayList<Long> populateApplicationQueue(Connection con,
			long appid, ArrayList<Long> tlal, int user_id) throws SQLException {
		// All the queue inserts are committed together. Auto-commit is switched back on in the
		// finally block.
		con.setAutoCommit(false);

		PreparedStatement ps = null;
		try {
			// A user_id of -1 means the articles are added unassigned. Only in that case are ids
			// already queued for this application removed first.
			if (user_id == -1) {
				ArrayList<Long> duplicates = new ArrayList<Long>();

				int i = 0;
				// Queries in chunks of at most 1001 ids (the first id plus up to 1000 more), to
				// keep each IN list bounded. For example, 2500 ids take three queries.
				while (i < tlal.size()) {
					String sql = "select aid from application_queues where application_rowid="
							+ appid + " and aid in (" + tlal.get(i++);
					int counter = 0;
					while (i < tlal.size() && counter < 1000) {

						sql += "," + tlal.get(i++);
						counter++;
					}
					sql += ")";

					Statement statement = null;
					ResultSet rs = null;

					try {

						statement = con.createStatement();
						rs = statement.executeQuery(sql);

						while (rs.next()) {
							duplicates.add(rs.getLong(1));
						}
					} finally {
						if (statement != null) {
							statement.close();
						}

						if (rs != null) {
							rs.close();
						}
					}
				}

				// Walks backwards so that removing an entry does not shift the indexes still to be
				// checked.
				for (int j = tlal.size() - 1; j >= 0; j--) {
					if (duplicates.contains(tlal.get(j))) {
						// This changes the caller's list. The same list is returned as the
						// articles actually queued.
						tlal.remove(j);
					}
				}
			}

			if (tlal.size() > 0) {
				int counter = 0;
				ps = con.prepareStatement(
						"insert into application_queues (application_rowid, aid, status, user_rowid) \n"
								+ "  values (" + appid + ", ?, 0, ?)");

				for (long aid : tlal) {
					ps.setLong(1, aid);

					if (user_id != -1) {
						ps.setInt(2, user_id);

					} else {
						// A NULL user_rowid leaves the entry open for any coder in getNextArticle.
						ps.setNull(2, java.sql.Types.INTEGER);

					}
					ps.addBatch();

					// The batch is flushed every 10000 rows; any remainder is sent below.
					if (++counter == 10000) {
						ps.executeBatch();
						counter = 0;
					}
				}

				if (counter > 0) {
					ps.executeBatch();
				}

				con.commit();

			}

		} catch (SQLException | RuntimeException e) {
			// Batches already sent are rolled back, not committed by the finally block.
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(true);
			if (ps != null) {
				ps.close();
			}
		}
		return tlal;
	}


	/**
	 * Get the completed codings of this application
	 * @param con
	 * 		The database connection
	 * @param appid
	 * 		The id of the application
	 * @return
	 * 		The completed codings for this application, by queue entry id
	 * @throws SQLException
	 */
	public static HashMap<Integer, ArticleCoding> getApplicationCodings(Connection con,
			long appid) throws SQLException {
		ResultSet rs = null;
		Statement s = null;
		HashMap<Integer, ArticleCoding> codings = new HashMap<Integer, ArticleCoding>();
		try {
			s = con.createStatement();
			// Only completed entries are selected. The map is keyed by queue rowid.
			rs = s.executeQuery("select aid, status, rowid, application_rowid, started_date, completed_date, user_rowid from application_queues \n"
					+ "    where application_rowid="
					+ appid
					+ " and status=" + ArticleCodingStatus.completed.ordinal());

			while (rs.next()) {
				int statusIndex = rs.getInt(2);

				Timestamp ts = rs.getTimestamp(5);
				long starttime = ts == null ? -1 : ts.getTime();

				ts = rs.getTimestamp(6);
				long completetime = ts == null ? -1 : ts.getTime();

				ArticleCoding ac = new ArticleCoding(rs.getInt(4),
						rs.getLong(1),
						ArticleCodingStatus.values()[statusIndex], starttime,
						completetime);
				ac.setRowid(rs.getInt(3));
				// A queue id with application_id -1 makes getEvents select by queue entry.
				ac.setCodings(getEvents(con, -1, ac.getRowid()));
				ac.setNotes(getNotes(con, ac.getRowid()));
				ac.setLinks(getRelations(con, ac));

				// The returned status is coding, not the completed status the row was selected by.
				ac.setStatus(ArticleCodingStatus.coding);
				ac.setUserId(rs.getInt(7));

				codings.put(ac.getRowid(), ac);
			}

			return codings;
		} finally {
			if (s != null) {
				s.close();
			}

			if (rs != null) {
				rs.close();
			}
		}
	}
	
	/**
	 * Get the next article for this user to code. This is defined by
	 * finding the next article that is 'next' and not assigned to anyone, or
	 * one that is already reserved for this user.
	 * 
	 * @param con	The database connection
	 * @param appid	The id of the application
	 * @param user_id	The id of the user
	 * @return	
	 * 		The next article the user could code.
	 * @throws SQLException
	 */

	public static ArticleCoding getNextArticle(Connection con, long appid,
			int user_id) throws SQLException {
		ResultSet rs = null;
		Statement s = null;
		try {
			s = con.createStatement();
			// Three kinds of row qualify: one this user is already coding, one held as next for
			// this user, or an unassigned next row. Sorting user_rowid descending puts the
			// assigned rows ahead of the NULL ones in databases that sort NULL lowest.
			rs = s.executeQuery("select aid, status, rowid, application_rowid, started_date, completed_date from application_queues \n"
					+ "    where application_rowid="
					+ appid
					+ " and ("
					+ "\n"
					+ "       (status="
					+ ArticleCodingStatus.coding.ordinal()
					+ " and user_rowid="
					+ user_id
					+ ") "
					+ "\n"
					+ "       or (status="
					+ ArticleCodingStatus.next.ordinal()
					+ " and user_rowid="
					+ user_id
					+ ") "
					+ "\n"
					+ "       or (status="
					+ ArticleCodingStatus.next.ordinal()
					+ " and user_rowid is null)) "
					+ "\n"
					+ "    order by user_rowid desc\n" + "    limit 1");

			if (rs.next()) {
				int statusIndex = rs.getInt(2);

				Timestamp ts = rs.getTimestamp(5);
				long starttime = ts == null ? -1 : ts.getTime();

				ts = rs.getTimestamp(6);
				long completetime = ts == null ? -1 : ts.getTime();

				ArticleCoding ac = new ArticleCoding(rs.getInt(4),
						rs.getLong(1),
						ArticleCodingStatus.values()[statusIndex], starttime,
						completetime);
				ac.setRowid(rs.getInt(3));

				// A next entry has nothing stored yet, so its events, notes and links are only
				// loaded for one already in coding.
				if (ac.getStatus() != ArticleCodingStatus.next) {
					ac.setCodings(getEvents(con, -1, ac.getRowid()));
					ac.setNotes(getNotes(con, ac.getRowid()));
					ac.setLinks(getRelations(con, ac));
					ac.setUnseen(false);
				} else {
					ac.setUnseen(true);
				}
				Statement s2 = null;
				try {
					s2 = con.createStatement();
					if (ac.getStatus() != ArticleCodingStatus.next) {
						s2.executeUpdate("update application_queues set user_rowid="
								+ user_id
								+ ", status="
								+ ArticleCodingStatus.coding.ordinal()
								+ " where rowid=" + ac.getRowid());

					} else {
						// started_date is only set when the entry first moves from next to coding,
						// so reopening an entry keeps its original start time.
						s2.executeUpdate("update application_queues set user_rowid="
								+ user_id
								+ ", \n"
								+ "  status="
								+ ArticleCodingStatus.coding.ordinal()
								+ ", started_date=NOW()\n"
								+ "  where rowid="
								+ ac.getRowid());
					}
				} finally {
					if (s2 != null) {
						s2.close();
					}
				}
				// The returned object is in the same coding state as the updated row.
				ac.setStatus(ArticleCodingStatus.coding);
				return ac;
			} else {
				return null;
			}
		} finally {
			if (s != null) {
				s.close();
			}

			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Update the information in the database with the information associated
	 * with this event
	 * 
	 * @param con
	 *            The database connection
	 * @param event
	 *            The event plus its associated information
	 * 
	 * @param userRowid
	 *            The id of the user entering the event
	 * 
	 * @return The event object
	 * @throws SQLException
	 */
	public static EventCoding updateEvent(Connection con, EventCoding event,
			int userRowid) throws SQLException {
		PreparedStatement ps = null;
		Gson gson = new Gson();
		try {

			// A rowid greater than 0 updates the stored event. Otherwise it is inserted and given
			// the generated id, which the selection rows below need.
			if (event.getRowid() > 0) {
				ps = con.prepareStatement("update events set application_rowid=?, coder_rowid=?, queue_rowid=?, result=? where rowid="
						+ event.getRowid());
				ps.setInt(1, event.getApplicationid());
				ps.setInt(2, userRowid);
				ps.setInt(3, event.getQueueid());
				// The whole event is stored as JSON in result. getEvents only takes the content
				// from it.
				ps.setString(4, gson.toJson(event));
				ps.executeUpdate();
			} else {

				ps = con.prepareStatement("insert into events (application_rowid, coder_rowid, queue_rowid, result) values (?, ?, ?, ?);",
						Statement.RETURN_GENERATED_KEYS);
				ps.setInt(1, event.getApplicationid());
				ps.setInt(2, userRowid);
				ps.setInt(3, event.getQueueid());
				ps.setString(4, gson.toJson(event));
				ps.executeUpdate();
				ResultSet rslt = ps.getGeneratedKeys();
				rslt.next();
				event.setRowid(rslt.getInt(1));
				rslt.close();

			}

			// Remove the stored selections that are no longer part of this
			// event; new ones are inserted below.

			Statement statement = con.createStatement();
			try {
				String sql = "delete from text_selections "
						+ "    where events_rowid="
						+ event.getRowid() + "        and rowid not in (";
				boolean first = true;
				for (ContiguousHighlightedBlock chb : event
						.getHighlightedTextList()) {
					// Blocks with rowid -1 are new. Every other block is kept, and stored
					// selections missing from this list are deleted.
					if (chb.getRowid() != -1) {
						if (!first) {
							sql += ",";
						} else {
							first = false;
						}

						sql += chb.getRowid();
					}
				}
				sql += ")";
				// When no block is kept, everything is deleted with the plain statement instead,
				// since "not in ()" would be invalid SQL.
				if (!first) {
					statement.executeUpdate(sql);
				} else {
					statement
							.executeUpdate("delete from text_selections where events_rowid="
									+ event.getRowid());
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
				statement = null;
			}

			ps.close();
			ps = null;

			// Selections are inserted before sections, because each section stores its selection's
			// rowid.
			ps = con.prepareStatement("insert into text_selections (events_rowid, start, end, text) values (?, ?, ?, ?);",
					Statement.RETURN_GENERATED_KEYS);
			for (ContiguousHighlightedBlock chb : event
					.getHighlightedTextList()) {
				if (chb.getRowid() == -1) {

					ps.setInt(1, event.getRowid());
					ps.setInt(2, chb.getInitialOffset());
					ps.setInt(3, chb.getEndOffset());
					ps.setString(4, chb.getFullSelectedText());
					ps.executeUpdate();

					ResultSet rslt = ps.getGeneratedKeys();
					rslt.next();
					chb.setRowid(rslt.getInt(1));
					rslt.close();
				}
			}

			ps.close();
			ps = null;

			ps = con.prepareStatement("insert into text_section (event_rowid, selection_rowid, start, end, text) values (?, ?, ?, ?, ?);",
					Statement.RETURN_GENERATED_KEYS);
			for (ContiguousHighlightedBlock chb : event
					.getHighlightedTextList()) {
				for (TextSection section : chb.getTextList()) {
					// Only sections with rowid -1 are inserted. Existing sections are left as they
					// are.
					if (section.getRowid() == -1) {

						ps.setInt(1, event.getRowid());
						ps.setInt(2, chb.getRowid());
						ps.setInt(3, section.getInitialOffset());
						ps.setInt(4, section.getEndOffset());
						ps.setString(5, section.getText());
						ps.executeUpdate();

						ResultSet rslt = ps.getGeneratedKeys();
						rslt.next();
						section.setRowid(rslt.getInt(1));
						rslt.close();
					}
				}

			}
			// Nothing was added to a batch here; each insert above was executed directly.
			ps.executeBatch();

		} finally {

			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException se) {

				}
			}
		}
		return event;
	}

	/**
	 * Get the connections between the different events as indicated by the user
	 * @param con
	 * 		The database connection
	 * @param ac
	 * 		The coding object whose events are linked
	 * @return
	 * 		The list of connections between the different events
	 * @throws SQLException
	 */
	public static ArrayList<RelationWrapper> getRelations(Connection con, ArticleCoding ac)
			throws SQLException {

		ResultSet rs = null;
		Statement statement = null;

		// Links are resolved against the events already loaded on ac, so ac.getCodings() must be
		// filled first.
		HashMap<Integer, EventCoding> events = new HashMap<Integer, EventCoding>();
		for (EventCoding ec : ac.getCodings()) {
			events.put(ec.getRowid(), ec);
		}

		ArrayList<RelationWrapper> codings = new ArrayList<RelationWrapper>();
		try {

			statement = con.createStatement();
			rs = statement
					.executeQuery("select source_rowid, target_rowid, type from event_links where app_queue_rowid="
							+ ac.getRowid());

			while (rs.next()) {
				int source_rowid = rs.getInt(1);
				int target_rowid = rs.getInt(2);
				String type = rs.getString(3);
				RelationType rt = null;
				try {
					rt = RelationType.valueOf(type);
				} catch (Throwable t) {
					// A type string that is not a RelationType falls back to LeadsTo.
					rt = RelationType.LeadsTo;
				}

				// A link to an event that is not in ac's list gives null here, unlike
				// getAllRelations, which throws.
				EventCoding sourceEvent = events.get(source_rowid);
				EventCoding targetEvent = events.get(target_rowid);
				RelationWrapper rw = new RelationWrapper(sourceEvent,
						targetEvent, rt);
				codings.add(rw);
			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException se) {

				}
			}
		}
		return codings;
	}

	/**
	 * Get ALL connections between the different events for this application.
	 * This is primarily used by the exporting process
	 * @param con
	 * 		The database connection
	 * @param applicationid
	 * 		The id of the application
	 * @param ecs
	 * 		The list of events that were used by this application
	 * @return
	 * 		The list of connections between the events
	 * @throws SQLException
	 */
	public static ArrayList<RelationWrapper> getAllRelations(Connection con,
			int applicationid, ArrayList<EventCoding> ecs) throws SQLException {

		ResultSet rs = null;
		Statement statement = null;
		// ecs must hold every event of the application. A link to any other event makes this
		// method throw.
		HashMap<Integer, EventCoding> events = new HashMap<Integer, EventCoding>();
		for (EventCoding ec : ecs) {
			events.put(ec.getRowid(), ec);
		}

		ArrayList<RelationWrapper> codings = new ArrayList<RelationWrapper>();
		try {
			statement = con.createStatement();
			rs = statement
					.executeQuery("select l.source_rowid, l.target_rowid, l.type, l.rowid from event_links l, application_queues a \n"
							+ "   where a.application_rowid = "
							+ applicationid
							+ " and l.app_queue_rowid=a.rowid");

			while (rs.next()) {
				int source_rowid = rs.getInt(1);
				int target_rowid = rs.getInt(2);
				String type = rs.getString(3);
				int rowid = rs.getInt(4);

				RelationType rt = null;
				try {
					rt = RelationType.valueOf(type);
				} catch (Throwable t) {
					rt = RelationType.LeadsTo;
				}

				EventCoding sourceEvent = events.get(source_rowid);
				if (sourceEvent == null) {
					throw new SQLException(
							"Link did not reference an existing source event : link_id="
									+ rowid + " event_id=" + source_rowid);
				}
				EventCoding targetEvent = events.get(target_rowid);
				if (targetEvent == null) {
					throw new SQLException(
							"Link did not reference an existing target event : link_id="
									+ rowid + " event_id=" + target_rowid);
				}
				RelationWrapper rw = new RelationWrapper(sourceEvent,
						targetEvent, rt);
				codings.add(rw);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException se) {

				}
			}
		}
		return codings;
	}
	
	/**
	 * Get a the highlighted events from the database as coded by a coder
	 * @param con
	 * 		The database connection
	 * @param application_id
	 * 		The id of the application, used when queue_id is -1
	 * @param queue_id
	 * 		The id of the application queue entry, or -1
	 * @return
	 * 		The list of events with their highlighted text
	 * @throws SQLException
	 */
	public static ArrayList<EventCoding> getEvents(Connection con,
			int application_id, int queue_id) throws SQLException {
		// A queue_id other than -1 takes precedence, and application_id is only used when it is
		// -1.
		if (application_id == -1 && queue_id == -1) {
			throw new SQLException(
					"With both application rowid and application queue rowid both equal to -1, I have nothing to select.");
		}
		ResultSet rs = null;
		Statement statement = null;
		Gson gson = new Gson();
		ArrayList<EventCoding> codings = new ArrayList<EventCoding>();

		try {
			statement = con.createStatement();
			if (queue_id != -1) {
				rs = statement.executeQuery("select application_rowid, queue_rowid, coder_rowid, result, rowid from events where queue_rowid="
						+ queue_id);
			} else {
				rs = statement
						.executeQuery("select application_rowid, queue_rowid, coder_rowid, result, rowid from events where application_rowid="
								+ application_id);
			}
			while (rs.next()) {
				String json = rs.getString(4);
				EventCoding cec = gson.fromJson(json, EventCoding.class);
				// The ids come from the columns. Only the content is taken from the stored JSON.
				EventCoding ec = new EventCoding(rs.getInt(2), rs.getInt(1),
						rs.getInt(3));

				ec.setRowid(rs.getInt(5));
				ec.setContent(cec.getContent());

				codings.add(ec);
			}
			rs.close();
			rs = null;

			int selidx = 0;
			for (EventCoding ec : codings) {
				ArrayList<ContiguousHighlightedBlock> chss = new ArrayList<ContiguousHighlightedBlock>();

				rs = statement
						.executeQuery("select rowid, start, end, text from text_selections where events_rowid="
								+ ec.getRowid() + " order by rowid asc");

				while (rs.next()) {
					int rowid = rs.getInt(1);
					int start = rs.getInt(2);
					int end = rs.getInt(3);
					String text = rs.getString(4);

					// Every selection of one event gets the same colour, and the colours cycle per
					// event. For example, with 4 colour names the fifth event uses the first
					// colour again.
					String color = EventColorNames.values()[selidx].toString();
					ContiguousHighlightedBlock chb = new ContiguousHighlightedBlock(
							rowid, color, start, end);
					chb.setFullSelectedText(text);

					chss.add(chb);
				}
				rs.close();
				rs = null;
				for (ContiguousHighlightedBlock chb : chss) {

					ArrayList<TextSection> tl = new ArrayList<TextSection>();
					rs = statement
							.executeQuery("select rowid, start, end, text from text_section where selection_rowid="
									+ chb.getRowid()
									+ " order by rowid asc");

					while (rs.next()) {
						int rowid = rs.getInt(1);
						int start = rs.getInt(2);
						int end = rs.getInt(3);
						String text = rs.getString(4);

						TextSection ts = new TextSection(rowid, start, end,
								text);
						tl.add(ts);

					}

					rs.close();
					rs = null;

					chb.setTextList(tl);

				}

				ec.setHighlightedTextList(chss);

				selidx++;
				// Keeps selidx within the range of EventColorNames.
				selidx %= EventColorNames.values().length;

			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException se) {

				}
			}
		}
		return codings;

	}






	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------
	// ------------------NOTE DATABASE SECTION--------------------------------------
	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------

	/**
	 * Get a list of notes associated with a particular coding object
	 * @param con
	 * 		the database connection
	 * @param queue_rowid
	 * 		the id of the coding object
	 * @return
	 * 		the list of notes associated with a particular coding object
	 * @throws SQLException
	 */
	@SuppressWarnings("resource")
	private static ArrayList<UserNote> getNotes(Connection con, int queue_rowid)
			throws SQLException {
		ResultSet rs = null;
		Statement statement = null;

		ArrayList<UserNote> codings = new ArrayList<UserNote>();
		try {
			statement = con.createStatement();
			rs = statement
					.executeQuery("select rowid, author_rowid, note, created_date from application_article_note where app_queue_rowid="
							+ queue_rowid);

			while (rs.next()) {
				UserNote un = new UserNote(rs.getInt(1), rs.getInt(2),
						rs.getString(3), rs.getTimestamp(4).getTime());
				codings.add(un);
			}
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException se) {

				}
			}
		}
		return codings;
	}



	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------
	// ------------------CODING DATABASE SECTION--------------------------------------
	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------

	/**
	 * Associate a coder with an application entry
	 * @param con
	 * 		the database connection
	 * @param coding
	 * 		the coding object for this queue entry
	 * @param userRowid
	 * 		The id of the user being assigned to this entry
	 * @return
	 * 		The updated coding object
	 * @throws SQLException
	 */
	public static ArticleCoding updateEntry(Connection con,
			ArticleCoding coding, int userRowid) throws SQLException {
		PreparedStatement ps = null;

		try {
			ps = con.prepareStatement("update application_queues set status=?, user_rowid=?, completed_date=?"
					+ "    where rowid="
					+ coding.getRowid());

			ps.setInt(1, coding.getStatus().ordinal());
			ps.setInt(2, userRowid);
			// completed_date is stamped for completed, corrupted and irrelevant. Any other status
			// clears it.
			if (coding.getStatus() == ArticleCodingStatus.completed
					|| coding.getStatus() == ArticleCodingStatus.corrupted
					|| coding.getStatus() == ArticleCodingStatus.irrelevant) {
				ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			} else {
				ps.setNull(3, java.sql.Types.TIMESTAMP);
			}

			ps.executeUpdate();
			ps.close();
			ps = null;

			ps = con.prepareStatement("insert into application_article_note (author_rowid, note, app_queue_rowid) values (?, ?, ?)");

			for (UserNote un : coding.getNotes()) {
				// Notes with rowid -1 are new. Notes that are already stored are never updated or
				// deleted here.
				if (un.getRowid() == -1) {
					ps.setInt(1, userRowid);
					ps.setString(2, un.getNote());
					ps.setInt(3, coding.getRowid());
					ps.addBatch();
				}
			}
			ps.executeBatch();

			// The first thing I can do is remove all entries that are not in
			// this set.
			Statement statement = con.createStatement();
			try {
				String sql = "delete from events "
						+ "    where queue_rowid="
						+ coding.getRowid() + "        and rowid not in (";
				boolean first = true;
				// Events that are still in the coding keep their rows. Any other event of this
				// queue entry is deleted, and when none is kept, all of them are.
				for (EventCoding ec : coding.getCodings()) {
					if (ec.getRowid() != -1) {
						if (!first) {
							sql += ",";
						} else {
							first = false;
						}

						sql += ec.getRowid();
					}
				}
				sql += ")";
				if (!first) {
					statement.executeUpdate(sql);
				} else {

					statement
							.executeUpdate("delete from events where queue_rowid="
									+ coding.getRowid());
				}
			} finally {
				if (statement != null) {
					statement.close();

				}

				statement = null;
			}

			for (EventCoding ec : coding.getCodings()) {
				// Events are saved before the links, because new events only get their rowids
				// here, and the links store those rowids.
				updateEvent(con, ec, userRowid);

			}

			statement = con.createStatement();
			try {
				// Ok, so the links, not as simple as we wanted. We just
				// delete all for this set and populate fresh.
				String sql = "delete from event_links where app_queue_rowid="
						+ coding.getRowid();
				// All links of this entry are replaced rather than merged.
				statement.executeUpdate(sql);

				ps.close();
				ps = null;

				ps = con.prepareStatement("insert into event_links (source_rowid, target_rowid, app_queue_rowid, type)"
						+ " values (?, ?, ?, ?)");
				// The insert statement is assigned here so that the finally block below closes it.
				statement = ps;
				for (RelationWrapper rw : coding.getLinks()) {
					// Both ends of each link must already have rowids from updateEvent above.
					ps.setInt(1, rw.getStartEvent().getRowid());
					ps.setInt(2, rw.getEndEvent().getRowid());
					ps.setInt(3, coding.getRowid());
					ps.setString(4, rw.getRelationType().toString());

					ps.addBatch();
				}

				ps.executeBatch();

			} finally {
				if (statement != null) {
					statement.close();
				}

			}

		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException se) {

				}
			}
		}
		return coding;
	}

	/**
	 * Get the queue entries of an application that have the given status
	 * @param con
	 * 		The database connection
	 * @param app_rowid
	 * 		The id of the application
	 * @param status
	 * 		The current status represented by this application
	 * @param offset
	 * 		The starting position in the overall query to return
	 * @param count
	 * 		the number of results to return
	 * @return
	 * 		the list of entries with this status
	 * @throws SQLException
	 */
	public static ArrayList<ArticleCoding> getQueueEntries(Connection con,
			int app_rowid, int status, int offset, int count)
			throws SQLException {
		ResultSet rs = null;
		Statement s = null;
		ArrayList<ArticleCoding> result = new ArrayList<ArticleCoding>();
		try {
			s = con.createStatement();
			// Throws when the application does not exist. Its protocol is loaded once and shared
			// by every returned entry.
			rs = s.executeQuery("select protocol_rowid from application where rowid = "
					+ app_rowid);
			int rid = -1;
			if (rs.next()) {
				rid = rs.getInt(1);
			} else {
				throw new SQLException(
						"There was no application queue for the id : "
								+ app_rowid);
			}

			rs.close();
			rs = null;

			ProtocolDefinition pd = getProtocol(con, rid);

			rs = s.executeQuery("select aid, status, rowid, application_rowid, started_date, completed_date from application_queues \n"
					+ "    where application_rowid="
					+ app_rowid
					+ " and status="
					+ status
					+ "\n"
					+ "    order by aid asc limit "
					+ count + " offset " + offset);

			while (rs.next()) {

				Timestamp ts = rs.getTimestamp(5);
				long starttime = ts == null ? -1 : ts.getTime();

				ts = rs.getTimestamp(6);
				long completetime = ts == null ? -1 : ts.getTime();

				ArticleCoding ac = new ArticleCoding(rs.getInt(4),
						rs.getLong(1),
						ArticleCodingStatus.values()[rs.getInt(2)], starttime,
						completetime);
				ac.setRowid(rs.getInt(3));

				ac.setCodings(getEvents(con, -1, ac.getRowid()));
				ac.setNotes(getNotes(con, ac.getRowid()));
				ac.setLinks(getRelations(con, ac));
				ac.setProtocol(pd);
				result.add(ac);
			}

		} finally {
			if (s != null) {
				s.close();

			}
			if (rs != null) {
				rs.close();
			}
		}

		return result;
	}

	/**
	 * Get the number of entries in this application queue for this status
	 * @param con
	 * 		The database connection
	 * @param status
	 * 		The current status represented by this application
	 * @param queue_id
	 * 		The id of the queue looked at
	 * @return
	 * 		The number of entries in this application queue for this status
	 * @throws SQLException
	 */
	public static int getQueueEntryCount(Connection con, int status,
			int queue_id) throws SQLException {
		// Despite its name, queue_id is compared with application_rowid.
		ResultSet rs = null;
		Statement s = null;

		try {
			s = con.createStatement();

			rs = s.executeQuery("select count(*) from application_queues \n"
					+ "    where status=" + status
					+ " and application_rowid=" + queue_id);

			if (rs.next()) {
				return rs.getInt(1);
			}

			throw new SQLException("The count return no results!");
		} finally {
			if (s != null) {
				s.close();

			}

			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Remove this protocol from the database
	 * @param con
	 * 		The database connection
	 * @param rowid
	 * 		The id of the protocol
	 * @throws SQLException
	 */
	public static void deleteProtocol(Connection con, int rowid)
			throws SQLException {
		Statement statement = con.createStatement();
		try {
			statement.executeUpdate("delete from protocol where rowid = "
					+ rowid);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

}
