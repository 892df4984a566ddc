/*
 * Checks the business rule modeler through BreFactory: creating, committing and reading rules
 * back, local changes that are committed or forgotten, and commit on a deleted rule. It also
 * checks how BreBusinessRule cuts long strings into headed segments and joins them back together.
 */
package com.lanvebex.JBusinessRulesModeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import matrix.db.Context;
import org.junit.Test;

public class BreBusinessRuleTest {
    private final Context context = new Context("creator", "ctx::VPLMAdmin.Company.Default");

    /**
     * Creates and commits a rule under the opening and returns its object id for fresh lookups.
     */
    private String committedRule(String openingId) throws Exception {
        IBreBusinessRule rule = BreFactory.getService().createBusinessRule(context, openingId);
        rule.commitLocalChanges(context);
        return rule.getObjectId(context);
    }

    @Test
    public void createCommitAndGetRoundTrip() throws Exception {
        IBreBusinessRule rule = BreFactory.getService().createBusinessRule(context, "ProductNameCheck");
        String name = rule.getName(context);
        rule.setBody(context, "/* check */");
        rule.sethasPrecedence(context, true);
        rule.commitLocalChanges(context);

        IBreBusinessRule stored = BreFactory.getService().getBusinessRule(context, rule.getObjectId(context));
        // Default names are "BR" followed by eight digits. A rule created without an explicit
        // scope reads "FromSpec".
        assertTrue(name.matches("BR\\d{8}"));
        assertEquals(name, stored.getName(context));
        assertEquals("/* check */", stored.getBody(context));
        assertEquals("Yes", stored.gethasPrecedence(context));
        assertEquals("ProductNameCheck", stored.getOpeningId(context));
        assertEquals("FromSpec", stored.getScope(context));
    }

    @Test
    public void segmentsCountTheirHeaderAgainstTheLimits() {
        char[] body = new char[197];
        Arrays.fill(body, 'b');
        assertEquals(1, BreBusinessRule.fromStringToStringAttribute_Body(new String(body)).length);
        String[] segments = BreBusinessRule.fromStringToStringAttribute_Body(new String(body) + "xy");
        assertEquals(200, segments[0].length());
        assertEquals("N1Nxy", segments[1]);

        char[] variables = new char[68];
        Arrays.fill(variables, 'v');
        segments = BreBusinessRule.fromStringToStringAttribute_Variable(new String(variables));
        assertEquals(2, segments.length);
        assertEquals(70, segments[0].length());
        assertEquals("N1Nv", segments[1]);
        assertEquals(new String(variables), BreBusinessRule.fromStringAttributeToString(segments));
    }

    @Test
    public void decodingSortsByIndexWithBothHeaders() {
        assertEquals("abc", BreBusinessRule.fromStringAttributeToString(new String[] { "N1Nbc", "N0Na" }));
        assertEquals("abxy", BreBusinessRule.fromStringAttributeToString(new String[] { "01xy", "00ab" }));
        String[] many = new String[12];
        for (int i = 0; i < many.length; i++) {
            many[many.length - 1 - i] = "N" + i + "N" + (char) ('a' + i);
        }
        assertEquals("abcdefghijkl", BreBusinessRule.fromStringAttributeToString(many));
        assertEquals("", BreBusinessRule.fromStringAttributeToString(new String[0]));
    }

    @Test
    public void factTypeAndValidationVariables() throws Exception {
        // With a fact type, the variables declare ThisObject with that type plus a Validation
        // output. Without one, the fact type is "None" and no Validation output is declared.
        IBreBusinessRule typed = BreFactory.getService().createBusinessRule(context, "ProductNameCheck", "VPMReference");
        assertEquals("VPMReference", typed.getFactType(context));
        assertEquals("ThisObject:VPMReference;Parameters:RuleContext;Validation:Out Boolean", typed.getVariables(context));

        IBreBusinessRule untyped = BreFactory.getService().createBusinessRule(context, "ProductNumbering");
        assertEquals("None", untyped.getFactType(context));
        assertEquals("ThisObject:None;Parameters:RuleContext", untyped.getVariables(context));
    }

    @Test
    public void commitStoresLoggedChangesAndForgetDropsThem() throws Exception {
        String id = committedRule("ProductNameCheck");

        IBreBusinessRule forgotten = BreFactory.getService().getBusinessRule(context, id);
        forgotten.setBody(context, "dropped");
        forgotten.forgetLocalChanges(context);
        assertEquals("", BreFactory.getService().getBusinessRule(context, id).getBody(context));

        IBreBusinessRule committed = BreFactory.getService().getBusinessRule(context, id);
        committed.setBody(context, "kept");
        committed.commitLocalChanges(context);
        assertEquals("kept", BreFactory.getService().getBusinessRule(context, id).getBody(context));
    }

    @Test
    public void commitFailsOnADeletedRule() throws Exception {
        String id = committedRule("ProductNameCheck");
        IBreBusinessRule first = BreFactory.getService().getBusinessRule(context, id);
        IBreBusinessRule second = BreFactory.getService().getBusinessRule(context, id);
        first.delete(context);
        first.commitLocalChanges(context);
        assertNull(BreFactory.getService().getBusinessRule(context, id));

        second.setBody(context, "late");
        try {
            second.commitLocalChanges(context);
            fail("commit on a deleted rule");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Commit failed"));
        }
    }

    @Test
    public void getBusinessRuleAnswersNullForNoRule() throws Exception {
        assertNull(BreFactory.getService().getBusinessRule(context, null));
        assertNull(BreFactory.getService().getBusinessRule(context, ""));
        assertNull(BreFactory.getService().getBusinessRule(context, "M1.999"));
    }
}
