/*
 * Drives the create-simulation screen. start builds the view, registers this object as presenter
 * of both the outer view and its nested workflow-selection view, and shows it. It then sends four
 * independent metadata requests whose answers fill the model type, preprocessor, simulation tool
 * and postprocessor lists in title order. Each selection handler shows the chosen text, records
 * the id and sets a flag. Once all four flags are true, every selection starts a search for
 * published workflows matching the four ids, and the view is told whether several, one or no
 * workflows matched.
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
import edu.illinois.ncsa.edison.cfd.client.place.CreateSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.view.CreateSimulationView;
import edu.illinois.ncsa.edison.cfd.client.view.CreateSimulationViewImpl;
import edu.illinois.ncsa.edison.cfd.client.view.SelectWorkflowView;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Activity for Create Simulation view.
 */
public class CreateSimulationActivity extends AbstractActivity implements CreateSimulationView.Presenter, edu.illinois.ncsa.edison.cfd.client.view.SelectWorkflowView.Presenter {
    
    private final CreateSimulationPlace place;
    
    /**
     * Source of the place controller used by goTo.
     */
    private final ClientFactory clientFactory;
    
    /**
     * Created in start; the presenter methods depend on start having run first.
     */
    private CreateSimulationView view;
    
    private SelectWorkflowView selectWorkflowView;    
    
    /**
     * Each is set to true by its matching selection handler and nothing here sets it back, so
     * after all four are chosen, each later change searches again.
     */
    private boolean modelTypeSelected;
    private boolean preprocessorSelected;
    private boolean simulationToolSelected;
    private boolean postprocessorSelected;
    
    /**
     * Ids of the current choices, sent as the search criteria.
     */
    private String modelType;
    private String simulationTool;
    private String postprocessor;
    private String preprocessor;
    /** Counts searches; only the answer to the latest one is shown. */
    private int searches = 0;
    
    /**
     * Only stores its inputs; the view is built later, in start.
     */
    public CreateSimulationActivity(CreateSimulationPlace place, ClientFactory clientFactory) {
        super();
        this.place = place;
        this.clientFactory = clientFactory;
    }
    
    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
    	view = new CreateSimulationViewImpl();
    	view.setPresenter(this);
    	
    	selectWorkflowView = view.getSelectWorkflowView();
    	// Without this, selections in the nested view would not reach the handlers below.
    	selectWorkflowView.setPresenter(this);
    	
        // Set the view in the shell
        panel.setWidget(view);    	
        
