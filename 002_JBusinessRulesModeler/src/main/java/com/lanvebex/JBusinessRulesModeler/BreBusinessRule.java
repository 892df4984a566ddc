/*
 * Wraps one stored business rule in a modeler session. One constructor loads the rule by object id
 * through a query. The other creates it with a given or generated name, variables built from its
 * opening's execution type, and a policy computed by the dictionary. Getters and setters go
 * through the held entity's attribute table, and long text attributes are stored as indexed string
 * segments that the static helpers split and rejoin. Each instance opens its own session in its
 * constructor, and callers end it with commitLocalChanges or forgetLocalChanges.
 */
package com.lanvebex.JBusinessRulesModeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweSetupDataXMLParser;
import com.lanvebex.knowledge_itfs.IKweSignature;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BreBusinessRule implements IBreBusinessRule
{
  /**
   * Class name handed to getModeler; every result is cast to PLMBreBusinessRuleModeler.
   */
  private static final String modelerClass = "com.lanvebex.JBusinessRulesModeler.PLMBreBusinessRuleModeler";
  private static final String BusinessRuleType = "PLMBusinessRule";
  /**
   * Maximum segment lengths, header included, used when splitting V_Body and V_Variables into
   * string arrays.
   */
  private static final int MAXSEGMENTSIZEV_Body = 200;
  private static final int MAXSEGMENTSIZEV_Variable = 70;
  /**
   * Marks both ends of each segment's index header, as in N0N.
   */
  private static final String SEPARATORDIGITS = "N";
  private static final String BusinessRulesModelerTraces = "BusinessRulesModelerTraces";

  /**
   * Session opened by either constructor. It is closed by commitLocalChanges, by
   * forgetLocalChanges, or by the load constructor when the rule is not found.
   */
  private PLMCoreModelerSession _plmSession;
  /**
   * Entity that every getter and setter reads or updates.
   */
  private PLMxReferenceEntity   _plmxReferenceEntity;

  /**
   * Sets the application on the context, then gets and opens the session bound to that context;
   * the caller owns closing it.
   */
  private static PLMCoreModelerSession _getPLMSession(Context context) throws Exception
  {
    context.setApplication("VPLM");
    PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
    session.openSession();
    return session;
  }

  /**
   * Loads an existing rule: converts the object id to a PLM id through the modeler, queries the
   * business rule table for that id, and keeps the entity from the first row.
   */
  BreBusinessRule(Context context, String objectId) throws Exception
  {
    printBusinessRulesTrace(BusinessRulesModelerTraces, "Fetching business rule : {}", objectId);
    // Checked before any session is opened, so this failure leaves no session behind.
    if ((objectId == null) || (objectId.isEmpty())) throw new Exception("Invalid null/empty object id for business rule");

    this._plmSession = _getPLMSession(context);
    String plmId = ((PLMBreBusinessRuleModeler)this._plmSession.getModeler(modelerClass)).chgM1ID2PLMID(objectId);

    String query = "SELECT T0.PLM_ExternalID, T0.V_OpeningId, T0.V_ExecutionType, T0.V_Variables, T0.V_Body, T0.V_Language, T0.V_hasPrecedence, T0.V_Scope " + " FROM " + "PLMKnowHowBusinessRule" + "/" + "PLMBusinessRule" + " T0 WHERE (T0.PLMID IN [" + plmId + "]);";

    PLMxJResultSet resultSet = this._plmSession.getVPLMAccess().searchRefOrRep(query, true, 0, -1);
    // No row means the id is unknown; the session is closed here because the caller gets no
    // instance through which to close it.
    if (!resultSet.next()) {
      this._plmSession.closeSession(true);
      throw new Exception("Unknown business rule : " + objectId + "/" + plmId);
    }

    this._plmxReferenceEntity = ((PLMxReferenceEntity)resultSet.extractEntityFromRow());
  }

  /**
   * Creates a new rule. When name is null, an external id is built from naming parameters and an
   * auto number: prefix BR, an empty infix and suffix, and number 42 give BR00000042. openingId
   * must be non-null, since a Hashtable rejects null values.
   */
  BreBusinessRule(Context context, String name, String openingId, String factType) throws Exception
  {
    printBusinessRulesTrace(BusinessRulesModelerTraces, "Creating business rule");

    this._plmSession = _getPLMSession(context);

    PLMBreBusinessRuleModeler modeler = (PLMBreBusinessRuleModeler)this._plmSession.getModeler(modelerClass);

    Hashtable attributes = new Hashtable();

    String externalId = name;
    if (externalId == null)
    {
      IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();

      dictionary.loadLibrary(context, "KweServerNamingCustomization");
      IKweSignature namingSignature = dictionary.findFunction(context, "RetrieveNamingParametersWithSeparator", new IKweType[] { dictionary.findType(context, "String"), dictionary.findType(context, "String"), dictionary.findType(context, "String"), dictionary.findType(context, "String"), dictionary.findType(context, "String"), dictionary.findType(context, "String") });

      IKweValue prefixValue = KweInterfacesServices.getKweValueFactory().createString(context, "");
      IKweValue infixValue = KweInterfacesServices.getKweValueFactory().createString(context, "");
      IKweValue suffixValue = KweInterfacesServices.getKweValueFactory().createString(context, "");

      // The prefix, infix and suffix values are passed in empty and read back after the call.
      namingSignature.invokeMethod(context, new IKweValue[] { KweInterfacesServices.getKweValueFactory().createString(context, BusinessRuleType), prefixValue, infixValue, suffixValue, KweInterfacesServices.getKweValueFactory().createString(context, ""), KweInterfacesServices.getKweValueFactory().createString(context, "") });

      String prefix = prefixValue.stringValue();
      String suffix = suffixValue.stringValue();
      String infix = infixValue.stringValue();
      printBusinessRulesTrace(BusinessRulesModelerTraces, "Resultat RetrieveNamingParametersWithSeparator.NamingPrefix = {}", prefix);

      dictionary.loadLibrary(context, "ENOSTDicoLibrary");
      IKweSignature autoNumberSignature = dictionary.findFunction(context, "STAutoNumbers", new IKweType[] { dictionary.findType(context, "String"), dictionary.findType(context, "Integer"), dictionary.findType(context, "String"), dictionary.findType(context, "String") });

      IKweValue idNumberValue = KweInterfacesServices.getKweValueFactory().createString(context, "");
      IKweValue extraValue = KweInterfacesServices.getKweValueFactory().createString(context, "");
      // Asks for an 8-digit auto number for the rule type; the result is read back from
      // idNumberValue.
      autoNumberSignature.invokeMethod(context, new IKweValue[] { KweInterfacesServices.getKweValueFactory().createString(context, BusinessRuleType), KweInterfacesServices.getKweValueFactory().createInteger(context, 8), idNumberValue, extraValue });

      String idNumber = idNumberValue.stringValue();
      printBusinessRulesTrace(BusinessRulesModelerTraces, "Resultat STAutoNumbers.IDNumber = {}", idNumber);

      String separator = "-";

      // The separator goes only between prefix and infix and before the suffix; the number is
      // appended with no separator.
      externalId = prefix;
      if (infix.length() != 0) {
        externalId = externalId + separator + infix;
      }
      int idLength = idNumber.length();

      // Left-pad the auto number with zeros up to 8 digits
      if (idLength != 0) {
        String zeros = "00000000";
        // A number longer than 8 digits gets no padding, because substring(8) is empty and the
        // number is appended whole.
        if (idLength > 8) {
          idLength = 8;
        }
        // For 42, idLength is 2, so zeros.substring(2) adds six zeros, giving 00000042.
        externalId = externalId + zeros.substring(idLength) + idNumber;
      }

      if (suffix.length() != 0) {
        externalId = externalId + separator + suffix;
      }
    }
    printBusinessRulesTrace(BusinessRulesModelerTraces, "PLM_ExternalID : {}", externalId);
    attributes.put("PLM_ExternalID", externalId);
    attributes.put("V_OpeningId", openingId);
    printBusinessRulesTrace(BusinessRulesModelerTraces, "V_OpeningId : {}", openingId);
    // The execution type comes from the opening's setup data. 1 is traced as validation, 2 as
    // computation, and any other value as execution.
    int executionType = ((IKweSetupDataXMLParser)KweInterfacesServices.getBRServices()).getBusinessRuleOpening(context, openingId).get().getExecutionType();

    attributes.put("V_ExecutionType", Integer.toString(executionType));
    printBusinessRulesTrace(BusinessRulesModelerTraces, "V_ExecutionType : {} {}", executionType, executionType == 1 ? "BRValidation" : executionType == 2 ? "BRComputation" : "BRExecution");

    StringBuilder variablesBuilder = new StringBuilder();
    String thisObjectType = factType;
    if ((thisObjectType == null) || (thisObjectType.equals(""))) {
      thisObjectType = "None";
    }
    // With no fact type and execution type 1, this yields
    // ThisObject:None;Parameters:RuleContext;Validation:Out Boolean. getFactType later reads the
    // ThisObject entry back.
    variablesBuilder.append("ThisObject:" + thisObjectType + ";Parameters:" + "RuleContext");
    if (executionType == 1) {
      variablesBuilder.append(";Validation:Out Boolean");
    }
    printBusinessRulesTrace(BusinessRulesModelerTraces, "V_Variables : {}", variablesBuilder.toString());
    // Stored as segments of at most 70 characters, so this 41-character example ends up as one
    // segment.
    attributes.put("V_Variables", fromStringToStringAttribute_Variable(variablesBuilder.toString()));

    // An empty policy comes back when the dictionary lookup throws.
    String policy = getPolicy(context);
    printBusinessRulesTrace(BusinessRulesModelerTraces, "Policy : {}", policy);

    attributes.put("V_hasPrecedence", "No");
    printBusinessRulesTrace(BusinessRulesModelerTraces, "V_hasPrecedence : No");
    attributes.put("V_Scope", "FromSpec");
    printBusinessRulesTrace(BusinessRulesModelerTraces, "V_Scope : FromSpec");

    // create returns null rather than throwing when the modeler fails, so the entity may be null
    // here.
    this._plmxReferenceEntity = modeler.create("PLMKnowHowBusinessRule", attributes, policy, true);
  }

  /**
   * Removes the rule through the modeler; this neither flushes nor closes the session.
   */
  @Override
  public void delete(Context context) throws Exception
  {
    printBusinessRulesTrace(BusinessRulesModelerTraces, "Deleting business rule");
    ((PLMBreBusinessRuleModeler)this._plmSession.getModeler(modelerClass)).deleteRef(this._plmxReferenceEntity);
  }

  /**
   * Returns defaultValue when the stored value is null or a PLMQLNULL. Throws when the name is not
   * in the entity's attribute table, or when that table is null.
   */
  private Object _getAttributeValue(Context context, String attributeName, Object defaultValue) throws Exception
  {
    Hashtable attributes = this._plmxReferenceEntity.getAttributes();
    if ((attributes != null) && (attributes.containsKey(attributeName)))
    {
      Object value = attributes.get(attributeName);
      if ((value == null) || (PLMQLNULL.class.isInstance(value))) value = defaultValue;
      return value;
    }

    throw new Exception("Unsupported business rule attribute + " + attributeName);
  }

  /**
   * Changes only the entity; commitLocalChanges later sends its modified attributes to the modeler
   * and flushes.
   */
  private void _setAttributeValue(Context context, String attributeName, Object value) throws Exception
  {
    this._plmxReferenceEntity.updateAttribute(attributeName, value);
  }

  @Override
  public String getVariables(Context context)
    throws Exception
  {
    String variables = null;
    // Stored as a segment array; a missing value gives null rather than an empty string.
    String[] segments = (String[])_getAttributeValue(context, "V_Variables", null);
    if (segments != null) {
      variables = fromStringAttributeToString(segments);
    }
    return variables;
  }

  @Override
  public String getBody(Context context) throws Exception
  {
    String body = null;
    String[] segments = (String[])_getAttributeValue(context, "V_Body", null);
    if (segments != null) {
      body = fromStringAttributeToString(segments);
    }
    return body;
  }

  @Override
  public void setBody(Context context, String body) throws Exception
  {
    // The body is split into segments of at most 200 characters before it is set.
    _setAttributeValue(context, "V_Body", fromStringToStringAttribute_Body(body));
  }

  @Override
  public String getName(Context context) throws Exception
  {
    return (String)_getAttributeValue(context, "PLM_ExternalID", "");
  }

  @Override
  public void setV_Name(Context context, String name) throws Exception
  {
    // Updates V_Name, not PLM_ExternalID, which is what getName reads.
    _setAttributeValue(context, "V_Name", name);
  }

  @Override
  public String getOpeningId(Context context) throws Exception
  {
    return (String)_getAttributeValue(context, "V_OpeningId", "");
  }

  @Override
  public String gethasPrecedence(Context context) throws Exception
  {
    return (String)_getAttributeValue(context, "V_hasPrecedence", "");
  }

  @Override
  public void sethasPrecedence(Context context, boolean hasPrecedence)
    throws Exception
  {
    // Stored as the text Yes or No, which gethasPrecedence returns as is.
    _setAttributeValue(context, "V_hasPrecedence", hasPrecedence ? "Yes" : "No");
  }

  @Override
  public String getScope(Context context)
    throws Exception
  {
    return (String)_getAttributeValue(context, "V_Scope", "");
  }

  /**
   * Parses V_Variables as semicolon-separated key:value entries and returns the ThisObject value,
   * or null when that key is absent. Entries without exactly two parts are skipped, and a repeated
   * key keeps its last value. ThisObject:Part;Parameters:RuleContext gives Part.
   */
  @Override
  public String getFactType(Context context) throws Exception {
    String factType = null;

    String entrySeparator = ";";
    String keyValueSeparator = ":";
    Map variables = new HashMap();
    StringTokenizer entryTokenizer = new StringTokenizer(getVariables(context), entrySeparator, false);

    while (entryTokenizer.hasMoreTokens()) {
      StringTokenizer keyValueTokenizer = new StringTokenizer(entryTokenizer.nextToken(), keyValueSeparator, false);

      if (keyValueTokenizer.countTokens() == 2) {
        variables.put(keyValueTokenizer.nextToken(), keyValueTokenizer.nextToken());
      }

    }

    if (variables.containsKey("ThisObject")) {
      factType = (String)variables.get("ThisObject");
    }
    return factType;
  }

  @Override
  public String getObjectId(Context context) throws Exception
  {
    // The context is only checked for null; the id comes from the modeler converting the entity's
    // PLM identifier.
    if (context == null) throw new Exception("No context !");
    return ((PLMBreBusinessRuleModeler)this._plmSession.getModeler(modelerClass)).getM1ID(this._plmxReferenceEntity);
  }

  @Override
  public void commitLocalChanges(Context context)
    throws Exception
  {
    // Modified attributes are logged through the modeler before flushSession, so they go into the
    // commit. On a failed status it throws before closeSession is reached.
    PLMBreBusinessRuleModeler modeler = (PLMBreBusinessRuleModeler)this._plmSession.getModeler(modelerClass);
    if (modeler != null) {
      modeler.updateAttributes(this._plmxReferenceEntity);
    }
    CommitReport report = this._plmSession.flushSession();
    if (!(CommitReport.SUCCEEDED.equals(report.getGlobalStatus())))
      throw new Exception("Commit failed : " + report.getGlobalDiagnostic());
    this._plmSession.closeSession(true);
  }

  @Override
  public void forgetLocalChanges(Context context)
    throws Exception
  {
    // Closes the session without any flushSession call.
    this._plmSession.closeSession(true);
  }
  /**
   * Asks the dictionary for the policy to use for the business rule type; a MatrixException is
   * printed and yields the empty string.
   */
  private String getPolicy(Context context) {
    IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory()
      .getDictionary();
    String policy = "";
    try {
      policy = dictionary.computeNewPolicyToUse2(context, 
        dictionary
        .getClass(context, BusinessRuleType), new ArrayList());
    }
    catch (MatrixException e) {
      e.printStackTrace();
    }
    return policy;
  }
  // Splits the value into segments of at most maxSegmentSize characters, each prefixed with "N<index>N"
  private static String[] _fromStringToStringAttribute(String value, int maxSegmentSize) { int index = 0;
    ArrayList segments = new ArrayList(); boolean more = false;
    do
    {
      more = false;
      String header = SEPARATORDIGITS + String.valueOf(index) + SEPARATORDIGITS;
      String segment = header + value;
      if (segment.length() <= maxSegmentSize)
        segments.add(segment);
      else {
        segments.add(segment.substring(0, maxSegmentSize));
        value = segment.substring(maxSegmentSize);
        more = true;
        index++;
      }
    }
    while (more);

    String[] result = new String[segments.size()];
    for (int k = 0; k < result.length; k++) {
      result[k] = ((String)segments.get(k));
    }
    return result;
  }

  public static String[] fromStringToStringAttribute_Body(String value) {
    return _fromStringToStringAttribute(value, MAXSEGMENTSIZEV_Body);
  }

  public static String[] fromStringToStringAttribute_Variable(String value) {
    return _fromStringToStringAttribute(value, MAXSEGMENTSIZEV_Variable);
  }

  /**
   * Reverses the splitters by sorting segments by index and stripping each header, so stored order
   * does not matter. N1Nworld and N0Nhello give helloworld, and an empty array gives the empty
   * string. A segment without a leading N is read as having a two-digit index header, as in
   * 01text.
   */
  public static String fromStringAttributeToString(String[] segments) {
    List segmentList = new ArrayList(Arrays.asList(segments));
    // Order segments by their index, either "N<index>N" or a two-digit prefix
    Collections.sort(segmentList, new Comparator<String>()
    {
      @Override
      public int compare(String first, String second)
      {
        String indexText;
        if (first.charAt(0) == 'N')
          indexText = first.substring(1, first.indexOf('N', 1));
        else
          indexText = first.substring(0, 2);
        int firstIndex = Integer.parseInt(indexText);
        if (second.charAt(0) == 'N')
          indexText = second.substring(1, second.indexOf('N', 1));
        else
          indexText = second.substring(0, 2);
        int secondIndex = Integer.parseInt(indexText);
        return firstIndex - secondIndex;
      }
    });
    Iterator iterator = segmentList.iterator();
    StringBuffer buffer = new StringBuffer();
    while (iterator.hasNext()) {
      String segment = (String)iterator.next();
      if (segment.charAt(0) == 'N')
        buffer.append(segment.substring(1 + segment.indexOf('N', 1)));
      else
        buffer.append(segment.substring(2));
    }
    return buffer.toString();
  }

  /**
   * Looks the logger up by name on every call and logs at trace level, so messages appear only
   * when that logger has trace enabled.
   */
  private static void printBusinessRulesTrace(String loggerName, String format, Object... arguments)
  {
    Logger logger = LoggerFactory.getLogger(loggerName);
    if (logger != null)
      logger.trace(format, arguments);
  }
}
