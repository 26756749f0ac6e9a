/*
 * Abstract base for the column editor that lays out labels and fields on a GridBagLayout for a
 * column's name, type, precision, scale, date format, default, nullability and comment. Subclasses
 * supply the name field and the type field. The precision/scale rows and the date-format row keep
 * their constraints in fields, so they can be detached and re-attached later at the same grid
 * cells. Subclasses implement the mapping between Column and widgets and the table binding.
 * Registered ColumnChangeListeners hear of changes only when firelisteners is called.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.ColumnChangeEvent;
import oracle.dbtools.raptor.data.core.ColumnChangeListener;
import oracle.dbtools.raptor.data.core.DataType;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.dbtools.raptor.data.core.Table;
import oracle.javatools.util.ModelUtil;

/**
 * This is the abstract column information panel that displayed the column
 * details such as name, type, default, precision, etc
 * 
 * 
 */

abstract class ColumnPropertyPanel extends JPanel {
	private static final long serialVersionUID = 7720631577011179873L;

	protected Column currentSrcColumn;
	

    /**
     * The table the edited column belongs to; the subclass's setTable assigns it.
     */
    protected Table m_table;

    protected JLabel nameLabel;
	protected JLabel typeLabel;
    protected JLabel scaleLabel;
    protected JLabel precisionLabel;
    protected JLabel defaultLabel;

    protected JTextField nameField;
	/**
	 * Declared as Component so a subclass may use either a JComboBox or a JTextField; the
	 * precision focus listener reads the type from both kinds.
	 */
	protected Component typeField;
	protected JTextField scaleField;
    protected JTextField precisionField;
    protected JTextField defaultField;
    protected JCheckBox nullCheck;

    protected JLabel commentLabel;
    protected JTextArea commentArea;
    protected JScrollPane commentPane;
    /**
     * These row constraints are kept as fields because addPrecisionScale and addDateMask put the
     * same widgets back at the same cells after they were removed.
     */
    protected GridBagConstraints precisionTextfieldConstraints;
    

    protected GridBagConstraints scaleTextfieldConstraints;

   

    protected GridBagConstraints precisionLabelConstraints;
    protected GridBagConstraints scaleLabelConstraints;
    protected GridBagConstraints dateMaskLblConstraints;
    protected GridBagConstraints dateMaskConstraints;

	

    /**
     * The column currently shown. addPrecisionScale refills precision and scale from it, and it is
     * null until a column is set.
     */
    protected Column column;
	/**
	 * Row 1, column 1, spanning two columns; the subclass adds its type widget here, next to the
	 * type label at row 1, column 0.
	 */
	protected GridBagConstraints typeFieldConstraints = new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	/**
	 * Listeners are kept in registration order, and a listener added twice is called twice.
	 */
	private ArrayList<ColumnChangeListener> listeners = new ArrayList<ColumnChangeListener>();
    protected JTextField dateMask;
    protected JLabel dateMaskLbl;


