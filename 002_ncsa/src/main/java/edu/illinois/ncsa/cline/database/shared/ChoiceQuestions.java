/*
 * Pairs a choice string and a name with a list of optional Question objects; toString summarizes
 * the choice and its question titles.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoiceQuestions implements Serializable
{
  private static final long  serialVersionUID = 1L;
  private String             choice;
  private String             name;
  /**
   * Starts empty, so addQuestion works without setup; setOptional replaces the list that
   * addQuestion appends to.
   */
  private ArrayList<Question> optional = new ArrayList<Question>();

  public ChoiceQuestions()
  {
  }

  public ChoiceQuestions(String choice, String name)
  {
    super();
    this.choice = choice;
    this.name = name;
  }

  public ChoiceQuestions(String choice, String name, Question q)
  {
    super();
    this.choice = choice;
    this.name = name;
    addQuestion(q);
  }

  public void addQuestion(Question q)
  {
    optional.add(q);
  }

  public ArrayList<Question> getOptional()
  {
    return optional;
  }

  public void setOptional(ArrayList<Question> optional)
  {
    this.optional = optional;
  }

  public final String getChoice()
  {
    return choice;
  }

  public final void setChoice(String choice)
  {
    this.choice = choice;
  }

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    // Example: choice "Yes" with questions titled "A" and "B" gives "Yes?A,B," with a trailing
    // comma; with no questions the result is "Yes?".
    StringBuffer tmp = new StringBuffer();
    tmp.append(choice);
    tmp.append('?');
    for (Question q : optional) {
      tmp.append(q.getTitle() + ",");
    }
    return tmp.toString();
  }
}
