/*
 * Turns XML response strings into the app's response info objects. getRoot parses a string into a
 * DOM root element, or returns null when the input is blank or cannot be parsed. pareLogin, parse
 * and parseSavings remove newlines and tabs and call getRoot. They copy the root's type, seq and
 * resCode attributes, pass a "head" child to setHead, and walk "message" children into name/value
 * maps and lists. parse2notice reads its input with dom4j instead and picks out key, ec, em and
 * list items by name. The DOM-based parsers return null on any exception, while parse2notice
 * swallows exceptions and returns whatever it had filled in; a single ResponseManager is created
 * by the first getInstance call.
 */
package com.gallalin.net;

import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.response.ResponseLoginInfo;
import com.gallalin.response.ResponseSavingsInfo;
import com.gallalin.response.ResponseXmlHeadInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResponseManager {
	/**
	 * Holds the shared instance; it stays null until getInstance is first called.
	 */
	private static ResponseManager instance;

	private ResponseManager() {
	}

	/**
	 * The first call builds the instance and every later call returns that same object.
	 */
	public static ResponseManager getInstance() {
		if (instance == null) {
			instance = new ResponseManager();
		}
		return instance;
	}

	/**
	 * Returns the document element of the parsed response. It returns null when the response fails
	 * StringUtil.isNotBlank, or when encoding, configuration or parsing fails; those failures are
	 * only printed, so callers must check for null.
	 */
	public Element getRoot(String response) {
		Element root = null;
		if (StringUtil.isNotBlank(response)) {
			try {
				Common.log("parse start");
				// Escaped ">" is restored before parsing. A literal ">" is legal in XML text, so
				// only values that held "&gt;" change.
				byte[] dataResponse = response.replaceAll("&gt;", ">").getBytes("UTF-8");
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// reject DOCTYPE declarations so external entities are never resolved
				try {
					docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
				}
				// The parser reads characters from a StringReader, so the Java string fixes the
				// decoding and an encoding named in the XML declaration does not change it.
				InputSource inputSource = new InputSource(new StringReader(new String(dataResponse, "UTF-8")));
				Document doc = docBuilderFactory.newDocumentBuilder().parse(inputSource);

				root = doc.getDocumentElement();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return root;
	}

	/**
	 * Copies each child of node into headMap as child name to first-child value, creating the map
	 * when absent. Children without a first child, such as empty elements or text nodes, are
	 * skipped. A repeated name keeps its last value, so <head><a>1</a><b/><a>2</a></head> gives
	 * {a=2}. A child whose first child is an element stores null, since DOM element nodes have no
	 * node value.
	 */
	public void setHead(ResponseXmlHeadInfo responseXmlHeadInfo, Node node) {
		NodeList head_list = node.getChildNodes();
		int listLength = head_list.getLength();
		if (responseXmlHeadInfo.headMap == null)
			responseXmlHeadInfo.headMap = new HashMap<String, String>();
		for (int j = 0; j < listLength; j++) {
			Node head_node = head_list.item(j);
			String head_name = head_node.getNodeName();
			if (head_node.getFirstChild() != null) {
				responseXmlHeadInfo.headMap.put(head_node.getNodeName(), head_node.getFirstChild().getNodeValue());
			}
		}
	}

	/**
	 * Parses a login response: head values go through setHead, plain message values go to
	 * loginMap, and list items go to loginAccount or loginNotice according to the list's attribute
	 * value. Returns null when anything inside the try fails.
	 */
	public final ResponseLoginInfo pareLogin(String response) {
		// A null response throws NullPointerException here, outside the try. Newlines and tabs are
		// removed everywhere, values included, so tab- or newline-indented XML leaves no
		// whitespace text nodes between elements; indentation made of spaces still does.
		String responseStr = response.replaceAll("\n", "").replaceAll("\t", "");
		responseStr = responseStr.trim();

		ResponseLoginInfo responseLoginInfo = null;
		try {
			// On failure getRoot returns null, and the getChildNodes call below then throws, which
			// the catch turns into a null result.
			Element root = getRoot(responseStr);

			NodeList rootList = root.getChildNodes();
			responseLoginInfo = new ResponseLoginInfo();
			// DOM getAttribute gives an empty string, not null, for a missing attribute.
			responseLoginInfo.type = root.getAttribute("type");
			responseLoginInfo.seq = root.getAttribute("seq");
			responseLoginInfo.resCode = root.getAttribute("resCode");
			final int length = rootList.getLength();
			for (int i = 0; i < length; i++) {
				Node node = rootList.item(i);
				String name = node.getNodeName();
				Common.log("node name = " + name);
				// Children without content, such as text nodes and empty elements, are skipped.
				Node firstChild = node.getFirstChild();
				if (firstChild == null)
					continue;
				else {
					if (name.equals("head"))
						setHead(responseLoginInfo, node);
					else if (name.equals("message")) {
						if (responseLoginInfo.loginMap == null)
							responseLoginInfo.loginMap = new HashMap<String, String>();
						NodeList message_list = node.getChildNodes();
						for (int j = 0; j < message_list.getLength(); j++) {
							Node message_node = message_list.item(j);
							String message_name = message_node.getNodeName();
							Common.log(message_name);
							if (message_node.getFirstChild() == null)
								continue;
							else {
								if ("list".equals(message_node.getNodeName())) {
									// The two lists are created together at the first list
									// element, so both exist afterwards even if only one receives
									// items.
									if (responseLoginInfo.loginAccount == null && responseLoginInfo.loginNotice == null) {
										responseLoginInfo.loginAccount = new ArrayList<HashMap<String, String>>();
										responseLoginInfo.loginNotice = new ArrayList<HashMap<String, String>>();
									}
									NamedNodeMap attrs = message_node.getAttributes();
									for (int l = 0; l < attrs.getLength(); l++) {
										Node attr = attrs.item(l);
										Common.log(attr.getNodeName() + " : " + attr.getNodeValue());
										// The attribute's value, not its name, picks the target:
										// for <list type="list1"> each item goes to loginNotice, a
										// value of list sends it to loginAccount, and any other
										// value is ignored.
										if (attr.getNodeValue().equals("list")) {
											NodeList iAccountInfo_list = message_node.getChildNodes();
											for (int k = 0; k < iAccountInfo_list.getLength(); k++) {
												HashMap<String, String> map = new HashMap<String, String>();
												Node iAccountInfoNode = iAccountInfo_list.item(k);
												// Only item children with content become entries;
												// each is a map from its child names to their first
												// child's value, so <item><no>7</no></item> adds
												// {no=7}.
												if (iAccountInfoNode.getFirstChild() != null && "item".equals(iAccountInfoNode.getNodeName())) {
													NodeList item_list = iAccountInfoNode.getChildNodes();
													for (int p = 0; p < item_list.getLength(); p++) {
														Node item_node = item_list.item(p);
														if (item_node.getFirstChild() != null) {
															map.put(item_node.getNodeName(), item_node.getFirstChild().getNodeValue());
														}
													}
													responseLoginInfo.loginAccount.add(map);
												}
											}
										} else if (attr.getNodeValue().equals("list1")) {
											NodeList iAccountInfo_list = message_node.getChildNodes();
											for (int k = 0; k < iAccountInfo_list.getLength(); k++) {
												HashMap<String, String> map = new HashMap<String, String>();
												Node iAccountInfoNode = iAccountInfo_list.item(k);
												if (iAccountInfoNode.getFirstChild() != null && "item".equals(iAccountInfoNode.getNodeName())) {
													NodeList item_list = iAccountInfoNode.getChildNodes();
													for (int p = 0; p < item_list.getLength(); p++) {
														Node item_node = item_list.item(p);
														if (item_node.getFirstChild() != null) {
															map.put(item_node.getNodeName(), item_node.getFirstChild().getNodeValue());
														}
													}
													responseLoginInfo.loginNotice.add(map);
												}
											}
										}
									}
								} else {
									// Other message children are stored by name, and a later
									// duplicate overwrites an earlier one.
									responseLoginInfo.loginMap.put(message_node.getNodeName(), message_node.getFirstChild().getNodeValue());
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			Common.log("parse Exception = " + e.toString());
			return null;
		}

		Common.log("parse end");
		return responseLoginInfo;
	}

	/**
	 * Generic parser with the same root, head and message handling as pareLogin, except that every
	 * list element feeds listInfo whatever its attributes, and other message values go to map.
	 */
	public final ResponseBaseInfo parse(String response) {
		Common.log(response);

		String responseStr = response.replaceAll("\n", "").replaceAll("\t", "");
		responseStr = responseStr.trim();

		ResponseBaseInfo responseBaseInfo = null;
		try {
			Element root = getRoot(responseStr);

			NodeList rootList = root.getChildNodes();
			responseBaseInfo = new ResponseBaseInfo();
			responseBaseInfo.type = root.getAttribute("type");
			responseBaseInfo.seq = root.getAttribute("seq");
			responseBaseInfo.resCode = root.getAttribute("resCode");
			final int length = rootList.getLength();
			for (int i = 0; i < length; i++) {
				Node node = rootList.item(i);
				String name = node.getNodeName();
				Common.log("node name = " + name);
				Node firstChild = node.getFirstChild();
				if (firstChild == null)
					continue;
				else {
					if (name.equals("head"))
						setHead(responseBaseInfo, node);
					else if (name.equals("message")) {
						if (responseBaseInfo.map == null)
							responseBaseInfo.map = new HashMap<String, String>();
						NodeList message_list = node.getChildNodes();
						for (int j = 0; j < message_list.getLength(); j++) {
							Node message_node = message_list.item(j);
							if (message_node.getFirstChild() == null || (message_node.getFirstChild() != null && "".equals(message_node.getFirstChild())))
								continue;
							else {
								// List attributes are not checked here, so every list in the
								// message appends to the one listInfo.
								if ("list".equals(message_node.getNodeName())) {
									if (responseBaseInfo.listInfo == null)
										responseBaseInfo.listInfo = new ArrayList<HashMap<String, String>>();
									NodeList iAccountInfo_list = message_node.getChildNodes();
									for (int k = 0; k < iAccountInfo_list.getLength(); k++) {
										HashMap<String, String> map = new HashMap<String, String>();
										Node iAccountInfoNode = iAccountInfo_list.item(k);
										// Only children named item are kept; other nodes, such as
										// text between items, are skipped.
										if (iAccountInfoNode.getChildNodes() == null || ("item".equals(iAccountInfoNode.getNodeName()) == false))
											continue;
										NodeList item_list = iAccountInfoNode.getChildNodes();
										for (int l = 0; l < item_list.getLength(); l++) {
											Node item_node = item_list.item(l);
											if (item_node.getFirstChild() != null && !"".equals(item_node.getFirstChild())) {
												Common.log(item_node.getNodeName() + "：" + item_node.getFirstChild().getNodeValue());
												map.put(item_node.getNodeName(), item_node.getFirstChild().getNodeValue());
											}
										}
										// Every item adds a map, even one whose children all lack
										// content, so <item><a/></item> adds an empty map.
										responseBaseInfo.listInfo.add(map);
									}
								} else {
									Common.log(message_node.getNodeName() + ":" + message_node.getFirstChild().getNodeValue());
									// A later duplicate name overwrites the earlier value.
									responseBaseInfo.map.put(message_node.getNodeName(), message_node.getFirstChild().getNodeValue());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Common.log("parse Exception = " + e.toString());
			return null;
		}

		Common.log("parse end");
		return responseBaseInfo;
	}

	/**
	 * 解析消息zhongxinxi
	 */
	public final ResponseBaseInfo parse2notice(String response) {
		// Uses dom4j rather than getRoot and keeps newlines and tabs. Only the exact text <list
		// type="list"> is rewritten to a bare <list>; a list with other attributes or spacing
		// stays as it is, and elements are found by name below either way.
		StringReader read = new StringReader(response.replaceAll("<list type=\"list\">", "<list>"));
		InputSource source = new InputSource(read);
		SAXReader saxReader = new SAXReader();
		// reject DOCTYPE declarations so external entities are never resolved
		try {
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
		}
		// The result exists before parsing and the catch below is empty, so a failure returns the
		// partly filled object instead of null. Unparseable XML returns an object whose map is
		// still null, while a missing key element throws after the map is created and returns it
		// empty.
		ResponseBaseInfo responseBaseInfo = new ResponseBaseInfo();
		org.dom4j.Document doc = null;
		try {
			doc = saxReader.read(source);
			org.dom4j.Element rootContent = doc.getRootElement();
			if (rootContent.getName() == null) {
				responseBaseInfo = null;
			} else if (rootContent.getName() != null) {
				if (responseBaseInfo.map == null)
					responseBaseInfo.map = new HashMap<String, String>();

				org.dom4j.Element keyElement = rootContent.element("key");
				responseBaseInfo.map.put("key", keyElement.getText());

				org.dom4j.Element dealData = rootContent.element("message");
				// A missing message element makes the result null.
				if (dealData == null) {
					responseBaseInfo = null;
				} else {

					// dom4j elementText returns null for a missing child, so an absent ec or em is
					// stored as a null value.
					responseBaseInfo.map.put("ec", dealData.elementText("ec"));
					responseBaseInfo.map.put("em", dealData.elementText("em"));

					org.dom4j.Element listInfo = dealData.element("list");
					if (listInfo != null) {
						if (responseBaseInfo.listInfo == null)
							responseBaseInfo.listInfo = new ArrayList<HashMap<String, String>>();
						// Each item child becomes a map from its child element names to their
						// text, and a repeated name keeps the last text. Children of list other
						// than item are ignored.
						Iterator iter = listInfo.elementIterator("item");
						while (iter.hasNext()) {
							HashMap<String, String> map = new HashMap<String, String>();
							org.dom4j.Element item = (org.dom4j.Element) iter.next();
							List<org.dom4j.Element> dealcontents = item.elements();
							for (int i = 0; i < dealcontents.size(); i++) {
								org.dom4j.Element dealcontent = dealcontents.get(i);
								String nodeName = dealcontent.getName();
								String nodeValue = dealcontent.getText();
								map.put(nodeName, nodeValue);
							}
							responseBaseInfo.listInfo.add(map);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return responseBaseInfo;
	}

	/**
	 * Parses a savings response like pareLogin, except that list items are flattened into string
	 * lists. A list whose attribute value is list fills bsnTypeList, and one whose value is list2
	 * fills outAccountNoList. Returns null if anything inside the try fails.
	 */
	public final ResponseSavingsInfo parseSavings(String response) {
		Common.log(response);

		// As in pareLogin, a null response throws here, outside the try, and newlines and tabs
		// also vanish from values.
		String responseStr = response.replaceAll("\n", "").replaceAll("\t", "");
		responseStr = responseStr.trim();

		ResponseSavingsInfo responseSavingsInfo = null;
		try {
			Element root = getRoot(responseStr);

			NodeList rootList = root.getChildNodes();
			responseSavingsInfo = new ResponseSavingsInfo();
			responseSavingsInfo.type = root.getAttribute("type");
			responseSavingsInfo.seq = root.getAttribute("seq");
			responseSavingsInfo.resCode = root.getAttribute("resCode");
			final int length = rootList.getLength();
			for (int i = 0; i < length; i++) {
				Node node = rootList.item(i);
				String name = node.getNodeName();
				Common.log("node name = " + name);
				Node firstChild = node.getFirstChild();
				if (firstChild == null)
					continue;
				else {
					if (name.equals("head"))
						setHead(responseSavingsInfo, node);
					else if (name.equals("message")) {
						if (responseSavingsInfo.map == null)
							responseSavingsInfo.map = new HashMap<String, String>();
						NodeList message_list = node.getChildNodes();
						for (int j = 0; j < message_list.getLength(); j++) {
							Node message_node = message_list.item(j);
							if (message_node.getFirstChild() == null)
								continue;
							else {
								if ("list".equals(message_node.getNodeName())) {
									// Both lists are created together at the first list element,
									// so both are non-null after it.
									if (responseSavingsInfo.outAccountNoList == null && responseSavingsInfo.bsnTypeList == null) {
										responseSavingsInfo.outAccountNoList = new ArrayList<String>();
										responseSavingsInfo.bsnTypeList = new ArrayList<String>();
									}
									NamedNodeMap attrs = message_node.getAttributes();
									for (int l = 0; l < attrs.getLength(); l++) {
										Node attr = attrs.item(l);
										Common.log(attr.getNodeName() + " : " + attr.getNodeValue());
										if (attr.getNodeValue().equals("list")) {
											// Item child names are dropped and only values are
											// appended, in document order:
											// <item><a>1</a><b>2</b></item><item><a>3</a></item>
											// adds 1, 2, 3.
											NodeList iAccountInfo_list = message_node.getChildNodes();
											for (int k = 0; k < iAccountInfo_list.getLength(); k++) {
												Node iAccountInfoNode = iAccountInfo_list.item(k);
												if (iAccountInfoNode.getChildNodes() == null || ("item".equals(iAccountInfoNode.getNodeName()) == false))
													continue;
												NodeList item_list = iAccountInfoNode.getChildNodes();
												for (int p = 0; p < item_list.getLength(); p++) {
													Node item_node = item_list.item(p);
													// Same rule as for list2: children without content
													// are skipped.
													if (item_node.getFirstChild() != null)
														responseSavingsInfo.bsnTypeList.add(item_node.getFirstChild().getNodeValue());
												}
											}
										} else if (attr.getNodeValue().equals("list2")) {
											NodeList iAccountInfo_list = message_node.getChildNodes();
											for (int k = 0; k < iAccountInfo_list.getLength(); k++) {
												Node iAccountInfoNode = iAccountInfo_list.item(k);
												if (iAccountInfoNode.getChildNodes() == null || ("item".equals(iAccountInfoNode.getNodeName()) == false))
													continue;
												NodeList item_list = iAccountInfoNode.getChildNodes();
												for (int p = 0; p < item_list.getLength(); p++) {
													Node item_node = item_list.item(p);
													// Children of an item without a first child, such as
													// empty elements or whitespace text, are skipped.
													if (item_node.getFirstChild() != null)
														responseSavingsInfo.outAccountNoList.add(item_node.getFirstChild().getNodeValue());
												}
											}
										}
									}
								} else
									responseSavingsInfo.map.put(message_node.getNodeName(), message_node.getFirstChild().getNodeValue());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Common.log("parse Exception = " + e.toString());
			// Any exception, including the one from a null root, yields null rather than a partial
			// result.
			return null;
		}

		Common.log("parse end");
		return responseSavingsInfo;
	}
}
