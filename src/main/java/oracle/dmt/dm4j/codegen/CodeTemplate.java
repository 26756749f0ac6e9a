/*
 * Loads PL/SQL code templates as text from class-path resources under oracle/dmt/dm4j/codegen/ and
 * assembles them into Templates objects for an activity type. getTemplate and getCommonTemplate
 * choose resource names, and createPLSQLTemplate turns each name into a URL through the class
 * loader. It then reads the text with one of three readers, chosen by the URL's protocol. The
 * update methods rewrite one part of a Templates object by passing its text through
 * DM4JStringUtils.getReplacedString. A single lazily created instance is shared state: the stream
 * readers take their class loader from it, so they work only after createPLSQLTemplate or
 * getInstance has created it.
 */
package oracle.dmt.dm4j.codegen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.ActivityType;

public class CodeTemplate
{
    //get plsql templates
    private static final String BASE_PATH = "oracle/dmt/dm4j/codegen/";
    
    /**
     * Marker strings in angle brackets that callers can pass as origTxt to the update methods; no
     * tag constant is referenced inside this class itself.
     */
    public static final String TAG_PACKAGE_COMMENT = "<PACKAGE COMMENT>";    
    public static final String TAG_PACKAGE_NAME = "<PACKAGE NAME>";
    public static final String TAG_INPUT_DATA_PREPARATION = "<INPUT DATA PREPARATION>";
    public static final String TAG_DATA_TRANSFORMATIONS = "<DATA TRANSFORMATIONS>";
    public static final String TAG_MINING_DATA_PREPARATION = "<MINING DATA PREPARATION>";
    public static final String TAG_MINING_TEST_DATA_PREPARATION = "<MINING TEST DATA PREPARATION>";
    public static final String TAG_APPLY_OPERATION = "<APPLY OPERATION>";
    public static final String TAG_API_NAME = "<API NAME>";  
    public static final String TAG_API_HP = "<API NAME HP>";
    public static final String TAG_API_BT = "<API NAME BT>";
    public static final String TAG_API_TT = "<API NAME TT>";
    public static final String TAG_API_ST = "<API NAME ST>";
    public static final String TAG_API_RT = "<API NAME RT>"; 
    public static final String TAG_API_SR = "<API NAME SR>";
    public static final String TAG_API_SC = "<API NAME SC>";
    public static final String TAG_API_NAME_WF = "<API NAME WF>";
    public static final String TAG_RECORD_NAME = "<TYPE RECORD NAME>";
    public static final String TAG_TABLE_NAME = "<TYPE TABLE NAME>";    
    public static final String TAG_CASEID = "<CASEID>";
    public static final String TAG_XNORM_SHIFT = "<XNORM_SHIFT>";
    public static final String TAG_XNORM_SCALE = "<XNORM_SCALE>";
    public static final String TAG_GENERATE_CASEID_DEFAULT = "<generate caseid default>";
    public static final String TAG_GENERATE_TEXT_DEFAULT = "<generate text default>";   
    public static final String TAG_CASE_TABLE_SCHEMA_DEFAULT = "<case_table_schema default>";
    public static final String TAG_CASE_TABLE_DEFAULT = "<case_table default>";
    public static final String TAG_ADDITIONAL_SCHEMA_PARAMS = "<additional_schema_params>";
    public static final String TAG_ADDITIONAL_TABLE_PARAMS = "<additional_table_params>";
    public static final String TAG_ADDITIONAL_TABLE_ARRAY = "<additional_table_array>";
    public static final String TAG_MODEL_NAME_DEFAULT = "<model_name default>";
    public static final String TAG_CONFUSION_MATRIX_NAME_DEFAULT = "<confusion_matrix_name default>";
    public static final String TAG_LIFT_RESULT_NAME_DEFAULT = "<lift_result_name default>";    
    public static final String TAG_ROC_RESULT_NAME_DEFAULT = "<roc_result_name default>";
    public static final String TAG_TEST_METRIC_NAME_DEFAULT = "<test_metric_name default>";
    public static final String TAG_FEATURE_TABLE_NAME_DEFAULT = "<feature_table_name default>";
    public static final String TAG_MAPPING_TABLE_NAME_DEFAULT = "<mapping_table_name default>";
    public static final String TAG_APPLY_RESULT_NAME_DEFAULT = "<apply_result_name default>";
    public static final String TAG_TABLE_OUTPUT_DEFAULT = "<table_output default>";
    public static final String TAG_RESIDUAL_PLOT_DATA_NAME_DEFAULT = "<residual_plot_data_name default>";
    public static final String TAG_DROP_OUTPUT_DEFAULT = "<drop_output default>";    
    /**
     * This constant, TAG_ADDITIONAL_TABLE_PARAMS_VALUES, TAG_ADDITIONAL_SQL_PARAMS_VALUES and the
     * two *_PARAMS_WF constants are bare prefixes with no angle brackets, unlike the other tags.
     */
    public static final String TAG_ADDITIONAL_SCHEMA_PARAMS_VALUES = "additional_schema_";   
    public static final String TAG_ADDITIONAL_TABLE_PARAMS_VALUES = "additional_table_";
    public static final String TAG_ADDITIONAL_SQL_PARAMS = "<additional_sql_params>";
    public static final String TAG_ADDITIONAL_SQL_ARRAY = "<additional_sql_array>";
    public static final String TAG_ADDITIONAL_SQL_PARAMS_VALUES = "additional_sql_";
    public static final String TAG_TARGET_DEFAULT = "<target default>";   
    public static final String TAG_NON_QUOTE_TARGET_DEFAULT = "<non-quote target default>";  
    public static final String TAG_POS_TARGET_VALUE_DEFAULT = "<positive target value default>";
    public static final String TAG_NUM_QUANTILES_DEFAULT = "<num_quantiles default>";  
    public static final String TAG_PRIOR_SETTING = "<PRIOR SETTING>";
    public static final String TAG_BUILD_COST_MATRIX_SETTING = "<BUILD COST MATRIX SETTING>";
    public static final String TAG_BUILD_SETTING = "<BUILD SETTING>";
    public static final String TAG_TEST_COST_MATRIX_SETTING = "<TEST COST MATRIX SETTING>";
    public static final String TAG_APPLY_RESULT_TYPE_LIST = "<apply_result_type_list>";
    public static final String TAG_APPLY_RESULT_COLUMNS_DEFINITION = "<APPLY RESULT COLUMNS DEFINITION>";
    public static final String TAG_APPLY_RESULT_COLUMNS_DECLARATION = "<APPLY RESULT COLUMNS DECLARATION>";
    public static final String TAG_DEFINE_APPLY_RESULT_COLUMNS = "<DEFINE APPLY RESULT COLUMNS>";
    public static final String TAG_RETRIEVE_APPLY_RESULT_COLUMNS = "<RETRIEVE APPLY RESULT COLUMNS>";  
    public static final String TAG_WF_ADDITIONAL_TABLES_DECLARATION = "<WF ADDITIONAL TABLES DECLARATION>";   
    public static final String TAG_WF_RETRIEVE_ADDITIONAL_TABLES = "<WF RETRIEVE ADDITIONAL TABLES>"; 
    public static final String TAG_WF_ADDITIONAL_SQLS_DECLARATION = "<WF ADDITIONAL SQLS DECLARATION>";
    public static final String TAG_WF_RETRIEVE_ADDITIONAL_SQLS = "<WF RETRIEVE ADDITIONAL SQLS>";    
    public static final String TAG_ADDITIONAL_TABLE_PARAMS_WF = "ADDITIONAL_TABLE_";
    public static final String TAG_ADDITIONAL_SQL_PARAMS_WF = "ADDITIONAL_SQL_";
    public static final String TAG_USE_SCORE_CRITERION_TYPE = "<USE SCORE CRITERION TYPE>";
    
