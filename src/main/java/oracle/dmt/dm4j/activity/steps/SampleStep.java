/*
 * Lets the user set up a random or stratified sample of the case table produced by the previous
 * transform step, and turns that setup into PL/SQL. One shared SampleStepOptions object picks the
 * branch throughout, through isRandomSampling. launchOptionsDialog shows SampleDialog or
 * StratifiedDialog and then saves the activity behind a progress bar; launchWizard runs doWizard
 * and copies a finished wizard's outputs into the step. generateCode reruns the wizard through
 * launchCodeGeneration or launchStratifiedCodeGeneration, and processResults or
 * processStratifiedResults rewrite the returned SQL as ls_append calls placed at the <DATA
 * TRANSFORMATIONS> marker. Each launch method opens its own database connection and closes it in a
 * finally block.
 */
package oracle.dmt.dm4j.activity.steps;

import java.awt.GridBagConstraints;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.activity.SampleDialog;
import oracle.dmt.dm4j.browser.viewer.activity.StratifiedDialog;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.SampleState;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.transforms.SampleWizard;
import oracle.dmt.dm4j.wizard.transforms.StratifiedWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * A step in the activity that generates a building sample
 */
public class SampleStep extends AbstractTransformationStep {

	/**
	 * Creates the step
	 */
	public SampleStep() {
	      _title = BrowserUtils.getActivityBundleInstance().getString
	        ("SAMPLE_STEP_TITLE");
	      // The step is created disabled, with a fresh SampleStepOptions that the dialogs, the
	      // wizard and code generation all read later.
	      setIsEnabled(false);
	      setStepOptions(new SampleStepOptions());
	}
	
