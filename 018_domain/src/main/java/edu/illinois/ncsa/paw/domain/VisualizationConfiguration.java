package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;
import edu.illinois.ncsa.domain.Dataset;

import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

/**
 * Persisted under the entity name "VisualizationConfiguration"; datasets and parameters load
 * lazily.
 */
@Entity(name = "VisualizationConfiguration")
public class VisualizationConfiguration extends AbstractBean {

    /**
     * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long       serialVersionUID = 1L;

    /**
     * Descriptive title for this visualization configuration.
     */
    private String                  title;

    /**
     * Descriptive description for this visualization configuration.
     */
    private String                  description;

    /**
     * Id of the visualization widget
     */
    private String                  widgetId;

    /**
     * Merge cascades to the datasets, so merging this configuration also merges each referenced
     * Dataset.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.MERGE)
    @JoinTable(name = "VisualizationConfigurationDatasets")
    private List<Dataset>           datasets;

    /**
     * Stored as an element collection in its own table keyed by the map's string key, with the
     * value column named "parameter".
     */
    @ElementCollection
    @Column(name = "parameter")
    @CollectionTable(name = "VisualizationConfigurationParametersMap")
    private Map<String, MarkedParameter> parametersMap;

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the widgetId
     */
    public String getWidgetId() {
        return this.widgetId;
    }

    /**
     * @param widgetId
     *            the widgetId to set
     */
    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * @return the dataSets
     */
    public List<Dataset> getDatasets() {
        return this.datasets;
    }

    /**
     * @param dataSets
     *            the dataSets to set
     */
    public void setDatasets(List<Dataset> dataSets) {
        this.datasets = dataSets;
    }

    /**
     * May return null; the map has no initializer and is only set through setParametersMap.
     */
    public Map<String, MarkedParameter> getParametersMap() {
        return parametersMap;
    }

    /**
     * Keeps the caller's map object rather than copying it, so later changes to that map change
     * this configuration.
     */
    public void setParametersMap(Map<String, MarkedParameter> parameters) {
        this.parametersMap = parameters;
    }

}
