/*
 * Wraps one business-rule reference entity. It either loads an existing rule by external id or
 * creates a new one through PLMBreBusinessRuleModeler, then reads and writes that rule's
 * attributes. The single _plmxReferenceEntity field is the shared state: every getter returns null
 * while it is null, and each setter changes it locally before asking the modeler to log the
 * modified attributes. Long text attributes such as V_Variables and V_Body are stored as arrays of
 * indexed packets. fromStringToStringAttribute writes them and fromStringAttributeToString reads
 * them back, so both must keep the same N<index>N prefix format.
 */
package com.lanvebex.JBusinessRulesModeler;

import com.lanvebex.JBusinessRulesEditor.BusinessRulesEditorServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.ootbConfiguration.deployment.impl.ObjectAutonamingFormat;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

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

	public class BreBusinessRule {
	
		/**
		 * Entity that every accessor reads and every setter modifies; it stays null when no rule
		 * was found or creation failed.
		 */
		private PLMxReferenceEntity _plmxReferenceEntity;
		
		/**
		 * Class name passed to getModeler; each result is cast to PLMBreBusinessRuleModeler.
		 */
		private String _modelerClass = "com.lanvebex.JBusinessRulesModeler.PLMBreBusinessRuleModeler";
		//construit à partir de l'objet s'il existe
		public BreBusinessRule(String plmExternalId, PLMCoreModelerSession plmCoreModelerSession) throws Exception {
			PLMBreBusinessRuleModeler modeler = null;
			if( plmExternalId != null && !plmExternalId.isEmpty() ) {
				try{
					modeler = (PLMBreBusinessRuleModeler) plmCoreModelerSession.getModeler(_modelerClass);					
				} catch(Exception e) { 
					e.printStackTrace();
				}
				// The external id is first turned into a PLMID, then its properties are fetched;
				// only the first row is kept, and with no row the entity stays null.
				PLMxJResultSet prset = plmCoreModelerSession.getVPLMAccess().getProperties(modeler.chgM1ID2PLMID(plmExternalId));
				if(prset.next()){ 
					_plmxReferenceEntity = (PLMxReferenceEntity) prset.extractEntityFromRow();
				}
			}
		}
	
		//constructeur prenant en parametre l'externalId
		public BreBusinessRule(String plmExternalId, String openingId, String factType, Context context, PLMCoreModelerSession plmCoreModelerSession) throws Exception {
				
			
			BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "Business rule modeler");
			// This lookup sits outside the try, so its failure reaches the caller, while any later
			// failure is only printed and leaves the entity null.
			PLMBreBusinessRuleModeler modeler = (PLMBreBusinessRuleModeler) plmCoreModelerSession.getModeler(_modelerClass);
			try
			{
				// With no external id given, one is composed from the three autonaming parts and a
				// generated number.
				if(plmExternalId == null)
				{	
					//
					// autoname PLMExternalId
					String[] stringAutoname = new ObjectAutonamingFormat().RetrieveNamingParameters(context,PLMBreConstants.BusinessRuleType);
					BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "AutoName : " + stringAutoname[0]);
	
					String sAutoid = modeler.generateAutoID("PLMKnowHowBusinessRule/PLMBusinessRule","","");
					BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "AutoId : " + sAutoid);
								
					String stringSeparatorDash = "-";
					plmExternalId = stringAutoname[0];
					// Parts 1 and 2 are joined with a dash only when non-empty, while the padded
					// number is appended without one; with parts "BR", "", "" and auto id "42" the
					// result is "BR00000042".
					if ( stringAutoname[1].length() != 0)
					{
						plmExternalId = plmExternalId+stringSeparatorDash+stringAutoname[1];
					}
					int autoidSizeContent = sAutoid.length();
					if ( autoidSizeContent != 0)
					{
						// Pads the auto id to eight digits: id "42" has length 2, the mask's
						// substring(2) gives six zeros, so "00000042"; an id of eight or more
						// digits gets no padding.
						String stringAutoIdMask = "00000000";
						if(autoidSizeContent >  stringAutoIdMask.length())
						{
							autoidSizeContent = stringAutoIdMask.length();
						}
						String stringAutoIdpart0 = stringAutoIdMask.substring(autoidSizeContent);
						plmExternalId = plmExternalId+stringAutoIdpart0+sAutoid;
					}
					if ( stringAutoname[2].length() != 0)
					{
						plmExternalId = plmExternalId+stringSeparatorDash+stringAutoname[2];
					}
					BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "PLMExtenalId : " + plmExternalId);
				}
						
				//Stockage dans la Hashtable
				Hashtable<String,Object> newAttributes = new Hashtable<String,Object>();
				newAttributes.put( "PLM_ExternalID",	plmExternalId);
					
				// Fixed language value 3, stored as text like every other attribute here; the
				// modeler's create applies the same default when V_Language is missing.
				int projectLanguage = 3;
				String stringProjectLanguage = Integer.toString(projectLanguage);	
				newAttributes.put( "V_Language",stringProjectLanguage); 
				BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "V_Language : " + stringProjectLanguage);
					
							
				newAttributes.put( "V_OpeningId", openingId); 
				BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "V_OpeningId : " + openingId);
				
				// get execution type from opening
				int ExecutionType = (BusinessRulesEditorServices.getOpening(openingId, context)).getExecutionType();
				String stringExecutionType = Integer.toString(ExecutionType);
				newAttributes.put( "V_ExecutionType",stringExecutionType);
				PLMBreConstants.KweExecutionType eExecutionType = PLMBreConstants.KweExecutionType.fromInt(ExecutionType);
				BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "V_ExecutionType : " + stringExecutionType+ " " + eExecutionType.toString());
				
					
				// ThisObject:ThisObject;Parameters:RuleContext
				StringBuilder _Variables = new StringBuilder();
				// An empty or null fact type is stored as "None", which GetFactType later returns
				// for the ThisObject variable.
				if(factType == null || factType.equals("")) {
					factType = "None";
				}
				_Variables.append("ThisObject:"+factType+";Parameters:RuleContext");
	
				// Validation rules get an extra output variable; with fact type "None" the full
				// string is 61 characters, which still fits in one 70-character packet after the
				// 3-character "N0N" prefix.
				if (eExecutionType == PLMBreConstants.KweExecutionType.BRVALIDATION)
				{
					_Variables.append(";Validation:Out Boolean");
				}
				BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "V_Variables : " + _Variables.toString());
	
				newAttributes.put( "V_Variables",
					fromStringToStringVariables(_Variables.toString()));
					
				
								
			
				//
				// Policy
				String policy = getPolicy(context, null);
				BusinessRulesEditorServices.printBusinessRulesTrace("BusinessRulesEditorTraces", "Policy : " + policy);
	
					
				//creation de l'objet
				_plmxReferenceEntity = modeler.create("PLMKnowHowBusinessRule", newAttributes, policy, true);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
	
		}
			
		public void delete(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
			PLMBreBusinessRuleModeler modeler = null;
			modeler = (PLMBreBusinessRuleModeler) plmCoreModelerSession.getModeler(_modelerClass);
			// Requires a loaded entity; the modeler removes the reference from the referential.
			modeler.deleteRef(_plmxReferenceEntity);
		}
		
		
			
		public String GetVariables()
		{
			String BusCRVariables = null;
				if (_plmxReferenceEntity!=null)
				{
					// V_Variables is expected as a packet array and is reassembled into one
					// "name:type;name:type" string.
					Hashtable attributes =_plmxReferenceEntity.getAttributes() ;
					if (attributes!=null)
					{
					
						String[] stringListedtrings = (String[]) attributes.get("V_Variables");
						BusCRVariables = fromStringAttributeToString(stringListedtrings);
					}
				}
			
			return BusCRVariables;
		}
			
		public String GetVariable(String _nameAttribute)
		{
			String BusCRVariable = null;
			if (_plmxReferenceEntity!=null)
			{
				Hashtable attributes =_plmxReferenceEntity.getAttributes() ;
				if (attributes!=null)
				{
					Object attributeObject = attributes.get(_nameAttribute);
					// A database null becomes an empty string; any other value is returned through
					// toString.
					if(PLMQLNULL.class.isInstance(attributeObject)) {
						BusCRVariable = "";
					} else {
						BusCRVariable = attributeObject.toString();
					}
				}
			}
			return BusCRVariable;
		}
			
		public String GetBody(PLMCoreModelerSession plmCoreModelerSession) throws Exception
		{
			String BusCRBodyBuilder = null;
			if (_plmxReferenceEntity!=null)
			{
				String[] bodyStringAttribute = (String[]) _plmxReferenceEntity.getAttributes().get("V_Body");
				// V_Body may be absent from the loaded attributes; it is then queried by PLM type
				// and PLMID, and the entity stays unchanged when no session is given.
				if (bodyStringAttribute == null && plmCoreModelerSession != null) {
					String Type="";
					String chgType = _plmxReferenceEntity.getPLMType();
					Type = chgType;
						
					// The query selects the single rule by its own PLMID.
					String Where = "T0.PLMID IN ["+_plmxReferenceEntity.getPLMIdentifier()+"]";
					String query = "SELECT T0.PLM_ExternalID,T0.V_Body FROM "+ Type + " T0 " +  "WHERE ("+ Where + ")" + ";";
					PLMxJResultSet results=null;
					try {
						results = plmCoreModelerSession.getVPLMAccess().searchRefOrRep( query, true, 0, -1);
						while(results.next())
						{
							String tab = (String)results.getTableName();
							// Row values are keyed by the table name plus the attribute, so the
							// column name is built from getTableName.
							String attrName = tab+".V_Body";
							String[] bodyStringAttr = (String[])results.getRowValue(attrName);
							BusCRBodyBuilder = fromStringAttributeToString(bodyStringAttr);
							// The fetched packets are stored on the entity, so the next call takes
							// the cached branch without querying.
							_plmxReferenceEntity.updateAttribute( "V_Body", bodyStringAttr);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					BusCRBodyBuilder = fromStringAttributeToString(bodyStringAttribute);
				}
			}
			
			return BusCRBodyBuilder;
		}
		
		public void SetBody(String BusCRBody, PLMCoreModelerSession plmCoreModelerSession) throws Exception {
				
			try {
				// The body is split into 200-character packets before being set; a failure here or
				// in the modeler is only printed.
				_plmxReferenceEntity.updateAttribute( "V_Body", fromStringToStringBody(BusCRBody));
		
				PLMBreBusinessRuleModeler modeler = (PLMBreBusinessRuleModeler) plmCoreModelerSession.getModeler(_modelerClass);
				if (modeler != null) {
					// Only the locally changed attributes are recorded through the modeler's
					// modification log.
					modeler.updateAttributes(_plmxReferenceEntity);
				}
					
		} catch(Exception e) { 
					e.printStackTrace();
			 }
		}
			
	
		
		public String GetName() 
		{
			
			// The rule name is the PLM_ExternalID attribute, with the same null and empty-string
			// rules as GetVariable.
			return  GetVariable("PLM_ExternalID");
		}
	
		public void SetV_Name(String name, PLMCoreModelerSession plmCoreModelerSession) throws Exception
		{
			if (_plmxReferenceEntity!=null)
			{
				try
				{
					// Unlike SetBody, only PLMxModelerException is caught, so other failures reach
					// the caller.
					_plmxReferenceEntity.updateAttribute("V_Name", name);
					PLMBreBusinessRuleModeler modeler = (PLMBreBusinessRuleModeler) plmCoreModelerSession.getModeler(_modelerClass);
					if (modeler != null) {
						modeler.updateAttributes(_plmxReferenceEntity);
					}
				}
				catch(PLMxModelerException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		public String GetOpeningId()
		{
			String openingId = null;
			if (_plmxReferenceEntity!=null)
			{
				Hashtable attributes =_plmxReferenceEntity.getAttributes() ;
					
				if (attributes!=null)
				{
					openingId = (String) attributes.get("V_OpeningId");
				}
			}
			return openingId;
		}
	
		public String GetFactType()
		{
			// Reads the type declared for ThisObject in V_Variables, for example "None" from
			// "ThisObject:None;Parameters:RuleContext".
			String factType = GetTypeOfVariable("ThisObject");
			return factType;
		}
		
		public String getId(PLMCoreModelerSession plmCoreModelerSession) throws Exception{
			PLMBreBusinessRuleModeler modeler = null;
			String id = null;
			if (_plmxReferenceEntity!=null)
			{
				modeler = (PLMBreBusinessRuleModeler) plmCoreModelerSession.getModeler(_modelerClass);
				// Converts the entity's PLMID back to the external id form through the modeler.
				id = modeler.getM1ID(_plmxReferenceEntity);
			}
			return id;
		}
		
		//
		// get Policy of a business rule type
		public String getPolicy(Context context, String type) {
			
			IPLMDictionaryPublicItf iplmDictionaryPublicItf = new IPLMDictionaryPublicFactory().getDictionary();
			String policy = "";
			try {
				IPLMDictionaryPublicClassItf dictionnaryClass = null;
						
				if (type == null) {
					type = PLMBreConstants.BusinessRuleType;
					dictionnaryClass = iplmDictionaryPublicItf.getClass(context, type);
				} else {
					dictionnaryClass = iplmDictionaryPublicItf.getClass(context, type);						
				}
				
				// The dictionary computes the policy for the class with an empty extra list;
				// MatrixException is printed and leaves the result empty.
				policy = iplmDictionaryPublicItf.computeNewPolicyToUse2(context, dictionnaryClass, new ArrayList<>());
				} catch (MatrixException e) {
					e.printStackTrace();
				}
				return policy;
		}
		
		
		
			
	
		//GetVariables privé
		private String GetTypeOfVariable(String nameParameter) {
			
			String BusCRVariable = null;
			StringTokenizer tkzVar = null;
			StringTokenizer tkzParam = null;
			String s;
			String n;
			String t;
	
			String separatorDefinitionToken=";"; 
			String separatorParameterToken=":";
			
			Map<String,String> mapParameter = new HashMap<String,String>();
			
			String variables = GetVariables();
			if (variables == null) {
				return BusCRVariable;
			}
			// Definitions are split on ";" and each one on ":" into a name-to-type map; a later
			// duplicate name overwrites an earlier one.
			tkzVar = new StringTokenizer(variables, separatorDefinitionToken, false);
			while (tkzVar.hasMoreTokens()) {
				s = tkzVar.nextToken();
				tkzParam = new StringTokenizer(s, separatorParameterToken, false);
				// Only definitions with exactly two parts are kept, so "Validation:Out Boolean"
				// maps Validation to "Out Boolean" and a definition without a colon is skipped.
				if (tkzParam.countTokens() == 2) {
					n = tkzParam.nextToken();
					t = tkzParam.nextToken();
					mapParameter.put(n, t);
				}
			}
			
			if( mapParameter.containsKey(nameParameter))
			{
				BusCRVariable = (String) mapParameter.get(nameParameter);
			}
					
	
			return BusCRVariable;
		}
		
		
		//chaine -> string stringcattribute
		private String[] fromStringToStringBody(String stringListInput){
			// The 200 limit includes the N<index>N prefix, so each full packet carries 197 body
			// characters while the index is one digit.
			final int BodyLength = 200;
			return fromStringToStringAttribute(stringListInput,BodyLength);
		}
		
		//chaine -> string stringcattribute
		private String[] fromStringToStringVariables(String stringListInput){
			final int VariablesLength = 70;
			return fromStringToStringAttribute(stringListInput,VariablesLength);
		}
		
		//chaine -> string stringcattribute
		private String[] fromStringToStringAttribute(String stringListInput,int StringArrayLength){
			//creation des packets de StringArrayLength caractères, préfixés par N<index>N
			String separatorIndex = "N"; 
			int indexPacket = 0000;
			ArrayList<String> array = new ArrayList<String>();
			boolean moreString = true ;
	
			// Each pass prefixes the remaining text; for a 400-character body, pass 0 keeps 197
			// characters, pass 1 keeps 197, and pass 2 holds the last 6, giving three packets.
			do {    
				String packetPrefix = (separatorIndex + String.valueOf(indexPacket)) + separatorIndex;
				String currentPacketString = packetPrefix + stringListInput;
				if (currentPacketString.length() <= StringArrayLength) {
					array.add(currentPacketString);
					moreString = false ;
				} else {    
					String chunkedString = currentPacketString.substring(0, StringArrayLength);
					array.add(chunkedString);
					// The remainder is taken after the prefix was added, so it holds only unsent
					// payload and gets a fresh prefix on the next pass.
					stringListInput = currentPacketString.substring(StringArrayLength);
					indexPacket++;
				}   
			} while (moreString);
	
			//creation du tableau de string
			String [] packets = new String[array.size()]; 
			for (int i = 0; i < packets.length; ++i) { 
				packets[i] = array.get(i);
			}
			return packets;
		}
	
	
		//string stringcattribute -> chaine
		// Warning : les packets sont triés selon leur index avant d'être concaténés.
		private String fromStringAttributeToString(String[] stringListedtrings){
			//Implement a comparator
			List<String> listedtringList = new ArrayList<String>(Arrays.asList(stringListedtrings));
			// Packets are ordered by their numeric index, so reassembly does not depend on the
			// order in which the array was stored.
			Collections.sort(listedtringList, new Comparator<String>()
					{
				      public int compare(String obj1, String obj2)
				      {
				         String str1;
				         String str2;
				         int iStr1;
				         int iStr2;
				         int iSr = 0;
	
				         // A packet starting with N has its index between the first and second N;
				         // any other packet takes its first two characters as the index.
				         if(obj1.charAt(0) == 'N')
				           str1 = obj1.substring(1,obj1.indexOf('N',1));
				         else                      
				           str1 = obj1.substring(0,2);
	
				         iStr1 = Integer.parseInt(str1);
	
				         if(obj2.charAt(0) == 'N')
				           str2 = obj2.substring(1,obj2.indexOf('N',1));
				         else                      
				           str2 = obj2.substring(0,2);
	
				         iStr2 = Integer.parseInt(str2);
				         // Plain subtraction of two small non-negative packet indices gives the
				         // ascending order.
				         iSr = iStr1-iStr2;
	
				         return iSr;
				      }
				   }
			);
		
			Iterator<String> listedtringIterator = listedtringList.iterator();
			
			//extraction de la chaine
			StringBuffer attributeListBuilder = new StringBuffer();
			while (listedtringIterator.hasNext())
			{
				String packetString = (String) listedtringIterator.next();
				// Everything after the second N is payload, and it may itself contain N because
				// index digits never do; packets without the N prefix drop their two index
				// characters.
				if( packetString.charAt(0) == 'N')
				{
					attributeListBuilder.append(packetString.substring(packetString.indexOf('N',1)+1));
				}
				else
				{
					attributeListBuilder.append(packetString.substring(2));
				}
				
			}		
			return attributeListBuilder.toString();
		}
	}
