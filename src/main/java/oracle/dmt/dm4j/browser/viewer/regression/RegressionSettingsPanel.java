/*
 * Builds a read-only grid of label and value pairs that describes how a regression model was
 * built: model type, algorithm, target, optionally automatic data preparation, the SVM or GLM
 * parameters, then a scrollable attribute table with an export button. Construction runs in two
 * phases on the same settings object. jbInit places the rows, choosing which ones by the runtime
 * type of the algorithm settings and, for SVM, by kernel. runTimePanelLoad then fills the value
 * labels, so both phases must branch the same way or a filled label is never shown. The inner
 * SettingTable can show SVM parameters as a one-row spreadsheet whose columns depend on the
 * kernel.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettings;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.supervised.regression.RegressionModel;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.AttributeTable;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.base.OraBuildSettings;

/**************************************************************************
* RegressionSettingsPanel class
* The RegressionSettingsPanel panel creates all the components necessary to render the Regression model.
* It is not a standalone panel, it is only called by Regression Model viewer
*/
public class RegressionSettingsPanel extends GriddedPanel {
   // Rendering components
   JLabel m_modelType        = new JLabel();
   JLabel m_algorithmType    = new JLabel();
   JLabel m_targetAttribName = new JLabel();
   JLabel m_sequenceID       = new JLabel();
   /**
    * Placed by jbInit and filled by runTimePanelLoad only when BrowserFrame.is11Server() is true;
    * both methods test it separately, so the two checks must stay in step.
    */
   JLabel m_automaticDataPreparation = new JLabel();

   // Support Vector Machine Regression parameters
   JLabel m_kernelFunction           = new JLabel();
   /**
    * Standard deviation and kernel cache size get a row and a value only when the SVM kernel is
    * Gaussian.
    */
   JLabel m_standardDeviation        = new JLabel();
   JLabel m_kernelCacheSize          = new JLabel();
   JLabel m_complexityFactor         = new JLabel();
   JLabel m_tolerance                = new JLabel();
   JLabel m_autoNormalization        = new JLabel();
   JLabel m_epsilon                  = new JLabel();

   // GLM Regression paramaters and other SVM parameters
   JLabel m_learningEnabled          = new JLabel();
   JLabel m_confidenceLevel          = new JLabel();
   JLabel m_diagnosticsTableName     = new JLabel();
   JLabel m_missingValueTreatment    = new JLabel();
   /**
    * Left with no text when the GLM settings return a null ridge value.
    */
   JLabel m_ridgeValue               = new JLabel();
   JLabel m_varianceInflationFactor  = new JLabel();

   /**
    * Holds the attribute table; it is placed with a span of three columns and six rows below the
    * settings rows.
    */
   JScrollPane  m_attribPanel = new JScrollPane();
   JScrollPane  m_settingPanel = new JScrollPane();

   SettingTable m_settingTable = null;
   AttributeTable m_attribTable = null;

   // Model and supporting Objects
    RegressionSettings m_settings = null;
    /**
     * Source of the build settings and of the fallback target name, and the input to the attribute
     * table.
     */
    RegressionModel    m_model    = null;
    PhysicalDataSet    m_pds      = null;
   /*************************************************************************************************
   * Constructor.
   */
    public RegressionSettingsPanel( RegressionModel model )
    {
      m_model    = model;
      // The cast runs outside the try, so a model whose build settings are not RegressionSettings
      // makes the constructor throw ClassCastException.
      m_settings = (RegressionSettings)m_model.getBuildSettings();

      try  {
        // Layout must come first because runTimePanelLoad fills labels and loads the
        // AttributeTable that jbInit creates. Any exception from either step is only printed, so
        // the constructor returns normally with a partly built panel.
        jbInit();
        runTimePanelLoad();
      }
      catch(Exception ex) {ex.printStackTrace();}
   }
   /**
    * Same two-phase construction as the one-argument constructor, also keeping the given physical
    * data set in m_pds.
    */
   public RegressionSettingsPanel( RegressionModel model, PhysicalDataSet pds )
    {
      m_model    = model;
      m_settings = (RegressionSettings)m_model.getBuildSettings();
      m_pds      = pds;

      try  {
        jbInit();
        runTimePanelLoad();
      }
      catch(Exception ex) {ex.printStackTrace();}
   }

