/*
 * Points the kwe.setup system property at naming-setup.xml from the test resources, then checks
 * that a new rule's name joins a prefix, an infix, an eight-digit padded number and a suffix.
 */
package com.lanvebex.JBusinessRulesModeler;

import static org.junit.Assert.assertEquals;

import java.io.File;
import matrix.db.Context;
import org.junit.Test;

public class AutoNameTest {
    static {
        try {
            System.setProperty("kwe.setup", new File(AutoNameTest.class.getResource("/naming-setup.xml").toURI()).getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void nameJoinsPrefixInfixPaddedNumberAndSuffix() throws Exception {
        Context context = new Context("creator", "ctx::VPLMAdmin.Company.Default");
        assertEquals("R-KW00000001-S", BreFactory.getService().createBusinessRule(context, "Check").getName(context));
    }
}
