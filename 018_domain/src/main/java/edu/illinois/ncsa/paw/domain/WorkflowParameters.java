package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

/**
 * A WorkflowParameters represents a list of parameters for the workflow.
 */
@Entity(name = "WorkflowParameters")
public class WorkflowParameters extends AbstractBean {
    
    /**
     * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Has no relation annotation, unlike the parameter list, so no cascade or fetch setting is
     * declared for it.
     */
    private InputConfiguration       inputConfiguration;
    
    /**
     * Starts as an empty list so addMarkedParameter can append directly; passing null to
     * setMarkedParameters would make a later add throw NullPointerException.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.MERGE)
    @JoinTable(name = "WorkflowParametersLists")
    private List<MarkedParameter>        markedParameters = new ArrayList<MarkedParameter>();
    
    /**
     * @return the parameters
     */
    public List<MarkedParameter> getMarkedParameters() {
        return markedParameters;
    }
    
    /**
     * @param markedParameters
     *            the parameters to set
     */
    public void setMarkedParameters(List<MarkedParameter> markedParameters) {
        this.markedParameters = markedParameters;
    }
    
    /**
     * @param mp
     *            the parameters to add
     */
    public void addMarkedParameter(MarkedParameter mp) {
        this.markedParameters.add(mp);
    }
    
    /**
     * @return the inputConfiguration
     */
    public InputConfiguration getInputConfiguration() {
        return inputConfiguration;
    }
    
    /**
     * @param inputConfiguration
     *            the inputConfiguration to set
     */
    public void setInputConfiguration(InputConfiguration inputConfiguration) {
        this.inputConfiguration = inputConfiguration;
    }
}
