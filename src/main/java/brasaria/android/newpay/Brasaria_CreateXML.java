/*
 * Serializes rows of strings into one XML document with a UTF-8 standalone declaration, giving
 * null when writing fails.
 */
package brasaria.android.newpay;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class Brasaria_CreateXML {

	/**
	 * &lt;root&gt;&lt;item&gt;&lt;field&gt;value&lt;/field&gt;...&lt;/item&gt;...&lt;/root&gt;, one item a row;
	 * null when it cannot be written.
	 */
	public String CreateXML(String root, String[] fields, String[][] rows) {
		try {
			StringWriter writer = new StringWriter();
			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(writer);
			xs.startDocument("UTF-8", true);
			xs.startTag(null, root);
			for (String[] row : rows) {
				xs.startTag(null, "item");
				for (int i = 0; i < fields.length; i++) {
					// A null cell is written as an empty element; a row shorter than fields, or
					// null rows, throws and the catch below returns null.
					xs.startTag(null, fields[i]).text(row[i] == null ? "" : row[i]).endTag(null, fields[i]);
				}
				xs.endTag(null, "item");
			}
			xs.endTag(null, root);
			xs.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
