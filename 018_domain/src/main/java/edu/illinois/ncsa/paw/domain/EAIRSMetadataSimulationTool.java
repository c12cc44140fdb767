package edu.illinois.ncsa.paw.domain;

import javax.persistence.Entity;

/**
 * A simulation tool a published workflow can be filtered by.
 */
@Entity(name = "EAIRSMetadataSimulationTool")
public class EAIRSMetadataSimulationTool extends EAIRSMetadataField {
    private static final long serialVersionUID = 1L;
}
