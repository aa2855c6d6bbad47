/*
 * Runs the whole volatility and Value-at-Risk study from the constructor. It takes RiskMetrics
 * standard deviations from one price column of a CSV file, trains a network through
 * NetworkSelector and reads GARCH-family outputs from tab-separated files through
 * getGarchAppliedStdDev. chartMetrics scores each model against the RiskMetrics series and shows
 * the scores in a PerformanceFrame, and the method then draws a volatility chart and a VaR chart.
 * startDate and endDate are rewritten in place twice, so each later reader gets the dates in the
 * format it was built with.
 */
package edu.elnotra.cmpe.ftsa.action;

import edu.elnotra.cmpe.ftsa.awt.PerformanceFrame;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 *
 * <p>
 * Title: ISEForecast
 * </p>
 * <p>
 * Description: Final result of the Thesis study.
 * </p>
 *
 */
public class ISEForecast {
  public ISEForecast() {
    // Building an instance runs the full study at once: it reads the files, trains the network and
    // opens windows.
    singletest();
  }

  public static void main(String[] args) {
    new ISEForecast();
  }

  private void singletest() {
    String filename =
        "readdata/thesis/tuprs_f.csv";

    int epochs = 25;
    int windowSize = 15;
    String startDate = "03.01.1990";
    String endDate = "18.09.2003";
    String dateFormat = "dd.MM.yyyy";
    String delimiter = ",";
    int firstCol = 4; //
    // firstCol and lastCol are equal, so only column 4 is read as one series.
    int lastCol = firstCol; // inclusive
    int titleRow = 1;
    int colHeaderRow = 2;
    double learningRate = 0.09;
    double momentumRate = 0.009;
    int hiddenCount = 15;

    FTSAFileReader fr = new FTSAFileReader(filename, firstCol, lastCol,
        titleRow, colHeaderRow, dateFormat,
        delimiter, 1, 1, startDate, endDate);
    // valueAtRisk is the baseline: its dates and RiskMetrics standard deviations are the reference
    // for every later chart and metric.
    ValueAtRisk valueAtRisk = new ValueAtRisk(fr);
    double[] std = valueAtRisk.getRiskMetricsStdDev();
    double quantile = 0.01;
    // This is the same array object as std, not a copy.
    double[] riskMetricsStdDev = std;

    try {
      SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
      // validates both dates before training
      sdf.parse(startDate);
      sdf.parse(endDate);

      // The network is built with the same file, column and date range as fr, so its residual and
      // forecast refer to the same price series.
      NetworkSelector net = new NetworkSelector(5, epochs,
                                                filename, windowSize, startDate,
                                                endDate, dateFormat, delimiter,
                                                firstCol, lastCol, titleRow,
                                                colHeaderRow, hiddenCount,
                                                learningRate, momentumRate);

      double[] newout = net.getNewOut();

      System.out.println(" #### NN Predicted Variance #### ");
      // now get the residual of net to calculate VaR values
      delimiter = "\t";
      String df = dateFormat;
      // The residual reader below is built with MM/dd/yyyy, so the dates are converted first:
      // "03.01.1990" is parsed with dd.MM.yyyy and becomes "01/03/1990".
      dateFormat = "MM/dd/yyyy";
      SimpleDateFormat sdf1;
      sdf1 = new SimpleDateFormat(df); // previous date format
      SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat);
      startDate = sdf2.format(sdf1.parse(startDate));
      endDate = sdf2.format(sdf1.parse(endDate));

      String fname = net.getResidual();
      System.out.println("file: " + fname);
      // Reads columns 1 to 3 of the tab-separated residual file the network wrote. Only nnstd,
      // index 1, is charted and scored against RiskMetrics.
      FTSAFileReader fr2 = new FTSAFileReader(fname, 1, 3, 1, 2,
                                              "MM/dd/yyyy", "\t", 1, 1,
                                              startDate, endDate);
      ValueAtRisk nnValueAtRisk = new ValueAtRisk(fr2);
      double[] nnstd = nnValueAtRisk.getNNVarianceStdDev(1);
      double[] nnstd2 = nnValueAtRisk.getNNVarianceStdDev(0);
      double[] nnstd3 = nnValueAtRisk.getNNVarianceStdDev(2);

      // The GARCH files use dd-MMM-yyyy, so "01/03/1990" becomes "03-Jan-1990". The month name
      // comes from the default locale, because no locale is given.
      SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MMM-yyyy");
      startDate = sdf3.format(sdf2.parse(startDate));
      endDate = sdf3.format(sdf2.parse(endDate));

      String nn_egarch_ht = "readdata/thesis/egarch_nnreturns_rnn_ht.txt";
      String nn_egarch_simulate = "readdata/thesis/egarch_nnreturns_rnn_simulate.txt";
      String nn_garch = "readdata/thesis/ise100_garch_rnn_returns.txt";
      String egarch_ht = "readdata/thesis/gjr_ht.txt";
      String egarch_simulate = "readdata/thesis/egarch_simulate.txt";
      String garch = "readdata/thesis/garch_ise100_matlab.txt";
      String gedegarch = "readdata/thesis/gedegarch.txt";

            // Type 1 returns the squared first column, and the square roots below turn it back
            // into its absolute value.
            double[] egarchHtVol = getGarchAppliedStdDev(egarch_ht, startDate, endDate, "dd-MMM-yyyy",
                                                    "\t", 1, 1, 0, 0, 1);
            double[] egarchHtVolNN = getGarchAppliedStdDev(nn_egarch_ht, startDate, endDate, "dd-MMM-yyyy",
                                                    "\t", 1, 1, 0, 0, 1);
            double[] garchVol = getGarchAppliedStdDev(garch, startDate, endDate, "dd-MMM-yyyy",
                "\t", 1, 1, 0, 0, 1);
            double[] garchVolNN = getGarchAppliedStdDev(nn_garch, startDate, endDate, "dd-MMM-yyyy",
                                                    "\t", 1, 1, 0, 0, 1);

            garchVol = MathUtils.sqrt(garchVol);
            garchVolNN = MathUtils.sqrt(garchVolNN);
            egarchHtVol = MathUtils.sqrt(egarchHtVol);
            egarchHtVolNN = MathUtils.sqrt(egarchHtVolNN);

    // Each model's standard deviation is scored with the RiskMetrics series as the desired output,
    // and each call opens its own metrics window.
    chartMetrics(garchVol, std, "Residual GARCH");
    chartMetrics(egarchHtVol, std, "Residual GJR EGARCH");
    chartMetrics(garchVolNN, std, "NN + GARCH");
    chartMetrics(egarchHtVolNN, std, "NN + EGARCH");
    // The network's series starts windowSize days later, so it is compared with the RiskMetrics
    // standard deviation of its own days.
    chartMetrics(nnstd, Arrays.copyOfRange(std, std.length - nnstd.length, std.length), "NN");

      // The volatility series are collected on nnValueAtRisk. The GARCH series are placed on the
      // baseline dates, while the network series uses its own dates, which start later.
      nnValueAtRisk.addTimeSeries(valueAtRisk.getTimeSeries(riskMetricsStdDev,
          valueAtRisk.getDates(), "Risk Metrics"));
      nnValueAtRisk.addTimeSeries(nnValueAtRisk.getTimeSeries(nnstd,
          nnValueAtRisk.getDates(), "NN Variance Predicted Std Dev"));
      nnValueAtRisk.addTimeSeries(nnValueAtRisk.getTimeSeries(egarchHtVol,
     valueAtRisk.getDates(),"Residual GJR EGARCH Std Dev"));
              nnValueAtRisk.addTimeSeries(nnValueAtRisk.getTimeSeries(garchVol,
          valueAtRisk.getDates(),"Residual GARCH Std Dev"));

                nnValueAtRisk.draw("Volatility", nnValueAtRisk.getDataSets());

//-------------------- VaR Plot -----------
      double[] riskMetricsVaR = nnValueAtRisk.getVAR(riskMetricsStdDev, quantile);
      double[] nnVaR = nnValueAtRisk.getVAR(nnstd, quantile);
      double[] nnVaR2 = nnValueAtRisk.getVAR(nnstd2, quantile);
      double[] nnVaR3 = nnValueAtRisk.getVAR(nnstd3, quantile);
      // Type 2 returns the squared VaR of the first column, and the square roots below restore it.
      double[] egarchHtVaR = getGarchAppliedStdDev(egarch_ht, startDate, endDate, "dd-MMM-yyyy",
      	                                    "\t", 1, 1, 0, 0, 2);
      double[] egarchHtVaRNN = getGarchAppliedStdDev(nn_egarch_ht, startDate, endDate, "dd-MMM-yyyy",
                                              "\t", 1, 1, 0, 0, 2);
      double[] garchVaR = getGarchAppliedStdDev(garch, startDate, endDate, "dd-MMM-yyyy",
      	                                    "\t", 1, 1, 0, 0, 2);
      double[] garchVaRNN = getGarchAppliedStdDev(nn_garch, startDate, endDate, "dd-MMM-yyyy",
                                              "\t", 1, 1, 0, 0, 2);

      egarchHtVaR = MathUtils.sqrt(egarchHtVaR);
      egarchHtVaRNN = MathUtils.sqrt(egarchHtVaRNN);
      garchVaR = MathUtils.sqrt(garchVaR);
      garchVaRNN = MathUtils.sqrt(garchVaRNN);

      // Overwrites newout, the network's forecast variances, with the VaR of their root. The raw
      // network output is not used again after this point.
      newout = nnValueAtRisk.getVAR(MathUtils.sqrt(newout), quantile); // NN predicted data VaR

      // A second holder built on fr2 keeps the VaR data sets apart from the volatility data sets
      // already added to nnValueAtRisk.
      ValueAtRisk comparisonValueAtRisk = new ValueAtRisk(fr2);
      comparisonValueAtRisk.addTimeSeries(valueAtRisk.
                                          getTimeSeries(riskMetricsVaR,
          valueAtRisk.getDates(), "Risk Metrics - Returns"));
      comparisonValueAtRisk.addTimeSeries(comparisonValueAtRisk.
          getTimeSeries(nnVaR, nnValueAtRisk.getDates(),
                        "NN Predicted Std Dev"));

      // The network's forecast runs on from the day after its last day, as NetworkSelector draws
      // its Future Prediction.
      comparisonValueAtRisk.addTimeSeries(TimeSeriesDataSet.
                                          getTimeSeries(newout, nnValueAtRisk.getDates()[nnValueAtRisk.getDates().length - 1],
                                                        "NN Predicted Returns VaR"));
      comparisonValueAtRisk.addTimeSeries(nnValueAtRisk.
                                          getTimeSeries(egarchHtVaR, valueAtRisk.getDates(),
                                                        "Residual EGARCH VaR"));

      comparisonValueAtRisk.addTimeSeries(nnValueAtRisk.
                                 getTimeSeries(garchVaR, valueAtRisk.getDates(),
                                               "Residual GARCH VaR"));

      comparisonValueAtRisk.addTimeSeries(nnValueAtRisk.
                                 getTimeSeries(egarchHtVaRNN, valueAtRisk.getDates(),
                                               "NN + EGARCH VaR"));

      comparisonValueAtRisk.addTimeSeries(nnValueAtRisk.
                                 getTimeSeries(garchVaRNN, valueAtRisk.getDates(),
                                               "NN + GARCH VaR"));
      comparisonValueAtRisk.draw("Value at Risk (VaR) Comparison",
                                 comparisonValueAtRisk.getDataSets());

    }
    catch (Exception ex) {
      // Any parse, read or training failure stops the rest of the study after the stack trace is
      // printed, so charts not yet drawn never appear.
      ex.printStackTrace();
    }
  }

  /**
   * Reads the first data column (sigma) and returns either its square (type 1) or the square of
   * its 1% VaR (any other type), so the caller's square root gives sigma or 2.33 sigma.
   */
  private double[] getGarchAppliedStdDev(String _filename, String startDate,
                                          String endDate, String dateFormat,
                                          String delimiter, int firstCol,
                                          int lastCol, int titleRow,
                                          int colHeaderRow, int type) {
    // Callers pass columns 1 to 1 with titleRow and colHeaderRow both 0, so the first data column
    // is read with no header rows.
    FTSAFileReader fr = new FTSAFileReader(_filename, firstCol, lastCol,
                                             titleRow, colHeaderRow, dateFormat,
                                             delimiter, 1, 1, startDate, endDate);
    ValueAtRisk valueAtRisk = new ValueAtRisk(fr);
    double[] std = valueAtRisk.getDataDirectly(0);
    std = MathUtils.sqr(std);
    double quantile = 0.01;
    // Both results are computed whatever type is asked for, and only the choice of which to return
    // depends on type.
    double[] garchVar = MathUtils.sqr(valueAtRisk.getVAR(valueAtRisk.getDataDirectly(0), quantile));
    if (type == 1)
      return std;
    return garchVar;
  }

  private void chartMetrics(double[] netOut, double[] desiredOut, String name) {
     PerformanceMetrics pm = new PerformanceMetrics();
     // netOut is the series being judged and desiredOut is the reference, both passed as given to
     // PerformanceMetrics.
     double[] res = pm.getMetrics(netOut, desiredOut);
     printPerformanceCharacteristics(pm, res, name);
   }

   public void printPerformanceCharacteristics(PerformanceMetrics pm,
      double[] prfMetrics, String dataSetName) {

    DecimalFormat dc = new DecimalFormat("#.###");
    String[] names = pm.getMetricNames();
    // There is one table row per metric value, so names must have at least as many entries as
    // prfMetrics.
    String[][] data = new String[prfMetrics.length][2];

    for (int i = 0; i < prfMetrics.length; i++) {
      data[i][0] = names[i];
      // Values are shown to at most three decimals; for example, 12.34567 is shown as "12.346".
      data[i][1] = dc.format(prfMetrics[i]);
    }
    new PerformanceFrame(dataSetName + " Metrics", data);
  }


}
