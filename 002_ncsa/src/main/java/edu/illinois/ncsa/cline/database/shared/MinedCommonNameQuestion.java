/*
 * Abstract base for questions that keep a list of string hits, null until setHits. Subclasses set
 * their type after calling the five-argument constructor, and the no-argument constructor sets
 * neither the default nor the hits.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.util.ArrayList;

public abstract class MinedCommonNameQuestion extends Question
{
  private static final long serialVersionUID = 1L;
  /**
   * getHits returns the stored list itself, so callers share it with this object.
   */
  protected ArrayList<String>    hits               = null;

  public MinedCommonNameQuestion()
  {
  }

  public MinedCommonNameQuestion(int rowid, String name, String title, String question, String def)
  {
    super(rowid, name, title, question, def);
    // The default answer of a mined-name question is "NA".
    this.def = "NA";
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
