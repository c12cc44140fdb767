/*
 * Presenter for the simulation list: start puts a fresh view in the panel, fills the model,
 * preprocessor and postprocessor filter lists from the metadata service, then asks the
 * published-workflow service for every simulation matching the three sets of chosen filter names.
 * Each selection callback either toggles one name or swaps in a whole set, then reloads the list,
 * so the three sets are the only state shared between filtering and loading. Replies arrive
 * asynchronously, and the listRequests counter lets only the newest list reply reach the view.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.EAIRSServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.PublishedWorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.view.ListSimulationsView;
import edu.illinois.ncsa.edison.cfd.client.view.ListSimulationsViewImpl;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ListSimulationsActivity extends AbstractActivity implements ListSimulationsView.Presenter {
	private final ClientFactory clientFactory;
	/**
	 * Created in start, and the service callbacks all write to it, so start must run before any
	 * reply is handled.
	 */
	private ListSimulationsViewImpl view;
    
	/**
	 * Selected filter names, keyed by the item text of the view's entries and sent with every list
	 * request; the Set-taking callbacks replace these with the set they are given.
	 */
	private Set<String> models = new HashSet<String>();
	private Set<String> preprocessors = new HashSet<String>();
	private Set<String> postprocessors = new HashSet<String>();
	/** Counts list requests; only the answer to the latest one is shown. */
	private int listRequests = 0;
	
	public ListSimulationsActivity(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	/**
	 * Invoked by the ActivityManager to start a new Activity
	 */
	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {		
		view = new ListSimulationsViewImpl();
		view.setPresenter(this);
		panel.setWidget(view);
		populateFilters();
		populateListSimulations();
	}

	@Override
	public void goTo(Place place) {
		clientFactory.getPlaceController().goTo(place);
	}
	
	private void populateListSimulations() {
		// The list is cleared before the request is sent. If two requests are in flight, the
		// older reply is dropped.
		view.clearSimulations();
		// The callback captures this local number; by the time the reply comes, a newer request
		// will have raised the field, e.g. replies to request 1 are skipped once the counter is 2.
		final int request = ++listRequests;
		PublishedWorkflowServiceAsync.Util.getInstance().findAll(models, preprocessors, postprocessors, new AsyncCallback<List<PublishedWorkflow>>() {
			@Override
			public void onSuccess(List<PublishedWorkflow> result) {
				if (request == listRequests)
					view.addSimulations(result);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// The list was cleared before sending, so on failure it stays empty and the error
				// is only logged.
				GWT.log("Error retrieving published workflows.", caught);
			}
		});
	}
	
	/**
	 * Each filter list is cleared right before its own request and the three requests run
	 * independently, so one failure leaves only that list empty.
	 */
	private void populateFilters() {
		// Populate model types
		view.clearModels();
		EAIRSServiceAsync.Util.getInstance().getModelTypeMetadataFields(new AsyncCallback<List<EAIRSMetadataModel>>() {
			@Override
			public void onSuccess(List<EAIRSMetadataModel> result) {
				// Keyed by title so entries come out alphabetically, e.g. titles "Wing" and
				// "Airfoil" are added as Airfoil then Wing; if two fields share a title, the later
				// id overwrites the earlier and only one entry appears.
				SortedMap<String, String> metadata = new TreeMap<String, String>();	
				for (EAIRSMetadataModel field : result) {
					metadata.put(field.getTitle(), field.getId());
				}

				for (String title : metadata.keySet()) {
					view.addModelType(metadata.get(title), title);
				}						
			}

			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving model types.", caught);
			}
		});
		
		// Populate preprocessors
		view.clearPreprocessors();
		// Same title-sorted fill as the model types, feeding the preprocessor list.
		EAIRSServiceAsync.Util.getInstance().getPreprocessorMetadataFields(new AsyncCallback<List<EAIRSMetadataPreprocessor>>() {

			@Override
			public void onSuccess(List<EAIRSMetadataPreprocessor> result) {
				SortedMap<String, String> metadata = new TreeMap<String, String>();
				for (EAIRSMetadataPreprocessor field : result) {
					metadata.put(field.getTitle(), field.getId());
				}
				for (String title : metadata.keySet()) {
					view.addPreprocessor(metadata.get(title), title);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving preprocessors.", caught);
			}
		});
		
		// Populate postprocessors
		view.clearPostprocessors();
		// Same title-sorted fill again, feeding the postprocessor list.
		EAIRSServiceAsync.Util.getInstance().getPostprocessorMetadataFields(new AsyncCallback<List<EAIRSMetadataPostprocessor>>() {
			@Override
			public void onSuccess(List<EAIRSMetadataPostprocessor> result) {
				SortedMap<String, String> metadata = new TreeMap<String, String>();
				for (EAIRSMetadataPostprocessor field : result) {
					metadata.put(field.getTitle(), field.getId());
				}
				for (String title : metadata.keySet()) {
					view.addPostprocessor(metadata.get(title), title);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving postprocessors.", caught);
			}
		});
	}

	@Override
	public void updateDescription(final String pwId) {
		// Fetches one published workflow by id and passes only its description to the view; a
		// failure just logs the id.
		PublishedWorkflowServiceAsync.Util.getInstance().find(pwId, new AsyncCallback<PublishedWorkflow>() {
			
			@Override
			public void onSuccess(PublishedWorkflow result) {
				view.updateDescription(result.getDescription());
			}
			
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving published workflow " + pwId, caught);
			}
		});
	}

	/**
	 * Toggles itemText in the model set: present means remove, absent means add; value and index
	 * are not used for the set. The list is then reloaded with the changed set.
	 */
	@Override
	public void modelSelected(String itemText, String value, int index) {
		GWT.log("Models: " + models);
		if (models.contains(itemText)) {
			models.remove(itemText);
		} else {
			models.add(itemText);
		}
		populateListSimulations();
	}

	@Override
	public void preprocessorSelected(String itemText, String value, int index) {
		if (preprocessors.contains(itemText)) {
			preprocessors.remove(itemText);
			// When the name is removed, the view's entry at index is also unselected.
			view.unselectPreprocessor(index);
		} else {
			preprocessors.add(itemText);
		}
		populateListSimulations();
	}

	
	@Override
	public void postprocessorSelected(String itemText, String value, int index) {
		if (postprocessors.contains(itemText)) {
			postprocessors.remove(itemText);
			view.unselectPostprocessor(index);
		} else {
			postprocessors.add(itemText);
		}
		populateListSimulations();

	}
	
	/**
	 * Keeps a reference to the given set, so later single-item toggles change that same set
	 * object.
	 */
	@Override
	public void modelSelected(Set<String> models) {
		this.models = models;
		GWT.log("Models: " + models);
		populateListSimulations();
	}

	@Override
	public void preprocessorSelected(Set<String> preprocessors) {
		this.preprocessors = preprocessors;
		GWT.log("Preprocessors: " + preprocessors);
		populateListSimulations();
	}

	@Override
	public void postprocessorSelected(Set<String> postprocessors) {
		this.postprocessors = postprocessors;
		GWT.log("Postprocessors: " + postprocessors);
		populateListSimulations();
	}
	
	@Override
	public void reset() {
		// Fresh empty sets make the next request ask with no filter names chosen, and
		// populateFilters rebuilds the view's three option lists.
		models = new HashSet<String>();
		preprocessors = new HashSet<String>();
		postprocessors = new HashSet<String>();
		populateFilters();
		populateListSimulations();
	}
}
