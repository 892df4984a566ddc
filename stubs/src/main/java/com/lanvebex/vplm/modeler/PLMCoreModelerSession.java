// Stand-in for the platform: the modeler session over an in-memory store of reference entities, kept for the
// life of the process. The session holds what is pending (created entities, logged attribute changes,
// deletions) until flushSession writes it; closeSession forgets it. Changes never logged are not written.
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import matrix.db.Context;

public class PLMCoreModelerSession {
    /** The stored entities by PLMID. */
    static final Map<String, PLMxReferenceEntity> STORE = new LinkedHashMap<>();
    private static final Pattern QUERY = Pattern.compile("SELECT (.+) FROM .+ WHERE \\(T0\\.PLMID IN \\[(.*)\\]\\);");
    private static int lastNumber;

    private final Context context;
    private final List<PLMxReferenceEntity> created = new ArrayList<>();
    private final Map<String, Map<String, Object>> logged = new LinkedHashMap<>();
    private final List<String> deleted = new ArrayList<>();

    private PLMCoreModelerSession(Context context) {
        this.context = context;
    }

    public static PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context context) {
        return new PLMCoreModelerSession(context);
    }

    public static PLMxEntityDef findStoredByM1ID(String m1Id) {
        for (PLMxEntityDef entity : STORE.values()) {
            if (entity.m1Id.equals(m1Id)) {
                return entity;
            }
        }
        return null;
    }

    public void openSession() {
        closeSession(true);
    }

    public void closeSession(boolean abortPending) {
        created.clear();
        logged.clear();
        deleted.clear();
    }

    /** Makes the modeler class by name and binds it to this session. */
    public PLMCoreAbstractModeler getModeler(String className) throws Exception {
        PLMCoreAbstractModeler modeler = (PLMCoreAbstractModeler) Class.forName(className).getDeclaredConstructor().newInstance();
        modeler.session = this;
        return modeler;
    }

    public PLMCoreModelerSession getVPLMAccess() {
        return this;
    }

    /** Answers "SELECT T0.a, T0.b ... FROM ... WHERE (T0.PLMID IN [id, ...]);" with the stored entities of those PLMIDs. */
    public PLMxJResultSet searchRefOrRep(String plmql, boolean withAttributes, int skip, int count) {
        Matcher matcher = QUERY.matcher(plmql);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Unsupported PLMQL: " + plmql);
        }
        List<PLMxReferenceEntity> rows = new ArrayList<>();
        for (String plmId : matcher.group(2).split(",")) {
            PLMxReferenceEntity stored = STORE.get(plmId.trim());
            if (stored != null) {
                Hashtable<String, Object> row = new Hashtable<>();
                for (String column : matcher.group(1).split(",")) {
                    String name = column.trim().substring("T0.".length());
                    Object value = stored.getAttributes().get(name);
                    row.put(name, value == null ? new PLMQLNULL() : value);
                }
                rows.add(stored.withAttributes(row));
            }
        }
        return new PLMxJResultSet(rows);
    }

    PLMxReferenceEntity create(PLMxReferenceTemplate template) {
        int number = ++lastNumber;
        PLMxReferenceEntity entity = new PLMxReferenceEntity("PLM" + number, "M1." + number, template.type,
                context.getUser(), "A", new Hashtable<>(template.attributes));
        created.add(entity.withAttributes(new Hashtable<>(template.attributes)));
        return entity;
    }

    void log(String plmId, String attribute, Object value) {
        logged.computeIfAbsent(plmId, id -> new HashMap<>()).put(attribute, value);
    }

    void delete(String plmId) {
        deleted.add(plmId);
    }

    /** Writes what is pending, or nothing when an entity to change or delete is gone. */
    public CommitReport flushSession() {
        List<String> changed = new ArrayList<>(logged.keySet());
        changed.addAll(deleted);
        for (String plmId : changed) {
            if (!STORE.containsKey(plmId) && created.stream().noneMatch(entity -> entity.getPLMIdentifier().equals(plmId))) {
                return new CommitReport("FAILED", "The entity " + plmId + " does not exist");
            }
        }
        created.forEach(entity -> STORE.put(entity.getPLMIdentifier(), entity));
        logged.forEach((plmId, values) -> STORE.get(plmId).getAttributes().putAll(values));
        deleted.forEach(STORE::remove);
        closeSession(false);
        return new CommitReport(CommitReport.SUCCEEDED, "");
    }
}
