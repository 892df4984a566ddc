/*
 * Drives emxBusinessRulesEditorProgram_mxJPO through its table callbacks with argument arrays
 * built by ExecuteProgram.packArgs, and checks the rows, column values and edits it gives on the
 * sample setup data. The helpers build on one another. createRule makes a rule under an opening of
 * the ProductRules set. The rules and criteria helpers read rule rows and criterion rows through
 * getChildren. setCriterion finds a criterion row by name and edits it through that row's id.
 * Tests find rows by id or name rather than by position, because rules made earlier can also show
 * up in the lists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvebex.JBusinessRulesModeler.BreFactory;
import com.lanvebex.JBusinessRulesModeler.IBreBusinessRule;
import com.matrixone.apps.domain.util.MapList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.db.ExecuteProgram;
import matrix.util.MatrixException;
import org.junit.Test;

/** The program's jobs on the sample setup data, called as the platform calls them. */
public class EditorProgramTest {
    /**
     * The user name "creator" ends up in the header of a new rule's body. The last test shows that
     * a context with the Designer role gets no opening sets, so the VPLMAdmin role is what makes
     * the sample set visible.
     */
    private final Context context = new Context("creator", "ctx::VPLMAdmin.Company.Default");
    private final emxBusinessRulesEditorProgram_mxJPO program;

    public EditorProgramTest() throws Exception {
        program = new emxBusinessRulesEditorProgram_mxJPO(context, new String[0]);
    }

    /**
     * Reads keyValues as alternating keys and values: args(rows, "objectId", "X", "level", "0,0")
     * gives the params {objectId=X, level=0,0}, packed together with rows. An odd count throws
     * ArrayIndexOutOfBoundsException when it reads keyValues[i + 1].
     */
    private static String[] args(MapList rows, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return ExecuteProgram.packArgs(params, rows);
    }

