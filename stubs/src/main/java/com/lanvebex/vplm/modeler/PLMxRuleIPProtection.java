// Stand-in for the platform: the attributes of a business rule that a modeler may write.
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import java.util.Arrays;
import java.util.List;

public class PLMxRuleIPProtection {
    private static final List<String> ATTRIBUTES = Arrays.asList("PLM_ExternalID", "V_Name", "V_OpeningId",
            "V_ExecutionType", "V_Variables", "V_Body", "V_Language", "V_hasPrecedence", "V_Scope");

    /** The attribute of that name, or null when it is not one of a business rule. */
    public static IPLMAttribute getAttrByName(String name) {
        return ATTRIBUTES.contains(name) ? () -> name : null;
    }
}
