package com.sollezo.intruderdetect.multipart.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body that is ready to send: its length and Content-Type header value go on the
 * connection before writeTo writes the bytes.
 */
public interface HttpEntity {

    long getContentLength();

    /** The Content-Type header value, e.g. "multipart/form-data; boundary=...". */
    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}