    /**
     * Collects the value under key from every row, in row order, with null where a row lacks the
     * key, so that a whole column can be compared with one expected list.
     */
    private static List<Object> column(MapList rows, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<?, ?> row : rows) {
            values.add(row.get(key));
        }
        return values;
    }

    /**
     * Returns the first row whose value under key equals value, or null when there is none. The
     * deletion test relies on that null. value must not be null, because equals is called on it.
     */
    private static Map<?, ?> row(MapList rows, String key, String value) {
        for (Map<?, ?> row : rows) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Fails the calling test unless the program reports isCreated "true". The returned objectId is
     * the rule id that the other helpers and the modeler lookups take.
     */
    private String createRule(String openingId) throws Exception {
        HashMap<String, String> result = program.createBusinessRule(context, args(new MapList(), "openingId", openingId, "resourceSetId", "ProductRules"));
        assertEquals("true", result.get("isCreated"));
        return result.get("objectId");
    }

    /**
     * The number of comma-separated parts in level selects what getChildren lists, as the callers
     * show: two parts give the openings of a set, three the rules of an opening, four the criteria
     * of a rule. parentId names the item one level up.
     */
    private MapList rules(String openingId) throws Exception {
        return program.getChildren(context, args(new MapList(), "objectId", openingId, "parentId", "ProductRules", "level", "0,0,0"));
    }

    private MapList criteria(String ruleId) throws Exception {
        return program.getChildren(context, args(new MapList(), "objectId", ruleId, "parentId", "ProductNameCheck", "level", "0,0,0,0"));
    }

    private Map<?, ?> criterion(String ruleId, String name) throws Exception {
        return row(criteria(ruleId), "name", name);
    }

    /**
     * Throws NullPointerException when the rule has no criterion of that name. The row id sent as
     * objectId has the form "ProductRules;ProductNameCheck;<ruleId>;<n>", as checked in
     * getChildrenListsTheCriteriaOfARule.
     */
    private Object setCriterion(String ruleId, String name, String value) throws Exception {
        return program.setCriterion(context, args(new MapList(), "objectId", (String) criterion(ruleId, name).get("id"), "New Value", value));
    }

    /**
     * With the admin context the root holds only the ProductRules set, with its alias as name and
     * its description.
     */
    @Test
    public void getRootListsTheServerSideOpeningSets() throws Exception {
        MapList sets = program.getRoot(context, args(new MapList()));
        assertEquals(Arrays.asList("ProductRules"), column(sets, "id"));
        assertEquals("Product rules", sets.get(0).get("name"));
        assertEquals("Rules run on the products", sets.get(0).get("Description"));
        assertEquals("openingSet", sets.get(0).get("type"));
    }

    /**
     * Openings follow the order of the setup data. ProductNumbering has a rule after createRule,
     * so it is "openingFull". DocumentRelease has none, so it is "openingEmpty"; its name falls
     * back to its id and its Description to "".
     */
    @Test
    public void getChildrenListsTheOpeningsOfASet() throws Exception {
        createRule("ProductNumbering");
        MapList openings = program.getChildren(context, args(new MapList(), "objectId", "ProductRules", "level", "0,0"));
        assertEquals(Arrays.asList("ProductNameCheck", "ProductNumbering", "DocumentRelease"), column(openings, "id"));
        Map<?, ?> numbering = row(openings, "id", "ProductNumbering");
        assertEquals("Product numbering", numbering.get("name"));
        assertEquals("Client and server", numbering.get("Scope"));
        assertEquals("Computation", numbering.get("ExType"));
        assertEquals("ProductRules.ProductNumbering", numbering.get("FullId"));
        assertEquals("VPMReference", numbering.get("kweType"));
        assertEquals("openingFull", numbering.get("type"));
        Map<?, ?> release = row(openings, "id", "DocumentRelease");
        assertEquals("DocumentRelease", release.get("name"));
        assertEquals("", release.get("Description"));
        assertEquals("openingEmpty", release.get("type"));
    }

    /**
     * The rule row's name is the modeler's rule name given twice, followed by " A". The row also
     * carries the model, the fact type "None" and the opening id.
     */
    @Test
    public void getChildrenListsTheRulesOfAnOpening() throws Exception {
        String id = createRule("ProductNameCheck");
        Map<?, ?> rule = row(rules("ProductNameCheck"), "id", id);
        String name = BreFactory.getService().getBusinessRule(context, id).getName(context);
        assertEquals(name + " " + name + " A", rule.get("name"));
        assertEquals("PLMBusinessRule", rule.get("Model"));
        assertEquals("None", rule.get("FType"));
        assertEquals("ProductNameCheck", rule.get("OpeningId"));
        assertEquals("businessRule", rule.get("type"));
    }

    /**
     * A new rule has three criteria in the order FactType, Policy, Severity, each with the value
     * "None".
     */
    @Test
    public void getChildrenListsTheCriteriaOfARule() throws Exception {
        String id = createRule("ProductNameCheck");
        MapList criteria = criteria(id);
        assertEquals(Arrays.asList("FactType", "Policy", "Severity"), column(criteria, "name"));
        assertEquals(Arrays.asList("None", "None", "None"), column(criteria, "value"));
        assertTrue((String) criteria.get(0).get("id"), ((String) criteria.get(0).get("id")).matches("ProductRules;ProductNameCheck;" + id + ";\\d+"));
    }

    /**
     * Rows are the set (0), the three openings (1 to 3, where 3 is the empty DocumentRelease), the
     * rule (4), its first criterion (5) and an unknown type (6). Each gets its own icon or text,
     * and the unknown type gets "Erreur".
     */
    @Test
    public void getNameShowsEachRowType() throws Exception {
        String id = createRule("ProductNameCheck");
        IBreBusinessRule rule = BreFactory.getService().getBusinessRule(context, id);
        // A name with markup shows that getName escapes the rule name in its link, giving
        // &lt;b&gt;.
        rule.setV_Name(context, "<b>Label</b>");
        rule.commitLocalChanges(context);
        MapList rows = program.getRoot(context, args(new MapList()));
        rows.addAll(program.getChildren(context, args(new MapList(), "objectId", "ProductRules", "level", "0,0")));
        rows.add(row(rules("ProductNameCheck"), "id", id));
        rows.add(criteria(id).get(0));
        HashMap<String, String> unknown = new HashMap<>();
        unknown.put("type", "other");
        rows.add(unknown);

        // "Row Number" 7 becomes the first argument of the javascript link on the rule row.
        List<String> names = program.getName(context, args(rows, "Row Number", "7"));
        assertTrue(names.get(0).contains("I_KHBROpeningSet_89.png") && names.get(0).endsWith("<span title=\"ProductRules\">Product rules</span>"));
        assertTrue(names.get(1).contains("I_KHBROpening.png"));
        assertTrue(names.get(3).contains("I_KHBROpeningEmpty.png"));
        assertTrue(names.get(4), names.get(4).contains("I_PLMBusinessRule.png") && names.get(4).contains("<a href='javascript:link(\"7\",\"" + id + "\",\"\",\"\")' class=\"object\">&lt;b&gt;Label&lt;/b&gt; "));
        assertEquals("FactType", names.get(5));
        assertEquals("Erreur", names.get(6));
    }

    @Test
    public void valueColumnsReadTheirRowKey() throws Exception {
        MapList openings = program.getChildren(context, args(new MapList(), "objectId", "ProductRules", "level", "0,0"));
        // Each value column gives one entry per row, in row order. DocumentRelease has no
        // description and gives "".
        assertEquals(Arrays.asList("Validation", "Computation", "Execution"), program.getExType(context, args(openings)));
        assertEquals(Arrays.asList("Server only", "Client and server", "Server only"), program.getScope(context, args(openings)));
        assertEquals(Arrays.asList("Checks the name of a product", "Computes the number of a product", ""), program.getDescription(context, args(openings)));
        assertEquals(Arrays.asList("None", "None", "None"), program.getCritValue(context, args(criteria(createRule("ProductNameCheck")))));
    }

    /**
     * The set row gives "" and the rule row "No", then "Yes" once precedence is committed through
     * the modeler. rows is not rebuilt, so the change can only reach the column through the
     * modeler.
     */
    @Test
    public void gethasPrecReadsTheRuleThroughTheModeler() throws Exception {
        String id = createRule("ProductNameCheck");
        MapList rows = program.getRoot(context, args(new MapList()));
        rows.add(row(rules("ProductNameCheck"), "id", id));
        assertEquals(Arrays.asList("", "No"), program.gethasPrec(context, args(rows)));
        IBreBusinessRule rule = BreFactory.getService().getBusinessRule(context, id);
        rule.sethasPrecedence(context, true);
        rule.commitLocalChanges(context);
        assertEquals(Arrays.asList("", "Yes"), program.gethasPrec(context, args(rows)));
    }

    @Test
    public void createBusinessRuleCommitsAndBindsTheRule() throws Exception {
        String id = createRule("ProductNameCheck");
        IBreBusinessRule rule = BreFactory.getService().getBusinessRule(context, id);
        // The body starts with a header that names the creating user, which is the user of the
        // context.
        assertTrue(rule.getBody(context), rule.getBody(context).startsWith("/* Created by creator on "));
        assertEquals("No", rule.gethasPrecedence(context));
        assertEquals("ProductNameCheck", rule.getOpeningId(context));
        assertTrue(((String) row(rules("ProductNameCheck"), "id", id).get("name")).startsWith(rule.getName(context) + " "));
    }

    /**
     * After deletion the rule is gone from the opening's rows, from getChildren for its criteria
     * and from the modeler, which gives null.
     */
    @Test
    public void deleteBusinessRuleUnbindsAndDeletes() throws Exception {
        String id = createRule("ProductNameCheck");
        program.deleteBusinessRule(context, args(new MapList(), "objectId", id, "openingId", "ProductNameCheck"));
        assertNull(row(rules("ProductNameCheck"), "id", id));
        assertTrue(criteria(id).isEmpty());
        assertNull(BreFactory.getService().getBusinessRule(context, id));
    }

    @Test
    public void updateBusinessRuleSetsTheRuleFactType() throws Exception {
        // The FactType criterion is set to VPMReference first. After updateBusinessRule it reads
        // "None" again.
        String id = createRule("ProductNameCheck");
        setCriterion(id, "FactType", "VPMReference");
        program.updateBusinessRule(context, args(new MapList(), "objectId", id));
        assertEquals("None", criterion(id, "FactType").get("value"));
    }

    @Test
    public void setObjectiveEditableOpensTheCriteriaRows() throws Exception {
        MapList rows = new MapList();
        for (String level : new String[] { "0", "3", "2" }) {
            HashMap<String, String> row = new HashMap<>();
            row.put("level", level);
            rows.add(row);
        }
        assertEquals(Arrays.asList("false", "true", "false"), program.setObjectiveEditable(context, args(rows)));
    }

    @Test
    public void setCriterionChangesTheValue() throws Exception {
        String id = createRule("ProductNameCheck");
        // Each accepted value gives Boolean true, and the criterion column then shows the values
        // in the order FactType, Policy, Severity.
        assertEquals(true, setCriterion(id, "FactType", "VPMReference"));
        assertEquals(true, setCriterion(id, "Policy", "VPLM_SMB_Evaluation"));
        assertEquals(true, setCriterion(id, "Severity", "Warning"));
        assertEquals(Arrays.asList("VPMReference", "VPLM_SMB_Evaluation", "Warning"), column(criteria(id), "value"));
    }

    /**
     * Expects a MatrixException with exactly this message. fail throws an AssertionError, which
     * the catch does not take, so a value that is accepted fails the test.
     */
    private void assertRefused(String id, String name, String value, String message) throws Exception {
        try {
            setCriterion(id, name, value);
            fail(name + "=" + value + " accepted");
        } catch (MatrixException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void setCriterionRefusesValuesAgainstTheRules() throws Exception {
        String id = createRule("ProductNameCheck");
        assertRefused(id, "Severity", "Fatal", "Value Fatal unauthorized for Severity");
        assertRefused(id, "FactType", "Unknown", "The fact type Unknown is unknown to the dictionary");
        assertRefused(id, "Policy", "VPLM_SMB_Definition", "Set the fact type before the policy");
        setCriterion(id, "FactType", "VPMReference");
        assertRefused(id, "Policy", "Document Release", "The policy is not one of the fact type VPMReference: VPLM_SMB_Definition,VPLM_SMB_Evaluation");
        setCriterion(id, "FactType", "Material");
        assertRefused(id, "Policy", "Document Release", "The fact type Material has no policy");
        assertEquals(Arrays.asList("Material", "None", "None"), column(criteria(id), "value"));
    }

    @Test
    public void unknownOpeningAndOtherRoleGetNothing() throws Exception {
        HashMap<String, String> result = program.createBusinessRule(context, args(new MapList(), "openingId", "NoSuchOpening", "resourceSetId", "ProductRules"));
        assertEquals("false", result.get("isCreated"));
        Context designer = new Context("designer", "ctx::Designer.Company.Default");
        assertTrue(program.getRoot(designer, args(new MapList())).isEmpty());
    }
}
