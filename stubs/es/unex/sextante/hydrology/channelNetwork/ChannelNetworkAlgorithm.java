// Stand-in for SEXTANTE's channel network: channels (1) where THRESHOLDLAYER passes THRESHOLD.
package es.unex.sextante.hydrology.channelNetwork;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.Parameter;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.RepeatedParameterNameException;

public class ChannelNetworkAlgorithm extends GeoAlgorithm {

	public void defineCharacteristics() {
		try {
			m_Parameters.addParameter(new Parameter("DEM", "Elevation", null, 0, 0));
			m_Parameters.addNumericalValue("METHOD", "Method (0 at least, 1 at most)", 1, 0, 0, 1);
			m_Parameters.addNumericalValue("THRESHOLD", "Threshold", 0, 10, -Double.MAX_VALUE, Double.MAX_VALUE);
			m_Parameters.addParameter(new Parameter("THRESHOLDLAYER", "Threshold layer", null, 0, 0));
		} catch (RepeatedParameterNameException e) {
			e.printStackTrace();
		}
		addOutputRasterLayer("NETWORK", "Channel network");
	}

	/**
	 * DEM is never read and each channel cell gets 1, whereas SEXTANTE traces channels down the
	 * DEM.
	 */
	public boolean processAlgorithm() throws GeoAlgorithmExecutionException {
		IRasterLayer layer = (IRasterLayer) m_Parameters.getParameterValueAsObject("THRESHOLDLAYER");
		double threshold = m_Parameters.getParameter("THRESHOLD").getParameterValueAsDouble();
		boolean atLeast = m_Parameters.getParameter("METHOD").getParameterValueAsInt() == 0;
		IRasterLayer network = getNewRasterLayer("NETWORK", "Channel network", IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
		for (int y = 0; y < getGridExtent().getNY(); y++)
			for (int x = 0; x < getGridExtent().getNX(); x++)
				if (atLeast ? layer.getCellValueAsDouble(x, y) >= threshold : layer.getCellValueAsDouble(x, y) <= threshold)
					network.setCellValue(x, y, 1);
		return !m_Task.isCanceled();
	}
}
