/*
 * Fields are collected by the add methods. build picks a random boundary, turns each field into
 * encoded header and body pieces, and adds up their lengths so that Content-Length is known before
 * anything is sent. The returned entity writes the pieces in order, copying file contents in 8 KiB
 * chunks, and ends with the closing boundary. Fields added or a charset set after build do not
 * change an entity that is already built.
 */
package com.sollezo.intruderdetect.multipart.http.entity.mime;

import com.sollezo.intruderdetect.multipart.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds a multipart/form-data body from fields, in the order they are added. A text field is
 * sent as text/plain in the charset set last (ISO-8859-1 if none is set); a file is sent as
 * application/octet-stream under its name, read when the body is written.
 */
public class MultipartEntityBuilder {

    private static final String CRLF = "\r\n";

    /** Each field: its name, then its String text or its File. */
    private final List<Object[]> fields = new ArrayList<>();
    /**
     * This covers all header and text bytes; build reads it, so setCharset must come before build.
     */
    private Charset charset = StandardCharsets.ISO_8859_1;

    public static MultipartEntityBuilder create() {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder setCharset(Charset charset) {
        this.charset = charset;
        return this;
    }

    public MultipartEntityBuilder addTextBody(String name, String text) {
        fields.add(new Object[] {name, text});
        return this;
    }

    public MultipartEntityBuilder addBinaryBody(String name, File file) {
        fields.add(new Object[] {name, file});
        return this;
    }

    public HttpEntity build() {
        // Each build gets a fresh boundary: the UUID's 32 hex digits with the dashes removed.
        final String boundary = UUID.randomUUID().toString().replace("-", "");
        // The body in order: byte[] pieces and the Files to copy between them.
        final List<Object> pieces = new ArrayList<>();
        long length = 0;
        for (Object[] field : fields) {
            String head = "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + field[0] + "\"";
            if (field[1] instanceof File) {
                File file = (File) field[1];
                byte[] headBytes = (head + "; filename=\"" + file.getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(charset);
                pieces.add(headBytes);
                pieces.add(file);
                pieces.add(CRLF.getBytes(charset));
                // The file's length is read here, but its bytes are read only in writeTo, so a
                // file that changes size in between no longer matches the declared length.
                // CRLF.length() counts chars, which here equals bytes in ISO-8859-1 and UTF-8.
                length += headBytes.length + file.length() + CRLF.length();
            } else {
                // Example: "action" with text "remove" becomes the boundary line, the
                // Content-Disposition line, "Content-Type: text/plain; charset=UTF-8", a blank
                // line, then "remove" and CRLF. The length is taken from the encoded bytes, so
                // multi-byte characters are counted correctly.
                byte[] part = (head + CRLF + "Content-Type: text/plain; charset=" + charset.name() + CRLF + CRLF
                        + field[1] + CRLF).getBytes(charset);
                pieces.add(part);
                length += part.length;
            }
        }
        // The closing delimiter is written once after all fields, even when no field was added.
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes(charset);
        pieces.add(end);
        final long contentLength = length + end.length;
        return new HttpEntity() {
            @Override
            public long getContentLength() {
                return contentLength;
            }

            @Override
            public String getContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                for (Object piece : pieces) {
                    if (piece instanceof File) {
                        try (InputStream in = new FileInputStream((File) piece)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at end of stream, which stops the loop.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } else {
                        out.write((byte[]) piece);
                    }
                }
                // Pushes out any bytes the stream still buffers after the last piece.
                out.flush();
            }
        };
    }
}
