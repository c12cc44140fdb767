package edu.illinois.ncsa.cline.database.shared;

public enum RelationType
{
	/**
	 * The no-argument constructor leaves title null, but both constants supply one.
	 */
	LeadsTo("Lead To"), PartOf("Part Of");

	private String title = null;

	private RelationType()
	{
	}

	private RelationType(String value)
	{
		title = value;
	}

	/**
	 * @return the title
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}
}
