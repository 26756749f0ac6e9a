/*
 * Builds and drives the wizard step where a clustering algorithm, OCluster or KMeans, and its
 * cluster count are chosen. The constructor lays out all controls once in jbInit, and what gets
 * laid out depends on ClusteringAlgorithmState at that moment: either the algorithm combo box or a
 * fixed algorithm label, and one or both algorithm sections. Later, init or clear reload the combo
 * and call displayAlgorithmTypeRelatedControls. That method shows only the selected algorithm's
 * section and copies its cluster count from the state into the number field. A pick in the combo
 * updates the state flags at once, while processUserInput copies the typed count back into the
 * state.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.dialogs.KMeansDialog;
import oracle.dmt.dm4j.wizard.dialogs.OClusterDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * The inherited m_wizardState supplies the owner dialog for the settings dialogs, while m_state
 * carries the clustering-specific values.
 */
public class ClusteringAlgorithmPanel extends DM4JStep
{
  /**
   * Step state handed to the settings dialogs; it holds the two selection flags and both cluster
   * counts that this panel reads and writes.
   */
  ClusteringAlgorithmState m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblSelectedAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JLabel lblAlgorithmTypes = new JLabel();
  JComboBox comboAlgorithmTypes = new JComboBox();
  /**
   * Replaced on every loadAlgorithmTypesCombo call; its items are the literal strings that
   * comboAlgorithmTypes_actionPerformed compares against.
   */
  DefaultComboBoxModel AlgorithmTypesModel;

  JLabel lblAlgoOCluster = new JLabel();
  JLabel lblAlgoKMeans = new JLabel();

  JLabel lblOClusterHint1 = new JLabel();
  JLabel lblOClusterHint2 = new JLabel();
  JLabel lblOClusterHint3 = new JLabel();
  JLabel lblOClusterHint4 = new JLabel();
  JLabel lblOClusterMaxNumberOfClusters = new JLabel();
  /**
   * One number field per algorithm; this panel only reads or writes the field of the algorithm
   * currently selected in the state.
   */
  DM4JNumberTextField txtOClusterMaxNumberOfClusters =
    new DM4JNumberTextField();

  JLabel lblKMeansHint1 = new JLabel();
  JLabel lblKMeansHint2 = new JLabel();
  JLabel lblKMeansHint3 = new JLabel();
  JLabel lblKMeansHint4 = new JLabel();
  JLabel lblKMeansMaxNumberOfClusters = new JLabel();
  DM4JNumberTextField txtKMeansMaxNumberOfClusters =
    new DM4JNumberTextField();

  JButton butSettingsOCluster = new JButton();
  JButton butSettingsKMeans = new JButton();
  /**
   * Empty label placed in the last row, whose weights absorb the spare space.
   */
  JLabel lblFiller = new JLabel();

  /**
   * True while loadAlgorithmTypesCombo repopulates the combo, so the action events fired by
   * setSelectedItem do not write back into the state.
   */
  boolean m_ignoreAlgorithmTypeEvent = false;
  