    // pl/sql templates
    private static final String TEMPLATE_COMMON_UTIL = "common_util";
    /**
     * Base resource names: getTemplate appends one of the extensions below, and
     * createPLSQLTemplate then prefixes BASE_PATH.
     */
    private static final String TEMPLATE_ASSOC_MODEL_BUILD = "assoc_model_build";
    private static final String TEMPLATE_CLASS_MODEL_BUILD = "class_model_build";
    private static final String TEMPLATE_REGRESS_MODEL_BUILD = "regress_model_build";
    private static final String TEMPLATE_ANOMALY_MODEL_BUILD = "anomaly_model_build";
    private static final String TEMPLATE_ATTRIMP_MODEL_BUILD = "attrImp_model_build";
    private static final String TEMPLATE_CLUST_MODEL_BUILD = "clust_model_build";
    private static final String TEMPLATE_NMF_MODEL_BUILD = "nmf_model_build";
    
    private static final String TEMPLATE_CLASS_MODEL_TEST = "class_model_test";
    private static final String TEMPLATE_REGRESS_MODEL_TEST = "regress_model_test";
    
    private static final String TEMPLATE_MODEL_APPLY_BATCH = "model_apply_bt";
    private static final String TEMPLATE_MODEL_APPLY_REALTIME = "model_apply_rt";
    