    public ColumnPropertyPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(DataImportArb.getString(DataImportArb.DATA_MAPPING_TGT_COLUMNS)));
		

        nameLabel = new JLabel();
        nameLabel.setText(DataImportArb.getString(DataImportArb.COLUMN_NAME_LABEL));
        // Labels sit in grid column 0 and fields in columns 1 and 2. Rows run name 0, type 1,
        // precision 3, scale 4, date format 5, nullable and default 6, comment label 7, comment 8.
        GridBagConstraints nameLabelConstraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0);
        add(nameLabel, nameLabelConstraints);


	    typeLabel = new JLabel();
        typeLabel.setText(DataImportArb.getString(DataImportArb.COLUMN_DATATYPE_LABEL));
        GridBagConstraints typeLabelConstraints = new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
        add(typeLabel, typeLabelConstraints);

        precisionLabel = new JLabel();
        precisionLabel.setText(DataImportArb.getString(DataImportArb.COLUMN_PRECISION_LABEL));
        precisionLabelConstraints = new GridBagConstraints();
        precisionLabelConstraints.insets = new Insets(5, 5, 0, 5);
        precisionLabelConstraints.gridy = 3;
        precisionLabelConstraints.gridx = 0;
        precisionLabelConstraints.anchor = GridBagConstraints.EAST;
        add(precisionLabel,precisionLabelConstraints); 

        scaleLabel = new JLabel();
        scaleLabel.setText(DataImportArb.getString(DataImportArb.COLUMN_SCALE_LABEL));

        scaleLabelConstraints = new GridBagConstraints();
        scaleLabelConstraints.insets = new Insets(5, 5, 0, 5);
        scaleLabelConstraints.gridy = 4;
        scaleLabelConstraints.gridx = 0;
        scaleLabelConstraints.anchor = GridBagConstraints.EAST;
        add(scaleLabel, scaleLabelConstraints);
        
        
        dateMaskLbl = new JLabel();
        dateMaskLbl.setText("Date Format");
        
        // The date label's constraints are prepared here, but the label itself is only added by
        // addDateMask.
        dateMaskLblConstraints = new GridBagConstraints();
        dateMaskLblConstraints.insets = new Insets(5, 5, 0, 5);
        dateMaskLblConstraints.gridy = 5;
        dateMaskLblConstraints.gridx = 0;
        dateMaskLblConstraints.anchor = GridBagConstraints.EAST;
        

        defaultLabel = new JLabel();
        defaultLabel.setText(DataImportArb.getString(DataImportArb.COLUMN_DEFAULT_LABEL));
        GridBagConstraints defaultLabelConstraints = new GridBagConstraints();
        defaultLabelConstraints.insets = new Insets(5, 5, 0, 5);
        defaultLabelConstraints.gridy = 6;
        // Default shares row 6 with the nullable box: the box is in column 0, this label in column
        // 1 and the field in column 2.
        defaultLabelConstraints.gridx = 1;
        defaultLabelConstraints.anchor = GridBagConstraints.EAST;
        add(defaultLabel, defaultLabelConstraints);

        

        precisionField = new JTextField();
        
        precisionTextfieldConstraints = new GridBagConstraints();
        precisionTextfieldConstraints.gridwidth = 2;
        precisionTextfieldConstraints.insets = new Insets(5, 5, 0, 5);
        precisionTextfieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        precisionTextfieldConstraints.weightx = 1.0;
        precisionTextfieldConstraints.gridy = 3;
        precisionTextfieldConstraints.gridx = 1;
        // scale is only editable for a NUMBER with a positive precision
        precisionField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Scale is reset to read-only on every focus loss, so changing precision to empty,
				// zero or a non-NUMBER type locks it again. With NUMBER, "10" re-enables it while
				// "0" does not. Text that is not an integer throws NumberFormatException.
				String text = ((JTextField)e.getSource()).getText();
                scaleField.setEditable(false);
                String dataType = "";
                if (typeField instanceof JComboBox) {
                    dataType = ((JComboBox)typeField).getSelectedItem().toString();
                } else if (typeField instanceof JTextField) {
                    dataType = ((JTextField)typeField).getText();
                }
                
				if (ModelUtil.hasLength(text) && DataType.NUMBER.toString().equals(dataType)) {
					int precision = Integer.parseInt(text.trim());
					if (precision > 0) {
                        scaleField.setEditable(true);
					} 
				} 

			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
        add(precisionField,precisionTextfieldConstraints);

        scaleField = new JTextField();
         scaleTextfieldConstraints = new GridBagConstraints();
        scaleTextfieldConstraints.gridwidth = 2;
        scaleTextfieldConstraints.insets = new Insets(5, 5, 0, 5);
        scaleTextfieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        scaleTextfieldConstraints.weightx = 1.0;
        scaleTextfieldConstraints.gridy = 4;
        scaleTextfieldConstraints.gridx = 1;
        add(scaleField, scaleTextfieldConstraints);
        // Scale starts read-only until the precision focus listener or editable(true) enables it.
        scaleField.setEditable(false);
        
        dateMask = new JTextField();
        dateMaskConstraints = new GridBagConstraints();
        dateMaskConstraints.gridwidth = 2;
        dateMaskConstraints.insets = new Insets(5, 5, 0, 5);
        dateMaskConstraints.fill = GridBagConstraints.HORIZONTAL;
        dateMaskConstraints.weightx = 1.0;
        dateMaskConstraints.gridy = 5;
        dateMaskConstraints.gridx = 1;
        // Added here and removed again at the end of the constructor, so the date-mask row starts
        // hidden.
        addDateMask() ;

        defaultField = new JTextField();
        GridBagConstraints defaultFieldConstraints = new GridBagConstraints();
        defaultFieldConstraints.insets = new Insets(5, 5, 0, 5);
        
        defaultFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        defaultFieldConstraints.weightx = 1.0;
        defaultFieldConstraints.gridy = 6;
        defaultFieldConstraints.gridx = 2;
        add(defaultField, defaultFieldConstraints);

        nullCheck = new JCheckBox("Nullable?"); // NOT LOCALIZABLE
        GridBagConstraints nullCheckConstraints = new GridBagConstraints();
        nullCheckConstraints.insets = new Insets(5, 5, 0, 5);
        nullCheckConstraints.fill = GridBagConstraints.HORIZONTAL;
        nullCheckConstraints.weightx = 0.0;
        nullCheckConstraints.gridy = 6;
        nullCheckConstraints.gridx = 0;
        add(nullCheck, nullCheckConstraints);

        commentLabel = new JLabel();
        commentLabel.setText(DataImportArb.getString(DataImportArb.COLUMN_COMMENT_LABEL));
        GridBagConstraints commentLabelConstraints = new GridBagConstraints();
        
        commentLabelConstraints.insets = new Insets(0, 5, 0, 5);
        commentLabelConstraints.gridy = 7;
        commentLabelConstraints.gridx = 0;
        commentLabelConstraints.gridwidth = 2;
        commentLabelConstraints.anchor = GridBagConstraints.WEST;
        add(commentLabel, commentLabelConstraints);

        commentArea = new JTextArea();
        commentPane = new JScrollPane(commentArea);
        GridBagConstraints commentAreaConstraints = new GridBagConstraints();
     
        commentAreaConstraints.insets = new Insets(0, 5, 0, 5);
        commentAreaConstraints.fill = GridBagConstraints.BOTH;
        commentAreaConstraints.weightx = 1.0;
        commentAreaConstraints.weighty = 1.0;
        commentAreaConstraints.gridwidth = 3;
        commentAreaConstraints.gridy = 8;
        commentAreaConstraints.gridx = 0;
        add(commentPane, commentAreaConstraints);
        
        removeDateMask() ;
    }

	protected void addPrecisionScale() {
		add(precisionLabel,precisionLabelConstraints);
        add(scaleLabel,scaleLabelConstraints);
        add(precisionField, precisionTextfieldConstraints);
        add(scaleField, scaleTextfieldConstraints);
        // Refills the fields from the current column when there is one, so a type switch shows the
        // column's stored values rather than earlier typed text.
        if(column != null){
		    precisionField.setText(String.valueOf(column.getPrecision()));
		    scaleField.setText(String.valueOf(column.getScale()));
        }
		// revalidate and repaint are needed because children change while the panel may already be
		// on screen; without them the layout would not refresh. The same holds in the other three
		// add/remove methods.
		revalidate();
		repaint();

	}

	protected void removePrecisionScale() {
		remove(precisionLabel);
		remove(scaleLabel);
		remove(precisionField);
		remove(scaleField);
		revalidate();
		repaint();
	}
	
	protected void addDateMask() {
		add(dateMaskLbl,dateMaskLblConstraints);
        add(dateMask, dateMaskConstraints);
		revalidate();
		repaint();

	}

	protected void removeDateMask() {
		remove(dateMaskLbl);
		remove(dateMask);
		revalidate();
		repaint();
	}

	/**
	 * Opens the concrete panel on its own in a dialog, with no column or table set.
	 */
	public static void main(String[] args) {
		JDialog dlg = new JDialog();
		dlg.add(new ColumnPropertiesPanel());
		dlg.pack();
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}

	abstract void setColumn(Column col);

	/**
	 * @return the column
	 */
	public Column getColumn() {
		return column;
	}

    protected void setComment(String text) {
    	commentArea.setText(text);
    }

    protected String getComment() {
    	return commentArea.getText();
    }

    protected void setNullable(boolean isNullable) {
    	nullCheck.setSelected(isNullable);
    }

    /**
     * This no-argument overload returns whether the nullable box is ticked.
     */
    protected boolean setNullable() {
        return nullCheck.isSelected();
    }

    protected void setScale(int scale2) {
    	if (scaleField != null) {
    		scaleField.setText(String.valueOf(scale2));
    	}
    }

    /**
     * Parses the scale text and returns 0 only while scaleField has not been created; empty or
     * non-numeric text throws NumberFormatException.
     */
    protected int getScale() {
    	if (scaleField != null) {
    		return Integer.parseInt(scaleField.getText());
    	}
        return 0;
    }

    protected void setPrecision(int precision2) {
    	precisionField.setText(String.valueOf(precision2));
    }

	abstract void setDataType(String type);

	abstract void setColumnName(String columnName);

	abstract void switchColumn(Column colToSwitch);

	/**
	 * Toggles editing and focus for precision, scale, comment, nullable and default together, and
	 * leaves the name, type and date-mask widgets as they are. Passing true makes scale editable
	 * regardless of the precision rule in the focus listener.
	 */
	public void editable(boolean b) {
		
		precisionField.setEditable(b);
		precisionField.setFocusable(b);
		
		scaleField.setEditable(b);
		scaleField.setFocusable(b);
		
		commentArea.setEditable(b);
		commentArea.setFocusable(b);
		
		nullCheck.setEnabled(b);
		nullCheck.setFocusable(b);
		
		defaultField.setEditable(b);
		defaultField.setFocusable(b);
		
	}

	/**
	 * Public entry point that delegates to the subclass's setTable.
	 */
	public void setDataTable(GenericTable tableModel) {
		setTable(tableModel);
	}

	abstract void setTable(GenericTable tableModel);

	abstract Column getColumnDetails();

	public void addColumnChangeListener(ColumnChangeListener listener) {
		listeners.add(listener);

	}

	/**
	 * ArrayList.remove drops only the first matching registration.
	 */
	public void removeColumnChangeListener(ColumnChangeListener listener) {
		listeners.remove(listener);

	}

	/**
	 * Calls each listener synchronously on the caller's thread in registration order, so a
	 * listener that throws stops the rest.
	 */
	public void firelisteners(ColumnChangeEvent e) {
		for (ColumnChangeListener columnChangeListener : listeners) {

			columnChangeListener.columnChanged(e);
		}

	}

    public JTextField getDateMask() {
        return dateMask;
    }

    /**
     * Ignored while the date-mask field has not been created.
     */
    public void setDateMask(String dateMaskText) {
        if (dateMask != null) {
            this.dateMask.setText(dateMaskText);
        }

    }

}
