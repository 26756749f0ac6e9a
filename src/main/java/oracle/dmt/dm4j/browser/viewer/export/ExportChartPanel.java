/*
 * Lets the user pick an image format for a chart and writes the chart to a file of that type. The
 * radio buttons, grouped in a ButtonGroup, set m_format through a shared listener, and
 * export(Graph) reads that field to build the chooser's file filter, add a missing extension and
 * pick which graph export call runs. The panel also listens to its owning dialog, so an OK action
 * runs processUserInput and then passes an empty validation list to
 * DialogUtilities.displayValidations.
 */
package oracle.dmt.dm4j.browser.viewer.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dss.graph.Graph;

public class ExportChartPanel extends GriddedPanel 
{
  /**
   * Owning dialog, used to register the OK listener and passed to displayValidations when OK is
   * handled.
   */
  ExportChartDialog m_parentDialog;

  /**
   * Format codes compared against m_format in export; each branch there sets the filter extension,
   * the file suffix and the graph export call.
   */
  static final int GIF_FORMAT = 0;
  static final int PNG_FORMAT = 1;
  static final int JPEG_FORMAT = 2;
    
  /**
   * Starts as GIF to match gifFormat being preselected in jbInit, so exporting without touching
   * the buttons still has a valid format.
   */
  int               m_format        = GIF_FORMAT;

  MultiLineLabel    mlblStepDescription = new MultiLineLabel();
  
  JRadioButton      gifFormat       = new JRadioButton();
  JRadioButton      pngFormat       = new JRadioButton();
  JRadioButton      jpegFormat      = new JRadioButton();  
  ButtonGroup       exportFormat    = new ButtonGroup();
  JLabel            lblFiller       = new JLabel(" ");

  /**
   * Any exception from building the widgets is rethrown unchanged to the dialog's constructor.
   */
  public ExportChartPanel(ExportChartDialog parent) throws Exception 
  {
    try  
    {
        m_parentDialog = parent;
        jbInit();
    } 
    catch(Exception e) 
    {
      throw e;
    }
  }

