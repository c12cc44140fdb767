/*
 * Builds the simulation details screen wholly from its UiBinder template and keeps the presenter
 * given to setPresenter. It declares no template fields or handlers.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

public class SimulationDetailsViewImpl extends Composite implements SimulationDetailsView {

    interface SimulationDetailsViewImplUiBinder extends UiBinder<Widget, SimulationDetailsViewImpl> {
    }

    /**
     * Produced through deferred binding and shared by every instance.
     */
    private static SimulationDetailsViewImplUiBinder uiBinder = GWT.create( SimulationDetailsViewImplUiBinder.class );

    private Presenter presenter;

    public SimulationDetailsViewImpl() {
        initWidget( uiBinder.createAndBindUi( this ) );

    }

    public void setPresenter( Presenter listener ) {
        this.presenter = listener;
    }

}
