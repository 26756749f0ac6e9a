/*
 * Shows a diff result as an IDE editor: a table of DiffObject rows taken from the context's
 * DiffEditorNode sits above a read-only SQL pane, under a toolbar holding a script action, a
 * source-to-destination connection label and a filter checkbox. getGUI calls refresh, which
 * rebuilds the table only while isDirty is set. Selecting a row copies its SQL into the pane, and
 * the Include column toggles each object's script flag. The script action asks for a file, then
 * writeDiff runs outputDiff under a cancellable DelayedProgressRunnable and opens the written file
 * in an editor.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class DiffEditor extends Editor implements Controller{
  private JPanel _panel = new JPanel();
  private Toolbar _toolbar = new Toolbar();
  private JPanel _ui = new JPanel();
  private DiffTableModel _model;
  private JTable _table;
  private BasicEditorPane _sql;
  
  private String _sName = null;
  private String _dName = null;
  
  private JLabel lab = new JLabel();
  
  /**
   * Starts true so the first getGUI loads rows; refresh clears it and only the checkbox listener
   * in buildToolbar sets it again, so later getGUI calls reuse the rows already in the model.
   */
  private boolean isDirty = true;
  
  /**
   * When checked, refresh lists every diff object; when unchecked it keeps only objects whose diff
   * count is above zero.
   */
  JCheckBox _cb = new JCheckBox("Show Equal Objects");
 public DiffEditor()
 {
    setEditorAttribute("scrollable", Boolean.FALSE);
    _model = new DiffTableModel();
    // Column positions must line up with DiffTableModel's index constants, because getValueAt
    // picks a value by column index and only column 0 is editable.
    _model.addColumn("Include");
    _model.addColumn("Type");
    _model.addColumn("Owner");
    _model.addColumn("Name");
    _model.addColumn("Change");
    _model.addColumn("Diff Count");
    _table = new JTable();
    _table.setModel(_model);
    
    SelectionListener listener = new SelectionListener(_table);
    _table.getSelectionModel().addListSelectionListener(listener);
    _table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    TableColumn tc = _table.getColumnModel().getColumn(0);

    JCheckBox cb=new JCheckBox();
    //Set up the editor for the include cells.
   
    tc.setCellEditor(new CheckboxEditor(cb));

    //Set up the renderer for the include cells.
    CheckboxRenderer checkboxRenderer = new CheckboxRenderer();

    tc.setCellRenderer(checkboxRenderer);
    tc.setHeaderRenderer(new CheckBoxHeader(new MyItemListener()));
    // The three calls below compound: if the fitted width is 60, setWidth makes it 80,
    // setMinWidth(100) raises the width to that new minimum, and setMaxWidth(120) caps it, so the
    // column stays between 100 and 120 pixels.
    tc.sizeWidthToFit();
    tc.setWidth(tc.getWidth()+20);
    tc.setMinWidth(tc.getWidth()+20);
    tc.setMaxWidth(tc.getWidth()+20);

    
    // Column 5 gets its own renderer so diff counts are drawn left-aligned rather than through the
    // table's class-based default renderer.
    _table.getColumnModel().getColumn(5).setCellRenderer(new ColumnRenderer());
    
    
    
    _panel.setLayout(new BorderLayout());
    buildToolbar();
    _panel.add(_toolbar,BorderLayout.PAGE_START);
    buildUI();
    _panel.add(_ui);
    // Kept so the anonymous action in buildToolbar can reach this editor's getGUI, since inside
    // the action "this" is the action.
    _editor = this;
 }
    class ColumnRenderer extends DefaultTableCellRenderer 
    {
      private static final long serialVersionUID = 1L;
      public Component getTableCellRendererComponent
      (
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column
      ) 
      {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          if(column == 5)
            setHorizontalAlignment(SwingConstants.LEFT); 
          return this;
      }
 
  }
    /**
     * Acts as both the include column's header renderer and the header's mouse listener; a click
     * toggles its own checked state, and MyItemListener turns that item change into a new flag on
     * every row.
     */
    class CheckBoxHeader extends JCheckBox
    implements TableCellRenderer, MouseListener {
    private static final long serialVersionUID = 1L;
    protected CheckBoxHeader rendererComponent;
    protected int column;
    protected boolean mousePressed = false;
    public CheckBoxHeader(ItemListener itemListener) {
        rendererComponent = this;
        // Selected before the listener is added, so the initial checked state fires no item event
        // and changes no rows.
        rendererComponent.setSelected(true);
        rendererComponent.addItemListener(itemListener);
        rendererComponent.setHorizontalAlignment(SwingConstants.CENTER);
    }
    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                rendererComponent.setForeground(header.getForeground());
                rendererComponent.setBackground(header.getBackground());
                rendererComponent.setFont(header.getFont());
                // Removing before adding keeps a single registration on the header, although this
                // method runs on every header repaint.
                header.removeMouseListener(rendererComponent);
                header.addMouseListener(rendererComponent);
            }
        }
        setColumn(column);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return rendererComponent;
    }
    protected void setColumn(int column) {
        this.column = column;
    }
    public int getColumn() {
        return column;
    }
    /**
     * Acts only after a press was seen, then maps the click's x position to a view column; doClick
     * runs only for a single click on the column this renderer last painted, not past the last
     * column, where the index is -1.
     */
    protected void handleClickEvent(MouseEvent e) {
        if (mousePressed) {
            mousePressed=false;
            JTableHeader header = (JTableHeader)(e.getSource());
            JTable tableView = header.getTable();
            TableColumnModel columnModel = tableView.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = tableView.convertColumnIndexToModel(viewColumn);
            if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
                doClick();
            }
        }
    }
    public void mouseClicked(MouseEvent e) {
        // The header cell is painted by stamping this component, so the header is repainted to
        // show the toggled state.
        handleClickEvent(e);
        ((JTableHeader)e.getSource()).repaint();
    }
    public void mousePressed(java.awt.event.MouseEvent e) {
        mousePressed = true;
    }
    public void mouseReleased(java.awt.event.MouseEvent e) {
    }
    public void mouseEntered(java.awt.event.MouseEvent e) {
    }
    public void mouseExited(java.awt.event.MouseEvent e) { 
    }
}
    class MyItemListener implements ItemListener 
    {
      /**
       * Pushes the header's new state to every row currently in the table through
       * DiffTableModel.setValueAt, which sets each object's script flag; objects hidden by the
       * filter keep their flag.
       */
      public void itemStateChanged(ItemEvent e) 
      {
          Object source = e.getSource(); 
          if (!(source instanceof AbstractButton )) return;
          boolean checked = e.getStateChange() == ItemEvent.SELECTED;
          int rowcount = _table.getRowCount();
          for(int x = 0;x<rowcount;x++) {
            _table.setValueAt(new Boolean(checked),x,0);
          }
        }
      }
    public class CheckboxEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public CheckboxEditor(JCheckBox checkBox) {
        super(checkBox);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        
    }
}
public class CheckboxRenderer extends JCheckBox implements TableCellRenderer 
{

