/*
 * Hands out business rules. getService makes a new stateless factory, createBusinessRule builds a
 * new rule with a generated name, and getBusinessRule loads an existing one. If loading throws,
 * getBusinessRule prints the failure and returns null.
 */
package com.lanvebex.JBusinessRulesModeler;

import matrix.db.Context;

public final class BreFactory
{
  private BreFactory()
  {
  }

  public static BreFactory getService() throws Exception
  {
    return new BreFactory();
  }

  public IBreBusinessRule createBusinessRule(Context context, String openingId) throws Exception
  {
    return new BreBusinessRule(context, null, openingId, null);
  }

  public IBreBusinessRule createBusinessRule(Context context, String openingId, String factType)
    throws Exception
  {
    return new BreBusinessRule(context, null, openingId, factType);
  }

  public IBreBusinessRule getBusinessRule(Context context, String objectId)
  {
    BreBusinessRule rule = null;
    try {
      rule = new BreBusinessRule(context, objectId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return rule;
  }
}
