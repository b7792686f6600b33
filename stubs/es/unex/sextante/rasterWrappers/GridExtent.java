// Stand-in for SEXTANTE's grid extent: lower-left corner, cell size, columns, rows; row 0 is the top.
package es.unex.sextante.rasterWrappers;

public class GridExtent {

	private final double m_dXMin, m_dYMin, m_dCellSize;
	private final int m_iNX, m_iNY;

	public GridExtent(double xMin, double yMin, double cellSize, int nX, int nY) {
		m_dXMin = xMin;
		m_dYMin = yMin;
		m_dCellSize = cellSize;
		m_iNX = nX;
		m_iNY = nY;
	}

	public double getXMin() { return m_dXMin; }
	public double getYMin() { return m_dYMin; }
	public double getYMax() { return m_dYMin + m_iNY * m_dCellSize; }
	public double getCellSize() { return m_dCellSize; }
	public int getNX() { return m_iNX; }
	public int getNY() { return m_iNY; }
}
