/*
 * Offers a new SQL file action. It asks for a location and name in a dialog, then creates or
 * empties that file and opens it in its default editor. The label, tooltip and icon come from a
 * SqlFileBuilder kept in _base, while invoke does the work. invoke seeds the panel's directory
 * from the first selected element and a unique Untitled name, then runs the dialog. A
 * vetoable-change listener does the file work when the dialog closes, and any TraversalException
 * there shows a message and vetoes the close so the user can change the name.
 */
package oracle.dbtools.raptor.dialogs.file;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.Icon;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.component.NewFilePanel;
import oracle.ide.db.model.SqlNode;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorUtil;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.ide.wizard.Wizard;
import oracle.javatools.buffer.TextBuffer;

public class NewSqlFile extends Wizard {    
    
    /**
     * Used only to supply the short label, tooltip and icon.
     */
    private Wizard _base = new SqlFileBuilder();

    public String getShortLabel() {
        return _base.getShortLabel();
    }

    public boolean invoke(Context current) {
        final NewFilePanel pan = new NewFilePanel();
        pan.setFileExtension("sql");
        pan.setFileType(CreateDialogArb.getString(599));
        pan.setSupportsAutoFill(false);
        pan.setCanOverwriteOpenNodes(true);
        pan.setEnforceFileExtension(false);

        // First set the default directory to the context selection.
        URL url = null;
        Element[] elems = current.getSelection();
        // Only the first selected element counts. A file URL that is a directory is used as is, a
        // file URL to a file is replaced by its parent, and any other protocol is dropped. A
        // selection that is not Locatable also leaves url null.
        if (elems != null && elems.length > 0) {
            Element elem = elems[0];
            if (elem instanceof Locatable) {
                url = ((Locatable) elem).getURL();
                if (url != null && "file".equals(url.getProtocol()))
                    url = URLFileSystem.isDirectoryPath(url) ? url : URLFileSystem.getParent(url);
                else
                    url = null;
            }
        }

        // If we did not get anything, use the default directory.
        if (url == null) {
            url = URLFactory.newDirURL(Resource.raptorUser);
        }
        pan.setDirectoryURL(url);

        // Now get a default name.
        String filename = "Untitled";
        // The generator makes a name not yet taken in that directory, starting from Untitled with
        // the sql extension. Only its file name part goes into the panel, which already holds the
        // directory.
        url = URLFactory.newUniqueURL(url, new DefaultNameGenerator(filename, "sql", -1));
        pan.setFileName(URLFileSystem.getFileName(url));

        IdeMainWindow main = Ide.getMainWindow();
        int dialogtype = 7;
        HelpSystem.getHelpSystem().registerTopic(pan, "f1_dbnewsqlfile_html");
        final JEWTDialog dlg = new JEWTDialog(main, getShortLabel(), dialogtype);
        dlg.setContent(pan);
        dlg.setTitle(CreateDialogArb.getString(598));
        DialogHeader header = new DialogHeader();
        header.setHeaderImage((Image) null);
        header.setHeaderDescription(CreateDialogArb.getString(600));
        dlg.setDialogHeader(header);
        dlg.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(final PropertyChangeEvent evt) throws PropertyVetoException {
                String propname = evt.getPropertyName();
                Object propvalue = evt.getNewValue();
                // Work is done only when the dialog reports closed as TRUE. Other property changes
                // pass through.
                if (propname.equals("closed") && Boolean.TRUE.equals(propvalue)) {
                    try {
                        URL url = pan.getFileURL();
                        SqlNode node = null;
                        TextBuffer textbuffer = null;
                        try {
                            // Any lookup failure is wrapped as a TraversalException so it reaches
                            // the message and veto below.
                            node = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, url);
                        } catch (Exception x) {
                            throw new TraversalException(x.getLocalizedMessage());
                        }
                        try {
                            // Because open nodes may be overwritten, an existing document is
                            // emptied. A buffer holding 120 characters has range 0 to 120 removed
                            // and a structure change is fired; an empty buffer is left alone.
                            textbuffer = node.acquireTextBuffer();
                            int len = textbuffer.getLength();
                            if (len > 0) {
                                textbuffer.remove(0, len);
                                UpdateMessage.fireStructureChanged(node);
                            }
                        } finally {
                        	// The buffer is released only if it was acquired, so a failed acquire
                        	// does not release one it never got.
                        	if (textbuffer != null) {
                        		node.releaseTextBuffer();
                        	}
                        }
                        
                        // A file that does not exist yet is created empty by opening and closing a
                        // stream. An existing file is not touched here.
                        if (!URLFileSystem.exists(url)) {
                            try {
                                OutputStream o = URLFileSystem.openOutputStream(url);
                                o.close();
                            } catch (IOException iox) {
                                throw new TraversalException(iox.getLocalizedMessage());
                            }
                        }

                        // Final copy so the Runnable below can refer to the node.
                        final SqlNode sn = node;
                        // update the file history.
                        FileOpenHistory.getInstance().updateFileHistory(url);

                        // Open the newly created file in the editor after the dialog has repainted away.
                        IdeUtil.invokeAfterRepaint(new Runnable() {
                            public void run() {
                                EditorUtil.openDefaultEditorInFrame(sn);
                            }
                        });
                    } catch (TraversalException e) {
                        // Shows the error over the dialog, then vetoes the close so the dialog
                        // stays open.
                        e.showMessageDialog(dlg);
                        throw new PropertyVetoException("panel", evt);
                    }
                }
            }

        });

        return WizardLauncher.runDialog(dlg);
    }

    /**
     * The action is offered in every context.
     */
    public boolean isAvailable(Context c) {
        return true;
    }

    public String getToolTipText() {
        return _base.getToolTipText();
    }

    public String getLongLabel() {
        return CreateDialogArb.getString(601);
    }

    public Icon getIcon() {
        return _base.getIcon();
    }

}
