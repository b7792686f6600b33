package de.valrorio.sextante.simulationTools.base;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.ParametersSet;
import es.unex.sextante.core.Sextante;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.RepeatedParameterNameException;
import es.unex.sextante.exceptions.UnsupportedOutputChannelException;
import es.unex.sextante.exceptions.WrongOutputIDException;
import es.unex.sextante.rasterWrappers.GridExtent;
import es.unex.sextante.rasterize.kriging.KrigingAlgorithm;

import java.util.Date;
import java.util.Random;

/**
 * <p>
 * Base for all Simulation Algorithms.
 * It executes kriging and obtains a variance layer which is also used during
 * the simulation phase.
 * </p>
 */
public abstract class BaseSimulation extends GeoAlgorithm {

	/**
	 * Parameter Id for the Simulation Count Parameter SIMULATIONSCOUNT.
	 */
	public static final String SIMULATIONSCOUNT = "SIMULATIONSCOUNT";
	
	/**
	 * Output ID for the Result Layer.
	 */
	public static final String RESULT = "RESULT";
	
	/**
	 * Set only by executeKriging, from the kriging outputs RESULT and VARIANCE; getSimulatedDEM
	 * reads both, so kriging must run before any simulation.
	 */
	protected IRasterLayer kriging;
	protected IRasterLayer variance;

