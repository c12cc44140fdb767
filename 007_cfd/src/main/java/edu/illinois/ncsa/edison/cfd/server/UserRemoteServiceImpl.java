/*
 * GWT RPC servlet for user queries whose only state is an in-memory counter that checkInUser
 * raises and getUserCount reads.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.UserRemoteService;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class UserRemoteServiceImpl extends RemoteServiceServlet implements UserRemoteService {

    private static final long   serialVersionUID = 1L;
    /**
     * AtomicInteger keeps increments from concurrent RPC threads from being lost; it starts at
     * zero for each servlet instance.
     */
    private AtomicInteger       peopleCount      = new AtomicInteger();

    @Override
    public void addUser(Person user) {

    }

    @Override
    public Person getUser(String id) {
        Person p = null;
        return p;

    }

    @Override
    public Collection<Person> getUserBeans() {
        Collection<Person> persons = null;
        return persons;
    }

    @Override
    public Collection<String> getUsers() {

        Collection<String> users = null;

        return users;
    }

    @Override
    public int checkInUser() {
        // Returns the value after incrementing, so the first check-in receives 1.
        return peopleCount.incrementAndGet();
    }

    @Override
    public int getUserCount() {
        return peopleCount.get();
    }

}
