-- Part of the stand-in for the mining server (oracle.dmt.jdm): what the server gives a database,
-- run once per database by the database stand-in (oracle.jdbc.standin.Database), as its admin.
-- Each user's own store of mining objects and its catalog views (DM$OBJECTS, DM_USER_MODELS,
-- USER_SCHEDULER_JOBS, ...) are made by the mining connection itself (oracle.dmt.jdm.OraRepository).

-- The role of a mining user, which every new user gets; the client checks for it at login.
CREATE ROLE IF NOT EXISTS DMUSER_ROLE;
INSERT INTO SYS.STANDIN$DEFAULT_GRANTS VALUES ('DMUSER_ROLE');
INSERT INTO SYS.STANDIN$SYS_PRIVS (GRANTEE, PRIVILEGE) VALUES ('DMUSER_ROLE', 'CREATE MINING MODEL');
