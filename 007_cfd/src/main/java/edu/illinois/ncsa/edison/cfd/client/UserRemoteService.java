/*
 * Declares remote calls under the "userremote" path to add a user, look one up by name, list users
 * as Person objects or as names, return the user count, and run checkInUser, which returns an int.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import edu.illinois.ncsa.domain.Person;

import java.util.Collection;

@RemoteServiceRelativePath("userremote")
public interface UserRemoteService extends RemoteService {

    public void addUser( Person user );

    public Person getUser( String username );

    public Collection<Person> getUserBeans();

    public Collection<String> getUsers();

    public int getUserCount();

    public int checkInUser();

}
