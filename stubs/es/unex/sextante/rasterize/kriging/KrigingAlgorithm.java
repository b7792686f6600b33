// Stand-in for SEXTANTE's kriging: ordinary kriging of a point layer field onto the analysis extent.
package es.unex.sextante.rasterize.kriging;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.Parameter;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.dataObjects.PointLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.RepeatedParameterNameException;
import es.unex.sextante.rasterWrappers.GridExtent;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class KrigingAlgorithm extends GeoAlgorithm {

	private double m_dSill, m_dRange, m_dNugget;
	private int m_iModel;

	public void defineCharacteristics() {
		try {
			m_Parameters.addParameter(new Parameter("LAYER", "Points", null, 0, 0));
			m_Parameters.addNumericalValue("FIELD", "Field", 1, 0, 0, Integer.MAX_VALUE);
			m_Parameters.addNumericalValue("DIST", "Search distance", 0, Double.MAX_VALUE, 0, Double.MAX_VALUE);
			m_Parameters.addNumericalValue("SILL", "Sill", 0, 1, 0, Double.MAX_VALUE);
			m_Parameters.addNumericalValue("RANGE", "Range", 0, 100, Double.MIN_VALUE, Double.MAX_VALUE);
			m_Parameters.addNumericalValue("NUGGET", "Nugget", 0, 0, 0, Double.MAX_VALUE);
			m_Parameters.addNumericalValue("MODEL", "Model", 1, 0, 0, 2);
			m_Parameters.addNumericalValue("MINPOINTS", "Min. points", 1, 1, 1, Integer.MAX_VALUE);
			m_Parameters.addNumericalValue("MAXPOINTS", "Max. points", 1, 25, 1, Integer.MAX_VALUE);
		} catch (RepeatedParameterNameException e) {
			e.printStackTrace();
		}
		addOutputRasterLayer("RESULT", "Kriging");
		addOutputRasterLayer("VARIANCE", "Kriging variance");
	}

	private double gamma(double h) {
		double r = h / m_dRange;
		double shape = m_iModel == 0 ? (r < 1 ? 1.5 * r - .5 * r * r * r : 1) : 1 - Math.exp(m_iModel == 1 ? -3 * r : -3 * r * r);
		return h == 0 ? 0 : m_dNugget + m_dSill * shape;
	}

	private static double distance(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public boolean processAlgorithm() throws GeoAlgorithmExecutionException {
		PointLayer points = (PointLayer) m_Parameters.getParameterValueAsObject("LAYER");
		int field = 2 + m_Parameters.getParameter("FIELD").getParameterValueAsInt();
		double dist = m_Parameters.getParameter("DIST").getParameterValueAsDouble();
		int minPoints = m_Parameters.getParameter("MINPOINTS").getParameterValueAsInt();
		int maxPoints = m_Parameters.getParameter("MAXPOINTS").getParameterValueAsInt();
		m_dSill = m_Parameters.getParameter("SILL").getParameterValueAsDouble();
		m_dRange = m_Parameters.getParameter("RANGE").getParameterValueAsDouble();
		m_dNugget = m_Parameters.getParameter("NUGGET").getParameterValueAsDouble();
		m_iModel = m_Parameters.getParameter("MODEL").getParameterValueAsInt();
		if (points.isEmpty())
			return false;

		IRasterLayer result = getNewRasterLayer("RESULT", "Kriging", IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
		IRasterLayer variance = getNewRasterLayer("VARIANCE", "Kriging variance", IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
		GridExtent ge = getGridExtent();
		for (int y = 0; y < ge.getNY(); y++) {
			if (!setProgress(y, ge.getNY()))
				return false;
			for (int x = 0; x < ge.getNX(); x++) {
				double[] cell = {ge.getXMin() + (x + .5) * ge.getCellSize(), ge.getYMax() - (y + .5) * ge.getCellSize()};
				List<double[]> near = new ArrayList<>(points);
				near.removeIf(point -> distance(point, cell) > dist);
				near.sort(Comparator.comparingDouble(point -> distance(point, cell)));
				int n = Math.min(near.size(), maxPoints);
				if (n < minPoints) {
					result.setCellValue(x, y, result.getNoDataValue());
					variance.setCellValue(x, y, variance.getNoDataValue());
					continue;
				}
				// Ordinary kriging: weights and Lagrange multiplier solve [gamma 1; 1 0] w = [gamma to the cell; 1].
				double[][] a = new double[n + 1][n + 1];
				double[] b = new double[n + 1];
				for (int i = 0; i < n; i++) {
					double[] point = near.get(i);
					for (int j = 0; j < n; j++)
						a[i][j] = gamma(distance(point, near.get(j)));
					a[i][n] = a[n][i] = b[n] = 1;
					b[i] = gamma(distance(point, cell));
				}
				double[] w = new LUDecomposition(new Array2DRowRealMatrix(a)).getSolver().solve(new ArrayRealVector(b)).toArray();
				double estimate = 0, var = w[n];
				for (int i = 0; i < n; i++) {
					estimate += w[i] * near.get(i)[field];
					var += w[i] * b[i];
				}
				result.setCellValue(x, y, estimate);
				variance.setCellValue(x, y, Math.max(0, var));
			}
		}
		return true;
	}
}
