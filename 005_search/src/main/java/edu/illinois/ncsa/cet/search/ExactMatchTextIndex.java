/*
 * Keeps an in-memory map from id to text and answers a search by counting how many query words
 * occur in each stored text, as case-insensitive substrings. Texts with a positive count go into a
 * TreeSet ordered by falling count. The offset and limit are applied while copying them into the
 * returned Result. The main method indexes a dozen short animal descriptions keyed by their first
 * word, then prints the hits for every pair of distinct non-id words in each.
 */
package edu.illinois.ncsa.cet.search;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ExactMatchTextIndex<T>
		extends SearchableTextIndex<T>
{
	
	/**
	 * A hit with its match count; the natural order puts higher scores first.
	 */
	class ScoredHit
			implements Hit, Comparable<ScoredHit>
	{
		public int score;
		public String id;
		
		@Override
		public String getId()
		{
			return id;
		}
		
		/**
		 * Negating the comparison sorts by falling score; equal scores fall back to hashCode
		 * order, so their order among themselves is arbitrary.
		 */
		@Override
		public int compareTo(ScoredHit otherHit)
		{
			int c = Integer.valueOf(score).compareTo(otherHit.score);
			if (c == 0)
				return Integer.valueOf(hashCode()).compareTo(otherHit.hashCode());
			return 0 - c;
		}
		
	}
	
	/**
	 * Maps each id to its raw text; indexing an id again replaces its text.
	 */
	Map<String, String> index = new HashMap<String, String>();
	
	@Override
	public Result search(String searchString)
	{
		return search(searchString, Integer.MAX_VALUE);
	}
	
	@Override
	public Result search(String searchString, int limit)
	{
		return search(searchString, limit, 0);
	}
	
	@Override
	public Result search(String searchString, int limit,
			int offset)
	{
		// Splitting on runs of spaces ignores wide gaps between words, but a leading space leaves
		// an empty first term, which every text contains.
		String[] terms = searchString.toLowerCase().split(" +");
		
		TreeSet<ScoredHit> result = new TreeSet<ScoredHit>();
		
		for (Iterator<Map.Entry<String, String>> iterator = index.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			String id = entry.getKey();
			String text = entry.getValue().toLowerCase();
			
			// Each term adds one if it occurs anywhere in the text, so "bat" also scores on
			// "fruitbat fruit bat ...". For example, "mammal ocean" gives "whale mammal ocean" a
			// score of 2 and "bat mammal flying" a score of 1.
			int score = 0;
			for (String term : terms) {
				if (text.contains(term))
					score++;
			}
			if (score > 0) {
				ScoredHit hit = new ScoredHit();
				hit.id = id;
				hit.score = score;
				result.add(hit);
			}
		}
		
		final List<Hit> resultList = new LinkedList<Hit>();
		for (Hit hit : result) {
			// Offset is counted down past the skipped hits before any of the limit is spent. With
			// offset 1, limit 2 and ranked hits A, B, C, D, A is skipped, B and C are added, and D
			// fails the limit test.
			if (offset-- <= 0 && limit-- > 0)
				resultList.add(hit);
		}
		
		return new Result() {
			
			@Override
			public Iterator<Hit> iterator()
			{
				return resultList.iterator();
			}
		};
	}
	
	@Override
	public void deindexId(String id)
	{
		index.remove(id);
	}
	
	@Override
	public void index(String id, String text)
	{
		index.put(id, text);
	}
	
	@Override
	public Iterator<String> iterator()
			throws UnsupportedOperationException
	{
		// A live view of the map's keys, so removing ids while iterating needs a copy first, as
		// clear does.
		return index.keySet().iterator();
	}
	
	public static void main(String[] args)
			throws Exception
	{
		// Keeps each full example by id only so the printed hits can show it.
		final Map<String, String> store = new HashMap<String, String>();
		
		String[] examples = new String[] {
				"cow ungulate domestic livestock dairy cattle herbivore",
				"gorilla primate ape herbivore",
				"pelican bird flying carnivore",
				"dog domestic pet canine carnivore",
				"wolf canine carnivore",
				"char saltwater ocean fish",
				"panda mammal herbivore",
				"bat mammal flying",
				"fruitbat fruit bat mammal flying herbivore",
				"crab crustacean ocean",
				"whale mammal ocean",
				"bass freshwater fish",
		};
		
		// Takes the first word of each example as its only id.
		final IdGetter<String> idGetter = new IdGetter<String>() {
			@Override
			public Collection<String> getIds(String object)
			{
				return Arrays.asList(new String[] {
					object.split(" ")[0]
				});
			}
		};
		
		final ExactMatchTextIndex<String> index = new ExactMatchTextIndex<String>();
		// Maps that single id to the whole example, so each example becomes one indexed text.
		index.setTextExtractor(new TextExtractor<String>() {
			@Override
			public Map<String, String> extractText(String s)
			{
				Map<String, String> result = new HashMap<String, String>();
				result.put(idGetter.getIds(s).iterator().next(), s);
				return result;
			}
		});
		index.setIdGetter(idGetter);
		
		for (String example : examples) {
			store.put(idGetter.getIds(example).iterator().next(), example);
			// Goes through the extractor above, ending in index(id, text).
			index.index(example);
		}
		
		for (String example : examples) {
			for (String term1 : example.split(" ")) {
				for (String term2 : example.split(" ")) {
					if (!idGetter.getIds(example).contains(term1) && !idGetter.getIds(example).contains(term2)
							&& !term1.equals(term2)) {
						System.out.println("search: " + term1 + " " + term2);
						int hitNumber = 1;
						for (Hit hit : index.search(term1 + " " + term2)) {
							String id = hit.getId();
							System.out.println((hitNumber++) + ": " + id + " (" + store.get(id) + ")");
						}
					}
				}
			}
		}
		
	}
	
}
