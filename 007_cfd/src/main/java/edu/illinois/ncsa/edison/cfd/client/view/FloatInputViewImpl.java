/*
 * Shows one labelled text box for a numeric input, with an optional description label. getValue
 * returns the box text as typed. The setters and value-change registration do nothing.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

public class FloatInputViewImpl extends Composite implements FloatInputView {

    private static FloatInputViewImplUiBinder uiBinder = GWT.create(FloatInputViewImplUiBinder.class);

    @UiField
    TextBox inputBox;
    @UiField
    Label description;
    @UiField
    Label inputName;
    public FloatInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * Fills the label, and sets the default value and description only when they are non-null, so
     * null leaves the template's content.
     */
    public FloatInputViewImpl(String label, String defaultValue, String description) {
        initWidget(uiBinder.createAndBindUi(this));

        inputName.setText(label);
        if(defaultValue != null)
            inputBox.setValue(defaultValue);
        if (description != null)
            this.description.setText(description);
    }

    @Override
    public void setPresenter(Presenter listener) {

    }

    interface FloatInputViewImplUiBinder extends UiBinder<Widget, FloatInputViewImpl> {
    }

    @Override
    public String getValue() {
        // Returns the raw text, which may be empty or not a number. Nothing here parses or checks
        // it.
        return inputBox.getValue();
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setValue(String value, boolean fireEvents) {
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler) {
        return null;
    }
}
