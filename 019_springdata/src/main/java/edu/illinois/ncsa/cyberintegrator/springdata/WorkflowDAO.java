/*
 * Repository for workflows, adding a finder for all workflows of one creator.
 */
package edu.illinois.ncsa.cyberintegrator.springdata;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.domain.Person;

import java.util.List;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface WorkflowDAO extends PagingAndSortingRepository<Workflow, String> {
    List<Workflow> findByCreator(Person creator);
}
