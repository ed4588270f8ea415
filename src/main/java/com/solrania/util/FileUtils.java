package com.solrania.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {

    /**
     * @param aFile {@link File}
     * @return {@link String}  A content of the file
     */
    public static String readFile(File aFile) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(aFile));
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
        }
        reader.close();

        return stringBuilder.toString();
    }

    /**
     * Write the content in the file
     *
     * @param aFile        {@link File}
     * @param textContent  contents to write
     * @param appendRecord true if textContent is needed to append in the file |
     *                     if false the file will be override/recreated
     */
    public static void write(File aFile, String textContent, boolean appendRecord) throws IOException {
        if (textContent != null && !textContent.isEmpty() && aFile != null) {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(aFile, appendRecord));
            bufferedWriter.write(textContent);
            bufferedWriter.close();
        }
    }

    /**
     * @param aFile    {@link File}
     * @param maxLines max lines to read.
     * @return {@link String}  A content of the file within the max lines.
     */
    @SuppressWarnings("SameParameterValue")
    public static String readFile(File aFile, int maxLines) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(aFile));
        String line;
        int count = 0;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = reader.readLine()) != null && count < maxLines) {
            stringBuilder.append(line).append("\n");
            count++;
        }
        reader.close();

        String collectedFileContent = stringBuilder.toString();
        return collectedFileContent.isEmpty() ? null : collectedFileContent;

    }

}