    /**
     * On the header side every workflow uses common_model_wf, while the body side uses the
     * activity-specific name. Anomaly, attribute importance, clustering and feature extraction
     * builds all share other_model_build_wf.
     */
    private static final String TEMPLATE_COMMON_MODEL_WF = "common_model_wf";
    private static final String TEMPLATE_ASSOC_MODEL_BUILD_WF = "assoc_model_build_wf";
    private static final String TEMPLATE_CLASS_MODEL_BUILD_WF = "class_model_build_wf";
    private static final String TEMPLATE_REGRESS_MODEL_BUILD_WF = "regress_model_build_wf";
    private static final String TEMPLATE_CLASS_MODEL_TEST_WF = "class_model_test_wf";
    private static final String TEMPLATE_REGRESS_MODEL_TEST_WF = "regress_model_test_wf";
    private static final String TEMPLATE_OTHER_MODEL_BUILD_WF = "other_model_build_wf";
    private static final String TEMPLATE_APPLY_WF = "model_apply_wf";  
    
    /**
     * .hdr and .bdy texts feed the package header and body; .typ and .rs are loaded only for
     * realtime apply and become the record type and table type texts.
     */
    private static final String TEMPLATE_HDR_EXT = ".hdr";
    private static final String TEMPLATE_BODY_EXT = ".bdy";
    private static final String TEMPLATE_TYPE_EXT = ".typ";
    private static final String TEMPLATE_RS_EXT = ".rs";

    /**
     * Shared instance; created on demand by getInstance or createPLSQLTemplate.
     */
    private static CodeTemplate _instance = null;
    
    private CodeTemplate()
    {
    }
    
    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static CodeTemplate getInstance()
    {
        if ( _instance == null )
        {
            _instance = new CodeTemplate();
        }
        
        return _instance;
    }   
    
    /**
     * Looks sysPath up through the class loader that loaded this class. When nothing matches, the
     * exception is printed and caught here, so callers get null instead of an exception.
     */
    protected URL getURL(String sysPath)
    {
        URL fURL = null;
        try {
            fURL = getClass().getClassLoader().getResource(sysPath);        
            if (null == fURL)
                throw new Exception("Cannot find plsql template: " + sysPath);
        } catch (Exception ex) {
            ex.printStackTrace();
            fURL = null;
            }
        return fURL;
    }
  
