// Stand-in for the platform: a list of strings.
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(String[] values) {
        super(Arrays.asList(values));
    }

    public String getElement(int index) {
        return get(index);
    }
}
