  PROCEDURE <API NAME>(
      case_table IN VARCHAR2 DEFAULT <case_table default>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      drop_output IN BOOLEAN DEFAULT <drop_output default>)
  IS
    v_tempTables             TABLE_ARRAY := TABLE_ARRAY();
    v_tmp_lstmt              LSTMT_REC_TYPE;
    v_case_data              VARCHAR2(32767) := case_table;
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
  BEGIN
    IF drop_output THEN
      drop_model(model_name);
    END IF;

<INPUT DATA PREPARATION>
<DATA TRANSFORMATIONS>
<MINING DATA PREPARATION>
<BUILD SETTING>
  ----- Start: Build -----
  DBMS_DATA_MINING.CREATE_MODEL(
    model_name          => model_name,
    mining_function     => DBMS_DATA_MINING.ASSOCIATION,
    data_table_name     => v_build_data,
    case_id_column_name => '<CASEID>',
    target_column_name  => NULL,
    settings_table_name => v_build_setting);
  ----- End: Build -----

    drop_temp_tables(v_tempTables);
  EXCEPTION WHEN OTHERS THEN
    drop_temp_tables(v_tempTables);
    RAISE;
  END <API NAME>;

