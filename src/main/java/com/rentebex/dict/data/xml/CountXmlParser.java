/*
 * Parses an XML response string and returns the integer held in a count element directly under the
 * root. It returns 0 when there is no such element, when the XML cannot be parsed, or when the
 * value is not a number.
 */
package com.rentebex.dict.data.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class CountXmlParser {
    public static int parseCount(String xmlStr) {
		int count = 0;
		try {
			StringReader reader = new StringReader(xmlStr);
			InputSource source = new InputSource(reader);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			try {
				// refuse DOCTYPE declarations so external entities are never resolved
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser does not support this feature
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(source);
			Node rootNode = doc.getFirstChild();
			Node node = rootNode.getFirstChild();

			// Whitespace text nodes between elements are skipped, and if count appears more than
			// once the last value wins.
			while (node != null) {
				if (node.getNodeName().equals("#text")) {
					node = node.getNextSibling();
					continue;
				}
				if ("count".equals(node.getNodeName())) {
					// A non-numeric value throws NumberFormatException, which the catch below
					// turns into a result of 0.
					count = Integer.valueOf(node.getTextContent());
				}
				node = node.getNextSibling();
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
