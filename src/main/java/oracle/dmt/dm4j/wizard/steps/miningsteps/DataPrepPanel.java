/*
 * Builds a wizard step where the user picks either no data preparation or automatic preparation,
 * with a nested min-max or z-score normalization choice; when the state forbids a choice, it shows
 * the earlier setting as read-only labels. The constructor stores the shared DataPrepState and
 * then lays out the panel. init and reinit copy the saved state into the radio buttons. Each
 * button click writes the current selection back into the same state object. processUserInput and
 * clear do nothing, so the state changes only when a button is clicked.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataPrepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class DataPrepPanel extends DM4JStep
{
  /**
   * Shared step state; jbInit reads it once to decide which layout to build, and it is read and
   * written again on every click and every init.
   */
  DataPrepState m_state;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  /**
   * Resource key for the step description; it is used only when allowPrepSelection is true,
   * otherwise a fixed key replaces it.
   */
  String         m_panelDescriptionResourceKey;
  MultiLineLabel mlblFormatDescription = new MultiLineLabel();

  JLabel lblPrepSelOption = new JLabel();
  JLabel lblPrepSelValue = new JLabel();
  JRadioButton optAuto = new JRadioButton();
  JRadioButton optNone = new JRadioButton();
  /**
   * Keeps none and auto mutually exclusive; the normalization buttons use their own group, so one
   * of each pair can be selected at the same time.
   */
  ButtonGroup groupPrepOptions = new ButtonGroup();

  JRadioButton  optZScore = new JRadioButton();
  JRadioButton  optMinMax = new JRadioButton();
  ButtonGroup groupNormOptions = new ButtonGroup();

  MultiLineLabel mlblBinningDescription = new MultiLineLabel();

  /**
   * Empty label placed in the last row with weighty 1.0, so it takes up spare height and the other
   * rows stay packed at the top.
   */
  JLabel lblFiller = new JLabel();

  public DataPrepPanel(
           WizardState  wizState,
           DataPrepState stepState,
           String     panelDescriptionResourceKey) throws Exception
  {
    super(wizState, stepState);

    try
    {

      m_state = stepState;
      m_panelDescriptionResourceKey  = panelDescriptionResourceKey;


      // Must run after m_state is assigned, because the layout code calls
      // m_state.allowPrepSelection() straight away.
      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  /**
   * Places components one row at a time, with y as the next free row; every row spans two columns,
   * except the read-only pair, which uses columns 0 and 1.
   */
  private void jbInit() throws Exception
  {
    int         y  = 0;
    int         x  = 0;
    int         indentOffset = 0;
    int offsetInset1 = 5;
    int offsetInset2 = 10;
    int offsetInset3 = 0;
    int offsetInset4 = 10;
    int insetSize1 = 24;
    int insetDescSize2 = 10;
    int insetDescSize3 = 10;
    int lineChars = 60;

    // Create the layout manager.
    this.setLayout(gridBagLayout);

    // The description key depends on allowPrepSelection, so the text matches whichever branch
    // below is built.
    mlblStepDescription.setText(ResourceUtilities.getUILabel(
      m_state.allowPrepSelection() ? m_panelDescriptionResourceKey :
                                     "DATA_PREP_STEP_DESCRIPTION2"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(lineChars);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblStepDescription, new GridBagConstraints(x, y++, 2, 1,
             1.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.BOTH,
             new Insets(offsetInset1, offsetInset2, offsetInset3, offsetInset4), 0, 0));

    // =======show available data prep options if data prep is allowed otherwise
    // show previously prepared data configuration =======
    if (m_state.allowPrepSelection())
    {
      // Editable branch, rows in order: 0 description, 1 question, 2 none, 3 auto, 4 min-max, 5
      // z-score.
      mlblFormatDescription.setText(
        ResourceUtilities.getUILabel("DATA_PREP_DISCRETIZATION_OPTIONS_QUESTION"));
      mlblFormatDescription.setPreferredRows(1);
      mlblFormatDescription.setMinimumRows(1);
      mlblFormatDescription.setPreferredColumns(lineChars);
      this.add(mlblFormatDescription, new GridBagConstraints(x, y++, 2, 1,
               1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(insetDescSize3, offsetInset2, insetDescSize2, offsetInset4),
               0, 0));

      optNone.setText(
        ResourceUtilities.getUILabel("DATA_PREP_NONE_DISCRETIZATION"));
      groupPrepOptions.add(optNone);
      optNone.setMnemonic(ResourceUtilities.getUIMnemonic(
        "DATA_PREP_NONE_DISCRETIZATION"));
      optNone.addActionListener(new java.awt.event.ActionListener()
                                {
        public void actionPerformed(ActionEvent e)
        {
          opt_actionPerformed(e);
        }
      });
      // The left inset is 10 + 24 = 34, which indents the prep options under the question text.
      this.add(optNone, new GridBagConstraints(x, y++, 2, 1,
        0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(offsetInset1, offsetInset2 + insetSize1, offsetInset3, offsetInset4),
        indentOffset, 0));

      optAuto.setText(
        ResourceUtilities.getUILabel("DATA_PREP_AUTO_DISCRETIZATION"));
      groupPrepOptions.add(optAuto);
      optAuto.setMnemonic(ResourceUtilities.getUIMnemonic(
        "DATA_PREP_AUTO_DISCRETIZATION"));
      optAuto.addActionListener(new java.awt.event.ActionListener()
                                {
        public void actionPerformed(ActionEvent e)
        {
          opt_actionPerformed(e);
        }
      });
      this.add(optAuto, new GridBagConstraints(x, y++, 2, 1,
        0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(offsetInset1, offsetInset2 + insetSize1, offsetInset3, offsetInset4),
        indentOffset, 0));


      optMinMax.setText(
            ResourceUtilities.getUILabel("NORMALIZATION_MINMAX_OPTION"));
      groupNormOptions.add(optMinMax);

      optMinMax.setMnemonic(ResourceUtilities.getUIMnemonic(
            "NORMALIZATION_MINMAX_OPTION"));

      optMinMax.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            opt_actionPerformed(e);
          }
        });
      // The left inset is 10 + 24 + 24 = 58, one step deeper than auto, so the normalization
      // buttons read as sub-options.
      this.add(optMinMax, new GridBagConstraints(x, y++, 2, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(offsetInset1, offsetInset2+insetSize1+insetSize1, offsetInset3, offsetInset4),
            indentOffset, 0));

      optZScore.setText(
            ResourceUtilities.getUILabel("NORMALIZATION_ZSCORE_OPTION"));
      groupNormOptions.add(optZScore);

      optZScore.setMnemonic(ResourceUtilities.getUIMnemonic(
            "NORMALIZATION_ZSCORE_OPTION"));

      optZScore.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              opt_actionPerformed(e);
            }
          });
      // y is not incremented here; the shared y++ after the if/else moves the filler to row 6 in
      // this branch.
      this.add(optZScore, new GridBagConstraints(x, y, 2, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(offsetInset1, offsetInset2+insetSize1+insetSize1, offsetInset3, offsetInset4),
            indentOffset, 0));


    }
    else
    {
      lblPrepSelOption.setText(
        ResourceUtilities.getUILabel(
        "DATA_PREP_DISCRETIZATION_SELECTED_OPTION"));
      // Read-only branch: the caption sits in column 0 of row 1, and the value goes beside it in
      // column 1 through ++x. After the shared y++, the filler lands in row 2, starting at column
      // 1.
      this.add(lblPrepSelOption, new GridBagConstraints(x, y, 1, 1,
              0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(offsetInset1, offsetInset2, offsetInset3, offsetInset4),
              indentOffset, 0));
      // Any status other than DISC_PREP_NONE is shown with the automatic label.
      if(m_state.getDataPreparedStatus() == DataPrepState.DISC_PREP_NONE)
      {
        lblPrepSelValue.setText(
          ResourceUtilities.getUILabel("DATA_PREP_NONE_DISCRETIZATION"));
      }
      else
      {
        lblPrepSelValue.setText(
          ResourceUtilities.getUILabel("DATA_PREP_AUTO_DISCRETIZATION"));
      }
      this.add(lblPrepSelValue, new GridBagConstraints(++x, y, 1, 1,
                  1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(offsetInset1, offsetInset2, offsetInset3, offsetInset4),
                  indentOffset, 0));

    }
    y++;

    add(lblFiller,
        new GridBagConstraints(x, y, 2, 1,
                               1.0, 1.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(offsetInset1, offsetInset2,
                                          offsetInset3, offsetInset4),
                               0, 0));
 }

  /**
   * All four buttons share this handler, which reads the selection state rather than the event
   * source. Choosing none records NONE and disables the normalization buttons but keeps their
   * selection. Choosing auto records AUTO, and only when isDiscretization is false it re-enables
   * them and copies the selected normalization into the state. A min-max or z-score click can only
   * happen while auto is selected, so it also goes through the auto branch.
   */
  protected void opt_actionPerformed(ActionEvent e)
  {

    if (optNone.isSelected())
    {
      m_state.setDataPreparedStatus(DataPrepState.DISC_PREP_NONE);
      optMinMax.setEnabled(false);
      optZScore.setEnabled(false);

    }
    else if (optAuto.isSelected())
    {
      m_state.setDataPreparedStatus(DataPrepState.DISC_PREP_AUTO);
      if (!m_state.isDiscretization())
      {
        optMinMax.setEnabled(true);
        optZScore.setEnabled(true);

        //set minmax if previously selected
        if (optMinMax.isSelected())
        {
          m_state.setMinMaxSelected(true);
        }
        //set zscore if select
        else if (optZScore.isSelected())
        {
          m_state.setZScoreSelected(true);
        }
      }
    }
  }

  /**
   * There is nothing to validate here, so there is no field to focus.
   */
  @Override
  public void focusOnErrorField(Vector vector)
  {
    // No error fields on this panel, so do nothing.
  }

  @Override
  public void init()
  {
    // reinit also lands here, so coming back to the step re-syncs every control from the state.
    loadDefaultValues();
  }

  @Override
  public void reinit()
  {
    init();
  }

  @Override
  protected void processUserInput()
  {
  }

  /**
   * Derives every control's selection, visibility and enabled flag from m_state; with a null state
   * the controls are left unchanged.
   */
  protected void loadDefaultValues()
  {
    if (m_state != null)
    {
      //load value of last selection: none or auto
      optNone.setSelected(m_state.getDataPreparedStatus() ==
                          DataPrepState.DISC_PREP_NONE);
      optAuto.setSelected(m_state.getDataPreparedStatus() ==
                          DataPrepState.DISC_PREP_AUTO);

      //show normalization options only if the data will not be discretized
      boolean useDisc = m_state.isDiscretization();

      // When discretization is in use, normalization is hidden entirely, not just disabled.
      optMinMax.setVisible( !useDisc );
      optZScore.setVisible( !useDisc );

      //set normalization algorithm previously selected
      optMinMax.setSelected(m_state.isMinMaxSelected());
      optZScore.setSelected(m_state.isZScoreSelected());

      //normalization options are enabled only if auto discretization is
      //selected
      optMinMax.setEnabled(m_state.getDataPreparedStatus() ==
                           DataPrepState.DISC_PREP_AUTO);
      optZScore.setEnabled(m_state.getDataPreparedStatus() ==
                           DataPrepState.DISC_PREP_AUTO);

      // In this case the option buttons were never added to the layout, so only their enabled
      // flags change; only the one matching the saved status stays enabled.
      if( !m_state.allowPrepSelection() )
      {
        optNone.setEnabled(  m_state.getDataPreparedStatus() ==DataPrepState.DISC_PREP_NONE);
        optAuto.setEnabled( m_state.getDataPreparedStatus() == DataPrepState.DISC_PREP_AUTO);
      }

    }
  }

  @Override
  public void clear()
  {
  }
}
