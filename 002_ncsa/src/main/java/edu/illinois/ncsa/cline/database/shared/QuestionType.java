/*
 * Lists the question kinds that constructors stamp on questions and that field expansion branches
 * on to derive names.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

public enum QuestionType implements Serializable
{
	Group, Multichoice,
	Multioptions, Essay,
	SocialLabels,
	PoliticalGroups,
	InsurgentGroups,
	GeographicLocations,
	InternationOrg,
	ProperNames,
	CountryLocation,
	MultiDecadeGroup,
	MultiGroup,
	Slider,
	Date,
	MultiDecadeGrid
}
