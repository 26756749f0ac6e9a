/*
 * Makes a text component a copy-only drop target for navigator tree nodes and plain text. While a
 * drag moves, the caret follows the pointer, and the drag is rejected if any dragged node is not a
 * TABLE or VIEW object. On drop, node flavors are turned into text by DnDDropGenerator and
 * inserted at the drop point, and plain strings are inserted unchanged. Two helpers build PL/SQL
 * call templates for a function or procedure, with each parameter's type written in a comment.
 */
package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.ide.util.dnd.TransferableTreeNode;
import oracle.ide.util.dnd.TransferablesList;
import oracle.ideimpl.explorer.dnd.MultiTransferable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Function;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.Procedure;

public class RaptorDnD extends DropTargetAdapter {
    /**
     * The editor that receives drops; the two-argument drop overwrites it with the component it is
     * given.
     */
    private JTextComponent _target;
    
    public RaptorDnD() {
        this(null);
        Logger.getLogger(RaptorDnD.class.getName());
    }
    
    public RaptorDnD(JTextComponent target) {
        Logger.getLogger(RaptorDnD.class.getName());

        _target = target;
        init();
        
    }
    
    /**
     * Constructing the DropTarget attaches it to the component, active at once, accepting only
     * copy actions and using the default flavor map since none is passed.
     */
    private void init() {
        // make the textarea a target for dragndrop
        new DropTarget(_target,
                       DnDConstants.ACTION_COPY, this,
                       true,
                       null);
    }
    
