package edu.illinois.ncsa.paw.domain;

import javax.persistence.Entity;

/**
 * A post-processor a published workflow can be filtered by.
 */
@Entity(name = "EAIRSMetadataPostprocessor")
public class EAIRSMetadataPostprocessor extends EAIRSMetadataField {
    private static final long serialVersionUID = 1L;
}
