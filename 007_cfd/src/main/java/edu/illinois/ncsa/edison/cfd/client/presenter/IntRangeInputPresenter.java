/*
 * Presenter for an integer range input. It announces its own selection on the shared event bus and
 * resets its view when any other range input announces one. A boolean flag lets its own bus
 * handler recognise the event this instance just fired.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.place.shared.Place;
import com.google.web.bindery.event.shared.EventBus;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.event.RangeSelectedEvent;
import edu.illinois.ncsa.edison.cfd.client.event.RangeSelectedHandler;
import edu.illinois.ncsa.edison.cfd.client.view.IntRangeInputView;

public class IntRangeInputPresenter implements IntRangeInputView.Presenter {

    private final ClientFactory clientFactory;
    private final IntRangeInputView view;

    public IntRangeInputPresenter(ClientFactory clientFactory, IntRangeInputView view) {
        this.clientFactory = clientFactory;
        this.view = view;
        bind(clientFactory.getEventBus());
    }

    private void bind(EventBus eventBus) {
        eventBus.addHandler(RangeSelectedEvent.TYPE, new RangeSelectedHandler() {

            // Float range inputs fire the same event type, so selecting one of those resets this
            // view as well.
            @Override
            public void onRangeSelected(RangeSelectedEvent event) {
                // reset when another range is selected
                if (sendingRangeSelect) {
                    sendingRangeSelect = false;
                }
                else {
                    view.reset();
                }
            }
        });
    }

    @Override
    public void goTo(Place place) {
        clientFactory.getPlaceController().goTo(place);
    }

    private boolean sendingRangeSelect;

    @Override
    public void rangeSelected() {
        // Raised before fireEvent so the bus handler skips the reset for this instance's own event
        // and clears the flag.
        sendingRangeSelect = true;
        clientFactory.getEventBus().fireEvent(new RangeSelectedEvent());
    }

}
