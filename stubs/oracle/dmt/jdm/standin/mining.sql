-- Part of the stand-in for the mining server (oracle.dmt.jdm): what the server gives a database,
-- run once per database by the database stand-in (oracle.jdbc.standin.Database), as its admin.
-- Each user's own store of mining objects and its catalog views (DM$OBJECTS, DM_USER_MODELS,
-- USER_SCHEDULER_JOBS, ...) are made by the mining connection itself (oracle.dmt.jdm.OraRepository).

-- The role of a mining user, which every new user gets; the client checks for it at login.
CREATE ROLE IF NOT EXISTS DMUSER_ROLE;
INSERT INTO SYS.STANDIN$DEFAULT_GRANTS VALUES ('DMUSER_ROLE');
INSERT INTO SYS.STANDIN$SYS_PRIVS (GRANTEE, PRIVILEGE) VALUES ('DMUSER_ROLE', 'CREATE MINING MODEL');

-- algorithms (mining)
-- The server's functions that the viewers query as tables, computed from each user's models by
-- oracle.dmt.jdm.standin.algo.SqlFunctions.
CREATE SCHEMA IF NOT EXISTS DBMS_DATA_MINING;
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING.GET_MODEL_SETTINGS FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.getModelSettings";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING.GET_MODEL_DETAILS_GLM FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.getModelDetailsGlm";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING.GET_MODEL_DETAILS_AI FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.getModelDetailsAi";
-- An association model's rules and frequent itemsets, their nested items in F$COL (see
-- oracle.dmt.jdm.standin.algo.AssociationFunctions), and the collections the callers pass to them.
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING.GET_ASSOCIATION_RULES FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.getAssociationRules";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_ASSOCIATION_RULES$ANTECEDENT" FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.antecedent";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_ASSOCIATION_RULES$CONSEQUENT" FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.consequent";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING.GET_FREQUENT_ITEMSETS FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.getFrequentItemsets";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_FREQUENT_ITEMSETS$ITEMS" FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.itemsetItems";
CREATE SCHEMA IF NOT EXISTS DMSYS;
CREATE ALIAS IF NOT EXISTS DMSYS.ORA_MINING_VARCHAR2_NT FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.list";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM_ITEMS FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.list";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM_ITEM FOR "oracle.dmt.jdm.standin.algo.AssociationFunctions.item";
-- The model details with nested collections (oracle.dmt.jdm.standin.algo.DetailFunctions): each nested
-- column COL of F has its elements in F$COL, called with the same arguments.
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_KM" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.km";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_KM$CHILD" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.kmChild";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_KM$CENTROID" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.kmCentroid";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_KM$HISTOGRAM" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.kmHistogram";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_KM$RULE$ANTECEDENT" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.kmAntecedent";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_KM$RULE$CONSEQUENT" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.kmConsequent";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.oc";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC$CHILD" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.ocChild";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC$CENTROID" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.ocCentroid";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC$HISTOGRAM" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.ocHistogram";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC$RULE$ANTECEDENT" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.ocAntecedent";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC$RULE$CONSEQUENT" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.ocConsequent";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_OC$SPLIT_PREDICATE" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.ocSplitPredicate";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_NB" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.nb";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_NB$CONDITIONALS" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.nbConditionals";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_SVM" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.svm";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_SVM$ATTRIBUTE_SET" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.svmAttributeSet";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_NMF" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.nmf";
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING."GET_MODEL_DETAILS_NMF$ATTRIBUTE_SET" FOR "oracle.dmt.jdm.standin.algo.DetailFunctions.nmfAttributeSet";
-- A decision tree as PMML, and the XMLType operations the reports run on it (see DetailFunctionsXml).
CREATE ALIAS IF NOT EXISTS DBMS_DATA_MINING.GET_MODEL_DETAILS_XML FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.getModelDetailsXml";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XML_EXTRACT" DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.extract";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XML_NUMBER" DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.numberVal";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XML_STRING" DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.stringVal";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XML_SEQUENCE" FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.sequence";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XML_EXTRACTVALUE" DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.extractValue";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XMLQUERY" DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.xmlQuery";
CREATE ALIAS IF NOT EXISTS PUBLIC."DM$XMLTABLE" FOR "oracle.dmt.jdm.standin.algo.DetailFunctionsXml.xmlTable";
-- The scoring functions, called as F('model' [, value], 'COLUMN', value, ...) (see SqlFunctions).
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.prediction";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION_PROBABILITY FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.predictionProbability";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$CLUSTER_ID FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.clusterId";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$CLUSTER_PROBABILITY FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.clusterProbability";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$FEATURE_ID FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.featureId";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$FEATURE_VALUE FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.featureValue";
-- transforms (oracle.dmt.jdm.standin.algo.Transforms): a DM_NESTED_NUMERICALS column of a table holds a
-- key per row; the nested table's rows (ATTRIBUTE_NAME, VALUE) are those of that key in the store.
CREATE DOMAIN IF NOT EXISTS SYS.DM_NESTED_NUMERICALS AS VARCHAR2(4000);
CREATE TABLE IF NOT EXISTS SYS.STANDIN$NESTED_NUMERICALS (NESTED$KEY VARCHAR2(4000), ATTRIBUTE_NAME VARCHAR2(4000), VALUE NUMBER);
CREATE INDEX IF NOT EXISTS SYS.STANDIN$NESTED_NUMERICALS_KEY ON SYS.STANDIN$NESTED_NUMERICALS (NESTED$KEY);
-- The set operators, details and bounds of the apply SQL (see ScoringSets; the statement layer's ScoringSetsSql
-- hands a set operator the query of the FROM item it is joined to), EXTRACTVALUE that reads the details, and
-- numeric conversions of that SQL which H2 lacks.
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION_SET FOR "oracle.dmt.jdm.standin.algo.ScoringSets.predictionSet";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$CLUSTER_SET FOR "oracle.dmt.jdm.standin.algo.ScoringSets.clusterSet";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$FEATURE_SET FOR "oracle.dmt.jdm.standin.algo.ScoringSets.featureSet";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION_DETAILS FOR "oracle.dmt.jdm.standin.algo.ScoringSets.predictionDetails";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION_BOUNDS FOR "oracle.dmt.jdm.standin.algo.ScoringSets.predictionBounds";
CREATE ALIAS IF NOT EXISTS PUBLIC.EXTRACTVALUE DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.ScoringSets.extractValue";
CREATE ALIAS IF NOT EXISTS PUBLIC.TO_NUMBER DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.ScoringSets.toNumber";
CREATE ALIAS IF NOT EXISTS PUBLIC.TO_BINARY_DOUBLE DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.ScoringSets.toBinaryDouble";
CREATE ALIAS IF NOT EXISTS PUBLIC.TO_BINARY_FLOAT DETERMINISTIC FOR "oracle.dmt.jdm.standin.algo.ScoringSets.toBinaryFloat";
-- The text option's procedures and functions that the client's text wizard calls
-- (oracle.dmt.jdm.standin.algo.TextFeatures): preferences, and a text column's term features.
CREATE TABLE IF NOT EXISTS SYS.STANDIN$CTX_PREFERENCES (PRE_OWNER VARCHAR2(128) NOT NULL, PRE_NAME VARCHAR2(128) NOT NULL,
  PRE_CLASS VARCHAR2(30), PRE_OBJECT VARCHAR2(30), PRIMARY KEY (PRE_OWNER, PRE_NAME));
