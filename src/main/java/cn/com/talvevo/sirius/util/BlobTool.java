/*
 * Converts byte arrays, streams and strings into java.sql.Blob values through Hibernate's Blob
 * factory, and reads Blobs back into bytes or decoded text. Every method returns null for a null
 * input instead of throwing.
 */
package cn.com.talvevo.sirius.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import org.hibernate.Hibernate;

public abstract class BlobTool {
    private BlobTool() {
    }
    
    public static Blob createBlob(byte[] content) {
        if (content == null) {
            return null;
        } else {
            return Hibernate.createBlob(content);
        }
    }
    
    public static Blob createBlob(InputStream is) throws IOException {
        if (is == null) {
            return null;
        } else {
            return Hibernate.createBlob(is);
        }
    }
    
    public static Blob createBlob(InputStream is, int length) throws IOException {
        if (is == null) {
            return null;
        } else {
            return Hibernate.createBlob(is, length);
        }
    }
    
    public static Blob createBlob(String content, String charset) throws IOException {
        if (content == null) {
            return null;
        } else {
            // The string is encoded with the named charset. An unknown charset name raises
            // UnsupportedEncodingException, which is an IOException.
            return Hibernate.createBlob(content.getBytes(charset));
        }
    }
    
    public static byte[] blobToBytes(Blob blob) throws SQLException, IOException {
        if (blob != null) {
            InputStream in = blob.getBinaryStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1 at end of stream. For
            // example, a 10000-byte blob can take reads of 4096, 4096 and 1808 bytes.
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            while (n > 0) {
                out.write(buf, 0, n);
                n = in.read(buf);
            }
            return out.toByteArray();
        } else {
            return null;
        }
    }

    public static String blobToString(Blob blob, String charset) throws SQLException, IOException {
        byte[] bytes = blobToBytes(blob);
        if (bytes != null) {
            // Decoding uses the given charset, so passing the charset used in createBlob(String,
            // String) gives back the original text.
            return new String(bytes, charset);
        } else {
            return null;
        }
    }
    
}