    /**
     * Prefixes BASE_PATH, so "class_model_test.bdy" becomes
     * "oracle/dmt/dm4j/codegen/class_model_test.bdy". Returns null when the resource is not found;
     * read failures from the chosen reader propagate to the caller.
     */
    public static String createPLSQLTemplate(String templateName) throws Exception
    {
        // Created here as well because getURL and the stream readers use _instance, and static
        // callers may reach this method before getInstance.
        if ( _instance == null )
        {
            _instance = new CodeTemplate();
        }
        
        templateName = BASE_PATH + templateName;           
        String tplText = null;
        URL url = _instance.getURL(templateName);
        
        if (null != url)
        {
            String protocol = url.getProtocol();
            // A "jar" URL, in either case, or a "code-source" URL is read as a class loader
            // stream; any other URL is read as a file at the path of url.toURI().
            if (protocol.equals("jar") || protocol.equals("JAR")) {
                tplText = getTemplateFromJar(url, templateName);               
            }           
            else if (protocol.equals("code-source")) {
                tplText = getTemplateFromCodeSource(url, templateName);
            }
            else
                tplText = getTemplateFromFile(url.toURI().getPath());
        }
        
        return tplText;
    }  

    /**
     * Get plsql template from jar
     * @param url
     * @param templateName
     * @return template string
     */
    private static String getTemplateFromJar(URL url, String templateName) throws Exception
    {
        String line = null; 
        BufferedReader bf = null;
        // Initial capacity of 16 * 1024 = 16384 characters; the buffer grows if a template is
        // longer.
        StringBuffer stringBuffer = new StringBuffer(16 * 1024);

        try 
        {
            // Opens the resource again by name rather than from url; url is used only in the error
            // message.
            InputStream is = _instance.getClass().getClassLoader().getResourceAsStream(templateName);        
            if (null == is)
                throw new Exception("Cannot find plsql template from jar: " + templateName);
            
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            InputStreamReader isr = new InputStreamReader(is);
            bf = new BufferedReader(isr);
            // readLine strips \n, \r or \r\n, and each line is given back a \n, so "a\r\nb" yields
            // "a\nb\n" and an empty resource yields an empty string.
            while ((line = bf.readLine()) != null)
                stringBuffer.append(line + "\n");
        } catch ( Exception oEx ) 
        {
            // Prints a message and then rethrows the same exception, so the caller still sees the
            // failure.
            System.out.println("Unable to get template from jar:" + url + " Reason:" + oEx.getMessage());
            throw oEx;                       
        }
        finally
        {
            // Closing the BufferedReader also closes the wrapped reader and stream.
            if (bf != null)
                bf.close();          
        }

        return stringBuffer.toString();
    }
    
    /**
     * Reads exactly as getTemplateFromJar does, by class loader stream and with \n line endings;
     * createPLSQLTemplate uses it for code-source URLs.
     */
    private static String getTemplateFromCodeSource(URL url, String templateName) throws Exception
    {
        String line = null; 
        BufferedReader bf = null;
        StringBuffer stringBuffer = new StringBuffer(16 * 1024);

        try 
        {            
            InputStream is = _instance.getClass().getClassLoader().getResourceAsStream(templateName);        
            if (null == is)
                throw new Exception("Cannot find plsql template from jar: " + templateName);
            
            InputStreamReader isr = new InputStreamReader(is);
            bf = new BufferedReader(isr);
            while ((line = bf.readLine()) != null)
                stringBuffer.append(line + "\n");
        }
        catch ( Exception oEx ) 
        {
            System.out.println("Unable to get template from jar:" + url + " Reason:" + oEx.getMessage());
            throw oEx;                       
        }
        finally
        {
            if (bf != null)
                bf.close();          
        }

        return stringBuffer.toString();
    }
    
    /**
     * update header
     * @param templates
     * @param origTxt
     * @param newTxt
     */
   public static void updateHdrTemplate(Templates templates, String origTxt, String newTxt)
   {       
       // Passes the current header, origTxt and newTxt to DM4JStringUtils.getReplacedString and
       // stores the result back, so the given Templates changes in place. The body, record type
       // and table type methods below work the same way on their own part.
       templates.setPackageHdr(DM4JStringUtils.getReplacedString(templates.getPackageHdr(),
                                                     origTxt,
                                                     newTxt));
   }
    
