/*
 * Drives a tree-table editor for business rules. Four levels are built: opening sets with at least
 * one runtime-scoped opening, the openings of a set, the rules bound to an opening in the set's
 * resource table, and the criterion values of one rule. getRoot and getChildren return row maps
 * with keys such as id, name and type, and the column methods read those same keys back to build
 * one cell per row. The create, update and delete methods bind or unbind rule objects as sub-items
 * of an opening's resource item, then commit or abort the context transaction. setCriterion edits
 * one criterion, addressed by the composite id that getCriterion builds.
 */
import com.lanvebex.JBusinessRulesEditor.BusinessRulesEditorServices;
import com.lanvebex.JBusinessRulesEditor.PLMBreConstants;
import com.lanvebex.JBusinessRulesModeler.BreFactory;
import com.lanvebex.JBusinessRulesModeler.IBreBusinessRule;
import com.lanvebex.Knowledge_Procs.IKweAppResourceCriterionValueEdit;
import com.lanvebex.Knowledge_Procs.IKweAppResourceItemEdit;
import com.lanvebex.Knowledge_Procs.IKweAppResourceSubItemEdit;
import com.lanvebex.Knowledge_Procs.PRMServices;
import com.lanvebex.knowledge_itfs.IKweAppResourceCriterionValue;
import com.lanvebex.knowledge_itfs.IKweAppResourceItem;
import com.lanvebex.knowledge_itfs.IKweAppResourceSubItem;
import com.lanvebex.knowledge_itfs.IKweAppResourcesTable;
import com.lanvebex.knowledge_itfs.IKweAppResourcesTableFinder;
import com.lanvebex.knowledge_itfs.IKweBROpening;
import com.lanvebex.knowledge_itfs.IKweOpeningSet;
import com.lanvebex.knowledge_itfs.IKweSetupDataXMLParser;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.framework.ui.ProgramCallable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This JPO class provides methods to manage Business Rules objects.
 */
public class emxBusinessRulesEditorProgram_mxJPO {

    /**
     * Constructor.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds no arguments
     * @throws Exception if the operation fails
     */
    public emxBusinessRulesEditorProgram_mxJPO(Context context, String[] args) throws Exception {
        // no custom initialization
    }

    /**
     * Callers cast the result to IKweAppResourcesTableFinder to look up items. Read paths pass
     * false for the last flag, and updateBusinessRule passes true.
     */
    private static IKweAppResourcesTable _getDefaultResourceTable(Object context, String resourceSetId, boolean createRemoteResourceIfNotLoaded) {
        return PRMServices.getDefaultResourceTable(context, resourceSetId, createRemoteResourceIfNotLoaded);
    }

    // ***************************************************************************************************/
    // Methods mandatory for browsing the tree
    // ***************************************************************************************************

    /**
     * This method returns the root objects of the tree.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds no arguments
     * @return An object holding all the business Rules Editor
     * @throws Exception if the operation fails
     */
    @ProgramCallable
    public MapList getRoot(Context context, String[] args) throws Exception {
        // Starts empty so that a non-admin user gets a tree with no root rows at all.
        MapList ml = new MapList();

        // isAdminRole decides this from the context role string alone; no object access is
        // checked.
        if (!isAdminRole(context)) {
            return ml;
        } else {
            // Root rows are opening sets; their "id" becomes the objectId and parentId that
            // getChildren receives when a set is expanded.
            ml = getBROpeningSets(context);
        }

        return ml;
    }

    /**
     * This method is executed to expand the tree object and retrieve its children.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return An object having the expanded objects.
     */
    @ProgramCallable
    public MapList getChildren(Context context, String[] args) throws Exception {
        MapList al = new MapList();

        try {
            String strLevel="";
            // The "level" argument is a comma-separated position path, and its number of parts is
            // the depth of the row being expanded. For example, "0,1" splits into 2 parts, so
            // getBROpenings runs; "0,1,2" gives 3 and returns rules; four parts return criteria.
            String[] sarrayLevel = BusinessRulesEditorServices.getArg(args,"level").split(",");

            // split always returns an array, so the depth is taken from its length.
            if (sarrayLevel!=null){
                strLevel= String.valueOf(sarrayLevel.length);
                BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, "Tree expension level : "+strLevel);
            }else{
                strLevel="0";
                BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, "Warning ! Tree expension level can't be found");
            }

