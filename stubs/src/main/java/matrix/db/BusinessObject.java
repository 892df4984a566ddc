// Stand-in for the platform: business-object selects on the entities of the modeler store.
// A business object's name is its M1 id; unknown ids are left out of the answer.
package matrix.db;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import java.util.HashMap;
import java.util.Map;
import matrix.util.StringList;

public class BusinessObject {
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] objectIds, StringList selects) {
        BusinessObjectWithSelectList result = new BusinessObjectWithSelectList();
        for (String objectId : objectIds) {
            PLMxEntityDef entity = PLMCoreModelerSession.findStoredByM1ID(objectId);
            if (entity == null) {
                continue;
            }
            Map<String, String> data = new HashMap<>();
            for (String select : selects) {
                data.put(select, select(entity, select));
            }
            data.put("name", entity.m1Id);
            result.add(new BusinessObjectWithSelect(data));
        }
        return result;
    }

    private static String select(PLMxEntityDef entity, String select) {
        switch (select) {
        case "id": return entity.m1Id;
        case "owner": return entity.owner;
        case "type": return entity.type;
        case "revision": return entity.revision;
        default:
            Object value = select.startsWith("attribute[PLMEntity.")
                    ? entity.getAttributes().get(select.substring(20, select.length() - 1)) : null;
            return value == null ? "" : String.valueOf(value);
        }
    }
}
