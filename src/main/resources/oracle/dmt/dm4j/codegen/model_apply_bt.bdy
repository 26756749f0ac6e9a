  -- The apply query over the given data; its temporary objects are added to tempTables.
  FUNCTION <API NAME HP>(
      v_case_data IN VARCHAR2,
      additional_data IN TABLE_ARRAY,
      model_name IN VARCHAR2,
      feature_table IN VARCHAR2,
      mapping_table IN VARCHAR2,
      tempTables IN OUT NOCOPY TABLE_ARRAY) RETURN LSTMT_REC_TYPE
  IS
    v_generate_caseid        BOOLEAN := <generate caseid default>;
    v_generate_text          BOOLEAN := <generate text default>;
    v_tmp_lstmt              LSTMT_REC_TYPE;
    v_2d_view                LSTMT_REC_TYPE;
    v_txn_views              LSTMT_REC_TYPE_ARRAY := LSTMT_REC_TYPE_ARRAY();
    v_2d_temp_view           VARCHAR2(62);
    v_2d_txt_view            VARCHAR2(62);
    v_txt_build              VARCHAR2(62);
    v_content_index          VARCHAR2(62);
    v_content_index_pref     VARCHAR2(62);
    v_term_definitions       VARCHAR2(62);
    v_term_final_table       VARCHAR2(62);
    v_term_final_table_index VARCHAR2(62);
    v_category_temp_table    VARCHAR2(62);
    v_mapping_table_index    VARCHAR2(62);
  BEGIN
<INPUT DATA PREPARATION>
<DATA TRANSFORMATIONS>
<MINING DATA PREPARATION>
  ----- Start: Apply -----
<APPLY OPERATION>
  ----- End: Apply -----
    RETURN v_tmp_lstmt;
  END <API NAME HP>;

  -- Creates the apply result as a table or a view over the apply query.
  PROCEDURE <API NAME BT>(
      v_case_data IN VARCHAR2,
      additional_data IN TABLE_ARRAY,
      model_name IN VARCHAR2,
      apply_result_name IN VARCHAR2,
      table_output IN BOOLEAN,
      feature_table IN VARCHAR2,
      mapping_table IN VARCHAR2,
      drop_output IN BOOLEAN)
  IS
    v_tempTables TABLE_ARRAY := TABLE_ARRAY();
    v_query      LSTMT_REC_TYPE;
    v_stmt       LSTMT_REC_TYPE;
  BEGIN
    IF drop_output THEN
      drop_object(apply_result_name);
    END IF;
    v_query := <API NAME HP>(v_case_data, additional_data, model_name, feature_table, mapping_table, v_tempTables);
    IF table_output THEN
      ls_append(v_stmt, 'CREATE TABLE ' || apply_result_name || ' AS ');
    ELSE
      ls_append(v_stmt, 'CREATE VIEW ' || apply_result_name || ' AS ');
    END IF;
    ls_append(v_stmt, v_query);
    create_table_from_query(v_stmt);
    -- a view reads the temporary objects, so they stay with it
    IF table_output THEN
      drop_temp_tables(v_tempTables);
    END IF;
  EXCEPTION WHEN OTHERS THEN
    drop_temp_tables(v_tempTables);
    RAISE;
  END <API NAME BT>;

  PROCEDURE <API NAME>(
      case_table IN VARCHAR2 DEFAULT <case_table default>,
      <additional_table_params>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      apply_result_name IN VARCHAR2 DEFAULT <apply_result_name default>,
      table_output IN BOOLEAN DEFAULT <table_output default>,
      feature_table IN VARCHAR2 DEFAULT <feature_table_name default>,
      mapping_table IN VARCHAR2 DEFAULT <mapping_table_name default>,
      drop_output IN BOOLEAN DEFAULT <drop_output default>)
  IS
    v_tables TABLE_ARRAY := TABLE_ARRAY(<additional_table_array>);
  BEGIN
    FOR i IN 1..v_tables.COUNT LOOP
      IF v_tables(i) IS NOT NULL THEN
        v_tables(i) := 'SELECT * FROM ' || v_tables(i);
      END IF;
    END LOOP;
    <API NAME BT>('SELECT * FROM ' || case_table, v_tables, model_name, apply_result_name,
                  table_output, feature_table, mapping_table, drop_output);
  END <API NAME>;

  PROCEDURE <API NAME TT>(
      case_sql IN VARCHAR2,
      <additional_sql_params>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      apply_result_name IN VARCHAR2 DEFAULT <apply_result_name default>,
      table_output IN BOOLEAN DEFAULT <table_output default>,
      feature_table IN VARCHAR2 DEFAULT <feature_table_name default>,
      mapping_table IN VARCHAR2 DEFAULT <mapping_table_name default>,
      drop_output IN BOOLEAN DEFAULT <drop_output default>)
  IS
  BEGIN
    <API NAME BT>(case_sql, TABLE_ARRAY(<additional_sql_array>), model_name, apply_result_name,
                  table_output, feature_table, mapping_table, drop_output);
  END <API NAME TT>;

