// Stand-in for SEXTANTE's raster layers, in memory; a window cell is the layer cell under its centre.
package es.unex.sextante.dataObjects;

import es.unex.sextante.rasterWrappers.GridExtent;

import java.util.Arrays;

public class MemoryRasterLayer implements IRasterLayer {

	private final GridExtent m_LayerExtent;
	private GridExtent m_WindowExtent;
	private final double[] m_dCells;

	public MemoryRasterLayer(GridExtent extent) {
		m_LayerExtent = m_WindowExtent = extent;
		m_dCells = new double[extent.getNX() * extent.getNY()];
	}

	private int index(int x, int y) {
		GridExtent w = m_WindowExtent, l = m_LayerExtent;
		int col = (int) Math.floor((w.getXMin() - l.getXMin() + (x + .5) * w.getCellSize()) / l.getCellSize());
		int row = (int) Math.floor((l.getYMax() - w.getYMax() + (y + .5) * w.getCellSize()) / l.getCellSize());
		return col < 0 || row < 0 || col >= l.getNX() || row >= l.getNY() ? -1 : row * l.getNX() + col;
	}

	public void open() { }
	public void close() { }
	public void assignNoData() { Arrays.fill(m_dCells, getNoDataValue()); }
	public double getNoDataValue() { return -99999; }

	public double getCellValueAsDouble(int x, int y) {
		int i = index(x, y);
		return i < 0 ? getNoDataValue() : m_dCells[i];
	}

	public void setCellValue(int x, int y, double value) {
		int i = index(x, y);
		if (i >= 0)
			m_dCells[i] = value;
	}

	public GridExtent getWindowGridExtent() { return m_WindowExtent; }
	public GridExtent getLayerGridExtent() { return m_LayerExtent; }
	public void setWindowExtent(GridExtent extent) { m_WindowExtent = extent; }
}
