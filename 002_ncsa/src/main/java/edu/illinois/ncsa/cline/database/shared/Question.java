package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

/**
 * A question of a protocol, the base of every question type. A text question (Essay) is a plain
 * Question. A parent row id of 0 or less means the question sits at the top level.
 */
public class Question implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private int					rowid				= -1;
	private int					parentRowId			= -1;
	protected QuestionType		type				= QuestionType.Essay;
	protected String			name;
	protected String			title;
	protected String			question;
	protected String			def;

	public Question()
	{
	}

	public Question(int rowid, String name, String title, String question, String def)
	{
		this.rowid = rowid;
		this.name = name;
		this.title = title;
		this.question = question;
		this.def = def;
	}

	public int getId()
	{
		return rowid;
	}

	public void setId(int rowid)
	{
		this.rowid = rowid;
	}

	public int getParentRowId()
	{
		return parentRowId;
	}

	public void setParentRowId(int parentRowId)
	{
		this.parentRowId = parentRowId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getDefault()
	{
		return def;
	}

	public QuestionType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return type + ":" + name + "," + title + "," + question;
	}
}
