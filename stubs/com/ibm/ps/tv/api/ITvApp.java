/*
 * Stand-in for com.ibm.ps.tv.api.ITvApp of the topology viewer, written from the callers in this
 * project: an application (metadata, statuses, resource types, settings) that makes viewers.
 */
package com.ibm.ps.tv.api;

import java.util.Locale;

public interface ITvApp
{
  /** A viewer reporting to callbacks; initial may be null for the default settings. */
  ITvViewer createViewer(Locale locale, ITvViewerCallbacks callbacks, TvViewerProperties initial);
  TvAppProperties getAppProperties();
  Locale getLocale();
  TvListOfMetaData getMetaDataList();
  TvResTypeList getResTypeList();
}
