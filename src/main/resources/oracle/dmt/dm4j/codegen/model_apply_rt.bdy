  -- Runs the apply query and returns its rows as records.
  FUNCTION <API NAME RT>(
      v_case_data IN VARCHAR2,
      additional_data IN TABLE_ARRAY,
      model_name IN VARCHAR2,
      feature_table IN VARCHAR2,
      mapping_table IN VARCHAR2) RETURN <TYPE TABLE NAME>
  IS
    v_tempTables TABLE_ARRAY := TABLE_ARRAY();
    v_query      LSTMT_REC_TYPE;
    v_cursor     INTEGER;
    v_rows       INTEGER;
    v_result     <TYPE TABLE NAME> := <TYPE TABLE NAME>();
<APPLY RESULT COLUMNS DECLARATION>
  BEGIN
    v_query := <API NAME HP>(v_case_data, additional_data, model_name, feature_table, mapping_table, v_tempTables);
    v_cursor := DBMS_SQL.OPEN_CURSOR;
    DBMS_SQL.PARSE(v_cursor, v_query.lstmt, v_query.lb, v_query.ub, FALSE, DBMS_SQL.NATIVE);
<DEFINE APPLY RESULT COLUMNS>
    v_rows := DBMS_SQL.EXECUTE(v_cursor);
    LOOP
      EXIT WHEN DBMS_SQL.FETCH_ROWS(v_cursor) = 0;
<RETRIEVE APPLY RESULT COLUMNS>
      v_result.EXTEND(1);
      v_result(v_result.COUNT) := <TYPE RECORD NAME>(<apply_result_type_list>);
    END LOOP;
    DBMS_SQL.CLOSE_CURSOR(v_cursor);
    drop_temp_tables(v_tempTables);
    RETURN v_result;
  EXCEPTION WHEN OTHERS THEN
    IF DBMS_SQL.IS_OPEN(v_cursor) THEN
      DBMS_SQL.CLOSE_CURSOR(v_cursor);
    END IF;
    drop_temp_tables(v_tempTables);
    RAISE;
  END <API NAME RT>;

  FUNCTION <API NAME SC>(
      case_table IN VARCHAR2 DEFAULT <case_table default>,
      <additional_table_params>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      feature_table IN VARCHAR2 DEFAULT <feature_table_name default>,
      mapping_table IN VARCHAR2 DEFAULT <mapping_table_name default>)
      RETURN <TYPE TABLE NAME> PIPELINED
  IS
    v_tables TABLE_ARRAY := TABLE_ARRAY(<additional_table_array>);
    v_result <TYPE TABLE NAME>;
  BEGIN
    FOR i IN 1..v_tables.COUNT LOOP
      IF v_tables(i) IS NOT NULL THEN
        v_tables(i) := 'SELECT * FROM ' || v_tables(i);
      END IF;
    END LOOP;
    v_result := <API NAME RT>('SELECT * FROM ' || case_table, v_tables, model_name, feature_table, mapping_table);
    FOR i IN 1..v_result.COUNT LOOP
      PIPE ROW(v_result(i));
    END LOOP;
    RETURN;
  END <API NAME SC>;

  FUNCTION <API NAME SR>(
      case_sql IN VARCHAR2,
      <additional_sql_params>,
      model_name IN VARCHAR2 DEFAULT <model_name default>,
      feature_table IN VARCHAR2 DEFAULT <feature_table_name default>,
      mapping_table IN VARCHAR2 DEFAULT <mapping_table_name default>)
      RETURN <TYPE TABLE NAME> PIPELINED
  IS
    v_result <TYPE TABLE NAME>;
  BEGIN
    v_result := <API NAME RT>(case_sql, TABLE_ARRAY(<additional_sql_array>), model_name, feature_table, mapping_table);
    FOR i IN 1..v_result.COUNT LOOP
      PIPE ROW(v_result(i));
    END LOOP;
    RETURN;
  END <API NAME SR>;

