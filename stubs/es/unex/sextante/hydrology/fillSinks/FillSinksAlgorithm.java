// Stand-in for SEXTANTE's sink filling: raises pits and flats so that every cell drains to the edge.
package es.unex.sextante.hydrology.fillSinks;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.Parameter;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.RepeatedParameterNameException;

public class FillSinksAlgorithm extends GeoAlgorithm {

	/**
	 * The minimum slope is fixed here, where SEXTANTE's sink filling takes it as a parameter.
	 */
	private static final double MIN_SLOPE = 1e-5;

	public void defineCharacteristics() {
		try {
			m_Parameters.addParameter(new Parameter("DEM", "Elevation", null, 0, 0));
		} catch (RepeatedParameterNameException e) {
			e.printStackTrace();
		}
		addOutputRasterLayer("RESULT", "Filled elevation");
	}

	public boolean processAlgorithm() throws GeoAlgorithmExecutionException {
		IRasterLayer dem = (IRasterLayer) m_Parameters.getParameterValueAsObject("DEM");
		IRasterLayer filled = getNewRasterLayer("RESULT", "Filled elevation", IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
		int nX = getGridExtent().getNX(), nY = getGridExtent().getNY();
		for (int y = 0; y < nY; y++)
			for (int x = 0; x < nX; x++)
				filled.setCellValue(x, y, x == 0 || y == 0 || x == nX - 1 || y == nY - 1 ? dem.getCellValueAsDouble(x, y) : Double.MAX_VALUE);
		// Lowers inner cells towards the DEM, never below a neighbour plus MIN_SLOPE, until nothing changes.
		boolean changed = true;
		while (changed && !m_Task.isCanceled()) {
			changed = false;
			for (int y = 1; y < nY - 1; y++) {
				for (int x = 1; x < nX - 1; x++) {
					double z = dem.getCellValueAsDouble(x, y), w = filled.getCellValueAsDouble(x, y);
					for (int i = 0; i < 9; i++)
						w = Math.min(w, Math.max(z, filled.getCellValueAsDouble(x + i % 3 - 1, y + i / 3 - 1) + MIN_SLOPE));
					if (w < filled.getCellValueAsDouble(x, y)) {
						filled.setCellValue(x, y, w);
						changed = true;
					}
				}
			}
		}
		return !changed;
	}
}
