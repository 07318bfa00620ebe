/*
 * Drives the helper against a temporary directory and collects every file the uploader receives.
 * It checks pausing, common info, line format, file naming and error cases.
 */
package com.mm.mmfile;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MMFileHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the uploader lambda; each force upload adds its snapshot file.
     */
    private final List<File> uploads = new ArrayList<>();

    /**
     * Reads the newest snapshot, which relies on the upload just triggered having reached the
     * list.
     */
    private List<String> upload() throws Exception {
        MMFileHelper.forceUploadMMFile("pay");
        return Files.readAllLines(uploads.get(uploads.size() - 1).toPath());
    }

    @Test
    public void jobsFillTheUploadedFile() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        assertEquals(0, MMFileHelper.install(new MMFileConfig(dir, (business, file) -> uploads.add(file)), "pay"));
        MMFileHelper.pauseWrite(true);
        MMFileHelper.write("pay", "dropped");
        MMFileHelper.pauseWrite(false);
        // The paused write left no log file, so the snapshot holds only the empty header line.
        assertEquals(Arrays.asList(""), upload());

        MMFileHelper.updateCommonInfo(new MMLogInfo(Arrays.asList("pay", "v1"), "head"));
        MMFileHelper.write("pay", "order created");
        MMFileHelper.write("order paid", "pay", "u1");
        List<String> lines = upload();
        assertTrue(uploads.get(1).getName().matches("pay_\\d+"));
        assertEquals("pay|v1|head", lines.get(0));
        // Each written line starts with a number; the next check shows the heads pay and u1 placed
        // ahead of the body.
        assertTrue(lines.get(1).matches("\\d+\\|pay\\|order created"));
        assertTrue(lines.get(2).matches("\\d+\\|pay\\|u1\\|order paid"));
        assertEquals(3, lines.size());
        // The force upload removed the live log.
        assertFalse(new File(dir, "pay").exists());
    }

    @Test
    public void badInstallOrHeadsThrow() throws Exception {
        // A plain file instead of a directory makes install return non-zero and leaves bad
        // unregistered for the next two calls.
        assertNotEquals(0, MMFileHelper.install(new MMFileConfig(folder.newFile(), null), "bad"));
        assertThrows(RuntimeException.class, () -> MMFileHelper.write("bad", "body"));
        assertThrows(RuntimeException.class, () -> MMFileHelper.forceUploadMMFile("bad"));
        assertThrows(RuntimeException.class, () -> MMFileHelper.write("body"));
        assertThrows(RuntimeException.class, () -> MMFileHelper.write("body", ""));
    }
}
