// Stand-in for the platform: makes templates of new entities.
package com.lanvebex.vplm.modeler;

public class PLMxTemplateFactory {
    public static PLMxTemplateStructure newStructure() {
        return new PLMxTemplateStructure();
    }

    public static PLMxReferenceTemplate newTemplate(String modelerType, String plmType) {
        return new PLMxReferenceTemplate(plmType);
    }
}
