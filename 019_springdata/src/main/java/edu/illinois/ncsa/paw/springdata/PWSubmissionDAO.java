/*
 * Inherited paging, sorting and CRUD access to PWSubmission records keyed by String id.
 */
package edu.illinois.ncsa.paw.springdata;

import edu.illinois.ncsa.paw.domain.PWSubmission;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface PWSubmissionDAO extends PagingAndSortingRepository<PWSubmission, String> {

}
