/*
 * Exercises the store end to end, in three parts. It saves metadata and finds it by model title.
 * It saves three submission sets and checks the paged, sorted finder. It then checks that
 * cloneObject gives plain types while keeping ids.
 */
package edu.illinois.ncsa.paw.springdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.PWSubmission;
import edu.illinois.ncsa.paw.domain.PWSubmissionSet;
import edu.illinois.ncsa.springdata.SpringData;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class StoreTest {

    @Test
    public void findersAndPlainCopies() throws Exception {
        // Model titled "Euler"; the finder below matches on this title through the metadata.
        EAIRSMetadataModel model = new EAIRSMetadataModel();
        model.setTitle("Euler");
        EAIRSMetadata metadata = new EAIRSMetadata();
        metadata.setModelType(model);
        metadata.setPublishedWorkflowId("pw-1");
        SpringData.getBean(EAIRSMetadataDAO.class).save(metadata);
        // The first match must be the metadata just saved, with published workflow id "pw-1".
        assertEquals("pw-1", SpringData.getBean(EAIRSMetadataDAO.class).findByModelTitle("Euler").get(0).getPublishedWorkflowId());

        // Not saved on its own; the merge cascade on each set's creator stores her.
        Person ann = Person.createPerson("Ann", "A", "ann@localhost");
        PWSubmissionSetDAO sets = SpringData.getBean(PWSubmissionSetDAO.class);
        // Three sets, created at 0, 1000 and 2000 ms, with set 1 marked deleted.
        for (int i = 0; i < 3; i++) {
            PWSubmissionSet set = new PWSubmissionSet();
            set.setTitle("set " + i);
            set.setCreated(new Date(1000L * i));
            set.setCreator(ann);
            set.setDeleted(i == 1);
            set.getSubmissions().add(new PWSubmission());
            // Saved before the set because the set's submissions cascade only on merge.
            SpringData.getBean(PWSubmissionDAO.class).save(set.getSubmissions().get(0));
            sets.save(set);
        }
        // Keeps sets that are not deleted, sorted by created, newest first: set 2 at 2000 ms, then
        // set 0. Set 1 is excluded as deleted.
        PWSubmissionSet newest = sets.findByCreatorEmailAndDeleted("ann@localhost", false,
                new PageRequest(0, 10, new Sort(Sort.Direction.DESC, "created"))).getContent().get(0);
        assertEquals("set 2", newest.getTitle());

        // Copies the loaded set, whose list and date may be persistence types.
        PWSubmissionSet copy = SpringData.cloneObject(newest);
        // The persistent list must come back as a plain ArrayList.
        assertEquals(ArrayList.class, copy.getSubmissions().getClass());
        // Checks the exact class, so a Timestamp loaded from the store must become a plain Date.
        assertEquals(Date.class, copy.getCreated().getClass());
        // Deep copying keeps the ids, so the copied submission has the same id as the original.
        assertTrue(copy.getSubmissions().get(0).getId().equals(newest.getSubmissions().get(0).getId()));
    }
}
