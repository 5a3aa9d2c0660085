/*
 * XStream converter that writes an X509Cert as one child element holding its Base64-encoded bytes
 * and rebuilds the certificate from that element on read. It applies only to the exact X509Cert
 * class, not to subclasses.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.assp.util.Base64;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/***
 * 实现X509Cert 的序列化和反序列化转换操作
 */
public class X509CertConverter implements Converter {

	public boolean canConvert(Class clazz) {
		return clazz.equals(X509Cert.class);
	}

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		try {
			X509Cert cert = (X509Cert) value;

			// The node name "encoded" is the element unmarshal steps into. A PKIException becomes
			// an unchecked RuntimeException because Converter methods declare no checked
			// exceptions.
			writer.startNode("encoded");
			byte[] encoded = cert.getEncoded();

			writer.setValue(Base64.encode(encoded));
			writer.endNode();

		} catch (PKIException e) {
			throw new RuntimeException("Could not marshal X509Cert", e);
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		try {
			// Steps into the single child element and decodes it, then moves back up so the reader
			// is positioned correctly for the enclosing element.
			reader.moveDown();

			X509Cert person = new X509Cert(Base64.decode(reader.getValue()));

			reader.moveUp();

			return person;
		} catch (PKIException e) {
			throw new RuntimeException("Could not unmarshal X509Cert: "
					+ reader.getValue(), e);
		}
	}
}
