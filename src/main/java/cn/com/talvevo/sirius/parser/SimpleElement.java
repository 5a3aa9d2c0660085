package cn.com.talvevo.sirius.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: its tag, attributes, child elements and text (trimmed).
 */
public class SimpleElement {

	private final String tagName;

	private final Map<String, String> attributes = new HashMap<String, String>();

	private final List<SimpleElement> childElements = new ArrayList<SimpleElement>();

	/**
	 * Empty rather than null when the element has no text.
	 */
	private String text = "";

	/**
	 * Package-private, so only the parser builds and fills elements.
	 */
	SimpleElement(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/** The attribute's value, or null when the element has none of that name. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/** The child elements, in document order; never null. */
	public Object[] getChildElements() {
		// A fresh array on each call; changing it leaves the element unchanged.
		return childElements.toArray();
	}

	public String getText() {
		return text;
	}

	void setAttribute(String name, String value) {
		// A repeated name replaces the earlier value.
		attributes.put(name, value);
	}

	void addChildElement(SimpleElement child) {
		childElements.add(child);
	}

	void setText(String text) {
		this.text = text;
	}
}
