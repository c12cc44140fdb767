/*
 * Question typed as MultiDecadeGrid that holds a list of options and a list of group labels, each
 * a ChoiceQuestions, plus a Variant that defaults to Combination. Both lists start null and are
 * filled only through their setters.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.util.ArrayList;

public class GroupDifferencesQuestion extends Question
{
  private static final long     serialVersionUID = 1L;
  public static enum Variant {
    Combination, Permutation, Rotating, Ethnic, Religious
  }
  public static final String splitter = "-";
  public Variant       variant          = Variant.Combination;
  private ArrayList<ChoiceQuestions>      labels           = null;
  private ArrayList<ChoiceQuestions>      options          = null;

  public GroupDifferencesQuestion()
  {
  }

  public GroupDifferencesQuestion(int rowid, String name, String title, String question, String def)
  {
    super(rowid, name, title, question, def);
    type = QuestionType.MultiDecadeGrid;
  }

  public final ArrayList<ChoiceQuestions> getLabels()
  {
    return labels;
  }

  public final void setLabels(ArrayList<ChoiceQuestions> labels)
  {
    this.labels = labels;
  }

  public final ArrayList<ChoiceQuestions> getOptions()
  {
    return options;
  }

  public final void setOptions(ArrayList<ChoiceQuestions> options)
  {
    this.options = options;
  }

  public String toString()
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append(type.name());
    tmp.append(':');
    tmp.append(variant.name());
    tmp.append(':');
    tmp.append(name);
    tmp.append(':');
    tmp.append(question);
    tmp.append(" options:");
    boolean once = false;
    // Both lists are iterated, so setOptions and setLabels must be called first. The once flag
    // puts commas only between names: options a and b with label x give
    // "MultiDecadeGrid:Combination:name:question options:a,b groups:x".
    for (ChoiceQuestions cq : options) {
      if (once) {
        tmp.append("," + cq.getName());
      } else {
        once = true;
        tmp.append(cq.getName());
      }
    }
    tmp.append(" groups:");
    once = false;
    for (ChoiceQuestions cq : labels) {
      if (once) {
        tmp.append("," + cq.getName());
      } else {
        once = true;
        tmp.append(cq.getName());
      }
    }
    return tmp.toString();
  }
}