   /**
     * update body
     * @param templates
     * @param origTxt
     * @param newTxt
     */
    public static void updateBodyTemplate(Templates templates, String origTxt, String newTxt)
    {
        templates.setPackageBody(DM4JStringUtils.getReplacedString(templates.getPackageBody(),
                                                     origTxt,
                                                     newTxt));
    }
    
    /**
     * update record type
     * @param templates
     * @param origTxt
     * @param newTxt
     */
    public static void updateRecordTypeTemplate(Templates templates, String origTxt, String newTxt)
    {
        
        // The record type text is non-null only in Templates built by getTemplate for realtime
        // apply; other templates carry null here.
        templates.setRecordType(DM4JStringUtils.getReplacedString(templates.getRecordType(),                                                     
                                                     origTxt,
                                                     newTxt));
    }
    
    /**
     * update table type
     * @param templates
     * @param origTxt
     * @param newTxt
     */    
    public static void updateTableTypeTemplate(Templates templates, String origTxt, String newTxt)
    {
        
        templates.setTableType(DM4JStringUtils.getReplacedString(templates.getTableType(),
                                                     origTxt,
                                                     newTxt));
    }

    /**
     * Update record type name
     * @param templates
     * @param name
     */
    public static void updateRecordTypeName(Templates templates, String name)
    {
        // Stores the name only; unlike the update*Template methods, no text substitution happens.
        templates.setRecordTypeName(name);
    }
    
    /**
     * Update table type name
     * @param templates
     * @param name
     */
    public static void updateTableTypeName(Templates templates, String name)
    {
        templates.setTableTypeName(name);
    }
  
    /**
     * Get plsql template from file
     * @param path
     * @return template string
     */
    private static String getTemplateFromFile(String path) throws Exception
    {
        // Same line-by-line reading as the stream readers, but from a file-system path through
        // FileReader, which also uses the platform default charset.
        StringBuffer stringBuffer = new StringBuffer(16 * 1024);
        BufferedReader br = null;
        String line;
 
        try 
        {
            br = new BufferedReader(new FileReader(path));
            while ((line = br.readLine()) != null)
                stringBuffer.append(line + "\n");
        } catch ( Exception oEx ) 
        {
            System.out.println("Unable to get template:" + path + " Reason:" + oEx.getMessage());
            throw oEx;                       
        }
        finally
        {
            if (br != null)
                br.close();
        }  
        return stringBuffer.toString();    
    }
   
    /**
     * Get the code template for plsql (common util script only)
     */
    public Templates getCommonTemplate() throws Exception{
        // Only the body is set, from common_util.bdy; the header, both type names and both type
        // texts stay null.
        return new Templates(null,  createPLSQLTemplate(TEMPLATE_COMMON_UTIL + TEMPLATE_BODY_EXT), 
                             null, null, null, null);
    }
    
