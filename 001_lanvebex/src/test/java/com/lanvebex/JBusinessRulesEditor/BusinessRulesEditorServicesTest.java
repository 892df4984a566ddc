/*
 * Calls the static helpers of BusinessRulesEditorServices directly. It checks how they read packed
 * arguments, find openings and sets in the setup data, turn execution and scope types into labels,
 * fill message templates and build icon markup. isResourceSetExisting is checked before and after
 * a table is made through PRMServices.
 */
package com.lanvebex.JBusinessRulesEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.Knowledge_Procs.PRMServices;
import com.matrixone.apps.domain.util.MapList;
import java.util.HashMap;
import matrix.db.Context;
import matrix.db.ExecuteProgram;
import org.junit.Test;

public class BusinessRulesEditorServicesTest {
    private final Context context = new Context("creator", "ctx::VPLMAdmin.Company.Default");

    @Test
    public void servicesReadArgumentsSetupDataAndLabels() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("objectId", "M1.1");
        String[] args = ExecuteProgram.packArgs(params, new MapList());
        assertEquals("M1.1", BusinessRulesEditorServices.getArg(args, "objectId"));
        assertEquals("M1.1", BusinessRulesEditorServices.getParamMap(args, "objectId"));
        assertNull(BusinessRulesEditorServices.getArg(args, "level"));

        assertEquals(2, BusinessRulesEditorServices.getOpening("ProductNumbering", context).getExecutionType());
        assertEquals("ProductNumbering", BusinessRulesEditorServices.getOpening("ProductRules", "ProductNumbering", context).getId());
        // The two-argument lookup gives null when the opening is not in the named set, even though
        // the opening exists.
        assertNull(BusinessRulesEditorServices.getOpening("SessionRules", "ProductNumbering", context));
        assertEquals("ProductRules", BusinessRulesEditorServices.getOpeningSetIdFromOpeningId(context, "ProductNumbering"));
        assertNull(BusinessRulesEditorServices.getOpeningSetIdFromOpeningId(context, "NoSuchOpening"));

        assertEquals("Validation", BusinessRulesEditorServices.GetExecutionType(context, PLMBreConstants.KweExecutionType.BRVALIDATION));
        assertEquals("Execution", BusinessRulesEditorServices.GetExecutionType(context, PLMBreConstants.KweExecutionType.BREXECUTION));
        assertEquals("Client only", BusinessRulesEditorServices.GetScopeType(context, PLMBreConstants.KweScopeType.BRCLIENTONLY));
        // The arguments fill the template of the key. An unknown key gives the key itself back,
        // and the last argument names a string resource to look in.
        assertEquals("The fact type Part has no policy",
                BusinessRulesEditorServices.getNLSMessage(context, "emxDataSpecialization.ErrMsg.NoPolicy", new Object[] { "Part" }, null));
        assertEquals("Product numbering", BusinessRulesEditorServices.getNLSMessage(context, "ProductNumbering.Alias", null, "ProductRulesStringResource"));
        assertEquals("NoSuchKey", BusinessRulesEditorServices.getNLSMessage(context, "NoSuchKey", null, null));

        // A set counts as existing only once its resource table has been made with create set to
        // true.
        assertFalse(BusinessRulesEditorServices.isResourceSetExisting(context, "SessionRules"));
        PRMServices.getDefaultResourceTable(context, "SessionRules", true);
        assertTrue(BusinessRulesEditorServices.isResourceSetExisting(context, "SessionRules"));
    }

    @Test
    public void getIconEscapesItsHoverTextAndKnowsFourTypes() {
        assertEquals("<img border='0' title='a&lt;b&gt; &quot;c&quot; &#39;d&#39; &amp;' src='../DataSpecialization/images/I_KHBROpening.png' name='type' id='type'/> ",
                BusinessRulesEditorServices.getIcon("OpeningFull", "a<b> \"c\" 'd' &"));
        assertTrue(BusinessRulesEditorServices.getIcon("OpeningSet", "s").contains("I_KHBROpeningSet_89.png"));
        assertTrue(BusinessRulesEditorServices.getIcon("OpeningEmpty", "e").contains("I_KHBROpeningEmpty.png"));
        assertTrue(BusinessRulesEditorServices.getIcon("BusinessRule", "r").contains("I_PLMBusinessRule.png"));
        assertEquals("", BusinessRulesEditorServices.getIcon("Criterion", "c"));
    }
}
