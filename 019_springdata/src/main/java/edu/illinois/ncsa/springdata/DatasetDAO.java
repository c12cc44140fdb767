/*
 * Repository for datasets, with finders by creator email, optionally matching a title pattern.
 */
package edu.illinois.ncsa.springdata;

import edu.illinois.ncsa.domain.Dataset;

import java.util.List;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface DatasetDAO extends PagingAndSortingRepository<Dataset, String> {
    List<Dataset> findByCreatorEmail(String email);

    List<Dataset> findByCreatorEmailAndTitleLike(String email, String titlePattern);
}