  /**
   * Returns without writing anything when the chooser is cancelled; an I/O or graph failure
   * propagates after the stream is closed.
   */
  public void export(Graph graph) throws Exception 
  {
      File reportFile = null;
      String workingDirectory = UserPreferences.getInstance().getWorkingDirectory();
      
      JFileChooser fc = null;
      
      // The chooser opens in the user's saved working directory if one is set, otherwise in the
      // chooser's default directory.
      if (workingDirectory != null)
        fc = new JFileChooser(workingDirectory);
      else
        fc = new JFileChooser();
      
      fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      fc.getUI();

      fc.setDialogTitle(DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
      ExampleFileFilter filter = new ExampleFileFilter();
      // The filter lists only files with the current format's extension, e.g. only "*.png" when
      // PNG is chosen.
      if( m_format == GIF_FORMAT )
      {
          filter.addExtension("gif");
          filter.setDescription("GIF");
      }
      else if( m_format == PNG_FORMAT )
      {
          filter.addExtension("png");
          filter.setDescription("PNG");
      }
      else if( m_format == JPEG_FORMAT )
      {
          filter.addExtension("jpg");
          filter.setDescription("JPG");
      }
      fc.setFileFilter(filter);

      int returnVal = fc.showSaveDialog(this);
      // Only an approved selection sets reportFile; cancel or error leaves it null, which ends the
      // method below.
      if ( returnVal == JFileChooser.APPROVE_OPTION ) 
      {
          String filename = fc.getSelectedFile().getAbsolutePath();
          if( m_format == GIF_FORMAT )
          {
            // The suffix test ignores case, so "chart" becomes "chart.gif" while "Chart.GIF" is
            // kept as typed.
            reportFile = new File(filename.toLowerCase().endsWith(".gif") ? filename : filename+".gif");
          }
          else if( m_format == PNG_FORMAT )
          {
            reportFile = new File(filename.toLowerCase().endsWith(".png") ? filename : filename+".png");
          }
          else if( m_format == JPEG_FORMAT )
          {
            reportFile = new File(filename.toLowerCase().endsWith(".jpg") ? filename : filename+".jpg");
          }
      }
      // if no report file selected, just return.
      if (reportFile == null)
        return;
        
      // Do export
      FileOutputStream fos = null;
      try
      {
          // Opening the stream creates the file, or truncates an existing one, before the graph
          // writes its bytes.
          fos = new FileOutputStream(reportFile);
        
          if( m_format == GIF_FORMAT )
          {
              graph.exportToGIF(fos);
          }
          else if( m_format == PNG_FORMAT )
          {
              graph.exportToPNG(fos);
          }
        }
      finally
        {
        // Closing in finally releases the file handle even when the graph export throws.
        if (fos != null)
          fos.close();
        }
  }
  
  /**
   * Shared by every format button; reads whichever button is selected, so it does not rely on the
   * event's source.
   */
  private void exportFormat_actionPerformed(ActionEvent e) 
  {
      if(gifFormat.isSelected()) 
      {
        m_format = GIF_FORMAT;
      } 
      else if(pngFormat.isSelected()) 
      {
        m_format = PNG_FORMAT;
      } 
      else if(jpegFormat.isSelected()) 
      {
        m_format = JPEG_FORMAT;
      } 
}
  
  /**
   * Lays the controls out in successive grid rows, counted by row: description, GIF button, PNG
   * button, then a filler label.
   */
  private void jbInit() throws Exception 
  {
    int row = 0;
    
    // Step description
    String desc = DM4JResourceUtilities.getUIString("EXPORT_DESCRIPTION");
    mlblStepDescription.setText(desc);
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0,2, 1,1);
    
    // Preselected to agree with the GIF default in m_format.
    gifFormat.setSelected(true);
    gifFormat.setText(DM4JResourceUtilities.getUIString("EXPORT_GIF_FORMAT"));
    // Adding each button to the group lets only one format be selected at a time.
    exportFormat.add(gifFormat);
    gifFormat.setMnemonic(DM4JResourceUtilities.getUIMnemonic("EXPORT_GIF_FORMAT"));
    gifFormat.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            exportFormat_actionPerformed(e);
        }
    });
    addComponent(gifFormat,      COL1_INDENTED1_CONTROL, row++, 0, 2, 1);

    pngFormat.setText(DM4JResourceUtilities.getUIString("EXPORT_PNG_FORMAT"));
    exportFormat.add(pngFormat);
    pngFormat.setMnemonic(DM4JResourceUtilities.getUIMnemonic("EXPORT_PNG_FORMAT"));
    pngFormat.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            exportFormat_actionPerformed(e);
        }
    });
    addComponent(pngFormat,      COL1_INDENTED1_CONTROL, row++, 0, 2, 1);

    addFilledComponent(lblFiller, COL1_LABEL, row, 0,4, 2,1);
    
    // Wires OK handling once the widgets exist; the default-value hook runs last.
    addOKHelpCancelListeners();
    
    loadDefaultValues();
  } // End jbInit
  
  protected void loadDefaultValues() throws Exception
  {

  } // End loadDefaultValues
  
  protected void processUserInput()
  {
      
  }
  
  protected void addOKHelpCancelListeners() 
  {
      m_parentDialog.addActionListener(new ActionListener() 
      {
          public void actionPerformed(ActionEvent e) 
          {
              m_parentDialog_actionPerformed(e);
          }
      });
  }
  
  /**
   * Acts only when the event's command is "ok"; other commands from the dialog are ignored.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) 
  {
      if ("ok" == e.getActionCommand()) 
          {
              Vector validations = new Vector();
              try 
              {
                  // Go through hooks to allow validations; save data
                  processUserInput();
                  
                  // Go through the validations
                  DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);
              } 
              catch (Exception ex) 
              {
              }
          }
      }
    
  
} // End Class
