/*
 * Parses plist XML snippets with PlistHandler through a standard SAX parser and checks the Java
 * values it builds. Every scalar ends up as a String, dicts become maps and arrays become lists,
 * nested to any depth.
 */
package com.melmevel.app.mocool.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

public class PlistHandlerTest {

	private static PlistHandler parse(String body) throws Exception {
		PlistHandler handler = new PlistHandler();
		SAXParserFactory.newInstance().newSAXParser()
				.parse(new InputSource(new StringReader("<plist version=\"1.0\">\n" + body + "\n</plist>")), handler);
		return handler;
	}

	@Test
	public void dictsHoldEveryValueAsAStringAndNestDictsAndArrays() throws Exception {
		Map<String, Object> map = parse("<dict>\n<key>s</key> <string> x </string>\n<key>i</key><integer>5</integer>"
				+ "<key>r</key><real>1.5</real><key>t</key><true/><key>f</key><false/>"
				+ "<key>e</key><string></string><key>n</key><string/>"
				+ "<key>d</key><dict><key>in</key><string>y</string></dict>"
				+ "<key>a</key><array><string>1</string><dict><key>k</key><true/></dict></array></dict>").getMapResult();
		assertEquals(" x ", map.get("s"));
		assertEquals("5", map.get("i"));
		assertEquals("1.5", map.get("r"));
		assertEquals("true", map.get("t"));
		assertEquals("false", map.get("f"));
		// Both an empty string and a self-closed string give "", not null, while the spaces in " x
		// " are kept.
		assertEquals("", map.get("e"));
		assertEquals("", map.get("n"));
		assertEquals(Collections.singletonMap("in", "y"), map.get("d"));
		assertEquals(Arrays.asList("1", Collections.singletonMap("k", "true")), map.get("a"));
	}

	@Test
	public void arraysNestAndKeepNewlinesAsBackslashN() throws Exception {
		// The newline inside the string comes back as a backslash followed by n, two characters,
		// and not as a line break.
		assertEquals(Arrays.asList("a\\nb", Arrays.asList("false", "2")),
				parse("<array><string>a\nb</string><array><false/><integer>2</integer></array></array>").getArrayResult());
	}
}
