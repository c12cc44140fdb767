/*
 * Repository for accounts, adding a lookup of one account by its user id.
 */
package edu.illinois.ncsa.springdata;

import edu.illinois.ncsa.domain.Account;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface AccountDAO extends PagingAndSortingRepository<Account, String> {
    Account findByUserid(String userid);
}
