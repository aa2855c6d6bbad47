/*
 * Predicts a series with a Gaussian kernel-weighted average. Each point inside the data is
 * estimated from all data points, weighted by their kernel distance to it. Each of the
 * numForwardPrediction extra points is estimated from the H_INTERVAL positions before it, using
 * earlier predictions once the data ends, plus random noise. prepareDataSets sets input to the
 * indices 0..n−1, so distances are index gaps.
 */
package edu.elnotra.cmpe.ftsa.statistics.nonparametric;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.util.Vector;

public class KernelSmoother extends Smoother {


    public KernelSmoother(Stock stock, int h, int numForwardPredictions) {
        this.stock = stock;
        H_INTERVAL = h;
        this.numForwardPrediction = numForwardPredictions;
        init();
    }

    public void init() {
        prepareDataSets(stock);
    }

    /**
     * Fills prediction in ascending order because each forward point reads predictions at lower
     * indices; the array is allocated once and reused on later calls.
     */
    public double[] apply() {

        if (prediction == null) {
            prediction = new double[output.length + numForwardPrediction];
        }

        Vector neighin;
        Vector neigh;


        for (int i = 0; i < prediction.length; i++) {

            if (i >= input.length) {

                int size = i - input.length;

                neighin = new Vector();
                neigh = new Vector();

                // Window of the H_INTERVAL indices just before i, with H_INTERVAL truncated to
                // int.
                for (int j = (int) (i - H_INTERVAL); j < i; j++) {

                    if (j < input.length) {

                        double calc = gaussianWeight(i, input[j], H_INTERVAL);

                        // Weights under 0.0001 count as zero.
                        if (calc < 0.0001) {
                            calc = 0.0;
                        }

                        neighin.add(new Double(calc));
                        neigh.add(new Double(calc * output[j]));


                    } else {


                        double calc = gaussianWeight(i, j, H_INTERVAL);
                        neighin.add(new Double(calc));
                        neigh.add(new Double(calc * prediction[j]));
                    }
                }

                double[][] relatedData = new double[2][neigh.size()];

                for (int ji = 0; ji < relatedData[1].length; ji++) {
                    relatedData[0][ji] = ((Double) neighin.elementAt(ji)).doubleValue();
                    relatedData[1][ji] = ((Double) neigh.elementAt(ji)).doubleValue();

                }

                // Reseeded per point from i and the clock, so the noise differs between runs.
                rand.setSeed(i * System.currentTimeMillis());
                double gaussnoise = rand.nextGaussian();

                double way = 1.0;
                // Random sign on a zero-mean Gaussian, scaled by noiseRatio (0.075 by default).
                if (rand.nextBoolean()) {
                    way = 1.0;
                } else {
                    way = -1.0;
                }

                double noise = way * gaussnoise * noiseRatio;

                prediction[i] = kernelFunction(relatedData, i) + noise;
            } else {


                // For points in the data, the weights come from neighbours and kernelFunction
                // ignores its x argument.
                prediction[i] = kernelFunction(neighbours(input[i], H_INTERVAL),
                        input[i]);
            }
        }

        return prediction;

    }


    private double gaussianWeight(double x, double xt, double h) {

        return MathUtils.gaussianKernel(x, xt, h);
    }

    /**
     * Row 0 holds each data point's weight and row 1 holds weight × output, one column per point.
     */
    public double[][] neighbours(double x, double h) {

        Vector neighin = new Vector();
        Vector neigh = new Vector();

        for (int i = 0; i < input.length; i++) {



            double calc = gaussianWeight(x, input[i], h);

            if (calc < 0.0001) {
                calc = 0.0;
            }

            neighin.add(new Double(calc));
            neigh.add(new Double(calc * output[i]));


        }


        double[][] relatedData = new double[2][neigh.size()];

        for (int i = 0; i < relatedData[0].length; i++) {
            relatedData[0][i] = ((Double) neighin.elementAt(i)).doubleValue();
            relatedData[1][i] = ((Double) neigh.elementAt(i)).doubleValue();
        }

        return relatedData;
    }

    /**
     * Ratio Σ w·y / Σ w; weights 1 and 0.5 on outputs 10 and 20 give 20 / 1.5 ≈ 13.33. If all
     * weights are zero the result is 0/0, which is NaN.
     */
    public double kernelFunction(double[][] dataoutput, double x) {

        double sum = 0.0;
        double sumx = 0.0;

        for (int i = 0; i < dataoutput[1].length; i++) {
            sum += dataoutput[1][i];
            sumx += dataoutput[0][i];
        }


        return (sum / (sumx));
    }

}
