/*
 * Turns an XML response into a list of WordLink records, the items WordRememberHolder displays. It
 * walks the root's children, and inside each meanings element every meaning element becomes one
 * WordLink whose fields are copied from its ewm_* child elements. Whitespace text nodes are
 * skipped at each level. The meaning text is unescaped into HTML-ready form, which
 * WordRememberHolder renders with Html.fromHtml or, for type 3, loads as an image path. Any
 * exception returns null rather than an empty list.
 */
package com.rentebex.dict.data.xml;

import com.rentebex.dict.model.WordLink;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MeaningXmlParser {
    /**
     * Returns a raw List of WordLink. An empty list means the XML parsed but held no meaning
     * elements, while null means an exception occurred.
     */
    public static List parseMeanings(String xmlStr) {
		try {
            List meanings = new ArrayList();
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

            while (node != null) {
                if (node.getNodeName().equals("#text")) {
                    node = node.getNextSibling();
                    continue;
                }
                // Several meanings elements are all collected into the same list, in document
                // order.
                if ("meanings".equals(node.getNodeName())) {
                    Node meaningNode = node.getFirstChild();
                    while (meaningNode != null) {
                        if (meaningNode.getNodeName().equals("#text")) {
                            meaningNode = meaningNode.getNextSibling();
                            continue;
                        }
                        if ("meaning".equals(meaningNode.getNodeName())) {
                            Node meaningValueNode = meaningNode.getFirstChild();
                            // A WordLink is added for each meaning element even when none of its
                            // fields are present, so missing children leave that field at its
                            // default.
                            WordLink link = new WordLink();
                            while (meaningValueNode != null) {
                                if (meaningValueNode.getNodeName().equals(
                                        "#text")) {
                                    meaningValueNode = meaningValueNode.getNextSibling();
                                    continue;
                                }
                                if ("ewm_word_meaning"
                                        .equals(meaningValueNode.getNodeName())) {
                                    // The parser has already decoded entities once, so these steps
                                    // decode a second, escaped layer. Order matters: &amp; goes
                                    // first, so "&amp;lt;" becomes "&lt;" and then "<". Carriage
                                    // returns become <br>. Spaces become &nbsp; last, so the added
                                    // entity is never decoded again.
                                    link.word_meaning = meaningValueNode
                                            .getTextContent()
                                            .replaceAll("&#xd;", "<br>")
                                            .replaceAll("&#13;", "<br>")
                                            .replaceAll("&amp;", "&")
                                            .replaceAll("&quot;", "\"")
                                            .replaceAll("&apos;", "'")
                                            .replaceAll("&lt;", "<")
                                            .replaceAll("&gt;", ">")
                                            .replaceAll("&gt;", ">")
                                            .replaceAll(" ", "&nbsp;");
                                } else if ("ewm_word_type"
                                        .equals(meaningValueNode.getNodeName())) {
                                    // A non-numeric ewm_word_type throws, and the catch below
                                    // discards the whole list, not just this entry.
                                    link.word_type = Integer.valueOf(meaningValueNode.getTextContent());
                                } else if ("ewm_link_id"
                                        .equals(meaningValueNode.getNodeName())) {
                                    // link_id is kept as raw text, and WordRememberHolder shows
                                    // its more marker only when this is non-empty.
                                    link.link_id = meaningValueNode
                                            .getTextContent();
                                } else if ("ewm_update_date"
                                        .equals(meaningValueNode.getNodeName())) {
                                    // update_date is stored as raw text and shown unchanged in the
                                    // row's date view.
                                    link.update_date = meaningValueNode
                                            .getTextContent();
                                }
                                // Unrecognised child elements reach this line without setting
                                // anything and are ignored.
                                meaningValueNode = meaningValueNode.getNextSibling();
                            }
                            meanings.add(link);
                        }
                        meaningNode = meaningNode.getNextSibling();
                    }
                }
                node = node.getNextSibling();
            }
			return meanings;
		} catch (Exception e) {
			e.printStackTrace();
			// The result is null here, unlike CountXmlParser's 0, so callers must check it before
			// iterating.
			return null;
		}
	}
}
