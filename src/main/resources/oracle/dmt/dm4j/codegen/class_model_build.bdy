  PROCEDURE <API NAME>(
      case_table IN VARCHAR2 DEFAULT <case_table default>,
      <additional_table_params>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      test_metric_name IN VARCHAR2 DEFAULT <test_metric_name default>,
      confusion_matrix_name IN VARCHAR2 DEFAULT <confusion_matrix_name default>,
      lift_result_name IN VARCHAR2 DEFAULT <lift_result_name default>,
      roc_result_name IN VARCHAR2 DEFAULT <roc_result_name default>,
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
      drop_model(model_name);
      drop_object(test_metric_name);
      drop_object(confusion_matrix_name);
      drop_object(lift_result_name);
      drop_object(roc_result_name);
    END IF;

<INPUT DATA PREPARATION>
<DATA TRANSFORMATIONS>
<MINING DATA PREPARATION>
<PRIOR SETTING>
<BUILD COST MATRIX SETTING>
<BUILD SETTING>
  ----- Start: Build -----
  DBMS_DATA_MINING.CREATE_MODEL(
    model_name          => model_name,
    mining_function     => DBMS_DATA_MINING.CLASSIFICATION,
    data_table_name     => v_build_data,
    case_id_column_name => '<CASEID>',
    target_column_name  => '<target default>',
    settings_table_name => v_build_setting);
  ----- End: Build -----

  ----- Start: Test -----
<TEST COST MATRIX SETTING>
  IF test_metric_name IS NOT NULL THEN
    v_apply_result := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));
    DBMS_DATA_MINING.APPLY(
      model_name          => model_name,
      data_table_name     => v_test_data,
      case_id_column_name => '<CASEID>',
      result_table_name   => v_apply_result);
    EXECUTE IMMEDIATE 'CREATE TABLE ' || test_metric_name ||
      ' (metric_name VARCHAR2(30), metric_value NUMBER)';
    IF confusion_matrix_name IS NOT NULL THEN
      DBMS_DATA_MINING.COMPUTE_CONFUSION_MATRIX(
        accuracy                    => v_accuracy,
        apply_result_table_name     => v_apply_result,
        target_table_name           => v_test_data,
        case_id_column_name         => '<CASEID>',
        target_column_name          => '<target default>',
        confusion_matrix_table_name => confusion_matrix_name,
        cost_matrix_table_name      => v_test_cm<USE SCORE CRITERION TYPE>);
      EXECUTE IMMEDIATE 'INSERT INTO ' || test_metric_name || ' VALUES (''ACCURACY'', :1)' USING v_accuracy;
    END IF;
    IF lift_result_name IS NOT NULL THEN
      DBMS_DATA_MINING.COMPUTE_LIFT(
        apply_result_table_name => v_apply_result,
        target_table_name       => v_test_data,
        case_id_column_name     => '<CASEID>',
        target_column_name      => '<target default>',
        lift_table_name         => lift_result_name,
        positive_target_value   => <positive target value default>,
        num_quantiles           => <num_quantiles default>,
        cost_matrix_table_name  => v_test_cm);
    END IF;
    IF roc_result_name IS NOT NULL THEN
      DBMS_DATA_MINING.COMPUTE_ROC(
        roc_area_under_curve    => v_area_under_curve,
        apply_result_table_name => v_apply_result,
        target_table_name       => v_test_data,
        case_id_column_name     => '<CASEID>',
        target_column_name      => '<target default>',
        roc_table_name          => roc_result_name,
        positive_target_value   => <positive target value default>);
      EXECUTE IMMEDIATE 'INSERT INTO ' || test_metric_name || ' VALUES (''AREA_UNDER_CURVE'', :1)' USING v_area_under_curve;
    END IF;
    COMMIT;
  END IF;
  ----- End: Test -----

    drop_temp_tables(v_tempTables);
  EXCEPTION WHEN OTHERS THEN
    drop_temp_tables(v_tempTables);
    RAISE;
  END <API NAME>;

