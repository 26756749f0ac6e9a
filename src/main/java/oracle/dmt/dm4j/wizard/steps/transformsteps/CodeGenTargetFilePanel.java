/*
 * Lets the user pick the directory and file name for generated code. The directory is shown in a
 * label and changes only through the browse dialog, while the file name can also be typed. init
 * copies both values from the CodeGenTargetFileState, and the browse handler writes a chosen file
 * into the widgets and the state at once. processUserInput copies the label and text field back
 * into the state. The chooser offers a .sql filter and asks before approving an existing file.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetFileState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class CodeGenTargetFilePanel extends DM4JStep
{
    private MultiLineLabel mlblStepDescription = new MultiLineLabel();

    private JLabel          m_lblDirectoryName = new JLabel();
    /**
     * Holds the directory as text; processUserInput reads it back into the state, so it must show
     * the chosen folder.
     */
    private JLabel          m_lblDirectoryValue =  new JLabel();

     private JLabel          m_lblFileName = new JLabel();
    private JTextField      m_edFileName = new JTextField();


     private JButton        m_btnBrowse = new JButton();

   public CodeGenTargetFilePanel( CodeGenTargetFileState state )
        throws Exception
    {
        super( state );
          try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

     private void jbInit() throws Exception
    {
        // Row 0 holds the description, row 1 the directory and browse button, row 2 the file name,
        // with a filler below them.
        int row = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("CG_CHOOSE_TARGET_FILE_DIRECTORY_NAME"));

        addFilledComponent( mlblStepDescription,
                            new Insets( 1, 1, 19, 1 ),
                            row++, 0, 2, 1, GridBagConstraints.BOTH );
         // add the folder name
        m_lblDirectoryName.setText(ResourceUtilities.getUILabel("CG_TARGET_DIRECTORY_NAME"));
        m_lblDirectoryName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_TARGET_DIRECTORY_NAME"));
        // The mnemonic targets the value label because the directory has no editable field.
        m_lblDirectoryName.setLabelFor(m_lblDirectoryValue);
        addFilledComponent( m_lblDirectoryName, new Insets( 1, 1, 5, 15 ),
                            row, 0, 1, 1, GridBagConstraints.HORIZONTAL );

        addFilledComponent( m_lblDirectoryValue, new Insets( 1, 10, 5, 1 ),
                           row, 1, 1, 1, GridBagConstraints.HORIZONTAL );

                // add the browse button
        m_btnBrowse.setEnabled(true);
        m_btnBrowse.setText(ResourceUtilities.getUILabel("CG_BROWSE_BUTTON"));
        m_btnBrowse.setMnemonic(ResourceUtilities.getUIMnemonic("CG_BROWSE_BUTTON"));
        m_btnBrowse.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butBrowse_actionPerformed(e);
            }
        });
        // The button shares row 1 with the directory; row++ here moves on to the file-name row.
        addComponent( m_btnBrowse, COL1_CONTROL,
                            row++, 2, 1, 1,
                            GridBagConstraints.NORTH, GridBagConstraints.NONE );

        // add the file name
        m_lblFileName.setText(ResourceUtilities.getUILabel("CG_TARGET_FILE_NAME"));
        m_lblFileName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_TARGET_FILE_NAME"));
        m_lblFileName.setLabelFor(m_edFileName);
        addFilledComponent( m_lblFileName, new Insets( 1, 1, 5, 15 ),
                            row, 0, 1, 1, GridBagConstraints.HORIZONTAL );

        addFilledComponent( m_edFileName, new Insets( 1, 10, 5, 1 ),
                           row, 1, 1, 1, GridBagConstraints.HORIZONTAL );


        // add a filler to consume any extra horizontal and vertical space
        addFilledComponent( new JLabel(), new Insets( 1, 10, 5, 1 ),
                                    ++row, 0, 3, 3, GridBagConstraints.BOTH );

        // set the preferred size
        JButton [] buttons = {m_btnBrowse};
        DM4JResourceUtilities.setPreferredSize( buttons );

   }

    /**
     * WizardStep abstract method overridden.
     * Called when the wizard reverts to this step.
      * @throws Exception  if there is an error
     */
    public void reinit()
        throws Exception
    {
        // Returning to the step reloads both widgets from the state.
        init();
    }

    public void init()
        throws Exception
    {
         m_lblDirectoryValue.setText(((CodeGenTargetFileState)m_state).getDirectory());
         m_edFileName.setText(((CodeGenTargetFileState)m_state).getFilename());

    }

    protected void butBrowse_actionPerformed(ActionEvent ev)
    {
        // The chooser opens in the stored directory, which the browse handler keeps equal to the
        // label.
        DMFileChooser fileChooser = new DMFileChooser( ((CodeGenTargetFileState)m_state).getDirectory()  );

        fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

        fileChooser.setApproveButtonText( DM4JResourceUtilities.getUIString( "COMMON_SELECT" ) );
        fileChooser.setDialogTitle(DM4JResourceUtilities.getUIString( "COMMON_SELECT_FILE" ) );
        fileChooser.addChoosableFileFilter(new SqlFilter());
         // Pre-selects the stored directory plus the currently typed name, so a name typed but not
         // yet saved still appears.
         fileChooser.setSelectedFile( new File(((CodeGenTargetFileState)m_state).getDirectory(), m_edFileName.getText()) );

        fileChooser.setMultiSelectionEnabled( false );

        // Approval goes through DMFileChooser.approveSelection, which asks before an existing file
        // is chosen.
        if ( fileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
        {
            File aFile = fileChooser.getSelectedFile();

            if ( aFile != null )
            {
                String folderFld = null;
                String fileFld = null;
                // A directory updates only the folder and keeps the current file name; a file is
                // split into parent folder and name.
                if ( aFile.isDirectory() )
                  folderFld = aFile.getAbsolutePath();
                else
                {
                    // For example /tmp/out/gen.sql gives folder /tmp/out and name gen.sql, both
                    // stored in the widgets and the state immediately.
                    folderFld = aFile.getParent();
                    fileFld = aFile.getName();
                    m_edFileName.setText(fileFld);
                     ((CodeGenTargetFileState)m_state).setFilename(fileFld);
                }
                m_lblDirectoryValue.setText( folderFld );
                ((CodeGenTargetFileState)m_state).setDirectory(folderFld);
            }
        }
    }

    /**
     * The directory comes from the label, so it is whatever init or the last browse set.
     */
    protected void processUserInput()
    {
         ((CodeGenTargetFileState)m_state).setDirectory( m_lblDirectoryValue.getText());
         ((CodeGenTargetFileState)m_state).setFilename( m_edFileName.getText());

    }

    /**
     * The <code>DMFileChooser</code> class class overrides <code>JFileChooser</code>
     * and sets the <code>approveSelection()</code> method to confirm that
     * an existing file will be overwritten.
     */
    class DMFileChooser extends JFileChooser
    {
        /**
         * Constructor
         * @param path
         */
        DMFileChooser( String path )
        {
            super( path );
        }
        /**
         * Called when the user approves the selection
         */
        public void approveSelection()
        {
            File aFile = getSelectedFile();
            boolean shouldApprove = true;

            // Only an existing file triggers the overwrite question; new names are approved
            // directly.
            if ( aFile.exists() )
            {
                String message =
                    MessageFormat.format( DM4JResourceUtilities.getUIString( "CG_OVEWWRITE_FILE" ),
                                          aFile.getAbsolutePath() );
                int result = JOptionPane.showConfirmDialog( CodeGenTargetFilePanel.this,
                                                            message,
                                                            DM4JResourceUtilities.getUIString("COMMON_SELECT_FILE"),
                                                            JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.WARNING_MESSAGE );
                // Any answer but No approves, so closing the question window counts as approval.
                shouldApprove = result != JOptionPane.NO_OPTION;
            }

            if ( shouldApprove )
            {
                // Skipping this call leaves the file dialog open for another choice.
                super.approveSelection();
            }
        }
    }


     class SqlFilter extends FileFilter
    {
        public boolean accept(File f)
        {
        	// Directories always pass so the user can navigate into them.
        	if (f.isDirectory()) {
        		return true;
        	}

            String extension = getExtension(f);
            if (extension != null)
			{
				// The extension is lowercased first, so Gen.SQL is accepted as well.
				if (extension.equals("sql"))
					return true;
				else
					return false;
			}

            return false;
        }

        public String getDescription()
        {
            return ResourceUtilities.getUILabel("CG_PLSQL_FILE_TYPE");
        }


       /**
        * Returns the text after the last dot in lower case, or null when there is no usable
        * extension.
        */
       public  String getExtension(File f)
       {
	        String extension = null;
	        String fileName = f.getName();
	        int i = fileName.lastIndexOf('.');

	        // i>0 rejects a name whose last dot is its first character, such as .sql, and
	        // i<length-1 rejects a trailing dot, such as gen.; a.b.SQL gives sql.
	        if(i>0 &&  i<fileName.length()-1) {
	            extension = fileName.substring(i+1).toLowerCase();
	        }
	        return extension;
	    }
     }

}
