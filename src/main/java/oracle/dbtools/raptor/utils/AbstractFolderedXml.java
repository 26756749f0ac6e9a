/*
 * Parses an XML stream into a DOM and walks it, passing folder and item elements to subclass
 * callbacks. processXML stores the parsed document, then visits the children of each top-level
 * node. A folder element is opened with openFolder, given its name, description and tip, and its
 * children are walked recursively; closeFolder is called once after each such folder. Item
 * elements go to newItem, and other non-comment nodes go to newNode, which does nothing unless
 * overridden. Nested folders get openFolder calls but no closeFolder of their own.
 */
package oracle.dbtools.raptor.utils;

import java.io.InputStream;
import java.util.logging.Logger;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractFolderedXml {
  private Logger logger = Logger.getLogger(AbstractFolderedXml.class.getName());
  
  public AbstractFolderedXml() {
    
    super();
  }

  private XMLDocument _document; 
    
  /**
   * Hook for top-level children that are neither folder, item nor comment; empty by default so
   * subclasses choose what to handle.
   */
  public void newNode( Node currNode ) {
  }
    
  public abstract void openFolder( String name,
                                   String description,
                                   String tip,
                                   Node   folderNode);
    
  public abstract void closeFolder();
    
  public abstract void newItem( Node item );
    
  private void processFolder( Node folder ) {
    String name = XMLHelper.getNodeValue( folder, "name" );
    String description = XMLHelper.getNodeValue( folder, "description" );
    String tip = XMLHelper.getNodeValue( folder, "tip" );
    openFolder( name, description, tip, folder );
    NodeList list = folder.getChildNodes();
    for ( int i = 0; i < list.getLength(); i++ ) {
      Node currItem = list.item( i );
      String tipo = currItem.getNodeName();
      // Inside a folder, tags other than folder, item, name and description are only logged at
      // FINER, and tip is among them.
      if ( tipo.equalsIgnoreCase( "folder" ) ) {
        processFolder( currItem );
      } else if ( tipo.equalsIgnoreCase( "item" ) ) {
        newItem( currItem );
      } else if ( !tipo.equalsIgnoreCase( "description" ) && 
                  !tipo.equalsIgnoreCase( "name" ) ) {
        if ( tipo != null ) {
          logger.finer("Folder:Unsupported node in xml:" + tipo);
        }
      }
    }
  }
    
  private void processNode( Node item ) {
    NodeList list = item.getChildNodes();
    for ( int i = 0; i < list.getLength(); i++ ) {
      Node currItem = list.item( i );
      String tipo = currItem.getNodeName();
      if ( tipo.equalsIgnoreCase( "folder" ) ) {
        // closeFolder pairs with this top-level folder only; processFolder never calls it for the
        // folders it recurses into.
        processFolder( currItem );
        closeFolder();
      } else if ( tipo.equalsIgnoreCase( "item" ) ) {
        newItem( currItem );
      } else if ( !tipo.equalsIgnoreCase( "#comment" ) ) {
        newNode( currItem );  // This allows processing of additional items
      }
    }
  }

  public void processXML( InputStream in ) throws Exception {

    DOMParser parser = new DOMParser();
    // Whitespace is not preserved, so indentation between elements does not reach newNode as text
    // nodes.
    parser.setPreserveWhitespace( false );
    parser.parse( in );
    _document = parser.getDocument();
    NodeList list = _document.getChildNodes();
    for ( int i = 0; i < list.getLength(); i++ ) {
      Node currNode = list.item( i );
      processNode( currNode );
    }
  }
    
  /**
   * Null until processXML has parsed a stream.
   */
  public Document getDocument() {
    return _document;
  }
    
  public static void main( String[] args ) {
  }

}
