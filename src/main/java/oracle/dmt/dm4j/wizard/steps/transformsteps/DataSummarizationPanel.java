/*
 * Builds the grid panel of a data summarization viewer from a SummarizeDataSource. The constructor
 * lays out the labels, grid and buttons. loadDefaultValues must then be called to bind the model
 * to the grid, hide the columns the summary does not show and fill in the counts. The buttons and
 * a double click on the grid open the preferences dialog or a HistogramFrame. Both get the same
 * model and grid, and histogram frames are registered with the parent viewer before they are
 * shown.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.browser.viewer.summarization.DataSummarizationCommonViewer;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.SummarizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramFrame;

/**
 * The body of the data summarization viewers: the statistics of every attribute of a table in a
 * grid, the attribute and sample counts above it, and buttons to select all attributes, to set
 * the binning preferences of the selected ones and to show the histogram of the selected one (a
 * double click does the same).
 */
public class DataSummarizationPanel extends JPanel
{
  /**
   * The viewer that owns this panel and keeps the histogram frames it opens.
   */
  private DataSummarizationCommonViewer m_parentFrame;
  /**
   * Both the grid's data and the source of the description and count labels.
   */
  private SummarizeDataSource m_model;

  SpreadTable spreadTable = new SpreadTable();
  JLabel lblDescription = new JLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblSampleCount = new JLabel();
  JButton butSelectAll = new JButton();
  JButton butPreferences = new JButton();
  JButton butHistogram = new JButton();

  public DataSummarizationPanel(DataSummarizationCommonViewer parentFrame, SummarizeDataSource model) throws Exception
  {
    m_parentFrame = parentFrame;
    m_model = model;
    jbInit();
  }

  private void jbInit() throws Exception
  {
    setLayout(new BorderLayout(0, 5));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // One column with as many rows as labels, stacked above the grid.
    JPanel top = new JPanel(new GridLayout(0, 1));
    top.add(lblDescription);
    top.add(lblAttributeCount);
    top.add(lblSampleCount);
    add(top, BorderLayout.NORTH);

    add(spreadTable, BorderLayout.CENTER);
    spreadTable.getAccessibleContext().setAccessibleName(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_VIEWER"));
    // The listener is on the grid inside the SpreadTable. Only a click count of exactly 2 opens a
    // histogram; single clicks are left to the table.
    spreadTable.getGrid().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
          showHistogram();
      }
    });

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    setButton(butSelectAll, "DATA_SUMMARIZATION_SELECT_ALL");
    setButton(butPreferences, "SUMMARIZATION_PREFERENCE");
    setButton(butHistogram, "STRATIFIED_TARGET_HISTOGRAM");
    butSelectAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // selectAll can be vetoed by a property listener, which throws PropertyVetoException.
          spreadTable.selectAll();
        }
        catch (java.beans.PropertyVetoException ex)
        {
          // a vetoed selection leaves the table as it was
        }
      }
    });
    butPreferences.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showPreferences();
      }
    });
    butHistogram.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showHistogram();
      }
    });
    buttons.add(butSelectAll);
    buttons.add(butPreferences);
    buttons.add(butHistogram);
    add(buttons, BorderLayout.SOUTH);
  }

  private static void setButton(JButton button, String key)
  {
    // Any ampersand is removed from the label text, and the mnemonic is set separately from its
    // own resource for the same key.
    button.setText(ResourceUtilities.getUILabel(key).replace("&", ""));
    button.setMnemonic(ResourceUtilities.getUIMnemonic(key));
  }

  /**
   * Shows the model in the grid with the columns the summary needs, and the counts.
   */
  public void loadDefaultValues()
  {
    // With no model the grid stays unbound and the labels keep empty text.
    if (m_model == null)
      return;
    spreadTable.setModels(m_model, m_model.getColumnDataSource(), m_model.getRowDataSource());

    // These DiscretizeDataSource columns stay in the model but are hidden in this view; every
    // column not listed stays visible.
    int[] hidden = {
      DiscretizeDataSource.COLUMN_NAMES.BINNUMBER, DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT,
      DiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, DiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN,
      DiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES, DiscretizeDataSource.COLUMN_NAMES.VAR,
      DiscretizeDataSource.COLUMN_NAMES.SKEW, DiscretizeDataSource.COLUMN_NAMES.KURT,
      DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, DiscretizeDataSource.COLUMN_NAMES.DISTINCT,
      DiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE, DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2,
      DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3, DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4,
      DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5, DiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM,
      DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,
      DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6 };
    for (int i = 0; i < hidden.length; i++)
      spreadTable.setColumnVisible(hidden[i], false);

    // Each label is its resource text with the value appended directly, with no separator added
    // here.
    lblDescription.setText(ResourceUtilities.getUILabel("SUMMARIZATION_DESCRIPTION") + m_model.getDataSource());
    lblAttributeCount.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_ATTRIBUTE_COUNT") + m_model.getRowCount());
    lblSampleCount.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_SAMPLE_COUNT") + m_model.getSampledTableRowCount());
  }

  private void showPreferences()
  {
    try
    {
      // The grid is passed to the dialog. The repaint afterwards redraws cells whose values the
      // dialog may have changed.
      new DataSummarizarionPreferencesDialog(m_parentFrame, m_model, spreadTable);
      spreadTable.repaint();
    }
    catch (Exception ex)
    {
      // Failures are only printed, and the panel stays as it was.
      ex.printStackTrace();
    }
  }

  private void showHistogram()
  {
    try
    {
      HistogramFrame frame = new HistogramFrame(m_parentFrame, m_model, spreadTable, m_model.getSampledDataLocation());
      // A frame whose construction the user cancelled is disposed and never registered or shown.
      if (frame.isUserCancelled())
      {
        frame.dispose();
        return;
      }
      // The frame is registered with the viewer before it is placed over this panel and made
      // visible.
      m_parentFrame.addHistogram(frame);
      frame.setLocationRelativeTo(this);
      frame.setVisible(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
