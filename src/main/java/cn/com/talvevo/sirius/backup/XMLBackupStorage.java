/*
 * Writes backup records as a single XML document. open writes the declaration and an opening list
 * tag. Each write appends one record serialized by XStream, and close writes the closing tag and
 * closes the stream. Calls must therefore go open, then any number of writes, then close.
 */
package cn.com.talvevo.sirius.backup;

import cn.com.talvevo.sirius.hibernate.AuditLog;
import cn.com.talvevo.sirius.hibernate.SignServiceLog;
import cn.com.talvevo.sirius.hibernate.TsaData;
import cn.com.talvevo.sirius.hibernate.TsaSignServiceLog;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;
import cn.com.talvevo.sirius.store.X509CertConverter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.OutputStream;

public class XMLBackupStorage<T> {
    private OutputStream out;

    public XMLBackupStorage(OutputStream out) {
        this.out = out;
    }

    /**
     * A new XStream is built for every record, with short aliases for the logged entity types and
     * converters for certificates and blobs.
     */
    private XStream getXStream() {
        XStream xstream = new XStream(new DomDriver("UTF-8"));
        xstream.alias("AuditLog", AuditLog.class);
        xstream.alias("SignServiceLog", SignServiceLog.class);
        xstream.alias("VerifyServiceLog", VerifyServiceLog.class);
        xstream.alias("TsaData", TsaData.class);
        xstream.alias("TsaSignServiceLog", TsaSignServiceLog.class);
        xstream.registerConverter(new X509CertConverter());
        xstream.registerConverter(new BlobConverter());
        return xstream;
    }

    public void write(T record) throws BackupException {
        try {
            XStream xstream = getXStream();
            xstream.toXML(record, out);
            // Each record ends with a newline and is flushed, so records written before a later
            // failure are already in the stream.
            out.write('\n');
            out.flush();
        } catch (IOException e) {
            throw new BackupException(
                    "failure to output backup record: " + record, e);
        }
    }

    public void open() throws IOException {
        // The declaration and tags are pure ASCII, so their ISO-8859-1 bytes are identical to the
        // UTF-8 that the header declares.
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes("iso8859-1"));
        out.write('\n');
        out.write("<list>".getBytes("iso8859-1"));
        out.write('\n');
    }

    public void close() throws IOException {
        out.write("</list>".getBytes("iso8859-1"));
        out.flush();
        out.close();
    }
}
