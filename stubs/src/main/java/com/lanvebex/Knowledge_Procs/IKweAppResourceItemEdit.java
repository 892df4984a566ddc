// Stand-in for the platform: binds and unbinds resources under an item.
package com.lanvebex.Knowledge_Procs;

import com.lanvebex.knowledge_itfs.IKweAppResourceItem;
import com.lanvebex.knowledge_itfs.IKweAppResourceSubItem;

public interface IKweAppResourceItemEdit extends IKweAppResourceItem {
    IKweAppResourceSubItem addSubItem(Object context);

    void removeSubItem(Object context, IKweAppResourceSubItem subItem);
}
