package edu.elnotra.cmpe.ftsa.action;

import java.io.Serializable;

/**
 * The settings of the main window. MainFrame creates it; no property is read yet.
 */
public class FTSAConfiguratorBean implements Serializable {

	/**
	 * Fixed so settings serialized by one build still deserialize after the class changes.
	 */
	private static final long serialVersionUID = 1893466751904367211L;

	public FTSAConfiguratorBean() {
	}
}
