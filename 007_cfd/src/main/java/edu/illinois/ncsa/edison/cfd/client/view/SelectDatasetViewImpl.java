/*
 * A UiBinder-built view lists datasets in a list box and, when the button is clicked, reports the
 * selected dataset's id to the presenter and shows its name. setPopulateList fills the list, with
 * each dataset's id as the item value and its filename or title as the item text.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;

import java.util.List;

public class SelectDatasetViewImpl extends Composite implements HasText, SelectDatasetView {

    private static SelectDatasetViewImplUiBinder uiBinder = GWT.create(SelectDatasetViewImplUiBinder.class);

    @UiField
    Button button;
    
    @UiField
    ListBox datasetList;
    
    @UiField
    Label selectedFilename;

    public SelectDatasetViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * Same as the default constructor, but also sets the button's label to the given text.
     */
    public SelectDatasetViewImpl(String firstName) {
        initWidget(uiBinder.createAndBindUi(this));
        button.setText(firstName);
    }

    @UiHandler("button")
    void onClick(ClickEvent e) {
        int idx = datasetList.getSelectedIndex();
        // An index of -1 means nothing is selected, so the click is ignored.
        if (idx != -1) {
            // The item value is the dataset id stored by setPopulateList; the visible text goes to
            // the label.
            presenter.datasetSelected(datasetList.getValue(idx));
            selectedFilename.setText(datasetList.getItemText(idx));
        }
    }

    public void setText(String text) {
        button.setText(text);
    }

    public String getText() {
        return button.getText();
    }

    private Presenter presenter;

    @Override
    public void setPresenter(Presenter listener) {
        this.presenter = listener;
    }

    @Override
    public void setPopulateList(List<Dataset> datasets) {
        // Appends items without clearing the list first, so calling this twice adds the datasets
        // twice.
        for (Dataset ds : datasets) {
            // The filename comes from the dataset's first file descriptor, falling back to the
            // title when the filename is null.
            String fileName = ((FileDescriptor) ds.getFileDescriptors().get(0)).getFilename();
            if (fileName == null) {
                fileName = ds.getTitle();
            }
            datasetList.addItem(fileName, ds.getId());
        }
    }
    
    interface SelectDatasetViewImplUiBinder extends UiBinder<Widget, SelectDatasetViewImpl> {
    }
}
