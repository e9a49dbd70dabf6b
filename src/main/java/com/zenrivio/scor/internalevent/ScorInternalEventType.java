/*
 * Four internal event kinds; each constant's name becomes its event name.
 */
package com.zenrivio.scor.internalevent;

public enum ScorInternalEventType {
  INV_ENT_TRUST_LEVEL_CHANGED,
  INV_SYSTEM_ENT_TRUST_LEVEL_CHANGED,
  INV_GTI_TRUST_LEVEL_CHANGED,
  INV_BINARY_DELETED;
}
