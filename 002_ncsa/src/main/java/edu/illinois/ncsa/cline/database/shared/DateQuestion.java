/*
 * Question typed as Date; both constructors set the type, and the given default is passed on
 * unchanged.
 */
package edu.illinois.ncsa.cline.database.shared;

public class DateQuestion extends Question
{
  private static final long serialVersionUID = 1L;

  public DateQuestion()
  {
    type = QuestionType.Date;
  }
  
  public DateQuestion(int rowid, String name, String title, String question, String def)
  {
    super(rowid,name,title,question,def);
    type = QuestionType.Date;
  }
}
