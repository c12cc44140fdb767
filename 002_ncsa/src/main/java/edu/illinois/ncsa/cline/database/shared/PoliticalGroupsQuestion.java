/*
 * Specializes the mined common-name question for political groups: the full constructor passes a
 * null default answer and stamps the question type PoliticalGroups.
 */
package edu.illinois.ncsa.cline.database.shared;

@SuppressWarnings("serial")
public class PoliticalGroupsQuestion extends MinedCommonNameQuestion
{
	private static final long	serialVersionUID	= 1L;

	public PoliticalGroupsQuestion()
	{
		super();
	}

	/**
	 * @param rowid
	 * @param name
	 * @param title
	 * @param question
	 */
	public PoliticalGroupsQuestion(int rowid, String name, String title, String question)
	{
		super(rowid, name, title, question, null);
		type = QuestionType.PoliticalGroups;
	}
}
