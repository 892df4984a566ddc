// Stand-in for the platform: what a new reference entity is made of.
package com.lanvebex.vplm.modeler;

import java.util.HashMap;
import java.util.Map;

public class PLMxReferenceTemplate {
    final String type;
    Map<String, Object> attributes = new HashMap<>();

    PLMxReferenceTemplate(String type) {
        this.type = type;
    }

    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setExternalID(String externalId) {
        attributes.put("PLM_ExternalID", externalId);
    }

    public void setPolicy(String policy) {
        // the stand-in store keeps no policies
    }
}
