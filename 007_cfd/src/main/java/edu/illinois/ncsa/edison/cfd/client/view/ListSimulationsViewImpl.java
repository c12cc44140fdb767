/*
 * Implements the simulation-listing screen with a UiBinder template and forwards user actions to
 * the presenter set through setPresenter. Published workflows go into one list, with the title as
 * text and the workflow id as value, and are kept sorted by title. Selecting a workflow sends its
 * id to the presenter, and the Open button navigates to a LaunchSimulationPlace for that id.
 * Changes in the three multi-select lists send the full set of selected titles. The presenter must
 * be set before any handler fires, because every handler calls it directly.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.place.LaunchSimulationPlace;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListSimulationsViewImpl extends Composite implements ListSimulationsView {
    interface ListSimulationsViewUiBinder extends UiBinder<Widget, ListSimulationsViewImpl> {
    }

    private static ListSimulationsViewUiBinder uiBinder = GWT.create(ListSimulationsViewUiBinder.class);

    public ListSimulationsViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @UiField
    ListBox     simulations;
    @UiField
    Button      openButton;
    @UiField
    Button      resetButton;
    @UiField
    HTML        descriptionHTML;
    @UiField(provided=true)
    ListBox     modelList = new ListBox(true);
    @UiField(provided=true)
    ListBox     preprocessorList = new ListBox(true);
    @UiField(provided=true)
    ListBox		postprocessorList = new ListBox(true);

    private Presenter presenter;

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addSimulations(List<PublishedWorkflow> result) {
        // Items are appended after any already present, so the sort below covers both old and new
        // entries.
        for (PublishedWorkflow pw : result) {
            simulations.addItem(pw.getTitle(), pw.getId());
        }

        // insertion sort the simulations by title
        for (int i = 0; i < simulations.getItemCount(); i++) {
            for (int j = i; j > 0; --j) {
                // Adjacent titles are compared with String.compareTo, which is case-sensitive, so
                // "Zeta" sorts before "alpha". For example, "b","a","c" becomes "a","b","c" after
                // one swap when i is 1.
                if (simulations.getItemText(j - 1).compareTo(simulations.getItemText(j)) > 0) {
                    // swap values
                    String text = simulations.getItemText(j);
                    String value = simulations.getValue(j);

                    // Text and value are swapped together so each title keeps its own workflow id.
                    simulations.setItemText(j, simulations.getItemText(j - 1));
                    simulations.setValue(j, simulations.getValue(j - 1));

                    simulations.setItemText(j - 1, text);
                    simulations.setValue(j - 1, value);
                }
            }
        }
    }

    @UiHandler("openButton")
    public void openSimulation(ClickEvent event) {
        // Value holds the published workflow id set in addSimulations; nothing to open when no
        // simulation is selected.
        if (simulations.getSelectedIndex() < 0) {
            return;
        }
        String pwId = simulations.getValue(simulations.getSelectedIndex());
        presenter.goTo(new LaunchSimulationPlace(pwId));
    }
    
    @UiHandler("resetButton")
    public void reset(ClickEvent event) {
        presenter.reset();
    }

    @UiHandler("simulations")
    void onSimulationSelected(ChangeEvent e) {
        // Sends the stored workflow id, not the displayed title, so the presenter can look up that
        // workflow's description.
        presenter.updateDescription(simulations.getValue(simulations.getSelectedIndex()));
    }
    
    @UiHandler("modelList")
    void onModelListChange(ChangeEvent e) {
    	// Collects the displayed titles of every selected item, not the ids stored as values. An
    	// empty set means all selections were cleared.
    	Set<String> models = new HashSet<String>();
    	for (int i=0; i<modelList.getItemCount(); i++) {
    		if (modelList.isItemSelected(i)) {
    			String value = modelList.getItemText(i);
    			models.add(value);
    		}
    	}
    	presenter.modelSelected(models);
    }

    @UiHandler("preprocessorList")
    void onPreprocessorListChange(ChangeEvent e) {
    	Set<String> preprocessors = new HashSet<String>();
    	for (int i=0; i<preprocessorList.getItemCount(); i++) {
    		if (preprocessorList.isItemSelected(i)) {
    			String value = preprocessorList.getItemText(i);
    			preprocessors.add(value);
    		}
    	}
        presenter.preprocessorSelected(preprocessors);
    }
    
    @UiHandler("postprocessorList")
    void onPostprocessorListChange(ChangeEvent e) {
    	Set<String> postprocessors = new HashSet<String>();
    	for (int i=0; i<postprocessorList.getItemCount(); i++) {
    		if (postprocessorList.isItemSelected(i)) {
    			String value = postprocessorList.getItemText(i);
    			postprocessors.add(value);
    		}
    	}
        presenter.postprocessorSelected(postprocessors);
    }

    @Override
    public void updateDescription(String description) {
        // A null description becomes an empty string, and the text is passed through
        // SimpleHtmlSanitizer before being set as HTML.
        descriptionHTML.setHTML(SimpleHtmlSanitizer.sanitizeHtml(description == null ? "" : description));
    }

    @Override
    public void addModelType(String id, String title) {
        modelList.addItem(title, id);
    }

    @Override
    public void addPreprocessor(String id, String title) {
        preprocessorList.addItem(title, id);
    }

    @Override
	public void addPostprocessor(String id, String title) {
		postprocessorList.addItem(title, id);
	}
    
    @Override
    public void clearSimulations() {
        simulations.clear();
        // The description is cleared as well, so it never describes a workflow that is no longer
        // listed.
        descriptionHTML.setText("");
    }

    @Override
    public void unselectModel(int index) {
    	modelList.setItemSelected(index, false);
    }
    
    @Override
    public void unselectPreprocessor(int index) {
    	preprocessorList.setItemSelected(index, false);
    }

    /**
     * Not declared in ListSimulationsView, so only callers holding this class can use it.
     */
    public void unselectPostprocessor(int index) {
    	postprocessorList.setItemSelected(index, false);
    }
    
    @Override
    public void clearModels() {
        modelList.clear();
    }

    @Override
    public void clearPreprocessors() {
        preprocessorList.clear();
    }

	@Override
	public void clearPostprocessors() {
		postprocessorList.clear();
	}
}