CREATE TABLE IF NOT EXISTS SYS.STANDIN$CTX_PREFERENCE_VALUES (PRV_OWNER VARCHAR2(128) NOT NULL,
  PRV_PREFERENCE VARCHAR2(128) NOT NULL, PRV_ATTRIBUTE VARCHAR2(64) NOT NULL, PRV_VALUE VARCHAR2(500),
  PRIMARY KEY (PRV_OWNER, PRV_PREFERENCE, PRV_ATTRIBUTE));
CREATE VIEW IF NOT EXISTS SYS.CTX_PREFERENCES AS SELECT PRE_OWNER, PRE_NAME, PRE_CLASS, PRE_OBJECT FROM SYS.STANDIN$CTX_PREFERENCES;
CREATE VIEW IF NOT EXISTS SYS.CTX_PREFERENCE_VALUES AS SELECT PRV_OWNER, PRV_PREFERENCE, PRV_ATTRIBUTE, PRV_VALUE FROM SYS.STANDIN$CTX_PREFERENCE_VALUES;
-- no stoplists or section groups
CREATE VIEW IF NOT EXISTS SYS.CTX_STOPLISTS AS SELECT CAST(NULL AS VARCHAR2(128)) SPL_OWNER, CAST(NULL AS VARCHAR2(128)) SPL_NAME WHERE 1 = 0;
CREATE VIEW IF NOT EXISTS SYS.CTX_SECTION_GROUPS AS SELECT CAST(NULL AS VARCHAR2(128)) SGP_OWNER, CAST(NULL AS VARCHAR2(128)) SGP_NAME WHERE 1 = 0;
CREATE SCHEMA IF NOT EXISTS CTX_DDL;
CREATE ALIAS IF NOT EXISTS CTX_DDL.CREATE_PREFERENCE FOR "oracle.dmt.jdm.standin.algo.TextFeatures.createPreference";
CREATE ALIAS IF NOT EXISTS CTX_DDL.SET_ATTRIBUTE FOR "oracle.dmt.jdm.standin.algo.TextFeatures.setAttribute";
CREATE ALIAS IF NOT EXISTS CTX_DDL.DROP_PREFERENCE FOR "oracle.dmt.jdm.standin.algo.TextFeatures.dropPreference";
CREATE SCHEMA IF NOT EXISTS DRVODM;
CREATE ALIAS IF NOT EXISTS DRVODM.FEATURE_PREP FOR "oracle.dmt.jdm.standin.algo.TextFeatures.featurePrep";
CREATE ALIAS IF NOT EXISTS DRVODM.FEATURE_EXPLAIN FOR "oracle.dmt.jdm.standin.algo.TextFeatures.featureExplain";
