/*
 * Repository for PublishedWorkflow records, with paged lookups by workflow id that can also be
 * narrowed to one creator email.
 */
package edu.illinois.ncsa.paw.springdata;

import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface PublishedWorkflowDAO extends PagingAndSortingRepository<PublishedWorkflow, String> {
    public Page<PublishedWorkflow> findByWorkflowId(String workflowId, Pageable pageable);

    /**
     * The query joins workflow id and creator email with AND, so both must match.
     */
    public Page<PublishedWorkflow> findByWorkflowIdAndCreatorEmail(String workflowId, String creatorEmail, Pageable pageable);
}
