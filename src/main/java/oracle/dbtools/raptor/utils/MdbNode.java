/*
 * Treats a file with the .mdb extension as a deployable IDE text node and offers a file filter for
 * choosing such files; getIcon simply returns the base node's icon.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.model.DeployableTextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

public class MdbNode  extends DeployableTextNode {
    /**
     * file extension for mdb files. 
     */
    public final static String MDB = ".mdb";

    /**
     * filter for mdb files
     */
    public static URLFilter  MDB_FILTER = new DefaultURLFilter( Translate.translate("Microsoft Access Database"), MDB);
    
     
    /**
     * Passes a null URL to the URL constructor.
     */
    public MdbNode() {
        this(null);
    }

    public MdbNode(URL url) {
        super(url);
    }
   
   @Override
    public Icon getIcon() {
        return super.getIcon();
    }
}
