/*
 * Uses an instance of implClass when it loads and casts, else base ConnectionTypeDetails, then
 * initialises it with the node and descriptor before installing it.
 */
package oracle.dbtools.raptor.navigator.xml;

import oracle.xml.parser.v2.XMLNode;

public class XmlConnectionType extends ConnectionType {
	public XmlConnectionType(XMLNode node, NavigatorDescriptor descriptor) {
		ConnectionTypeDetails ctd = null;
		String implClass = XmlNavigatorUtils.getAttributeValue("", "implClass", node);
		if (implClass != null) {
			try {
				ctd =  (ConnectionTypeDetails) Class.forName(implClass).newInstance();
			} catch (Exception e) {
			}
		}

		if (ctd == null) {
			ctd = new ConnectionTypeDetails();
		}
		ctd.init(node, descriptor);
		
		setDetails(ctd);
		
	}

}
