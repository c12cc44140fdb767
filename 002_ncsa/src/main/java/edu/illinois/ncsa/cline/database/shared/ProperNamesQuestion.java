/*
 * Specializes the mined common-name question for proper names; its full constructor forwards a
 * null default answer and sets the question type to ProperNames.
 */
package edu.illinois.ncsa.cline.database.shared;

@SuppressWarnings("serial")
public class ProperNamesQuestion extends MinedCommonNameQuestion
{
	private static final long	serialVersionUID	= 1L;

	public ProperNamesQuestion()
	{
		super();
	}

	/**
	 * @param rowid
	 * @param name
	 * @param title
	 * @param question
	 */
	public ProperNamesQuestion(int rowid, String name, String title, String question)
	{
		super(rowid, name, title, question, null);
		type = QuestionType.ProperNames;
	}
}
