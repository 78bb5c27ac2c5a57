/*
 * Builds nested HashMap and ArrayList objects from a property-list XML document as a SAX parser
 * streams its events. startElement opens containers on a stack and attaches each new container or
 * boolean to the container below it. characters collects text, and endElement stores key and value
 * text into the container on top of the stack. Values stay as strings. After parsing, root holds
 * the outermost container.
 */
package com.melmevel.app.mocool.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlistHandler extends DefaultHandler {

	/**
	 * Set by the plist start tag and cleared once the first container is pushed, so only that
	 * container has no parent.
	 */
	private boolean isRootElement = false;

	private boolean keyElementBegin = false;

	private boolean valueElementBegin = false;

	/**
	 * Text of the latest key element; the next value or container put into a dict is stored under
	 * it.
	 */
	private String key;

	/**
	 * SAX may split one text run over several characters calls, so they are joined here.
	 */
	private StringBuffer txtBuf;

	/**
	 * Open containers, with the innermost on top.
	 */
	Stack<Object> stack = new Stack<Object>();

	/**
	 * Reset on every container close; the last close is the outermost container, so that is what
	 * remains.
	 */
	private Object root;

	/**
	 * Call after parsing; the cast fails with ClassCastException if the top-level element was an
	 * array.
	 */
	public HashMap<String, Object> getMapResult() {
		return (HashMap<String, Object>) root;
	}

	public List<Object> getArrayResult() {
		return (List<Object>) root;
	}

	public void startDocument() throws SAXException {

	}

	public void endDocument() throws SAXException {

	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String aName = localName; // element name
		if (aName.equals("")) {
			aName = qName; // namespaceAware = false
		}
		// Text before this element, such as indentation, is not part of its value.
		txtBuf = null;

		if ("plist".equals(aName)) {
			isRootElement = true;
		} else if ("dict".equals(aName)) {
			if (isRootElement) {
				Object obj = new HashMap<String, Object>();
				stack.push(obj);
				// Only the first container is pushed without a parent.
				isRootElement = false;
			} else {
				Object object = stack.peek();
				HashMap<String, String> dict = new HashMap<String, String>();
				if (object instanceof ArrayList<?>) {
					ArrayList<Object> parent = (ArrayList<Object>) object;
					parent.add(dict);
				} else if (object instanceof HashMap<?, ?>) {
					HashMap<String, Object> parent = (HashMap<String, Object>) object;
					parent.put(key, dict);
				}

				stack.push(dict);
			}
		} else if ("key".equals(aName)) {
			keyElementBegin = true;
		} else if ("true".equals(aName)) {
			// Booleans are stored as the strings "true" or "false"; peek throws
			// EmptyStackException if no container is open.
			Object parent = stack.peek();
			if (parent instanceof ArrayList<?>) {
				((ArrayList<Object>) parent).add("true");
			} else {
				((HashMap<String, Object>) parent).put(key, "true");
			}
		} else if ("false".equals(aName)) {
			Object parent = stack.peek();
			if (parent instanceof ArrayList<?>) {
				((ArrayList<Object>) parent).add("false");
			} else {
				((HashMap<String, Object>) parent).put(key, "false");
			}
		} else if ("array".equals(aName)) {
			if (isRootElement) {
				ArrayList<Object> obj = new ArrayList<Object>();
				stack.push(obj);
				isRootElement = false;
			} else {
				Object parent = stack.peek();
				ArrayList<Object> obj = new ArrayList<Object>();
				stack.push(obj);
				if (parent instanceof ArrayList<?>) {
					((ArrayList<Object>) parent).add(obj);
				} else {
					((HashMap<String, Object>) parent).put(key, obj);
				}
			}
		} else if ("string".equals(aName)) {
			valueElementBegin = true;
		} else if ("real".equals(aName)) {
			valueElementBegin = true;
		} else if ("integer".equals(aName)) {
			valueElementBegin = true;
		}
	}

	public void characters(char[] ch, final int start, final int length)
			throws SAXException {
		final String str = new String(ch, start, length);
		if (txtBuf == null) {
			txtBuf = new StringBuffer(str);
		} else {
			txtBuf.append(str);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (txtBuf == null) {
			txtBuf = new StringBuffer("");
		}

		String aName = localName; // element name
		String txt = txtBuf.toString();
		// Each newline becomes the two characters backslash and n.
		txt = txt.replace("\n", "\\n");
		txtBuf = null;
		if (aName.equals("")) {
			aName = qName; // namespaceAware = false
		}

		if ("plist".equals(aName)) {

		} else if ("key".equals(aName)) {
			keyElementBegin = false;
			key = txt;
		} else if (valueElementBegin) {
			// Only an exact HashMap or ArrayList on top receives the text.
			if (HashMap.class.equals(stack.peek().getClass())) {
				HashMap<String, Object> parent = (HashMap<String, Object>) stack
						.peek();
				if (valueElementBegin) {
					parent.put(key, txt);
				}
			} else if (ArrayList.class.equals(stack.peek().getClass())) {
				ArrayList<Object> parent = (ArrayList<Object>) stack.peek();
				if (valueElementBegin) {
					parent.add(txt);
				}
			}
			valueElementBegin = false;
		} else if ("array".equals(aName)) {
			// For dict, key a, array, integer 1: this pop gives ["1"] and the dict's pop gives
			// {a=["1"]}.
			root = stack.pop();
		} else if ("dict".equals(aName)) {
			root = stack.pop();
		}
	}
}
