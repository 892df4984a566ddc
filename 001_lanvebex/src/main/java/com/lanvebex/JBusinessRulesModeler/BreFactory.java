package com.lanvebex.JBusinessRulesModeler;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import matrix.db.Context;

//Factory
public class BreFactory {
	
	//
	// create / get a business rule objext
	
	// create from a given name and opening identifier returning the associated object with or without a object type
	public static BreBusinessRule CreateBusinessRule(String externalId, String openingId, String factType, Context context, PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		BreBusinessRule destBusinessRule = new BreBusinessRule(externalId, openingId, factType, context, plmCoreModelerSession);
		return destBusinessRule;
	}
	
	// create from a opening identifier returning the associated object with or without a object type
	public static BreBusinessRule CreateBusinessRule(String openingId, String factType, Context context, PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		BreBusinessRule BusRule=CreateBusinessRule(null,openingId, factType, context,plmCoreModelerSession);
		return BusRule;
	}
	
	// create from an opening identifier without object type
	public static BreBusinessRule CreateBusinessRule(String openingId, Context context, PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		BreBusinessRule BusRule=CreateBusinessRule(openingId, null, context, plmCoreModelerSession);
		return BusRule;
	}
	
	
	//Recuperation d'un objet Business Rule existant
	public static BreBusinessRule getBusinessRule(String externalId, PLMCoreModelerSession plmCoreModelerSession)
	{
		BreBusinessRule BusRule = null;
		try
		{
			BusRule = new BreBusinessRule(externalId, plmCoreModelerSession);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return BusRule;
	}
	
	
	// delete from referential
	public static void deleteBusinessRule(BreBusinessRule ruleFrom, PLMCoreModelerSession plmCoreModelerSession) throws Exception{
		ruleFrom.delete(plmCoreModelerSession);
	}

}
