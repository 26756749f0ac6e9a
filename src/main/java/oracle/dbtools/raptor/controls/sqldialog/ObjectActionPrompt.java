/*
 * Holds one prompt of an object action: its label, value, default, type, validator, required flag
 * and data-type details. A prompt is read from a "prompt" XML element or set through its
 * constructors and setters, and toXML writes it back as XML. getPrompts builds the list from the
 * direct "prompt" children of a node, in document order.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.util.ArrayList;

import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectActionPrompt {

	  private String _prompt;
	  private String _value;
	  private String _reload;
	  private String _default;
	  private String _type;
	  private String _datatype;
	  private String _typeAttrib;
	  /**
	   * Kept as the raw attribute text; isRequired turns it into a boolean.
	   */
	  private String _required;
	  private String _validator;
	  private boolean _readOnly;
	  
	  public ObjectActionPrompt (Node node) {
	    // The name match is case-insensitive here, and any other node leaves every field null and
	    // readOnly false.
	    if (node.getNodeName().equalsIgnoreCase( "prompt" )) {
	      _prompt = XMLHelper.getNodeValue( node, "label" );
	      _value = XMLHelper.getNodeValue( node, "value" );
	      _default = XMLHelper.getNodeValue( node, "default" );
	      _type = XMLHelper.getAttributeNode( node, "type" );
	      _required = XMLHelper.getAttributeNode( node, "required" );
	      // parseBoolean gives false when the attribute is missing or holds anything other than
	      // "true" in any case.
	      _readOnly = Boolean.parseBoolean(XMLHelper.getAttributeNode(node, "readonly"));
	      _validator = XMLHelper.getAttributeNode(node, "validator");
	      _reload = XMLHelper.getAttributeNode(node, "reload");
	      _datatype = XMLHelper.getAttributeNode( node, "datatype" );
	      _typeAttrib = XMLHelper.getAttributeNode( node, "type_attrib" );
	    }
	  }
	  
	  public ObjectActionPrompt (String prompt, String value, String type, String defaultVal, String reload, String datatype, String type_attrib){
	    _prompt = prompt;
	    _value = value;
	    _type = type;
	    _default = defaultVal;
	    _reload = reload;
	    _datatype = datatype;
	    _typeAttrib = type_attrib;
	  }
	  
	  /**
	   * Leaves required, validator, datatype and type_attrib null and readOnly false.
	   */
	  public ObjectActionPrompt (String prompt, String value, String type, String defaultVal, String reload){
	    _prompt = prompt;
	    _value = value;
	    _type = type;
	    _default = defaultVal;
	    _reload = reload;
	  }
	  
	  public String getPrompt() { 
		  // A null label becomes an empty string; any other label is translated.
		  return _prompt == null ? "" : Translate.translate(_prompt);
	  }
	  
	  public void setPrompt(String prompt) { _prompt = prompt; }
	  public String getValue() { return _value; }
	  public void setValue(String Value) { _value = Value; }
	  public String getReload() { return _reload; }
	  public String getDataType(){ return _datatype; }
	  public String getTypeAttribute(){ return _typeAttrib; }
	  public void setreload(String reload) { this._reload = reload; }
	  public String getDefault() { return _default; }
	  public void setDefault(String defaul) { this._default = defaul; }
	  /**
	   * Never returns null, so callers can call equals on the result directly.
	   */
	  public String getType() { return _type == null ? "" : _type; }
	  public void setType(String type) { this._type = type; }
	  public void setValidator(String validator) { _validator = validator; }
	  public String getValidator() { return _validator; }
	  public void setRequired(String required) { _required = required; }
	  public void setDataType(String datatype) { _datatype = datatype; }
	  public void setTypeAttribute(String type_attrib) { _typeAttrib = type_attrib; }
	  /**
	   * Only the text "true", in any case, makes a prompt required.
	   */
	  public boolean isRequired() { return _required != null && _required.equalsIgnoreCase("true"); }
	  public void setReadOnly(boolean readonly) { this._readOnly = readonly; }
	  public boolean isReadOnly() { return _readOnly; }
	  
	  public static ArrayList<ObjectActionPrompt> getPrompts(Node promptNode) {
	    ArrayList<ObjectActionPrompt> prompts = new ArrayList<ObjectActionPrompt>();
	    NodeList nl = promptNode.getChildNodes();
	    for (int i = 0; i < nl.getLength(); i++) {
	      // Only direct children named exactly "prompt" count, so text nodes are skipped. The
	      // order is kept, which matters because validateValues pairs prompts with values by
	      // index.
	      if (nl.item(i).getNodeName().equals( "prompt" )) {
	        prompts.add( new ObjectActionPrompt(nl.item(i)) );
	      }
	    }
	    return prompts;
	  }
	  
	  public String toXML() {
	    StringBuffer xml = new StringBuffer();
	    toXML( xml );
	    
	    return xml.toString();
	  }
	  
	  /**
	   * Optional attributes are written only when set, and readonly only when true. Default and
	   * value are wrapped in CDATA, while the label is written as plain element text.
	   */
	  public void toXML(StringBuffer xml) {
	    xml.append( "<prompt type=\"" + _type + "\" ");
	    
	    if (_reload != null) {
	      xml.append( "reload=\"" + _reload + "\" ");
	    }
	    if (_required != null) {
	      xml.append( "required=\"" + _required + "\" ");
	    }
	    if (_validator != null) {
	      xml.append( "validator=\"" + _validator + "\" ");
	    }
	    if (_datatype != null) {
	      xml.append( "datatype=\"" + _datatype + "\" ");
	    }
	    if (_typeAttrib != null) {
	      xml.append( "type_attrib=\"" + _typeAttrib + "\" ");
	    }
	    if (_readOnly) {
	      xml.append( "readonly=\"true\" ");
	    }
	    
	    xml.append( ">");
	    xml.append( "\t<label>" + _prompt+ "</label>" );
	    
	    if (_default != null) {    
	      xml.append( "\t<default><![CDATA[" + _default + "]]></default>" );
	    }
	    
	    if (_value != null) {
	    	xml.append( "\t<value><![CDATA[" + _value + "]]></value>   " );
	    }

	    xml.append( "\t</prompt>" );
	  }
	  
	  /**
	   * Any non-null reload attribute makes the prompt reloadable, whatever its text.
	   */
	  public boolean isReloadable() {
	    return _reload != null;
	  }
}
