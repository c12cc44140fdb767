/*
 * Mined-name question typed as InternationOrg; its constructor passes a null default, which the
 * parent constructor replaces with its own value.
 */
package edu.illinois.ncsa.cline.database.shared;

public class InternationalOrganizationsQuestion extends MinedCommonNameQuestion
{
  private static final long serialVersionUID = 1L;

  public InternationalOrganizationsQuestion()
  {
  }

  public InternationalOrganizationsQuestion(int rowid, String name, String title, String question)
  {
    super(rowid, name, title, question, null);
    type = QuestionType.InternationOrg;
  }
}
