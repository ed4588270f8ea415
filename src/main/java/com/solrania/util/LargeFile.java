package com.solrania.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LargeFile {

    public File mFile = null;
    public BufferedReader mBuffReader = null;

    /**
     * The reader is opened here and stays open until close is called.
     */
    public LargeFile(File aFile) throws FileNotFoundException {
        mFile = aFile;

        /*
         * Ready the file to be read
         */
        mBuffReader = new BufferedReader(new FileReader(mFile));
    }

    /*
     * Close the file
     */
    public void close() throws IOException {
        mBuffReader.close();
    }


    /*
     * Read content from file
     */
    public String read(int timesToRead) throws IOException {
        StringBuilder result = new StringBuilder();

        String line = null;
        int i = 1;

        /*
         * Read up to timesToRead - 1 lines from the file and store them in result
         */
        while (i < timesToRead && null != (line = mBuffReader.readLine())) {
            result.append(line+ "\n");
            i++;
        }

        /*
         * If result is null or empty then the end of file has reached
         *
         */
        String content = result.toString();
        if (content == null || content.isEmpty()) {
            content = null;
        }

        return content;
    }
}
