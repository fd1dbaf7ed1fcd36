package com.lantavan.ms;

import com.lantavan.impl.listener.MsNativeListener;

/**
 * Plain holder for one native ad placement's size, unit id, font size, margins and listener. Values
 * are stored exactly as passed, with no checks.
 */
public class NativeCfg {
  private int width;
  private int height;
  private String unitid;
  /**
   * Stored as a double; callers decide what it means.
   */
  private double fontSize;
  private boolean bgcolor;
  private int margeTop;
  private int margeBotom;
  private int margeLeft;
  private int margeRight;
  private MsNativeListener adListener;

  public NativeCfg(int width, int height, String unitid, double fontSize, boolean bgcolor, int margeTop, int margeBotom, int margeLeft, int margeRight, MsNativeListener adListener) {
    this.width = width;
    this.height = height;
    this.unitid = unitid;
    this.fontSize = fontSize;
    this.bgcolor = bgcolor;
    this.margeTop = margeTop;
    this.margeBotom = margeBotom;
    this.margeLeft = margeLeft;
    this.margeRight = margeRight;
    this.adListener = adListener;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getUnitid() {
    return unitid;
  }

  public double getFontSize() {
    return fontSize;
  }

  public boolean isBgcolor() {
    return bgcolor;
  }

  public int getMargeTop() {
    return margeTop;
  }

  public int getMargeBotom() {
    return margeBotom;
  }

  public int getMargeLeft() {
    return margeLeft;
  }

  public int getMargeRight() {
    return margeRight;
  }

  public MsNativeListener getAdListener() {
    return adListener;
  }
}
