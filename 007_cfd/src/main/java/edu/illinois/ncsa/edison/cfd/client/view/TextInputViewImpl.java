/*
 * Shows one labelled text field with a help icon that opens a description popup, and exposes the
 * field's string as the view's value. Reads, writes and value-change listeners all go straight to
 * the underlying TextBox.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

public class TextInputViewImpl extends Composite implements TextInputView {

    private static TextInputViewImplUiBinder uiBinder = GWT.create(TextInputViewImplUiBinder.class);

    @UiField
    TextBox       inputBox;
    @UiField
    Label         inputName;

    @UiField
    Image         descIcon;

    /**
     * Leaves the label and the field as the template sets them and wires no click handler, so the
     * help icon does nothing.
     */
    public TextInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    public TextInputViewImpl(String label, String defaultValue, String description) {
        initWidget(uiBinder.createAndBindUi(this));
        inputName.setText(label);
        // A null default keeps whatever value the template gives the box.
        if (defaultValue != null)
            inputBox.setValue(defaultValue);
        // Built once per view and reused on every click; a null description shows as "no
        // description".
        final PopupPanel p = ViewUtils.createDescPopup(label, description);
        descIcon.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                p.showRelativeTo(descIcon);

            }
        });

    }

    @Override
    public void setPresenter(Presenter listener) {
    }

    interface TextInputViewImplUiBinder extends UiBinder<Widget, TextInputViewImpl> {
    }

    @Override
    public String getValue() {
        return inputBox.getValue();
    }

    @Override
    public void setValue(String value) {
        inputBox.setValue(value);
    }

    @Override
    public void setValue(String value, boolean fireEvents) {
        // With fireEvents true, handlers added through addValueChangeHandler are notified; the
        // one-argument setValue does not fire them.
        inputBox.setValue(value, fireEvents);
    }

    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler) {
        return inputBox.addValueChangeHandler(handler);
    }

    /**
     * getMin, getMax and getStep all return null because a free-text input has no range or step.
     */
    @Override
    public String getMin() {
        return null;
    }

    @Override
    public String getMax() {
        return null;
    }

    @Override
    public String getStep() {
        return null;
    }

    /**
     * Same as getValue: the whole text is the single value.
     */
    @Override
    public String getSingleValue() {
        return inputBox.getValue();
    }

}
