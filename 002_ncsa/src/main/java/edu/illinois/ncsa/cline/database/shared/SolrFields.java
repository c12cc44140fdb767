/*
 * Defines one constant per Solr index field, each carrying its description, stored, multivalued
 * and indexed flags, field type, and either required, omitNorms and copy-source settings or a
 * default value. fieldDefinition renders one constant as an XML comment, a field element and an
 * optional copyField element. main prints every constant in declaration order, giving a schema
 * fragment. Constants that copy from another field name that field through its constant, so the
 * source must be declared first.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

/**
 * SolrFields in this enum provide a centralized definition of all the fields in the Solr index.
 */
public enum SolrFields implements Serializable
{
	/**
	 * Arguments follow the eight-argument constructor: description, stored, multiValued, indexed,
	 * type, required, omitNorms, copy source; aid is stored, single-valued, indexed, a long,
	 * required, omits norms and copies nothing.
	 */
	aid(
			"The unique identifier for the article", true, false, true, "long", true, true, null),

	source_name(
			"The name of the data source, only a few of these", true, false, true, "string", true, true, null),

	source_id(
			"The unique id of the data source, for feeds with a rowid", true, false, true, "long", false, true, null),

	source_url(
			"The URL where the data hailed", true, false, true, "string", false, true, null),

	source_host(
			"The host machine.", false, false, true, "text_lc", false, true, null),

	source_location(
			"The location of the content document", true, false, true, "string", false, true, null),

	publication_date(
			"The date the article was published", true, false, true, "date", false, true, null),

	original_language(
			"The language the article was published in", true, false, true, "text_lc", false, true, null),

	byline_city(
			"The city the byline is out of.", true, false, true, "string", false, true, null),

	/**
	 * Uses the six-argument constructor, so "NOW" becomes the default attribute while required is
	 * forced false and omitNorms true.
	 */
	ingest_date(
			"The date the document was ingested by the system", true, false, true, "date", "NOW"),

	archive_location(
			"Name of the original archive providing content, if there was one", true, false, true, "string", false,
			true, null),

	/**
	 * Not stored but required, and the only constant whose omitNorms argument is false, so norms
	 * are kept for this text.
	 */
	content(
			"The stripped text from the article", false, false, true, "text_en", true, false, null),

	content_length(
			"The length of the text content", true, false, true, "int", true, true, null),

	mimetype(
			"The mime type of the original content", false, false, true, "text_lc", false, true, null),

	url(
			"URL loaded from the web", true, false, true, "string", false, true, null),

	url_host(
			"The host machine.", false, false, true, "text_lc", false, true, null),

	title(
			"The article title if we have it", false, false, true, "text_en", false, true, null),

	title_length(
			"The length of the title", true, false, true, "int", false, true, null),

    geolocation("The hashed geocode location, lat/long", true, true, true, "location_rpt",
    		false, true, null),

	/** From here on are the extracted fields */
    extracted_date("Dates extracted from the article", true, true, true, "text_en", false, true, null),

    /**
     * Copies from extracted_date by its constant name; this works only because extracted_date is
     * declared above and is already initialized here.
     */
    extracted_date_text("Dates extracted from the article", false, true, true, "string", false, true, extracted_date
            .toString()),

    extracted_people("Persons extracted from the text", true, true, true, "text_en", false, true, null),

    /**
     * Same copy pattern: the untokenized string field receives extracted_people.
     */
    extracted_people_text("Untokenized persons extracted from the text", false, true, true, "string", false, true,
            extracted_people.toString()),

    extracted_organizations("Organizations extracted from the text", true, true, true, "text_en", false, true, null),

    extracted_organizations_text("Untokenized organizations extracted from the text", false, true, true, "string",
            false, true, extracted_organizations.toString()),

    extracted_locations("Places extracted from the text", true, true, true, "text_en", false, true, null),

    extracted_locations_text("Untokenized places extracted from the text", false, true, true, "string", false, true,
            extracted_locations.toString()),

