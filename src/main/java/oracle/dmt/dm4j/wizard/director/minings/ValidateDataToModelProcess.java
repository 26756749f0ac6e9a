package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.Model;
import javax.datamining.resource.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.jdm.OraMiningAlgorithm;

/**
 * This class creates the worker threads needed to create and validate the logical data specifications
 * between the model and data (mining inputs).
 */
public class ValidateDataToModelProcess extends LongRunningProcess implements Cancelable
{
    private boolean       m_canceled          =  false;

    /**
     * This method indicates whether or not the method has been cancelled.
     *
     * @return True if the method has been cancelled
     *         False otherwise
     */
    public boolean isCancelled()
    {
        return m_canceled;
    }
    
    /**
     * This method is used to cancel the execution of the method.
     */
    public void cancel()
    {
        m_canceled = true;
    }

    Vector                m_missingAttributes = new Vector();

    /**
     * This method returns the Vector which contains the description of missing and invalid attributes.
     *
     * @return Vector which contains the description of missing and invalid attributes.
     */
    public Vector getMissingAttributes()
    {
        return m_missingAttributes;
    }
    
    /**
     * This method set the missing attributes Vector.
     */
    protected void setMissingAttributes(Vector att)
    {
        m_missingAttributes = att;
    }

    LDSDataSource         m_modelLDSDataSource;

    /**
     * This method returns the LDS data source that has the complete data specification of the model.
     * 
     * @return LDS data source that has the complete data specification of the mode.
     */
    public LDSDataSource getModelLDSDataSource()
    {
        return m_modelLDSDataSource;
    }
    
    /**
     * This method sets the LDS model data source.
     */
    protected void setModelLDSDataSource(LDSDataSource src)
    {
        m_modelLDSDataSource = src;
    }

    LDSDataSource         m_dataLDSDataSource;

    /**
     * This method returns the LDS data source that has the complete data specification of the mining inputs.
     * 
     * @return LDS data source that has the complete data specification of the mining inputs.
     */
    public LDSDataSource getDataLDSDataSource()
    {
        return m_dataLDSDataSource;
    }
    
    /**
     * This method sets the LDS data source.
     */
    protected void setDataLDSDataSource(LDSDataSource src)
    {
        m_dataLDSDataSource = src;
    }

    TargetValueDataSource           m_targetValueDataSource             = null;
    TargetValueCostMatrixDataSource m_targetValueCostMatrixDataSource   = null;


    boolean               m_extractTargetValues  = false;
    boolean               m_requireTarget        = false;
    String                m_target               = null;

    /**
     * This method returns the target value data source for the model.
     *
     * @return The target value data source.
     */
    public TargetValueDataSource getTargetValuesDataSource()
    {
        return m_targetValueDataSource;
    }

    /**
     * This method returns the target value cost matrix data source for the model.
     *
     * @return The target value cost matrix data source.
     */
    public TargetValueCostMatrixDataSource getTargetValueCostMatrixDataSource()
    {
        return m_targetValueCostMatrixDataSource;
    }

    /**
     * This method sets the target value data source.
     */
    protected void setTargetValuesDataSource(TargetValueDataSource src)
    {
        m_targetValueDataSource = src;
    }


    Model                 m_miningModel;

    String                m_tgtSchema;
    String                m_tgtTable;
    ComplexDataStructure  m_tgtCDS;

    String                m_srcSchema;
    String                m_srcTable;
    
    DataState             m_dataState;
    boolean               m_allowTextDataTypes = false;

    Thread                m_workerThread;
    Thread                m_workerThread2;
    Thread                m_workerThread3;
    Thread                m_workerThread4;
    Thread                m_workerThread5;

    private String CREATE_LDS           = "CreateLDS";
    private String CREATE_MODEL_LDS     = "CreateModelLDS";
    private String VALIDATE_LDS         = "ValidateLDS";
    private String EXTRACT_TARGET_VALUES= "ExtractTargetValues";
    

    /**
     * This constructor instantiates a new <code>ValidateDataToModelProcess</code>.
     *
     * @param dataState The data source containing the mining inputs.
     * @param m_miningModel The model whose data requirements are to be validated against
     *        the mining inputs (source schemas, source table).
     * @param extractTargetValues True if target values should be extracted.
     * @param requireTarget True if target variable is required in mining inputs.
     */
    public ValidateDataToModelProcess( DataState dataState, 
                                       Model m_miningModel,
                                       boolean extractTargetValues,
                                       boolean requireTarget) throws Exception
    {
        // Delegates to the schema/table constructor first, so the text-type rule and the model
        // fields are set before the input CDS and data state are stored.
        this(dataState.getSelectedSchemaName(), 
             dataState.getSelectedTableName(),
             m_miningModel,
             extractTargetValues,
             requireTarget);

        m_tgtCDS    =   dataState.getInputCDS();
        m_dataState =   dataState;
         
    }

