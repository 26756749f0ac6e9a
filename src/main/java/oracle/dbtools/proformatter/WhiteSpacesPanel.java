/*
 * Swing options page for white-space formatting, with three radio-button groups for operators,
 * commas and brackets. Each button carries a SpacingType constant's name as its action command,
 * which links a selected button to a stored setting. When the page is entered, onEntry gets a
 * ConfigProFormat from the context's property storage, and load selects the button whose command
 * matches each stored value. When the page is left, onExit reads each group's selected command
 * back into a SpacingType and writes it, along with the suppress-spaces flag. The constructor runs
 * jbInit once to lay out every widget at fixed pixel positions, with sample SQL labels beside the
 * buttons.
 */
package oracle.dbtools.proformatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * The three button groups are the only place the chosen spacing lives between onEntry and onExit,
 * so the panel keeps no separate copy of the settings.
 */
public final class WhiteSpacesPanel extends DefaultTraversablePanel {
	public static final long serialVersionUID = 1694l;

	public static final String TITLE = "WhiteSpace";

	public WhiteSpacesPanel() {
		setHelpID("f1_idedidesetproformat_html");
		// A failure in jbInit is logged at WARNING level, using the top stack frame's text as the
		// message, and the panel is left with whatever widgets were added before the failure.
		try {
			jbInit();
		} catch (Exception exception) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING,
					exception.getStackTrace()[0].toString(), exception);
		}
	}

	/**
	 * Every label and button in jbInit calls this, so each call builds and discards another
	 * ConfigPanelData before reading the static color.
	 */
	public Color getColor() {
		new ConfigPanelData();
		return ConfigPanelData.getColor();
	}

	/**
	 * Copies the three stored spacing values into their groups. A value with no matching button
	 * leaves that group's current selection as it was. For example, the operator group only offers
	 * NONE, SINGLE and UNCHANGED, so a stored AROUND selects nothing there.
	 */
	private void load(ConfigProFormat configProFormat) {
		setSelection(spacesEqualGroup, configProFormat.getOperatorSpacing());
		setSelection(spacesBracketGroup, configProFormat.getBracketSpacing());
		setSelection(spacesCommaGroup, configProFormat.getCommaSpacing());
	}

	/**
	 * Sets the suppress-spaces flag to true on every commit, then writes the three selections.
	 * Each group needs a selection at this point, because getSelectedCommand fails on a group with
	 * none.
	 */
	private void commit(ConfigProFormat configProFormat) {
		configProFormat.setSuppressSpacescheckboxOpt(true);
		configProFormat.setBracketSpacing(getSelectedCommand(spacesBracketGroup));
		configProFormat.setCommaSpacing(getSelectedCommand(spacesCommaGroup));
		configProFormat.setOperatorSpacing(getSelectedCommand(spacesEqualGroup));
	}

	/**
	 * Scans the group's buttons in insertion order and selects the first one whose action command
	 * equals the enum name, then stops. The value must be non-null, since name() is called on it
	 * for every button.
	 */
	private static void setSelection(ButtonGroup buttonGroup,
			SpacingType spacingType) {
		for (Enumeration e = buttonGroup.getElements(); e.hasMoreElements();) {
			AbstractButton abstractButton = (AbstractButton) e.nextElement();
			if (spacingType.name().equals(abstractButton.getActionCommand())) {
				buttonGroup.setSelected(abstractButton.getModel(), true);
				break;
			}
		}
	}

	/**
	 * Reverses the name() mapping used in jbInit. If the group has no selection, getSelection
	 * returns null and this call throws. Every command in these groups is a SpacingType name, so
	 * valueOf accepts any button that is selected.
	 */
	private static SpacingType getSelectedCommand(ButtonGroup buttonGroup) {
		return SpacingType.valueOf(buttonGroup.getSelection()
				.getActionCommand());
	}
	/**
	 * Inner panel with a null layout that holds every widget at an absolute position. It is this
	 * panel's only child.
	 */
	private JPanel whiteSpaceOptionPanel;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel20;
	private JLabel jLabel21;

	private JLabel jLabel9;

	private JRadioButton m_radBracketNoSpace;

	private JRadioButton m_radCommaNoSpace;

	private JRadioButton m_radEqualNoSpace;

	/**
	 * Five bracket buttons. One selection becomes the bracket spacing, and no button in this group
	 * is selected until load finds a match.
	 */
	private ButtonGroup spacesBracketGroup;

	/**
	 * Five comma buttons. This is the only group given a selection during construction.
	 */
	private ButtonGroup spacesCommaGroup;

	/**
	 * Three operator buttons. Like the bracket group, it starts with no selection.
	 */
	private ButtonGroup spacesEqualGroup;

	private JRadioButton m_radCommaUnchanged;
	private JRadioButton m_radEqualUnchanged;
	private JRadioButton m_radBracketUnchanged;
	private JRadioButton m_radCommaAfter;

	private JRadioButton m_radBracketAround;
	private JRadioButton m_radCommaAround;
	private JRadioButton m_radEqualAround;
	private JRadioButton m_radCommaBefore;
	/**
	 * Inside carries AFTER and Outside carries BEFORE, so the stored value uses the enum's names,
	 * not the labels shown.
	 */
	private JRadioButton m_radBracketInside;
	private JRadioButton m_radBracketOutside;
	private JLabel sourceSQLjLabel1;

	/**
	 * Builds the whole page. Rows run down the panel: the title at y=10, operators at 30 to 90,
	 * commas at 110 to 210 and brackets at 230 to 330. Sample labels sit at x=160 on the same y as
	 * their button. The creation order here differs from the on-screen order, so changing a row
	 * means editing its setBounds call, not moving code.
	 */
	private void jbInit() throws Exception {
		whiteSpaceOptionPanel = new JPanel();
		jLabel9 = new JLabel();
		m_radBracketUnchanged = new JRadioButton();
		m_radBracketNoSpace = new JRadioButton();
		m_radBracketInside = new JRadioButton();
		m_radBracketAround = new JRadioButton();
		m_radBracketOutside = new JRadioButton();
		jLabel10 = new JLabel();
		m_radCommaUnchanged = new JRadioButton();
		m_radCommaNoSpace = new JRadioButton();
		m_radCommaAfter = new JRadioButton();
		m_radCommaBefore = new JRadioButton();
		m_radCommaAround = new JRadioButton();
		jLabel11 = new JLabel();
		m_radEqualNoSpace = new JRadioButton();
		m_radEqualAround = new JRadioButton();
		m_radEqualUnchanged = new JRadioButton();
		sourceSQLjLabel1 = new JLabel();
		jLabel12 = new JLabel();
		jLabel13 = new JLabel();
		jLabel14 = new JLabel();
		jLabel15 = new JLabel();
		jLabel16 = new JLabel();
		jLabel18 = new JLabel();
		jLabel19 = new JLabel();
		jLabel20 = new JLabel();
		jLabel17 = new JLabel();
		jLabel21 = new JLabel();
		spacesBracketGroup = new ButtonGroup();
		spacesCommaGroup = new ButtonGroup();
		spacesEqualGroup = new ButtonGroup();
		// With a null layout, setBounds is the only positioning, and the panel reports the fixed
		// 150 by 500 size set below instead of computing one.
		whiteSpaceOptionPanel.setLayout(null);
		whiteSpaceOptionPanel.setAlignmentY(0.0F);
		whiteSpaceOptionPanel.setMaximumSize(new Dimension(150, 500));
		whiteSpaceOptionPanel.setMinimumSize(new Dimension(150, 500));
		whiteSpaceOptionPanel.setPreferredSize(new Dimension(150, 500));
		jLabel9.setForeground(getColor());
		jLabel9.setText("Spaces around brackets");
		jLabel9.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel9);
		jLabel9.setBounds(20, 230, 147, 16);
		spacesBracketGroup.add(m_radBracketUnchanged);
		m_radBracketUnchanged.setForeground(getColor());
		m_radBracketUnchanged.setText("Keep unchanged");
		m_radBracketUnchanged.setActionCommand(SpacingType.UNCHANGED.name());
		// The empty border and zero insets remove the button's padding, so its indicator starts at
		// x=20, level with the headings above it.
		m_radBracketUnchanged.setBorder(BorderFactory.createEmptyBorder(0, 0,
				0, 0));
		m_radBracketUnchanged.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radBracketUnchanged);
		m_radBracketUnchanged.setBounds(20, 250, 140, 17);
		spacesBracketGroup.add(m_radBracketNoSpace);
		m_radBracketNoSpace.setForeground(getColor());
		m_radBracketNoSpace.setText("No Spaces");
		m_radBracketNoSpace.setActionCommand(SpacingType.NONE.name());
		m_radBracketNoSpace
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radBracketNoSpace.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radBracketNoSpace);
		m_radBracketNoSpace.setBounds(20, 270, 110, 17);
		spacesBracketGroup.add(m_radBracketInside);
		m_radBracketInside.setForeground(getColor());
		m_radBracketInside.setText("One Space inside");
		m_radBracketInside.setActionCommand(SpacingType.AFTER.name());
		m_radBracketInside.setBorder(BorderFactory
				.createEmptyBorder(0, 0, 0, 0));
		m_radBracketInside.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radBracketInside);
		m_radBracketInside.setBounds(20, 290, 130, 17);
		spacesBracketGroup.add(m_radBracketAround);
		m_radBracketAround.setForeground(getColor());
		m_radBracketAround.setText("One Space around");
		m_radBracketAround.setActionCommand(SpacingType.AROUND.name());
		m_radBracketAround
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radBracketAround.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radBracketAround);
		m_radBracketAround.setBounds(20, 330, 130, 17);
		jLabel10.setForeground(getColor());
		jLabel10.setText("Spaces around commas");
		jLabel10.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel10);
		jLabel10.setBounds(20, 110, 146, 16);
		spacesCommaGroup.add(m_radCommaUnchanged);
		m_radCommaUnchanged.setForeground(getColor());
		m_radCommaUnchanged.setText("Keep unchanged");
		m_radCommaUnchanged.setActionCommand(SpacingType.UNCHANGED.name());
		m_radCommaUnchanged
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radCommaUnchanged.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radCommaUnchanged);
		m_radCommaUnchanged.setBounds(20, 130, 114, 17);
		spacesCommaGroup.add(m_radCommaNoSpace);
		m_radCommaNoSpace.setForeground(getColor());
		m_radCommaNoSpace.setText("No Spaces");
		m_radCommaNoSpace.setActionCommand(SpacingType.NONE.name());
		m_radCommaNoSpace.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radCommaNoSpace.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radCommaNoSpace);
		m_radCommaNoSpace.setBounds(20, 150, 77, 17);
		spacesCommaGroup.add(m_radCommaAfter);
		m_radCommaAfter.setForeground(getColor());
		m_radCommaAfter.setText("One Space after");
		m_radCommaAfter.setActionCommand(SpacingType.AFTER.name());
		m_radCommaAfter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radCommaAfter.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radCommaAfter);
		m_radCommaAfter.setBounds(20, 190, 109, 17);
		spacesCommaGroup.add(m_radCommaBefore);
		m_radCommaBefore.setForeground(getColor());
		// Before is selected here, but Around is selected a few lines later in the same group. The
		// group keeps only one selection, so the comma row starts with Around chosen.
		m_radCommaBefore.setSelected(true);
		m_radCommaBefore.setText("One Space before");
		m_radCommaBefore.setActionCommand(SpacingType.BEFORE.name());
		m_radCommaBefore.setBorder(BorderFactory
				.createEmptyBorder(0, 0, 0, 0));
		m_radCommaBefore.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radCommaBefore);
		m_radCommaBefore.setBounds(20, 170, 120, 17);
		spacesCommaGroup.add(m_radCommaAround);
		m_radCommaAround.setForeground(getColor());
		m_radCommaAround.setSelected(true);
		m_radCommaAround.setText("One Space around");
		m_radCommaAround.setActionCommand(SpacingType.AROUND.name());
		m_radCommaAround.setBorder(BorderFactory
				.createEmptyBorder(0, 0, 0, 0));
		m_radCommaAround.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radCommaAround);
		m_radCommaAround.setBounds(20, 210, 123, 17);

		jLabel11.setForeground(getColor());
		jLabel11.setText("Spaces around operators ( = <  > + - * / )");
		jLabel11.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel11);
		// The operator heading is wider than the others, at 263 pixels, so its longer text fits on
		// one line.
		jLabel11.setBounds(20, 30, 263, 16);
		spacesEqualGroup.add(m_radEqualNoSpace);
		m_radEqualNoSpace.setForeground(getColor());
		m_radEqualNoSpace.setText("No Spaces");
		m_radEqualNoSpace.setActionCommand(SpacingType.NONE.name());
		m_radEqualNoSpace.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radEqualNoSpace.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radEqualNoSpace);
		m_radEqualNoSpace.setBounds(20, 70, 77, 17);
		spacesEqualGroup.add(m_radEqualAround);
		m_radEqualAround.setForeground(getColor());
		m_radEqualAround.setText("One Space");
		// The operator group uses SINGLE for its one-space choice, where the comma and bracket
		// groups use AROUND.
		m_radEqualAround.setActionCommand(SpacingType.SINGLE.name());
		m_radEqualAround.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radEqualAround.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radEqualAround);
		m_radEqualAround.setBounds(20, 90, 78, 17);
		spacesEqualGroup.add(m_radEqualUnchanged);
		m_radEqualUnchanged.setForeground(getColor());
		m_radEqualUnchanged.setText("Keep unchanged");
		m_radEqualUnchanged.setActionCommand(SpacingType.UNCHANGED.name());
		m_radEqualUnchanged.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
				0));
		m_radEqualUnchanged.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radEqualUnchanged);
		m_radEqualUnchanged.setBounds(20, 50, 114, 17);
		sourceSQLjLabel1.setForeground(getColor());
		sourceSQLjLabel1.setText("White Spaces");
		sourceSQLjLabel1.setVerticalAlignment(JLabel.BOTTOM);
		whiteSpaceOptionPanel.add(sourceSQLjLabel1);
		sourceSQLjLabel1.setBounds(20, 10, 81, 16);
		jLabel12.setForeground(getColor());
		// Sample labels pair with buttons by y position. For example, "WHERE a=b+c" at y=70 sits
		// beside No Spaces at 70, and "WHERE a = b + c" at y=90 sits beside One Space at 90.
		jLabel12.setText("WHERE a=b+c");
		jLabel12.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel12);
		jLabel12.setBounds(160, 70, 120, 14);
		jLabel13.setForeground(getColor());
		jLabel13.setText("WHERE a = b + c");
		jLabel13.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel13);
		jLabel13.setBounds(160, 90, 108, 14);
		jLabel14.setForeground(getColor());
		jLabel14.setText("SELECT a,b,c,");
		jLabel14.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel14);
		jLabel14.setBounds(160, 150, 100, 14);
		jLabel15.setForeground(getColor());
		jLabel15.setText("SELECT a, b, c, ");
		jLabel15.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel15);
		jLabel15.setBounds(160, 190, 110, 14);
		jLabel16.setForeground(getColor());
		// This label is at y=170 beside One Space before, and the one at 190 sits beside One Space
		// after, even though the code builds them in the opposite order.
		jLabel16.setText("SELECT a ,b ,c ,");
		jLabel16.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel16);
		jLabel16.setBounds(160, 170, 110, 14);
		jLabel18.setForeground(getColor());
		jLabel18.setText("max(c1) + ...");
		jLabel18.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel18);
		jLabel18.setBounds(160, 270, 110, 14);
		jLabel19.setForeground(getColor());
		jLabel19.setText("max ( c1 ) + ...");
		jLabel19.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel19);
		jLabel19.setBounds(160, 330, 120, 14);
		jLabel20.setForeground(getColor());
		jLabel20.setText("max( c1 )+ ...");
		jLabel20.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel20);
		jLabel20.setBounds(160, 290, 120, 14);
		jLabel17.setForeground(getColor());
		jLabel17.setText("SELECT a , b , c , ");
		jLabel17.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel17);
		jLabel17.setBounds(160, 210, 150, 14);
		jLabel21.setForeground(getColor());
		jLabel21.setText("max (c1) + ...");
		jLabel21.setInheritsPopupMenu(false);
		whiteSpaceOptionPanel.add(jLabel21);
		jLabel21.setBounds(160, 310, 100, 14);
		// The Outside button is built last but placed at y=310, between Inside at 290 and Around
		// at 330, beside the "max (c1) + ..." sample.
		spacesBracketGroup.add(m_radBracketOutside);
		m_radBracketOutside.setForeground(getColor());
		m_radBracketOutside.setText("One Space outside");
		m_radBracketOutside.setActionCommand(SpacingType.BEFORE.name());
		m_radBracketOutside
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_radBracketOutside.setMargin(new Insets(0, 0, 0, 0));
		whiteSpaceOptionPanel.add(m_radBracketOutside);
		m_radBracketOutside.setBounds(20, 310, 130, 17);
		// The one-cell grid stretches the inner panel to fill this page.
		setLayout(new GridLayout(1, 1));
		add(whiteSpaceOptionPanel);
	}

	/**
	 * Runs each time the page is shown, so the buttons are refreshed from the stored settings and
	 * not kept from an earlier visit.
	 */
	public void onEntry(TraversableContext nodeContext) {
		load(ConfigProFormat.getInstance(nodeContext.getPropertyStorage()));
	}

	/**
	 * Writes the current selections back to storage. If load found no match for the operator or
	 * bracket group during this visit, that group may have no selection and the commit throws.
	 */
	public void onExit(TraversableContext nodeContext) {
		commit(ConfigProFormat.getInstance(nodeContext.getPropertyStorage()));
	}
}
