// Stand-in for the platform: the security token of the business-rule modeler.
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public class PLMxRuleSecurityToken {
    public static final IPLMSecurityToken token = new IPLMSecurityToken() {
    };
}
