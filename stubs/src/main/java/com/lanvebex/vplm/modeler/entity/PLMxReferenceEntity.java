// Stand-in for the platform: a reference entity.
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxReferenceEntity extends PLMxEntityDef {
    public PLMxReferenceEntity(String plmId, String m1Id, String type, String owner, String revision, Hashtable<String, Object> attributes) {
        super(plmId, m1Id, type, owner, revision, attributes);
    }

    /** The same entity with other attributes. */
    public PLMxReferenceEntity withAttributes(Hashtable<String, Object> attributes) {
        return new PLMxReferenceEntity(getPLMIdentifier(), m1Id, type, owner, revision, attributes);
    }
}
