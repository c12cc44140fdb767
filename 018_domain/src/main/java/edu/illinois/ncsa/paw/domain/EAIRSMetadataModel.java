package edu.illinois.ncsa.paw.domain;

import javax.persistence.Entity;

/**
 * A model type a published workflow can be filtered by.
 */
@Entity(name = "EAIRSMetadataModel")
public class EAIRSMetadataModel extends EAIRSMetadataField {
    private static final long serialVersionUID = 1L;
}
