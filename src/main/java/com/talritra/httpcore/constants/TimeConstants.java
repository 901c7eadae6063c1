/*
 * Millisecond durations stored as int, each longer one built from ONE_MINUTE, ONE_HOUR or ONE_DAY.
 */
package com.talritra.httpcore.constants;

/**
 * Time-related constants in milliseconds.
 */
public class TimeConstants {
  public static final int ZERO = 0;
  public static final int THIRTY_SECONDS = 30 * 1000;
  public static final int ONE_MINUTE = 60 * 1000;
  public static final int FIVE_MINUTES = 5 * ONE_MINUTE;
  public static final int TEN_MINUTES = 10 * ONE_MINUTE;
  public static final int FIFTEEN_MINUTES = 15 * ONE_MINUTE;
  public static final int HALF_HOUR = 30 * ONE_MINUTE;
  public static final int ONE_HOUR = 60 * ONE_MINUTE;
  public static final int ONE_DAY = 24 * ONE_HOUR;
  /**
   * 7 * 86,400,000 gives 604,800,000 ms, which still fits in an int.
   */
  public static final int ONE_WEEK = 7 * ONE_DAY;

}
