// Stand-in for the platform: one business object with the values of the selects asked for.
package matrix.db;

import java.util.Map;

public class BusinessObjectWithSelect {
    private final Map<String, String> selectData;

    BusinessObjectWithSelect(Map<String, String> selectData) {
        this.selectData = selectData;
    }

    public String getName() {
        return selectData.get("name");
    }

    public String getSelectData(String select) {
        return selectData.get(select);
    }
}
