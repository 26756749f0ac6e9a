/*
 * Walks the fields of ActivityType by reflection and fetches each type's templates with both flags
 * set. It checks the header and body for placeholders: apply types also need a record type and an
 * apply placeholder, and all other types need a data preparation placeholder.
 */
package oracle.dmt.dm4j.codegen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import oracle.dmt.dm4j.activity.ActivityType;

import org.junit.Test;

public class CodeTemplateTest {
    /** Every mining activity finds its templates, with workflow and real-time parts where asked. */
    @Test
    public void everyActivityTypeHasItsTemplates() throws Exception {
        assertTrue(CodeTemplate.getInstance().getCommonTemplate().getPackageBody().contains("PROCEDURE ls_append"));
        // getFields returns public fields only, and the filter below also drops non-static fields,
        // fields of other types and OTHER.
        for (Field f : ActivityType.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ActivityType.class
                || f.getName().equals("OTHER")) {
                continue;
            }
            ActivityType type = (ActivityType) f.get(null);
            Templates t = CodeTemplate.getInstance().getTemplate(type, true, true);
            // String concatenation turns a null header or body into the text "null", which the
            // next check catches.
            String text = t.getPackageHdr() + t.getPackageBody();
            assertFalse(f.getName(), text.contains("null"));
            assertTrue(f.getName(), t.getPackageHdr().contains("PROCEDURE <API NAME WF>"));
            // The branch decides which placeholder the body must hold, apply operation or mining
            // data preparation.
            if (ActivityType.isApplyActivity(type)) {
                assertNotNull(f.getName(), t.getRecordType());
                assertTrue(f.getName(), t.getPackageBody().contains("<APPLY OPERATION>"));
            } else {
                assertTrue(f.getName(), t.getPackageBody().contains("<MINING DATA PREPARATION>"));
            }
        }
    }
}
