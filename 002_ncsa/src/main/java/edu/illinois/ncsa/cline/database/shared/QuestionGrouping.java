package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
/**
 * A grouping of questions.
 */
public class QuestionGrouping extends Question implements Serializable
{
	/** The ID for serialization. */
	private static final long	serialVersionUID	= 7301869979073691641L;

	/** The list of questions associated with this grouping */
	private ArrayList<Question>	questions			= new ArrayList<Question>();

	public QuestionGrouping()
	{
		super();
	}

	/**
	 * Creates a new question grouping that contains a list of questions.
	 * 
	 * @param rowid
	 *            This is the SQL/BytesRep index for the question
	 * @param name
	 *            This is the database/filefield name for the question
	 * @param title
	 *            This is the title of the category of questions the question is searching for.
	 * @param description
	 *            This is the question in a group that can not be skipped.
	 */
	public QuestionGrouping(int rowid, String name, String title, String description)
	{
		// The description is passed in the question slot with a null default answer; subclasses
		// overwrite type after this call.
		super(rowid, name, title, description, null);
		type = QuestionType.Group;
	}

	/**
	 * Adds a question as part of the grouping of questions.
	 * 
	 * @param q
	 *            is a new question being added to this grouping
	 */
	public void addQuestion(Question q)
	{
		questions.add(q);
	}

	@Override
	public String toString()
	{
		return "Group:" + name + "," + title + "," + question;
	}

	/**
	 * @return the questions
	 */
	public final ArrayList<Question> getQuestions()
	{
		return questions;
	}

	/**
	 * @param questions
	 *            the questions to set
	 */
	public final void setQuestions(ArrayList<Question> questions)
	{
		this.questions = questions;
	}
}
