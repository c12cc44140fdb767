package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
/**
 * MultiDecadeQuestionGrouping
 *
 * Holds a group of questions as a top level question that can be repeated for a given decade of a
 * coding grid. For example, if you ask a protest event, there could be two protests in the same
 * grid if the first happened in 1940 and the second in 1990.
 */
public class MultiDecadeQuestionGrouping extends MultiGrouping implements Serializable
{
	private static final long serialVersionUID = 1L;

	public MultiDecadeQuestionGrouping()
	{
		type = QuestionType.MultiDecadeGroup;
	}

	/**
	 * @param rowid
	 * @param name
	 * @param title
	 * @param description
	 */
	public MultiDecadeQuestionGrouping(int rowid, String name, String title, String description)
	{
		super(rowid, name, title, description);
		// A null or empty description is rejected, and the message carries both name and title to
		// identify the bad protocol row.
		if (description == null || description.length() == 0)
			throw new RuntimeException(
					"We can not have a protocol group description that's empty:" + name + " title " + title);
		// Set after the superclass constructor, which sets the type to Group, so this assignment
		// must stay last.
		type = QuestionType.MultiDecadeGroup;
	}

	@Override
	public String toString()
	{
		return "MultiDecadeGroup:" + name + "," + title + "," + question;
	}
}
