/*
 * Stand-in for com.ibm.ps.tv.api.TvDisplayableElementInfoList of the topology viewer, written from
 * the callers in this project: a list of ITvDisplayableElementInfo.
 */
package com.ibm.ps.tv.api;

import java.util.ArrayList;

public class TvDisplayableElementInfoList extends ArrayList
{
}
