/*
 * Text field plus Browse button for choosing an output file and its encoding. Clicking Browse
 * calls prompt, which opens a save dialog preset from the current field text or from the export
 * directory. prompt then writes the chosen path back into the field, and callers read the result
 * through getFileName and getEncoding.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.FilePanelAcc;

public class FilePanel extends JPanel implements ActionListener
{
   private static final long serialVersionUID = 1L;
   private JTextField _fileName;
   private Component _parent;
   private JButton _browse;
   private String _defaultName = "";
   private String _encoding;

   public FilePanel(Component parent)
   {
      _parent = parent;
      this.setLayout(new BorderLayout());
      _fileName = new JTextField(_defaultName);
      this.add(_fileName, BorderLayout.CENTER);
      _browse = new JButton("Browse...");
      // R is the Browse button's mnemonic key.
      _browse.setMnemonic(new Integer(KeyEvent.VK_R));
      _browse.addActionListener(this);
      this.add(_browse, BorderLayout.EAST);
      // Widens the panel 150 pixels beyond its natural preferred width and fixes that as its size,
      // preferred size and maximum size. For example, a natural width of 220 becomes 370, while
      // the height stays at its natural value.
      int w = Double.valueOf(this.getPreferredSize().getWidth()).intValue();
      Dimension d = new Dimension(w + 150, Double.valueOf(this.getPreferredSize().getHeight()).intValue());
      this.setSize(d);
      this.setPreferredSize(d);
      this.setMaximumSize(d);
   }

   public void prompt()
   {
      JFileChooser fc = new JFileChooser();
      fc.setDialogTitle(DiffWizArb.getString(DiffWizArb.FILE_DIALOG));

      String fileName = _fileName.getText();
      // The start directory falls back to user.home when EXPORTDIR is unset or empty, and it
      // always ends with a separator before a file name is added.
      String startDir = DBConfig.getInstance().getString("EXPORTDIR");

      if (startDir == null || startDir.equals(""))
      {
         startDir = System.getProperty("user.home");
      }
      startDir = startDir + File.separator;

      // With an empty field the dialog proposes diff.sql in the start directory.
      if (fileName.equals(""))
      {
         try
         {
            fc.setSelectedFile(new File(startDir + "diff.sql"));
         }
         catch (Exception ex)
         {
            fc.setSelectedFile(new File(startDir + "diff.sql"));
         }
      }
      else
      {
         // A name containing a separator is taken as a path. A bare name is joined to the
         // configured EXPORTDIR value directly, not to startDir.
         if (fileName.lastIndexOf(File.separator) > -1)
         {
            fc.setSelectedFile(new File(fileName));
         }
         else
         {
            String strUserPropsFile = DBConfig.getInstance().getString("EXPORTDIR") + 
                    File.separator + fileName;
            fc.setSelectedFile(new File(strUserPropsFile));
         }
      }

      fc.setAccessory(new FilePanelAcc());
      if (fc.showSaveDialog(_parent) == JFileChooser.APPROVE_OPTION)
      {
         String tmpFileName = fc.getSelectedFile().toString();
         // Only the part after the last separator is checked for a dot, so dots in directory names
         // don't count: "/tmp/a.b/out" becomes "/tmp/a.b/out.sql", while "/tmp/out.txt" is kept.
         String lastSegment = tmpFileName.substring(tmpFileName.lastIndexOf(File.separator));

         // append the default extension if the chosen name has none
         if (lastSegment.lastIndexOf(".") > -1)
         {
            this._fileName.setText(fc.getSelectedFile().toString());
         }
         else
         {
            this._fileName.setText(fc.getSelectedFile().toString() + ".sql");
         }
         // The encoding changes only when a file is approved. It stays null until the first
         // approved choice, and cancelling keeps the previous value.
         _encoding = ((FilePanelAcc)fc.getAccessory()).getEncoding();
      }

   }

   public void setFileName(String fileName)
   {
      _fileName.setText(fileName);
   }

   public String getFileName()
   {
      return _fileName.getText();
   }

   public String getEncoding()
   {
      return _encoding;
   }

   public void actionPerformed(ActionEvent e)
   {
      prompt();
   }
}
