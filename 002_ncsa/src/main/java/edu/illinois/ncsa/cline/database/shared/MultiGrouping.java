package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

/**
 * MultiGrouping
 *
 * Holds a group of questions as a top level question that can be repeated any number of times. For
 * example, if you ask a protest event, there could be multiple protests in the same grid.
 */
@SuppressWarnings("serial")
public abstract class MultiGrouping extends QuestionGrouping implements Serializable
{
	static final String	MAJOR_GROUP_PLACEHOLDER	= "$$MJR_GRP";

	static final String	COUNTRY_PLACEHOLDER		= "$$CTRY";

	static final String	RELIGION_PLACEHOLDER	= "$$RELG";

	private static final long	serialVersionUID	= 1L;

	public MultiGrouping()
	{
	}

	/**
	 * @param rowid
	 * @param name
	 * @param title
	 * @param description
	 */
	public MultiGrouping(int rowid, String name, String title, String description)
	{
		super(rowid, name, title, description);
	}

	/**
	 * Looks for "$$MJR_GRPS" in this group's text and in the title or text of each direct child
	 * question; nested groups are not searched.
	 */
	public boolean allGroupVariable()
	{
		String findme = "$$MJR_GRPS";
		// Unlike the child checks, question and title are not null-checked here, so both must be
		// set on the group itself.
		if (question.contains(findme) || title.contains(findme))
			return true;
		for (Question q : getQuestions())
		{
			if (q.getTitle() != null && q.getTitle()
					.contains(findme))
				return true;
			if (q.getQuestion() != null && q.getQuestion()
					.contains(findme))
				return true;
		}
		return false;
	}

	public boolean religionVariable()
	{
		String findme = RELIGION_PLACEHOLDER;
		if (question.contains(findme) || title.contains(findme))
			return true;
		for (Question q : getQuestions())
		{
			if (q.getTitle() != null && q.getTitle()
					.contains(findme))
				return true;
			if (q.getQuestion() != null && q.getQuestion()
					.contains(findme))
				return true;
		}
		return false;
	}

	public boolean groupBVariable()
	{
		// Because contains is a substring test, this also matches any longer token that begins
		// with "$$MJR_GRP2".
		String findme = "$$MJR_GRP2";
		if (question.contains(findme) || title.contains(findme))
			return true;
		for (Question q : getQuestions())
		{
			if (q.getTitle() != null && q.getTitle()
					.contains(findme))
				return true;
			if (q.getQuestion() != null && q.getQuestion()
					.contains(findme))
				return true;
		}
		return false;
	}
}
