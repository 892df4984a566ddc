// Stand-in for the platform: the resource table of an opening set.
package com.lanvebex.knowledge_itfs;

public interface IKweAppResourcesTable {
}
