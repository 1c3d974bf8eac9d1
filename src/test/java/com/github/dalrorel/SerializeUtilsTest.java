/*
 * Round-trips a small Serializable through SerializeUtils' synchronous forms: by context and
 * class, by directory and name, by directory alone, and by file. It also round-trips through the
 * asynchronous forms that report to listener callbacks. Result implements both listener
 * interfaces, records the outcome and the calling thread, and releases a latch so the test thread
 * can wait up to ten seconds. The failure test expects an error callback, null or false for a
 * blank name, a missing file, an unserializable object and a null context.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SerializeUtilsTest {

    static class Note implements Serializable {
        final String text;

        Note(String text) {
            this.text = text;
        }
    }

    static class Result implements SerializeUtils.ToSerializeListener, SerializeUtils.ToObjectListener<Note> {
        /**
         * The one-shot latch releases on the first callback. value and thread are written on the
         * callback's thread and read by the test thread after await.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Object value;
        volatile Thread thread;

        @Override
        public void onSuccess() {
            done("saved");
        }

        @Override
        public void onSuccess(Note data) {
            done(data.text);
        }

        @Override
        public void onError() {
            done("error");
        }

        private void done(Object result) {
            value = result;
            thread = Thread.currentThread();
            latch.countDown();
        }

        /**
         * Fails the test if no callback arrives within ten seconds, otherwise returns the recorded
         * "saved", "error" or note text.
         */
        Object await() throws InterruptedException {
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savesAndReadsBackThroughEachSynchronousForm() {
        assertTrue(SerializeUtils.toSerialSyn(app, new Note("context")));
        assertEquals("context", SerializeUtils.toObjectSyn(app, Note.class).text);

        // Neither the notes nor the file subdirectory is created by the test before saving into
        // it.
        String dir = new File(app.getFilesDir(), "notes").getAbsolutePath();
        assertTrue(SerializeUtils.toSerialSyn(new Note("named"), dir, "named.bin"));
        assertEquals("named", SerializeUtils.<Note>toObjectSyn(dir, "named.bin").text);
        assertTrue(SerializeUtils.toSerialSyn(new Note("folder"), dir));
        // Saving with only a directory is read back from Note.temp, so the test relies on a file
        // name built from the class's simple name.
        assertEquals("folder", SerializeUtils.<Note>toObjectSyn(dir, "Note.temp").text);

        File file = new File(app.getFilesDir(), "file/note.bin");
        assertTrue(SerializeUtils.toSerialSyn(new Note("file"), file));
        assertEquals("file", SerializeUtils.<Note>toObjectSyn(file).text);
    }

    @Test
    public void savesAndReadsBackOnAWorkerThread() throws InterruptedException {
        Result saved = new Result();
        SerializeUtils.toSerialize(app, new Note("async"), saved);
        assertEquals("saved", saved.await());
        Result read = new Result();
        SerializeUtils.toObject(app, Note.class, read);
        assertEquals("async", read.await());
        // The read callback must arrive on a thread other than the test's own.
        assertNotSame(Thread.currentThread(), read.thread);
    }

    @Test
    public void badNamesMissingFilesAndUnserializableDataFail() throws InterruptedException {
        Result blankName = new Result();
        // A name of only spaces must end in onError.
        SerializeUtils.toSerialize(new Note("x"), app.getFilesDir().getAbsolutePath(), "  ", blankName);
        assertEquals("error", blankName.await());

        File missing = new File(app.getFilesDir(), "missing.bin");
        assertNull(SerializeUtils.toObjectSyn(missing));
        Result missingFile = new Result();
        SerializeUtils.toObject(missing, missingFile);
        assertEquals("error", missingFile.await());

        // A plain Object is not Serializable, so the save must report false.
        assertFalse(SerializeUtils.toSerialSyn(new Object(), new File(app.getFilesDir(), "object.bin")));

        Result noContext = new Result();
        // The cast selects the Context overload; a null context must still reach onError so that
        // await returns.
        SerializeUtils.toObject((Context) null, Note.class, noContext);
        assertEquals("error", noContext.await());
    }
}
