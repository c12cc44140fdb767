/*
 * Bulk-loads tab-separated place-name dump files into five GIS database tables over one pooled
 * connection with autocommit off. main runs one loader per file in a fixed order and commits after
 * each one, so a failure rolls back only the table in progress while tables committed earlier
 * stay. Each loader streams rows through a CSVReader, skips blank and '#' lines, binds the fields
 * to a prepared insert and sends the batch every 100000 rows and once more at the end. The
 * alternative-names step also reads back every geoname row, so it depends on the geoname load
 * having run first.
 */
package edu.illinois.ncsa.geocoder;

import au.com.bytecode.opencsv.CSVReader;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class GeonamesInitializer
{
    /**
     * Expected field count for each row of the main dump; a mismatch is only logged and the row is
     * still processed, so a shorter row throws ArrayIndexOutOfBoundsException at a later index
     * read, which ends the whole run through main's catch.
     */
    static final int numberOfColumns = 19;
    /**
     * Expected field count for alternate-name rows; as with the main dump, a mismatch is only
     * logged.
     */
    static final int numberAltOfColumns = 8;
    static final boolean startAtAdmin = false;

    /**
     * Loads the geonames dump files found under ./geonames into the GIS database,
     * committing after each table. Any failure rolls back the current transaction.
     */
    public static void main(String[] args)
    {
	    // Declared outside the try so the catch block can roll back whatever step was in progress.
	    Connection con = null;

	    try {
		    System.out.println("------------------ Begin geocode initialization ---------------");

		    // Autocommit is off, so each loader's inserts stay one open transaction until the
		    // commit that follows it.
		    con = ClineConnectionPool.get().getGisConnection();
		    con.setAutoCommit(false);

		    createGeonamesTable(con, "./geonames/allCountries.txt");

		    con.commit();
		    System.out.println("------------------ COMMITTED LANDMARKS TO GEONAMES TABLE ---------------");

		    // Runs after the geoname commit because it copies every geoname row back into
		    // alternative_names as an extra name.
		    createAlternativesTable(con, "./geonames/alternateNames/alternateNames.txt");
		    System.out.println("------------------ COMMITTED ALTERNATIVE NAMES TO ALTERNATIVES TABLE ---------------");

		    con.commit();

		    createPrimaryAdminCodes(con, "./geonames/admin1CodesASCII.txt");
		    System.out.println("------------------ COMMITTED primary admin codes ---------------");

		    con.commit();

		    createSecondaryAdminCodes(con, "./geonames/admin2Codes.txt");
		    con.commit();
		    System.out.println("------------------ COMMITTED seconary admin codes ---------------");


		    createCountryCodes(con, "./geonames/countryInfo.txt");
		    con.commit();

		    System.out.println("------------------ COMMITTED country info ---------------");

		    // Reached only when every step succeeded; on failure control leaves main through the
		    // catch instead.
		    System.exit(0);

	    } catch (Throwable e) {
		    if (con != null)
			    try {
				    con.rollback();
			    } catch (SQLException e2) {
			    }
		    e.printStackTrace();
	    }
    }

    /**
     * Loads the main dump into geoname; an unparseable id, latitude or longitude throws and aborts
     * the load, while bad population, elevation, dem or date fields get fallback values.
     */
    private static void createGeonamesTable(Connection con, String filename) throws IOException, SQLException
    {
	    InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(filename)), "UTF-8");
	    // Tab is the separator and (char) 0 is the quote character, so double quotes inside names
	    // are kept as ordinary text instead of starting a quoted field.
	    CSVReader reader = new CSVReader(isr, '\t', (char) 0);

	    PreparedStatement ps = con
		    .prepareStatement("insert into geoname (" +
				      "       geonameid, name, asciiname, latitude, longitude, feature_class, feature_code, country_code, cc2, \n" +
				      "       admin1, admin2, admin3, admin4, population, elevation, dem, timezone, mod_date" +
				      "   ) values (" +
				      "       ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
	    String[] nextLine;
	    int counter = 0;
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    while ((nextLine = reader.readNext()) != null) {
		    //check for comment or a blank line
		    if (nextLine.length > 0 && (nextLine[0].isEmpty() || nextLine[0].charAt(0) == '#'))
			    continue;
		    if (nextLine.length != numberOfColumns)
			    System.out.println("One row had an incorrect number of columns : " + nextLine.length);

		    //column 3 of the file is not stored, so file columns from 4 on map to the next parameter
		    ps.setInt(1, Integer.parseInt(nextLine[0]));

		    String name = nextLine[1].trim();
		    ps.setString(2, name);

		    ps.setString(3, nextLine[2].trim());

		    // Latitude and longitude have no fallback; an empty or malformed value throws
		    // NumberFormatException out of the method.
		    ps.setDouble(4, Double.parseDouble(nextLine[4].trim()));
		    ps.setDouble(5, Double.parseDouble(nextLine[5].trim()));
		    ps.setString(6, nextLine[6].trim());
		    ps.setString(7, nextLine[7].trim());
		    ps.setString(8, nextLine[8].trim());
		    ps.setString(9, nextLine[9].trim());
		    ps.setString(10, nextLine[10].trim());
		    ps.setString(11, nextLine[11].trim());
		    ps.setString(12, nextLine[12].trim());
		    ps.setString(13, nextLine[13].trim());

		    // Empty or non-numeric population is stored as -1; for example an empty field fails
		    // Long.parseLong and takes the catch branch.
		    try {
			    ps.setLong(14, Long.parseLong(nextLine[14].trim()));
		    }
		    catch (NumberFormatException e) {
			    ps.setLong(14, -1);
		    }

		    // Same -1 fallback for elevation, which is often empty in the dump.
		    try {
			    ps.setInt(15, Integer.parseInt(nextLine[15].trim()));
		    }
		    catch (NumberFormatException e) {
			    ps.setInt(15, -1);
		    }
		    try {
			    ps.setInt(16, Integer.parseInt(nextLine[16].trim()));
		    }
		    catch (NumberFormatException e) {
			    ps.setInt(16, -1);
		    }

		    ps.setString(17, nextLine[17].trim());

		    // Modification date parsed as yyyy-MM-dd; a value that cannot be parsed is replaced by
		    // the current time.
		    try {
			    Date dt = df.parse(nextLine[18].trim());
			    ps.setDate(18, new java.sql.Date(dt.getTime()));
		    }
		    catch (ParseException e) {
			    //set it to the current date
			    ps.setDate(18, new java.sql.Date(System.currentTimeMillis()));
		    }

		    // Batches are sent every 100000 rows to bound memory; with 250000 rows, sends happen
		    // at 100000 and 200000 and the last 50000 go in the final executeBatch.
		    ps.addBatch();
		    counter++;
		    if (counter % 100000 == 0) {
			    System.out.println("completed " + counter);
			    ps.executeBatch();
		    }
	    }
	    reader.close();
	    // Sends the tail of the batch; without it every row after the last multiple of 100000
	    // would never reach the database.
	    ps.executeBatch();
    }

    /**
     * Fills alternative_names in two phases: first the rows of the alternate-names file, then one
     * extra row for each geoname carrying its main name, so a search on alternative_name also
     * finds primary names.
     */
    private static void createAlternativesTable(Connection con, String filename) throws IOException, SQLException
    {
	    InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(filename)), "UTF-8");
	    CSVReader reader = new CSVReader(isr, '\t', (char) 0);

	    PreparedStatement ps =
		con.prepareStatement("insert into alternative_names (" +
				     "       alternatenameid, geonameid, isolanguage, alternative_name, is_preferred, is_short" +
				     "   ) values (" +
				     "       ?,?,?,?,?,?)");

	    String[] nextLine;
	    int counter = 0;
	    // Highest row id seen in the file; the synthesized rows later take ids above it so they
	    // cannot clash with file ids.
	    int lastAlternativeId = -1;
	    while ((nextLine = reader.readNext()) != null) {
		    //check for comment or a blank line
		    if (nextLine.length > 0 && (nextLine[0].isEmpty() || nextLine[0].charAt(0) == '#'))
			    continue;

		    // Counted before the id checks, so rows skipped for bad ids still advance the progress
		    // count; if a skipped row lands on a multiple of 100000, that send is skipped and the
		    // batch grows until the next multiple.
		    counter++;
		    if (nextLine.length != numberAltOfColumns)
			    System.out
				    .println("One row had an incorrect number of columns : " + nextLine.length + " id = " + nextLine[0]);

		    // A row without a parseable id is reported and skipped rather than aborting the load.
		    try {
			    //id is manitory, if not, ignore the row
			    int id = Integer.parseInt(nextLine[0]);
			    ps.setInt(1, id);

			    if (id > lastAlternativeId)
				    lastAlternativeId = id;
		    }
		    catch (NumberFormatException nfe) {
			    System.out.println("There was a major issue with row " + counter + " of alternative names, no row id.");
			    continue;
		    }

		    try {
			    //try to get the geonameid.  This is a long value that just needs to go into an int field.
			    ps.setInt(2, Integer.parseInt(nextLine[1]));
		    }
		    catch (NumberFormatException nfe) {
			    // Rows whose geoname id is missing are skipped; the id already bound to parameter
			    // 1 is overwritten by the next row.
			    System.out.println("There was a major issue with row " + counter + " of alternative names, no geoname id.");
			    continue;
		    }
		    ps.setString(3, nextLine[2]);
		    String name = nextLine[3].trim();
		    // Names longer than 200 characters are cut; a 250-character name is stored as its
		    // first 200.
		    if (name.length() > 200) {
			    System.out.println("Name length too long are row " + counter);
			    name = name.substring(0, 200);
		    }
		    ps.setString(4, name);
		    // Only the exact text "1" sets a flag; empty or any other value stores 0.
		    ps.setInt(5, nextLine[4].trim().equals("1") ? 1 : 0);
		    ps.setInt(6, nextLine[5].trim().equals("1") ? 1 : 0);
		    ps.addBatch();

		    if ((counter) % 100000 == 0) {
			    System.out.print("completed " + counter + "...       ");
			    ps.executeBatch();
			    System.out.println("OK");
		    }
	    }

	    // Sends the remaining file rows before the second phase reuses the same statement.
	    ps.executeBatch();
	    reader.close();

	    //all done, we still need to preserve the geonames, too!
	    ResultSet rs =
		con.createStatement().executeQuery("select geonameid, name from geoname");
	    // Counts only the synthesized rows, while counter keeps running on from the file phase so
	    // the progress sends continue that cadence.
	    int added = 0;
	    while (rs.next()) {
		    counter++;
		    added++;
		    int id = rs.getInt(1);
		    String name = rs.getString(2);
		    //add new entry with alterative name being the base name as well
		    lastAlternativeId++;
		    ps.setInt(1, lastAlternativeId);
		    ps.setInt(2, id);
		    // Language is left null to mark the row as the place's own name rather than a
		    // translated one.
		    ps.setNull(3, java.sql.Types.VARCHAR);
		    ps.setString(4, name);
		    ps.setInt(5, 0);
		    ps.setInt(6, 0);
		    ps.addBatch();

		    if ((counter) % 100000 == 0) {
			    System.out.print("adding originals completed " + counter + "...       ");
			    ps.executeBatch();
			    System.out.println("OK");
		    }
	    }
	    ps.executeBatch();
	    ps.close();
	    rs.close();
	    if (added > 0)
		    System.out.println("Added rows : " + added);
    }

    /**
     * Loads second-level admin codes, whose first column is a dotted code split into three parts;
     * a row with the wrong field count is reported and skipped, but a code that does not split
     * into exactly three parts aborts the whole load.
     */
    private static void createSecondaryAdminCodes(Connection con, String filename) throws IOException, SQLException
    {

	    int numberAdmin2Columns = 4;

	    InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(filename)), "UTF-8");
	    CSVReader reader = new CSVReader(isr, '\t', (char) 0);

	    PreparedStatement ps =
		con.prepareStatement("insert into second_admin_code (" +
				     "       primarycode, secondarycode, thirdcode, name, asciiname, geonameid" +
				     "   ) values (?,?,?,?,?,?)");

	    String[] nextLine;
	    int counter = 0;
	    // Running maximum length of each code part, printed whenever a new maximum appears.
	    int lengths1 = 0, lengths2 = 0, lengths3 = 0;
	    while ((nextLine = reader.readNext()) != null) {
		    //check for comment or a blank line
		    if (nextLine.length > 0 && (nextLine[0].isEmpty() || nextLine[0].charAt(0) == '#'))
			    continue;

		    counter++;
		    if (nextLine.length != numberAdmin2Columns) {
			    // The exception is only printed, not thrown, so the row is skipped and loading
			    // continues.
			    new RuntimeException("One row had an incorrect number of columns : " + nextLine.length + " id = " + nextLine[0]
						 + ", continuing.").printStackTrace();
			    continue;
		    }

		    String fullCode = nextLine[0].trim();
		    // Splits on a literal dot, for example "AA.01.002" into three parts; String.split
		    // drops trailing empty parts, so "AA.01." gives two parts and triggers the abort
		    // below.
		    String[] codes = fullCode.split("[.]");
		    if (codes.length != 3) {
			    // The reader is closed before throwing, since no finally block closes it here.
			    reader.close();
			    throw new RuntimeException("Not enough codes on line " + counter + ":" + fullCode);
		    }

		    if (lengths1 < codes[0].length()) {
			    lengths1 = codes[0].length();
			    System.out.println("Length of code one is " + lengths1 + ", code = " + codes[0]);
		    }
		    ps.setString(1, codes[0]);
		    if (lengths2 < codes[1].length()) {
			    lengths2 = codes[1].length();
			    System.out.println("Length of code two is " + lengths2 + ", code = " + codes[1]);
		    }
		    ps.setString(2, codes[1]);
		    if (lengths3 < codes[2].length()) {
			    lengths3 = codes[2].length();
			    System.out.println("Length of code three is " + lengths3 + ", code = " + codes[2]);
		    }
		    ps.setString(3, codes[2]);
		    ps.setString(4, nextLine[1]);
		    ps.setString(5, nextLine[2]);
		    // A non-numeric geoname id throws NumberFormatException and ends the run through
		    // main's rollback.
		    ps.setInt(6, Integer.parseInt(nextLine[3]));
		    ps.addBatch();

		    if ((counter) % 100000 == 0) {
			    ps.executeBatch();
			    System.out.print("completed " + counter + " secondary admin codes");
		    }
	    }
	    reader.close();
	    ps.executeBatch();
	    ps.close();
    }

    /**
     * Loads first-level admin codes, splitting the dotted code into two parts; unlike the
     * second-level loader, a code of the wrong shape is padded or cut instead of aborting.
     */
    private static void createPrimaryAdminCodes(Connection con, String filename) throws IOException, SQLException
    {

	    // Rows without exactly four fields are reported and skipped.
	    int numberAdmin2Columns = 4;

	    InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(filename)), "UTF-8");
	    CSVReader reader = new CSVReader(isr, '\t', (char) 0);

	    PreparedStatement ps =
		con.prepareStatement("insert into first_admin_code (" +
				     "       primarycode, secondarycode, name, asciiname, geonameid" +
				     "   ) values (?,?,?,?,?)");

	    String[] nextLine;
	    int counter = 0;
	    while ((nextLine = reader.readNext()) != null) {
		    //check for comment or a blank line
		    if (nextLine.length > 0 && (nextLine[0].isEmpty() || nextLine[0].charAt(0) == '#'))
			    continue;

		    counter++;
		    if (nextLine.length != numberAdmin2Columns) {
			    new RuntimeException("Bad number of columns in primary admin codes file:" + nextLine.length).printStackTrace();
			    continue;
		    }

		    String fullCode = nextLine[0].trim();
		    String[] codes = fullCode.split("[.]");
		    // Missing parts become "??" and extra parts are dropped: "AA" gives AA and ??, while
		    // "AA.01.X" gives AA and 01.
		    if (codes.length != 2) {
			    String[] newcodes = new String[2];
			    newcodes[0] = (codes.length >= 1 ? codes[0] : "??");
			    newcodes[1] = (codes.length >= 2 ? codes[1] : "??");
			    codes = newcodes;
		    }
		    ps.setString(1, codes[0]);
		    ps.setString(2, codes[1]);
		    ps.setString(3, nextLine[1]);
		    ps.setString(4, nextLine[2]);
		    ps.setInt(5, Integer.parseInt(nextLine[3]));
		    ps.addBatch();

		    if ((counter) % 100000 == 0) {
			    ps.executeBatch();
			    System.out.print("completed " + counter + " primary admin codes");
		    }
	    }
	    reader.close();
	    ps.executeBatch();
	    ps.close();
    }

    /**
     * Loads country info into countries; a wrong field count throws and aborts the run, while rows
     * with an empty geoname id are dumped to stderr and left out of the table.
     */
    private static void createCountryCodes(Connection con, String filename) throws IOException, SQLException
    {

	    int numberCountryColumns = 19;

	    InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(filename)), "UTF-8");
	    CSVReader reader = new CSVReader(isr, '\t', (char) 0);
	    // Stays null if prepareStatement fails, so the finally block knows whether there is a
	    // statement to close.
	    PreparedStatement ps = null;

	    try {
		    ps = con
			.prepareStatement("insert into countries (" +
					  "       iso, iso3, isonum, fips, countryname, capital, area, pop, continent, tld, currency_code, currency_name, phone_code,"
					  + "       postalformat, postalregex, languages, geonameid, neighbours, equivfipscode" +
					  "   ) values (" +
					  "       ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		    String[] nextLine;
		    int counter = 0;
		    while ((nextLine = reader.readNext()) != null) {
			    // Incremented before the comment check, so counter matches the physical line
			    // number used in the messages below.
			    counter++;

			    //check for comment or a blank line
			    if (nextLine.length > 0 && (nextLine[0].isEmpty() || nextLine[0].charAt(0) == '#'))
				    continue;

			    if (nextLine.length != numberCountryColumns)
				    throw new RuntimeException("Bad number of columns in primary admin codes file:" + nextLine.length);

			    // A row with an empty geoname id column is printed field by field to stderr and
			    // skipped, never inserted.
			    if (nextLine[16].length() == 0) {
				    System.err.println("There was an entry at line " + counter + " with no geonameid.");
				    System.err.println("iso = " + nextLine[0]);
				    System.err.println("iso3 = " + nextLine[1]);
				    System.err.println("isonum = " + nextLine[2]);
				    System.err.println("fips = " + nextLine[3]);
				    System.err.println("countryname = " + nextLine[4]);
				    System.err.println("capital = " + nextLine[5]);
				    System.err.println("area = " + nextLine[6]);
				    System.err.println("pop = " + nextLine[7]);
				    System.err.println("continent = " + nextLine[8]);
				    System.err.println("tld = " + nextLine[9]);
				    System.err.println("currency_code = " + nextLine[10]);
				    System.err.println("currency_name = " + nextLine[11]);
				    System.err.println("phone_code = " + nextLine[12]);
				    System.err.println("postalformat = " + nextLine[13]);
				    System.err.println("postalregex = " + nextLine[14]);
				    System.err.println("languages = " + nextLine[15]);
				    System.err.println("geonameid = " + nextLine[16]);
				    System.err.println("neighbours = " + nextLine[17]);
				    System.err.println();
				    continue;
			    }

			    ps.setString(1, nextLine[0]);
			    ps.setString(2, nextLine[1]);
			    ps.setString(3, nextLine[2]);
			    ps.setString(4, nextLine[3]);
			    ps.setString(5, nextLine[4]);
			    ps.setString(6, nextLine[5]);

			    // Area and population are parsed as float and truncated, so "123.9" stores 123 and
			    // exponent forms parse too; an empty field stores 0.
			    if (nextLine[6] != null && nextLine[6].length() > 0)
				    ps.setLong(7, (long) Float.parseFloat(nextLine[6]));
			    else
				    ps.setLong(7, 0);

			    if (nextLine[7] != null && nextLine[7].length() > 0)
				    ps.setLong(8, (long) Float.parseFloat(nextLine[7]));
			    else
				    ps.setLong(8, 0);

			    ps.setString(9, nextLine[8]);
			    ps.setString(10, nextLine[9]);
			    ps.setString(11, nextLine[10]);
			    ps.setString(12, nextLine[11]);
			    ps.setString(13, nextLine[12]);
			    ps.setString(14, nextLine[13]);
			    ps.setString(15, nextLine[14]);
			    ps.setString(16, nextLine[15]);
			    if (nextLine[16].length() == 0) {
				    //no geonameid, write a negative 1
				    ps.setInt(17, -1);
				    System.out.println("There was an entry at line " + counter + " with no geonameid.");
			    }
			    else
				    ps.setInt(17, Integer.parseInt(nextLine[16]));
			    ps.setString(18, nextLine[17]);
			    ps.setString(19, nextLine[18]);

			    ps.addBatch();

			    if ((counter) % 100000 == 0) {
				    ps.executeBatch();
				    System.out.print("completed " + counter + " primary admin codes");
			    }
		    }
		    ps.executeBatch();
		    ps.close();
	    }
	    finally {
		    //always close the reader
		    reader.close();

		    if (ps != null) {
			    ps.close();
		    }
	    }
    }
}
