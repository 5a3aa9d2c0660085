/*
 * Converts a Role for XStream as a single child element called name that holds the role's value,
 * and reads it back by passing that text to Role.getByValue.
 */
package cn.com.talvevo.sirius.security;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class RoleConverter implements Converter {

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Role role = (Role) value;
		writer.startNode("name");
		writer.setValue(role.getValue());
		writer.endNode();
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		// Assumes the name child is present; moveDown enters it and moveUp returns the reader to
		// the Role element.
		reader.moveDown();
		Role role = Role.getByValue(reader.getValue());
		reader.moveUp();
		return role;
	}

	public boolean canConvert(Class clazz) {
		return clazz.equals(Role.class);
	}

}
