// Stand-in for the platform: the rows of a PLMQL query, one entity each.
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import java.util.Iterator;
import java.util.List;

public class PLMxJResultSet {
    private final Iterator<PLMxReferenceEntity> rows;
    private PLMxReferenceEntity row;

    public PLMxJResultSet(List<PLMxReferenceEntity> rows) {
        this.rows = rows.iterator();
    }

    public boolean next() {
        row = rows.hasNext() ? rows.next() : null;
        return row != null;
    }

    public PLMxReferenceEntity extractEntityFromRow() {
        return row;
    }
}
