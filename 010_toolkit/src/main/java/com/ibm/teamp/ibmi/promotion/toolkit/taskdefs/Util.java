package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Util {

    /**
     * Converts the file content to a string using the given file encoding scheme. This should usually be
     * <code>UTF_8</code>
     * 
     * @param file
     *            the file to be converted
     * @param fileEncoding
     *            the file encoding scheme
     * @return the string representing the file content
     * @throws IOException
     *             if there was a problem converting the file to a string
     */
    public static String fileToString(final File file, final String fileEncoding) throws IOException,
            IllegalArgumentException {
        // All bytes are collected first and decoded once, so a multi-byte character split across
        // two 4096-byte reads still decodes correctly.
        final ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];

            for (int bytesRead = inputStream.read(buffer);
                 bytesRead != -1;
                 bytesRead = inputStream.read(buffer)) {
                fileBytes.write(buffer, 0, bytesRead);
            }
        } finally {
            // The stream is null only if opening the file failed; otherwise it is closed even when
            // a read throws.
            if (inputStream != null) {
                inputStream.close();
            }
        }

        // An unsupported encoding name throws UnsupportedEncodingException, which is an
        // IOException.
        return fileBytes.toString(fileEncoding);
    }
}
