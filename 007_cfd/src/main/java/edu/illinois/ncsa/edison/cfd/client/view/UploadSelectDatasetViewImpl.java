/*
 * Offers two ways to choose a dataset: pick one from a list of existing datasets, or upload a file
 * through a multipart form. Two radio buttons switch which group of controls is enabled, starting
 * in pick mode. Both paths end in presenter.datasetSelected: picking passes the list item's value,
 * which is the dataset id, while uploading passes the URI unwrapped from the server's reply. The
 * presenter has to be set before either path fires, and setPopulateList fills the list.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.SubmitButton;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;

import java.util.List;
import java.util.logging.Logger;

public class UploadSelectDatasetViewImpl extends Composite implements UploadSelectDatasetView {

    Logger                                              logger        = Logger.getLogger(UploadSelectDatasetViewImpl.class.getName());

    private static UploadSelectDatasetViewImplUiBinder  uiBinder      = GWT.create(UploadSelectDatasetViewImplUiBinder.class);

    @UiField
    RadioButton                                         selectMethod;
    @UiField
    RadioButton                                         uploadMethod;
    @UiField
    FormPanel                                           uploadForm;
    @UiField
    FileUpload                                          datasetUpload;
    @UiField
    Hidden                                              userUri;
    @UiField
    SubmitButton                                        submitButton;
    @UiField
    Button                                              button;
    @UiField
    ListBox                                             datasetList;
    @UiField
    Image                                               uploadingImg;
    @UiField
    Label                                               selectedFilename;
    private edu.illinois.ncsa.edison.cfd.client.view.UploadSelectDatasetView.Presenter presenter;

    public UploadSelectDatasetViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        logger.info("current user: " + Edison_cfd.CURRENT_USER);
        // Copied once, at construction, into the hidden field that is posted with the file.
        userUri.setValue(Edison_cfd.CURRENT_USER);

        logger.info("CI Service Server: " + Edison_cfd.CI_SERVICE_URL);
        String actionURL = "api/datasets";

        // A relative action, so the form posts to api/datasets relative to the page's own URL.
        uploadForm.setAction(actionURL);
        uploadForm.setEncoding("multipart/form-data");
        uploadForm.setMethod("post");

        // Start in pick mode: the list and its select button on, the file chooser and submit
        // button off.
        setEnableSelectPanel(true);
        setEnableUploadPanel(false);

        uploadForm.addSubmitHandler(new FormPanel.SubmitHandler() {
            public void onSubmit(FormPanel.SubmitEvent event) {
                submitButton.setEnabled(false);
                // The spinner stays visible until the submit-complete handler hides it.
                uploadingImg.setVisible(true);
                selectedFilename.setText(" Uploading Your File");
            }
        });

        uploadForm.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
                String result = event.getResults();// the URI is wrapped in markup, e.g. <String>datasetUri</String>
                // Keeps only the text between the first '>' and the last '<': for
                // "<String>abc</String>", indexOf gives 7 so the start is 8, lastIndexOf gives 11,
                // and the result is "abc". The reply must contain both characters in that order.
                String datasetUri = result.substring(result.indexOf('>') + 1, result.lastIndexOf('<'));
                GWT.log("Dataset uri " + event.getResults());
                logger.info("Uploaded new dataset " + datasetUri);
                presenter.datasetSelected(datasetUri);
                uploadingImg.setVisible(false);
                selectedFilename.setText(" Your File Uploaded");
            }
        });

        datasetUpload.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                FileUpload fu = (FileUpload) event.getSource();
                // Ignores a null or blank filename so an empty selection cannot enable the submit
                // button.
                if ((fu.getFilename() == null) || (fu.getFilename().trim().equals(""))) {
                    return;
                }
                submitButton.setEnabled(true);
            }
        });

        // The two radio handlers keep the groups exclusive: enabling one group disables the other.
        selectMethod.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                setEnableSelectPanel(true);
                setEnableUploadPanel(false);

            }
        });

        uploadMethod.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                setEnableSelectPanel(false);
                setEnableUploadPanel(true);

            }
        });
    }

    interface UploadSelectDatasetViewImplUiBinder extends UiBinder<Widget, UploadSelectDatasetViewImpl> {
    }

    /**
     * Passes the selected item's value, the dataset id, not its display text; with nothing
     * selected the index is -1 and nothing happens.
     */
    @UiHandler("button")
    void onClick(ClickEvent e) {
        int idx = datasetList.getSelectedIndex();
        if (idx != -1) {
            this.presenter.datasetSelected(datasetList.getValue(idx));
            selectedFilename.setText(" File selected");
        }
    }

    /**
     * setText and getText relabel and read the select button only.
     */
    public void setText(String text) {
        button.setText(text);
    }

    public String getText() {
        return button.getText();
    }

    @Override
    public void setPresenter(edu.illinois.ncsa.edison.cfd.client.view.UploadSelectDatasetView.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPopulateList(List<Dataset> datasets) {
        // Appends without clearing, so calling this twice lists each dataset twice.
        for (Dataset ds : datasets) {
            // Only the first file descriptor is read, so each dataset needs at least one. When its
            // filename is null the title is shown instead: a null name with title "Run 3" lists as
            // "Run 3", with the id as the item's value.
            String fileName = ((FileDescriptor) ds.getFileDescriptors().get(0)).getFilename();
            if (fileName == null) {
                fileName = ds.getTitle();
            }
            datasetList.addItem(fileName, ds.getId());
        }
    }

    /**
     * Toggles the existing-dataset list and its select button together.
     */
    public void setEnableSelectPanel(boolean enabled) {
        datasetList.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Toggles the file chooser and the submit button together.
     */
    public void setEnableUploadPanel(boolean enabled) {
        datasetUpload.setEnabled(enabled);
        submitButton.setEnabled(enabled);
    }

}
