package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
/**
 * A multi-option choice is a question that allows/requires the coder to select more one or more
 * values that can be in response to the question. This allows for multiple values to be used in a
 * question and the fields are then split into selected or not selected.
 */
public class MultiChoiceQuestion extends Question implements Serializable
{
	private static final long								serialVersionUID	= 1L;

	// This is a list of the raw choices in the question. It is used to detect if a question is to be
	// asked at all.
	protected ArrayList<ChoiceQuestions>            		choices				= new ArrayList<ChoiceQuestions>();

	public MultiChoiceQuestion()
	{
		super();
	}

	/**
	 * Creates a new question that allows the user to select multiple values as the answer
	 * 
	 * @param rowid
	 * @param name
	 * @param title
	 * @param question
	 * @param qt
	 * @param def
	 */
	public MultiChoiceQuestion(int rowid, String name, String title, String question, QuestionType qt, String def)
	{
		super(rowid, name, title, question, def);
		type = qt;
	}

	public String getNameFromTitle(String title)
	{
		// Returns the name of the first choice whose display text equals the title exactly, or
		// null when no choice matches, including when the list is empty.
		for (ChoiceQuestions choice : choices)
			if (choice.getChoice()
					.equals(title))
				return choice.getName();
		return null;
	}

	public ArrayList<ChoiceQuestions> getChoices()
	{
		return choices;
	}

	public void setChoice(String choice, String name)
	{
		// Appends without checking for duplicates, so findChoice and getNameFromTitle always
		// resolve to the earliest entry added under a repeated name or title.
		choices.add(new ChoiceQuestions(choice, name));
	}

	/**
	 * Used locate a specific choice question that is being added to
	 * 
	 * @param choice
	 *            the name of the choice to be located
	 * @return the Choice question that represents this branch of the possible questions
	 */
	private ChoiceQuestions findChoice(String choice)
	{
		for (ChoiceQuestions cw : choices)
		{
			if (cw.getName()
					.equals(choice))
			{
				return cw;
			}
		}
		return null;
	}

	public void addQuestion(String choice, Question q)
	{
		ChoiceQuestions cw = findChoice(choice);
		// An unknown choice name is a protocol definition error, so it fails loudly instead of
		// silently dropping the conditional question.
		if (cw == null)
			throw new IllegalArgumentException("There was no choice named " + choice + " for question named "
					+ name);
		else
			cw.addQuestion(q);

	}

	@Override
	public String toString()
	{
		String tmp = super.toString();

		for (ChoiceQuestions name : choices)
			tmp += "\n\t" + name;
		return tmp;
	}

	/**
	 * Examines the code for an article and determines if a question was included in the answer for
	 * a multiple choice or draw down. This allows us to make sure if the question was included the
	 * coder will be forced to answer the question. If not, that question needs to be skipped in the
	 * coding.
	 * 
	 * @param q
	 *            is the question being asked
	 * @param answer
	 *            is the answer to the multichoice/drop down
	 * @return true if there was a selection in the multichoice that requested the qestion was to be
	 *         asked.
	 */
	public boolean isEnabled(Question q, String answer)
	{
		// If there is no answer, nothing will be enabled.
		if (answer == null)
			return false;

		// The answer is looked up by choice name, so the caller must pass the stored choice name
		// rather than the displayed text.
		ChoiceQuestions choiceQuestions = findChoice(answer);
		// If for some reason we can't find the choice, this was sorted by the coder and it is a bad
		// entry.
		if (choiceQuestions == null)
			return false;

		// The question is enabled only if the selected choice lists it among its optional
		// questions; containment uses Question.equals.
		if (choiceQuestions.getOptional()
				.contains(q))
			return true;

		return false;
	}
}
