/*
 * Polls, for LaunchSimulationActivity, until as many submissions have returned as there are
 * entries in its result list. Each tick compares the activity's successful submission ids plus its
 * failure count with that list's size. When they match, it stops polling and asks the server for
 * one submission set of the successful ids under the title. It then closes the submission popup
 * and opens simulation monitoring, whether or not that request succeeded.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;

import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

class SweepSubmissionSetTimer extends Timer {
    /**
     * Only the size of this list is read; it sets how many returned submissions the timer waits
     * for.
     */
    final List<Map<String, String>> results;
    final String title;
    final LaunchSimulationActivity activity;
    
    SweepSubmissionSetTimer(LaunchSimulationActivity activity, List<Map<String, String>> results, String title){
        super();
        this.activity = activity;
        this.results = results;
        this.title = title;
    }

    public void run() {
        
        activity.logger.log(Level.INFO, "Checking the size of submission - success: " + activity.submissionId.size() + ", fail: " + activity.failed);
        // Example: with 4 entries, 3 successes and 1 failure give 3 + 1 == 4, and the set is
        // requested; at 3 + 0 the timer waits for the next tick.
        if (activity.submissionId.size() + activity.failed == results.size()) {
            // All submissions have returned. Polling stops before the set is requested, so it is
            // requested once.
            cancel();
            WorkflowServiceAsync.Util.getInstance().createSubmissionSet(activity.submissionId, activity.publishedWorkflow, title, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Simulation started successfully
                    activity.logger.log(Level.INFO, "Successfully submitted published workflow " + activity.publishedWorkflow.getId() + 
                            ". Submission set id is : " + result);
                    SweepSubmissionSetTimer.this.cancel();
                    
                    activity.view.closeSubmissionPopup();
                    activity.goTo(new SimulationMonitoringPlace());
                }

                @Override
                public void onFailure(Throwable caught) {
                    // Error starting simulation
                    activity.logger.log(Level.SEVERE, "Failed creating submission set for workflow " + 
                            activity.publishedWorkflow.getId(), caught);
                    SweepSubmissionSetTimer.this.cancel();
                    activity.view.closeSubmissionPopup();
                    activity.goTo(new SimulationMonitoringPlace());
                }
            });
        }
    }
}
