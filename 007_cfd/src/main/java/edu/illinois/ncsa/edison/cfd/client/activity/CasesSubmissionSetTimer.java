/*
 * Polls, on behalf of LaunchSimulationActivity, until every submitted case has come back. Each
 * tick counts the checked boxes in the case map and compares that with the activity's successful
 * submission ids plus its failure count. On a match it stops polling and asks the server to bundle
 * the successful ids into one submission set under the given title. It then closes the submission
 * popup and moves to simulation monitoring, whether or not that request succeeded.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;

import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;
import edu.illinois.ncsa.edison.cfd.shared.Case;

import java.util.Map;
import java.util.logging.Level;

class CasesSubmissionSetTimer extends Timer {
    /**
     * Keys are the case checkboxes; only the checked ones count toward the target.
     */
    final Map<CheckBox, Case> cases;
    final String title;
    final LaunchSimulationActivity activity;
    
    CasesSubmissionSetTimer(LaunchSimulationActivity activity, Map<CheckBox, Case> cases, String title){
        super();
        this.activity = activity;
        this.cases = cases;
        this.title = title;
    }

    public void run() {
        // Recounted on each tick, so the target follows the boxes' current state. Example: with 3
        // boxes checked, 2 successes and 1 failure give 2 + 1 == 3, and the set is requested.
        int numSelectedCases = 0;
        for (CheckBox checkBox : cases.keySet()) {
            if (checkBox.getValue()) {
                numSelectedCases ++;
            }
        }
        activity.logger.log(Level.INFO, "Checking the size of submission - success: " + activity.submissionId.size() + ", fail: " + activity.failed);
        if (activity.submissionId.size() + activity.failed == numSelectedCases) {
            // All submissions have returned. Polling stops before the set is requested, so it is
            // requested once.
            cancel();
            WorkflowServiceAsync.Util.getInstance().createSubmissionSet(activity.submissionId, activity.publishedWorkflow, title, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Simulation started successfully
                    activity.logger.log(Level.INFO, "Successfully submitted published workflow " + activity.publishedWorkflow.getId() + 
                            ". Submission set id is : " + result);
                    CasesSubmissionSetTimer.this.cancel();
                    
                    // Both outcomes end the same way, so the popup closes even when the set could
                    // not be created.
                    activity.view.closeSubmissionPopup();
                    activity.goTo(new SimulationMonitoringPlace());
                }

                @Override
                public void onFailure(Throwable caught) {
                    // Error starting simulation
                    activity.logger.log(Level.SEVERE, "Failed creating submission set for workflow " + 
                            activity.publishedWorkflow.getId(), caught);
                    CasesSubmissionSetTimer.this.cancel();
                    activity.view.closeSubmissionPopup();
                    activity.goTo(new SimulationMonitoringPlace());
                }
            });
        }
    }
}
