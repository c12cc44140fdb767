/*
 * Serializable description of one highlighted stretch of a document: start and end offsets, a
 * color, the TextSection pieces inside it, the full selected text and a row id. The two
 * constructors that take offsets create an empty text list. The no-argument constructor leaves the
 * list null and the offsets at -1, so setTextList must be called before adding to getTextList.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContiguousHighlightedBlock implements Serializable
{
  private static final long serialVersionUID   = 1L;
  protected int             m_initialOffset    = -1;           // offset within document where section starts
  protected int             m_endOffset        = -1;           // offset within document where section ends
  /**
   * Null only after the no-argument constructor; the other constructors start it as an empty
   * ArrayList.
   */
  protected List<TextSection>            m_textList         = null;
  protected String          m_color            = null;
  /**
   * No constructor sets this field; it stays null until setFullSelectedText.
   */
  protected String          m_fullSelectedText = null;
  protected int             m_rowid            = -1;           // the row in the event table that has this data marked beyond being 'coded'.

  public ContiguousHighlightedBlock(int rowid, String aColor, int initialOffset, int endOffset)
  {
    m_rowid = rowid;
    m_color = aColor;
    m_initialOffset = initialOffset;
    m_endOffset = endOffset;
    m_textList = new ArrayList<TextSection>();
  }

  /**
   * Leaves m_rowid at -1, unlike the four-argument constructor.
   */
  public ContiguousHighlightedBlock(String aColor, int initialOffset, int endOffset)
  {
    m_color = aColor;
    m_initialOffset = initialOffset;
    m_endOffset = endOffset;
    m_textList = new ArrayList<TextSection>();
  }

  public ContiguousHighlightedBlock()
  {
  }

  public int getInitialOffset()
  {
    return m_initialOffset;
  }

  public int getEndOffset()
  {
    return m_endOffset;
  }

  public String getColor()
  {
    return m_color;
  }

  public List<TextSection> getTextList()
  {
    return m_textList;
  }

  public String getFullSelectedText()
  {
    return m_fullSelectedText;
  }

  public void setInitialOffset(int value)
  {
    m_initialOffset = value;
  }

  public void setEndOffset(int value)
  {
    m_endOffset = value;
  }

  public void setColor(String aColor)
  {
    m_color = aColor;
  }

  public void setTextList(List<TextSection> aList)
  {
    // Stores the caller's list itself, so later changes to that list show here.
    m_textList = aList;
  }

  public void setFullSelectedText(String aString)
  {
    m_fullSelectedText = aString;
  }

  public final int getRowid()
  {
    return m_rowid;
  }

  public final void setRowid(int m_rowid)
  {
    this.m_rowid = m_rowid;
  }
}