    /**
     * Returns a help topic id only when the panel's direct parent is a RegressionModelViewer,
     * picked by the algorithm settings type: SVM, then GLM, else an empty string. For example, an
     * SVM model shown inside any other container also gets "".
     */
    public String getHelpId()
    {
        if (this.getParent() instanceof RegressionModelViewer)
        {
            if (m_settings.getAlgorithmSettings() instanceof SVMRegressionSettings)
                return "SVM_REGRESSION_MODEL";
            if (m_settings.getAlgorithmSettings() instanceof OraGLMRegressionSettings)
                return "GLM_REGRESSION_MODEL";
            else
                return "";
        }
        else
        {
            return "";
        }
    }
    /*************************************************************************************************
   * jbInit
   *
   */
   private void jbInit()  throws Exception{
      // The TOP insets serve the first row and each section header, and the MID insets serve the
      // rows beneath them; labels go in column 0 and values in column 1.
      final Insets rmi = TOPLABELITEMINSETS;  // First Row, Label Insets
      final Insets rmv = TOPVALUEITEMINSETS;  // Value
      final Insets mli = MIDLABELITEMINSETS;  // Label
      final Insets mvi = MIDVALUEITEMINSETS;  // Value

      // Model specific ------------------------------------------------------------------------
      int rows = 0;

      JLabel lblModType = new JLabel();
      lblModType.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));

          // Each pair adds its label at the current row and its value with rows++, so the next
          // pair lands one row lower. For example: type on row 0, algorithm on row 1, target on
          // row 2, and automatic data preparation on row 3 when shown.
          addComponent( lblModType, rmi, rows, 0);

      m_modelType.setText(  DM4JResourceUtilities.getUIString("REGRE_REGRESSION"));
      addComponent( m_modelType, rmv, rows++, 1);

      JLabel lblAlgType = new JLabel();
      lblAlgType.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITHM_TYPE"));
       addComponent( lblAlgType, mli, rows, 0);

      // handle old models
      if ( m_settings.getAlgorithmSettings() instanceof SVMRegressionSettings)
         m_algorithmType.setText( DM4JResourceUtilities.getUIString("REGRE_MODEL_TYPE_SVM"));
      else if (m_settings.getAlgorithmSettings() instanceof OraGLMRegressionSettings)
         m_algorithmType.setText( DM4JResourceUtilities.getUIString("REGRE_MODEL_TYPE_GLM"));
      else
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));

      // Its text was set just above from the settings type, so it needs no work in
      // runTimePanelLoad.
      addComponent( m_algorithmType, mvi, rows++, 1);


     JLabel lblTargetAttribute = new JLabel();
     lblTargetAttribute.setText(  DM4JResourceUtilities.getUIString("COMMON_TARGET") );

     addComponent( lblTargetAttribute, mli, rows, 0);

      // The target name is filled later by runTimePanelLoad.
      addComponent( m_targetAttribName, mvi, rows++, 1);

      // Must match the same test in runTimePanelLoad, which sets this row's value.
      if(BrowserFrame.is11Server()) {
          JLabel lblAutoDataPrep = new JLabel();
          lblAutoDataPrep.setText(  DM4JResourceUtilities.getUIString("AUTOMATIC_DATA_PREPARATION") );

          addComponent( lblAutoDataPrep, mli, rows, 0);
          addComponent( m_automaticDataPreparation, mvi, rows++, 1);
      }
     // do algorithm settings
     if ( m_settings.getAlgorithmSettings() instanceof SVMRegressionSettings)
        { // SVM Regression Settings
          // SVM branch; runTimePanelLoad takes the same branch and fills every label that is
          // placed here.
          SVMRegressionSettings regressionSettings = (SVMRegressionSettings)m_settings.getAlgorithmSettings();

         JLabel lblSettings = new JLabel();
         lblSettings.setText(  DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS") );

         // A section header has no value cell, so the header call itself advances the row.
         addComponent( lblSettings, rmi, rows++, 0);

         JLabel lblKernelFunc = new JLabel();
         lblKernelFunc.setText(  DM4JResourceUtilities.getUIString("CLASS_KERNEL_FUNCTION") );

         addComponent( lblKernelFunc, MIDINDENTEDLABELITEMINSETS, rows, 0);

         addComponent( m_kernelFunction, mvi, rows++, 1);

         // Kernels are compared by enum name, ignoring case. Only a Gaussian kernel adds the
         // standard deviation and cache size rows, and runTimePanelLoad repeats this test before
         // filling them.
         if (  regressionSettings.getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.name()))
         {
            // use a larger left inset to indent from previous item
            Insets mli2  = new Insets(0, 30, 0, 5);
            // Value insets to go with the wider label indent above, so these two rows sit nested
            // under the kernel function row.
            Insets mvi2  = new Insets(0, 0, 0, 5);

            JLabel lblStdDev       = new JLabel();
            lblStdDev.setText(  DM4JResourceUtilities.getUIString("CLASS_STANDARD_DEVIATION") );

            addComponent( lblStdDev,  mli2, rows, 0);

            addComponent( m_standardDeviation, mvi2, rows++, 1);


            JLabel lblCacheSize = new JLabel();
            lblCacheSize.setText(  DM4JResourceUtilities.getUIString("CLASS_KERNEL_CACHE_SIZE") );

            addComponent( lblCacheSize,  mli2, rows, 0);
            addComponent( m_kernelCacheSize, mvi2, rows++, 1);
         }

         // Complexity factor, tolerance, epsilon and active learning rows appear for every kernel,
         // after the optional Gaussian rows.
         JLabel lblComplexityFactor = new JLabel();
         lblComplexityFactor.setText(  DM4JResourceUtilities.getUIString("CLASS_COMPLEXITY_FACTOR") );

         addComponent( lblComplexityFactor, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_complexityFactor, mvi, rows++, 1);

         JLabel lblTolerance = new JLabel();
         lblTolerance.setText(  DM4JResourceUtilities.getUIString("CLASS_TOLERANCE") );

         addComponent( lblTolerance, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_tolerance, mvi, rows++, 1);
         JLabel lblEpsilon = new JLabel();
         lblEpsilon.setText(  DM4JResourceUtilities.getUIString("REGRE_EPSILON") );

         addComponent( lblEpsilon, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_epsilon, mvi, rows++, 1);

         JLabel lblLearningEnabled = new JLabel();
         lblLearningEnabled.setText(  DM4JResourceUtilities.getUIString("CLASS_SVM_ACTIVE_LEARNING") );
         addComponent( lblLearningEnabled, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_learningEnabled, mvi, rows++, 1);
      }

     else if (m_settings.getAlgorithmSettings() instanceof OraGLMRegressionSettings)
        { // GLM Regression Settings
         // GLM branch: a header, then five indented parameter rows, in the same order that
         // runTimePanelLoad fills them.
         JLabel lblSettings = new JLabel();
         lblSettings.setText(  DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS") );

         addComponent( lblSettings, rmi, rows++, 0);

         JLabel lblConfidenceLevel = new JLabel();
         lblConfidenceLevel.setText(  DM4JResourceUtilities.getUIString("GLM_CONFIDENCE_LEVEL") );
         addComponent( lblConfidenceLevel, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_confidenceLevel, mvi, rows++, 1);

         JLabel lblDiagTableName = new JLabel();
         lblDiagTableName.setText(  DM4JResourceUtilities.getUIString("GLM_DIAGNOSTICS_TABLE") );
         addComponent( lblDiagTableName, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_diagnosticsTableName, mvi, rows++, 1);

         JLabel lblMissValueTreatment = new JLabel();
         lblMissValueTreatment.setText(  DM4JResourceUtilities.getUIString("GLM_MISSING_VAL_TREAT") );
         addComponent( lblMissValueTreatment, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_missingValueTreatment, mvi, rows++, 1);

         JLabel lblRidgeValue = new JLabel();
         lblRidgeValue.setText(  DM4JResourceUtilities.getUIString("GLM_RIDGE_REGRESSION_VALUE") );
         addComponent( lblRidgeValue, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_ridgeValue, mvi, rows++, 1);

         JLabel lblVarianceInflateFactor = new JLabel();
         lblVarianceInflateFactor.setText(  DM4JResourceUtilities.getUIString("GLM_VARIANCE_INFLATION_FACTOR") );
         addComponent( lblVarianceInflateFactor, MIDINDENTEDLABELITEMINSETS, rows, 0);
         addComponent( m_varianceInflationFactor, mvi, rows++, 1);

      }
      else // Unknown functions settings type
         throw new Exception("Unexpected functions settings object type" + m_settings.getClass().getName()  );



      // Reached only for SVM or GLM settings; any other type throws just above, so the attributes
      // section and export button are never added and the constructor prints the trace.
      JLabel lblAttributes = new JLabel();
      lblAttributes.setText(DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES"));
      lblAttributes.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_ATTRIBUTES"));

      // The label in column 0 and the export button in column 2 share one row; only the button's
      // call advances rows, so the table starts on the next row.
      addAnchoredComponent( lblAttributes, rmi, rows, 0, 1, 1, GridBagConstraints.SOUTHWEST);
      // Built from the model here but empty until runTimePanelLoad calls its load method.
      m_attribTable = new AttributeTable(m_model);

      // Export button
      JButton exportBtn = new JButton( IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif" ));
      exportBtn.setToolTipText( DM4JResourceUtilities.getUIString("COMMON_EXPORT") );
      addAnchoredComponent( exportBtn, MIDLABELITEMINSETS, rows++, 2, 1, 1, GridBagConstraints.SOUTHEAST);

      // Opens a save dialog on the main browser frame and exports the attribute table unless the
      // user cancelled; any failure is printed and the panel stays as it was.
      exportBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            try  {
               ExportDialog exprtDlg = new ExportDialog(BrowserFrame.getMainFrame(),
                                                        DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
               if (false == exprtDlg.isCancelled())
                  exprtDlg.export(m_attribTable);
            }
            catch(Exception ex)  { ex.printStackTrace(); }
         }
      });

      // The table goes into the scroll pane's viewport, and setLabelFor ties the label's mnemonic
      // to the table so the shortcut focuses it.
      m_attribPanel.getViewport().add(m_attribTable);
      lblAttributes.setLabelFor(m_attribTable);
      // Clearing the preferred size lets the scroll pane compute it from its contents again.
      m_attribPanel.setPreferredSize(null);
      // Fills a block three columns wide and six rows tall, starting at the row after the
      // attributes label.
      addFilledComponent(m_attribPanel, mli, rows, 0, 3, 6, 1);

      GeneralGridSelectionManager gridSelectionManager =
          new GeneralGridSelectionManager(0, 2, 0);
      m_attribTable.getGrid().setGridSelectionManager(gridSelectionManager);
      // The adapter object is not stored, so whatever it adds to the table happens in its
      // constructor.
      new Dm4jSpreadTableExcelAdapter(m_attribTable);
      rows += 6;
   }

   /*************************************************************************************************
   * runTimePanelLoad
   *
   */
   private void runTimePanelLoad()  throws Exception{

      // Loaded first; if this throws, none of the labels below are filled.
      m_attribTable.load();

      if(BrowserFrame.is11Server()) {
          // Automatic Data Preparation 
          String autoVal;
          // Assumes the build settings also implement OraBuildSettings; the flag maps to a
          // localized yes or no.
          if (((OraBuildSettings)m_settings).useAutomatedDataPreparations())
              autoVal = DM4JResourceUtilities.getUIString("COMMON_YES");
          else
              autoVal = DM4JResourceUtilities.getUIString("COMMON_NO");
          m_automaticDataPreparation.setText( autoVal);
      }
      // Target
      String targetAttributeName = m_settings.getTargetAttributeName();
      // in some old models, the target name is not in the buildsettings. try to get from model
      if (null == targetAttributeName)
         targetAttributeName = m_model.getTargetAttributeName();
      // Takes the name from the build settings, falling back to the model's own target name when
      // the settings give null.
      m_targetAttribName.setText( targetAttributeName);


      // Setup formatting
      NumberFormat nf = DM4JNumericFormat.getInstance(false, 10,10);
      // The SVM values are formatted with nf and the GLM values with nfGLM.
      NumberFormat nfGLM = DM4JNumericFormat.getInstance(false, 10);

      // SVM Regression specific
      if (m_settings.getAlgorithmSettings() instanceof SVMRegressionSettings)
      {
         OraSVMRegressionSettings svmRegressionSettings =
            (OraSVMRegressionSettings)m_settings.getAlgorithmSettings();


         // Kernel Function
         String strKernelName = new String(svmRegressionSettings.getKernelFunction().name());
         // The three known kernels get fixed English names; any other kernel shows its enum name
         // unchanged.
         if ( svmRegressionSettings.getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.name()))
            m_kernelFunction.setText("Gaussian");
         else if ( svmRegressionSettings.getKernelFunction().name().equalsIgnoreCase(KernelFunction.kLinear.name()))
            m_kernelFunction.setText("Linear");
         else if ( svmRegressionSettings.getKernelFunction().name().equalsIgnoreCase(KernelFunction.systemDetermined.name()))
            m_kernelFunction.setText("System Determined");
         else
            m_kernelFunction.setText(strKernelName);

         // Standard Deviation
         if ( svmRegressionSettings.getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.name()))
         {
            // Each SVM getter has its own try, so a RuntimeException from one parameter marks only
            // that label as not available and the rest still fill.
            double stdDev =0.0;
            try {
               stdDev = svmRegressionSettings.getStandardDeviation();
               m_standardDeviation.setText( nf.format( stdDev ));
            } catch (RuntimeException ex) { m_standardDeviation.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE")); }

            // Only reached for a Gaussian kernel, matching the rows added in jbInit; the int cache
            // size goes through the same formatter.
            int cacheSize = 0;
            try {
               cacheSize = svmRegressionSettings.getKernelCacheSize();
               m_kernelCacheSize.setText( nf.format(cacheSize));
            } catch (RuntimeException ex) { m_kernelCacheSize.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));  }
         }

         // Complexity Factor
         double complexFact = 0.0;
         try {
            complexFact = svmRegressionSettings.getComplexityFactor();
            m_complexityFactor.setText( nf.format( complexFact ));
         } catch (RuntimeException ex) { m_complexityFactor.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));  }

         // Tolerance
         double tolerance = 0.0;
         try {
            tolerance = svmRegressionSettings.getTolerance();
            m_tolerance.setText( nf.format( tolerance ));
         } catch (RuntimeException ex) { m_tolerance.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));}

         // Epsilon
         double descValue = 0.0;
         try {
            descValue = svmRegressionSettings.getEpsilon();
            m_epsilon.setText( nf.format( descValue ));
         }  catch (RuntimeException ex) { m_epsilon.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE")); }

         String defStrVal = "";
         try {
           // A RuntimeException from the getter shows not available instead of yes or no.
           boolean bValue = false;
           if (svmRegressionSettings.getActiveLearning())
            bValue = true;
           if(bValue)
              m_learningEnabled.setText( DM4JResourceUtilities.getUIString("COMMON_YES") );
           else
              m_learningEnabled.setText( DM4JResourceUtilities.getUIString("COMMON_NO") );
         } catch(RuntimeException ex)
         { m_learningEnabled.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE")); }
      }
      else if (m_settings.getAlgorithmSettings() instanceof OraGLMRegressionSettings)
      {
         // Unlike the SVM branch, these getters are not wrapped, so an exception here propagates
         // to the constructor and the labels after it stay empty.
         OraGLMRegressionSettings glmRegressionSettings =
            (OraGLMRegressionSettings)m_settings.getAlgorithmSettings();

         // The confidence level is formatted with the GLM formatter.
         m_confidenceLevel.setText( nfGLM.format( glmRegressionSettings.getConfidenceLevel()));

         m_diagnosticsTableName.setText( glmRegressionSettings.getDiagnosticsTableName());

         // Missing Val Treatment
         String missTreat = glmRegressionSettings.getMissingValueTreatmentType();

         // The two known treatment codes map to localized text; any other value shows the literal
         // "Unknown".
         if(missTreat.equals( "ODMS_MISSING_VALUE_MEAN_MODE"))
            m_missingValueTreatment.setText(DM4JResourceUtilities.getUIString("GLM_MISSING_VAL_MIN_MEAN"));
         else if (missTreat.equals("ODMS_MISSING_VALUE_DELETE_ROW"))
            m_missingValueTreatment.setText(DM4JResourceUtilities.getUIString("GLM_MISSING_DROP_REC"));
         else
            m_missingValueTreatment.setText("Unknown");


         // A null ridge value leaves the label empty rather than showing a number.
         Double ridgeValue = glmRegressionSettings.getRidgeValue();
         if ( null != ridgeValue)
            m_ridgeValue.setText( nfGLM.format(ridgeValue.doubleValue()));


         String varianceInflate = "";
         // Whether VIFs are produced for ridge regression is shown as a localized yes or no.
         if ( glmRegressionSettings.produceVIFforRidgeRegression())
            varianceInflate = DM4JResourceUtilities.getUIString("COMMON_YES");
         else
            varianceInflate = DM4JResourceUtilities.getUIString("COMMON_NO");
         m_varianceInflationFactor.setText( varianceInflate );

      }
      else // Unknown functions settings type
         throw new Exception("Unexpected functions settings object type" + m_settings.getClass().getName()  );


    }

   /*************************************************************************************************
   * SettingTable class
   *
   * The Data Settings Table
   */
    class SettingTable extends Dm4jSpreadTable{
      /**
       * Header set for any SVM kernel other than Gaussian: six columns.
       */
      String[] m_SVMLinearColumnNames = { DM4JResourceUtilities.getUIString("CLASS_TBL_KERNEL_FUNCTION"),
                                          DM4JResourceUtilities.getUIString("CLASS_TBL_COMPLEXITY_FACTOR"),
                                          DM4JResourceUtilities.getUIString("CLASS_TBL_TOLERANCE"),
                                          DM4JResourceUtilities.getUIString("CLASS_TBL_AUTO_NORMALIZATION"),
                                          DM4JResourceUtilities.getUIString("REGRE_TBL_EPSILON"),
                                          DM4JResourceUtilities.getUIString("REGRE_TBL_ERROR_METRIC")};
      /**
       * One width per linear column, so its length must stay equal to the header array.
       */
      int[]    m_SVMLinearColWidths  =  { 50, 50, 50, 50, 50, 50  };

      /**
       * The Gaussian set adds standard deviation and kernel cache size after the kernel column,
       * giving eight columns.
       */
      String[] m_SVMGaussianColumnNames = { DM4JResourceUtilities.getUIString("CLASS_TBL_KERNEL_FUNCTION"),
                                             DM4JResourceUtilities.getUIString("CLASS_TBL_STANDARD_DEVIATION"),
                                             DM4JResourceUtilities.getUIString("CLASS_TBL_KERNEL_CACHE_SIZE"),
                                             DM4JResourceUtilities.getUIString("CLASS_TBL_COMPLEXITY_FACTOR"),
                                             DM4JResourceUtilities.getUIString("CLASS_TBL_TOLERANCE"),
                                             DM4JResourceUtilities.getUIString("CLASS_TBL_AUTO_NORMALIZATION"),
                                             DM4JResourceUtilities.getUIString("REGRE_TBL_EPSILON"),
                                             DM4JResourceUtilities.getUIString("REGRE_TBL_ERROR_METRIC")};

      /**
       * Parallel to the Gaussian headers: eight entries.
       */
      int[]    m_SVMGaussianColWidths  =   { 50, 50, 50, 50, 50, 50, 50, 50  };

      /**
       * The settings object is handed to the superclass, and load reads it back through
       * getDataItem. Columns are chosen by kernel for SVM settings; for any other type no column
       * names are set here.
       */
      SettingTable( Object settings ) {
        super( settings );
           if ( (AlgorithmSettings)settings instanceof SVMRegressionSettings )
           {
              if (  ((SVMRegressionSettings)settings).getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.name()) )
                  setColumnNames(m_SVMGaussianColumnNames);
              else
                  setColumnNames(m_SVMLinearColumnNames);
           }

         // Replaces the grid selection manager, then shows a loading status, printing any failure,
         // until load installs the data model.
         getGrid().setGridSelectionManager
         (new GeneralGridSelectionManager(0,  0, 0));
         try  { displayLoadingStatus(); }
         catch ( Exception ex){ ex.printStackTrace(); }
      }
      /************************************************************************
      * load
      *
      */
      public void load() throws Exception{
         // Reads back the object given to the constructor; a null item makes load throw before any
         // model is built.
         AlgorithmSettings algorithmSettings =(AlgorithmSettings)this.getDataItem();
         if ( null == algorithmSettings)
            throw (new Exception("Cannot load data. MiningAlgorithmSettings not supplied"));

         if ( algorithmSettings instanceof SVMRegressionSettings )
         {
            if ( ((SVMRegressionSettings)algorithmSettings).getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.name()) )
               setColumnWidths(m_SVMGaussianColWidths, true);
            else
               setColumnWidths(m_SVMLinearColWidths, true);
         }

         // The column count comes from the column model, so the data model gets exactly as many
         // columns as there are headers: 8 for Gaussian, 6 otherwise.
         final int colSize = getColModel().getItemCount();

         // For SVM settings the model gets one row, whose first four cells are the kernel name,
         // complexity factor, tolerance and an empty string. Values are turned into text by string
         // concatenation without a formatter, so a complexity of 0.5 shows as "0.5". Any other
         // settings type gets columns but no rows.
         Dm4jSortableTwoDModel newDataModel = new Dm4jSortableTwoDModel(){
           public void load(Object param) {
              AlgorithmSettings algSettings = (AlgorithmSettings)param;
              addColumns( 0, colSize);

              if ( algSettings instanceof SVMRegressionSettings )
              {
                 SVMRegressionSettings svmRegressionSettings =(SVMRegressionSettings)algSettings;
                 addRows(0,1);
                 setData(0,0, svmRegressionSettings.getKernelFunction().name() + "");
                 setData(1,0, svmRegressionSettings.getComplexityFactor() + "" );
                 setData(2,0, svmRegressionSettings.getTolerance() + "");
                 setData(3,0, "");
              }
           }
         };

         // The model is filled before it is installed, so the table never shows it half loaded.
         newDataModel.load( algorithmSettings );

        setVerticalSeparatorsVisible(true);
        // Installs the new data model together with the existing column model; no selection model
        // is passed.
        setModels(newDataModel, getColModel(), null /*selectionModel*/);

         // Disable moving columns
         Header columnHeader = getColumnHeader();
         // Removing header selection and input handling and forbidding moves keeps the column
         // order fixed, so cells stay under their headers.
         columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
         columnHeader.setItemInputHandler(null);
         columnHeader.setCanMoveItems(false);

        // Widths are applied again after the models are installed, and any exception is ignored so
        // a width problem cannot make load fail.
        try { // set the column widths
          if ( algorithmSettings instanceof SVMRegressionSettings )
          {
             if ( ((SVMRegressionSettings)algorithmSettings).getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.name()) )
                setColumnWidths(m_SVMGaussianColWidths, true);
             else
                setColumnWidths(m_SVMLinearColWidths, true);
          }
        }catch(Exception ex){};
     }
  }

}
