/*
 * Holds one file's parsed series: parallel arrays of dates and values plus a title.
 */
package edu.elnotra.cmpe.ftsa.chart;

import java.util.Date;

class DataItem{
    public Date[] dates  = null;
    public double[] data = null;
    public String title = null;
}
