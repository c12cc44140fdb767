package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

/**
 * TextSection
 */
@SuppressWarnings("serial")
public class TextSection implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Offsets and rowid default to -1 to mean unset, and the three-argument constructor leaves
	 * rowid at -1.
	 */
	protected int	m_initialOffset	= -1;

	protected int	m_endOffset		= -1;

	protected String	m_text			= null;

	protected int	m_rowid			= -1;

	/**
	 * @param rowid
	 * @param startOffset
	 * @param endOffset
	 * @param text
	 */
	public TextSection(int rowid, int startOffset, int endOffset, String text)
	{
		this.m_rowid = rowid;
		this.m_initialOffset = startOffset;
		this.m_endOffset = endOffset;
		this.m_text = text;
	}

	/**
	 * @param startOffset
	 * @param endOffset
	 * @param text
	 */
	public TextSection(int startOffset, int endOffset, String text)
	{
		this.m_initialOffset = startOffset;
		this.m_endOffset = endOffset;
		this.m_text = text;
	}

	/**
	 * Default constructor
	 */
	public TextSection()
	{

	}

	/**
	 * @return the m_initialOffset
	 */
	public int getInitialOffset()
	{
		return m_initialOffset;
	}

	/**
	 * @return the m_endOffset
	 */
	public int getEndOffset()
	{
		return m_endOffset;
	}

	/**
	 * @return the m_text
	 */
	public String getText()
	{
		return m_text;
	}

	/**
	 * @param value
	 *            the m_initialOffset to set
	 */
	public void setInitialOffset(int value)
	{
		this.m_initialOffset = value;
	}

	/**
	 * @param value
	 *            the m_endOffset to set
	 */
	public void setEndOffset(int value)
	{
		this.m_endOffset = value;
	}

	/**
	 * @param text
	 *            the m_text to set
	 */
	public void setText(String text)
	{
		this.m_text = text;
	}

	/**
	 * @return the m_rowid
	 */
	public final int getRowid()
	{
		return m_rowid;
	}

	/**
	 * @param m_rowid
	 *            the m_rowid to set
	 */
	public final void setRowid(int m_rowid)
	{
		this.m_rowid = m_rowid;
	}

}
