/*
 * Imports a one-column CSV file into an existing table over a registered IDE connection, then
 * checks that a row the database rejects ends up in the error file. The test registers the
 * connection and creates the table through it. It describes the target with a GenericTable and a
 * TraversableContext, then runs the generator. The generator's write stream counts down a latch
 * when it finishes, so the test waits for the background import before reading the error file.
 */
package oracle.dbtools.raptor.data.writers;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Resource;
import oracle.ide.panels.TraversableContext;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ImportGeneratorTest {
    /** A row that the table refuses during an import run on the connection is written to the error file. */
    @Test
    public void refusedRowGoesToErrorFile() throws Exception {
        File dir = Files.createTempDirectory("ide-settings").toFile();
        dir.deleteOnExit();
        System.setProperty("ide.user.dir", dir.getPath());
        // The resolver is installed only when none is present, because another test in the same
        // JVM may already have set one.
        if (DBUtil.getConnectionResolver() == null)
            DBUtil.setConnectionResolver(Connections.getInstance());
        Properties p = new Properties();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:IMPGEN");
        p.setProperty("user", "IMP");
        p.setProperty("password", "pw");
        DatabaseConnections.getInstance().addConnection("impgen", p);
        String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "impgen").getQualifiedName();
        try (Statement st = Connections.getInstance().getConnection(conn).createStatement()) {
            // QTY is a number column, so the CSV value many cannot be stored in it.
            st.execute("create table ORDERS (QTY number)");
        }
        File csv = File.createTempFile("orders", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), "QTY\nmany\n".getBytes());
        Column qty = new Column();
        qty.setName("QTY");
        qty.setSourceColumnName("QTY");
        qty.setType("NUMBER");
        GenericTable table = new GenericTable();
        table.setTableName("ORDERS");
        table.addColumn(qty);
        TraversableContext ctx = new TraversableContext(null, null);
        ctx.put("IMPORT_TYPE", "CSV");
        ctx.put("FILENAME", csv.getPath());
        ctx.put("HEADER", Boolean.TRUE);
        ctx.put("INSERT_INTO_EXISTING_TABLE", Boolean.TRUE);
        ctx.put("TABLE", table);
        ctx.put("SEND_TO_WORKSHEET", Boolean.FALSE);
        ctx.put("DBOBJECT", new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "IMP", "TABLE"), "ORDERS")));
        CountDownLatch done = new CountDownLatch(1);
        // finished is overridden to release the latch after the stream's own handling, so the
        // await below returns once the import has ended.
        new ImportGenerator(new ImportWriteStream(new PrintStream(new ByteArrayOutputStream())) {
            public void finished() {
                super.finished();
                done.countDown();
            }
        }, ctx).generate();
        // Fails if the import has not finished within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The error file is named after the schema and the CSV file. For a temp file orders123.csv
        // it is IMP_orders123.csv.bad, looked for in Resource.raptorUser.
        File bad = new File(Resource.raptorUser, "IMP_" + csv.getName() + ".bad");
        String errors = new String(Files.readAllBytes(bad.toPath()));
        assertTrue(errors, errors.contains("'many'"));
    }
}