        // Runs after the view is shown; each list fills whenever its own response arrives, in no
        // fixed order.
        populateLists();
    }
    
    private void populateLists() {
    	// Populate the list of model types
		EAIRSServiceAsync.Util.getInstance().getModelTypeMetadataFields(new AsyncCallback<List<EAIRSMetadataModel>>() {			
			@Override
			public void onSuccess(List<EAIRSMetadataModel> result) {
				// A TreeMap keyed by title makes the list alphabetical and case-sensitive; for
				// example, "Beta", "Alpha", "alpha" register as "Alpha", "Beta", "alpha". Two
				// fields with the same title keep only the later id, and a null title would make
				// put throw.
				SortedMap<String, String> metadata = new TreeMap<String, String>();
				
				for (EAIRSMetadataModel field : result) {
					metadata.put(field.getTitle(), field.getId());
				}
				
				for (String title : metadata.keySet())
					selectWorkflowView.registerModelType(metadata.get(title), title);
			}
			@Override
			public void onFailure(Throwable caught) {
				// The failure is only logged; the model type list stays empty.
				GWT.log("Error retrieving model types.", caught);			
			}
			
		});
		
		// Populate the list of preprocessors
		EAIRSServiceAsync.Util.getInstance().getPreprocessorMetadataFields(new AsyncCallback<List<EAIRSMetadataPreprocessor>>() {			
			@Override
			public void onSuccess(List<EAIRSMetadataPreprocessor> result) {
				// Same title-sorted collection as for model types.
				SortedMap<String, String> metadata = new TreeMap<String, String>();
				
				for (EAIRSMetadataPreprocessor field : result) {
					metadata.put(field.getTitle(), field.getId());
				}
				
				for (String title : metadata.keySet())
					selectWorkflowView.registerPreprocessor(metadata.get(title), title);
			}
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving preprocessors.", caught);			
			}
			
		});
		
		// Populate the list of simulation tools
		EAIRSServiceAsync.Util.getInstance().getSimulationToolMetadataFields(new AsyncCallback<List<EAIRSMetadataSimulationTool>>() {			
			@Override
			public void onSuccess(List<EAIRSMetadataSimulationTool> result) {
				SortedMap<String, String> metadata = new TreeMap<String, String>();
				
				for (EAIRSMetadataSimulationTool field : result) {
					metadata.put(field.getTitle(), field.getId());
				}
				
				for (String title : metadata.keySet())
					selectWorkflowView.registerSimulationTool(metadata.get(title), title);
			}
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving simulation tools.", caught);			
			}
			
		});
		
		// Populate the list of postprocessors
		EAIRSServiceAsync.Util.getInstance().getPostprocessorMetadataFields(new AsyncCallback<List<EAIRSMetadataPostprocessor>>() {			
			@Override
			public void onSuccess(List<EAIRSMetadataPostprocessor> result) {
				SortedMap<String, String> metadata = new TreeMap<String, String>();
				
				for (EAIRSMetadataPostprocessor field : result) {
					metadata.put(field.getTitle(), field.getId());
				}
				
				for (String title : metadata.keySet())
					selectWorkflowView.registerPostprocessor(metadata.get(title), title);
			}
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving postprocessors.", caught);			
			}
			
		});
    }
    
    @Override
    public void goTo(Place place) {
        clientFactory.getPlaceController().goTo(place);
    }
    
    /**
     * The four handlers share one pattern: show the text, remember the id, mark the category
     * chosen, then try a search.
     */
    @Override
    public void updateProblemDetails(String itemText, String id) {
    	selectWorkflowView.setProblemDetails(itemText);
    	modelTypeSelected = true;
    	modelType = id;
    	
    	updateNextButton();
    }

    @Override
    public void preprocessorSelected(String itemText, String id) {
    	selectWorkflowView.setPreprocessorDetails(itemText);
    	preprocessorSelected = true;
    	preprocessor = id;
    	
    	updateNextButton();
    }

    @Override
    public void simulationToolSelected(String itemText, String id) {
    	selectWorkflowView.setToolDetails(itemText);
    	simulationToolSelected = true;
    	simulationTool = id;
    	
    	updateNextButton();    	
    }

    @Override
    public void postprocessorSelected(String itemText, String id) {
    	selectWorkflowView.setPostprocessorDetails(itemText);
    	postprocessorSelected = true;
    	postprocessor = id;
    	
    	updateNextButton();    	
    }
    
    /**
     * Searches only when all four categories have a choice; before that, selections just update
     * the details.
     */
    private void updateNextButton() {
    	if (modelTypeSelected && preprocessorSelected && simulationToolSelected && postprocessorSelected) {
    		findSimulations();
    	}
    }
    
    private void findSimulations() {    	
    	// Each search takes the next number and keeps it for its callback. Example: two quick
    	// selections start searches 1 and 2; if search 1 answers after search 2, its number is 1
    	// while searches is 2, so that answer is ignored.
    	final int search = ++searches;
    	EAIRSServiceAsync.Util.getInstance().findPublishedWorkflows(modelType, preprocessor, simulationTool, postprocessor, new AsyncCallback<List<PublishedWorkflow>>() {			
			@Override
			public void onSuccess(List<PublishedWorkflow> result) {
				// An answer to an earlier search that comes back late is dropped.
				if (search != searches)
					return;
				// More than one match opens a chooser, exactly one is offered directly, and an
				// empty list disables the button.
				if (result.size() > 1)
					// Present several options to choose from
					view.multipleOptionsPopup(result);
				else if (result.size() == 1)
					// Skip choosing the simulation
					view.singleOption(result.get(0));
				else
					// No matching simulations
					view.disableButton();
				
				for (PublishedWorkflow pw : result) {
					GWT.log("Found published workflow " + pw.getId());
				}
			}
			@Override
			public void onFailure(Throwable caught) {
				// The failure is only logged, so the view keeps whatever the previous search
				// showed.
				GWT.log("Error finding published workflows", caught);
			}
    		
    	});
    }
}