	  /**
	   * Every failure in this method ends up in lastException: the lookup of the previous output,
	   * building the dialog, or saving. It is shown in one error dialog after the connection has
	   * been closed, so nothing is thrown to the caller.
	   */
	  public void launchOptionsDialog(AbstractActivity activity) {
		  Exception lastException = null;
		  final AbstractActivity factivity = activity;
		    Connection con = null;
		    DM4JDialog dlg = null;
		    ComplexDataStructure output = null;
		    ComplexDataStructure sampledOutput = null;
		    try {
			    // Both outputs come from the step before this one, so the dialog works on what
			    // that step produced rather than on the activity's original source.
			    output = activity.findPreviousTransformStepOutput(this);
			    sampledOutput = activity.findPreviousTransformSampledStepOutput(this);
		    String schema = output.getCaseSchema(),
		           table = output.getCaseTable();
		      BrowserContext context =
		        new BrowserContext( LaunchPoint.ACTIVITY_GUIDE, activity, output, sampledOutput, null );
		      // The context holds this step's own options object, so any change the dialog makes
		      // to it is seen by the step.
		      context.setStepOptions(getStepOptions());
		      
		      con = DM4JConnectionManager.getDbConnection();
		      SampleStepOptions opts = (SampleStepOptions)getStepOptions();
		      // A case count of 0 means none has been set yet, so it is filled from the activity;
		      // a count the user already chose is kept.
		      if(opts.getCaseCount() == 0) {
		    	  opts.setCaseCount(activity.getCaseCount());
		      }
		      opts.setActivityType(activity.getType());
		      // A true isRandomSampling opens the random sample dialog; false opens the stratified
		      // one.
		      if (opts.isRandomSampling()) {
		        dlg = new SampleDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());
		      }
		      else {
		        dlg = new StratifiedDialog(
		          new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());
		      }
		      // The activity is saved only when the dialog was not cancelled. The save runs inside
		      // a LongRunningProcess driven by the progress bar.
		      if(!dlg.isCancelled()) {
	 			        class SaveOptionThread extends LongRunningProcess {
					            public void run() {
						              try  {
							                factivity.store();
							              }
						              catch (Exception e) {
							                setException(e);
							              }
						              finally {
							                // setDoneStatus sits in finally, so the progress bar
							                // is told to finish even when store throws.
							                getProgressBar().setDoneStatus();
							              }
						            }
					          }
					        // run records a failure through setException, and the check below
					        // reads it back with getException.
					        SaveOptionThread t = new SaveOptionThread();
					        ProgressBar p = new ProgressBar(
					          BrowserFrame.getMainFrame(),
					          DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"), t, true );
					        t.setProgressBar(p);
					        p.start
					          (DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"),
					           "");
					        // Remember an exception raised while saving,
					        // so that it is shown below:
					        if (t.getException() != null) {
						          lastException= t.getException();
						        }
 			      }


		    }
		    catch (Exception x) {
		      // An exception here replaces any earlier one, so only the last failure is reported.
		      lastException = x;
		    }
		    finally {
		      try {
		        if (con != null) {
		          // The connection is closed on both paths. A failure to close is only printed and
		          // never reaches the error dialog.
		          con.close();
		        }
		      }
		      catch (Exception x) {
		        x.printStackTrace();
		      }
		    }
		    // The title is the full browser name and the text is the exception's localized
		    // message.
		    if(lastException != null) {
			        String message = lastException.getLocalizedMessage();
			        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
			          message,
			          DM4JVersion.getFullBrowserName(),
			          JOptionPane.DEFAULT_OPTION,
			          JOptionPane.ERROR_MESSAGE,
			          null,
			          null,
			          null);
			}
		  }
	  
	  /**
	   * Returns true only if the wizard finished. isNew chooses the validations: a new step starts
	   * with an empty Vector, and an existing step clears its own list and passes it in.
	   */
	  public boolean launchWizard(AbstractActivity activity, boolean isNew) {
		    Connection con = null;
		    boolean isFinished = false;
		    ComplexDataStructure output = null;
		    ComplexDataStructure sampledOutput = null;
		    output = activity.findPreviousTransformStepOutput(this);
		    sampledOutput = activity.findPreviousTransformSampledStepOutput(this);
		    String schema = output.getCaseSchema(),
		           table = output.getCaseTable();
		      try {
		        BrowserContext context =
		          new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, output, sampledOutput, null );
		        context.setStepOptions(getStepOptions());

				if (!isNew) {
				      resetValidations();
				      context.setValidations(getValidations());
				}
				else {
					context.setValidations(new Vector());
				}

		        con = DM4JConnectionManager.getDbConnection();
		        // The stratified flag passed to doWizard is the inverse of isRandomSampling.
		        TransformWizardState s = doWizard(con, context, !(((SampleStepOptions)getStepOptions()).isRandomSampling()), isNew);
		        isFinished = s.isWizardFinished();
		        // On finish the step is marked complete and takes both output descriptors from the
		        // wizard state. An edited step keeps the state's validations, while a new step
		        // clears them, and then the activity is stored.
		        if (isFinished) {
		          setIsComplete(true);
		          setOutputDataDescriptor(s.getOutputDataDescriptor());
		          setSampledOutputDataDescriptor(s.getOutputSampledDataDescriptor());
					if (!isNew) {
						setValidations(s.getValidations());
					} else {
						resetValidations();
					}
					activity.store();
		        }
				else if(!isNew) {
			        // A cancelled edit still saves the validations the wizard collected; a
			        // cancelled new wizard stores nothing.
			        setValidations(s.getValidations());
				   activity.store();
					}
		      }
		      catch (Exception x) {
		        try {
		          // Failures are recorded as an ABNORMAL_FAILURE validation instead of being
		          // thrown. If store fails after isFinished was set, the method still returns
		          // true, with the validation added.
		          getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, x)); 
		        }
		        catch (Exception e) {
		          e.printStackTrace();
		        }
		      }
		      finally {
		        try {
		          if (con != null) {
		            con.close();
		          }
		        }
		        catch (Exception x) {
		          x.printStackTrace();
		        }
		      }
		      return isFinished;

		  }
	  
	  /**
	   * Builds the state for the chosen kind of sampling and hands it to the matching wizard. The
	   * wizard object is not kept; callers read every result back from the returned state.
	   */
	  private TransformWizardState doWizard(Connection con, BrowserContext context, boolean isStratified, boolean isNew)
		throws Exception {
		    TransformWizardState state = null;

		    // prepare for the type of sampling that was chosen.
		    if (isStratified) {

		      state = new StratifiedState(context, con);
		      new StratifiedWizard((StratifiedState)state, isNew);
		    }
		    else {
		      state = new SampleState(context, con);
		      new SampleWizard((SampleState)state, isNew);
		    }

		    return state;

		  }

	  /**
	   * Returns a brief description of the step
	   */
	  public String getDescription () {
	    return BrowserUtils.getActivityBundleInstance().getString
	      ("SAMPLE_STEP_INSTRUCTIONS");
	  }

		/**
		 * Produces PL/SQL code for this step
		 * @param context context in which this step runs
		 */
		public void generateCode (CodeGenContext context) throws Exception {
			// Generates code only for the kind of sampling chosen in the options. Each branch
			// wraps its body in start and end comments and then appends the <DATA TRANSFORMATIONS>
			// marker, so the text that replaces the marker still contains it for later insertions
			// at the same point.
			try {
				AbstractActivity activity = context.getActivity();
				boolean isNormalSample = ((SampleStepOptions) getStepOptions())
						.isRandomSampling();

				StringBuffer body = new StringBuffer();

				if (isNormalSample) {
					Hashtable normalSampleResults = launchCodeGeneration(activity);

					// A null result means the wizard did not finish or failed, and then no code is
					// added.
					if (normalSampleResults != null) {

						Vector sqlStatements = (Vector) normalSampleResults
								.get("Random Sample Output");
						// append suitable comments for documentation
						body.append("  ----- Start: Random Sample Transformation -----" + "\n");

						processResults(context, sqlStatements, body);

						body.append("  ----- End: Random Sample Transformation -----" + "\n");

						body.append("<DATA TRANSFORMATIONS>");
	
						CodeTemplate.updateBodyTemplate(context.getTemplates(),
								"<DATA TRANSFORMATIONS>", body.toString());

					}
				} else {
					Hashtable stratifiedSampleResults = launchStratifiedCodeGeneration(activity);

					if (stratifiedSampleResults != null) {

						StratifiedSampleResults sampleResults = (StratifiedSampleResults) stratifiedSampleResults
								.get("Split Build Output");
						// append suitable comments for documentation
						body.append("  ----- Start: Stratified Sample Transformation -----" + "\n");

						processStratifiedResults(sampleResults, body);

						body.append("  ----- End: Stratified Sample Transformation -----" + "\n");

						body.append("<DATA TRANSFORMATIONS>");
		
						CodeTemplate.updateBodyTemplate(context.getTemplates(),
								"<DATA TRANSFORMATIONS>", body.toString());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception is printed and then rethrown, so the caller still sees the
				// failure.
				throw e;
			}
		}
		
		
		/**
		 * The first statement must contain the previous step's table as "schema"."table" and is
		 * split there. For schema S and table T with sql0 = A "S"."T" B, from becomes "A " and to
		 * becomes processQuotedName(" B"). A first statement without that name causes an
		 * exception.
		 */
		private void processResults(CodeGenContext context, Vector sqlStatements, StringBuffer body) throws Exception {
			// get the output of the previous step
			AbstractActivity activity = context.getActivity();
			ComplexDataStructure output = activity.findPreviousTransformStepOutput(this);
			String schema = output.getCaseSchema(), table = output
					.getCaseTable();
			

			String sql0 = sqlStatements.elementAt(0).toString();
			String srcUnquoted = "\"" + schema + "\"" + "." + "\""
					+ table + "\"";
			StringBuffer from = new StringBuffer(), to = null;
			int pos = 0;
			if ((pos = sql0.indexOf(srcUnquoted)) < 0) {
				// the first statement must refer to the source table
				throw new Exception();
			}
			from.append(sql0.substring(0, pos));
			to = new StringBuffer(DM4JStringUtils.processQuotedName(sql0
					.substring(pos + srcUnquoted.length(), sql0.length())));

			String _from = from.toString();
			// The data source is stripped and a space is added. Only the text after the first " AS
			// " is kept, which leaves the query without any leading view header.
			_from = DM4JStringUtils.stripDataSource(_from)+" ";
			int ix = _from.indexOf(" AS ");
			if (ix != -1) {
				_from = _from.substring(ix + 4, _from.length());
			}
			// Quotes are escaped and the text is cut into slices of 32700 characters. Each slice
			// becomes its own ls_append literal, which keeps each one below the 32767 limit on
			// PL/SQL strings.
			ArrayList slices = DM4JStringUtils.chopString(DM4JStringUtils
					.escapeSingleQuotesForSQL(_from), 32700);

			// Setting ub to 0 empties the statement buffer before the new CREATE TABLE text is
			// appended.
			body.append("  v_tmp_lstmt.ub := 0; -- initialize \n");
			body.	append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n"+
					"  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n"+
					"  ls_append(v_tmp_lstmt, v_2d_temp_view);\n"+
					"  ls_append(v_tmp_lstmt, ' AS ');\n");
			
			body.append("  ls_append(v_tmp_lstmt, ' ( ');\n");
			for (int i = 0; i < slices.size(); i++) {
				body.append("  ls_append(v_tmp_lstmt, '"+slices.get(i)+"');\n");
			}
			// At run time v_2d_view stands where the source table name was cut out.
			body.	append("  ls_append(v_tmp_lstmt, v_2d_view);\n");
			// the "{0}" placeholder is replaced by a row count query on the view
			int brk =to.indexOf("{0}");
			body.append("  ls_append(v_tmp_lstmt, '"+to.substring(0,brk)+"');\n"+
					"  ls_append(v_tmp_lstmt, '(SELECT COUNT (*) FROM ');\n"+
					"  ls_append(v_tmp_lstmt, v_2d_view);\n"+
					"  ls_append(v_tmp_lstmt, ')"+to.substring(brk+3,to.length())+"');\n");

			body.append("  ls_append(v_tmp_lstmt, ' ) ');\n" + "  create_table_from_query(v_tmp_lstmt);\n");
			
			// After the sample table is built, v_2d_view points to it, so the code that follows
			// reads the sample.
			body.append("  v_2d_view := v_2d_temp_view;\n");
			
			body.append("\n");

			// each remaining statement becomes a temp table built on its transaction view
			for (int i = 1; i < sqlStatements.size(); i++) {
				String str = DM4JStringUtils.escapeSingleQuotesForSQL(((StringBuffer) sqlStatements
								.get(i)).toString());
				String from2 = DM4JStringUtils
						.stripDataSource(str)+" ";
				body.append("  v_tmp_lstmt.ub := 0; -- initialize\n  v_txn_temp_views("+(i)+") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
				"  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n" +
				"  ls_append(v_tmp_lstmt, v_txn_temp_views("+(i)+"));\n"+
				"  ls_append(v_tmp_lstmt, ' AS ');\n");

				int ixAs = from2.indexOf(" AS ");
				if (ixAs != -1) {
					from2 = from2.substring(ixAs + 4, from2.length());
					int ixNl = from2.indexOf ("\n");
					if (ixNl != -1) {
						from2 = from2.substring(ixNl + 1, from2.length());
					}
				} else {
					from2 = " SELECT * FROM ";
				}

				body.append("  ls_append(v_tmp_lstmt, ' ( ');\n"+
						"  ls_append(v_tmp_lstmt, \n"+
				  "  '"+from2+"'\n"+
				  "  ); \n"+
					"  ls_append(v_tmp_lstmt, v_txn_views("+(i)+"));\n"+
					"  ls_append(v_tmp_lstmt, ' ) ');\n"+
				  "  create_table_from_query(v_tmp_lstmt);\n");

				// The transaction view variable is pointed at its new temp table, just as
				// v_2d_view was above.
				body.append("  v_txn_views("+(i)+") := v_txn_temp_views("+(i)+");\n");
				
				body.append("\n");
			}
  }
			    
		/**
		 * Runs SampleState and SampleWizard again with an extra true argument and clears this
		 * step's validations first. On finish it returns a single entry, "Random Sample Output",
		 * whose Vector holds the main SQL statement at index 0 followed by the transaction SQL. It
		 * returns null when the wizard did not finish or on any exception.
		 */
		public Hashtable launchCodeGeneration(AbstractActivity activity) {

			Connection con = null;
			Hashtable results = null;
			StringBuffer[] sqlStatements = null;
			ComplexDataStructure output;
			ComplexDataStructure sampledOutput;
			
			// get the output from the previous step
			output = activity.findPreviousTransformStepOutput(this);
			sampledOutput = activity.findPreviousTransformSampledStepOutput(this);

			try {
				BrowserContext context = new BrowserContext(
						LaunchPoint.ACTIVITY_GUIDE, activity, output,
						sampledOutput, null);
				context.setStepOptions(getStepOptions());
				resetValidations();
				context.setValidations(getValidations());

				con = DM4JConnectionManager.getDbConnection();
				TransformWizardState wizardState = new SampleState(context,
						con, true);
				new SampleWizard(
						(SampleState) wizardState, false, true);
				
				if (wizardState.isWizardFinished()) {
					sqlStatements = wizardState.getSQLStatements();
					results = new Hashtable(sqlStatements.length);
					Vector strs  = wizardState.getTxSQL("Random Sample Output");
					
					// A missing transaction list becomes an empty Vector, so inserting at index 0
					// still works. processResults then emits only the main table.
					if(strs==null)strs=new Vector();
					strs.insertElementAt(sqlStatements[0],0);
					results.put("Random Sample Output", strs);
				}
			} catch (Exception e) {
				e.printStackTrace();
				results = null;
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
			return results;
		}
		
		/**
		 * Pairs the wizard's build-argument map with its transaction SQL list.
		 * processStratifiedResults reads both package-private fields directly.
		 */
		class StratifiedSampleResults {
			Hashtable args;
			Vector txDef;
			
			StratifiedSampleResults (Hashtable args, Vector  txDef) {
				this.args = args;
				this.txDef = txDef;
			}
		}
		
		
		/**
		 * Mirrors launchCodeGeneration but with the stratified state and wizard. It stores the
		 * wizard's build arguments and the "Split Build Output" transaction SQL under that key.
		 */
		public Hashtable launchStratifiedCodeGeneration(AbstractActivity activity) {
			Connection con = null;
			// As in launchCodeGeneration, an unfinished wizard gives null, so generateCode
			// produces no code.
			Hashtable results = null;
			ComplexDataStructure output;
			ComplexDataStructure sampledOutput;

			// get the output from the previous step
			output = activity.findPreviousTransformStepOutput(this);
			sampledOutput = activity.findPreviousTransformSampledStepOutput(this);

			try {
				BrowserContext context = new BrowserContext(
						LaunchPoint.ACTIVITY_GUIDE, activity, output,
						sampledOutput, null);
				context.setStepOptions(getStepOptions());
				resetValidations();
				context.setValidations(getValidations());

				con = DM4JConnectionManager.getDbConnection();
				TransformWizardState wizardState = new StratifiedState(context,
						con, true);
				new StratifiedWizard(
						(StratifiedState) wizardState, false, true);
				
				if (wizardState.isWizardFinished()) {
					Hashtable args = wizardState.getCodeGenCreateBuildArguments();
					Vector strs  = wizardState.getTxSQL("Split Build Output");
					results = new Hashtable();
					results.put("Split Build Output", new StratifiedSampleResults (args, strs));
				}
			} catch (Exception e) {
				e.printStackTrace();
				results = null;
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
			return results;
		}
		
		/**
		 * Reads ATTRIBUTE_LIST, TARGET_ATTR_VALUE and PERCENTAGE from the build arguments and
		 * emits a call to GENERATE_STRATIFIED_SQL that builds the sample table.
		 */
		private void processStratifiedResults(StratifiedSampleResults sampleResults, StringBuffer body) throws Exception {
			
			Vector targetValList = (Vector)sampleResults.args.get("ATTRIBUTE_LIST");
			String targetValue = (String)sampleResults.args.get("TARGET_ATTR_VALUE");
			Double pct = (Double)sampleResults.args.get("PERCENTAGE");
			StringBuffer stg = new StringBuffer();
			
			int last = targetValList.size();
			
			for(int i=0; i < last; i++) {
				String s = (String)targetValList.get(i);
				// Each value is escaped and wrapped as '"value"', and values are joined by a comma
				// and a newline. The list [A, B] gives '"A"',\n'"B"'; an empty list gives
				// TARGET_VALUES_LIST().
				stg.append("'"+"\"" + DM4JStringUtils.escapeSingleQuotesForSQL(s) + "\""+"'");
				if (i < last-1) { stg.append(",\n");}
			}
			body.append("  v_tmp_lstmt.ub := 0; -- initialize\n");
			body.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n");
			// The fifth argument is TRUE only when equal distribution was chosen in the options.
			String randomize = "FALSE";
			if(((SampleStepOptions)getStepOptions()).isEqualDistribution()) {
				randomize = "TRUE";
			}
			String pre = "GENERATE_STRATIFIED_SQL";
			// pct is passed as a string so MessageFormat does not apply the default locale's
			// number pattern to it.
			String strg = pre+MessageFormat.format("(v_2d_temp_view, v_2d_view, TARGET_VALUES_LIST({0}), {1}, {2}, {3}, {4})",
					stg.toString(),
					"'"+"\"" + DM4JStringUtils.escapeSingleQuotesForSQL(targetValue) + "\""+"'",
					String.valueOf(pct),
					"' < '",
					randomize);
			
			// The GENERATE_STRATIFIED_SQL call is emitted as an expression inside ls_append, so
			// the query text it returns is appended at run time.
			body.append("ls_append(v_tmp_lstmt, "+strg+");\n");
			
			body.append("  create_table_from_query(v_tmp_lstmt);\n");
			body.append("  v_2d_view := v_2d_temp_view;\n");
			
			body.append("\n");
			
			for (int i = 0; i < sampleResults.txDef.size(); i++) {
				
				// txDef holds only transaction SQL, so element i belongs to v_txn_views(i + 1).
				// This matches the numbering processResults gets by skipping its leading
				// statement.
				int idx = i + 1;
				String str = ((StringBuffer)sampleResults.txDef.get (i)).toString();
				// Unlike processResults, the stripped text goes through processQuotedName and is
				// not escaped for single quotes before it is placed in the literal.
				String from2 = DM4JStringUtils.processQuotedName(DM4JStringUtils.stripDataSource(str)+" ");

				body.append("  v_tmp_lstmt.ub := 0; -- initialize\n  v_txn_temp_views("+(idx)+") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
					"  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n" +
					"  ls_append(v_tmp_lstmt, v_txn_temp_views("+(idx)+"));\n"+
					"  ls_append(v_tmp_lstmt, ' AS ');\n");

				// As in processResults, only the query after " AS " and the next newline is kept,
				// and " SELECT * FROM " is used when there is no " AS ".
				int ixAs = from2.indexOf(" AS ");
				if (ixAs != -1) {
					from2 = from2.substring(ixAs + 4, from2.length());
					int ixNl = from2.indexOf ("\n");
					if (ixNl != -1) {
						from2 = from2.substring(ixNl + 1, from2.length());
					}
				} else {
					from2 = " SELECT * FROM ";
				}
				body.append("  ls_append(v_tmp_lstmt, ' ( ');\n"+
						"  ls_append(v_tmp_lstmt, \n"+
						"  '"+from2+"'\n"+
						"  ); \n"+
						"  ls_append(v_tmp_lstmt, v_txn_views("+(idx)+"));\n"+
						"  ls_append(v_tmp_lstmt, ' ) ');\n"+
						"  create_table_from_query(v_tmp_lstmt);\n");
				body.append("  v_txn_views("+(idx)+") := v_txn_temp_views("+(idx)+");\n");
				
				body.append("\n");
			}
		}


		/*
		 * Panel for choosing between random and stratified sampling
		 */

		class SamplingTypePanel extends GriddedPanel {
		  /**
		   * Both buttons go into one ButtonGroup, so exactly one stays selected. Random is
		   * selected at the start, so isStratified starts false.
		   */
		  private JRadioButton       _normalBtn = new JRadioButton();
		  private JRadioButton       _stratifiedBtn = new JRadioButton();
		  
	      
		  SamplingTypePanel() {
		    super();
		    int row = 0;
		    ResourceBundle  oracle = BrowserUtils.getActivityBundleInstance();
		    JLabel          prompt = new JLabel();
		    JLabel          spacer = new JLabel();
		    
		    prompt.setText(oracle.getString("SAMPLE_STEP_PROMPT"));
		    _normalBtn.setText(oracle.getString("SAMPLE_STEP_RANDOM"));
		    _normalBtn.setSelected(true);
		    _stratifiedBtn.setText(oracle.getString("SAMPLE_STEP_STRATIFIED"));
		    ButtonGroup group = new ButtonGroup();
		    group.add(_normalBtn);
		    group.add(_stratifiedBtn);
		    // Five rows in turn: the prompt, a blank label two columns wide as a gap, the two
		    // indented buttons, and a spacer that fills the remaining space both ways.
		    addFilledComponent(prompt, TOPLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
		    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.HORIZONTAL);
		    addFilledComponent(_normalBtn, MIDINDENTEDLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
		    addFilledComponent(_stratifiedBtn, MIDINDENTEDLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
		    addFilledComponent(spacer, TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.BOTH);
		  }
		  
		  public boolean isStratified() {
		    return _stratifiedBtn.isSelected();
		  }
		  
		  /**
		   * Selecting the stratified button clears the random one through the ButtonGroup. Passing
		   * false only works if the group permits deselection, which the shown code does not make
		   * clear.
		   */
		  public void setStratified(boolean b) {
		    _stratifiedBtn.setSelected(b);
		  }
		}
	  
}
