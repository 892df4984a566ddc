package com.lanvebex.JBusinessRulesModeler;

import matrix.db.Context;

/**
 * Setters change only local state. commitLocalChanges stores those changes and forgetLocalChanges
 * drops them. Both end the rule's session.
 */
public abstract interface IBreBusinessRule
{
  public abstract String getName(Context context) throws Exception;

  public abstract void setV_Name(Context context, String name) throws Exception;

  public abstract String getVariables(Context context) throws Exception;

  public abstract String getFactType(Context context) throws Exception;

  public abstract String getBody(Context context) throws Exception;

  public abstract void setBody(Context context, String body) throws Exception;

  public abstract String getOpeningId(Context context) throws Exception;

  public abstract String getScope(Context context) throws Exception;

  /**
   * The value is the stored text, "Yes" or "No".
   */
  public abstract String gethasPrecedence(Context context) throws Exception;

  public abstract void sethasPrecedence(Context context, boolean hasPrecedence) throws Exception;

  public abstract String getObjectId(Context context) throws Exception;

  public abstract void delete(Context context) throws Exception;

  public abstract void commitLocalChanges(Context context) throws Exception;

  public abstract void forgetLocalChanges(Context context) throws Exception;
}
