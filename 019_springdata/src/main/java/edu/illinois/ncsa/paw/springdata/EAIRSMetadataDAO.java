/*
 * Spring Data repository for EAIRSMetadata records keyed by String id. Spring Data parses each
 * method name into a query, here lookups by published workflow id and by the model, preprocessor,
 * simulation tool and postprocessor titles.
 */
package edu.illinois.ncsa.paw.springdata;

import edu.illinois.ncsa.paw.domain.EAIRSMetadata;

import java.util.List;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface EAIRSMetadataDAO extends PagingAndSortingRepository<EAIRSMetadata, String> {
	 /**
	  * Single-result form: returns null when nothing matches, and fails if more than one record
	  * matches.
	  */
	 EAIRSMetadata findByPublishedWorkflowId(String publishedWorkflowId);

	    List<EAIRSMetadata> findByModelTitle(String modelTitle);

	    List<EAIRSMetadata> findByPreprocessorTitle(String preprocessorTitle);

	    List<EAIRSMetadata> findBySimulationToolTitle(String simulationToolTitle);

	    List<EAIRSMetadata> findByPostprocessorTitle(String postprocessorTitle);

	    List<EAIRSMetadata> findByModelTitleAndPreprocessorTitleAndSimulationToolTitleAndPostprocessorTitle(String modelTitle,
	            String preprocessorTitle,
	            String simulationToolTitle,
	            String postprocessorTitle);
}
