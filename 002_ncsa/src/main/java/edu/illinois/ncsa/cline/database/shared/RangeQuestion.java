package edu.illinois.ncsa.cline.database.shared;

@SuppressWarnings("serial")
public class RangeQuestion extends Question
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * The range defaults to 0 through 100 and has no setters, so every slider uses these bounds.
	 */
	private int					start				= 0;
	private int					end					= 100;

	public RangeQuestion()
	{
		super();
		type = QuestionType.Slider;
	}

	/**
	 * @param rowid
	 * @param name
	 * @param title
	 * @param question
	 * @param def
	 */
	public RangeQuestion(int rowid, String name, String title, String question, String def)
	{
		super(rowid, name, title, question, def);
		type = QuestionType.Slider;
	}

	/**
	 * @return the start
	 */
	public final int getStart()
	{
		return start;
	}

	/**
	 * @return the end
	 */
	public final int getEnd()
	{
		return end;
	}
}
