/*
 * Gives each listed property name a fixed int id. The fifteen values run from 0 to 14 with no
 * repeats, and _all takes 0, so giving two names one value would make them indistinguishable by
 * id.
 */
package com.solvivex.pornblocker;

public class BR {
  public static final int _all = 0;

  public static final int habitName = 5;

  public static final int confirmEndDesc = 2;

  public static final int currentCountdownValue = 7;

  public static final int enableEmergencyCallButton = 8;

  public static final int hasEntry = 4;

  public static final int isActivated = 3;

  public static final int isOptIn = 9;

  public static final int isPinProtectOn = 13;

  public static final int isPinSet = 6;

  public static final int isShowViewObservable = 1;

  public static final int position = 11;

  public static final int positionSelected = 10;

  public static final int thrive = 12;

  public static final int value = 14;
}
