package com.lanvebex.JBusinessRulesEditor;

import com.lanvebex.Knowledge_Procs.PRMServices;
import com.lanvebex.knowledge_itfs.IKweBROpening;
import com.lanvebex.knowledge_itfs.IKweOpeningSet;
import com.lanvebex.knowledge_itfs.IKweSetupDataXMLParser;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MessageUtil;

import java.util.HashMap;
import java.util.List;

import matrix.db.Context;
import matrix.db.JPO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper services for the Business Rules Editor pages.
 */
public class BusinessRulesEditorServices
{

    public BusinessRulesEditorServices( Context context , String[] args) throws Exception
    {
        // Do nothing
    }

	/**
	 * Get an argument from the packed JPO arguments
	 * @throws Exception 
	 */
	public static String getArg(String[] args, String key) throws Exception
	{
		// Returns null when the key is absent; the value must be a String or the cast throws
		// ClassCastException.
		HashMap params = (HashMap)JPO.unpackArgs(args);
		return (String)params.get(key);
	}

	/**
	 * Expects the packed arguments to hold a "paramMap" HashMap, and reads the key from that inner
	 * map rather than from the top level.
	 */
	public static String getParamMap(String[] args, String key) throws Exception
	{
		HashMap params = (HashMap)JPO.unpackArgs(args);
		HashMap paramMap = (HashMap)params.get("paramMap");
		return (String)paramMap.get(key);
	}

	// Returns the HTML image tag for the given object type, or an empty string for an unknown type
    public static String getIcon(String type, String hover)
    {
    	// The hover text is used as the image title
    	hover = escapeAttribute(hover);
    	String icon = "";
    	// A null type throws NullPointerException here; an unrecognised type falls through and
    	// returns "".
    	if (type.equals("OpeningSet"))
    	{
        	icon = "<img border='0' title='" + hover + "' src='../DataSpecialization/images/I_KHBROpeningSet_89.png' name='type' id='type'/> ";
    	}
    	else if (type.equals("OpeningFull"))
    	{
        	icon = "<img border='0' title='" + hover + "' src='../DataSpecialization/images/I_KHBROpening.png' name='type' id='type'/> ";
    	}
    	else if (type.equals("OpeningEmpty"))
    	{
        	icon = "<img border='0' title='" + hover + "' src='../DataSpecialization/images/I_KHBROpeningEmpty.png' name='type' id='type'/> ";
    	}
    	else if (type.equals("BusinessRule"))
    	{
        	icon = "<img border='0' title='" + hover + "' src='../DataSpecialization/images/I_PLMBusinessRule.png' name='type' id='type'/> ";
    	}
    	return icon;
    }

    /**
     * Returns null for null input, so callers that concatenate must accept the text "null".
     */
    public static String escapeAttribute(String value)
    {
    	if (value == null)
    	{
    		return null;
    	}
    	StringBuilder sb = new StringBuilder(value.length());
    	for (int i = 0; i < value.length(); i++)
    	{
    		char c = value.charAt(i);
    		switch (c)
    		{
    		case '&': sb.append("&amp;"); break;
    		case '<': sb.append("&lt;"); break;
    		case '>': sb.append("&gt;"); break;
    		case '"': sb.append("&quot;"); break;
    		case '\'': sb.append("&#39;"); break;
    		default: sb.append(c); break;
    		}
    	}
    	return sb.toString();
    }

	// Returns an instance of the opening defined by the specified KweID
    public static IKweBROpening getOpening(String openingName, Context context)
    {
    	return getOpening("", openingName, context);
    }
    