            // Depths other than 2, 3 or 4 match no branch, and the method returns the empty list
            // created above.
            if (strLevel.equals("2")) {
                al = getBROpenings(context, args);
            } else if (strLevel.equals("3")) {
                al = getBusinessRules(context, args);
            } else if (strLevel.equals("4")) {
                al = getCriterion(context, args);
            }
        } catch (Exception e) {
            // The stack trace is printed and the same exception is rethrown, so the caller still
            // sees the failure.
            e.printStackTrace();
            throw e;
        }
        return al;
    }

    /**
     * This method makes the stuff needed for the "Name" column.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return A vector of string for the tree object's Name Column
     * @throws Exception if the operation fails
     */
    @ProgramCallable
    public Vector<String> getName(Context context, String[] args) throws Exception {

        // The framework packs the rows as "objectList" and the column definition as "columnMap";
        // its "settings" carry the "Row Number" used in rule links.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList =(MapList) programMap.get("objectList");
        // The capacity is sized to the row count, but null or empty row maps add no cell below.
        Vector<String> nameColumnVector  = new Vector<>(objectList.size());
        HashMap columnMap =(HashMap)programMap.get("columnMap");
        HashMap settings = (HashMap) columnMap.get("settings");

        // Used only in the javascript link of rule rows and in the trace for rows of unknown type.
        String strRowNumber = (String) settings.get("Row Number");

        if (null != objectList && objectList.size() > 0) {

            Iterator objectListItr = objectList.iterator();
            HashMap objectMap = null;

            if (null != objectListItr) {
                while (objectListItr.hasNext()) {
                    objectMap = (HashMap) objectListItr.next();
                    // Each remaining row gets exactly one HTML fragment, chosen by the "type"
                    // value that the tree builders stored.
                    if (null != objectMap && !objectMap.isEmpty()) {
                        String name = (String) objectMap.get("name");
                        String id = (String) objectMap.get("id");
                        // getOrDefault turns a missing type into "", which falls through to the
                        // placeholder branch instead of failing on equals.
                        String entitytype = (String) objectMap.getOrDefault("type", "");
                        StringBuilder sbName = new StringBuilder();

                        //We check the entity type of the row
                        if (entitytype.equals("openingSet")) {

                            //Getting the icon
                            sbName.append(BusinessRulesEditorServices.getIcon("OpeningSet", id));

                            // The id goes into the span's title attribute so that it shows as a
                            // tooltip over the displayed name.
                            sbName.append("<span title=\"" + id + "\">"
                                    + name + "</span>");
                        } else if (entitytype.equals("openingFull")) {

                            //Getting the icon
                            sbName.append(BusinessRulesEditorServices.getIcon("OpeningFull", id));

                            // Openings whose sub-items bind at least one resource are typed
                            // "openingFull" by getBROpenings and get their own icon.
                            sbName.append("<span title=\"" + id + "\">"
                                    + name + "</span>");
                        }
                        else if (entitytype.equals("openingEmpty")) {

                            //Getting the icon
                            sbName.append(BusinessRulesEditorServices.getIcon("OpeningEmpty", id));

                            // Openings with no bound resource, or with no readable resource table,
                            // are typed "openingEmpty".
                            sbName.append("<span title=\"" + id + "\">"
                                    + name + "</span>");
                        }
                        else if (entitytype.equals("businessRule")) {

                            //Getting the icon
                            String iconPath =  BusinessRulesEditorServices.getIcon("BusinessRule", id);
                            // The icon markup is traced before it is appended, which helps when
                            // the rule icon does not render.
                            BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, "Icon path : "+iconPath);
                            sbName.append(iconPath);

                            // Builds a client-side call link(rowNumber, id, "", ""), so clicking a
                            // rule row passes its row number and rule id to the page script.
                            String strUrl = "javascript:link(\"" + strRowNumber + "\",\"" + id
                                    + "\",\"" + "" + "\",\"" + ""
                                    + "\")";
                            // The rule name goes through escapeAttribute before it is placed in
                            // the anchor text.
                            sbName.append("<a href='" + strUrl
                                    + "' class=\"object\">" + BusinessRulesEditorServices.escapeAttribute(name) + "</a>");
                        }
                        else if (entitytype.equals("criterion")) {
                            //For the criterion we show only the criterion name.
                            sbName.append(name);
                        }  else {
                            // Rows with an unknown or missing type still get a cell, so they keep
                            // their place in the column, and a trace names the row number.
                            sbName.append("Erreur");
                            BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, "Warning ! No type found for the row "+strRowNumber);
                        }

                        // One entry is appended per non-empty row map, in object-list order.
                        nameColumnVector.addElement(sbName.toString());
                    }
                }
            }
        }

        return nameColumnVector;
    }

    /**
     * This Method is called by the access function to know the expression type to be evaluated
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return A vector expression to evaluate
     * @throws Exception if the operation fails
     */
    @ProgramCallable
    public Vector<String> getExType(Context context, String[] args) throws Exception {

        // Reads the "ExType" key, which getBROpenings sets from the opening's execution type; rows
        // without it add null.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList =(MapList) programMap.get("objectList");
        // Capacity only; the vector starts empty and grows with each non-empty row.
        Vector<String> exTypeColumnVector  = new Vector<>(objectList.size());

        // An empty list returns an empty vector, so the column shows no cells.
        if (null != objectList && objectList.size() > 0) {

            Iterator objectListItr = objectList.iterator();
            HashMap objectMap = null;

            if (null != objectListItr) {
                while (objectListItr.hasNext()) {
                    objectMap = (HashMap) objectListItr.next();
                    if (null != objectMap && !objectMap.isEmpty()) {
                        // Only opening rows carry "ExType"; opening set, rule and criterion rows
                        // yield null here.
                        String exType = (String) objectMap.get("ExType");
                        exTypeColumnVector.addElement(exType);
                    }
                }
            }
        }

        // The cell values line up with the non-empty rows of objectList.
        return exTypeColumnVector;
    }

    /**
     * This Method is called by the access function to know the scope to be evaluated
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return A vector scope to evaluate
     * @throws Exception if the operation fails
     */
    @ProgramCallable
    public Vector<String> getScope(Context context, String[] args) throws Exception {

        // Same pattern as getExType, reading the localized scope text that getBROpenings stores
        // under "Scope".
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList =(MapList) programMap.get("objectList");
        Vector<String> scopeColumnVector  = new Vector<>(objectList.size());

        if (null != objectList && objectList.size() > 0) {

            Iterator objectListItr = objectList.iterator();
            HashMap objectMap = null;

            if (null != objectListItr) {
                while (objectListItr.hasNext()) {
                    objectMap = (HashMap) objectListItr.next();
                    if (null != objectMap && !objectMap.isEmpty()) {
                        // Values are stored already localized, so no lookup is needed here.
                        String scope = (String) objectMap.get("Scope");
                        scopeColumnVector.addElement(scope);
                    }
                }
            }
        }

        // Rows other than openings give null cells.
        return scopeColumnVector;
    }

    /**
     * This Method is called by the access function to know the description to be evaluated
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return A vector with description to evaluate
     * @throws Exception if the operation fails
     */
    public Vector<String> getDescription(Context context, String[] args) throws Exception {

        // Reads "Description", which getBROpeningSets and getBROpenings fill with a localized text
        // or "" when no text exists.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList =(MapList) programMap.get("objectList");
        Vector<String> descColumnVector  = new Vector<>(objectList.size());

        if (null != objectList && objectList.size() > 0) {

            Iterator objectListItr = objectList.iterator();
            HashMap objectMap = null;

            if (null != objectListItr) {
                while (objectListItr.hasNext()) {
                    objectMap = (HashMap) objectListItr.next();
                    if (null != objectMap && !objectMap.isEmpty()) {
                        // Rule and criterion rows have no "Description" key and yield null.
                        String desc = (String) objectMap.get("Description");
                        descColumnVector.addElement(desc);
                    }
                }
            }
        }

        // One value per non-empty row, in input order.
        return descColumnVector;
    }

    /**
     * This Method is called by the access function to know the criterion value to be evaluated
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return A vector with the criterion values
     * @throws Exception if the operation fails
     */
    public Vector<String> getCritValue(Context context, String[] args) throws Exception {

        // Reads "value", which only getCriterion sets, as the criterion's string value or "None".
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList =(MapList) programMap.get("objectList");
        Vector<String> valueColumnVector  = new Vector<>(objectList.size());

        if (null != objectList && objectList.size() > 0) {

            Iterator objectListItr = objectList.iterator();
            HashMap objectMap = null;

            if (null != objectListItr) {
                while (objectListItr.hasNext()) {
                    objectMap = (HashMap) objectListItr.next();
                    if (null != objectMap && !objectMap.isEmpty()) {
                        // Non-criterion rows give null.
                        String value = (String) objectMap.get("value");
                        valueColumnVector.addElement(value);
                    }
                }
            }
        }

        // Returned as the criterion value column.
        return valueColumnVector;
    }

    /**
     * This Method is called by the access function to know the precedence flag of the business rules
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return A vector with the precedence flags
     * @throws Exception if the operation fails
     */
    public Vector<String> gethasPrec(Context context, String[] args) throws Exception {

        // Unlike the other column methods, this one does not read a stored key; it loads each rule
        // to read its precedence flag.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList =(MapList) programMap.get("objectList");
        // A raw Vector because the element is whatever gethasPrecedence returns, mixed with "" for
        // other rows.
        Vector valueColumnVector  = new Vector<>(objectList.size());

        if (null != objectList && objectList.size() > 0) {

            Iterator objectListItr = objectList.iterator();
            HashMap objectMap = null;

            if (null != objectListItr) {
                while (objectListItr.hasNext()) {
                    objectMap = (HashMap) objectListItr.next();

                    if (null != objectMap && !objectMap.isEmpty()) {
                        String objectType = (String) objectMap.get("type");

                        // Only rows typed "businessRule" are loaded; every other non-empty row
                        // gets an empty string.
                        if("businessRule".equals(objectType)) {
                            String businessRuleId = (String) objectMap.get("id");
                            // One rule lookup per rule row, so the cost grows with the number of
                            // visible rules.
                            IBreBusinessRule businessRule =  BreFactory.getService().getBusinessRule(context, businessRuleId);
                            valueColumnVector.addElement(businessRule.gethasPrecedence(context));
                        } else {
                            valueColumnVector.addElement("");
                        }
                    }
                }
            }
        }

        // Entries follow the non-empty rows of objectList.
        return valueColumnVector;
    }

    // ***************************************************************************************************/
    // Methods called in getRoot and getChildren
    // ***************************************************************************************************

    /**
     * This method is used to get all the business Rules Openings Sets
     *
     * @param context the eMatrix <code>Context</code> object
     * @return all the Maps representing the treeObjects
     * @throws Exception if the operation fails
     */
    private MapList getBROpeningSets(Context context) throws Exception {

        // Every trace line in this class goes to the same trace target named by this constant.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;
        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Begin getBROpeningSets");
        // Reset for each set at the top of the loop; it records whether the current set has any
        // runtime-scoped opening.
        boolean foundRuntime = false;

        MapList objectsSetList = new MapList();

        // The shared BR services object is used through its setup-data parser interface to list
        // every opening set.
        IKweSetupDataXMLParser dataXmlParser = (IKweSetupDataXMLParser) KweInterfacesServices.getBRServices();
        // A null result skips the loop and returns an empty root list.
        List openingsList = dataXmlParser.getOpeningSets(context);

        // for each openingObj
        if (openingsList != null) {

            // Each set is filtered, and the survivors are turned into one root row map each.
            for (Object openingObj : openingsList) {

                IKweOpeningSet openings = (IKweOpeningSet)openingObj;

                // the PrecommitTriggerOpenings set is filtered out
                if (openings == null || "PrecommitTriggerOpenings".equals(openings.getId())) {
                    // Null sets and the "PrecommitTriggerOpenings" set never become root rows.
                    continue;
                }

                // Must be reset here, or a runtime opening found in an earlier set would let this
                // set through.
                foundRuntime = false;
                List brOpenings = openings.getBusinessRuleOpenings();

                if (brOpenings != null) {

                    for (Object o: brOpenings) {

                        IKweBROpening opening = (IKweBROpening) o;
                        // The raw integer scope of each opening is mapped to the KweScopeType enum
                        // before comparing.
                        PLMBreConstants.KweScopeType scopeType = PLMBreConstants.KweScopeType.fromInt(opening.getScope());

                        // A set qualifies as soon as one opening is server-only or
                        // client-and-server, and the loop stops at that first match.
                        if ((scopeType.equals(PLMBreConstants.KweScopeType.BRSERVERONLY))||(scopeType.equals(PLMBreConstants.KweScopeType.BRCLIENTANDSERVER))){
                            foundRuntime = true;
                            break;
                        }
                    }
                }

                // if we have not found a runtime opening stop!
                if (!foundRuntime) {
                    // Sets that contain only other scopes, or no openings, are left out of the
                    // tree.
                    continue;
                }

                // The set id is used as the row id, as the NLS resource prefix, and later as
                // "objectId" in getBROpenings.
                String strId = openings.getId();
                Map mapInfos = new HashMap();

                // id
                mapInfos.put("id", strId);

                //Name
                String resourceKey = strId+"StringResource";
                // The display name is looked up under "<id>.Alias" in the resource
                // "<id>StringResource".
                String name = strId + ".Alias";
                String strName =BusinessRulesEditorServices.getNLSMessage(context , name, (Object[])null, resourceKey);
                // A lookup that finds nothing returns the key itself. For a set "S", a result of
                // "S.Alias" makes the row show plain "S".
                if (strName.equals(name)){
                    strName=strId;
                }
                mapInfos.put("name", strName);

                //Entity Type
                mapInfos.put("type", "openingSet");

                // Description, use the auto-key
                String strTempkey = strId + ".Description";
                String strDescription = BusinessRulesEditorServices.getNLSMessage(context , strTempkey, (Object[])null, resourceKey);
                // A missing description becomes "" rather than the key text.
                if (strDescription.equals(strTempkey)){
                    strDescription = "";
                }
                mapInfos.put("Description", strDescription);

                // Rows are added in the order the parser returned the sets.
                objectsSetList.add(mapInfos);
                BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"openingSet : "+strId);
            }

            // The trace compares kept sets with all sets, including the filtered and null ones.
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,objectsSetList.size()+" openingSet with the correct scope (server-client/server) in "+openingsList.size()+" openingSets found");
        }
        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "End getBROpeningSets");

        return objectsSetList;
    }

    /**
     * This method is used to get all the business Rules Openings under an open set
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return all the Maps representing the treeObjects
     * @throws Exception if the operation fails
     */
    private MapList getBROpenings(Context context, String[] args)
            throws RuntimeException, Exception {

        // Builds the level-2 rows for the set whose id arrives as "objectId", marking each opening
        // full or empty.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;
        // Set back to true for each opening inside the loop; it becomes false once a bound
        // resource is seen.
        boolean hasNoRule = true;
        MapList objectsbrOpeningsList = new MapList();

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Begin getBROpenings");

        // This is the id of an opening set row produced by getBROpeningSets.
        String strOpeningSetId = BusinessRulesEditorServices.getArg(args,"objectId");
        // Stays null when the table lookup fails, which makes every opening below appear as
        // "openingEmpty".
        IKweAppResourcesTableFinder resources = null;
        // a RuntimeException is raised when an old model resource set already exists for this opening set
        try {
            // A RuntimeException here is printed to standard output and swallowed, so the tree can
            // still list the openings.
            resources = (IKweAppResourcesTableFinder) _getDefaultResourceTable(context, strOpeningSetId, false);
        }catch (RuntimeException e){
            System.out.println("Un Resource set ancien modele existe probablement deja pour cet opening set : "+e.getMessage());
        }

        // use the KweSetupData XMLParser
        IKweSetupDataXMLParser dataXmlParser = (IKweSetupDataXMLParser) KweInterfacesServices.getBRServices();
        // The whole set list is read again and searched by id, since only the set id came with the
        // request.
        List openingsList = dataXmlParser.getOpeningSets(context);

        // for each openingObj
        if (openingsList != null) {

            for (Object openingSetObj : openingsList) {

                // openings is a list
                IKweOpeningSet openings = (IKweOpeningSet)openingSetObj;

                // Null entries are skipped so that getId is not called on them.
                if (openings == null) {
                    continue;
                }

                String strId = openings.getId();

                // Only the requested set is expanded; all other sets are passed over.
                if (strOpeningSetId.equals(strId)) {

                    // yes we have found the openingsset !

                    // get the brOpenings
                    List brOpenings = openings.getBusinessRuleOpenings();

                    // A set with no opening list returns no rows and leaves a warning trace.
                    if (brOpenings != null) {

                        Iterator it = brOpenings.iterator();

                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,brOpenings.size()+" openings found for the opening set "+strId);

                        while (it.hasNext()) {
                            // Reset for each opening, so one full opening does not mark the next
                            // one full.
                            hasNoRule = true;
                            IKweBROpening opening = (IKweBROpening) it.next();
                            Map mapInfos = new HashMap();

                            String strOpeningId = opening.getId();

                            int scope = opening.getScope();
                            PLMBreConstants.KweScopeType scopeType = PLMBreConstants.KweScopeType.fromInt(scope);

                            // Openings whose raw scope value is 1 get no row.
                            if (scope == 1){
                                continue;
                            }

                            // The scope and execution type are turned into display text here and
                            // stored for the Scope and ExType columns.
                            String scopeText = BusinessRulesEditorServices.GetScopeType(context,scopeType);
                            String exeType = BusinessRulesEditorServices.GetExecutionType(context,PLMBreConstants.KweExecutionType.fromInt(opening.getExecutionType()));

                            // Description
                            String stringResourceName = strOpeningSetId+"StringResource";
                            String strTempkey = strOpeningId + ".Description";
                            String strDescription  = BusinessRulesEditorServices.getNLSMessage(context , strTempkey,(Object[])null, stringResourceName);

                            // As for sets, a returned key means no text, so the description
                            // becomes "".
                            if (strDescription.equals(strTempkey)){
                                strDescription = "";
                            }
                            mapInfos.put("Description", strDescription);

                            // name
                            strTempkey = strOpeningId + ".Alias";
                            String openingName  =BusinessRulesEditorServices.getNLSMessage(context , strTempkey,(Object[])null, stringResourceName);

                            // Falls back to the raw opening id when no alias exists.
                            if (openingName.equals(strTempkey)){
                                openingName = strOpeningId;
                            }

                            mapInfos.put("name", openingName);

                            mapInfos.put("Scope", scopeText);
                            mapInfos.put("ExType", exeType);
                            // OpeningSetId, Model, FullId and kweType are carried on the row for
                            // the page; this class only reads "id", "type" and the column keys
                            // back.
                            mapInfos.put("OpeningSetId", strOpeningSetId);
                            mapInfos.put("Model", PLMBreConstants.BusinessRuleType);
                            mapInfos.put("FullId", opening.getFullId());

                            mapInfos.put("kweType", opening.getKweType(context).getName());
                            // The opening id becomes the "objectId" for getBusinessRules when this
                            // row is expanded, and the set id becomes its "parentId".
                            mapInfos.put("id", strOpeningId);

                            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Opening : "+strOpeningId+"; Scope : "+scopeText+"; Execution type : "+exeType);

                            // The opening's resource item is found by opening id in the set's
                            // table.
                            if (resources!=null) {
                                IKweAppResourceItem item = resources.findResourceItem(strOpeningId);
                                if (item!=null) {
                                    List listOfSubItems = item.getSubItems(context);
                                    // An opening counts as full when at least one sub-item has a
                                    // non-null resource; sub-items with null resources do not
                                    // count.
                                    if(!listOfSubItems.isEmpty()) {
                                        Iterator subitemsIt = listOfSubItems.iterator();
                                        while (subitemsIt.hasNext()) {
                                            IKweAppResourceSubItem subItem = (IKweAppResourceSubItem) subitemsIt.next();
                                            if (subItem.getResource(context) != null) {
                                                hasNoRule =false;
                                            }
                                        }
                                    }
                                }
                            }else{
                                BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Can not find the RessourceTable");
                            }

                            // The type picks the icon in getName: "openingEmpty" or "openingFull".
                            if(hasNoRule==true) {
                                mapInfos.put("type", "openingEmpty");
                            }else{
                                mapInfos.put("type", "openingFull");
                            }
                            objectsbrOpeningsList.add(mapInfos);
                        }

                    } else { // no rules
                        // Reached when the matched set has a null opening list.
                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Warning ! Can not find opening for this resource set");
                    }
                }
            }
        }

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "End getBROpenings");
        // Rows follow the set's opening order, minus the skipped scope.
        return objectsbrOpeningsList;
    }

    /**
     * This method is used to get all the business rules defined under a business Rules Opening
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return all the Maps representing the treeObjects
     * @throws Exception if the operation fails
     */
    private MapList getBusinessRules(Context context, String[] args)
            throws Exception {

        // Builds the level-3 rows: the rule objects bound as sub-items of one opening.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Begin getBusinessRules");

        MapList brList = new MapList();

        // The opening id comes as objectId, and its opening set id comes as parentId from the
        // tree.
        String strObjectOpeningId = BusinessRulesEditorServices.getArg(args, "objectId");
        String strOpeningSetId = BusinessRulesEditorServices.getArg(args, "parentId");

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Searching business rules for the opening "+strObjectOpeningId);

        // No try here, so a RuntimeException from the table lookup reaches getChildren, which
        // rethrows it.
        IKweAppResourcesTableFinder resources =(IKweAppResourcesTableFinder) _getDefaultResourceTable(context, strOpeningSetId, false);
        // Receives the resource value of each sub-item in order; these are the rule object ids
        // queried below.
        List ruleIdList = new ArrayList();

        if (resources != null) {
            IKweAppResourceItem item = resources.findResourceItem(strObjectOpeningId);
            if (item!=null) {
                List listOfSubItems = item.getSubItems(context);
                Iterator it = listOfSubItems.iterator();

                BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,listOfSubItems.size()+" Business rules found for the opening "+strObjectOpeningId);

                while (it.hasNext()) {
                    IKweAppResourceSubItem subItem = (IKweAppResourceSubItem) it.next();
                    // Null resources are kept in the list too; no filter is applied.
                    ruleIdList.add(subItem.getResource(context));
                }

                // do the query
                String[] oIds = new String[ruleIdList.size()];
                oIds = (String[]) ruleIdList.toArray(oIds);

                // One batched query fetches the selects in PLMBreConstants.objectSelects for all
                // bound rules at once, instead of one query per rule.
                BusinessObjectWithSelectList selectBuslist = BusinessObject
                        .getSelectBusinessObjectData(context, oIds, PLMBreConstants.objectSelects);

                // iterate
                if (selectBuslist != null) {
                    BusinessObjectWithSelectItr busItr = new BusinessObjectWithSelectItr(selectBuslist);
                    while (busItr.next()) {
                        BusinessObjectWithSelect bows = busItr.obj();

                        // applicative id
                        String strId = bows.getName();

                        // The select list is read by position: index 6 gives the label, 3 the
                        // model, 4 the suffix and 5 the middle part of the name.
                        String label = bows.getSelectData((String) PLMBreConstants.objectSelects
                                .getElement(6));

                        String model = bows.getSelectData((String) PLMBreConstants.objectSelects
                                .getElement(3));

                        String suffix = bows.getSelectData((String) PLMBreConstants.objectSelects
                                .getElement(4));

                        // For example, a label "R", index-5 value "A" and suffix "1" give the name
                        // "R A 1".
                        String name = label
                                + " "
                                + bows.getSelectData((String) PLMBreConstants.objectSelects
                                .getElement(5))
                                + " " + suffix;

                        // "id" becomes objectId for getCriterion, and the opening id becomes its
                        // parentId.
                        Map brValue = new HashMap();
                        brValue.put("name", name);
                        brValue.put("Model", model);
                        brValue.put("id", strId);

                        // get the factType
                        IBreBusinessRule breBusinessRule = null;
                        // A null or empty name skips the lookup, so that row gets no type.
                        if (strId != null && !strId.isEmpty()) {
                            breBusinessRule = BreFactory.getService().getBusinessRule(
                                    context, strId);
                        }

                        // Without a rule object the row has no "type", so getName shows the
                        // placeholder text for it.
                        if (breBusinessRule != null){
                            brValue.put("FType",breBusinessRule.getFactType(context));
                            brValue.put("type", "businessRule");
                            // The opening id is taken from the rule object itself, not from the
                            // request.
                            brValue.put("OpeningId", breBusinessRule.getOpeningId(context));
                            // The set id is copied from the request's parentId.
                            brValue.put("OpeningSetId", strOpeningSetId);
                        }else {
                            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Warning ! Can not find Business Rules information. BusinessRulesModeler problem");
                        }

                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Business rule : "+ label+"; id : "+strId);
                        // The row is added even when the rule lookup failed.
                        brList.add(brValue);
                    }
                }else {
                    // A null query result leaves brList empty.
                    BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Waring ! Can not find the Business Rules. Query Fail");
                }
            }
        }else{
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Can not find the RessourceTable");
        }

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "End getBusinessRules");
        // Rows follow the order of the batch query result.
        return brList;
    }

    /**
     * This method is used to get all the criterion values Under the obj
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return all the Maps representing the treeObjects
     * @throws Exception if the operation fails
     */
    private MapList getCriterion(Context context, String[] args) throws Exception {

        // Builds the level-4 rows: one per criterion value of the rule given as objectId under the
        // opening given as parentId.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Begin getCriterion");
        MapList subFieldList = new MapList();
        Map mapInfos = new HashMap();

        // we get the business rule and opening ids
        String strObjectRuleId = BusinessRulesEditorServices.getArg(args, "objectId");
        String strOpeningId = BusinessRulesEditorServices.getArg(args, "parentId");
        // The set id is not passed in, so it is derived from the opening id.
        String strOpeningSetId = BusinessRulesEditorServices.getOpeningSetIdFromOpeningId(context, strOpeningId);

        // The set's table holds the opening's item and also maps criterion objects to UI ids.
        IKweAppResourcesTableFinder resources = (IKweAppResourcesTableFinder) _getDefaultResourceTable(context, strOpeningSetId, false);

        if (resources != null) {

            IKweAppResourceItem item = resources.findResourceItem(strOpeningId);
            if (item!=null) {
                // Linear search over the opening's sub-items for the one whose resource equals the
                // requested rule id.
                Iterator it = item.getSubItems(context).iterator();
                IKweAppResourceSubItem subItem = null;
                while (it.hasNext()){
                    subItem = (IKweAppResourceSubItem) it.next();
                    if (subItem.getResource(context).equals(strObjectRuleId)){
                        break;
                    }
                    // Reset on each non-match, so subItem is null after the loop when no sub-item
                    // binds the rule.
                    subItem = null;
                }

                if (subItem != null) {
                    // An empty String array is passed as the second argument to get all criterion
                    // values.
                    List criterionList = subItem.getCriterionValues(context, new String[0]);

                    BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, criterionList.size()+" criterion found for the Business rule "+strObjectRuleId);

                    Iterator crit = criterionList.iterator();
                    while (crit.hasNext()) {
                        mapInfos = new HashMap();
                        IKweValue value = null;
                        IKweAppResourceCriterionValue critValue = (IKweAppResourceCriterionValue) crit.next();
                        // The UI id is what setCriterion later passes to getObjectFromUIId to find
                        // this same criterion.
                        String UId = resources.getUIIdFromObject(critValue);
                        String strName =critValue.getName(context);

                        // "None" is shown when the criterion has no value.
                        String strValue = "None";
                        value = critValue.getValue(context);
                        if (value!=null){
                            strValue = value.asString();
                        }

                        mapInfos.put("name", strName);
                        // The composite id packs everything setCriterion needs. For example, set
                        // "S", opening "O", rule "R" and UI id "U" give "S;O;R;U", which it splits
                        // on ";".
                        mapInfos.put("id", strOpeningSetId+";"+strOpeningId+";"+strObjectRuleId+";"+UId);
                        // The "criterion" type makes getName show the bare name, without icon or
                        // link.
                        mapInfos.put("type", "criterion");
                        // Read back by getCritValue for the value column.
                        mapInfos.put("value", strValue);

                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Criterion : "+strName+";Value : ;ID : "+UId);

                        subFieldList.add(mapInfos);
                    }
                }
            }else{
                // Reached when the opening has no item in the resource table.
                BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Warning ! Can not find the opening "+strOpeningId);
            }
        }else {
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Can not find the RessourceTable");
        }

        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "End getCriterion");
        // Rows follow the criterion order of the sub-item.
        return subFieldList;
    }

    // ***************************************************************************************************/
    // Methods creating, deleting and updating business rules
    // ***************************************************************************************************

    /**
     * This method is used to create a business rule under an opening
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return a map holding the creation status and the id of the new business rule
     */
    @ProgramCallable
    public HashMap<String,String> createBusinessRule(Context context, String[] args){

        // Creates a rule object under the opening, commits it, then calls updateBusinessRule to
        // bind it to the opening's resource item.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;
        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Begin createBusinessRule");
        String openingId = "";
        String businessRuleId = "";
        // The status is returned as strings: "isCreated" and "objectId", or "isCreated" and
        // "ancienModel" on the RuntimeException branch.
        HashMap<String,String> resultsmap = new HashMap<>();
        boolean isCreated = false;

        try{
            // programMap is kept so it can be repacked later with the new rule id added.
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            // The same map object is changed at objectId below, so the change shows up in the
            // repacked arguments.
            HashMap<String,String> paramMap = (HashMap) programMap.get("paramMap");

            // The ids are read through getParamMap from the raw args, separately from paramMap.
            openingId=BusinessRulesEditorServices.getParamMap(args, "openingId");
            String resourceSetId=BusinessRulesEditorServices.getParamMap(args, "resourceSetId");
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "New business for the opening "+openingId +" of the openingSet "+resourceSetId);

            // Loading the table before the rule is created means a RuntimeException from it exits
            // through the branch below before any rule object exists.
            IKweAppResourcesTable resources = _getDefaultResourceTable(context, resourceSetId, false);
            // The rule object is created for the opening id.
            IBreBusinessRule businessRule = BreFactory.getService().createBusinessRule(context, openingId);

            String rName = businessRule.getName(context);
            // V_Name is set to the generated rule name.
            businessRule.setV_Name(context,rName);
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "V_name : "+rName);

            //get the System time
            Date today = new Date();
            // The creation date uses the short date and time format of the user's locale.
            DateFormat date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, context.getLocale());
            String dateStr = date.format(today);
            String creatorName = context.getUser();
            // The initial body is a code comment holding a localized message built from the
            // creator and the date.
            businessRule.setBody(context, "/* "+BusinessRulesEditorServices.getNLSMessage(context,"emxDataSpecialization.msg.CreateBody" ,new Object[] {creatorName, dateStr}, null)+" */");

            // New rules start with the precedence flag false, which the precedence column shows.
            businessRule.sethasPrecedence(context, false);
            // The rule must be committed before getObjectId is read and passed on for binding.
            businessRule.commitLocalChanges(context);
            businessRuleId = businessRule.getObjectId(context);
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Business rule ID : "+businessRuleId);

            // Adding objectId while resourceSetId stays in the map makes updateBusinessRule take
            // its new-rule path and add a sub-item for this id.
            paramMap.put("objectId",businessRuleId);

            // If binding fails, the exception lands in the catches below and isCreated stays
            // "false".
            updateBusinessRule(context,JPO.packArgs(programMap));
            // Set only after both creation and binding completed without an exception.
            isCreated = true;
        } catch (SecurityException e) {
            // SecurityException and IllegalArgumentException are RuntimeExceptions but are caught
            // first, so they do not reach the branch that returns early.
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (MatrixException e) {
            e.printStackTrace();
        }catch (RuntimeException e){
            // Any other RuntimeException is printed to standard output, and its message is
            // returned under "ancienModel" without an objectId.
            System.out.println("Le resource Set ancien model "+e.getMessage()+" est deja bindé sur le projet Corporate");
            resultsmap.put("isCreated", String.valueOf(isCreated));
            resultsmap.put("ancienModel",e.getMessage());
            // Returns early, so this branch never adds "objectId".
            return resultsmap;
        }catch (Exception e){
            e.printStackTrace();
        }

        // On every other path both keys are set; if binding failed after the rule was committed,
        // objectId holds the new id while isCreated is "false".
        resultsmap.put("isCreated", String.valueOf(isCreated));
        resultsmap.put("objectId", businessRuleId);
        return resultsmap;
    }

    /**
     * This method is used to delete the business rule
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     */
    @ProgramCallable
    public void  deleteBusinessRule(Context context, String[] args) throws MatrixException {
        // Unbinds the rule from the opening's resource item, deletes the rule object and commits;
        // failures abort instead.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;
        String businessRuleId="";
        String openingId="";
        String resourceSetId="";

        try{
            // Both ids come from the request; the set id is derived from the opening id.
            businessRuleId=BusinessRulesEditorServices.getParamMap(args, "objectId");
            openingId=BusinessRulesEditorServices.getParamMap(args, "openingId");
            resourceSetId =BusinessRulesEditorServices.getOpeningSetIdFromOpeningId(context,openingId);

            IKweAppResourcesTableFinder resources =(IKweAppResourcesTableFinder) _getDefaultResourceTable(context, resourceSetId, false);
            if (resources!=null){
                // The item is cast to its edit interface so that removeSubItem is available.
                IKweAppResourceItemEdit item = (IKweAppResourceItemEdit) resources.findResourceItem(openingId);
                if (item!=null){
                    Iterator it = item.getSubItems(context).iterator();
                    IKweAppResourceSubItem subItem = null;
                    while (it.hasNext()){
                        subItem = (IKweAppResourceSubItem) it.next();
                        // Calling equals on businessRuleId means a sub-item with a null resource
                        // is compared without calling a method on null.
                        if (businessRuleId.equals(subItem.getResource(context))){
                            break;
                        }
                        // Cleared on each non-match, so subItem is non-null only when the rule is
                        // bound here.
                        subItem = null;
                    }

                    // When the rule is not bound to this opening, nothing is unbound or deleted,
                    // and no commit or abort happens in this method.
                    if (subItem!=null){
                        // The sub-item is removed before the rule object is deleted, so the item
                        // never points to a deleted rule.
                        item.removeSubItem(context,subItem);
                        String msg = "The business rule "+businessRuleId+" has been unbound from the resource set "+resourceSetId;
                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, msg);

                        IBreBusinessRule  businessRule = BreFactory.getService().getBusinessRule(context, businessRuleId);
                        businessRule.delete(context);
                        // Local changes are committed on the rule, then the whole context
                        // transaction is committed.
                        businessRule.commitLocalChanges(context);
                        context.commit();

                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "The business rule "+businessRuleId+" has been deleted");
                    }
                }else{
                    BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Warning ! Can not find the opening "+openingId+" of the resource set "+resourceSetId);
                    // A missing opening item aborts the transaction but does not throw.
                    context.abort();
                }
            }else{
                BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Can not find the RessourceTable");
                // A missing resource table also aborts without throwing.
                context.abort();
            }

        } catch (MatrixException e) {
            e.printStackTrace();
            // Exceptions are printed, the transaction is aborted and nothing is rethrown, so the
            // caller gets a normal return.
            context.abort();
        } catch (Exception e){
            e.printStackTrace();
            context.abort();
        }
    }

    /**
     * This method is used to update the business rule
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @throws MatrixException
     * @throws RuntimeException
     * @throws Exception
     */
    @ProgramCallable
    public void updateBusinessRule(Context context, String[] args) throws RuntimeException, MatrixException, Exception{
        // Has two paths. For an existing rule it syncs the FactType criterion to the rule's fact
        // type; for a new rule it binds the rule as a new sub-item.
        String traceFileName = PLMBreConstants.BusinessRulesEditorTraces;
        String factType = "" ;
        String msg  = "";
        // True only on the new-rule path, which is chosen by whether resourceSetId is present in
        // the request.
        Boolean isNew = false;

        String businessRuleId=BusinessRulesEditorServices.getParamMap(args, "objectId");
        String resourceSetId =BusinessRulesEditorServices.getParamMap(args, "resourceSetId");
        String openingId  =BusinessRulesEditorServices.getParamMap(args, "openingId");
        // Requests without a resourceSetId are treated as edits of an existing rule;
        // createBusinessRule always sends one.
        if (resourceSetId==null){
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Updating an existing rule");
            IBreBusinessRule businessRule = BreFactory.getService().getBusinessRule(context, businessRuleId);
            // For an existing rule, the opening and set ids are taken from the rule object,
            // replacing any request values.
            openingId = businessRule.getOpeningId(context);
            resourceSetId = BusinessRulesEditorServices.getOpeningSetIdFromOpeningId(context, openingId);
            // The rule's current fact type is the value the FactType criterion is brought in line
            // with below.
            factType = businessRule.getFactType(context);
            // Unsaved changes on the loaded rule are discarded; only the fact type read above is
            // used.
            businessRule.forgetLocalChanges(context);
        }else{
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName,"Updating a new rule");
            isNew = true;
        }

        // This is the only caller that passes true for the last argument of the table lookup.
        IKweAppResourcesTableFinder resources = (IKweAppResourcesTableFinder) _getDefaultResourceTable(context, resourceSetId, true);

        if (resources != null){
            // Cast to the edit interface so that addSubItem is available on the new-rule path.
            IKweAppResourceItemEdit mItem = (IKweAppResourceItemEdit) resources.findResourceItem(openingId);
            IKweValueFactory kweValueFactory = KweInterfacesServices.getKweValueFactory();

            if (mItem != null) {
                IKweAppResourceSubItem foundSubItem = null;

                if (!isNew){
                    // Linear search for the sub-item bound to this rule id; foundSubItem is reset
                    // on each non-match.
                    Iterator it = mItem.getSubItems(context).iterator();
                    while (it.hasNext()) {
                        foundSubItem = (IKweAppResourceSubItem) it.next();
                        if (foundSubItem.getResource(context).equals(businessRuleId)) {
                            break;
                        }
                        foundSubItem = null;
                    }

                    if (foundSubItem != null) {
                        List criterionList = foundSubItem.getCriterionValues(context, new String[0]);
                        Iterator crit = criterionList.iterator();
                        while (crit.hasNext()) {
                            IKweAppResourceCriterionValueEdit critValue = (IKweAppResourceCriterionValueEdit) crit.next();
                            IKweValue value = null;
                            String strName =critValue.getName(context);
                            // Only the criterion named "FactType" is touched; other criteria keep
                            // their values.
                            if(strName.equals("FactType")) {
                                value = critValue.getValue(context);
                                // The value is written when it is missing or differs. For example,
                                // a criterion holding "A" on a rule with fact type "B" is set to
                                // "B", and one already holding "B" is left as is.
                                if (value == null || (!value.asString().equals(factType))) {
                                    critValue.setValue(context, kweValueFactory.createString(context, factType));
                                    msg = "Criterion FactType has been updated";
                                    BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, msg);
                                }
                            }
                        }
                    }else{
                        // The rule is not bound to this opening; nothing changes, but the commit
                        // below still runs.
                        msg = "Warning ! Can not found the business rule under the opening set "+resourceSetId;
                        BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, msg);
                    }
                }else{
                    // A new sub-item is added to the opening's item and bound to the new rule id.
                    IKweAppResourceSubItemEdit subItem = (IKweAppResourceSubItemEdit) mItem.addSubItem(context);
                    subItem.setResource(context, businessRuleId);
                    msg = "Business rule has been bound to the resource set "+resourceSetId;
                    BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, msg);
                }
            }else{
                msg = "Warning ! Can not find the opening "+openingId+" of the resource set "+resourceSetId;
                BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, msg);
                // Aborts and then throws, so createBusinessRule reports isCreated "false".
                context.abort();
                throw new MatrixException(msg);
            }
            // Both paths that find the opening item commit the transaction here.
            context.commit();
        }else{
            // A missing resource table aborts without throwing, so createBusinessRule still
            // reports success in that case.
            context.abort();
            BusinessRulesEditorServices.printBusinessRulesTrace(traceFileName, "Can not find the RessourceTable");
        }
    }

    // ***************************************************************************************************/
    // Methodes  called in modification mode
    // ***************************************************************************************************

    public Object setObjectiveEditable(Context context, String[] args)
    {
        // Returns one "true" or "false" per row, in row order, and the UI uses it to decide which
        // rows can be edited.
        StringList objectivestabExceptionList = new StringList();

        //unpacks the argument list
        HashMap programMap = null;
        try {
            // An unpacking failure is only printed and leaves programMap null.
            programMap = (HashMap) JPO.unpackArgs(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MapList treelist = (MapList) programMap.get("objectList");

        for (Iterator iterator = treelist.iterator(); iterator.hasNext();) {
            HashMap map = (HashMap) iterator.next();
            // The framework-provided "level" of each row decides editability.
            String Level = (String) map.get("level");

            // it's editable
            if(Level.equals("3")) {
                // Only rows whose level is "3" are editable; every other level gets "false".
                objectivestabExceptionList.add("true");
                // others, not,
            }else {
                objectivestabExceptionList.add("false");
            }
        }

        return objectivestabExceptionList;
    }

    /**
     * This method is used to edit the criterion values
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args    holds the packed arguments
     * @return true if the criterion value has been set, false on error
     * @throws MatrixException
     */
    public Object setCriterion(Context context, String[] args) throws MatrixException {
        // Returns Boolean true after the value is written, false on errors other than
        // MatrixException, and rethrows MatrixException.
        Object results = new StringList();
        MatrixException exception = null;
        StringBuilder sbErrorMessage = null;
        try {
            IKweValue oldFactTypeValue = null;

            // objectId is the composite "set;opening;rule;uiid" id that getCriterion built.
            String UIId=BusinessRulesEditorServices.getParamMap(args, "objectId");
            String newValue=BusinessRulesEditorServices.getParamMap(args, "New Value");
            // The new value is wrapped as a string value for the authorization check below.
            IKweValue strValue = KweInterfacesServices.getKweValueFactory().createString(context, newValue);


            // For example, "S;O;R;U" gives set S, opening O, rule R and criterion UI id U.
            String [] split = UIId.split(";");
            String resourceSetId = split[0] ;
            String openingId = split[1] ;
            String ruleId = split[2];
            String UIIdCriterion=split[3];

            IKweAppResourcesTableFinder resources = (IKweAppResourcesTableFinder) _getDefaultResourceTable(context, resourceSetId, false);
            // The criterion that will be written is found by its UI id in the set's table, not
            // through the rule's sub-item.
            IKweAppResourceCriterionValueEdit criterion =(IKweAppResourceCriterionValueEdit)resources.getObjectFromUIId(UIIdCriterion);

            // Its name selects the FactType and Policy checks further down.
            String criterionName = criterion.getName(context);
            String message = "Modification of criterion "+criterionName+" with new value : "+newValue;
            BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, message);

            IKweAppResourceItem  mItem = (IKweAppResourceItem) resources.findResourceItem(openingId);

            if(mItem==null) {
                message = "Warning ! Can not find the opening "+openingId+" of the resource set.";
                BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, message);
                context.abort();
                // Thrown as a plain Exception, so it reaches the generic catch and the method
                // returns false.
                throw new Exception(message);
            }

            List listOfSubItems = mItem.getSubItems(context);
            Iterator it = listOfSubItems.iterator();
            IKweAppResourceSubItem subItem = null;
            // Linear search for the rule's sub-item; subItem is null afterwards when none matches,
            // which skips the authorization check.
            while (it.hasNext()){
                subItem = (IKweAppResourceSubItem) it.next();
                if (subItem.getResource(context).equals(ruleId)){
                    break;
                }
                subItem = null;
            }
            if (subItem!=null){
                List criterionList = subItem.getCriterionValues(context, new String[0]);
                Iterator itCriterionValue = criterionList.iterator();
                IKweAppResourceCriterionValue critValue = null;
                IKweAppResourceCriterionValue modifiedCritValue = null;
                // A single pass records the rule's current FactType value and the criterion with
                // the edited name.
                while (itCriterionValue.hasNext()){
                    critValue=(IKweAppResourceCriterionValue) itCriterionValue.next();
                    if (critValue.getName(context).equals("FactType")){
                        // This is the FactType before the edit; the Policy check uses it.
                        oldFactTypeValue=critValue.getValue(context);
                    }
                    if (critValue.getName(context).equals(criterionName)){
                        modifiedCritValue = critValue;
                    }
                }
                if(modifiedCritValue!=null){
                    // A rejected value is recorded as the pending exception; it is not thrown yet.
                    if (!modifiedCritValue.checkAuthorizedValue(context,strValue)){
                        sbErrorMessage = new StringBuilder();
                        sbErrorMessage.append("Value ");
                        sbErrorMessage.append(strValue.asString());
                        sbErrorMessage.append(" unauthorized for ");
                        sbErrorMessage.append(criterionName);
                        exception = new MatrixException(sbErrorMessage.toString());
                    }
                }
            }

            // if we modify the FactType, we check if the new FactType is known in the dictionary
            if(criterionName.equals("FactType")) {
                // A FactType value is accepted only when the dictionary finds a type with that
                // name.
                if (KweInterfacesServices.getKweDictionary().findType(context, newValue)==null){
                    message = BusinessRulesEditorServices.getNLSMessage(context, "emxDataSpecialization.ErrMsg.FactTypeNotMatch", new Object[] {newValue}, null);
                    exception = new MatrixException(message);
                }
            }


            //Check if modification applied to the object "Policy" ...
            if(criterionName.equals("Policy")) {
                // A Policy edit needs a current FactType other than "None"; otherwise the
                // NeedFactType message is prepared.
                if ((oldFactTypeValue!=null)&& (!oldFactTypeValue.asString().equals("None"))){
                    // The policies of the fact type come from an MQL query, with the type and the
                    // select given as bound parameters.
                    String resultQuery = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[]{oldFactTypeValue.asString(), "policy"});
                    // An empty or null result means the type has no policy, and any Policy value
                    // is rejected.
                    if ((resultQuery==null)||(resultQuery.isEmpty())){
                        message = BusinessRulesEditorServices.getNLSMessage(context, "emxDataSpecialization.ErrMsg.NoPolicy", new Object[] {oldFactTypeValue.asString()}, null);
                        exception = new MatrixException(message);
                    }else{
                        Boolean isPresent = false;
                        // The dump output is split on commas. For example, "P1,P2" accepts "P2"
                        // but rejects "P3".
                        String[] SplitresultQuery = resultQuery.split(",");
                        for (String s:SplitresultQuery){
                            if (newValue.equals(s)){
                                isPresent=true;
                                break;
                            }
                        }
                        if (!isPresent){
                            // The message includes the fact type and the full list of allowed
                            // policies.
                            message = BusinessRulesEditorServices.getNLSMessage(context, "emxDataSpecialization.ErrMsg.NoPolicyMatch", new Object[] {oldFactTypeValue.asString(),resultQuery}, null);
                            exception = new MatrixException(message);
                        }
                    }
                }else{
                    message = BusinessRulesEditorServices.getNLSMessage(context, "emxDataSpecialization.ErrMsg.NeedFactType", (Object [])null, null);
                    exception = new MatrixException(message);
                }
            }

            if(exception !=null){
                // Any check that failed stops the method here, before anything is written.
                throw exception;
            }

            // The value is written only after every check passes; this method neither commits nor
            // aborts on success.
            criterion.setValue(context,  KweInterfacesServices.getKweValueFactory().createString(context,newValue));
        } catch (MatrixException r) {
            String message = "emxBusinessRulesEditor.setCriterion error : "+r.getMessage();
            BusinessRulesEditorServices.printBusinessRulesTrace(PLMBreConstants.BusinessRulesEditorTraces, message);
            // MatrixException failures are traced and rethrown, so the caller gets the message.
            throw r;
        }catch (Exception e) {
            e.printStackTrace();
            // Other failures, such as a malformed id or a missing opening, return false after the
            // stack trace is printed.
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a role string shaped "ctx::X.Y.Z" with exactly three dot-separated
     * parts, where X is "VPLMAdmin".
     */
    public static boolean isAdminRole(Context context) {
        String ctx = context.getRole();
        String adminType = "";
        if (ctx != null && ctx.startsWith("ctx::")) {
            // Removes the five-character "ctx::" prefix before splitting.
            ctx = ctx.substring(5);
            String[] roleDef = ctx.split("[\\.]");
            // For example, "ctx::VPLMAdmin.Org.Prj" gives three parts and returns true, while
            // "ctx::VPLMAdmin.Org" gives two parts and returns false.
            if (roleDef.length == 3) {
                adminType = roleDef[0];
            }
        }

        // A null role, a missing prefix or a wrong part count leaves adminType as "", which gives
        // false.
        return ("VPLMAdmin".equals(adminType));
    }
}
