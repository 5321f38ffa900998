/*
 * Stand-in for com.ibm.ps.tv.api.ITvDisplayableElementInfo of the topology viewer, written from the
 * callers in this project: what the viewer shows for a node, link or connection.
 */
package com.ibm.ps.tv.api;

public interface ITvDisplayableElementInfo
{
  /** The node, link or connection. */
  ATvMetaDataBasedInstance getElement();

  /** The resource shown, or null for a connection. */
  TvRes getRes();

  /** The name as shown. */
  String getName();

  /** The name as held in the data. */
  Object getUnEditedName();

  /** The resource type, or null when unknown. */
  TvResType getResType();

  /** The resource's status, or null when unknown. */
  TvStatus getStatus();
}
