package edu.illinois.ncsa.geocoder;

import edu.illinois.ncsa.cline.database.shared.GeocodedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Holds a list of {@link GeocodedEntity}s, computes confidence scores, prunes low-confidence entities.
 *
 */
public class GeocodedEntityList extends ArrayList<GeocodedEntity> {

	private static final long serialVersionUID = -6594565651219332743L;
	/**
	 * true means population rank.  false means ordinal rank.
	 */
	private final boolean usePopulationRank = false;

	

	/**
	 * Each location is scored by the following criteria:
	 * -the location's confidence relative to the summed confidence of all non-country locations
	 * -the population of the place, the higher the population, the higher the score.
	 * 
	 * Country level entities get a fixed score; the others are scaled into the remaining range.
	 */
	public void computeScores() {
		// A lone entity always gets the top score, country or not.
		if (size() == 1)
			get(0).score = 1.0;
		else {
			// narrowed when a country is in the list
			double range = 0.8;
			double sumconfidence = 0;

			for (GeocodedEntity ge : this){
				// Any country in the list lowers the non-country ceiling from 0.8 to 0.1, keeping
				// them well below the fixed country score of 0.95.
				if (ge.isCountry())
					range = 0.1;
				else
					sumconfidence += ge.feature.confidence;
			}

			ArrayList<GeocodedEntity> duplicateset = new ArrayList<GeocodedEntity>(this);

			// sort by population
			Collections.sort(duplicateset, new Comparator<GeocodedEntity>(){
				@Override
				public int compare(GeocodedEntity o1, GeocodedEntity o2){
					if (o1.population == o2.population)
						return 0;
					if (o1.population < o2.population)
						return -1;
					return 1;
				}
			});
			
			// create the population ranks data structure
			HashMap<GeocodedEntity,Long> populationRanks = new HashMap<GeocodedEntity,Long>();
			// The total population of non-country entities; each score uses population/total.
			long totalPopulation = 0;

			for (GeocodedEntity ge : duplicateset) {
				if (ge.isCountry())
					continue;

				totalPopulation += ge.population;
				populationRanks.put(ge, (long) ge.population);
			}


			// Guards against dividing by zero when all populations or confidences are zero.
			if (totalPopulation == 0)
				totalPopulation = 1;

			if (sumconfidence == 0)
				sumconfidence = 1;

			
			double t = 0;
			
			// Actually compute the scores here:
			for (GeocodedEntity ge : this){
				if (ge.isCountry()){
					ge.score = 0.95; // can't be below this limit, so there's a little bit of room below it and above 0.8 in the rest of the entries.
				}else{
					double sumconf = ge.feature.confidence / sumconfidence;
					// Example: confidences 3 and 1, populations 900 and 100 give 0.75+0.9=1.65 and
					// 0.25+0.1=0.35.
					double popval = (double) populationRanks.get(ge)/totalPopulation;
					ge.score = sumconf + popval;
					if (ge.score > t)
						t = ge.score;
				}
			}
			// scale all the scores, except the country level ones..
			double scale = range / t;
			for (GeocodedEntity ge: this){
				if (ge.isCountry())
					continue;
				ge.score *= scale;
			}

			prune();
		}
	}




	/**
	 * Removes any location whose score is less than half of another location of the same type ("country")
	 */
	public void prune(){
		if (this.size() > 1){
			// Order: entries with no country code first, then by country code; inside each group
			// by descending score, so the first entry of a group is its best.
			Collections.sort(this, new Comparator<GeocodedEntity>(){
				@Override
				public int compare(GeocodedEntity o1, GeocodedEntity o2){
					if (o1.country_code == null){
						if (o2.country_code == null)
							return o1.score < o2.score ? 1 : (o2.score<o1.score ? -1 : 0);
						else
							return -1;
					}
					if (o2.country_code == null)
						return 1;

					int result = o1.country_code.compareTo(o2.country_code);
					if (result == 0)
						return (o1.score<o2.score ? 1 : (o2.score<o1.score ? -1 : 0));
					return result;
				}
			});

			// The highest scoring entity of the current country group.
			GeocodedEntity last = this.get(0);
			// Now go through one by one and remove the ones which are less than half of the last's score.
			// The only thing here is we have to be wary of when those country codes change.
			ArrayList<Integer> deletethese = new ArrayList<Integer>();
			for (int i=1; i<this.size(); i++){
				GeocodedEntity current = this.get(i);
				// A null-coded entity and a coded one are never compared; the coded one starts a
				// new group.
				if (last.country_code == null || current.country_code == null){
					if (last.country_code == current.country_code){ // both are null, so delete if possible
						// Deleted only when under half the group's best score; in the example 0.17
						// is under half of 0.8, so it would go if both share a country.
						if (last.score > current.score*2)
							deletethese.add(i);							
					}else{   // only one of them is null, so keep it
						last = current;
					}
				}else if (last.country_code.equals(current.country_code)){
					// they're both from the same place, so delete if possible:
					if (last.score > current.score*2)
						deletethese.add(i);
				}else{   // a different country, so keep it and start a new group
					last = current;
				}
			}

			// We do the deletes in reverse order so the list stays consistent as deletions occur.  
			// So we start at the last index to delete and move backwards from there.
			for (int i=deletethese.size()-1; i>=0; i--){
				// The cast picks remove(int index) rather than remove(Object); indices were
				// collected ascending, so removing from the end keeps earlier ones valid.
				this.remove((int) deletethese.get(i));
			}
		}
	}

}
