/*
 * Base class for the smoothers, holding the series as parallel arrays. prepareDataSets loads a
 * Stock's technical data so that input is the index 0..n−1, output the closing price and date the
 * item's date. Subclasses fill prediction in apply, sized output.length + numForwardPrediction,
 * and mse then compares it with output.
 */
package edu.elnotra.cmpe.ftsa.statistics.nonparametric;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

public abstract class Smoother {

    /**
     * Never assigned here; getSize returns 0 unless a subclass sets it.
     */
    int size;
    double[] input;
    double[] output;
    double[] prediction;
    Date[] date;
    /**
     * Bandwidth for the kernel and running-mean smoothers; truncated to int wherever it sets a
     * window.
     */
    double H_INTERVAL = 1.0;
    /**
     * Window length for the running-line smoother.
     */
    double K_NEIGHBOURS = 1.0;
    double error;
    Stock stock;
    /**
     * Number of extra points predicted past the end of the data.
     */
    int numForwardPrediction = 5;
    /**
     * Scale of the Gaussian noise added to forward predictions.
     */
    double noiseRatio = 0.075;

    Random rand = new Random();

    public abstract void init();

    public void prepareDataSets(Stock stock) {

        Vector technical = stock.getTechnicalData();

        int size = technical.size();

        date = new Date[size];

        input = new double[size];
        output = new double[size];

        for (int i = 0; i < size; i++) {

            TechnicalDataItem t = (TechnicalDataItem) technical.elementAt(i);

            // The position, not the date, is the x value, so subclasses can use input values as
            // array indices.
            input[i] = i;

            date[i] = t.getDate();


            output[i] = t.getClose();


        }
    }

    /**
     * Sum, not mean, of squared differences over out.length, also stored in error; prediction must
     * be at least as long as out. E.g. [1, 3] against [2, 2] gives 2.
     */
    public double mse(double[] prediction, double[] out) {
        double sum = 0.0;
        for (int i = 0; i < out.length; i++) {
            double dif = prediction[i] - out[i];
            sum += dif * dif;
        }

        error = sum;
        return sum;
    }

    public abstract double[] apply();

    public abstract double[][] neighbours(double x, double h);

    public abstract double kernelFunction(double[][] dataoutput, double x);

    public double getError() {
        return error;
    }

    public double getHInterval() {
        return H_INTERVAL;
    }

    public double[] getPrediction() {
        return prediction;
    }

    public double[] getOutput() {
        return output;
    }

    public double[] getInput() {
        return input;
    }

    public int getSize() {
        return size;
    }

    public void setHInterval(double HInterval) {
        this.H_INTERVAL = HInterval;
    }

    public void setH_INTERVAL(double H_INTERVAL) {
        this.H_INTERVAL = H_INTERVAL;
    }

    public Date[] getDate() {
        return date;
    }

    public double getK_NEIGHBOURS() {
        return K_NEIGHBOURS;
    }

    public Stock getStock() {
        return stock;
    }

    public void setKNeighbours(double K) {
        K_NEIGHBOURS = K;
    }

}
