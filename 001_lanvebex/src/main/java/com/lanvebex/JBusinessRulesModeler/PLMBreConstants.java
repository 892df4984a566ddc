/*
 * Shared constants for the business-rule code: trace keys, the business-rule type name, two
 * int-backed enums, and a list of object select expressions. Each enum's toString gives a
 * mixed-case label, and toInt and fromInt convert between the constant and its stored number.
 */
package com.lanvebex.JBusinessRulesModeler;

import matrix.util.StringList;

public class PLMBreConstants {

	public static final String BusinessRulesEditorTraces = "BusinessRulesEditorTraces";
	public static final String BusinessRulesEditorTraces_Verbose = "BusinessRulesEditorTraces_Verbose";

	// Type
	public static final String BusinessRuleType  = "PLMBusinessRule";

	
	/**
	 * Execution types stored as the numbers 1 to 3 in V_ExecutionType.
	 */
	public enum KweExecutionType {
		BRVALIDATION(1),
		BRCOMPUTATION(2),
		BREXECUTION(3);

		private int _value;

		KweExecutionType(int Value) {
			this._value = Value;
		}

		/**
		 * Maps the upper-case constant name to its mixed-case label, for example BRVALIDATION to
		 * "BRValidation".
		 */
		public String toString() {
			String string = super.toString().toUpperCase();
			if ( string.equals("BRVALIDATION"))
				return "BRValidation";
			if ( string.equals("BRCOMPUTATION"))
				return "BRComputation";
			if ( string.equals("BREXECUTION"))
				return "BRExecution";
			return string;
		}

		public int toInt() {
			return _value;
		}

		/**
		 * Linear search over the constants; any number outside 1 to 3 gives null.
		 */
		public static KweExecutionType fromInt(int value) {
			for (KweExecutionType type : KweExecutionType.values()) {
				if (type._value == value){
					return type;
				}
			}
			return null;
		}
	}
	
	/**
	 * Scope types numbered 1 to 3, with the same label and number conversions as KweExecutionType.
	 */
	public enum KweScopeType {
		BRCLIENTONLY(1),
		BRSERVERONLY(2),
		BRCLIENTANDSERVER(3);

		private int _value;

		KweScopeType(int Value) {
			this._value = Value;
		}

		public String toString() {
			String string = super.toString().toUpperCase();
			if ( string.equals("BRCLIENTONLY"))
				return "BRClientOnly";
			if ( string.equals("BRSERVERONLY"))
				return "BRServerOnly";
			if ( string.equals("BRCLIENTANDSERVER"))
				return "BRClientAndServer";
			return string;
		}

		public int toInt() {
			return _value;
		}

		/**
		 * Returns null for any number that matches no constant.
		 */
		public static KweScopeType fromInt(int value) {
			for (KweScopeType type : KweScopeType.values()) {
				if (type._value == value){
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Select expressions for the object's id, name, owner, type, revision, and the PLM_ExternalID
	 * and V_Name attributes.
	 */
	public static final StringList objectSelects = 
		new StringList(new String[]{
				"id",
				"name",
				"owner",
				"type",
				"revision",
				"attribute[PLMEntity.PLM_ExternalID]",
				"attribute[PLMEntity.V_Name]"
		});

}
