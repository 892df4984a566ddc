// Stand-in for the platform: an entity with its ids and attributes, and the attributes changed locally.
package com.lanvebex.vplm.modeler.entity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PLMxEntityDef {
    private final String plmId;
    public final String m1Id;
    public final String type;
    public final String owner;
    public final String revision;
    private final Hashtable<String, Object> attributes;
    private final Map<String, Object> modifiedAttributes = new HashMap<>();

    public PLMxEntityDef(String plmId, String m1Id, String type, String owner, String revision, Hashtable<String, Object> attributes) {
        this.plmId = plmId;
        this.m1Id = m1Id;
        this.type = type;
        this.owner = owner;
        this.revision = revision;
        this.attributes = attributes;
    }

    public String getPLMIdentifier() {
        return plmId;
    }

    public Hashtable<String, Object> getAttributes() {
        return attributes;
    }

    public void updateAttribute(String name, Object value) {
        attributes.put(name, value);
        modifiedAttributes.put(name, value);
    }

    public Map<String, Object> getModifiedAttributes() {
        return modifiedAttributes;
    }
}
