package oracle.dbtools.raptor.utils;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

/**
 * PlsNode represents a PL/SQL script. 
 * 
 */
public final class PlsNode extends DeployableTextNode {
   
    /**
     * file extension for pl/sql source files.
     */
    public final static String EXT = ".pls";
    
    /**
     * file extension for pl/sql compiled files.
     */    
    public final static String EXT2 = ".plb";
    
    /**
     * File Filter for PL/SQL Scripts
     */
    public static URLFilter PLS_FILTER = new DefaultURLFilter( UIArb.getString( 822), EXT);
    
    /**
     * File Filter for PL/SQL Scripts
     */
    public static URLFilter PLB_FILTER = new DefaultURLFilter( UIArb.getString( 822), EXT2);
    
   
    /**
     * A node with no URL can be created and its location set later.
     */
    public PlsNode() {
        this(null);
    }

    public PlsNode(URL url) {
        super(url);
    }
   
   /**
    * Every PL/SQL node, whether .pls or .plb, shows the same fixed database icon.
    */
   @Override
    public Icon getIcon() {
        return DBIcons.getIcon( 5);
    }
}
