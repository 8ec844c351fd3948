/*
 * Asks the default importer for a sample file that does not exist and checks that it returns
 * false, adds no project and shows a message naming the path.
 */
package com.eviware.soapui.ui;

import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SampleProjectImporterTest {

    @Test
    void aMissingSampleFileIsNotImportedAndTheUserIsTold() throws Exception {
        TestApp.start();
        // The count is taken first, so a project added by the failed import would show.
        int count = ApplicationEnvironment.getWorkspace().getProjectCount();
        assertFalse(new DefaultSampleProjectImporter().importSampleProject("APIs/No-such-project.xml"));
        assertEquals(count, ApplicationEnvironment.getWorkspace().getProjectCount());
        assertTrue(TestApp.DIALOGS.shown.contains("No sample project APIs/No-such-project.xml"));
    }
}
