// Stand-in for the platform: lookups in a resource table.
package com.lanvebex.knowledge_itfs;

public interface IKweAppResourcesTableFinder extends IKweAppResourcesTable {
    IKweAppResourceItem findResourceItem(String openingId);

    String getUIIdFromObject(Object object);

    Object getObjectFromUIId(String uiId);
}
