/*
 * Provides a preference page for the default directory used when running scripts, stored in
 * DBConfig under DEFAULTPATH. onEntry copies the stored value into the text field and onExit
 * writes the field's text back unchanged. The Browse button opens a directory-only JFileChooser
 * that starts at the stored path, or at the user's home directory when none is stored. Before the
 * chooser is shown, removeNewFolderButton walks its component tree and adapts it for picking a
 * directory, so a choice only fills the field and is saved on exit.
 */
package oracle.dbtools.raptor.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.FileField;

/**
 * Default script path Preference panel
 * 
 *
 */
public final class SQLPlusFileChooser extends DefaultTraversablePanel
{
    private static final long serialVersionUID = 1L;
	private JLabel lblSqlPlusPath = new JLabel();
    /**
     * A FileField held as a plain JTextField; other code reaches it through getPathField.
     */
    private JTextField tfSqlPlusPath = new FileField();
    private JButton btnBrowse = new JButton();
    /**
     * Wraps the hint text by words, filling the bottom row of the page.
     */
    private MultiLineLabel hintText = new MultiLineLabel();
    private GridBagLayout layMain = new GridBagLayout();

    /**
     * Class constructor.
     */
    public SQLPlusFileChooser()
    {
        super();
        try
        {
            jbInit();
            // Set inside the try after jbInit, so a layout failure also leaves the help topic
            // unset.
            setHelpID("f1_defaultsqlplusdir_html");
        }
        catch (Exception e)
        {
            // A failure is logged with the first stack frame as the message and the page is still
            // created.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,  e.getStackTrace()[0].toString(), e);
        }


    }

    /**
     * On page entry, get parameters from preferences
     * 
     * @param context a TraversableContext
     */
    public void onEntry(TraversableContext context)
    {
        DBConfig config = DBConfig.getInstance(context);

        // Loads whatever DEFAULTPATH holds into the field; the field is not checked against the
        // file system.
        tfSqlPlusPath.setText(config.getString("DEFAULTPATH"));
    }

    /**
     * On page exit, store parameters to preferences
     * 
     * @param context a TraversableContext
     */
    public void onExit(TraversableContext context)
    {
        DBConfig config = DBConfig.getInstance(context);

        // Saves the field text as typed, with no check that the directory exists.
        config.putString("DEFAULTPATH", tfSqlPlusPath.getText());
    }

    /** Provide access to the main field on this panel. */
    public JTextField getPathField()
    {
        return tfSqlPlusPath;
    }

    private void jbInit() throws Exception
    {
        String hintMessage = PreferencesArb.getString(PreferencesArb.SQLPLUS_HINT_TEXT);
        hintText.setTextWrapper(WordWrapper.getTextWrapper());
        hintText.setText(hintMessage);
        String pathLabelText = PreferencesArb.getString(PreferencesArb.SQLPLUS_EXECUTABLE);
        ResourceUtils.resLabel(lblSqlPlusPath, tfSqlPlusPath, pathLabelText);
        String browseText = PreferencesArb.getString(PreferencesArb.SQLPLUS_BROWSE_TEXT);
        ResourceUtils.resButton(btnBrowse, browseText);
        // Set after resButton, so 'w' is the Browse button's mnemonic whatever the label text
        // marks.
        btnBrowse.setMnemonic('w');
        btnBrowse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    btnBrowse_actionPerformed(ae);
                }
            });

        this.setLayout(layMain);
        // Row layout: label at row 0, field and Browse button share row 1 in columns 0 and 1, hint
        // at row 2; the hint's weighty 1.0 gives it all spare height.
        this.add(hintText, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, 
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 
                                                  0, 0));
        this.add(btnBrowse, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                                                   GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 
                                                   0, 0));
        this.add(tfSqlPlusPath, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                                       GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 
                                                                                                                            0), 0, 
                                                       0));
        this.add(lblSqlPlusPath, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                        new Insets(0, 0, 0, 0), 0, 0));
    }

    void btnBrowse_actionPerformed(ActionEvent actionEvent)
    {
        File defaultPath;

        // The start directory comes from the saved preference, not from the field, so a path typed
        // but not yet saved does not change where the chooser opens.
        if (DBConfig.getInstance().getString("DEFAULTPATH") == null)
        {
            defaultPath = new File(Ide.getTrueUserHomeDirectory());
        }
        else
        {
            defaultPath = new File(DBConfig.getInstance().getString("DEFAULTPATH"));
        }

        JFileChooser fileChooser = new JFileChooser(defaultPath);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle("Select Directory"); 
        // Must run before showOpenDialog, because it edits the chooser's components while they are
        // not yet on screen.
        removeNewFolderButton(fileChooser);
        int val = fileChooser.showOpenDialog(this);
        // Cancelling or closing the dialog leaves the field untouched.
        if (val == JFileChooser.APPROVE_OPTION)
        {
            File chosen = fileChooser.getSelectedFile();
            if (chosen != null)
            {
                tfSqlPlusPath.setText(chosen.toString());
            }
        }
    }
    
    // Adapts the file chooser for directory selection: drops "New Folder", locks text fields, hides the type controls
    private void removeNewFolderButton(Container cont)
    {
        // The count is read once, so removing a component during the loop would shift later
        // indexes; the early return after the one removal prevents that.
        int numComp = cont.getComponentCount();
        for (int i=0; i<numComp; i++)
        {
            Component comp = cont.getComponent(i);
            if (comp instanceof JButton)
            {
                JButton aButton = (JButton)comp;
                Action anAction = aButton.getAction();
                if (anAction != null)
                {
                    String aName = (String)anAction.getValue(Action.NAME);
                    if (aName != null)
                    {
                        // Buttons are matched by their action's NAME, so a button whose name
                        // differs from "New Folder" exactly, or that has no action, stays in
                        // place.
                        if (aName.equals("New Folder"))
                        {
                            cont.remove(aButton);
                            // Returns from this level only; containers further up the recursion
                            // keep walking their remaining components.
                            return;
                        }
                    }
                }
            }
            else if (comp instanceof JComboBox)
            {
                JComboBox jcb = (JComboBox)comp;
                // Only a combo box at index 1 of its container is hidden; combo boxes at other
                // positions stay visible.
                if (i == 1)
                {
                    jcb.setVisible(false);
                }
            }
            else if (comp instanceof JTextField)
            {
                JTextField jtf = (JTextField)comp;
                // Every text field found is made read-only, so a directory can only be chosen by
                // navigating, not typed.
                jtf.setEditable(false);
            }
            else if (comp instanceof JLabel)
            {
                JLabel label = (JLabel)comp;
                // Labels are matched by exact English text; labels with other text are left as
                // they are.
                if (label.getText().equals("File Name:"))
                {
                    label.setText("Directory Name");
                }
                if (label.getText().equals("File Type:"))
                {
                    label.setVisible(false);
                }
            }
            else if (comp instanceof Container)
            {
                // Any other container is searched recursively, so nested panels get the same
                // treatment.
                removeNewFolderButton((Container)comp);
            }
        }
    }
}
