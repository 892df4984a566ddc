// Stand-in for the platform: the base of a modeler; its writes go to the session it is bound to.
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import matrix.util.StringList;

public abstract class PLMCoreAbstractModeler {
    PLMCoreModelerSession session;

    protected void createPLMStructure(PLMxTemplateStructure structure) {
        // the stand-in makes its entities without a structure
    }

    protected PLMxReferenceEntity createPLMReferenceEntity(PLMxReferenceTemplate template) {
        return session.create(template);
    }

    /** The PLMID of each M1 id, null for an id of no stored entity. */
    protected String[] M1ID2PLMID(List<String> m1Ids) {
        String[] plmIds = new String[m1Ids.size()];
        for (int i = 0; i < plmIds.length; i++) {
            PLMxEntityDef entity = PLMCoreModelerSession.findStoredByM1ID(m1Ids.get(i));
            plmIds[i] = entity == null ? null : entity.getPLMIdentifier();
        }
        return plmIds;
    }

    /** The M1 ids of the stored entities among the PLMIDs. */
    protected String[] PLMID2M1ID(StringList plmIds) {
        List<String> m1Ids = new ArrayList<>();
        for (String plmId : plmIds) {
            PLMxEntityDef entity = PLMCoreModelerSession.STORE.get(plmId);
            if (entity != null) {
                m1Ids.add(entity.m1Id);
            }
        }
        return m1Ids.toArray(new String[0]);
    }

    /** Puts the current values of the attributes in the session's log, to be written at the next flush. */
    protected PLMxEntityDef putModificationsInLog(PLMxEntityDef entity, Set<IPLMAttribute> attributes) throws PLMxModelerException {
        for (IPLMAttribute attribute : attributes) {
            session.log(entity.getPLMIdentifier(), attribute.getName(), entity.getAttributes().get(attribute.getName()));
        }
        return entity;
    }

    protected void delete(PLMxReferenceEntity entity) throws PLMxModelerException {
        if (entity == null) {
            throw new PLMxModelerException("No entity to delete");
        }
        session.delete(entity.getPLMIdentifier());
    }
}
