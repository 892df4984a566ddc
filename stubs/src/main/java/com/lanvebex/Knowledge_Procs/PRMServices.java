// Stand-in for the platform: the resource tables of the opening sets, one per set, kept for the life of the
// process. A new table has one item per opening of its set; each resource bound under an item gets one value
// per criterion of the opening, unset at first.
package com.lanvebex.Knowledge_Procs;

import com.lanvebex.knowledge_itfs.IKweAppResourceCriterionValue;
import com.lanvebex.knowledge_itfs.IKweAppResourceItem;
import com.lanvebex.knowledge_itfs.IKweAppResourceSubItem;
import com.lanvebex.knowledge_itfs.IKweAppResourcesTable;
import com.lanvebex.knowledge_itfs.IKweAppResourcesTableFinder;
import com.lanvebex.knowledge_itfs.IKweBROpening;
import com.lanvebex.knowledge_itfs.IKweOpeningSet;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweSetupData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PRMServices {
    private static final Map<String, Table> TABLES = new HashMap<>();

    /** The table of the opening set; null when it was not made yet and create is false, or the set is unknown. */
    public static IKweAppResourcesTable getDefaultResourceTable(Object context, String resourceSetId, boolean create) {
        Table table = TABLES.get(resourceSetId);
        if (table == null && create) {
            for (IKweOpeningSet set : KweSetupData.INSTANCE.getOpeningSets(context)) {
                if (set.getId().equals(resourceSetId)) {
                    table = new Table(set);
                    TABLES.put(resourceSetId, table);
                }
            }
        }
        return table;
    }

    private static final class Table implements IKweAppResourcesTableFinder {
        private final Map<String, Item> items = new LinkedHashMap<>();
        private final List<Object> uiObjects = new ArrayList<>();

        Table(IKweOpeningSet set) {
            for (IKweBROpening opening : set.getBusinessRuleOpenings()) {
                items.put(opening.getId(), new Item((KweSetupData.Opening) opening));
            }
        }

        @Override
        public IKweAppResourceItem findResourceItem(String openingId) {
            return items.get(openingId);
        }

        @Override
        public String getUIIdFromObject(Object object) {
            if (!uiObjects.contains(object)) {
                uiObjects.add(object);
            }
            return String.valueOf(uiObjects.indexOf(object));
        }

        @Override
        public Object getObjectFromUIId(String uiId) {
            return uiObjects.get(Integer.parseInt(uiId));
        }
    }

    private static final class Item implements IKweAppResourceItemEdit {
        private final KweSetupData.Opening opening;
        private final List<IKweAppResourceSubItem> subItems = new ArrayList<>();

        Item(KweSetupData.Opening opening) {
            this.opening = opening;
        }

        @Override
        public List<IKweAppResourceSubItem> getSubItems(Object context) {
            return new ArrayList<>(subItems);
        }

        @Override
        public IKweAppResourceSubItem addSubItem(Object context) {
            SubItem subItem = new SubItem();
            opening.criteria.forEach((name, authorizedValues) -> subItem.values.add(new CriterionValue(name, authorizedValues)));
            subItems.add(subItem);
            return subItem;
        }

        @Override
        public void removeSubItem(Object context, IKweAppResourceSubItem subItem) {
            subItems.remove(subItem);
        }
    }

    private static final class SubItem implements IKweAppResourceSubItemEdit {
        private final List<IKweAppResourceCriterionValue> values = new ArrayList<>();
        private String resource;

        @Override
        public String getResource(Object context) {
            return resource;
        }

        @Override
        public void setResource(Object context, String resource) {
            this.resource = resource;
        }

        /** The values of the named criteria, or of all criteria when no name is given. */
        @Override
        public List<IKweAppResourceCriterionValue> getCriterionValues(Object context, String[] criterionNames) {
            List<IKweAppResourceCriterionValue> result = new ArrayList<>();
            for (IKweAppResourceCriterionValue value : values) {
                if (criterionNames.length == 0 || Arrays.asList(criterionNames).contains(value.getName(context))) {
                    result.add(value);
                }
            }
            return result;
        }
    }

    private static final class CriterionValue implements IKweAppResourceCriterionValueEdit {
        private final String name;
        private final List<String> authorizedValues;
        private IKweValue value;

        CriterionValue(String name, List<String> authorizedValues) {
            this.name = name;
            this.authorizedValues = authorizedValues;
        }

        @Override
        public String getName(Object context) {
            return name;
        }

        @Override
        public IKweValue getValue(Object context) {
            return value;
        }

        @Override
        public void setValue(Object context, IKweValue value) {
            this.value = value;
        }

        @Override
        public boolean checkAuthorizedValue(Object context, IKweValue value) {
            return authorizedValues.isEmpty() || authorizedValues.contains(value.asString());
        }
    }
}
