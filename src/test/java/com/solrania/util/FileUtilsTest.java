/*
 * Checks FileUtils on a file in the app's files directory. write with false replaces the content
 * and with true appends to it, and the empty write leaves the earlier content as it was. readFile
 * returns every line ended by a newline, optionally capped at a number of lines.
 */
package com.solrania.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrania.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void writesAppendsAndReadsWithinMaxLines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that the app's string resources resolve under Robolectric.
        assertEquals("Solrania Plus", context.getString(R.string.app_name));
        File file = new File(context.getFilesDir(), "log.txt");

        FileUtils.write(file, "one\ntwo\n", false);
        FileUtils.write(file, "three\n", true);
        FileUtils.write(file, "", false);

        assertEquals("one\ntwo\nthree\n", FileUtils.readFile(file));
        assertEquals("one\ntwo\nthree\n", FileUtils.readFile(file, 3));
        // Text written without a trailing newline reads back with one added.
        FileUtils.write(file, "x", false);
        assertEquals("x\n", FileUtils.readFile(file, 1));
    }
}
