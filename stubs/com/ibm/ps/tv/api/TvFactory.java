/*
 * Stand-in for com.ibm.ps.tv.api.TvFactory of the topology viewer, written from the callers in
 * this project.
 */
package com.ibm.ps.tv.api;

import java.util.Locale;

public class TvFactory
{
  public static ITvApp makeApp(Locale locale, String packageId, ITvAppSupport support, TvListOfMetaData meta,
                               TvStatusList statuses, TvResTypeList types)
  {
    return new TvApp(locale, packageId, support, meta, statuses, types);
  }
}
