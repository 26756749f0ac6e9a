  -- Shared declarations and helpers of the generated procedures.

  -- A statement longer than one VARCHAR2: pieces lstmt(lb..ub), run through DBMS_SQL.
  TYPE LSTMT_REC_TYPE IS RECORD (
    lstmt DBMS_SQL.VARCHAR2A,
    lb    BINARY_INTEGER DEFAULT 1,
    ub    BINARY_INTEGER DEFAULT 0);
  TYPE LSTMT_REC_TYPE_ARRAY IS TABLE OF LSTMT_REC_TYPE;
  TYPE TABLE_ARRAY IS TABLE OF VARCHAR2(32767);
  -- The quoted column names of a stratified part, as GENERATE_STRATIFIED_SQL takes them.
  TYPE TARGET_VALUES_LIST IS TABLE OF VARCHAR2(4000);

  PROCEDURE ls_append(
    r_lstmt IN OUT NOCOPY LSTMT_REC_TYPE,
    p_txt   IN VARCHAR2)
  IS
  BEGIN
    r_lstmt.ub := r_lstmt.ub + 1;
    r_lstmt.lstmt(r_lstmt.ub) := p_txt;
  END ls_append;

  PROCEDURE ls_append(
    r_lstmt IN OUT NOCOPY LSTMT_REC_TYPE,
    p_txt   IN LSTMT_REC_TYPE)
  IS
  BEGIN
    FOR i IN p_txt.lb..p_txt.ub LOOP
      ls_append(r_lstmt, p_txt.lstmt(i));
    END LOOP;
  END ls_append;

  -- A new name for a temporary object: the prefix and random letters and digits.
  FUNCTION create_new_temp_table_name(
    prefix IN VARCHAR2,
    len    IN NUMBER DEFAULT 30) RETURN VARCHAR2
  IS
  BEGIN
    RETURN UPPER(prefix || DBMS_RANDOM.STRING('X', len - LENGTH(prefix)));
  END create_new_temp_table_name;

  -- Records a temporary object so that drop_temp_tables removes it, and returns its name.
  FUNCTION ADD_TEMP_TABLE(
    tempTables IN OUT NOCOPY TABLE_ARRAY,
    temp_table IN VARCHAR2) RETURN VARCHAR2
  IS
  BEGIN
    tempTables.EXTEND(1);
    tempTables(tempTables.COUNT) := temp_table;
    RETURN temp_table;
  END ADD_TEMP_TABLE;

  -- Runs a long DDL statement (CREATE TABLE/VIEW ... AS ...), then empties it.
  PROCEDURE create_table_from_query(
    query IN OUT NOCOPY LSTMT_REC_TYPE)
  IS
    v_cursor INTEGER;
  BEGIN
    v_cursor := DBMS_SQL.OPEN_CURSOR;
    BEGIN
      DBMS_SQL.PARSE(v_cursor, query.lstmt, query.lb, query.ub, FALSE, DBMS_SQL.NATIVE);
    EXCEPTION WHEN OTHERS THEN
      DBMS_SQL.CLOSE_CURSOR(v_cursor);
      RAISE;
    END;
    DBMS_SQL.CLOSE_CURSOR(v_cursor);
    query.ub := 0;
  END create_table_from_query;

  -- Drops a table, view or index of that name, if there is one.
  PROCEDURE drop_object(
    object_name IN VARCHAR2)
  IS
  BEGIN
    IF object_name IS NULL THEN
      RETURN;
    END IF;
    BEGIN
      EXECUTE IMMEDIATE 'DROP TABLE ' || object_name || ' PURGE';
      RETURN;
    EXCEPTION WHEN OTHERS THEN NULL;
    END;
    BEGIN
      EXECUTE IMMEDIATE 'DROP VIEW ' || object_name;
      RETURN;
    EXCEPTION WHEN OTHERS THEN NULL;
    END;
    BEGIN
      EXECUTE IMMEDIATE 'DROP INDEX ' || object_name || ' FORCE';
    EXCEPTION WHEN OTHERS THEN NULL;
    END;
  END drop_object;

  PROCEDURE drop_model(
    model_name IN VARCHAR2)
  IS
  BEGIN
    IF model_name IS NOT NULL THEN
      DBMS_DATA_MINING.DROP_MODEL(model_name);
    END IF;
  EXCEPTION WHEN OTHERS THEN NULL;
  END drop_model;

  -- Drops the temporary objects in reverse order of creation.
  PROCEDURE drop_temp_tables(
    tempTables IN TABLE_ARRAY)
  IS
  BEGIN
    FOR i IN REVERSE 1..tempTables.COUNT LOOP
      drop_object(tempTables(i));
    END LOOP;
  END drop_temp_tables;

  -- The CREATE TABLE new_name of a stratified part of source_name with the columns column_list:
  -- the rows of each value of target are numbered (RNUM) in ORA_HASH(ROWNUM) order and those with
  -- (RNUM - 1) p_op limit kept. Proportional (randomize FALSE), the limit is pct percent of the
  -- value's rows, so ' < ' gives the part and ' >= ' the rest. With equal distribution (randomize
  -- TRUE), pct percent of all rows are spread evenly over the values: a value with fewer rows than
  -- its share gives them all, and the other values share what it could not give.
  FUNCTION GENERATE_STRATIFIED_SQL(
    new_name    IN VARCHAR2,
    source_name IN VARCHAR2,
    column_list IN TARGET_VALUES_LIST,
    target      IN VARCHAR2,
    pct         IN NUMBER,
    p_op        IN VARCHAR2,
    randomize   IN BOOLEAN DEFAULT FALSE) RETURN VARCHAR2
  IS
    TYPE NUMBER_ARRAY IS TABLE OF NUMBER;
    v_counts  NUMBER_ARRAY;
    v_columns VARCHAR2(32767);
    v_left    NUMBER := 0;
    v_limit   VARCHAR2(100) := 'CNT * ' || TO_CHAR(pct, 'TM9', 'NLS_NUMERIC_CHARACTERS=''.,''') || ' / 100';
  BEGIN
    FOR i IN 1..column_list.COUNT LOOP
      v_columns := v_columns || CASE WHEN i > 1 THEN ', ' END || column_list(i);
    END LOOP;
    IF randomize THEN
      -- the values' row counts, fewest first, and the sample size
      EXECUTE IMMEDIATE 'SELECT COUNT(*) FROM ' || source_name || ' GROUP BY ' || target || ' ORDER BY 1'
        BULK COLLECT INTO v_counts;
      FOR i IN 1..v_counts.COUNT LOOP
        v_left := v_left + v_counts(i);
      END LOOP;
      v_left := ROUND(v_left * pct / 100);
      v_limit := 'CNT';
      FOR i IN 1..v_counts.COUNT LOOP
        IF v_counts(i) * (v_counts.COUNT - i + 1) > v_left THEN
          v_limit := TO_CHAR(v_left / (v_counts.COUNT - i + 1), 'TM9', 'NLS_NUMERIC_CHARACTERS=''.,''');
          EXIT;
        END IF;
        v_left := v_left - v_counts(i);
      END LOOP;
    END IF;
    RETURN 'CREATE TABLE ' || new_name || ' AS SELECT ' || v_columns
      || ' FROM (SELECT t.*, ROW_NUMBER() OVER (PARTITION BY ' || target || ' ORDER BY ORA_HASH(ROWNUM)) RNUM,'
      || ' COUNT(*) OVER (PARTITION BY ' || target || ') CNT FROM ' || source_name || ' t)'
      || ' WHERE (RNUM - 1)' || p_op || v_limit;
  END GENERATE_STRATIFIED_SQL;

