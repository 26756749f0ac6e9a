  PROCEDURE <API NAME>(
      case_table IN VARCHAR2 DEFAULT <case_table default>,
      <additional_table_params>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      test_metric_name IN VARCHAR2 DEFAULT <test_metric_name default>,
      residual_plot_data_name IN VARCHAR2 DEFAULT <residual_plot_data_name default>,
      feature_table IN VARCHAR2 DEFAULT <feature_table_name default>,
      mapping_table IN VARCHAR2 DEFAULT <mapping_table_name default>,
      drop_output IN BOOLEAN DEFAULT <drop_output default>)
  IS
    v_tempTables             TABLE_ARRAY := TABLE_ARRAY();
    v_tmp_lstmt              LSTMT_REC_TYPE;
    v_case_data              VARCHAR2(32767) := case_table;
    additional_data          TABLE_ARRAY := TABLE_ARRAY(<additional_table_array>);
    v_generate_caseid        BOOLEAN := <generate caseid default>;
    v_generate_text          BOOLEAN := <generate text default>;
    v_2d_temp_view           VARCHAR2(62);
    v_2d_view                VARCHAR2(62);
    v_2d_view_build          VARCHAR2(62);
    v_2d_view_test           VARCHAR2(62);
    v_2d_txt_view            VARCHAR2(62);
    v_txn_views              TABLE_ARRAY := TABLE_ARRAY();
    v_txn_views_build        TABLE_ARRAY := TABLE_ARRAY();
    v_txn_views_test         TABLE_ARRAY := TABLE_ARRAY();
    v_txn_temp_views         TABLE_ARRAY := TABLE_ARRAY();
    v_build_data             VARCHAR2(62);
    v_test_data              VARCHAR2(62);
    v_build_setting          VARCHAR2(62);
    v_prior                  VARCHAR2(62);
    v_build_cm               VARCHAR2(62);
    v_test_cm                VARCHAR2(62);
    v_diagnostics_table      VARCHAR2(62);
    v_txt_build              VARCHAR2(62);
    v_txt_test               VARCHAR2(62);
    v_content_index          VARCHAR2(62);
    v_content_index_pref     VARCHAR2(62);
    v_term_definitions       VARCHAR2(62);
    v_term_final_table       VARCHAR2(62);
    v_term_final_table_test  VARCHAR2(62);
    v_term_final_table_index VARCHAR2(62);
    v_category_temp_table    VARCHAR2(62);
    v_mapping_table_index    VARCHAR2(62);
    v_accuracy               NUMBER;
    v_area_under_curve       NUMBER;
    v_apply_result           VARCHAR2(62);
  BEGIN
    IF drop_output THEN
      drop_object(test_metric_name);
      drop_object(residual_plot_data_name);
    END IF;

<INPUT DATA PREPARATION>
<DATA TRANSFORMATIONS>
<MINING DATA PREPARATION>
  ----- Start: Test -----
  IF test_metric_name IS NOT NULL THEN
    v_apply_result := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));
    -- predictions are brought back to the target's scale: value * <XNORM_SCALE> + <XNORM_SHIFT>
    EXECUTE IMMEDIATE 'CREATE TABLE ' || v_apply_result || ' AS SELECT <CASEID>, ' ||
      '(PREDICTION(' || model_name || ' USING *) * <XNORM_SCALE>) + <XNORM_SHIFT> PREDICTION, ' ||
      '"<non-quote target default>" ACTUAL FROM ' || v_test_data;
    EXECUTE IMMEDIATE 'CREATE TABLE ' || test_metric_name || ' AS ' ||
      'SELECT ''ROOT_MEAN_SQUARE_ERROR'' metric_name, SQRT(AVG((prediction - actual) * (prediction - actual))) metric_value FROM ' || v_apply_result ||
      ' UNION ALL SELECT ''MEAN_ABSOLUTE_ERROR'', AVG(ABS(prediction - actual)) FROM ' || v_apply_result ||
      ' UNION ALL SELECT ''MEAN_ACTUAL_VALUE'', AVG(actual) FROM ' || v_apply_result ||
      ' UNION ALL SELECT ''MEAN_PREDICTED_VALUE'', AVG(prediction) FROM ' || v_apply_result;
    IF residual_plot_data_name IS NOT NULL THEN
      EXECUTE IMMEDIATE 'CREATE TABLE ' || residual_plot_data_name || ' AS SELECT <CASEID>, ' ||
        'prediction, actual - prediction residual FROM ' || v_apply_result;
    END IF;
  END IF;
  ----- End: Test -----

    drop_temp_tables(v_tempTables);
  EXCEPTION WHEN OTHERS THEN
    drop_temp_tables(v_tempTables);
    RAISE;
  END <API NAME>;

