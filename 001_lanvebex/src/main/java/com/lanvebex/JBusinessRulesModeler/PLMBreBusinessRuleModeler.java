/*
 * Modeler for the PLMKnowHowBusinessRule type that BreBusinessRule uses to create, update, delete
 * and identify rule references. create fills missing attributes with defaults, builds a reference
 * template with the attributes, external id and policy, and returns the new entity. chgM1ID2PLMID
 * and getM1ID convert a single id between the two id forms. updateAttributes records an entity's
 * modified attributes in the log, and generateAutoID commits a one-item naming request and returns
 * the generated value.
 */
package com.lanvebex.JBusinessRulesModeler;

import com.lanvebex.vplm.commit.CommitReport;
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
import com.lanvebex.vplm.operation.PLMxOperationAutoName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMBreBusinessRuleModeler extends PLMCoreAbstractModeler {

	@Override
	public String getModelerName() {
		return "PLMKnowHowBusinessRule";
	}
	
	public String getModelerPackageName() {
		return "PLMKnowHowBusinessRule Modeler";
	}
	    
	//create en renseignant les attributs
	public PLMxReferenceEntity create(String ruleName, Hashtable attributes, String policy, boolean createAsset){
		PLMxReferenceEntity businessRuleReference = null;
		try {
			String externalID =(String) attributes.get("PLM_ExternalID");
			if (null == externalID){
				System.out.println("ERROR @ PLMBreBusinessRuleModeler::createBusinessRule (1 args) - No PLM_ExternalID attribute");
				return null;
			}
			
			// openingId mandatory else empty string
			String openingId =(String) attributes.get("V_OpeningId");
			if (null == openingId){
				// empty string by default
				openingId = "";
				// Missing values are put back into the same Hashtable, so the caller sees the
				// defaults after the call.
				attributes.put("V_OpeningId", openingId);
			}

			// projectLanguage set to the default language if missing
			String projectLanguage =(String) attributes.get("V_Language");
			if(null == projectLanguage){
				int defaultLanguage = 3;
				projectLanguage = Integer.toString(defaultLanguage);
				attributes.put("V_Language", projectLanguage);
			}
			
			// body
			String[] body = (String[])attributes.get("V_Body");
			// A missing body becomes an empty packet array, which fromStringAttributeToString
			// reads back as an empty string.
			if (null == body){
				// empty string by default
				String[] stringAttributesDefault = new String[0];
				attributes.put("V_Body", stringAttributesDefault);
			}
			
			String executionType = (String) attributes.get("V_ExecutionType");
			if (null == executionType){
				// forcing to 1 default value BRValidation
				int exectuionTypeInt = 1;
				attributes.put("V_ExecutionType", Integer.toString(exectuionTypeInt));				
			}
						
			
			// PLMType
			String  plmRuleType = PLMDictionaryServices.getPLMType(ruleName, 1);
			// structure	
			
			PLMxTemplateStructure crstructure = PLMxTemplateFactory.newStructure();
			PLMxReferenceTemplate objectTemplate = (PLMxReferenceTemplate) PLMxTemplateFactory.newTemplate(ruleName, plmRuleType);
			// The template receives a HashMap copy of the completed table, including the defaults
			// added above.
			objectTemplate.setAttributes(new HashMap(attributes));
			objectTemplate.setExternalID(externalID );
			objectTemplate.setPolicy(policy);
			createPLMStructure(crstructure );							
	//		creation a partir du template
			businessRuleReference = createPLMReferenceEntity(objectTemplate);			
		}
		catch (Exception exception)
		{
			System.out.println("EXCEPTION @ PLMxChgAction::createAction (3 args)");
			System.out.println(exception.toString());
		}
		return businessRuleReference;
	}
	
	public String chgM1ID2PLMID(String m1Id)throws Exception{
		     String plmId = null;
		     String[] plmIds;
		     ArrayList<String> list = new ArrayList<String>();
		     list.add(m1Id);
		     // A single id is wrapped in a list; the first converted id is returned, or null when
		     // the conversion yields nothing.
		     plmIds = M1ID2PLMID(list);
		     if(plmIds!= null && plmIds.length > 0){
		    	 plmId= plmIds[0];
		     }

		     return plmId;
		}

	
	public String getM1ID(PLMxReferenceEntity plmEntity) throws MatrixException {
		String m1id = null;
		String plmid = plmEntity.getPLMIdentifier();
		Object o = null;
		StringList list = new StringList();
		list.add(plmid);	
		String[] results;
		try { 
			// Any failure, including an empty result array, is rethrown as MatrixException
			// carrying the original message.
			results = PLMID2M1ID(list);
			m1id = results[0];
		} 
		catch(Exception e){
			throw new MatrixException(e.getMessage());  
		}
		return m1id; 
	}

	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRuleSecurityToken.token;
	}

	
	public PLMxEntityDef updateAttributes(PLMxEntityDef obj_def){
		
		Set<IPLMAttribute> myMods = new HashSet<IPLMAttribute>();
		
		// Only modified attribute names known to PLMxRuleIPProtection are logged; unknown names
		// are skipped.
		for (Iterator<String> it=obj_def.getModifiedAttributes().keySet().iterator(); it.hasNext();)
		{
			String attrKey= it.next();
			IPLMAttribute iplmAttr = PLMxRuleIPProtection.getAttrByName(attrKey);
			if (iplmAttr != null)
				myMods.add(iplmAttr);
		}
		
		try {
			obj_def = putModificationsInLog(obj_def, myMods);
		}
				
		catch (PLMxModelerException e){
			e.printStackTrace();
			// A logging failure is printed and reported to the caller as a null result.
			obj_def = null;
		}
		
		return obj_def;
	}
	
	public void deleteRef (PLMxReferenceEntity plmReferenceEntity )throws PLMxModelerException  
	{
		delete ( plmReferenceEntity );
	}	
	


	public String generateAutoID(String typeAutoID, String partTypeReferenced, String partIdReferenced) {
		 final int ITEM_NUMBER = 1;
		 String sAutoid=null;
	       
	        try {
			PLMxOperationAutoName autoNameOp = new PLMxOperationAutoName();
	        // Exactly one name is requested, with empty referenced type and id in
	        // BreBusinessRule's use.
	        autoNameOp.addNamingRequest(typeAutoID , partTypeReferenced, partIdReferenced , "",ITEM_NUMBER);

	        CommitReport commitResult =null;

			commitResult = commitShortTrans(autoNameOp);

			// A commit that did not succeed throws inside the try, so the method prints it and
			// returns null.
			if (!CommitReport.SUCCEEDED.equals(commitResult.getGlobalStatus())) {
		         throw new Exception("Error 001"); //$NON-NLS-1$
		    }
		
		    final List namingResults = commitResult.getNamingResults();
	        CommitReport.NamingResult result = null;

		    int attributeValueIndex = 0;

	        // With ITEM_NUMBER at 1 the loop reads only the first naming result, which becomes the
	        // returned value.
	        for (attributeValueIndex = 0; attributeValueIndex < ITEM_NUMBER ; attributeValueIndex++) {
		        result = (CommitReport.NamingResult) namingResults.get(attributeValueIndex);
	        }	
		        
	        if (null != result) {
		        sAutoid = result.getValue();
		        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return sAutoid;
	}

	// end class
	}
