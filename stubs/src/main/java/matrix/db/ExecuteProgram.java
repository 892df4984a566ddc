// Stand-in for the platform's "execute program" call: makes a Context for a user and role, creates the JPO
// class by name, and for each line "method query-string" of standard input calls the method with the packed
// arguments the platform would give it, then prints the result.
// Usage: ExecuteProgram <JPO class> <user> <role> < script
package matrix.db;

import com.matrixone.apps.domain.util.MapList;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecuteProgram {
    public static void main(String[] args) throws Exception {
        Context context = new Context(args[1], args[2]);
        Class<?> jpo = Class.forName(args[0]);
        Object program = jpo.getConstructor(Context.class, String[].class).newInstance(context, new String[0]);
        MapList rows = new MapList();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.split(" ", 2);
            HashMap<String, String> params = new HashMap<>();
            for (String pair : call.length > 1 ? call[1].split("&") : new String[0]) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
            System.out.println(line);
            try {
                Object result = jpo.getMethod(call[0], Context.class, String[].class).invoke(program, context, packArgs(params, rows));
                if (result instanceof MapList) {
                    rows = (MapList) result;
                    String level = params.containsKey("level") ? String.valueOf(params.get("level").split(",").length - 1) : "0";
                    for (Map<String, Object> row : rows) {
                        row.put("level", level);
                    }
                }
                if (result instanceof List) {
                    for (Object element : (List<?>) result) {
                        System.out.println("    " + element);
                    }
                } else if (result != null) {
                    System.out.println("    " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println("    Error: " + e.getCause().getMessage());
            }
        }
    }

    /** The arguments of a table call: the params at top level and under "paramMap", the rows, the column settings. */
    public static String[] packArgs(HashMap<String, String> params, MapList rows) throws Exception {
        HashMap<String, Object> arguments = new HashMap<>(params);
        arguments.put("paramMap", params);
        arguments.put("objectList", rows);
        HashMap<String, Object> columnMap = new HashMap<>();
        columnMap.put("settings", params);
        arguments.put("columnMap", columnMap);
        return JPO.packArgs(arguments);
    }
}
