/*
 * Repository for JobExecution records keyed by String id.
 */
package edu.illinois.ncsa.paw.springdata;

import edu.illinois.ncsa.paw.domain.JobExecution;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface JobExecutionDAO extends PagingAndSortingRepository<JobExecution, String> {
    /**
     * Derived lookup by step id; returns null when no record matches.
     */
    JobExecution findByStepId( String stepId );
}
