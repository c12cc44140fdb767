package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

/**
 * MultiQuestionGrouping
 *
 * Holds a group of questions as a top level question that can be repeated any number of times. For
 * example, if you ask a protest event, there could be multiple protests in the same grid.
 */
@SuppressWarnings("serial")
public class MultiQuestionGrouping extends MultiGrouping implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	public MultiQuestionGrouping()
	{
		type = QuestionType.MultiGroup;
	}

	/**
	 * @param rowid
	 * @param name
	 * @param title
	 * @param description
	 */
	public MultiQuestionGrouping(int rowid, String name, String title, String description)
	{
		super(rowid, name, title, description);

		// The superclass accepts an empty description, so the check is repeated here and runs only
		// after the superclass has been built.
		if (description == null || description.length() == 0)
			throw new RuntimeException(
					"We can not have a protocol group description that's empty! " + name);

		// Must follow super, which sets the type to Group.
		type = QuestionType.MultiGroup;
	}

	@Override
	public String toString()
	{
		return "MultiGroup:" + name + "," + title + "," + question;
	}
}
