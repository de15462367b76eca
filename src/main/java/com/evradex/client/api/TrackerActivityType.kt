/*
 * Six activity kinds; ordinals follow declaration order, YOGA 0 through PILATES 5.
 */
package com.evradex.client.api

enum class TrackerActivityType {
  YOGA,
  HIIT,
  BARRE,
  RUNNING,
  MEDITATION,
  PILATES;
}
