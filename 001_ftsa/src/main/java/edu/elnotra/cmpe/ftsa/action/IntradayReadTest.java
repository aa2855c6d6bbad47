/*
 * Reads a semicolon-separated intraday price file, keeps the rows with no zero in their first
 * three columns, and prints the log return of every column between each kept row and the one
 * before it. The file path is fixed, and the constructor runs the whole read.
 */
package edu.elnotra.cmpe.ftsa.action;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * An intraday test computing log returns from a semicolon-separated price file <br>
 *
 */
public class IntradayReadTest {
  public IntradayReadTest() {
    read();
  }

  public void read() {
    try {
      BufferedReader br = new BufferedReader(new FileReader("readdata/garan09092003.csv"));
      String line = null;
      // Skips the three header lines before the data.
      br.readLine(); br.readLine(); br.readLine();
      DecimalFormat dc = new DecimalFormat("#,###,###.00");
      Vector vect = new Vector();
      int sz = 0;
      while ((line = br.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(line, ";");
        int size = st.countTokens();
        sz = size;
        double[] dx = new double[size];
        int cnt = 0;
        boolean rs = false;
        while (st.hasMoreTokens() && !rs) {
          String tk = st.nextToken();
          double d = 0;
          try {
            // A token that fails to parse becomes 1, which is not zero, so the row is still kept.
            d = dc.parse(tk).doubleValue();
          }
          catch (ParseException ex1) {
            d = 1;
          }
          // a zero in one of the first three columns discards the row
          if (d == 0 && cnt < 3)
            rs = true;
          dx[cnt++] = d;
        }
        if (rs)
          continue;
        vect.add(dx);
      }
      // sz is the token count of the last line read, but each row is then replaced by its own
      // parsed array.
      double[][] d = new double[vect.size()][sz];
      for (int i = 0; i<vect.size(); i++) {
        double[] dx = (double[])vect.elementAt(i);
        d[i] = dx;
      }
      System.out.println("vect = " + d);
      double[][] d_1 = new double[vect.size() - 1][sz];
      for (int i = 1; i < d.length; i++) {
          for (int j = 0; j < d[i].length; j++) {
            // Each value is the log ratio to the row before; for example, 100 then 102 gives
            // ln(1.02), about 0.0198. A zero kept in column 3 or later yields an infinite or NaN
            // value.
            d_1[i-1][j] = Math.log(d[i][j]/d[i-1][j]);
            System.out.print(" " + d_1[i-1][j]);
          }
          System.out.println("");
      }
    }
    catch (Exception ex) {
      // Read and arithmetic failures end the run here after the stack trace is printed.
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) {
    new IntradayReadTest();
  }
}
