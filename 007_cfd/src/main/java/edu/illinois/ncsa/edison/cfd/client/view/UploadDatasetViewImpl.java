/*
 * Uploads one file as a multipart POST to the CI service's dataset endpoint, sends the current
 * user's URI in a hidden field, and hands the server's reply to the presenter as the new dataset's
 * URI. The submit button is turned on when a non-blank file is picked and turned off when the form
 * is submitted, while a status label tracks progress. setPresenter must have been called before an
 * upload completes, because the complete handler calls the presenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SubmitButton;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;

public class UploadDatasetViewImpl extends Composite implements UploadDatasetView {

    private static UploadDatasetViewImplUiBinder uiBinder = GWT.create(UploadDatasetViewImplUiBinder.class);

    @UiField
    FormPanel                                    uploadForm;
    @UiField
    FileUpload                                   datasetUpload;
    @UiField
    Hidden                                       userUri;
    @UiField
    SubmitButton                                 submitButton;
    @UiField
    Label                                        uploadStatus;

    private Presenter                            presenter;

    public UploadDatasetViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        // Copied once, at construction; a later change to Edison_cfd.CURRENT_USER is not picked up.
        userUri.setValue(Edison_cfd.CURRENT_USER);

        uploadForm.setAction(Edison_cfd.CI_SERVICE_URL + "/dataset");
        // Multipart encoding with POST is what lets the FileUpload widget send the file's content,
        // not just its name.
        uploadForm.setEncoding("multipart/form-data");
        uploadForm.setMethod("post");

        uploadForm.addSubmitHandler(new FormPanel.SubmitHandler() {
            public void onSubmit(FormPanel.SubmitEvent event) {
                // Only the change handler below turns the button back on, so another upload needs
                // a fresh file choice.
                submitButton.setEnabled(false);
                uploadStatus.setText(" Uploading...");
            }
        });

        uploadForm.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
                // The whole response body is taken as the URI, with no unwrapping.
                String datasetUri = event.getResults();
                // Let the parent know a new dataset was selected.
                presenter.datasetSelected(datasetUri);
                uploadStatus.setText(" File uploaded");
            }
        });

        datasetUpload.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                FileUpload fu = (FileUpload) event.getSource();
                // A null or blank filename, such as a cleared selection, leaves the button as it
                // was.
                if ((fu.getFilename() == null) || (fu.getFilename().trim().equals(""))) {
                    return;
                }
                submitButton.setEnabled(true);

            }
        });

    }

    interface UploadDatasetViewImplUiBinder extends UiBinder<Widget, UploadDatasetViewImpl> {
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
}