	/* (non-Javadoc)
	 * @see es.unex.sextante.core.GeoAlgorithm#defineCharacteristics()
	 */
	public void defineCharacteristics() {

		try {
            m_Parameters.addNumericalValue(SIMULATIONSCOUNT, Sextante
                    .getText("Simulations"), 1, 1, 1, Integer.MAX_VALUE);

			// This kriging instance only supplies its parameter objects. executeKriging later
			// reads them back from m_Parameters by name, so each one has to be forwarded here.
			KrigingAlgorithm krigingAlg = new KrigingAlgorithm();
			ParametersSet paramsKrige = krigingAlg.getParameters();

			// add inputs forwarding
			for (int i=0; i<paramsKrige.getNumberOfParameters(); i++)
			{
				try {
					m_Parameters.addParameter(paramsKrige.getParameter(i));
				
				} catch (ArrayIndexOutOfBoundsException e) {
					// A parameter that fails is printed and skipped, and the loop goes on with the
					// next one.
					e.printStackTrace();
				} catch (RepeatedParameterNameException e) {
					e.printStackTrace();
				}
			}

		} catch (RepeatedParameterNameException e1) {
			e1.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see es.unex.sextante.core.GeoAlgorithm#processAlgorithm()
	 */
	public boolean processAlgorithm() throws GeoAlgorithmExecutionException {
		
		int simCount = m_Parameters.getParameter(SIMULATIONSCOUNT)
				.getParameterValueAsInt();

		// Must come first, because executeAlgorithm relies on the kriging and variance layers this
		// leaves behind.
		executeKriging();
		if (variance != null && kriging != null)
		{
			executeAlgorithm(simCount);

			return !m_Task.isCanceled();
		}

		return false;
	}
	
	protected abstract void executeAlgorithm(int simCount) 
			throws GeoAlgorithmExecutionException;
	
	/**
	 * Builds one realisation by giving every cell the kriging value plus a normal draw scaled by
	 * the kriging standard deviation (the square root of the variance value), in random cell order.
	 * Each call returns a new temporary layer.
	 */
	protected IRasterLayer getSimulatedDEM() throws UnsupportedOutputChannelException 
	{
		GridExtent ge = kriging.getWindowGridExtent();
		int nX = ge.getNX();
		int nY = ge.getNY();
		int cellCount = nX*nY;

		Random ran = new Random(); 
		Date d = new Date();
	    ran.setSeed(d.getTime());
	    
	    m_Task.setProgressText("Simulating cell values...");
	    
	    int visitedCellsCounter = 0; // 0 to nX*nY
	    boolean allVisited = false;
	    
	    IRasterLayer simulatedLayer = getTempRasterLayer(IRasterLayer.RASTER_DATA_TYPE_DOUBLE, ge);
		kriging.open();
		variance.open();
	    
	    simulatedLayer.assignNoData();
		// Cells can be drawn more than once. The loop ends only when all nX*nY cells are filled or
		// the task is cancelled.
		while(allVisited == false && m_Task.isCanceled() == false) 
		{
		   // pick a random cell
			int x = ran.nextInt(nX);
			int y = ran.nextInt(nY);
		    // Reseeds after every draw, from the clock reading taken once above plus the next
		    // random long.
		    ran.setSeed(d.getTime() + ran.nextLong());
		    //(2)check if it is visited...
		    if(simulatedLayer.getCellValueAsDouble(x, y) == simulatedLayer.getNoDataValue()) 
		    {
		      // If not visited, Simulation by Sequential Gaussian Algorithm....
		      // generate normally distributed random value z... 
			   // pick two uniformly distributed numbers v1 and v2 in the 
		      // range 0-1 and calculate z = sqrt(-2ln(v1)) * cos(2pi*v2)
			   
		      double randA = ran.nextDouble();
		      // nextDouble gives values in [0,1), so 1-randA below lies in (0,1] and the logarithm
		      // stays finite. For example, randA=0 gives log(1)=0 and a zero offset.
		      double randB = ran.nextDouble();
		      
		      
			   double error = Math.sqrt(variance.getCellValueAsDouble(x, y)); // standard deviation of the marginal distribution (Std dev of kriging)			   
			   double krigeval = kriging.getCellValueAsDouble(x, y); // e.g. mean value according to kriging
			   
			   // z is the normal distribution N(0,1) centered zero
			   double simVal = error * Math.sqrt(-2*Math.log(1-randA)) * Math.cos(2*Math.PI*randB); 
			   double val = krigeval + simVal;
		      
		      // assign it to the current "cell" in the picked random order
			   simulatedLayer.setCellValue(x, y, val);
			   visitedCellsCounter++;
		      
		      // set visited count = visited count + 1
		      if(visitedCellsCounter == cellCount)
		      {// check if all cells have been visited;
		         allVisited = true;
		      }
		    }
		}
		kriging.close();
		variance.close();
		return simulatedLayer;
	}
	
	protected void executeKriging() throws WrongOutputIDException, GeoAlgorithmExecutionException 
	{
		ParametersSet params = m_Parameters;
		
		KrigingAlgorithm krigingAlg = new KrigingAlgorithm();
		krigingAlg.setGridExtent(getGridExtent());
		krigingAlg.getParameters().getParameter("DIST").setParameterValue(params.getParameterValueAsObject("DIST"));
		krigingAlg.getParameters().getParameter("FIELD").setParameterValue(params.getParameterValueAsObject("FIELD"));
		krigingAlg.getParameters().getParameter("LAYER").setParameterValue(params.getParameterValueAsObject("LAYER"));
		krigingAlg.getParameters().getParameter("SILL").setParameterValue(params.getParameterValueAsObject("SILL"));
		krigingAlg.getParameters().getParameter("RANGE").setParameterValue(params.getParameterValueAsObject("RANGE"));
		krigingAlg.getParameters().getParameter("NUGGET").setParameterValue(params.getParameterValueAsObject("NUGGET"));
		krigingAlg.getParameters().getParameter("MODEL").setParameterValue(params.getParameterValueAsObject("MODEL"));
		krigingAlg.getParameters().getParameter("MINPOINTS").setParameterValue(params.getParameterValueAsObject("MINPOINTS"));
		krigingAlg.getParameters().getParameter("MAXPOINTS").setParameterValue(params.getParameterValueAsObject("MAXPOINTS"));
		
	
				if (krigingAlg.execute(m_Task, m_OutputFactory))
				{
					kriging = (IRasterLayer)krigingAlg.getOutputObjects().getOutput("RESULT").getOutputObject();
					variance = (IRasterLayer)krigingAlg.getOutputObjects().getOutput("VARIANCE").getOutputObject();
				}
				else {
					// A failed kriging run ends processAlgorithm with this exception rather than a
					// false return.
					throw new GeoAlgorithmExecutionException("");
				}
	}
}
