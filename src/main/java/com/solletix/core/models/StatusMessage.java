package com.solletix.core.models;

/** A message for the bar at the top of a form; type 0 is an error. */
public class StatusMessage {
  public static final int TYPE_ERROR = 0;

  public final String text;
  public final int type;

  private StatusMessage(String text, int type) {
    this.text = text;
    this.type = type;
  }

  public static StatusMessage create(String text, int type) {
    return new StatusMessage(text, type);
  }

  public static StatusMessage error(String text) {
    return create(text, TYPE_ERROR);
  }
}
