// Stand-in for the platform: the item of one opening in a resource table.
package com.lanvebex.knowledge_itfs;

import java.util.List;

public interface IKweAppResourceItem {
    List<IKweAppResourceSubItem> getSubItems(Object context);
}