  /**
   * super receives the step state before m_state is set, and jbInit needs m_state because the
   * layout depends on allowAlgorithmSelection and the selected algorithm; any exception from
   * jbInit reaches the caller unchanged.
   */
  public ClusteringAlgorithmPanel(WizardState state, 
                                  ClusteringAlgorithmState clusteringAlgorithmState) 
  throws Exception
  {
    super(state, clusteringAlgorithmState);
    try
    {
        m_state = clusteringAlgorithmState;
        jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Places components on a GridBagLayout row by row, advancing nRow after each row and using
   * nColumn to step across columns. With selection allowed, rows 0 to 3 are the description, the
   * two counts and the chooser, rows 4 to 7 the OCluster hints, count and button, rows 8 to 11 the
   * KMeans ones and row 12 the filler. Both sections get their own rows, and hiding one later
   * collapses it because GridBagLayout gives invisible components no space.
   */
  private void jbInit() throws Exception
  {
    int nRow = 0;
    int nColumn = 0;
    int nTopInset = 5;
    int nLeftInset = 10;
    int nBottomInset = 0;
    int nRightInset = 10;
    int nPadX = 0;
    int nPadY = 0;
    // Controls under an algorithm are indented 24 pixels, 14 more than the 10 used for top-level
    // rows.
    int nRelatedLeftInset = nLeftInset + 14;
    int nDescriptionColumns = 60;
    // The description starts in column 0 and spans three columns, covering the caption, value and
    // field columns used below.
    int nEmbededStartColumn = 0;

    setLayout(gridBagLayout);

    //Row 0
    mlblStepDescription.setText(
      ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(nDescriptionColumns);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // weightx 1.0 with fill BOTH lets the description stretch across the panel's spare width.
    add(mlblStepDescription,
        new GridBagConstraints(nEmbededStartColumn, nRow, 3, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(nTopInset, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));
    nRow += 1;

    //Row 1
    nColumn = 0;
    lblAttributeCount.setText(
      ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT"));
    // Links the caption to its value label for accessibility; the value text itself is filled
    // later by setCounts.
    lblAttributeCount.setLabelFor(lblSelectedAttributeCountValue);
    // The extra 10 pixels of top inset set the count rows apart from the description.
    add(lblAttributeCount,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(nTopInset + 10, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));
    nColumn += 1;
    add(lblSelectedAttributeCountValue,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(nTopInset + 10, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));
    nRow += 1;

    //Row 2
    nColumn = 0;
    lblCaseCount.setText(
      ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
    lblCaseCount.setLabelFor(lblCaseCountValue);
    add(lblCaseCount,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(nTopInset, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));
    nColumn += 1;
    add(lblCaseCountValue,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(nTopInset, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));
    nRow += 1;

    //Row 3 - Algorithm list
    nColumn = 0;
    lblAlgorithmTypes.setText(
      ResourceUtilities.getUILabel("ALGORITHM_STEP_ALGORITHM"));
    // Together with setLabelFor below, this mnemonic moves focus to the combo box; when selection
    // is off, the label points at a plain JLabel instead.
    lblAlgorithmTypes.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("ALGORITHM_STEP_ALGORITHM"));
    add(lblAlgorithmTypes,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(nTopInset, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));

    nColumn += 1;
    // Only when selection is allowed does the combo get a listener and a cell. Otherwise a
    // read-only label names the algorithm already chosen in the state, and if neither flag is set,
    // nothing is placed in column 1 of this row.
    if (m_state.allowAlgorithmSelection())
      {
        lblAlgorithmTypes.setLabelFor(comboAlgorithmTypes);
        // The listener exists before loadAlgorithmTypesCombo first runs, which is why that method
        // guards against its own events with m_ignoreAlgorithmTypeEvent.
        comboAlgorithmTypes.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            comboAlgorithmTypes_actionPerformed(e);
          }
        });
        add(comboAlgorithmTypes,
            new GridBagConstraints(nColumn, nRow, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(nTopInset, nLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
      }
    else
      {
        if (m_state.isOClusterSelected())
          {
            lblAlgorithmTypes.setLabelFor(lblAlgoOCluster);
            lblAlgoOCluster.setText(ResourceUtilities.getUILabel("OCLUSTER_OPTION_NAME"));
            add(lblAlgoOCluster,
                new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(nTopInset, nLeftInset,
                                                  nBottomInset, nRightInset),
                                       nPadX, nPadY));
          }
        else if (m_state.isKMeansSelected())
          {
            lblAlgorithmTypes.setLabelFor(lblAlgoKMeans);
            lblAlgoKMeans.setText(ResourceUtilities.getUILabel("KMEANS_OPTION_NAME"));
            add(lblAlgoKMeans,
            new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(nTopInset, nLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
          }        
      }
    // The OCluster section is built when selection is allowed or OCluster is already fixed; for
    // example, with selection off and KMeans selected these four rows are skipped and the KMeans
    // section starts at row 4.
    if (m_state.allowAlgorithmSelection() || 
            (!m_state.allowAlgorithmSelection() && m_state.isOClusterSelected()) )
    {
        //OCluster hints
        nRow += 1;
        lblOClusterHint1.setText(ResourceUtilities.getUILabel("OCLUSTER_HINT1"));
        // Hints start in column 1, under the chooser, and span the label and field columns.
        add(lblOClusterHint1,
            new GridBagConstraints(nColumn, nRow, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
    
        nRow += 1;
        lblOClusterHint2.setText(ResourceUtilities.getUILabel("OCLUSTER_HINT2"));
        add(lblOClusterHint2,
            new GridBagConstraints(nColumn, nRow, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,                                   
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));

        //OCluster maximum number of clusters
        nRow += 1;
        lblOClusterMaxNumberOfClusters.setText(
          ResourceUtilities.getUILabel("OCLUSTER_MAX_NUMBER_CLUSTERS")); 
        lblOClusterMaxNumberOfClusters.setDisplayedMnemonic(
          ResourceUtilities.getUIMnemonic("OCLUSTER_MAX_NUMBER_CLUSTERS"));
        lblOClusterMaxNumberOfClusters.setLabelFor(txtOClusterMaxNumberOfClusters);
        add(lblOClusterMaxNumberOfClusters,
            new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
  
        nColumn += 1;
        // The field formats numbers in the default locale, takes int values and has no sign.
        txtOClusterMaxNumberOfClusters.setLocale(Locale.getDefault());
        txtOClusterMaxNumberOfClusters.setDataType(int.class);
        txtOClusterMaxNumberOfClusters.setSigned(false);
        add(txtOClusterMaxNumberOfClusters,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                              GridBagConstraints.WEST,
                              GridBagConstraints.NONE,
                              new Insets(nTopInset, nLeftInset,
                                         nBottomInset, nRightInset),
                              nPadX, nPadY));
    
        //Settings button for OCluster
        nRow += 1;
        // Back to column 1 so the button lines up under the count label; this also leaves nColumn
        // at 1 for the KMeans section.
        nColumn -= 1;
        butSettingsOCluster.setText(
          ResourceUtilities.getUILabel("ALGORITHM_SETTINGS_BUTTON"));
        butSettingsOCluster.setMnemonic(
          ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON"));
        // Both settings buttons share butSettings_actionPerformed, which picks the dialog from the
        // state flags, not from the event source.
        butSettingsOCluster.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            butSettings_actionPerformed(event);
          }
        });
        add(butSettingsOCluster,
            new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
    }
    
    // Same rule as the OCluster block: built if selection is allowed or KMeans is fixed; when both
    // are built, the KMeans rows follow the OCluster rows.
    if (m_state.allowAlgorithmSelection() || 
        (!m_state.allowAlgorithmSelection() && m_state.isKMeansSelected()) )
    {
        //KMeans hints
        nRow += 1;
        lblKMeansHint1.setText(ResourceUtilities.getUILabel("KMEANS_HINT1"));
        add(lblKMeansHint1,
            new GridBagConstraints(nColumn, nRow, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
    
        nRow += 1;
        lblKMeansHint2.setText(ResourceUtilities.getUILabel("KMEANS_HINT2"));
        add(lblKMeansHint2,
            new GridBagConstraints(nColumn, nRow, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));

        //KMeans number of clusters
        nRow += 1;
        lblKMeansMaxNumberOfClusters.setText(
          ResourceUtilities.getUILabel("KMEANS_NUMBER_CLUSTERS"));
        lblKMeansMaxNumberOfClusters.setDisplayedMnemonic(
          ResourceUtilities.getUIMnemonic("KMEANS_NUMBER_CLUSTERS"));
        lblKMeansMaxNumberOfClusters.setLabelFor(txtKMeansMaxNumberOfClusters);
        add(lblKMeansMaxNumberOfClusters,
            new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
  
        nColumn += 1;
        txtKMeansMaxNumberOfClusters.setLocale(Locale.getDefault());
        txtKMeansMaxNumberOfClusters.setDataType(int.class);
        txtKMeansMaxNumberOfClusters.setSigned(false);
        add(txtKMeansMaxNumberOfClusters,
        new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                              GridBagConstraints.WEST,
                              GridBagConstraints.NONE,
                              new Insets(nTopInset, nLeftInset,
                                         nBottomInset, nRightInset),
                              nPadX, nPadY));
    
        //Settings button for KMeans
        nRow += 1;
        nColumn -= 1;
        butSettingsKMeans.setText(
          ResourceUtilities.getUILabel("ALGORITHM_SETTINGS_BUTTON"));
        butSettingsKMeans.setMnemonic(
          ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON"));
        butSettingsKMeans.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            butSettings_actionPerformed(event);
          }
        });
        add(butSettingsKMeans,
            new GridBagConstraints(nColumn, nRow, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(nTopInset, nRelatedLeftInset,
                                              nBottomInset, nRightInset),
                                   nPadX, nPadY));
    }
    
    //Filler row
    nRow += 1;
    // The filler spans columns 0 and 1 with weights of 0.5 in both directions, taking the leftover
    // space so the controls stay packed at the top left.
    nColumn = 0;
    add(lblFiller,
        new GridBagConstraints(nColumn, nRow, 2, 1, 0.5, 0.5,
                               GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(nTopInset, nLeftInset,
                                          nBottomInset, nRightInset),
                               nPadX, nPadY));

    // Both number fields are passed to ResourceUtilities with 100 and 20, even when one of them
    // was never added to the panel.
    ResourceUtilities.setTextBoxSize(new JComponent[]
                                    {txtOClusterMaxNumberOfClusters, txtKMeansMaxNumberOfClusters},
                                     100, 20);
  }
  
  /**
   * Copies the cluster count from the selected algorithm's field into the state and leaves the
   * other count alone. Anything but KMeans, including no selection, goes to the OCluster setter.
   * The result of getNumber is cast to Integer, matching the int data type set in jbInit; a value
   * of another Number type would throw ClassCastException.
   */
  protected void processUserInput()
  {
    if (m_state.isKMeansSelected())
    {
      m_state.setKMeansNumberOfClusters((Integer)txtKMeansMaxNumberOfClusters.getNumber());      
    }
    else
    {
      m_state.setOClusterNumberOfClusters((Integer)txtOClusterMaxNumberOfClusters.getNumber());
    }
  }

  public void focusOnErrorField(Vector errorExceptions)
  {
  }

  /**
   * Counts go first, then the combo and the visible section are reloaded from the state.
   */
  public void init()
  {
    setCounts();
    loadDetails();
  }

  /**
   * Re-entering the step repeats the full init, so the counts and algorithm controls are read from
   * the state again.
   */
  public void reinit()
  {
    init();
  }
  
  /**
   * Both counts come from the state as Integer values and are formatted by DM4JNumericFormat
   * before display.
   */
  protected void setCounts()
  {
      lblSelectedAttributeCountValue.setText(
          DM4JNumericFormat.format(m_state.getActiveAttributeCountExcludingTargetsInteger()));
      lblCaseCountValue.setText(DM4JNumericFormat.format(m_state.getCaseCountInteger()));
  }
  
  /**
   * Resets the combo selection from the state, then shows the matching section and fills its
   * field.
   */
  protected void loadDetails()
  {
    loadAlgorithmTypesCombo();
    displayAlgorithmTypeRelatedControls();
  }
  
  /**
   * Opens the OCluster settings dialog when OCluster is selected and the KMeans dialog in every
   * other case, handing it the step state. No reference to the dialog is kept, and any exception
   * from its construction goes to the parent wizard state's doAbortCancel instead of being thrown.
   */
  protected void butSettings_actionPerformed(ActionEvent e)
  {
    if (m_state.isOClusterSelected())
    {
      try   
      {
        OClusterDialog dlgTmp = new OClusterDialog(m_wizardState.getDialog(), m_state);
      }
      catch(Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
    else
    {
      try   
      {
        KMeansDialog dlgTmp = new KMeansDialog(m_wizardState.getDialog(), m_state);
      }
      catch(Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
  }

  /**
   * Only the selected algorithm's field is loaded from the state, so the hidden field keeps
   * whatever it held. Visibility follows each flag on its own, so if neither is set, both sections
   * are hidden. Runs on every combo change and from init and clear.
   */
  protected void displayAlgorithmTypeRelatedControls()
  {
    if (m_state.isKMeansSelected())
    {
      txtKMeansMaxNumberOfClusters.setNumber(m_state.getKMeansNumberOfClusters());
    }
    else
    {
      txtOClusterMaxNumberOfClusters.setNumber(m_state.getOClusterNumberOfClusters());
    }
    lblKMeansHint1.setVisible(m_state.isKMeansSelected());
    lblKMeansHint2.setVisible(m_state.isKMeansSelected());    
    lblKMeansHint3.setVisible(m_state.isKMeansSelected());
    lblKMeansHint4.setVisible(m_state.isKMeansSelected());       
    lblKMeansMaxNumberOfClusters.setVisible(m_state.isKMeansSelected());
    txtKMeansMaxNumberOfClusters.setVisible(m_state.isKMeansSelected());
    butSettingsKMeans.setVisible(m_state.isKMeansSelected());    

    lblOClusterHint1.setVisible(m_state.isOClusterSelected());    
    lblOClusterHint2.setVisible(m_state.isOClusterSelected());
    lblOClusterHint3.setVisible(m_state.isOClusterSelected());
    lblOClusterHint4.setVisible(m_state.isOClusterSelected());    
    lblOClusterMaxNumberOfClusters.setVisible(m_state.isOClusterSelected()); 
    txtOClusterMaxNumberOfClusters.setVisible(m_state.isOClusterSelected());
    butSettingsOCluster.setVisible(m_state.isOClusterSelected());
  }

  /**
   * Unlike init, this leaves the counts as they are and reloads only the combo and the algorithm
   * section.
   */
  public void clear()
  {
    loadDetails();
  }
  
  /**
   * The combo gets a fresh model on each call, even when it is not on screen. If neither algorithm
   * is selected, the model keeps its default first item, OCluster, shown in the combo without that
   * being written to the state.
   */
  protected void loadAlgorithmTypesCombo()
  {
    m_ignoreAlgorithmTypeEvent = true;
    Vector<String> vecAlgorithmTypes = new Vector<String>();
    vecAlgorithmTypes.add("OCluster");
    vecAlgorithmTypes.add("KMeans");
    AlgorithmTypesModel = new DefaultComboBoxModel(vecAlgorithmTypes);

    comboAlgorithmTypes.setModel(AlgorithmTypesModel);
    if (m_state.isOClusterSelected())
    {
      comboAlgorithmTypes.setSelectedItem("OCluster");
    }
    else
    if (m_state.isKMeansSelected())
    {
      comboAlgorithmTypes.setSelectedItem("KMeans");
    }
    m_ignoreAlgorithmTypeEvent = false;
  }

  /**
   * Outside loading, maps the selected string to the two state flags, so picking KMeans sets
   * OCluster false and KMeans true, then refreshes visibility. A null selection makes equals throw
   * before either setter runs; the catch swallows it and the state stays as it was.
   */
  protected void comboAlgorithmTypes_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_ignoreAlgorithmTypeEvent)
      {
        // use the selected value in the algorithm combobox to set the selected algorithm
        JComboBox cb = (JComboBox) e.getSource();
        String strSelected = (String) cb.getSelectedItem();
        m_state.setOClusterSelected(strSelected.equals("OCluster"));
        m_state.setKMeansSelected(strSelected.equals("KMeans"));
        displayAlgorithmTypeRelatedControls();
      }
    }
    catch (Exception ex)
    {
      // do nothing
    }
  }

  /**
   * Responds to invalidateCells by rewriting the selected-attribute count, using the state's plain
   * string form instead of the formatted Integer that setCounts shows.
   */
  private class CheckForIncludeChanges extends TwoDModelAdapter
  {
    public void invalidateCells(TwoDModelEvent twoDModelEvent)
    {
      lblSelectedAttributeCountValue.setText(m_state.getActiveAttributeCountExcludingTargets());
    }
  }
}
