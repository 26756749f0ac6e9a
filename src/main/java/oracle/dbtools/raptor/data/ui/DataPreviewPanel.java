/*
 * Shows a wizard page that previews an import file as a table and records the user's choices for
 * the pages after it. On entry, background work reads FILENAME, HEADER and PAGEID from the
 * traversal context, picks a reader by the file's extension and passes it to setDataReader. That
 * call rebuilds the layout for single-page or multi-page sources and refills the table. The page
 * combo, the header checkbox and a reader change all refresh the table through populateDataTable
 * and set resetData. On exit the panel writes the header flag, file name, type, page, locale and
 * one Column per previewed column back to the context.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.readers.DataReadable;
import oracle.dbtools.raptor.data.readers.DataReaderEvent;
import oracle.dbtools.raptor.data.readers.DataReaderListener;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DataPreviewPanel extends DefaultTraversablePanel 
                                     implements DataReaderListener
{

	private static final long serialVersionUID = -5525219439802104748L;

	private String filename;

	private String  type;

	private boolean header;

	private String[] columns;

	private JTable table;

	/**
	 * Zero-based index of the page chosen in comboBox; only fireComboChanged changes it, and
	 * onExit stores it under PAGEID.
	 */
	private int pageId = 0; //selected page
	
	private JComboBox     comboBox;


	private JLabel        worksheetLabel;

	private DataReadable datareader;
	
	private JCheckBox headerCheckBox;

	
	
	/**
	 * Page count reported by the current reader; fireReaderChanged uses the single-page layout
	 * when it is at most 1 and the combo layout otherwise.
	 */
	private int pages;
	
	/**
	 * Spans all three grid columns at row 0 so the header checkbox takes the top row once the page
	 * label and combo are removed.
	 */
	private final GridBagConstraints singlePageHeaderConstraints = new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	
	
	private final GridBagConstraints pageLabelConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	private final GridBagConstraints pagelistComboConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	private final GridBagConstraints pagelistHeaderConstraints = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	/**
	 * The only constraints with a non-zero vertical weight, so the preview table takes all extra
	 * height.
	 */
	private final GridBagConstraints scrollPaneConstraints = new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
	private final GridBagConstraints useMapChkBoxConstraints = new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	private final GridBagConstraints filePanelConstraints = new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
	private JScrollPane scrollPane;

	private ActionListener comboListener;
	
	private FilePanel filePanel;
	private JCheckBox useMapChkBox;
	
	private JComboBox localeCbx;
	private JLabel localeLbl;
	
	private final GridBagConstraints localeCbxConstraints = new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	private final GridBagConstraints localeLblConstraints = new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	
	/**
	 * Set whenever the preview's columns may have changed (header toggle, page change, new
	 * reader); onExit then drops SELECTABLE_COLUMNS and SELECTED_COLUMNS so later pages rebuild
	 * them.
	 */
	private boolean resetData;

	/**
	 * Captured inside onEntry's background work.
	 */
	private TraversableContext m_ctx;

	
	public DataPreviewPanel(){ 
	    super();
	    initUI();
	}
	private void initUI()
	{
	    // Grid rows used: 0 for the page label and combo, 2 for the header checkbox and locale, 4
	    // for the table, 5 for the optional file panel.
	    setLayout(new GridBagLayout());
	    
	    worksheetLabel = new JLabel();
	    add(worksheetLabel, pageLabelConstraints);
	    
	    
	    comboBox = new JComboBox();
	    comboBox.addActionListener(comboListener);
	    
	    // Forwards a selection change to fireComboChanged; rebuildCombo attaches this listener to
	    // every combo it creates.
	    comboListener =  new ActionListener() {
	   
	      public void actionPerformed(ActionEvent e){	         
	        fireComboChanged();
	        }     
	    };
	    comboBox.setRenderer(new DefaultListCellRenderer());
	    add(comboBox, pagelistComboConstraints);
	    
	    headerCheckBox = new JCheckBox();
	    // Starts ticked so the first preview treats the first row as column names until onEntry
	    // applies HEADER.
	    headerCheckBox.setSelected(true);
	    headerCheckBox.setText(DataImportArb.getString(DataImportArb.WIZARD_HEADER_LABEL));
	    headerCheckBox.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e)
	      {
	        JCheckBox cb = (JCheckBox)e.getSource();	 
	        // The table is refilled with the new header state first; column names are refreshed
	        // only when the box is ticked, so unticking keeps the previous names in columns.
	        populateDataTable(datareader);
	        if (cb.isSelected())  
	          	columns = datareader.getColumnNames();
	        
	        resetData = true;
	      }

	    });
	    add(headerCheckBox, pagelistHeaderConstraints);
	    localeLbl = new JLabel(DataImportArb.getString(DataImportArb.LOCALE));
	    localeCbx = new JComboBox();
	 // Get all available languages
        String[] languages = OraLocaleInfo.getAvailableLanguages();
        // The locale list comes from OraLocaleInfo, and the default locale's language is
        // preselected; onExit builds a Locale from whichever string is selected.
        localeCbx.setModel(new DefaultComboBoxModel(languages));
        localeCbx.setSelectedItem(OraLocaleInfo.getDefault().getLanguage());
	    
	    add(localeLbl, localeLblConstraints);
	    add(localeCbx, localeCbxConstraints);
	    // Both scrollbars are always shown, so wide and long previews stay scrollable without the
	    // layout shifting.
	    scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	    add(scrollPane, scrollPaneConstraints);

	    table = new JTable();
	    scrollPane.setViewportView(table);
	    filePanel = new FilePanel();
	  }
	private void addFilePanel() {
	  add(filePanel, filePanelConstraints);
	  this.revalidate();
	  this.repaint();
	}
	private void  removeFilePanel(){
	  remove(filePanel);
	    this.revalidate();
	    this.repaint();
	}
	
	
	

	/**
	 * Moves the reader to the selected page and refills the table; for example, picking the second
	 * entry sets pageId to 1 and calls setPage(1).
	 */
	private void fireComboChanged(){
	pageId = comboBox.getSelectedIndex();
	datareader.setPage(pageId);
	populateDataTable(datareader);
	resetData = true;
	}

	public JLabel getWorksheetLabel() {
		return worksheetLabel;
	}

	public void setWorksheetLabel(JLabel worksheetLabel) {
		this.worksheetLabel = worksheetLabel;
	}

	public DataReadable getDataReader() {
		return datareader;
	}

	/**
	 * Page count and page label are read from the new reader before fireReaderChanged. That call
	 * adds the new worksheetLabel in the multi-page layout, so the label must be replaced first.
	 */
	public void setDataReader(DataReadable reader) {
		this.datareader = reader;
		pages = reader.getNosPages();
		worksheetLabel = new JLabel(reader.getPageLabel());
		fireReaderChanged();
	}
	/**
	 * For one page or none, it removes the page label and combo and moves the header checkbox to
	 * row 0. For more pages, it clears the panel and re-adds every control in the combo layout. In
	 * both cases the table and column names are then taken from the reader.
	 */
	private void fireReaderChanged() {	
		
		if (pages <= 1) {
			
			this.remove(worksheetLabel);
			this.remove(comboBox);
			this.remove(headerCheckBox);
			this.add(headerCheckBox,singlePageHeaderConstraints);
						
		}
		
		else if (pages > 1) {
			
			this.removeAll();
			this.add(worksheetLabel, pageLabelConstraints);
			// Must run before the add below, because it replaces the comboBox field with a new
			// combo.
			rebuildCombo();
			this.add(comboBox, pagelistComboConstraints);
			this.add(headerCheckBox, pagelistHeaderConstraints);
			this.add(localeLbl, localeLblConstraints);
			this.add(localeCbx, localeCbxConstraints);
			this.add(scrollPane,  scrollPaneConstraints);
			
		}
		populateDataTable(datareader);
		columns = datareader.getColumnNames();
		resetData = true;	
	}

	/**
	 * The combo is built from getPageNames in the reader's order, so a combo index is also the
	 * page index passed to setPage.
	 */
	private void rebuildCombo() {

		comboBox = new JComboBox(datareader.getPageNames());
		comboBox.addActionListener(comboListener);

	}

	private void populateDataTable(DataReadable datareader) {

		// Replacing the model makes the JTable rebuild its columns from the reader's model for the
		// current header setting.
		table.setModel(datareader.getTableModel(headerCheckBox.isSelected()));
	}
	
	/**
	 * JCheckBox.setSelected fires no ActionEvent, so this does not refresh the preview; onEntry
	 * relies on its later fireReaderChanged call for that.
	 */
	public void setHeader(boolean selected) {
		headerCheckBox.setSelected(selected);;
	}
	
	public boolean isHeaderSelected() {
		return headerCheckBox.isSelected();
	}

	/**
	 * Opens the panel alone in a dialog over a CSV reader; the listener is registered after
	 * setDataReader.
	 */
	public static void main(String args[]) {
		// test.....

		DataReadable
				datareader = DataReaderRegistry.getReader("CSV");

		datareader.setFileName("d:\\code\\test.csv");
		JDialog dialog = new JDialog();
		dialog.setLayout(new BorderLayout());
		DataPreviewPanel dataPreviewPanel = new DataPreviewPanel();
		dataPreviewPanel.setDataReader(datareader);
		datareader.addListener(dataPreviewPanel);
		dialog.add(dataPreviewPanel, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
	/**
	 * Reader events are received but ignored.
	 */
	@Override
	public void raiseEvent(DataReaderEvent event) {
	  // do nothing
	  
	}
	@Override
	  public void onExit(TraversableContext context) throws TraversalException {
        // Values read by later wizard pages; LOCALE is built directly from the selected language
        // string.
        context.put("HEADER", isHeaderSelected() ? Boolean.TRUE : Boolean.FALSE);
        context.put("FILENAME", filename);
        context.put("IMPORT_TYPE", type);
        context.put("PAGEID", pageId);
        String value = (String) localeCbx.getSelectedItem();
        context.put("LOCALE", new Locale(value));
        
        // One Column is built per column in the table's column model, in display order. The header
        // text becomes both source and target name, and the reader width at the same position i
        // becomes the precision.
        TableColumnModel tcm = table.getTableHeader().getColumnModel();
        ArrayList<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
          Column column = new Column();
          column.setSourceColumnName(tcm.getColumn(i).getHeaderValue().toString());
          column.setName(column.getSourceColumnName());
          // Maps the header text back to its position among the reader's column names, or -1 when
          // nothing matches.
          column.setSourceColID(getSourceID(column.getSourceColumnName()));
          column.setPrecision(datareader.getWidth(i));
          columns.add(i, column);
        }
        context.put("DATA_COLUMNS", columns.toArray(new Column[columns.size()]));
        // Earlier column selections are dropped only when the preview changed since entry, so
        // revisiting the page without changes keeps them.
        if (resetData) {
          context.remove("SELECTABLE_COLUMNS");
          context.remove("SELECTED_COLUMNS");
        }
	  }
	  @Override
	  public void onEntry(final TraversableContext ctx) {
	    // The file reading is handed to a cancellable DelayedProgressRunnable, and the panel
	    // reacts when its doWork runs.
	    this.validate();
	    IDelayedProgressRunnable work = new IDelayedProgressRunnable() {
	        @Override
	        public void preWork() {
	              
	        }
	        @Override
	        public Object doWork() {
	          m_ctx = ctx;
	            filename = (String)ctx.get("FILENAME");
	            header = ctx.get("HEADER") == null ? false : (Boolean)ctx.get("HEADER");
	            setHeader(header);
	            if (filename != null) {
	                // The type is the text after the last dot: "data.xlsx" gives "xlsx"; a name
	                // without a dot gives lastIndexOf -1, so substring(0) returns the whole name.
	                type = filename.substring(filename.lastIndexOf(".", filename.length())+1);
	                DataReadable reader = DataReaderRegistry.getReader(type);
	                reader.setFileName(filename);
	                // The saved page is applied before setDataReader, so the first preview already
	                // shows the page chosen on an earlier visit.
	                if (ctx.get("PAGEID") != null) {
	              reader.setPage((Integer)ctx.get("PAGEID"));
	                }
	                setDataReader(reader);
	            }
	            // HEADER is applied again after setDataReader, and the fireReaderChanged below
	            // rebuilds the preview with that setting.
	            if (ctx.get("HEADER") != null) {
	              setHeader((Boolean)ctx.get("HEADER"));
	            }
	            fireReaderChanged();
	      // Reset after the last fireReaderChanged, which sets it, so merely entering the page
	      // does not clear later selections.
	      resetData = false;
	            return null;
	        }
	        @Override
	        public void finish(Object result) {
	        }
	        @Override
	        public void cancel() {
	            
	        }
	    };
        DelayedProgressRunnable runnable = new DelayedProgressRunnable("Reading  File", null, 200, work, null);
        runnable.setCancellable(true);
        runnable.start();
	    
	    
	  }
  /**
   * Returns the path of the chosen URL, or an empty string when the dialog is not approved.
   */
  private String getFileName() {
    URLChooser chooser = DialogUtil.newURLChooser();
    if (chooser.showOpenDialog(DataPreviewPanel.this) == JFileChooser.APPROVE_OPTION) {
      return chooser.getSelectedURL().getPath();
    }else {
      return "";
    }
  }
  /**
   * Lays out one row with a label, a text field and a Browse button; the button writes the
   * chooser's selected URL file part into the field, and getFileName returns the field text.
   */
  class FilePanel extends JPanel implements ActionListener {
    
    private JButton  _browse;
    private JTextField _file;

    public FilePanel() { 
      super();
      
      setLayout(new GridBagLayout());
    
        
      add(new JLabel("File:"),      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,   
                                         GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,      new Insets(2, 5, 0, 5), 0,0));          
      _file = new JTextField();
      add(_file, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,     
                                                   GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL,  new Insets(2, 1, 0, 5), 0,0));      
      _browse = new JButton("Browse");
      _browse.addActionListener(this);
      add(_browse,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,     
                                                   GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,      new Insets(2, 1, 0, 0), 0,0));    
      _file.requestFocus();
    }
    
    public String getFileName() {
      return  _file.getText(); 
    }
    

    public void actionPerformed(ActionEvent ae) {
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.setSelectionScope(2);
      chooser.setSelectionMode(0);
      
      if (chooser.showSaveDialog(Ide.getMainWindow()) == JFileChooser.APPROVE_OPTION) {
        _file.setText(chooser.getSelectedURL().getFile());
      }
    }
  }
  /**
   * Sets the reader's header flag to match the checkbox before reading names, so they match the
   * table header. The search is linear and the first match wins. It returns -1 when no name
   * matches or the reader gives no names. For example, label "ID" with names {"NAME","AGE","ID"}
   * gives 2.
   */
  private int getSourceID(String label) {
    int source = -1;
    String [] source_names =null;
    if (isHeaderSelected()) {
      getDataReader().setHeader(true);
    source_names = getDataReader().getColumnNames();
    } else {
    getDataReader().setHeader(false);
    source_names = getDataReader().getColumnNames();
    }
    for(int k = 0 ; (source_names != null && k < source_names.length);k++){
    if(source_names[k].equals(label)){
      source = k;
      break;
    }
    }
    return source;
  }
}