	// Returns an instance of the opening defined by the specified KweID (within the OpeningSet specified, or any when empty)
    public static IKweBROpening getOpening(String openingSetName, String openingName, Context context)
    {
    	IKweSetupDataXMLParser parser = (IKweSetupDataXMLParser) KweInterfacesServices.getBRServices();
    	List<IKweOpeningSet> sets = parser.getOpeningSets(context);
    	if (sets != null)
    	{
	    	for (IKweOpeningSet set : sets)
	    	{
	    		if (set != null)
	    		{
	    			String id = set.getId();
			    	// If we found an OpeningSet...
			    	if ((openingSetName.equals("") || openingSetName.equals(id)))
	    			{
	    				List <IKweBROpening> openings = set.getBusinessRuleOpenings();
	    				if (openings != null)
	    				{
							for (IKweBROpening opening : openings)
	    					{
	    						if (openingName.equals(opening.getId()))
	    						{
	    							return opening;
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
    	}
		// Unable to find the opening ...
		return null;
	}
	
	/*
	 * Return the localized label of the given execution type
	 */
	public static String GetExecutionType(Context context, PLMBreConstants.KweExecutionType et) throws Exception {
		String sRet;
		// A null enum throws NullPointerException. The default "*" is reached only by a constant
		// added later without its own case.
		switch(et) {
		case BREXECUTION :
			sRet = getNLSMessage(context, "emxDataSpecialization.label.Execution", null,	null);
			break;
		case BRCOMPUTATION :
			sRet = getNLSMessage(context, "emxDataSpecialization.label.Computation", null,	null);
			break;
		case BRVALIDATION :
			sRet = getNLSMessage(context, "emxDataSpecialization.label.Validation", null,	null);
			break;
		default :
			sRet = "*";
			break;
		}
		return sRet;
	}

	/*
	 * Return the localized label of the given scope type
	 */
	public static String GetScopeType(Context context, PLMBreConstants.KweScopeType st) throws Exception {
		String sRet;
		switch(st) {
		case BRCLIENTANDSERVER :
			sRet = getNLSMessage(context, "emxDataSpecialization.label.ClientAndServer", null, null);
			break;
		case BRCLIENTONLY :
			sRet = getNLSMessage(context, "emxDataSpecialization.label.ClientOnly", null, null);
			break;
		case BRSERVERONLY :
			sRet = getNLSMessage(context, "emxDataSpecialization.label.ServerOnly", null, null);
			break;
		default :
			sRet = "*";
			break;
		}
		return sRet;
	}

	/**
	 * Retrieve OpeningSet ID from Opening ID
	 */
    public static String getOpeningSetIdFromOpeningId(Context context, String openingId) {
    	// Returns null when no opening has this id, rather than throwing.
    	return ((IKweSetupDataXMLParser) KweInterfacesServices.getBRServices())
							  		.getBusinessRuleOpening(context, openingId) // IKweBROpening
							  		.map(opening -> opening.getOpeningSet().getId()) // String
							  		.orElse(null);
    }

    /*
     * Get a localized message, from the DataSpecialization bundle when no bundle is given
     */
	public static String getNLSMessage(Context context,
            String messageKey,
            Object[] messageArgs,
            String bundleName) throws Exception
	{
		String out;

		// A null bundle falls back to the DataSpecialization string resource, which is the form
		// the label lookups above rely on.
		if (bundleName == null) {
			out = MessageUtil.getMessage(context, null, messageKey, messageArgs, null, context.getLocale(), "emxDataSpecializationStringResource");
		} else {
			out = MessageUtil.getMessage(context, null, messageKey, messageArgs, null, context.getLocale(), bundleName);
		}

		return out;
	}
	/*
	 * Write a trace message to the logger with the given name
	 */
	public static void printBusinessRulesTrace(String loggerName, String message) {
	    	try {
	    		Logger logger = LoggerFactory.getLogger(loggerName);
	    		if (logger != null) {
	    			logger.trace(message);
	    		}
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
	}
	
	/**
	 * Check that the given ResourceTable/Set object exists in the database
	 */
	public static boolean isResourceSetExisting(Context context, String resourceSet)
	{
		return (PRMServices.getDefaultResourceTable(context, resourceSet, false)) != null;
	}
    
}
