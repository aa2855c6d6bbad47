package edu.elnotra.cmpe.ftsa.action;

/**
 *
 * Intraday study entry point.<br>
 *
 */
public class IntradayStudy  {

  /**
   * Only constructs the class. The constructor does no study work.
   */
  public static void main(String[] args) {
    new IntradayStudy();
  }
}
