package edu.illinois.ncsa.cline.database.shared;

import java.util.ArrayList;

public abstract class MinedCommonNameQuestion extends Question
{
  private static final long serialVersionUID = 1L;
  /**
   * Hits stay null until they are set.
   */
  protected ArrayList<String>    hits               = null;

  public MinedCommonNameQuestion()
  {
  }

  public MinedCommonNameQuestion(int rowid, String name, String title, String question, String def)
  {
    super(rowid, name, title, question, def);
    // This assigns the parameter only, after it has been passed up, so the default stored in the
    // parent is not changed.
    def = "NA";
  }

  public final ArrayList<String> getHits()
  {
    return hits;
  }

  public final void setHits(ArrayList<String> hits)
  {
    this.hits = hits;
  }

}
