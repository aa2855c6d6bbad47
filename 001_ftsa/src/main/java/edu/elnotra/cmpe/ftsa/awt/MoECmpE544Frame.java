/*
 * Builds a two-tab Swing window that reads training and smoothing parameters as text and passes
 * them to the prediction classes. On the Mixture of Experts tab, Run creates a new MoEPredictor
 * from its fields and calls learn(). Charts reuses that stored predictor to draw, so Run must come
 * first. On the non-parametric tab, Run Smoother builds a fresh Smoothers from its fields, its
 * checkboxes and the selected combo index, then calls learn(). Numeric fields are read through
 * MathUtils.str2double and cast to int where a count is needed.
 */
package edu.elnotra.cmpe.ftsa.awt;

import edu.elnotra.cmpe.ftsa.prediction.MoEPredictor;
import edu.elnotra.cmpe.ftsa.prediction.Smoothers;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MoECmpE544Frame extends JFrame
{
  private JTabbedPane jTabbedPane1 = new JTabbedPane();

  private JPanel moe = new JPanel();

  private BorderLayout borderLayout1 = new BorderLayout();

  private GridLayout gridLayout1 = new GridLayout();

  private JPanel jPanel3 = new JPanel();

  private JPanel jPanel4 = new JPanel();

  private JLabel jLabel1 = new JLabel();

  private JTextField totalruns = new JTextField();

  private JLabel jLabel2 = new JLabel();

  private JLabel jLabel3 = new JLabel();

  private JLabel jLabel4 = new JLabel();

  private JTextField learningrate = new JTextField();

  private JTextField learningdecayrate = new JTextField();

  private JTextField momentumrate = new JTextField();

  private JPanel jPanel5 = new JPanel();

  private GridLayout gridLayout2 = new GridLayout();

  private JLabel jLabel5 = new JLabel();

  private JTextField epochs = new JTextField();

  private JLabel jLabel6 = new JLabel();

  private JTextField windowsize = new JTextField();

  private JLabel jLabel7 = new JLabel();

  private JTextField dateAfter = new JTextField();

  private JLabel jLabel8 = new JLabel();

  private JTextField hiddenunits = new JTextField();

  private JPanel jPanel6 = new JPanel();

  private GridLayout gridLayout3 = new GridLayout();

  private JPanel nonparametric = new JPanel();

  private JLabel jLabel9 = new JLabel();

  private TitledBorder titledBorder1;

  private TitledBorder titledBorder2;

  private JLabel jLabel10 = new JLabel();

  private JLabel jLabel12 = new JLabel();

  private JTextField s_numpredictions = new JTextField();

  private JLabel jLabel13 = new JLabel();

  private JTextField s_maperiod = new JTextField();

  private JLabel jLabel14 = new JLabel();

  private JTextField s_dateAfter = new JTextField();

  private JComboBox algorithms = new JComboBox();

  private JPanel jPanel1 = new JPanel();

  private GridLayout gridLayout4 = new GridLayout();

  private JButton s_readdata = new JButton();

  private JLabel jLabel15 = new JLabel();

  private JTextField noiseratio = new JTextField();

  private JLabel jLabel17 = new JLabel();

  private JTextField numPredictions = new JTextField();

  private JLabel jLabel18 = new JLabel();

  private JTextField s_NoiseRatio = new JTextField();

  private JPanel jPanel2 = new JPanel();

  private JButton run = new JButton();

  private JLabel jLabel19 = new JLabel();

  private JTextField s_h = new JTextField();

  private JLabel jLabel20 = new JLabel();

  private JTextField s_K = new JTextField();

  private JButton s_run = new JButton();

  /**
   * Rebuilt on every Run Smoother click and not read anywhere else in this class after learn()
   * returns.
   */
  private Smoothers smoothers = null;

  /**
   * Stays null until Run is first clicked, and each click replaces it.
   * deriveCharts_actionPerformed reads it, so charts always come from the most recent predictor
   * that Run built.
   */
  private MoEPredictor moePredictor = null;

  private Checkbox bestPossible = new Checkbox();

  private Checkbox s_highlow = new Checkbox();

  private Checkbox s_candlestick = new Checkbox();

  private Checkbox s_ma = new Checkbox();

  private JPanel header = new JPanel();

  private JLabel jLabel21 = new JLabel();

  private JButton deriveCharts = new JButton();

  private JPanel jPanel7 = new JPanel();

  private Checkbox highlowChart = new Checkbox();

  private Checkbox derivedData = new Checkbox();

  private Checkbox candleStick = new Checkbox();

  private Checkbox timeSeries = new Checkbox();

  private GridLayout gridLayout5 = new GridLayout();

  /**
   * Builds and lays out every component, fills the combo box, then sizes and shows the window. A
   * failure at any of these steps is only printed, which can leave a partly built frame on screen.
   */
  public MoECmpE544Frame()
  {
    try
    {
      jbInit();
      initAlgorithms();
      setSize(500, 350);
      setVisible(true);
      nonparametric.requestFocus();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * The combo's selected index is passed straight to Smoothers. Each entry's position here (0 for
   * Running Mean Smoother through 3 for All) is therefore the value it receives, and reordering or
   * inserting items changes which type is sent.
   */
  public void initAlgorithms()
  {
    this.algorithms.addItem("Running Mean Smoother");
    this.algorithms.addItem("Running Line Smoother");
    this.algorithms.addItem("Kernel Smoother");
    this.algorithms.addItem("All");
  }

  public static void main(String[] args)
  {
    // The constructor calls setVisible itself, so creating the frame is enough to start the UI.
    new MoECmpE544Frame();
  }

  /**
   * Component initialization.
   * 
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    jTabbedPane1.setDoubleBuffered(true);
    jTabbedPane1.setToolTipText("");
    moe.setBorder(BorderFactory.createEtchedBorder());
    // gridLayout1 keeps its default of one row. When rows is nonzero, GridLayout derives the
    // column count from the number of components, so the two panels added to moe end up side by
    // side.
    moe.setLayout(gridLayout1);
    this.getContentPane().setLayout(borderLayout1);
    gridLayout1.setColumns(2);
    jPanel4.setBorder(BorderFactory.createLineBorder(Color.black));
    // A null layout places children only by their own setBounds. Every child added to jPanel4,
    // jPanel3, jPanel2 and nonparametric is given explicit bounds here for that reason.
    jPanel4.setLayout(null);
    jPanel3.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel3.setLayout(null);
    jLabel1.setText("Total Runs");
    totalruns.setText("1");
    totalruns.setColumns(5);
    jLabel2.setText("Learning Rate");
    jLabel3.setText("L. Decay Rate");
    jLabel4.setText("Momentum Rate");
    learningrate.setDoubleBuffered(true);
    learningrate.setText("0.0001");
    learningrate.setColumns(5);
    learningdecayrate.setDoubleBuffered(true);
    learningdecayrate.setText("0.99");
    learningdecayrate.setColumns(5);
    momentumrate.setDoubleBuffered(true);
    momentumrate.setText("0.9");
    momentumrate.setColumns(5);
    jPanel5.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel5.setBounds(new Rectangle(20, 20, 191, 92));
    // The 5 by 2 grid fills row by row. Its ten cells hold the five label/field pairs, which line
    // up only because each label is added just before its field.
    jPanel5.setLayout(gridLayout2);
    gridLayout2.setColumns(2);
    gridLayout2.setRows(5);
    jLabel5.setText("# Epochs");
    epochs.setText("50");
    jLabel6.setToolTipText("");
    jLabel6.setText("Window Size");
    windowsize.setText("8");
    jLabel7.setText("Select Date After");
    dateAfter.setText("01/01/2000");
    jLabel8.setText("# Hidden Units");
    hiddenunits.setText("15");
    jPanel6.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel6.setBounds(new Rectangle(13, 21, 200, 93));
    // Same scheme as jPanel5: ten components in label-then-field order fill the 5 by 2 grid
    // exactly.
    jPanel6.setLayout(gridLayout3);
    gridLayout3.setColumns(2);
    gridLayout3.setRows(5);
    jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
    jLabel9.setText("Non - Parametric Regression Methods");
    jLabel9.setBounds(new Rectangle(114, 9, 211, 16));
    nonparametric.setLayout(null);
    this.setTitle("Cmpe 544 - Statistical Pattern Recognition Course Project");
    jLabel10.setText("(C)opyright 2003, Cmpe468, Financial Time Series Prediction, 16-Jan-2003");
    jLabel12.setText("# Forwarrd Predictions");
    s_numpredictions.setText("50");
    jLabel13.setText("Moving Averages Period");
    s_maperiod.setText("22");
    jLabel14.setText("Date After");
    s_dateAfter.setText("01/01/2000");
    algorithms.setBorder(BorderFactory.createLineBorder(Color.black));
    algorithms.setBounds(new Rectangle(3, 189, 239, 21));
    jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel1.setBounds(new Rectangle(3, 28, 239, 151));
    jPanel1.setLayout(gridLayout4);
    gridLayout4.setColumns(2);
    // With eight rows set, the column count follows from the component count. The fourteen
    // components added (six label/field pairs plus the Read Data button and the Choose Best box)
    // take two columns and fill seven rows, leaving the last row empty.
    gridLayout4.setRows(8);
    s_readdata.setText("Read Data");
    jLabel15.setText("Noise Ratio");
    noiseratio.setText("0.0075");
    jLabel17.setText("# Predictions");
    numPredictions.setText("30");
    jLabel18.setText("Noise Ratio");
    s_NoiseRatio.setText("0.0075");
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel2.setBounds(new Rectangle(249, 28, 215, 151));
    jPanel2.setLayout(null);
    run.setBounds(new Rectangle(140, 170, 73, 22));
    run.setText("Run");
    run.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        run_actionPerformed(e);
      }
    });
    jLabel19.setToolTipText("");
    jLabel19.setText("[-H/+H Interval] (h)");
    s_h.setText("5");
    jLabel20.setText("# Neighbours (K)");
    s_K.setText("5");
    s_run.setBounds(new Rectangle(28, 8, 164, 27));
    s_run.setText("Run Smoother");
    s_run.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        s_run_actionPerformed(e);
      }
    });
    bestPossible.setLabel("Choose Best");
    s_highlow.setLabel("Show High/Low Chart");
    s_highlow.setBounds(new Rectangle(23, 41, 166, 24));
    s_candlestick.setLabel("CandleStick Enabled");
    // Starts checked, so the candlestick flag passed to Smoothers is true unless the user clears
    // it.
    s_candlestick.setState(true);
    s_candlestick.setBounds(new Rectangle(23, 70, 166, 24));
    s_ma.setLabel("Moving Averages Enabled");
    s_ma.setBounds(new Rectangle(23, 98, 168, 24));
    jLabel21.setFont(new java.awt.Font("Dialog", 1, 10));
    jLabel21.setText("Time Series Prediction using M\u0131xture of Experts");
    deriveCharts.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deriveCharts_actionPerformed(e);
      }
    });
    deriveCharts.setText("Charts");
    deriveCharts.setBounds(new Rectangle(138, 167, 73, 22));
    jPanel7.setBounds(new Rectangle(19, 123, 192, 37));
    jPanel7.setLayout(gridLayout5);
    highlowChart.setLabel("Low-High");
    derivedData.setLabel("Derived Data");
    candleStick.setLabel("CandleStick");
    timeSeries.setLabel("Time Series");
    gridLayout5.setColumns(2);
    // A 2 by 2 grid for the four chart checkboxes, filled row by row in the order they are added
    // at the end of this method.
    gridLayout5.setRows(2);
    nonparametric.add(jLabel9, null);
    jPanel1.add(jLabel12, null);
    jPanel1.add(s_numpredictions, null);
    jPanel1.add(jLabel13, null);
    jPanel1.add(s_maperiod, null);
    jPanel1.add(jLabel18, null);
    jPanel1.add(s_NoiseRatio, null);
    jPanel1.add(jLabel19, null);
    jPanel1.add(s_h, null);
    jPanel1.add(jLabel20, null);
    jPanel1.add(s_K, null);
    jPanel1.add(jLabel14, null);
    jPanel1.add(s_dateAfter, null);
    jPanel1.add(s_readdata, null);
    jPanel1.add(bestPossible, null);
    nonparametric.add(jPanel2, null);
    jPanel2.add(s_highlow, null);
    jPanel2.add(s_candlestick, null);
    jPanel2.add(s_run, null);
    jPanel2.add(s_ma, null);
    nonparametric.add(jPanel1, null);
    this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
    // moe is added before nonparametric, which makes it tab index 0 and the tab shown at startup.
    jTabbedPane1.add(moe, "Mixture of Experts for FTSP");
    moe.add(jPanel4, null);
    moe.add(jPanel3, null);
    this.getContentPane().add(jLabel10, BorderLayout.SOUTH);
    this.getContentPane().add(header, BorderLayout.NORTH);
    jPanel5.add(jLabel1, null);
    jPanel5.add(totalruns, null);
    jPanel5.add(jLabel2, null);
    jPanel5.add(learningrate, null);
    jPanel5.add(jLabel3, null);
    jPanel5.add(learningdecayrate, null);
    jPanel5.add(jLabel4, null);
    jPanel5.add(momentumrate, null);
    jPanel5.add(jLabel15, null);
    jPanel5.add(noiseratio, null);
    jPanel4.add(deriveCharts, null);
    jPanel4.add(jPanel5, null);
    jPanel6.add(jLabel5, null);
    jPanel6.add(epochs, null);
    jPanel6.add(jLabel6, null);
    jPanel6.add(windowsize, null);
    jPanel6.add(jLabel8, null);
    jPanel6.add(hiddenunits, null);
    jPanel6.add(jLabel7, null);
    jPanel6.add(dateAfter, null);
    jPanel6.add(jLabel17, null);
    jPanel6.add(numPredictions, null);
    jPanel3.add(run, null);
    jTabbedPane1.add(nonparametric, "Non-Parametric Regression for FTSP");
    jPanel3.add(jPanel6, null);
    nonparametric.add(algorithms, null);
    header.add(jLabel21, null);
    jPanel4.add(jPanel7, null);
    jPanel7.add(derivedData, null);
    jPanel7.add(timeSeries, null);
    jPanel7.add(candleStick, null);
    jPanel7.add(highlowChart, null);
  }

  void s_run_actionPerformed(ActionEvent e)
  {
    try
    {
      // Each click builds a new Smoothers from the selected combo index, and setType repeats that
      // same index. All setters run before learn() so that training sees the values currently in
      // the fields.
      smoothers = new Smoothers(this.algorithms.getSelectedIndex());
      smoothers.setChooseBestPossible(bestPossible.getState());
      smoothers.setType(this.algorithms.getSelectedIndex());
      smoothers.setShowHighLowChart(s_highlow.getState());
      smoothers.setShowMovingAverages(s_ma.getState());
      smoothers.setShowCandleStick(s_candlestick.getState());
      // Integer settings go through str2double and an int cast, which truncates toward zero, so a
      // value parsed as 22.9 becomes a period of 22.
      smoothers
          .setMavgperiod((int) MathUtils.str2double(s_maperiod.getText()));
      smoothers.setNoiseRatio(MathUtils.str2double(s_NoiseRatio.getText()));
      smoothers
          .setNumForwardPrediction((int) MathUtils.str2double(s_numpredictions
              .getText()));
      smoothers.setH_INTERVAL((int) MathUtils.str2double(this.s_h.getText()));
      smoothers
          .setK_NEIGHBOURS((int) MathUtils.str2double(this.s_K.getText()));
      // The date is passed as raw text; no format check happens in this class.
      smoothers.setDateAfter(s_dateAfter.getText());
      smoothers.learn();
    }
    catch (Exception ex)
    {
      // Any parse or training exception is only printed to the console, and the window shows
      // nothing.
      ex.printStackTrace();
    }
  }

  void run_actionPerformed(ActionEvent e)
  {
    // The field is replaced before training, so a later Charts click uses this predictor even if
    // learn() below throws.
    moePredictor = null;
    moePredictor = new MoEPredictor(1);
    moePredictor.setDateAfter(dateAfter.getText());
    moePredictor.setEpoch((int) MathUtils.str2double(epochs.getText()));
    moePredictor.setWindowSize((int) MathUtils.str2double(windowsize
        .getText()));
    // The hidden-unit count is passed as a one-element array, so the text "15" yields {15}.
    int s[] = { (int) MathUtils.str2double(hiddenunits.getText()) };
    moePredictor.setHiddensCount(s);
    moePredictor.setNumForwardPredictions((int) MathUtils.str2double(numPredictions.getText()));
    moePredictor.setLearningRate(MathUtils.str2double(learningrate
        .getText()));
    moePredictor
        .setLearningDecayRate(MathUtils.str2double(learningdecayrate
            .getText()));
    moePredictor.setTotalruns((int) MathUtils.str2double(totalruns.getText()));
    moePredictor.setMomentumRate(MathUtils.str2double(momentumrate
        .getText()));
    moePredictor
        .setNoiseRatio(MathUtils.str2double(noiseratio.getText()));
    // Runs on the event dispatch thread with no try/catch. The window does not respond until
    // learn() returns, and any exception from it or from the parsing above propagates to the event
    // thread.
    moePredictor.learn();
  }

  void deriveCharts_actionPerformed(ActionEvent e)
  {
    // charts need a trained predictor from a previous run
    if (moePredictor == null)
    {
      return;
    }
    // The flags are copied from the checkboxes on every click, before drawCharts(), so the drawing
    // uses the current selections. The high-low chart is a separate call made only when its box is
    // checked.
    moePredictor.setShowCandleStick(candleStick.getState());
    moePredictor.setShowDerivedData(derivedData.getState());
    moePredictor.setShowTimeSeries(timeSeries.getState());
    moePredictor.drawCharts();
    if (highlowChart.getState())
    {
      moePredictor.lowPriceHighChart();
    }
  }
}
