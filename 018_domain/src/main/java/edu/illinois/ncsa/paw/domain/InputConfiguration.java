/*
 * Stores one input widget of a published workflow. It holds its display text, a widget id, a
 * default value, a hidden flag, a value-to-label map for choices, and the marked parameters that
 * say which workflow inputs or parameters the widget's value goes to. TYPE names the two kinds of
 * target: a dataset input or a parameter. All members are plain accessors, so any check on these
 * values happens in the callers.
 */
package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

/**
 * One input widget of a published workflow: what it shows, the widget that shows it, its default,
 * the labels of its values (value to label), and the workflow inputs or parameters it sets.
 */
@Entity(name = "InputConfiguration")
public class InputConfiguration extends AbstractBean {
    private static final long     serialVersionUID = 1L;

    /** What the widget sets: a dataset input or a parameter. */
    public enum TYPE {
        /**
         * The two kinds of workflow slot a widget can set.
         */
        DATASET, PARAMETER
    }

    private String                title;
    private String                description;
    /**
     * Kept as free text; the setter accepts any string.
     */
    private String                type;
    private String                widgetId;
    /**
     * Text shown first in the widget; held as a string whatever the target's kind.
     */
    private String                defaultValue;
    /**
     * A hidden widget still exists and carries its default value.
     */
    private boolean               hidden;

    /**
     * Maps each allowed value to the label shown for it. A HashMap keeps no order, so display
     * order is not the insertion order.
     */
    @ElementCollection
    @CollectionTable(name = "InputConfigurationEnumeration")
    private Map<String, String>   enumeration      = new HashMap<String, String>();

    /**
     * Cascade MERGE only: merging the configuration merges these references, but removing it
     * leaves them. No order column is given, so their order is not kept.
     */
    @OneToMany(cascade = CascadeType.MERGE)
    @JoinTable(name = "InputConfigurationMarkedParameters")
    private List<MarkedParameter> markedParameters = new ArrayList<MarkedParameter>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Map<String, String> getEnumeration() {
        return enumeration;
    }

    /**
     * Replaces the whole map rather than adding to it.
     */
    public void setEnumeration(Map<String, String> enumeration) {
        this.enumeration = enumeration;
    }

    public List<MarkedParameter> getMarkedParameters() {
        return markedParameters;
    }

    public void setMarkedParameters(List<MarkedParameter> markedParameters) {
        this.markedParameters = markedParameters;
    }
}
