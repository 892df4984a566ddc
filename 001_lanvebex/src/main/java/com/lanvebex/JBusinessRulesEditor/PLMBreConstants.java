/*
 * Shared constants and two int-backed enums describe business rules: when a rule runs (execution
 * type) and where it runs (scope type). Each enum constant carries a fixed int code; toInt and
 * fromInt convert between constant and code, and toString gives a mixed-case label.
 * BusinessRulesEditorServices switches on these enums to choose localized labels, falling back to
 * "*".
 */
package com.lanvebex.JBusinessRulesEditor;

import matrix.util.StringList;

public class PLMBreConstants {
    public static final String BusinessRulesEditorTraces = "BusinessRulesEditorTraces";
    public static final String BusinessRulesEditorTraces_Verbose = "BusinessRulesEditorTraces_Verbose";
    public static final String BusinessRuleType = "PLMBusinessRule";
    
    /**
     * Get the list of object Select fields to retrieve from DB
     */
  
    public static final StringList objectSelects = new StringList(new String[] { "id", "name", "owner", "type", "revision", "attribute[PLMEntity.PLM_ExternalID]", "attribute[PLMEntity.V_Name]" });

	
    /**
     * Codes are 1 for validation, 2 for computation and 3 for execution.
     */
    public static enum KweExecutionType {
        BRVALIDATION(1),
        BRCOMPUTATION(2),
		BREXECUTION(3);

        private int _value;

        private KweExecutionType(final int value) {
            this._value = value;
        }

        @Override
        public String toString(){
            // The constant name is already uppercase, so toUpperCase leaves it unchanged; each
            // listed name maps to mixed case, e.g. BRVALIDATION gives "BRValidation".
            final String value = super.toString().toUpperCase();
            if (value.equals("BRVALIDATION"))
            	return "BRValidation";            
            else if (value.equals("BRCOMPUTATION"))
            	return "BRComputation";            
            else if (value.equals("BREXECUTION"))
            	return "BRExecution";
            return value;
        }

        public int toInt() {
            return this._value;
        }

        /**
         * Scans values() in order and returns null for a code with no constant, e.g. fromInt(0) or
         * fromInt(4).
         */
        public static KweExecutionType fromInt(final int aVal) {
            KweExecutionType res = null;
            for (final KweExecutionType val : KweExecutionType.values()) {
                if (val._value == aVal) {
                    res = val;
                    break;
                }
            }
            return res;
        }
    }

    /**
     * Codes are 1 for client only, 2 for server only and 3 for both.
     */
    public static enum KweScopeType {
        BRCLIENTONLY(1),
        BRSERVERONLY(2),
		BRCLIENTANDSERVER(3);

        private int _value;

        private KweScopeType(final int value) {
            this._value = value;
        }

        @Override
        public String toString(){
            final String value = super.toString().toUpperCase();
            if (value.equals("BRCLIENTONLY"))
            	return "BRClientOnly";            
            else if (value.equals("BRSERVERONLY"))
            	return "BRServerOnly";            
            else if (value.equals("BRCLIENTANDSERVER"))
            	return "BRClientAndServer";
            return value;
        }

        public int toInt() {
            return this._value;
        }

        /**
         * As with KweExecutionType, an unknown code yields null, so callers must check before
         * switching on the result.
         */
        public static KweScopeType fromInt(final int aVal) {
            KweScopeType res = null;
            for (final KweScopeType val : KweScopeType.values()) {
                if (val._value == aVal) {
                    res = val;
                    break;
                }
            }
            return res;
        }
    }


}
