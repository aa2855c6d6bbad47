/*
 * Predicts each point of a series from a straight line fitted by MathUtils.regression to the
 * K_NEIGHBOURS outputs just before it, evaluated at the point's index. Forward points past the
 * data fit over earlier outputs and predictions and get random noise added. Indices below
 * K_NEIGHBOURS are not computed and keep 0.
 */
package edu.elnotra.cmpe.ftsa.statistics.nonparametric;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.util.Vector;

public class RunningLineSmoother extends Smoother {




    public RunningLineSmoother(
            Stock stock,
            int K) {
        this.stock = stock;
        this.K_NEIGHBOURS = K;
        init();
    }

    public RunningLineSmoother(
            Stock stock,
            int K,
            int numForwardPredictions) {
        this.stock = stock;
        this.K_NEIGHBOURS = K;
        this.numForwardPrediction = numForwardPredictions;
        init();
    }

    /**
     * Takes the series directly without init; neighbours treats input values as indices, so in
     * should hold 0..n−1.
     */
    public RunningLineSmoother(double[] in, double[] out, int K) {
        this.input = in;
        this.output = out;
        this.K_NEIGHBOURS = K;
    }

    /**
     * With no stock, init loads nothing, so input and output stay null.
     */
    public RunningLineSmoother(int K) {
        this.K_NEIGHBOURS = K;
        init();
    }

    public void init() {
        if (stock != null)
            prepareDataSets(stock);
    }

    public double[] apply() {

        if (prediction == null) {
            prediction = new double[output.length + numForwardPrediction];
        }

        Vector neigh;


        // Starts at K_NEIGHBOURS so that every window has K earlier points.
        for (int i = (int) K_NEIGHBOURS; i < prediction.length; i++) {

            if (i >= input.length) {

                int size = i - input.length;

                neigh = new Vector();

                for (int j = (int) (i - K_NEIGHBOURS); j < i; j++) {

                    if (j < input.length) {
                        neigh.add(new Double(output[j]));


                    } else {


                        neigh.add(new Double(prediction[j]));
                    }
                }

                double[][] relatedData = new double[2][neigh.size()];

                for (int ji = 0; ji < relatedData[1].length; ji++) {
                    relatedData[1][ji] = ((Double) neigh.elementAt(ji)).doubleValue();

                }

                rand.setSeed(i * System.currentTimeMillis());
                double gaussnoise = rand.nextGaussian();

                double way = 1.0;
                if (rand.nextBoolean()) {
                    way = 1.0;
                } else {
                    way = -1.0;
                }

                double noise = way * gaussnoise * noiseRatio;

                // kernelFunction reads only row 1, the outputs, and places them at the indices i −
                // K to i − 1.
                prediction[i] = kernelFunction(relatedData, i) + noise;
            } else {


                prediction[i] = kernelFunction(neighbours(input[i], K_NEIGHBOURS),
                        input[i]);
            }
        }

        return prediction;

    }


    /**
     * Copies the points with indices x − K to x − 1, treating x as an index; start is clamped at 0
     * when x is below K, which leaves the trailing slots at 0.
     */
    public double[][] neighbours(double x, double K) {

        double[][] tmp = new double[2][(int) K];

        int start = (int) (x - K);

        if (start < 0) {
            start = 0;
        }
        for (int i = start; i < (int) x; i++) {
            tmp[0][i - start] = input[i];
            tmp[1][i - start] = output[i];
        }
        return tmp;
    }

    public double kernelFunction(double[][] related, double x) {

        double[] inz = new double[related[1].length];

        int cnt = 0;

        // X values for the fit are the K indices before x, matching the windows that neighbours
        // and apply build.
        for (int i = (int) (x - K_NEIGHBOURS); i < (int) x; i++) {
            inz[cnt] = i;
            cnt++;
        }

        return getPrediction(inz, related[1], x);
    }

    /**
     * params[0] is used as the intercept and params[1] as the slope; e.g. outputs 1, 2, 3 at
     * indices 2, 3, 4 fit y = x − 1, so input 5 gives 4.
     */
    public double getPrediction(double[] ink, double[] outk, double input) {
        double[] params = MathUtils.regression(ink, outk);
        double b = params[0];
        double w = params[1];

        double val = 0.0;

        val = b + w * input;

        return val;
    }
}
