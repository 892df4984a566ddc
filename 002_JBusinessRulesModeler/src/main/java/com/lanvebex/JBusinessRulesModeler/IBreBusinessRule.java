/*
 * Declares what callers can do with a business rule: read and change its stored attributes, read
 * its fact type and object id, delete it, and end its session. In BreBusinessRule, setters update
 * the held entity, and commitLocalChanges passes the modified attributes to the modeler and
 * flushes.
 */
package com.lanvebex.JBusinessRulesModeler;

import matrix.db.Context;

public interface IBreBusinessRule
{
  public String getName(Context context) throws Exception;

  public void setV_Name(Context context, String name) throws Exception;

  public String getVariables(Context context) throws Exception;

  public String getFactType(Context context) throws Exception;

  public String getBody(Context context) throws Exception;

  public void setBody(Context context, String body) throws Exception;

  public String getOpeningId(Context context) throws Exception;

  public String getScope(Context context) throws Exception;

  public String gethasPrecedence(Context context) throws Exception;

  public void sethasPrecedence(Context context, boolean hasPrecedence) throws Exception;

  public String getObjectId(Context context) throws Exception;

  public void delete(Context context) throws Exception;

  public void commitLocalChanges(Context context) throws Exception;

  public void forgetLocalChanges(Context context) throws Exception;
}
