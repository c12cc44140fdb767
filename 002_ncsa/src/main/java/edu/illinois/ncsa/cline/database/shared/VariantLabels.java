/*
 * Case-insensitive lookup from variant spellings to labels, where a key matches when it appears
 * anywhere inside a text.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class VariantLabels extends HashMap<String,String> {
	private static final long serialVersionUID = 1L;

	/**
	 * Pairs keys and vals by index and lowercases each key, so a repeated key keeps the later
	 * value.
	 */
	public VariantLabels(ArrayList<String> keys, ArrayList<String> vals) {
		for(int i = 0; i < keys.size(); i++)
			put(keys.get(i).toLowerCase(), vals.get(i));
	}
	
	/**
	 * Returns each distinct label whose key is a substring of the lowercased input, in no fixed
	 * order.
	 */
	public ArrayList<String> getNames(String in) {
		in = in.toLowerCase();
		HashSet<String> has = new HashSet<String>();
		for(String s : keySet())
			if(in.contains(s))
				has.add(get(s));
		return new ArrayList<String>(has);
	}
}
