package edu.illinois.ncsa.paw.domain;

import javax.persistence.Entity;

/**
 * A pre-processor a published workflow can be filtered by.
 */
@Entity(name = "EAIRSMetadataPreprocessor")
public class EAIRSMetadataPreprocessor extends EAIRSMetadataField {
    private static final long serialVersionUID = 1L;
}
