// Stand-in for the platform: sets the resource of a sub-item.
package com.lanvebex.Knowledge_Procs;

import com.lanvebex.knowledge_itfs.IKweAppResourceSubItem;

public interface IKweAppResourceSubItemEdit extends IKweAppResourceSubItem {
    void setResource(Object context, String resource);
}
