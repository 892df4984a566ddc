/*
 * Modeler for the business rule type, reached by BreBusinessRule through its session. It creates
 * rule references from an attribute table, converts between object ids and PLM ids, logs modified
 * attributes for commit, and deletes references. create fills in defaults for missing attributes
 * before building a template, and on failure it prints and returns null instead of throwing. Each
 * id conversion wraps a single id in a list for the inherited batch methods.
 */
package com.lanvebex.JBusinessRulesModeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxRuleIPProtection;
import com.lanvebex.vplm.modeler.PLMxRuleSecurityToken;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.PLMxTemplateStructure;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMBreBusinessRuleModeler extends PLMCoreAbstractModeler
{
  public String getModelerName()
  {
    return "PLMKnowHowBusinessRule";
  }

  public String getModelerPackageName() {
    return "PLMKnowHowBusinessRule Modeler";
  }

  /**
   * Requires PLM_ExternalID. A missing V_OpeningId, V_Language, V_Body or V_ExecutionType gets an
   * empty string, 3, an empty array or 1 respectively. These defaults change the caller's table in
   * place, while the template receives a copy.
   */
  public PLMxReferenceEntity create(String modelerType, Hashtable attributes, String policy, boolean unused)
  {
    PLMxReferenceEntity entity = null;
    try
    {
      String externalId = (String)attributes.get("PLM_ExternalID");

      if (null == externalId)
      {
        System.out.println("ERROR @ PLMBreBusinessRuleModeler::createBusinessRule (1 args) - No PLM_ExternalID attribute");
        return null;
      }

      if (null == (String)attributes.get("V_OpeningId")) {
        attributes.put("V_OpeningId", "");
      }

      if (null == (String)attributes.get("V_Language")) {
        attributes.put("V_Language", Integer.toString(3));
      }

      if (null == (String[])attributes.get("V_Body")) {
        attributes.put("V_Body", new String[0]);
      }

      if (null == (String)attributes.get("V_ExecutionType")) {
        attributes.put("V_ExecutionType", Integer.toString(1));
      }

      // Resolves the PLM type for the modeler type, then builds a reference template that carries
      // the attributes, external id and policy.
      String plmType = PLMDictionaryServices.getPLMType(modelerType, 1);
      PLMxTemplateStructure structure = PLMxTemplateFactory.newStructure();
      PLMxReferenceTemplate template = (PLMxReferenceTemplate)PLMxTemplateFactory.newTemplate(modelerType, plmType);
      template.setAttributes(new HashMap(attributes));
      template.setExternalID(externalId);
      template.setPolicy(policy);
 
      createPLMStructure(structure);

      entity = createPLMReferenceEntity(template);
    }
    catch (Exception e) {
      System.out.println("EXCEPTION @ PLMxChgAction::createAction (3 args)");
      System.out.println(e.toString());
    }

    return entity;
  }

  /**
   * Returns null when the conversion yields no id.
   */
  public String chgM1ID2PLMID(String m1Id)
    throws Exception
  {
    String plmId = null;
    ArrayList ids = new ArrayList();
    ids.add(m1Id);

    String[] plmIds = M1ID2PLMID(ids);
    if ((plmIds != null) && (plmIds.length > 0)) plmId = plmIds[0];
    return plmId;
  }
  public String getM1ID(PLMxReferenceEntity entity)
    throws MatrixException
  { String plmIdentifier = entity.getPLMIdentifier();
    StringList ids = new StringList();
    ids.add(plmIdentifier);

    try {
      // Any failure, including an empty result, is rethrown as a MatrixException that carries only
      // the message.
      return PLMID2M1ID(ids)[0];
    } catch (Exception e) {
      throw new MatrixException(e.getMessage());
    }
  }
  protected IPLMSecurityToken getSecurityToken() {
    return PLMxRuleSecurityToken.token;
  }
  /**
   * Maps each modified attribute name to its protected attribute definition, drops names with no
   * match, and logs only the matched ones. Returns null after printing the error when logging
   * throws.
   */
  public PLMxEntityDef updateAttributes(PLMxEntityDef entityDef) {
    Set modifiedNames = entityDef.getModifiedAttributes().keySet();
    HashSet modifiedAttributes = new HashSet();
    Iterator iterator = modifiedNames.iterator(); while (iterator.hasNext()) { String attributeName = (String)iterator.next();
      IPLMAttribute attribute = PLMxRuleIPProtection.getAttrByName(attributeName);
      if (null != attribute) {
        modifiedAttributes.add(attribute);
      }
    }
    try
    {
      return putModificationsInLog(entityDef, modifiedAttributes);
    } catch (PLMxModelerException e) {
      e.printStackTrace();
    }return null;
  }

  /**
   * Delegates to the inherited delete.
   */
  public void deleteRef(PLMxReferenceEntity entity) throws PLMxModelerException
  {
    delete(entity);
  }
}
