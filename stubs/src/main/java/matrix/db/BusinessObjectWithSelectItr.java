// Stand-in for the platform: walks a BusinessObjectWithSelectList.
package matrix.db;

import java.util.Iterator;

public class BusinessObjectWithSelectItr {
    private final Iterator<BusinessObjectWithSelect> iterator;
    private BusinessObjectWithSelect current;

    public BusinessObjectWithSelectItr(BusinessObjectWithSelectList list) {
        iterator = list.iterator();
    }

    public boolean next() {
        current = iterator.hasNext() ? iterator.next() : null;
        return current != null;
    }

    public BusinessObjectWithSelect obj() {
        return current;
    }
}
