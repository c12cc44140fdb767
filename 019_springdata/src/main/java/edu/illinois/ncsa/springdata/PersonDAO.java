/*
 * Repository for persons, adding a lookup of one person by email.
 */
package edu.illinois.ncsa.springdata;

import edu.illinois.ncsa.domain.Person;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface PersonDAO extends PagingAndSortingRepository<Person, String> {
    Person findByEmail(String email);
}