    /**
     * This constructor instantiates a new <code>ValidateDataToModelProcess</code>.
     *
     * @param schemaName Schema name that contains the mining input data.
     * @param tableName  Table name that contains the mining input data.
     * @param m_miningModel The model whose data requirements are to be validated against
     *        the mining inputs (source schemas, source table).
     * @param extractTargetValues True if target values should be extracted.
     * @param requireTarget True if target variable is required in mining inputs.
     */
    public ValidateDataToModelProcess(  String schemaName, 
                                        String tableName, 
                                        Model m_miningModel,
                                        boolean extractTargetValues,
                                        boolean requireTarget) throws Exception
    {
        m_extractTargetValues = extractTargetValues;
        m_requireTarget       = requireTarget;
        this.m_miningModel    = m_miningModel;
        m_tgtSchema           = schemaName;
        m_tgtTable            = tableName;

        // the algorithm determines whether text data types are allowed.
        // the default is not to allow text data types.
        MiningAlgorithm algorithm = this.m_miningModel.getMiningAlgorithm();
        // Only SVM classification, SVM regression and non-negative matrix factorization allow text
        // columns in the logical data specification; every other algorithm keeps the default of
        // false.
        if ( algorithm.equals(MiningAlgorithm.svmClassification) ||
             algorithm.equals(MiningAlgorithm.svmRegression) ||
             algorithm.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))
          m_allowTextDataTypes = true;
    }

    /**
     * This constructor instantiates a new <code>ValidateDataToModelProcess</code>.
     *
     * @param tgtSchemaName Schema name that contains the mining input data.
     * @param tgtTableName  Table name that contains the mining input data.
     * @param srcSchemaName Schema name that contains the attribute table data.
     * @param srcTableName  Table name that contains the attribute table data.
     * @param targetAttributeName Name of the target attribute.
     */
    public ValidateDataToModelProcess(  String tgtSchemaName, 
                                        String tgtTableName, 
                                        String srcSchemaName,
                                        String srcTableName,
                                        String targetAttributeName) throws Exception
    {
        m_target = targetAttributeName;
        m_extractTargetValues = false;
        m_requireTarget       = false;
        // A null model makes createWorkerThreads build the model-side LDS from the source schema
        // and table, not from a model.
        m_miningModel         = null;
        m_tgtSchema           = tgtSchemaName;
        m_tgtTable            = tgtTableName;
        m_srcSchema           = srcSchemaName;
        m_srcTable            = srcTableName;
        
        // With no model there is no algorithm to consult, so this constructor always allows text
        // data types.
        m_allowTextDataTypes = true;
    }

    /**
     * This method extracts the LDS specification for the mining algorithm and the mining inputs.
     */
    public void run()
    {
        // If the worker threads cannot be created, the exception is recorded and the progress bar
        // is marked done, so a caller waiting on it is not left hanging.
        try
        {
            createWorkerThreads();
        }
        catch(Exception e)
        {
            setException(e);
            this.getProgressBar().setDoneStatus();
            e.printStackTrace();
            return;
        }
        try
        {
            /* Checks to see if the creation of the LDS is complete before continuing.
             */
            m_workerThread.join();
            // The data-side LDS is joined before the model-side one, so a failure in the data
            // specification is reported first even if both fail.
            if(m_dataLDSDataSource.getException() != null)
            {
                throw m_dataLDSDataSource.getException();
            }
            
            /* Checks to see if the creation of the LDS is complete before continuing.
             */
            m_workerThread2.join();
            if(m_modelLDSDataSource.getException() != null)
            {
                throw m_modelLDSDataSource.getException();
            }
            
            // mark the row whose name (column 1) matches the target as the target (column 5)
            if (m_target != null) {
            	  // The target name comes only from the five-argument constructor, so this marking
            	  // applies only when the model LDS was built from a source table.
            	  for (int i = 0; i < m_modelLDSDataSource.getRowCount(); i++) {
            	  	// Comparison is exact and case-sensitive; only the first matching row is
            	  	// marked, and if no row matches, nothing is marked.
            	  	if ( ((String)m_modelLDSDataSource.getData(LDSDataSource.NAME, i)).compareTo(m_target) == 0) {
            	  		  m_modelLDSDataSource.setData(LDSDataSource.USAGE_TYPE, i, "target");
            	  		  break;
            	  	}
            	  }
            }
            
            /* Calls the createValidationThread() method and checks to see if it is complete before
             * continuing.
             */
            createValidationThread();
            // Validation must finish before target values are extracted, because
            // m_missingAttributes is replaced by the validation thread.
            m_workerThread3.join();
            
            // Extraction also needs m_miningModel, because createTargetValuesThread reads its
            // algorithm.
            if (m_extractTargetValues == true && m_missingAttributes != null)
            {
                // createTargetValuesThread already joins the fourth thread before returning, so
                // this join returns at once; the fifth thread (the cost matrix) is not joined
                // here.
                createTargetValuesThread();
                m_workerThread4.join();                
            }
            
            this.getProgressBar().setDoneStatus();
        }
        catch(InterruptedException ie)
        {
            setException(ie);
            this.getProgressBar().setDoneStatus();
            // Only the first worker is interrupted; the other worker threads are left to run to
            // completion.
            m_workerThread.interrupt();
        }
        catch(Exception e)
        {
            setException(e);
            this.getProgressBar().setDoneStatus();
            m_workerThread.interrupt();
        }
    }

    /**
     * This method instantiates the LDS classes and starts the construction
     * of the LDS.
     */
    private void createWorkerThreads() throws Exception
    {
//      instantiate the LDSDataSource for the mining inputs
        m_dataLDSDataSource = new CDSLDSDataSource(
            DM4JConnectionManager.getDbConnection(), null, null,
            m_tgtCDS, m_tgtSchema, m_tgtTable,
            m_allowTextDataTypes, true);
        // The LDS data source itself runs as the thread body; its failure is read back later
        // through getException after the join.
        m_workerThread = new Thread(m_dataLDSDataSource, CREATE_LDS);
        // Non-daemon threads keep the JVM alive until the LDS work finishes, even if the caller
        // exits.
        m_workerThread.setDaemon(false);
        m_workerThread.start();

        // The data-side LDS takes the raw database connection, while the model side and target
        // values use the JDM connection.
        Connection conn = DM4JConnectionManager.getConnection();

//      instantiate the LDSDataSource for the model
        if (m_miningModel == null)
        {
            m_modelLDSDataSource= new LDSDataSource(
                conn, m_srcSchema, m_srcTable,
                m_allowTextDataTypes, true);

            // The thread name tells the data source which work to do: CREATE_LDS reads a table,
            // CREATE_MODEL_LDS reads a model's signature.
            m_workerThread2     = new Thread(m_modelLDSDataSource, CREATE_LDS);
        } else {
            m_modelLDSDataSource = new LDSDataSource(conn, m_miningModel);

            m_workerThread2     = new Thread(m_modelLDSDataSource, CREATE_MODEL_LDS);
        }
            
        m_workerThread2.setDaemon(false);
        m_workerThread2.start();
    }
    
    /**
     * This method invoke the validateCompatiblity method which verifies that the 
     * source and target LDS specs are compatible and extracts any missing
     * or incompatible attributes in the model's data specification.
     */
    private void createValidationThread()
    {
        m_workerThread3 = new Thread(new Runnable() {
            public void run() {
            		// Whatever validateCompatibility returns replaces the vector that was there
            		// before; run() only tests the result for null before extracting target
            		// values.
            		m_missingAttributes = m_modelLDSDataSource.validateCompatibility(
                    m_dataLDSDataSource, m_requireTarget);
            }
        });
        m_workerThread3.setDaemon(false);
        m_workerThread3.start();
    }   
    
    /**
     * This method extracts the distinct target values the mining inputs.
     */
    private void createTargetValuesThread() throws Exception
    {
        boolean constructCostMatrix = true;
        
        MiningAlgorithm algorithm = m_miningModel.getMiningAlgorithm();
        // Only SVM classification gets a weighted target value source; every other algorithm gets
        // the plain one.
        if (algorithm.compareTo(MiningAlgorithm.svmClassification) != 0) 
            constructCostMatrix = false;

        Connection conn = DM4JConnectionManager.getConnection();
        
        if (constructCostMatrix == false)
            m_targetValueDataSource = new TargetValueDataSource(
                    conn, m_tgtSchema, m_tgtTable, m_modelLDSDataSource.getTargetAttributeName());
        else
            m_targetValueDataSource = new TargetValueWeightDataSource(
                    conn, m_tgtSchema, m_tgtTable, m_modelLDSDataSource.getTargetAttributeName());
            
        m_workerThread4 = new Thread(m_targetValueDataSource, EXTRACT_TARGET_VALUES);
        m_workerThread4.setDaemon(false);
        m_workerThread4.start();
        
        // wait for the thread to finish
        m_workerThread4.join();
        
        // The target values must be complete before the cost matrix is built from column 0 of the
        // result, hence the join above.
        Vector attribs = m_targetValueDataSource.getAttributes(TargetValueDataSource.TARGET_VALUE);
        
        m_targetValueCostMatrixDataSource = new TargetValueCostMatrixDataSource(attribs);

        // This thread is started but not joined, so the cost matrix data source may still be
        // filling when the progress bar is set to done.
        m_workerThread5 = new Thread(m_targetValueCostMatrixDataSource, EXTRACT_TARGET_VALUES);
        m_workerThread5.setDaemon(false);
        m_workerThread5.start();
    }
}
