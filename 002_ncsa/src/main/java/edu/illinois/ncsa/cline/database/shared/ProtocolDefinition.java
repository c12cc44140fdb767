package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A protocol definition encompasses the group of questions that will be asked during this coding protocol.
 */
@SuppressWarnings("serial")
public class ProtocolDefinition extends ArrayList<Question> implements Serializable
{
	private static final long							serialVersionUID	= 1L;

	public static final String							BREAK				= "BREAK";

	public static final String							NAME_TOKEN			= "_NAME";

	public static final String							ADMIN1_TOKEN		= "_ADMIN1";

	public static final String							ADMIN2_TOKEN		= "_ADMIN2";

	public static final String							COUNTRY_TOKEN		= "_COUNTRY";

	public static final String							LONG_COUNTRY_TOKEN	= "_LONG_COUNTRY";

	public static final String							LONGITUDE_TOKEN		= "_LONG";

	public static final String							LATITUDE_TOKEN		= "_LAT";

	// All the added tokens are keys defines
    public static final String							AID					= "AID";

    public static final String							EVENTID				= "EVENTID";

	public static final String							CODER_LOGIN			= "CODER_LOGIN";

	public static final String							CODER_NAME			= "CODER_NAME";

	public static final String							START_CODING		= "START_TIME";

	public static final String							END_CODING			= "END_TIME";

	public static final String							TIME_SECS_CODING	= "TOT_TIME_IN_SEC";

    public static final String							GLOBAL_PROVIDERID				= "GLOBAL_PROVIDERID";

    /** The name of the source type. LexisNexis, Factiva, etc */
    public static final String							GLOBAL_SOURCETYPE				= "GLOBAL_SOURCETYPE";

    /** The number of words in the document */
    public static final String							GLOBAL_WORDCOUNT				= "GLOBAL_WORDCOUNT";

    /** The month the document was published. A specific group type is used to record this information. */
    public static final String							GLOBAL_PUBDATE_MONTH			= "GLOBAL_PUBDATE_MONTH";

    /** The day of the month the document was published. . A specific group type is used to record this information. */
    public static final String							GLOBAL_PUBDATE_DAY				= "GLOBAL_PUBDATE_DAY";

    /** The year the document was published. . A specific group type is used to record this information. */
    public static final String							GLOBAL_PUBDATE_YEAR				= "GLOBAL_PUBDATE_YEAR";

	// Strings used to record all the link information.
    public static final String							LINK_FROMEID		= "FROMEID";

    public static final String							LINK_TOEID			= "TOEID";

    public static final String							LINK_LINKTYPE		= "LINKTYPE";

	/** All of the types that should be added to the back end along with the questions */
	public static final String[]						ADDED_TYPES			=
	{
            AID,
            EVENTID,
			CODER_LOGIN,
			CODER_NAME,
			START_CODING,
			END_CODING,
            TIME_SECS_CODING,
            GLOBAL_PROVIDERID,
            GLOBAL_SOURCETYPE,
            GLOBAL_WORDCOUNT,
            GLOBAL_PUBDATE_MONTH,
            GLOBAL_PUBDATE_DAY,
            GLOBAL_PUBDATE_YEAR
    };

	/** The date this protocol was established */
	private long										date;

	/** The SQL row id for this question is it is in dB */
	private int											rowid;

	/*** The name of the protocol */
	private String										name;

	/** A complete definition of the protocol to be used */
	private String										description;

	/** The version of this protocol */
	private int											version				= 1;

	/**
	 * We do not persist this at all. This is an unwind of all the questions to allow us to work
	 * with conditional questions.
	 */
	private HashMap<Question, ArrayList<MultiChoiceQuestion>>	conditionalQuestions	= null;

	public ProtocolDefinition()
	{
		// A rowid of -1 and a date of -1 mark a protocol that has not been stored yet.
		rowid = -1;
		name = null;
		description = null;
		date = -1;
	}

	public ProtocolDefinition(int id, String n, String d, long dt, ArrayList<Question> qs)
	{
		super(qs);
		rowid = id;
		name = n;
		description = d;
		date = dt;
	}

	public ProtocolDefinition(int id, String n, String d, long dt)
	{
		rowid = id;
		name = n;
		description = d;
		date = dt;
	}

	/**
	 * @return a HashMap from each conditional question to the multiple choice questions whose choices can
	 *         enable it.
	 */
	public HashMap<Question, ArrayList<MultiChoiceQuestion>> getConditionMatrix()
	{
		// Scans only the direct children of each top-level group, and every top-level entry must
		// be a QuestionGrouping or the cast fails.
		if (conditionalQuestions == null)
		{
			conditionalQuestions = new HashMap<Question, ArrayList<MultiChoiceQuestion>>();
			for (Question outter : this)
			{
				QuestionGrouping qg = (QuestionGrouping) outter;

				for (Question inner : qg.getQuestions())
				{
					if (inner instanceof MultiChoiceQuestion)
					{
						MultiChoiceQuestion mcq = (MultiChoiceQuestion) inner;
						ArrayList<ChoiceQuestions> choices = mcq.getChoices();

						for (ChoiceQuestions cq : choices)
						{
							ArrayList<Question> conditionals = cq.getOptional();

							for (Question condquestion : conditionals)
							{
								ArrayList<MultiChoiceQuestion> dependents = conditionalQuestions
										.get(condquestion);
								if (dependents == null)
								{
									dependents = new ArrayList<MultiChoiceQuestion>();
									conditionalQuestions.put(condquestion, dependents);
								}
								// The same MultiChoiceQuestion is appended once per choice that
								// enables the question, so duplicates are possible.
								dependents.add(mcq);
							}
						}
					}
				}
			}
		}
		return conditionalQuestions;
	}