    /**
     * Get the code template for plsql api
     * @param actType
     * @param withRealtime
     * @param withWorkflow
     */
    public Templates getTemplate(ActivityType actType, boolean withRealtime, boolean withWorkflow) throws Exception{
        // name selects the main header and body; wfName selects the workflow body. Checks run in
        // the order shown, so an activity that tests as association rules never reaches the
        // classification branch.
        String name = null;
        String wfName = null;
        
        if ( ActivityType.isBuildActivity(actType) )
        {
            if ( ActivityType.isAssociationRulesActivity(actType) )
            {
                name = TEMPLATE_ASSOC_MODEL_BUILD;
                wfName = TEMPLATE_ASSOC_MODEL_BUILD_WF;
            }
            else if ( ActivityType.isClassificationActivity(actType) )
            {
                name = TEMPLATE_CLASS_MODEL_BUILD;
                wfName = TEMPLATE_CLASS_MODEL_BUILD_WF;
            }
            else if ( ActivityType.isRegressionActivity(actType) )
            {
                name = TEMPLATE_REGRESS_MODEL_BUILD;
                wfName = TEMPLATE_REGRESS_MODEL_BUILD_WF;
            }
            else if ( ActivityType.isAnomalyDetectionActivity(actType) )
            {
                name = TEMPLATE_ANOMALY_MODEL_BUILD;
                wfName = TEMPLATE_OTHER_MODEL_BUILD_WF;
            }  
            else if ( ActivityType.isAttributeImportanceActivity(actType) )
            {
                name = TEMPLATE_ATTRIMP_MODEL_BUILD;
                wfName = TEMPLATE_OTHER_MODEL_BUILD_WF;
            }  
            else if ( ActivityType.isClusteringActivity(actType) )
            {
                name = TEMPLATE_CLUST_MODEL_BUILD;
                wfName = TEMPLATE_OTHER_MODEL_BUILD_WF;
            }
            else if ( ActivityType.isFeatureExtractionActivity(actType) )
            {
                name = TEMPLATE_NMF_MODEL_BUILD;
                wfName = TEMPLATE_OTHER_MODEL_BUILD_WF;
            }
          
        }
        else if ( ActivityType.isTestActivity(actType) )
        {
            // Only classification and regression have test templates.
            if ( ActivityType.isClassificationActivity(actType) )
            {
                name = TEMPLATE_CLASS_MODEL_TEST;
                wfName = TEMPLATE_CLASS_MODEL_TEST_WF;
            }
            else if ( ActivityType.isRegressionActivity(actType) )
            {
                name = TEMPLATE_REGRESS_MODEL_TEST;
                wfName = TEMPLATE_REGRESS_MODEL_TEST_WF;
            }
        }
        else if ( ActivityType.isApplyActivity(actType) )
        {
            // Every apply activity uses the batch template; the realtime parts are added further
            // down.
            name = TEMPLATE_MODEL_APPLY_BATCH;
            wfName = TEMPLATE_APPLY_WF;
        }
        
        // The header is the main .hdr, then the realtime apply header, then the common workflow
        // header. A classification build with withWorkflow and no realtime gives
        // class_model_build.hdr followed by common_model_wf.hdr.
        String pkgHdr = createPLSQLTemplate(name + TEMPLATE_HDR_EXT) ;
        
        if ( withRealtime &&  ActivityType.isApplyActivity(actType) )
            pkgHdr += createPLSQLTemplate(TEMPLATE_MODEL_APPLY_REALTIME + TEMPLATE_HDR_EXT);
        
        if ( withWorkflow )
            pkgHdr += createPLSQLTemplate(TEMPLATE_COMMON_MODEL_WF + TEMPLATE_HDR_EXT);

        
        // The body keeps the same order but ends with the activity-specific workflow body, for
        // example class_model_build.bdy followed by class_model_build_wf.bdy.
        String pkgBody = createPLSQLTemplate(name + TEMPLATE_BODY_EXT);
        
        if ( withRealtime &&  ActivityType.isApplyActivity(actType) )
            pkgBody += createPLSQLTemplate(TEMPLATE_MODEL_APPLY_REALTIME + TEMPLATE_BODY_EXT);
        
         if ( withWorkflow )
                pkgBody += createPLSQLTemplate(wfName + TEMPLATE_BODY_EXT);
         
         // Type names are left null for updateRecordTypeName and updateTableTypeName to set. The
         // record and table type texts come from model_apply_rt.typ and model_apply_rt.rs only for
         // a realtime apply; otherwise both are null.
         return new Templates(pkgHdr, pkgBody, null, null,
                     withRealtime &&  ActivityType.isApplyActivity(actType)?createPLSQLTemplate(TEMPLATE_MODEL_APPLY_REALTIME + TEMPLATE_TYPE_EXT):null,
                     withRealtime &&  ActivityType.isApplyActivity(actType)?createPLSQLTemplate(TEMPLATE_MODEL_APPLY_REALTIME + TEMPLATE_RS_EXT):null);
                
    }
  
}
