/*
 * Renders one named input as a drop-down list built from a key-to-label map, with an icon that
 * shows a description popup. getValue and getSingleValue both return the key of the selected
 * option. The range accessors return null, and setValue and value-change registration do nothing.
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
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

public class EnumerationInputViewImpl extends Composite implements EnumerationInputView {

    private static EnumerationInputViewImplUiBinder uiBinder = GWT.create(EnumerationInputViewImplUiBinder.class);

    @UiField
    Label                                           inputName;
    @UiField
    ListBox                                         enumeration;
    @UiField
    Image                                       descIcon;

    public EnumerationInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * Builds the list from the map, preselects the default key if one matches, and prepares the
     * description popup.
     */
    public EnumerationInputViewImpl(String label, Map<String, String> enumeration, String defaultValue,
            String description) {
        initWidget(uiBinder.createAndBindUi(this));

        inputName.setText(label);
        if (enumeration != null) {
            for (String key : enumeration.keySet()) {
                // Shows the map value as the option text and stores the key as the option value.
                // Options follow the map's iteration order.
                this.enumeration.insertItem(enumeration.get(key), key, enumeration.size());
            }
        }
        if (defaultValue != null) {
            for (int i = 0; i < this.enumeration.getItemCount(); i++) {
                // Defaults are matched against keys, not labels. If nothing matches, the list
                // keeps its initial selection.
                if (defaultValue.equals(this.enumeration.getValue(i))) {
                    this.enumeration.setSelectedIndex(i);
                }
            }
        }
        // The popup is built once here and reused on every click of the icon.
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

    interface EnumerationInputViewImplUiBinder extends UiBinder<Widget, EnumerationInputViewImpl> {
    }

    @Override
    public String getValue() {
        // Returns the stored key of the selected option, not its displayed label.
        return enumeration.getValue(enumeration.getSelectedIndex());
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

    /**
     * A fixed list has no numeric bounds, so min, max and step are all null.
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

    @Override
    public String getSingleValue() {
        // Same result as getValue: the selected option's key.
        return enumeration.getValue(enumeration.getSelectedIndex());
    }
}
