/*
 * Turns the config XML text into a Config. It parses the text with DOM, walks the root element's
 * direct children, and maps each known element name to a field. Some values go onto the returned
 * instance and others onto Config's static fields, so each call also changes shared class state.
 * When the bank.url system property is set, shop links and wealth-url are pointed at that base.
 * Any exception while parsing or reading values makes the result null.
 */
package com.gallalin.config;

import com.gallalin.util.Common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * parse xml class
 */
public class ConfigParser {

	/**
	 * content must be non-null; the StringReader is built outside the try, so a null content
	 * throws instead of returning null.
	 */
	public static final Config getConfig(String content) {

		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		Element config;
		NodeList configContent;
		dbf = DocumentBuilderFactory.newInstance();
		// entity references are not expanded into the config values
		dbf.setExpandEntityReferences(false);

		StringReader xmlContent = new StringReader(content);
		InputSource isource = new InputSource(xmlContent);
		Config configInfo = null;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(isource);
			config = doc.getDocumentElement();
			configContent = config.getChildNodes();
			configInfo = new Config();
			// getChildNodes also returns whitespace and comment nodes between elements; their
			// names (#text, #comment) match no branch and are skipped. Nested elements are never
			// visited.
			for (int i = 0; i < configContent.getLength(); i++) {

				Node node = configContent.item(i);
				String nodeName = node.getNodeName();
				// a shop page (".../shop/<page>") follows the bank.url setting, as wealth-url does
				if (System.getProperty("bank.url") != null && node.getTextContent().contains("/shop/")) {
					node.setTextContent(System.getProperty("bank.url") + "shop/" + node.getTextContent().replaceFirst(".*/shop/", ""));
				}

				if (nodeName.equals("version-display")) {
					// getFirstChild() is the element's text node. An empty element gives null
					// here, and the resulting NullPointerException is caught below, which nulls
					// the whole result.
					configInfo.versionDisplay = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("version-code")) {
					configInfo.versionCode = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("host-url")) {
					// The element text is appended to Config.url: url "B/" and text "m.do" give
					// "B/m.do". apkUrl, pictureDownload and pictureUpload are built the same way.
					configInfo.host = Config.url
							+ node.getFirstChild().getNodeValue();
				} else if (nodeName.equals("phonePay-url")) {
					Config.phonePay = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("gamePoint-url")) {
					Config.gamePoint = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("attractionsTickets-url")) {
					Config.attractionsTickets = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("phoneShop-url")) {
					Config.phoneShop = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("oilPay-url")) {
					Config.oilPay = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("nineCard-url")) {
					Config.nineCard = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("qConics-url")) {
					Config.qConics = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("networkPay-url")) {
					Config.networkPay = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("lotteryTicket-url")) {
					Config.lotteryTicket = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("apk-url")) {
					configInfo.apkUrl = Config.url
							+ node.getFirstChild().getNodeValue();
				} else if (nodeName.equals("FinancialProductExplain-url")) {
					configInfo.financialProductExplainUrl = node
							.getFirstChild().getNodeValue();
				} else if (nodeName.equals("trafficFines-url")) {
					Config.trafficFines = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("planeTickets-url")) {
					Config.planeTickets = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("trainTickets-url")) {
					Config.trainTickets = node.getFirstChild()
							.getNodeValue();
				} else if (nodeName.equals("pictureDownload-url")) {
					Config.pictureDownload = Config.url
							+ node.getFirstChild().getNodeValue();
				} else if (nodeName.equals("wealth-url")) {
					// When bank.url is set, the element's text is ignored entirely.
					Config.wealthUrl = System.getProperty("bank.url") == null ? node.getFirstChild()
							.getNodeValue() : System.getProperty("bank.url") + "wealth/";
				} else if (nodeName.equals("pictureUpload-url")) {
					Config.pictureUpload = Config.url
							+ node.getFirstChild().getNodeValue();
				}

			}

		} catch (Exception e) {
			// Static fields assigned before the failure keep their new values; only the returned
			// instance is dropped.
			configInfo = null;
			Common.log("Parse config Exception = " + e.toString());
		}
		return configInfo;
	}

}
