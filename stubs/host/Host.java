// Stand-in for a SEXTANTE host: runs one algorithm on a points file and writes its rasters as ESRI ASCII grids.
package host;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.ITaskMonitor;
import es.unex.sextante.core.Output;
import es.unex.sextante.core.OutputFactory;
import es.unex.sextante.core.ParametersSet;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.dataObjects.PointLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.rasterWrappers.GridExtent;

import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class Host {

	public static class PrintingMonitor implements ITaskMonitor {
		public boolean isCanceled() { return false; }
		public void setProgressText(String text) { System.out.println(text); }
		public void setProcessDescription(String description) { System.out.println(description); }
	}

	// Arguments: algorithm class, points file (x,y,fields... a line each), cell size, NAME=value...
	public static void main(String[] args) throws Exception {
		GeoAlgorithm alg = (GeoAlgorithm) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		ParametersSet params = alg.getParameters();
		System.out.println(alg.getName() + " [" + alg.getGroup() + "]");
		for (int i = 0; i < params.getNumberOfParameters(); i++)
			System.out.println("  " + params.getParameter(i).getParameterName() + ": " + params.getParameter(i).getParameterDescription());

		PointLayer points = new PointLayer();
		double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (String line : Files.readAllLines(Paths.get(args[1]))) {
			double[] point = Arrays.stream(line.split(",")).mapToDouble(Double::parseDouble).toArray();
			points.add(point);
			for (int i = 0; i < 4; i++)
				box[i] = i < 2 ? Math.min(box[i], point[i]) : Math.max(box[i], point[i - 2]);
		}
		double size = Double.parseDouble(args[2]);
		try {
			alg.setGridExtent(new GridExtent(box[0] - size / 2, box[1] - size / 2, size,
					1 + (int) Math.round((box[2] - box[0]) / size), 1 + (int) Math.round((box[3] - box[1]) / size)));
			params.getParameter("LAYER").setParameterValue(points);
			for (int i = 3; i < args.length; i++)
				params.getParameter(args[i].split("=")[0]).setParameterValue(Double.valueOf(args[i].split("=")[1]));
			alg.execute(new PrintingMonitor(), new OutputFactory());
		} catch (GeoAlgorithmExecutionException e) {
			System.err.println("Error: " + e);
			System.exit(1);
		}

		for (Output output : alg.getOutputObjects()) {
			IRasterLayer layer = (IRasterLayer) output.getOutputObject();
			GridExtent ge = layer.getWindowGridExtent();
			try (PrintWriter out = new PrintWriter(output.getName() + ".asc")) {
				out.printf("ncols %d%nnrows %d%nxllcorner %s%nyllcorner %s%ncellsize %s%nNODATA_value %s%n", ge.getNX(), ge.getNY(),
						ge.getXMin(), ge.getYMin(), ge.getCellSize(), layer.getNoDataValue());
				for (int y = 0; y < ge.getNY(); y++)
					for (int x = 0; x < ge.getNX(); x++)
						out.print(layer.getCellValueAsDouble(x, y) + (x < ge.getNX() - 1 ? " " : "\n"));
			}
			System.out.println("Wrote " + output.getName() + ".asc: " + output.getDescription());
		}
	}
}
