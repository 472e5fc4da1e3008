package com.sollezo.intruderdetect.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamHelper {

    /**
     * readLine drops line breaks, so "a\nb" comes back as "ab". It uses the default charset and
     * always closes the given stream. A read that fails part way throws, so no partial text is
     * taken for the whole.
     */
    public static String readStream(InputStream stream) throws IOException {
        StringBuilder response = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return response.toString();
    }
}
