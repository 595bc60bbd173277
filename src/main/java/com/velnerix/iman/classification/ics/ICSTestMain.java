/*
 * Runs a console check that builds ICSFormat objects from five integer codes and calls test() on
 * each, between printed start and end markers.
 */
package com.velnerix.iman.classification.ics;

/**
 * Main entry class of testing for classification.
 */
public class ICSTestMain
{
  public static void main(String[] args)
  {
    System.out.println("ICS Test start ...");

    testICSFormat();

    System.out.println("ICS Test end");
  }

  private static int testICSFormat()
  {
    System.out.println("ICSFormat Test start ...");
    
    new ICSFormat(20).test();
    new ICSFormat(10005).test();
    new ICSFormat(20508).test();
    new ICSFormat(30004).test();
    new ICSFormat(40001).test();

    System.out.println("ICSFormat Test end");
    
    // main ignores this result, which is always 0.
    return 0;
  }
}
