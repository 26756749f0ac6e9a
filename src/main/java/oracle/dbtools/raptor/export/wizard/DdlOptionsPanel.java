/*
 * Builds a titled column of DDL option checkboxes and converts their states to and from a
 * DDLFormat. getPanel must run first, because it creates every checkbox field that the getters,
 * setters, getFormat and setFormat read or write. Callers build the pane once, then use getFormat
 * to capture the choices (the destination step does this on exit) or setFormat and setDefault to
 * push values back. Each getPanel call replaces all checkboxes, so only the most recently built
 * pane stays linked to this object.
 */
package oracle.dbtools.raptor.export.wizard;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.UIUtils;

public class DdlOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are null until getPanel creates them, so every other method here depends on
	 * getPanel having run.
	 */
	private JCheckBox _schema, _segments, _terminiator, _pretty, _byte, _force,
			_alter,_drop,_grant,_dep;

	/**
	 * Copies each checkbox state into a new DDLFormat, one setter per box, so later clicks on the
	 * panel do not change a format already returned.
	 */
	public DDLFormat getFormat() {
		DDLFormat format = new DDLFormat();
		format.setAlter(_alter.isSelected());
		format.setForce(_force.isSelected());
		format.setByte(_byte.isSelected());
		format.setPretty(_pretty.isSelected());
		format.setTerminiator(_terminiator.isSelected());
		format.setSegments(_segments.isSelected());
		format.setSchema(_schema.isSelected());
		format.setDrop(_drop.isSelected());
		format.setGrant(_grant.isSelected());
		format.setDep(_dep.isSelected());
		return format;
	}

	/**
	 * Does the reverse of getFormat by setting each box from the matching DDLFormat getter, so
	 * passing back a format taken from getFormat restores the same ten states.
	 */
	public void setFormat(DDLFormat format) {
		_alter.setSelected(format.getAlter());
		_force.setSelected(format.getForce());
		_byte.setSelected(format.getByte());
		_pretty.setSelected(format.getPretty());
		_terminiator.setSelected(format.getTerminator());
		_segments.setSelected(format.getSegments());
		_schema.setSelected(format.getSchema());
		_drop.setSelected(format.getDrop());
		_grant.setSelected(format.getGrant());
		_dep.setSelected(format.getDep());
	}
	
	public JPanel getPanel(){
		return getPanel(true);
	}
	
	/**
	 * The full flag only decides whether the drop and grant boxes are shown; all ten boxes are
	 * created either way, so the getters keep working when the flag is false.
	 */
	public JPanel getPanel(boolean full) {
		JPanel pane = new JPanel(new SpringLayout());
		_schema = new JCheckBox(ExportWizArb.getString(ExportWizArb.SCHEMA));
		_schema.setMnemonic('S');
		_segments = new JCheckBox(ExportWizArb.getString(ExportWizArb.STORAGE));
		_segments.setMnemonic('G');
		_terminiator = new JCheckBox(ExportWizArb.getString(ExportWizArb.TERM));
		_terminiator.setMnemonic('T');
		_pretty = new JCheckBox(ExportWizArb.getString(ExportWizArb.PRETTY));
		_pretty.setMnemonic('P');
		_byte = new JCheckBox(ExportWizArb.getString(ExportWizArb.BYTE));
		_byte.setMnemonic('I');
		_force = new JCheckBox(ExportWizArb.getString(ExportWizArb.FORCE));
		_force.setMnemonic('F');
		_alter = new JCheckBox(ExportWizArb.getString(ExportWizArb.ALTER));
		_alter.setMnemonic('C');
		_drop = new JCheckBox(ExportWizArb.getString(ExportWizArb.DROP));
		_drop.setMnemonic('D');
		_grant = new JCheckBox(ExportWizArb.getString(ExportWizArb.GRANT));
		_grant.setMnemonic('a');
		_dep = new JCheckBox(ExportWizArb.getString(ExportWizArb.DEPS));
		_dep.setMnemonic('n');

		// In the initial state only terminator and pretty print are on; setDefault differs in also
		// turning schema on.
		_schema.setSelected(false);
		_segments.setSelected(false);
		_terminiator.setSelected(true);
		_pretty.setSelected(true);
		_byte.setSelected(false);
		_force.setSelected(false);
		_alter.setSelected(false);
		_drop.setSelected(false);
		_grant.setSelected(false);
		_dep.setSelected(false);

		pane.add(_schema);
		pane.add(_segments);
		pane.add(_terminiator);
		pane.add(_pretty);
		pane.add(_byte);
		pane.add(_force);
		
		if (full) {
			pane.add(_drop);
			pane.add(_grant);
		}
		pane.add(_dep);

		UIUtils.makeTitledBorder(pane,
				ExportWizArb.getString(ExportWizArb.OPT_TITLE));
		
		// The row count must equal the number of components added above: six fixed boxes plus
		// drop, grant and dependents give 9 when full, and six plus dependents give 7, all in one
		// column.
		if (full) {
			SpringUtilities.makeCompactGrid(pane, 9, 1, 0, 0, 0, 5);
		} else {
			SpringUtilities.makeCompactGrid(pane, 7, 1, 0, 0, 0, 5);
		}

		return pane;
	}

	public boolean getSchema() {
		return _schema.isSelected();
	}

	public boolean getSegments() {
		return _segments.isSelected();
	}

	public boolean getPretty() {
		return _pretty.isSelected();
	}

	public boolean getTerminator() {
		return _terminiator.isSelected();
	}

	public boolean getByte() {
		return _byte.isSelected();
	}

	public boolean getForce() {
		return _force.isSelected();
	}

	public boolean getAlter() {
		return _alter.isSelected();
	}
	
	public boolean getDrop() {
		return _drop.isSelected();
	}
	
	public boolean getGrant() {
		return _grant.isSelected();
	}
	
	public boolean getDep() {
		return _dep.isSelected();
	}


	public void setSchema(boolean selected) {
		_schema.setSelected(selected);
	}

	public void setSegments(boolean selected) {
		_segments.setSelected(selected);
	}

	public void setPretty(boolean selected) {
		_pretty.setSelected(selected);
	}

	public void setTerminator(boolean selected) {
		_terminiator.setSelected(selected);
	}

	public void setByte(boolean selected) {
		_byte.setSelected(selected);
	}

	public void setForce(boolean selected) {
		_force.setSelected(selected);
	}

	public void setAlter(boolean selected) {
		_alter.setSelected(selected);
	}
	
	public void setDrop(boolean selected) {
		_drop.setSelected(selected);
	}
	public void setGrant(boolean selected) {
		_grant.setSelected(selected);
	}
	public void setDep(boolean selected) {
		_dep.setSelected(selected);
	}
	
	/**
	 * Resets the boxes to schema, terminator and pretty print on and everything else off; unlike
	 * the initial state in getPanel, schema is selected here.
	 */
	public void setDefault() {
		_schema.setSelected(true);
		_segments.setSelected(false);
		_terminiator.setSelected(true);
		_pretty.setSelected(true);
		_byte.setSelected(false);
		_force.setSelected(false);
		_alter.setSelected(false);
		_drop.setSelected(false);
		_grant.setSelected(false);
		_dep.setSelected(false);
	}

}