    @Override
    public void dragOver(DropTargetDragEvent e) {
        // The model offset under the pointer is found the same way drop finds its insert offset,
        // so the caret shows where the text will go.
        int pos = _target.viewToModel(e.getLocation());
        List dragNodes = new ArrayList();
        
        // move the caret to the current location.
        _target.setCaretPosition(pos);
               
        try {
            // check if this a type we accept
            Transferable t = e.getTransferable();
            // A list of transferables is preferred over a single tree node. For any other flavor,
            // such as a plain string, the list stays empty and the drag is not rejected.
            if (t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
                dragNodes.addAll((TransferablesList)t.getTransferData(TransferablesList.TRANSFERABLE_LIST_FLAVOR));
            } else if (t.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
                dragNodes.add((DefaultMutableTreeNode)t.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR));
            }
            DefaultMutableTreeNode node = null;
            // process each of the nodes
            for (int i=0; i < dragNodes.size();i++) {
                node = null;
                DBObject dbObject = null;
                // Entries of a multi-selection arrive wrapped in MultiTransferable and are
                // unwrapped to their tree node here.
                if (dragNodes.get(i) instanceof MultiTransferable) {
                    MultiTransferable mlt = (MultiTransferable)dragNodes.get(i);
                    node = (DefaultMutableTreeNode)mlt.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
                    
                } else {
                    node = (DefaultMutableTreeNode)dragNodes.get(i);
                }
                Object userObject = node.getUserObject();
                String type = null;
                if (userObject instanceof ObjectNode) {
                    dbObject = ((ObjectNode)userObject).getDBObject();

                    if ((dbObject != null)) {
                        type = dbObject.getType();
                    }
                }
                // One node that is not a TABLE or VIEW rejects the whole drag and ends the check.
                // Nodes whose user object is not an ObjectNode, or that have no DBObject, leave
                // type null and are rejected as well.
                if (type == null || (!type.equals("TABLE") && 
                    (!type.equals("VIEW"))) ) {
                    e.rejectDrag();
                    return;
                } 
            }
        } catch (UnsupportedFlavorException ufe) {
            e.rejectDrag();
            Logger.getLogger(getClass().getName()).log(Level.WARNING,ufe.getStackTrace()[0].toString(),ufe);            
        } catch (IOException ioe) {
            e.rejectDrag();  
            Logger.getLogger(getClass().getName()).log(Level.WARNING,ioe.getStackTrace()[0].toString(),ioe);            
        }        
    }
    
    /**
     * The drop is accepted with the event's own action before any text is made, then passed to the
     * two-argument drop with the constructor's component.
     */
    public void drop(DropTargetDropEvent e) {
        // accept the drop at this point
        e.acceptDrop(e.getDropAction());
        
        // get the editor component which originally was 
        // passed in the constructor.
        JTextComponent target = _target;

        // genete sql for the node. 
        drop(e, target);
        
    }
    
    /**
     * Inserts at the model offset under the drop point and returns true once node or string text
     * is inserted. Flavor, IO and bad-offset failures are logged and return false.
     */
    public boolean drop(DropTargetDropEvent e, JTextComponent target) {
        Document d= target.getDocument();
        _target = target;
        boolean result = false;
        int offset = target.viewToModel(e.getLocation());  // start insert from highlighted text
        Transferable t = e.getTransferable();
        target.setAutoscrolls(true);
        // based on the node type format the data to return
        try {
            // Node flavors are tested before plain strings, so a transfer carrying both gets
            // generated text.
            if (t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR) ||
                t.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
                          
                // handle case where this is a table/view
                String nodeValue = nodeDrop(t,offset);
                                
                // insert into document
                d.insertString(offset, nodeValue, null) ;
                result = true;
            } else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                d.insertString(offset,(String)t.getTransferData(DataFlavor.stringFlavor), null);
                result = true;
            }
            // The caret returns to the insert offset, which is the start of the inserted text.
            target.setCaretPosition(offset);
        } catch (UnsupportedFlavorException ufe) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,ufe.getStackTrace()[0].toString(),ufe);            
        } catch (IOException ioe) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,ioe.getStackTrace()[0].toString(),ioe);            
        } catch (BadLocationException ble) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,ble.getStackTrace()[0].toString(),ble);            
        }
        return result;
    }
    
    /**
     * Collects the dragged nodes the same way dragOver does and passes them to DnDDropGenerator.
     * SQL or abort failures are logged and leave the buffer empty. Returns null unless at least
     * two characters remain after the trailing comma is trimmed.
     */
    private String nodeDrop(Transferable t, int offset) throws UnsupportedFlavorException, IOException {
        List dragNodes = new ArrayList();
        String result = null;
        // populate the list
        if (t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
            dragNodes.addAll((TransferablesList)t.getTransferData(TransferablesList.TRANSFERABLE_LIST_FLAVOR));
        } else { 
            // only one 
            dragNodes.add((DefaultMutableTreeNode)t.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR));
        }          
        // create the generator
        DnDDropGenerator gen = new DnDDropGenerator();
        StringBuilder buf  = new StringBuilder("");
        try {                
            buf = gen.generate((ArrayList) dragNodes);
        } catch (SQLException sqe) {     
            Logger.getLogger(getClass().getName()).log(Level.WARNING,sqe.getStackTrace()[0].toString(),sqe);            
        } catch (AbortException abre) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,abre.getStackTrace()[0].toString(),abre);            
        }
        // remove the last , character
        if (buf.length() > 0 && buf.charAt(buf.length()-1) == ',') {
            buf.setLength(buf.length()-1);   
        }
        if (buf.length() > 1) {
            result = buf.toString();    
        }
        return result;
    }
    
    /**
     * The parenthesis opens on the first parameter and closes on the last, with commas between, so
     * a function with no parameters yields the call with no parentheses at all; each schema,
     * function and parameter name goes through DBUtil.enquote.
     */
    private String getFunctionDrop(Function fn) {
            //ret/*<type>*/ := schema.name(<parameter>/*<type>*/,<parameter>/*<type>*/....);
        StringBuilder buf = new StringBuilder("ret/*" + fn.getReturnType() + "*/ := " +
            DBUtil.enquote(fn.getSchema().getName()) + "." +
            DBUtil.enquote(fn.getName()));

            PlSqlParameter[] params = fn.getParameters();
            for (int i = 0; i < params.length; i++) {
                if(i==0) {
                    buf.append("(");  
                } 
                buf.append(DBUtil.enquote(params[i].getName()) + "/*" + params[i].getDataType().getName() + "*/");
                if (i!=(params.length-1)) {
                    buf.append(","); 
                } else {
                    buf.append(")"); 
                }
            }
            buf.append(";\n");
                
        return buf.toString();
    }
    
    public String getProcedureDrop(Procedure found) {
        
        StringBuilder buf = new StringBuilder(DBUtil.enquote(found.getSchema().getName()) + 
            "." + DBUtil.enquote(found.getName()));
            PlSqlParameter[] params = found.getParameters();
            for (int i = 0; i < params.length; i++) {
                if(i==0) {
                    buf.append("(");  
                } 
                buf.append(DBUtil.enquote(params[i].getName()) + "/*" + params[i].getDataType().getName() + "*/");
                if (i!=(params.length-1)) {
                    buf.append(","); 
                } else {
                    buf.append(")"); 
                }
            }
            buf.append(";\n");
                
        return buf.toString();
    }

}
