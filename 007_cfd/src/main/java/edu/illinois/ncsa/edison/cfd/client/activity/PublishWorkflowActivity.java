/*
 * Presenter for publishing a workflow: start shows the view and fills it with workflows fetched
 * from the workflow service, and genericPublish asks the same service to publish the chosen one
 * and hands the returned published id to the view. Navigation requests go to the place controller,
 * and eairsPublish only logs.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.place.PublishWorkflowPlace;
import edu.illinois.ncsa.edison.cfd.client.view.PublishWorkflowView;
import edu.illinois.ncsa.edison.cfd.client.view.PublishWorkflowViewImpl;

import java.util.List;

public class PublishWorkflowActivity extends AbstractActivity implements PublishWorkflowView.Presenter {
	private PublishWorkflowPlace place;
	private ClientFactory clientFactory;
	private PublishWorkflowView view;
	
	public PublishWorkflowActivity(PublishWorkflowPlace place, ClientFactory clientFactory) {
		this.place = place;
		this.clientFactory = clientFactory;
	} 

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {	
		view = new PublishWorkflowViewImpl();
		view.setPresenter(this);
		panel.setWidget(view);
		
		// Workflows are added to the view one by one in the order of the returned list; on failure
		// the view stays empty and the error is only logged.
		WorkflowServiceAsync.Util.getInstance().getWorkflowSubset(0, 100, false, new AsyncCallback<List<Workflow>>() {
			@Override
			public void onSuccess(List<Workflow> result) {
				for (Workflow workflow : result) {
					view.addWorkflow(workflow);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving workflows from server", caught);
			}
		});
	}

	@Override
	public void goTo(Place place) {
		clientFactory.getPlaceController().goTo(place);
	}

	@Override
	public void genericPublish(final String workflowId) {
		GWT.log("Generic publishing of " + workflowId);
		
		// On success the view gets the id the service returns for the published workflow; on
		// failure the user also sees an alert besides the log entry.
		WorkflowServiceAsync.Util.getInstance().defaultPublish(workflowId, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String publishedWorkflowId) {
				view.onSuccess(publishedWorkflowId);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				GWT.log("Error retrieving workflow " + workflowId, caught);
				Window.alert("The workflow could not be published.");
			}
		});
	}

	@Override
	public void eairsPublish(String workflowId) {
		// Only logs the id; nothing is sent to the server.
		GWT.log("[Deprecated] - eAIRS publishing of " + workflowId);
	}
}
