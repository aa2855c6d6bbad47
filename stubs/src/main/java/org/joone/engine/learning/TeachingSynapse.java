package org.joone.engine.learning;

import java.util.Vector;

import org.joone.engine.Pattern;
import org.joone.engine.PatternSink;
import org.joone.engine.PatternSource;

/**
 * Replacement of the org.joone engine's TeachingSynapse, written for this project from the calls
 * in joone/TimeSeriesTest (no registry serves the engine). Fed by the output layer, it reads the
 * desired pattern for each output and keeps the error d - y, from which the net learns. At the
 * end of a cycle it gives the root mean square error over the cycle's patterns and outputs, and
 * writes it as one line to each error synapse.
 */
public class TeachingSynapse implements PatternSink {

	private PatternSource desired;

	private Vector<PatternSink> errorSynapses = new Vector<PatternSink>();

	private double[] error;

	private double squares;

	private int count;

	public void setDesired(PatternSource desired) {
		this.desired = desired;
	}

	public void addErrorSynapse(PatternSink s) {
		errorSynapses.add(s);
	}

	public void reset(boolean validation) {
		if (desired != null)
			desired.reset(validation);
		for (PatternSink s : errorSynapses)
			s.reset(validation);
		error = null;
		squares = 0;
		count = 0;
	}

	public void fwdPut(Pattern pattern) {
		Pattern d = desired == null ? null : desired.fwdGet();
		if (d == null) {
			error = null;
			return;
		}
		double[] y = pattern.getArray(), dv = d.getArray();
		error = new double[y.length];
		for (int i = 0; i < y.length; i++) {
			error[i] = (i < dv.length ? dv[i] : 0) - y[i];
			squares += error[i] * error[i];
		}
		count += y.length;
	}

	/** The error d - y of the last pattern, or null when there was no desired pattern. */
	public double[] getError() {
		return error;
	}

	/** The root mean square error of the cycle, which is also written to the error synapses. */
	public double cicleError() {
		double rmse = count == 0 ? 0 : Math.sqrt(squares / count);
		for (PatternSink s : errorSynapses)
			s.fwdPut(new Pattern(new double[] { rmse }));
		return rmse;
	}

	public void close() {
		for (PatternSink s : errorSynapses)
			s.close();
	}
}