    private static final long serialVersionUID = 1L;
 
    public CheckboxRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // A null value renders unchecked; any other value must be a Boolean, as the include column
        // supplies.
        setSelected((value != null && ((Boolean)value).booleanValue()));
        return this;
    }
}

 private DiffEditor _editor;

  @Override
  public Component getGUI() {
    refresh();    
    lab.setText(_sName + " -> " + _dName);
    return _panel;
  }

  
   private void refresh(){
      if(isDirty){
        // Requires the context node to be a DiffEditorNode whose list is already set.
        LinkedList<DiffObject> d = ((DiffEditorNode)getContext().getNode()).getDiffObjects();
        _model.clear();
        for(DiffObject o1:d){
            if(_cb.isSelected())
                _model.addRow(o1);
            else {
                if(o1.getDiffCount()>0)
                    _model.addRow(o1);
            }

            //if source and dest are null get names
            if(_sName == null) {
                // Names are looked up only while still null, so normally the first object supplies
                // both; getGUI then puts them in the label.
                _sName = Connections.getConnectionName(Connections.getInstance().getConnectionName(o1.getSource()));
            }
            if(_dName == null) {
                _dName = Connections.getConnectionName(Connections.getInstance().getConnectionName(o1.getDest()));
            }
        }
        // Needed because clear and addRow fire no events; this one notification redraws the whole
        // table.
        _model.fireTableDataChanged();
        // Blanks the SQL pane because the earlier selection may no longer exist; the pane is
        // editable only around the text change.
        _sql.setEditable(true);
        _sql.setText("");
        _sql.setEditable(false);
        isDirty = false;
      }
  }
  private  void buildToolbar() {
    final String description="Generate Script";
    AbstractAction a = new AbstractAction("Generate Script",CommonArb.getIcon(CommonArb.SQLWORKSHEET_ICON)){

	private static final long serialVersionUID = 1L;

	public void actionPerformed(ActionEvent ae) {
	   // getGUI supplies the parent component for the file prompt; its refresh call does nothing
	   // unless isDirty is set.
	   FilePanel filePanel = new FilePanel(_editor.getGUI());
	   filePanel.prompt();
	   // An empty file name means no file was chosen, so nothing is written.
	   if(!filePanel.getFileName().equals( "" ) ){
	      writeDiff(  filePanel.getFileName(), 
	         filePanel.getEncoding() );
	  }
	}};
	a.putValue("ShortDescription", description);	
	_toolbar.add(a);
   _toolbar.addFiller();
   _toolbar.addSeparator();
   _toolbar.addFiller();
   _toolbar.add(lab);
   _toolbar.addFiller();
   _toolbar.addSeparator();
   _toolbar.addFiller();
   // Toggling the filter marks the model dirty and rebuilds it at once, which also clears the SQL
   // pane.
   _cb.addItemListener(new  ItemListener(){
       public void itemStateChanged(ItemEvent e) {
           isDirty = true;
           refresh();                
       }
    });
   _toolbar.add(_cb);
  }
  /**
   * _encode and _cancel are shared with the work started by writeDiff: cancel sets _cancel, and
   * outputDiff checks it before each object.
   */
  private String _encode=null;
  private boolean _cancel = false;
  private SqlNode _exp;
  
    public void writeDiff(final String fileName, final String encoding){ 
        _encode = encoding;
        // Reset on each run so a cancel from an earlier export does not stop this one.
        _cancel = false;
        IDelayedProgressRunnable r = new IDelayedProgressRunnable(){

	    public void cancel() { _cancel =true; }

	    public Object doWork() {
	      try {
		// If writing throws, including for an unknown encoding name, the error is logged and no
		// editor opens; after a cancel, the partly written file is still opened.
		outputDiff( fileName,_encode );
	    } catch ( Exception e) {
	      Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getMessage(),e);
	      return null;
	    }
        Object retValue = null;
        File file = new File(fileName);
        try {
                URL url = file.toURL();
                _exp = new SqlNode(url);
                // Opening the editor is posted to the Swing event thread instead of being done
                // inside doWork.
                SwingUtilities.invokeLater(
                new Runnable(){
                    public void run() {
                            Context ctx = Context.newIdeContext( _exp );
                            OpenEditorOptions options = new OpenEditorOptions( ctx );
                            options.setFlags( 1 );
                            EditorManager.getEditorManager().openEditor( options );   
                    }
                    });
            
           
        } catch ( Exception e ) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
        }
        
        
	
	      return retValue;
	    }

	    public void preWork() {}

	    public void finish( Object results ) {}
	  };
	  SwingUtilities.invokeLater( new Runnable(){
	    public void run() {
	    DelayedProgressRunnable pr = new DelayedProgressRunnable( "Exporting", null, 500, r );
	    pr.setCancellable( true );
	    pr.start();
	    }
}
	  );
  }
    /**
     * Writes, in list order, the SQL of each object in the node's full list whose script flag is
     * set, including objects the filter hides from the table; once _cancel is set the rest are
     * skipped, but the file is still flushed and closed.
     */
    public void outputDiff(String file,String encoding) throws Exception {
            OutputStreamWriter br = null;
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            br = new OutputStreamWriter(bos,encoding);
            LinkedList<DiffObject> mro= ((DiffEditorNode)getContext().getNode()).getDiffObjects();
            for(DiffObject mr:mro){
                if(!_cancel){
                    if(mr.isScript())
                        br.write(mr.getSql());
                        
                }

            }
            br.flush();
            br.close();
    }
    private void buildUI(){
        _sql = EditorFactory.createIdeEditorPane();
        _sql.setDocument(new BasicDocument("foo.plsql"));
        _sql.setPreferredSize( new Dimension( 300, 200 ));
        _sql.setText("");
        _sql.setEditable(false);
        
        _ui.setLayout(new GridBagLayout());

        JScrollPane jp = new JScrollPane();
        jp.setViewportView(_table);

        JScrollPane jp2 = new JScrollPane();
        jp2.setViewportView(_sql);
        
        // Table on top, SQL pane below; a resize weight of 0.5 shares extra height equally, and
        // the grid weights of 1.0 let the split fill the panel.
        JSplitPane js = new JSplitPane(JSplitPane.VERTICAL_SPLIT,jp,jp2);
        js.setOneTouchExpandable( true );
        js.setResizeWeight( 0.5 );
        _ui.add(js,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    }
 public void update(Object object, UpdateMessage updateMessage) {
 }

 /**
  * Both Controller hooks return false, so this editor claims no IDE action.
  */
 public boolean handleEvent(IdeAction ideAction, Context context) {
    return false;
  }

  public boolean update(IdeAction ideAction, Context context) {
    return false;
  }
  public class SelectionListener implements ListSelectionListener {
    JTable table;
    
    SelectionListener(JTable table) {
        this.table = table;
    }
    /**
     * Ignores interim events while a selection is still adjusting; row -1, meaning nothing is
     * selected, leaves the pane unchanged, otherwise the row's SQL replaces its text.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        int selectedRow = _table.getSelectedRow();
        if(selectedRow != -1 ) {
              _sql.setEditable(true);
              _sql.setText(
                      _model.getRow(selectedRow).getSql());
              _sql.setEditable(false);
              
          }

        
    }
}
  public void open() {
  }
  
}
