/*
 * Repository for step log files, with one finder for an execution and step pair.
 */
package edu.illinois.ncsa.cyberintegrator.springdata;

import edu.illinois.ncsa.cyberintegrator.domain.LogFile;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface LogFileDAO extends PagingAndSortingRepository<LogFile, String> {
    LogFile findLogByExecutionIdAndStepId(String executionId, String stepId);
}
