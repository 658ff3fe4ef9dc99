/*
 * Loads help entries from the XML files in the assets help folder into a static map keyed by each
 * entry's key attribute, and looks entries up by key. parseHelpXml reads every file with one pull
 * parser. It creates a HelpXmlBean at each help start tag, fills it from the child tags, and
 * stores it in the map at the matching end tag. getHelpXmlBean parses lazily whenever the map is
 * empty, then tries an exact key match before a case-insensitive scan.
 */
package com.torvatec.ifm.pad.demo.init;

import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.util.CoreUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 帮助文件解析
 */
public class HelpXmlUtil {

	/**
	 * 文件路径
	 */
	private static final String helpFilePath = "help";

	/**
	 * 帮助文件字典
	 */
	private static Map<String, HelpXmlBean> helpMap = new HashMap<String, HelpXmlBean>();

	/**
	 * 日志
	 */
	private static FmLog log = FmLogFactory.getFmLog(HelpXmlUtil.class);

	/**
	 * <b>功能说明: 加载帮助文件 </b><br>
	 *
	 */
	public static HelpXmlBean parseHelpXml() {
		HelpXmlBean helpXmlBean = null;
		// 读取help文件夹下的每一个xml文件
		String[] helpFilesVar = null;
		InputStream inputStream = null;
		XmlPullParser xmlParser = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xmlParser = factory.newPullParser();
			helpFilesVar = CoreUtil.getAppContext().getAssets().list(helpFilePath);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// If the folder cannot be listed or holds no files, nothing is parsed and null is
		// returned.
		if (helpFilesVar == null || helpFilesVar.length <= 0) {
			return helpXmlBean;
		}
		for (int i = 0; i < helpFilesVar.length; i++) {
			String pathfile = helpFilePath + "/" + helpFilesVar[i];
			try {
				inputStream = CoreUtil.getAppContext().getAssets().open(pathfile);
				// The same parser is reused for every file; setInput resets it to the new stream.
				xmlParser.setInput(inputStream, "UTF-8");
				int event = xmlParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String startTagName = xmlParser.getName();
						if ("help".equalsIgnoreCase(startTagName)) {
							// Child tags write into the bean created here, so a title,
							// layoutxmlpath, class, desc or notes tag outside a help element
							// throws; the exception is caught below and ends that file's parse.
							String key = xmlParser.getAttributeValue(xmlParser.getNamespace(), "key");
							helpXmlBean = new HelpXmlBean();
							helpXmlBean.setKey(key);
						} else if ("title".equalsIgnoreCase(startTagName)) {
							helpXmlBean.setTitle(xmlParser.nextText());
						} else if ("layoutxmlpath".equalsIgnoreCase(startTagName)) {
							helpXmlBean.getLayoutList().add(xmlParser.nextText());
						} else if ("class".equalsIgnoreCase(startTagName)) {
							helpXmlBean.getClassList().add(xmlParser.nextText());
						} else if ("desc".equalsIgnoreCase(startTagName)) {
							helpXmlBean.setDesc(xmlParser.nextText());
						} else if ("notes".equalsIgnoreCase(startTagName)) {
							helpXmlBean.setNotes(xmlParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTagName = xmlParser.getName();
						if ("help".equalsIgnoreCase(endTagName)) {
							// A later entry with the same key replaces an earlier one, across
							// files as well.
							helpMap.put(helpXmlBean.getKey(), helpXmlBean);
							helpXmlBean = null;
						}
						break;
					default:
						break;
					}
					event = xmlParser.next();
				}
			} catch (Exception ex) {
				// An error abandons only the current file: entries already stored stay in the map
				// and the loop moves on to the next file.
				helpXmlBean = null;
				log.error("解析[" + pathfile + "]异常：" + ex.getMessage(), ex);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
					inputStream = null;
				}
			}
		}
		// The map holds the result; the returned bean is null once each help element has been
		// closed.
		return helpXmlBean;
	}

	/**
	 * <b>功能说明: 获取面板帮助信息 </b><br>
	 *
	 * @param key
	 *            帮助key
	 */
	public static HelpXmlBean getHelpXmlBean(String key) {
		HelpXmlBean helpXmlBean = null;
		// An empty map triggers a parse on every call, so a help folder with no entries is re-read
		// on each lookup.
		if (helpMap == null || helpMap.size() == 0) {
			parseHelpXml();
		}
		// Example: a stored key PanelA is found for the lookup panela only by the scan below,
		// which returns the first case-insensitive match in HashMap order.
		if (helpMap.containsKey(key)) {
			helpXmlBean = helpMap.get(key);
		} else {
			// 不区分大小写查找
			Iterator<Map.Entry<String, HelpXmlBean>> iter = helpMap.entrySet().iterator();
			Map.Entry<String, HelpXmlBean> entry;
			while (iter.hasNext()) {
				entry = iter.next();
				if (entry.getKey().equalsIgnoreCase(key)) {
					helpXmlBean = entry.getValue();
					break;
				}
			}
		}
		return helpXmlBean;
	}
}
