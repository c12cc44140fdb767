package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import edu.illinois.ncsa.edison.cfd.client.place.BrowseSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.CreateSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.LaunchSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.ListSimulationsPlace;
import edu.illinois.ncsa.edison.cfd.client.place.LoginPlace;
import edu.illinois.ncsa.edison.cfd.client.place.PublishWorkflowPlace;
import edu.illinois.ncsa.edison.cfd.client.place.SearchSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;
import edu.illinois.ncsa.edison.cfd.client.place.TestNestedViewsPlace;

/**
 * PlaceHistoryMapper interface is used to attach all places which the
 * PlaceHistoryHandler should be aware of. This is done via the @WithTokenizers
 * annotation or by extending PlaceHistoryMapperWithFactory and creating a
 * separate TokenizerFactory.
 */
@WithTokenizers(
	 {CreateSimulationPlace.Tokenizer.class, SimulationMonitoringPlace.Tokenizer.class,
	 LaunchSimulationPlace.Tokenizer.class, TestNestedViewsPlace.Tokenizer.class, 
	 LoginPlace.Tokenizer.class, BrowseSimulationPlace.Tokenizer.class, SearchSimulationPlace.Tokenizer.class,
	 ListSimulationsPlace.Tokenizer.class, PublishWorkflowPlace.Tokenizer.class})
public interface AppPlaceHistoryMapper extends PlaceHistoryMapper {

}
