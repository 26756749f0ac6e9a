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
-- The scoring functions, called as F('model' [, value], 'COLUMN', value, ...) (see SqlFunctions).
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.prediction";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$PREDICTION_PROBABILITY FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.predictionProbability";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$CLUSTER_ID FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.clusterId";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$CLUSTER_PROBABILITY FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.clusterProbability";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$FEATURE_ID FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.featureId";
CREATE ALIAS IF NOT EXISTS PUBLIC.DM$FEATURE_VALUE FOR "oracle.dmt.jdm.standin.algo.SqlFunctions.featureValue";
