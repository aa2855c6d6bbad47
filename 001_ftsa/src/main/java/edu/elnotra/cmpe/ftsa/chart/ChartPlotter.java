/*
 * Holds a JFreeChart and, on init, wraps it in a mouse-zoomable, double-buffered ChartPanel with
 * black background and foreground, added to this frame. setChart must come before init, or no
 * panel is created. ChartGenerator takes the panel out via getChartPanel and shows it in a
 * separate ChartFrame.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.chart.ChartPanel;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.ui.ApplicationFrame;

import java.awt.Color;

public class ChartPlotter extends ApplicationFrame{

    private ChartPanel chartPanel = null;
    private JFreeChart chart = null;
    private String chartStyle = null;
    /**
     * Constructs a new application frame.
     *
     * @param title  the frame title.
     */
    public ChartPlotter(String title) {
        super(title);
        // Starts at 350 by 200 pixels.
        super.setSize(350,200);
    }

    /**
     * Calling show builds and adds the chart panel via init instead of the inherited behaviour.
     */
    public void show(){
        init();
    }

    public void init(){
        if (chart == null) return;
        chartPanel = new ChartPanel(chart);
        chartPanel.setMouseZoomable(true);
        chartPanel.setBackground(Color.black);
        chartPanel.setDoubleBuffered(true);
        chartPanel.setForeground(Color.black);
        this.getContentPane().add(chartPanel);
    }

    public static void main(String[] args) {
        ChartPlotter plot = new ChartPlotter("title");
    }

    public JFreeChart getChart() {
        return chart;
    }

    public String getChartStyle() {
        return chartStyle;
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public void setChartStyle(String chartStyle) {
        this.chartStyle = chartStyle;
    }

    public void setChartPanel(ChartPanel chartPanel) {
        this.chartPanel = chartPanel;
    }

    public void setChart(JFreeChart chart) {
        this.chart = chart;
    }

}
