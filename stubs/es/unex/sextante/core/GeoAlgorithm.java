// Stand-in for SEXTANTE's GeoAlgorithm: parameters, outputs, extent (its host always asks for one) and run.
package es.unex.sextante.core;

import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.dataObjects.MemoryRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.WrongOutputIDException;
import es.unex.sextante.rasterWrappers.GridExtent;

public abstract class GeoAlgorithm {

	protected ParametersSet m_Parameters = new ParametersSet();
	protected OutputObjectsSet m_OutputObjects = new OutputObjectsSet();
	protected ITaskMonitor m_Task;
	protected OutputFactory m_OutputFactory;
	private GridExtent m_GridExtent;
	private String m_sName;
	private String m_sGroup;

	public GeoAlgorithm() {
		defineCharacteristics();
	}

	public abstract void defineCharacteristics();

	public abstract boolean processAlgorithm() throws GeoAlgorithmExecutionException;

	public boolean execute(ITaskMonitor task, OutputFactory outputFactory) throws GeoAlgorithmExecutionException {
		m_Task = task;
		m_OutputFactory = outputFactory;
		// Raster inputs are read through the analysis extent; an algorithm given none takes that of its first one.
		for (int i = 0; i < m_Parameters.getNumberOfParameters(); i++) {
			if (m_Parameters.getParameter(i).m_Value instanceof IRasterLayer layer) {
				if (m_GridExtent == null)
					m_GridExtent = layer.getLayerGridExtent();
				layer.setWindowExtent(m_GridExtent);
			}
		}
		return processAlgorithm();
	}

	public ParametersSet getParameters() { return m_Parameters; }
	public OutputObjectsSet getOutputObjects() { return m_OutputObjects; }
	public GridExtent getGridExtent() { return m_GridExtent; }
	public void setGridExtent(GridExtent extent) { m_GridExtent = extent; }
	public String getName() { return m_sName; }
	public void setName(String name) { m_sName = name; }
	public String getGroup() { return m_sGroup; }
	public void setGroup(String group) { m_sGroup = group; }
	public void setGeneratesUserDefinedRasterOutput(boolean userDefined) { }

	protected void addOutputRasterLayer(String name, String description) {
		m_OutputObjects.add(new Output(name, description));
	}

	/**
	 * Type and the output factory are ignored, and an in-memory layer is made on the analysis
	 * extent, where SEXTANTE asks its output factory for the layer.
	 */
	protected IRasterLayer getNewRasterLayer(String name, String description, int type) throws WrongOutputIDException {
		IRasterLayer layer = getTempRasterLayer(type, m_GridExtent);
		m_OutputObjects.getOutput(name).setOutputObject(layer);
		return layer;
	}

	protected IRasterLayer getTempRasterLayer(int type, GridExtent extent) {
		return new MemoryRasterLayer(extent);
	}

	/**
	 * step and total are ignored, so no progress is shown, where SEXTANTE passes them to the task
	 * monitor; only cancellation is reported.
	 */
	protected boolean setProgress(int step, int total) {
		return !m_Task.isCanceled();
	}
}
