package org.joone.util;

import org.joone.engine.Pattern;
import org.joone.engine.PatternSource;
import org.joone.io.StreamInputSynapse;

/**
 * Replacement of the org.joone engine's LearningSwitch, written for this project from the calls
 * in joone/TimeSeriesTest (no registry serves the engine): gives the patterns of its training
 * set, or of its validation set when the net runs in validation mode.
 */
public class LearningSwitch implements PatternSource {

	private StreamInputSynapse trainingSet, validationSet, active;

	public void addTrainingSet(StreamInputSynapse trainingSet) {
		this.trainingSet = trainingSet;
	}

	public void addValidationSet(StreamInputSynapse validationSet) {
		this.validationSet = validationSet;
	}

	public void reset(boolean validation) {
		active = validation ? validationSet : trainingSet;
		if (active != null)
			active.reset(validation);
	}

	public Pattern fwdGet() {
		return active == null ? null : active.fwdGet();
	}
}
