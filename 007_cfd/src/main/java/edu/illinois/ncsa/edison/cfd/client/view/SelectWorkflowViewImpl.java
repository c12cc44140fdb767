/*
 * Builds the workflow selection screen from a UiBinder template with four lists (model,
 * preprocessor, simulation tool, postprocessor), each paired with a details area. The register
 * methods fill a list with entries that show a title and hold an encoded type URI as their value.
 * When the user changes a list, its handler reads the chosen entry's title and value and passes
 * both to the presenter. The set...Details methods put text into the matching area, and
 * setPresenter must be called before any list change because every handler calls the presenter
 * directly.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

public class SelectWorkflowViewImpl extends Composite implements SelectWorkflowView {

    interface SelectWorkflowUiBinder extends UiBinder<Widget, SelectWorkflowViewImpl> {
    }

    /**
     * GWT.create produces the binder through deferred binding; one static instance serves every
     * view.
     */
    private static SelectWorkflowUiBinder uiBinder = GWT.create( SelectWorkflowUiBinder.class );

    private Presenter presenter;

    @UiField
    ListBox         modelList;

    @UiField
    ListBox         preprocessorList;

    @UiField
    ListBox         simulationList;

    @UiField
    HTML            problemDetails;

    @UiField
    HTML            preprocessorDetails;

    @UiField
    HTML            toolDetails;

    @UiField
    ListBox         postprocessorList;

    @UiField
    HTML            postprocessorDetails;

    public SelectWorkflowViewImpl() {
        // Binding must finish before any field is touched, and initWidget makes the template's
        // root widget the content of this composite.
        initWidget( uiBinder.createAndBindUi( this ) );
    }

    /**
     * Fills the lists with placeholder titles, adding no explicit values. The model list gets 5
     * named entries plus 9 numbered ones (i runs 1 to 9), the preprocessor list gets 9, and the
     * tool and postprocessor lists get 19 each.
     */
    private void addDummyData() {
        modelList.addItem( "1D" );
        modelList.addItem( "2D Airfoil" );
        modelList.addItem( "3D Airfoil" );
        modelList.addItem( "2D Cylinder" );
        modelList.addItem( "3D Cylinder" );

        for ( int i = 1; i < 10; i++ ) {
            modelList.addItem( "Model " + i );
        }

        for ( int i = 1; i < 10; i++ ) {
            preprocessorList.addItem( "Preprocessor " + i );
        }

        for ( int i = 1; i < 20; i++ ) {
            simulationList.addItem( "Simulation tool " + i );
        }

        for ( int i = 1; i < 20; i++ ) {
            postprocessorList.addItem( "Postprocessor pst" + i );
        }
    }

    @UiHandler ( "modelList" )
    void onModelListChange( ChangeEvent e ) {
        // A change event comes after the user picks an entry, so the selected index points at that
        // entry.
        int index = modelList.getSelectedIndex();
        presenter.updateProblemDetails( modelList.getItemText( index ), modelList.getValue( index ) );
    }

    @UiHandler ( "preprocessorList" )
    void onPreprocessorListChange( ChangeEvent e ) {
        int index = preprocessorList.getSelectedIndex();
        presenter.preprocessorSelected( preprocessorList.getItemText( index ), preprocessorList.getValue( index ) );
    }

    @UiHandler ( "simulationList" )
    void onSimulationListChange( ChangeEvent e ) {
        int index = simulationList.getSelectedIndex();
        presenter.simulationToolSelected( simulationList.getItemText( index ), simulationList.getValue( index ) );
    }

    @UiHandler ( "postprocessorList" )
    void onPostprocessorListChange( ChangeEvent e ) {
        int index = postprocessorList.getSelectedIndex();
        presenter.postprocessorSelected( postprocessorList.getItemText( index ), postprocessorList.getValue( index ) );
    }

    public void setPresenter( Presenter p ) {
        this.presenter = p;
    }

    /**
     * setText shows the string as plain text, so any markup in it is escaped and not rendered.
     */
    public void setProblemDetails( String details ) {
        problemDetails.setText( details );
    }

    public void setPreprocessorDetails( String details ) {
        preprocessorDetails.setText( details );
    }

    public void setToolDetails( String details ) {
        toolDetails.setText( details );
    }

    public void setPostprocessorDetails( String details ) {
        postprocessorDetails.setText( details );
    }

    /**
     * The URI comes first here, but addItem takes the shown text first and the hidden value
     * second, so the title is displayed and the URI is what the handler later reads back.
     */
    public void registerModelType( String encodedTypeUri, String modelTypeTitle ) {
        modelList.addItem( modelTypeTitle, encodedTypeUri );
    }

    public void registerPreprocessor( String encodedTypeUri, String title ) {
        preprocessorList.addItem( title, encodedTypeUri );
    }

    public void registerSimulationTool( String encodedTypeUri, String title ) {
        simulationList.addItem( title, encodedTypeUri );
    }

    public void registerPostprocessor( String encodedTypeUri, String title ) {
        postprocessorList.addItem( title, encodedTypeUri );
    }
}
