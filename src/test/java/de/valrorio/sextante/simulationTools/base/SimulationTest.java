/*
 * Runs the kriging and channel-network simulation algorithms end to end on small synthetic grids,
 * then checks their raster outputs, their error reporting and their texts. Each test builds a
 * point layer whose points are {x, y, value} and hands it to run. run fixes a square extent of
 * cell size 1 at the origin, sets the named parameters and executes the algorithm. The test then
 * reads rasters back through output, or through the algorithm's variance and kriging fields. Cells
 * count x from the left and y from the top row, so a point at (x + .5, n - .5 - y) lands in cell
 * (x, y).
 */
package de.valrorio.sextante.simulationTools.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import de.valrorio.sextante.simulationTools.channels.SimulationChannelNetworkAlgorithm;
import de.valrorio.sextante.simulationTools.kriging.SimulationKrigingAlgorithm;

import es.unex.sextante.core.OutputFactory;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.dataObjects.PointLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.WrongParameterTypeException;
import es.unex.sextante.rasterWrappers.GridExtent;

import host.Host;

import org.junit.Test;

public class SimulationTest {

	/**
	 * The extent is set before execute, which only takes a raster input's extent when none is set.
	 * The values are name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException on
	 * the unpaired last name.
	 */
	private static BaseSimulation run(BaseSimulation alg, int n, PointLayer points, Object... values) throws Exception {
		alg.setGridExtent(new GridExtent(0, 0, 1, n, n));
		alg.getParameters().getParameter("LAYER").setParameterValue(points);
		for (int i = 0; i < values.length; i += 2)
			alg.getParameters().getParameter((String) values[i]).setParameterValue(values[i + 1]);
		alg.execute(new Host.PrintingMonitor(), new OutputFactory());
		return alg;
	}

	private static IRasterLayer output(BaseSimulation alg, String name) throws Exception {
		return (IRasterLayer) alg.getOutputObjects().getOutput(name).getOutputObject();
	}

	@Test
	public void krigingSimulationHoldsTheDataAtDataPointsAndFillsEveryCell() throws Exception {
		PointLayer points = new PointLayer();
		points.add(new double[] {0.5, 4.5, 10});
		points.add(new double[] {4.5, 0.5, 20});
		points.add(new double[] {2.5, 1.5, 30});
		BaseSimulation alg = run(new SimulationKrigingAlgorithm(), 5, points, "SIMULATIONSCOUNT", 3, "RANGE", 10);
		// Cell (0, 0) holds the point at (0.5, 4.5), cell (4, 4) the one at (4.5, 0.5) and cell
		// (2, 3) the one at (2.5, 1.5). Both the kriged and the simulated raster must give that
		// datum to within 1e-6.
		for (int[] cell : new int[][] {{0, 0, 10}, {4, 4, 20}, {2, 3, 30}}) {
			assertEquals(cell[2], output(alg, "KRIGE").getCellValueAsDouble(cell[0], cell[1]), 1e-6);
			assertEquals(cell[2], output(alg, "RESULT").getCellValueAsDouble(cell[0], cell[1]), 1e-6);
		}
		// -99999 is the no-data value of the in-memory layers, so each of the 25 cells, visited as
		// column i % 5 and row i / 5, must hold a value.
		for (int i = 0; i < 25; i++)
			assertNotEquals(-99999, output(alg, "RESULT").getCellValueAsDouble(i % 5, i / 5), 0);
	}

	@Test
	public void aRealisationSpreadsByTheKrigingStandardDeviation() throws Exception {
		PointLayer points = new PointLayer();
		// Four data 30 cells apart, with a range of 10, leave most cells far from any datum.
		for (int i = 0; i < 4; i++)
			points.add(new double[] {5.5 + 30 * (i % 2), 5.5 + 30 * (i / 2), i});
		BaseSimulation alg = run(new SimulationKrigingAlgorithm(), 40, points, "SIMULATIONSCOUNT", 1, "SILL", 100, "RANGE", 10);
		double sumOfSquares = 0;
		int n = 0;
		for (int i = 0; i < 1600; i++) {
			double variance = alg.variance.getCellValueAsDouble(i % 40, i / 40);
			// Simulated minus kriged value, over the kriging standard deviation, gives a standard
			// score. A cell of zero variance would give a non-finite score, so only cells with a
			// positive variance are summed.
			double z = (output(alg, "RESULT").getCellValueAsDouble(i % 40, i / 40) - alg.kriging.getCellValueAsDouble(i % 40, i / 40)) / Math.sqrt(variance);
			if (variance > 0) {
				sumOfSquares += z * z;
				n++;
			}
		}
		// The root mean square of the scores must lie within 0.1 of 1, as it does when a
		// realisation departs from the kriged surface by the kriging variance.
		assertEquals(1, Math.sqrt(sumOfSquares / n), 0.1);
	}

	@Test
	public void aFailedRunOrARefusedValueIsReported() throws Exception {
		// An empty point layer must make execute throw, and a simulation count of 0 must be
		// refused when it is set, so that parameter's lower bound lies above 0.
		assertThrows(GeoAlgorithmExecutionException.class, () -> run(new SimulationKrigingAlgorithm(), 5, new PointLayer()));
		assertThrows(WrongParameterTypeException.class,
				() -> new SimulationChannelNetworkAlgorithm().getParameters().getParameter("SIMULATIONSCOUNT").setParameterValue(0));
	}

	@Test
	public void channelSimulationCountsTheValleyFloorWhereTheFlowPassesTheThreshold() throws Exception {
		// A V-shaped valley down column 5 to the bottom row; each row drains its 11 cells into the valley.
		PointLayer points = new PointLayer();
		// Point i sits in cell (i % 11, i / 11) at height 10·|column − 5| + 10 − row. The ground
		// drops 10 per column towards column 5 and 1 per row downwards, so the lowest cell is (5,
		// 10) at 0.
		for (int i = 0; i < 121; i++)
			points.add(new double[] {i % 11 + .5, 10.5 - i / 11, 10 * Math.abs(i % 11 - 5) + 10 - i / 11});
		BaseSimulation alg = run(new SimulationChannelNetworkAlgorithm(), 11, points, "SIMULATIONSCOUNT", 2, "RANGE", 20, "THRESHOLD", 20);
		// With each row's 11 cells draining into column 5, that column's cell in row r gathers
		// 11·(r + 1) cells. Row 0 has 11, under the threshold of 20, and row 1 has 22, over it. So
		// every valley cell but the top one is a channel in both realisations and counts 2.
		for (int i = 0; i < 121; i++)
			assertEquals("cell " + i, i % 11 == 5 && i / 11 >= 1 ? 2 : 0, output(alg, "RESULTCHAN").getCellValueAsDouble(i % 11, i / 11), 0);
	}

	@Test
	public void bothAlgorithmsDescribeThemselvesWithReadableTexts() throws Exception {
		BaseSimulation channels = new SimulationChannelNetworkAlgorithm(), kriging = new SimulationKrigingAlgorithm();
		assertEquals("Channel network simulation, Kriging simulation, Simulation", channels.getName() + ", " + kriging.getName() + ", " + kriging.getGroup());
		assertEquals("Channel threshold (flow accumulation, in cells)", channels.getParameters().getParameter("THRESHOLD").getParameterDescription());
		// SIMULATIONSCOUNT and the nine kriging parameters, and METHOD and THRESHOLD for channels
		assertEquals(10, kriging.getParameters().getNumberOfParameters());
		assertEquals(12, channels.getParameters().getNumberOfParameters());
	}
}
