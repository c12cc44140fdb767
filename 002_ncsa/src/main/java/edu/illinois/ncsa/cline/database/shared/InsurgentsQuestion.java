/*
 * Mined-name question typed as InsurgentGroups; its constructor passes a null default, which the
 * parent constructor replaces.
 */
package edu.illinois.ncsa.cline.database.shared;

public class InsurgentsQuestion extends MinedCommonNameQuestion
{
  private static final long serialVersionUID = 1L;

  public InsurgentsQuestion()
  {
  }

  public InsurgentsQuestion(int rowid, String name, String title, String question)
  {
    super(rowid, name, title, question, null);
    type = QuestionType.InsurgentGroups;
  }
}
