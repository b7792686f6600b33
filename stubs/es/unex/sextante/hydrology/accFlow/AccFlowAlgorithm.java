// Stand-in for SEXTANTE's flow accumulation: a cell passes what it gathers, itself included, to its steepest downhill neighbour.
package es.unex.sextante.hydrology.accFlow;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.Parameter;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.RepeatedParameterNameException;

import java.util.Arrays;

public class AccFlowAlgorithm extends GeoAlgorithm {

	public void defineCharacteristics() {
		try {
			m_Parameters.addParameter(new Parameter("DEM", "Elevation", null, 0, 0));
			// METHOD accepts only 0 and CONVERGENCE is never read. Each cell passes all it gathers
			// to its single steepest downhill neighbour, where SEXTANTE offers several routing
			// methods, some of which split the flow.
			m_Parameters.addNumericalValue("METHOD", "Method", 1, 0, 0, 0);
			m_Parameters.addNumericalValue("CONVERGENCE", "Convergence", 0, 1.1, 0, Double.MAX_VALUE);
		} catch (RepeatedParameterNameException e) {
			e.printStackTrace();
		}
		addOutputRasterLayer("FLOWACC", "Flow accumulation (cells)");
	}

	public boolean processAlgorithm() throws GeoAlgorithmExecutionException {
		IRasterLayer dem = (IRasterLayer) m_Parameters.getParameterValueAsObject("DEM");
		IRasterLayer acc = getNewRasterLayer("FLOWACC", "Flow accumulation (cells)", IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
		int nX = getGridExtent().getNX();
		Integer[] cells = new Integer[nX * getGridExtent().getNY()];
		Arrays.setAll(cells, i -> i);
		// Highest first, so that a cell has gathered all that flows into it before it passes it on.
		Arrays.sort(cells, (a, b) -> Double.compare(dem.getCellValueAsDouble(b % nX, b / nX), dem.getCellValueAsDouble(a % nX, a / nX)));
		for (int cell : cells) {
			int x = cell % nX, y = cell / nX, to = -1;
			double z = dem.getCellValueAsDouble(x, y), gathered = acc.getCellValueAsDouble(x, y) + 1, steepest = 0;
			acc.setCellValue(x, y, gathered);
			for (int i = 0; i < 9; i++) {
				double neighbour = dem.getCellValueAsDouble(x + i % 3 - 1, y + i / 3 - 1);
				double slope = (z - neighbour) / Math.hypot(i % 3 - 1, i / 3 - 1);
				if (neighbour != dem.getNoDataValue() && slope > steepest) {
					steepest = slope;
					to = i;
				}
			}
			if (to >= 0)
				acc.setCellValue(x + to % 3 - 1, y + to / 3 - 1, acc.getCellValueAsDouble(x + to % 3 - 1, y + to / 3 - 1) + gathered);
		}
		return !m_Task.isCanceled();
	}
}