	country(
			"The countries associated with the content.", true, true, true, "string", false, true, null),

	geolocation_probabilities(
			"Probability the geolocation is a true hit", true, true, true, "double", false, true, null),

	geolocation_featureids(
			"The feature id from the geonames database", true, true, true, "int", false, true, null),

    geolocation_original("The text that resulted in the match, possible more than one term, comma separated.", true,
            true, true, "text_comma", false, true, null),

    geolocation_locations("Results of geocoding the extracted locations.", true, true, true, "text_comma", false, true,
            null),

    geolocation_locations_text("Results of geocoding the extracted locations.", false, true, true, "string", false,
            true, geolocation_locations.toString()),

	/**
	 * Neither stored nor indexed, so the field is declared but not searchable or returned.
	 */
	_id("This is the ID used by the MongoDB database.", false, false, false, "string", false, true, null);

	private boolean	required;
    private boolean omitNorms;
	private boolean	stored, multivalued, indexed;
	private String	type;
	/**
	 * Set only by the six-argument constructor; null means no default attribute is written.
	 */
	private String	defvalue		= null;
	private String	description;
	/**
	 * Name of the field to copy into this one; null means no copyField element is emitted.
	 */
	private String	copiedFrom		= null;

	SolrFields()
	{
	}

    SolrFields(String desc, boolean stored, boolean multiValued, boolean indexed, String type, boolean required, boolean on, String copyFrom)
	{
		this.description = desc;
		this.stored = stored;
		this.multivalued = multiValued;
		this.indexed = indexed;
		this.type = type;
		this.required =required;
		// The parameter named on is the omitNorms flag.
		this.omitNorms = on;
		this.copiedFrom = copyFrom;
	}

	/**
	 * Constructor for fields with a default value: required is always false, omitNorms always true
	 * and no copy source is set.
	 */
	SolrFields(String desc, boolean stored, boolean multiValued, boolean indexed, String type, String d)
	{
		this.description = desc;
		this.stored = stored;
		this.multivalued = multiValued;
		this.indexed = indexed;
		this.type = type;
		this.defvalue = d;
        required = false;
		omitNorms = true;
	}

	/**
	 * @return the stored
	 */
	public boolean isStored()
	{
		return stored;
	}

	/**
	 * @return the indexed
	 */
	public final boolean isIndexed()
	{
		return indexed;
	}

	/**
	 * @return the multivalued
	 */
	public boolean isMultivalued()
	{
		return multivalued;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * For aid this yields the description comment, then <field name="aid" type="long"
	 * indexed="true" stored="true" multiValued="false" required="true" omitNorms="true" />.
	 */
	public String fieldDefinition()
	{
		StringBuffer tmp = new StringBuffer();
		tmp.append("<!-- ");
		tmp.append(description);
		tmp.append(" -->\n");
		// The enum does not override toString, so the field name is the constant's name.
		tmp.append("<field name=\""
				+ toString()
				+ "\" type=\"" + type + "\" indexed=\"" + indexed + "\" stored=\"" + stored + "\" multiValued=\""
				+ multivalued
				+ "\" ");

		if (defvalue != null)
		{
			tmp.append("default=\"" + defvalue + "\" ");
		}
		
		if (required)
		{
			tmp.append("required=\"true\" ");
		}
		
		if (omitNorms)
		{
			tmp.append("omitNorms=\"true\" ");
		}

		tmp.append("/>\n");
		// The copyField points from the source field to this one, e.g. source extracted_people,
		// dest extracted_people_text.
		if (copiedFrom != null)
		{
			tmp.append("<copyField source=\"");
			tmp.append(copiedFrom);
			tmp.append("\" dest=\"");
			tmp.append(this.toString());
			tmp.append("\" />\n");
		}

		return tmp.toString();
	}

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Each definition already ends in a newline and println adds another, so blocks are
		// separated by a blank line.
		for (SolrFields v : values())
			System.out.println(v.fieldDefinition());

	}

}
