/*
 * Repository for PWSubmissionSet records, filtered by creator email and optionally by the deleted
 * flag.
 */
package edu.illinois.ncsa.paw.springdata;

import edu.illinois.ncsa.paw.domain.PWSubmissionSet;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface PWSubmissionSetDAO extends PagingAndSortingRepository<PWSubmissionSet, String> {

    /**
     * The Pageable overloads return one page plus total counts, while the List overloads return
     * every match.
     */
    public Page<PWSubmissionSet> findByCreatorEmail(String creatorEmail, Pageable pageable);

    /**
     * The deleted flag is matched exactly, so passing false leaves out deleted sets.
     */
    public Page<PWSubmissionSet> findByCreatorEmailAndDeleted(String creatorEmail, boolean deleted, Pageable pageable);

    public List<PWSubmissionSet> findByCreatorEmail(String creatorEmail);

    public List<PWSubmissionSet> findByCreatorEmailAndDeleted(String creatorEmail, boolean deleted);
}
