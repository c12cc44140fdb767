/*
 * Stores the group and religion names for one country, with each list matched by index to its list
 * of plurals.
 */
package edu.illinois.ncsa.cline.database.tools;

import java.util.ArrayList;

/**
 * Holds the group and religion names, with their plurals, for one country.
 *
 */
public class GroupManager {
	String countryname;
	public ArrayList<String> groups = new ArrayList<String>();
	public ArrayList<String> pluralgroups = new ArrayList<String>();
	public ArrayList<String> religion = new ArrayList<String>();
	public ArrayList<String> pluralreligion = new ArrayList<String>();
	
	public GroupManager(String name) {
		this.countryname = name;
	}
	
	/**
	 * 0 gives groups, 1 religion, 2 plural groups and 3 plural religions, and any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public ArrayList<String> getGroup(int which)
	{
		switch(which)
		{
		case 0:
			return groups;
		case 1:
			return religion;
		case 2:
			return pluralgroups;
		case 3:
			return pluralreligion;
		}
		throw new ArrayIndexOutOfBoundsException();	

	}
	/**
	 * Adds to both lists together, so index i of groups matches index i of pluralgroups.
	 */
	public void addGroup(String name, String plural) {
		groups.add(name);
		pluralgroups.add(plural);
	}
	
	public void addReligion(String name, String plural) {
		religion.add(name);
		pluralreligion.add(plural);
	}
}
