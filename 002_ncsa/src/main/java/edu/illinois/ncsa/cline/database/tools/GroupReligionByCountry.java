package edu.illinois.ncsa.cline.database.tools;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * This does nothing functionally other than read in a CSV file and organize the data by country so that
 * we can easily reference it later to write out individual NLP gazetteer lists.
 *
 */
public class GroupReligionByCountry {
	HashMap<String, GroupManager> countriescache = new HashMap<String, GroupManager>();
	
	public final HashMap<String, GroupManager> getCountriesCache() {
		return countriescache;
	}

	public GroupReligionByCountry() throws IOException
	{	
		this(new InputStreamReader(GroupReligionByCountry.class.getResourceAsStream("/groups.csv")),
				new InputStreamReader(GroupReligionByCountry.class.getResourceAsStream("/religions.csv")));	
	}
	
	@SuppressWarnings("synthetic-access")
	private GroupReligionByCountry(InputStreamReader ethnicReader, InputStreamReader religionsReader) throws IOException {
		CSVReader reader = new CSVReader(ethnicReader, ',', '\u0000');
		
		String[] nextLine;
	    while ((nextLine = reader.readNext()) != null) {
	    	String group = nextLine[0].trim();
	    	String plural = nextLine[1].trim();
	    	String country = nextLine[3].trim();
	    	GroupManager gm = countriescache.get(country);
	    	if(gm == null)
	    	{
	    		gm = new GroupManager(country);
	    		countriescache.put(country, gm);
	    	}
	    	gm.addGroup(group, plural);
	    }
	    reader.close();
	    
	    
	     reader = new CSVReader(religionsReader, ',', '\u0000');
	    while ((nextLine = reader.readNext()) != null) {
	    	String group = nextLine[0].trim();
	    	String plural = nextLine[1].trim();
	    	String country = nextLine[3].trim();
	    	GroupManager gm = countriescache.get(country);
	    	if(gm == null)
	    	{
	    		gm = new GroupManager(country);
	    		countriescache.put(country, gm);
	    	}
	    	gm.addReligion(group, plural);
	    }
	    reader.close();
	}

	public static void main(String[] args) throws IOException {
		
		InputStreamReader ethIn = new InputStreamReader(GroupReligionByCountry.class.getResourceAsStream("/groups.csv"));
		InputStreamReader relIn = new InputStreamReader(GroupReligionByCountry.class.getResourceAsStream("/religions.csv"));
		
		GroupReligionByCountry grc = new GroupReligionByCountry(ethIn, relIn);
		
		for(GroupManager gm : grc.countriescache.values())
		{
			System.out.println(gm.countryname);
			for(int i=0; i<gm.groups.size(); i++)
			{
				String grp = gm.groups.get(i);
				String grps = gm.pluralgroups.get(i);
				System.out.println("  "+grp+","+grps);
			}
			System.out.println();
			for(int i=0; i<gm.religion.size(); i++)
			{
				String grp = gm.religion.get(i);
				String grps = gm.pluralreligion.get(i);
				System.out.println("  "+grp+","+grps);
			}
		}
	}

}