	/**
	 * This method takes a question and returns a list of all the fields that are associated with
	 * that question.
	 * 
	 * @param question
	 * @param fields
	 * @return
	 */
	public HashSet<String> getAssociatedFields(Question question, HashSet<String> fields)
	{
		// Groups recurse through compileFields. Dispatch goes by getType, so the declared type
		// must match the concrete class or the casts fail.
		if (question.getType() == QuestionType.Group)
			compileFields((QuestionGrouping) question, fields);

		else if (question.getType() == QuestionType.Multioptions)
		{
			MultiChoiceQuestion mcq = (MultiChoiceQuestion) question;
			ArrayList<ChoiceQuestions> choices = mcq.getChoices();
			for (ChoiceQuestions cq : choices)
			{
				// Choices whose name starts with "BREAK" act as separators and produce no field.
				if (!cq.getName()
						.startsWith(ProtocolDefinition.BREAK))
					fields.add(cq.getName());
			}
		}
		else if (question.getType() == QuestionType.MultiDecadeGrid)
		{
			GroupDifferencesQuestion gdq = (GroupDifferencesQuestion) question;
			// Grab all the labels and issue names so we can generate the individual questions.
			ArrayList<ChoiceQuestions> labels = gdq.getLabels();
			String name = question.name;
			String s = "-";
			// Produces one field per label per decade from 1950 to 2010, which is seven per label;
			// for example a question "q" with label "a" gives "q-a-1950" up to "q-a-2010".
			for (ChoiceQuestions label : labels)
				for (int year = 1950; year < 2020; year += 10)
					fields.add(name + s + label.getName() + s + year);

		}
		else if (question.getType() == QuestionType.GeographicLocations)
		{
			// A location yields the base name plus seven suffixed fields, for example "loc_LAT"
			// and "loc_LONG".
			fields.add(question.getName());
			fields.add(question.getName() + ProtocolDefinition.NAME_TOKEN);
			fields.add(question.getName() + ProtocolDefinition.ADMIN1_TOKEN);
			fields.add(question.getName() + ProtocolDefinition.ADMIN2_TOKEN);
			fields.add(question.getName() + ProtocolDefinition.COUNTRY_TOKEN);
			fields.add(question.getName() + ProtocolDefinition.LONG_COUNTRY_TOKEN);
			fields.add(question.getName() + ProtocolDefinition.LATITUDE_TOKEN);
			fields.add(question.getName() + ProtocolDefinition.LONGITUDE_TOKEN);
		}
		else
			fields.add(question.getName());
		return fields;
	}

	/**
	 * Used internally to explode out and group all the questions
	 */
	private void compileFields(QuestionGrouping qg, HashSet<String> fields)
	{
		for (Question inner : qg.getQuestions())
		{
			getAssociatedFields(inner, fields);
		}
	}

	/**
	 * Collects all the fields of this protocol. This includes adding on all the extra fields that
	 * are part of the processing.
	 * 
	 * @return
	 */
	public Set<String> getFields()
	{
		// A HashSet, so fields that collide across questions appear only once.
		HashSet<String> result = new HashSet<String>();
		// Add all of the processed types to the backend.
		for (String addme : ADDED_TYPES)
			result.add(addme);

		// Go through each question and add the fields
		for (Question outter : this)
		{
			// Every top-level entry must be a QuestionGrouping; anything else throws
			// ClassCastException.
			QuestionGrouping qg = (QuestionGrouping) outter;
			compileFields(qg, result);
		}

		return result;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getRowid()
	{
		return rowid;
	}

	public void setRowid(int rowid)
	{
		this.rowid = rowid;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	/**
	 * @return the version
	 */
	public final int getVersion()
	{
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public final void setVersion(int version)
	{
		this.version = version;
	}

	/**
	 * Used internally to print all the subgroups and questions
	 */
	private void printgrouping(QuestionGrouping group, String indent, StringBuffer sb)
	{
		// Nested groups are indented by four more spaces at each level, and leaf questions sit
		// four spaces deeper than their group.
		sb.append(indent + group);
		sb.append('\n');
		for (Question inner : group.getQuestions())
		{
			if (inner instanceof QuestionGrouping)
			{
				printgrouping((QuestionGrouping) inner, indent + "    ", sb);
			}
			else
			{
				sb.append("    " + indent + inner);
				sb.append('\n');
			}
		}
	}

	/**
	 * Created a string dump of the protocol that can be written out.
	 * @return
	 */
	public String print()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++)
		{
			QuestionGrouping group = (QuestionGrouping) get(i);
			printgrouping(group, "", sb);
		}

		return sb.toString();
	}
}
