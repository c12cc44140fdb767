/*
 * Inherited paging, sorting and CRUD access to EAIRSMetadataModel records keyed by String id.
 */
package edu.illinois.ncsa.paw.springdata;

import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface EAIRSMetadataModelDAO extends PagingAndSortingRepository<EAIRSMetadataModel, String> {
}
