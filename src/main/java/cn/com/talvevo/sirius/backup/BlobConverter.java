/*
 * Lets XStream write JDBC Blob values, including Hibernate's SerializableBlob, as Base64 text
 * inside an encoded child element. It reads them back as Hibernate-created blobs. marshal streams
 * the blob's bytes through a Base64 encoder into memory. unmarshal decodes the element's whole
 * text in one step, so each blob is held fully in memory in both directions.
 */
package cn.com.talvevo.sirius.backup;

import cn.com.talvevo.sirius.util.Base64;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import org.hibernate.Hibernate;
import org.hibernate.lob.SerializableBlob;

/**
 * XStream特殊类型数据XML序列化转换器
 */
public class BlobConverter implements Converter {

    /**
     * Only exact class matches are accepted, so other Blob implementation classes are left to
     * XStream's other converters.
     */
    public boolean canConvert(Class clazz) {

        return clazz.equals(Blob.class) || clazz.equals(SerializableBlob.class);

    }

    public void marshal(Object value, HierarchicalStreamWriter writer,
            MarshallingContext context) {
        try {
            Blob blob = (Blob) value;
            writer.startNode("encoded");
            InputStream in = blob.getBinaryStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // The Base64 stream is closed after the loop so a last partial group of 1 or 2
            // bytes reaches result.
            Base64.OutputStream out = new Base64.OutputStream(result);
            byte[] buf = new byte[512];
            // Reads in 512-byte chunks and stops once read returns a non-positive count, which is
            // -1 at end of stream.
            for (int len = in.read(buf); len > 0; len = in.read(buf)) {
                out.write(buf, 0, len);
            }
            out.close();
            // Base64 output is plain ASCII, so reading it as ISO-8859-1 turns each byte into one
            // character unchanged.
            writer.setValue(new String(result.toByteArray(), "iso8859-1"));
            writer.endNode();
        } catch (SQLException e) {
            throw new RuntimeException("Could not marshal Blob", e);
        } catch (IOException e) {
            throw new RuntimeException("Could not marshal Blob", e);
        }
    }

    public Object unmarshal(HierarchicalStreamReader reader,
            UnmarshallingContext context) {
        try {
            // moveDown enters the encoded child that marshal wrote. moveUp then returns the reader
            // to the blob's own node, as XStream expects after a converter finishes.
            reader.moveDown();
            Blob blob = Hibernate.createBlob(Base64.decode(reader.getValue()));
            reader.moveUp();
            return blob;
        } catch (Exception e) {
            throw new RuntimeException("Could not unmarshal Blob: "
                    + reader.getValue(), e);
        }
    }
}
