/*
 * Event object carrying the position of the tab that was selected.
 */
package com.peltatia.player.stream.eventcustom;

public class TabSelectedEvent {
  public int position;

  public TabSelectedEvent(int position) {
    this.position = position;
  }

}
