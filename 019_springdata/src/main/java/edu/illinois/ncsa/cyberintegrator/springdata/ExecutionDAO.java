/*
 * Spring Data repository giving paging, sorting and CRUD for executions by string id.
 */
package edu.illinois.ncsa.cyberintegrator.springdata;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ExecutionDAO extends PagingAndSortingRepository<Execution, String> {
}
