/*
 * Averages several simulated DEMs into one mean surface. After the base class has run kriging,
 * each iteration draws a new realisation with getSimulatedDEM and adds it cell by cell into the
 * result layer, then every cell is divided by the simulation count. The kriging estimate is
 * published as a second output next to the mean.
 */
package de.valrorio.sextante.simulationTools.kriging;

import de.valrorio.sextante.simulationTools.base.BaseSimulation;

import es.unex.sextante.core.Sextante;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.rasterWrappers.GridExtent;

/**
 * <p>
 * Kriging simulation algorithm.
 * </p>
 */
public class SimulationKrigingAlgorithm extends BaseSimulation {
	
	/** 
	 *  Parameter declarations.
	 */
	public static final String ERROR_MEAN = "ERROR_MEAN";
	
	/**
	 * Output Id for Kriging Output
	 */
	public static final String KRIGE = "KRIGE";
	
	/**
	 * Kriging group.
	 */
	public static final String SILL = "SILL";
	public static final String RANGE = "RANGE";
	public static final String NUGGET = "NUGGET";
	public static final String MODEL = "MODEL";
	public static final String MINPOINTS = "MINPOINTS";
	public static final String MAXPOINTS = "MAXPOINTS";


	/* (non-Javadoc)
	 * @see de.valrorio.sextante.simulationTools.base.BaseSimulation#executeAlgorithm(int)
	 */
	
	@Override
	protected void executeAlgorithm(int simCount) throws GeoAlgorithmExecutionException
	{

		IRasterLayer result = getNewRasterLayer(RESULT, Sextante.getText("Resultado"), IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
		
		

		// The result follows the kriging layer's own extent, so the nX by nY loops cover exactly
		// the kriging grid.
		GridExtent ge = kriging.getLayerGridExtent();
		
		int nX = ge.getNX();
		int nY = ge.getNY();
		
		result.setWindowExtent(ge);
		
		for (int iSim = 0; iSim < simCount; iSim++)
		{
			IRasterLayer dem = getSimulatedDEM();
			
			for(int x = 0; x < nX; x++)
			   {
			      for(int y = 0; y < nY; y++)
			      {
			    	  result.setCellValue(x, y, result.getCellValueAsDouble(x, y) + dem.getCellValueAsDouble(x, y));
			      }
			   }

		}
		
	   for(int x = 0; x < nX; x++)
	   {
	      for(int y = 0; y < nY; y++)
	      {
	    	  // Turns the sum into a mean: three simulations giving 10, 12 and 14 at a cell add up
	    	  // to 36, which becomes 12.
	    	  result.setCellValue(x, y, result.getCellValueAsDouble(x, y)/simCount);
	      }
	   }
	   
	   // Kriging and variance are closed once no more realisations will be drawn; kriging is then
	   // published unchanged as the KRIGE output.
	   kriging.close();
	   variance.close();
	   result.close();
	   
	   m_OutputObjects.getOutput(KRIGE).setOutputObject(kriging);
       m_OutputObjects.getOutput(RESULT).setOutputObject(result);

	}


	/* (non-Javadoc)
	 * @see de.valrorio.sextante.simulationTools.base.BaseSimulation#defineCharacteristics()
	 */
	
	@Override
	public void defineCharacteristics()
	{
		super.defineCharacteristics();

		setGeneratesUserDefinedRasterOutput(true);
		
		addOutputRasterLayer(RESULT, Sextante.getText("KrigingSimResult"));
		addOutputRasterLayer(KRIGE, "Kriging");
        		
        setName(Sextante.getText("ALG_NAME_KRIGING"));
		setGroup(Sextante.getText("ALG_GROUP"));
	}
}
