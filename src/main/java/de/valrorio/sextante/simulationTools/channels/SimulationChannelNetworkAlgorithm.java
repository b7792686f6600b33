/*
 * Runs a hydrology chain on each simulated DEM and counts, per cell, how often a channel appears.
 * For each simulation a fresh DEM from the base class is sink-filled, the filled DEM feeds flow
 * accumulation, and both feed channel network extraction. Each cell whose network value is
 * non-zero gets one added to the RESULTCHAN layer, so its final value is the number of simulations
 * that put a channel there. The three sub-algorithms are created in defineCharacteristics and
 * reused across iterations, so it must run before processAlgorithm. The layer fields carry each
 * iteration's outputs from one step to the next.
 */
package de.valrorio.sextante.simulationTools.channels;

import de.valrorio.sextante.simulationTools.base.BaseSimulation;

import es.unex.sextante.core.GeoAlgorithm;
import es.unex.sextante.core.ParametersSet;
import es.unex.sextante.core.Sextante;
import es.unex.sextante.dataObjects.IRasterLayer;
import es.unex.sextante.exceptions.GeoAlgorithmExecutionException;
import es.unex.sextante.exceptions.NullParameterValueException;
import es.unex.sextante.exceptions.RepeatedParameterNameException;
import es.unex.sextante.exceptions.WrongOutputIDException;
import es.unex.sextante.exceptions.WrongParameterIDException;
import es.unex.sextante.exceptions.WrongParameterTypeException;
import es.unex.sextante.hydrology.accFlow.AccFlowAlgorithm;
import es.unex.sextante.hydrology.channelNetwork.ChannelNetworkAlgorithm;
import es.unex.sextante.hydrology.fillSinks.FillSinksAlgorithm;

/**
 * <p>
 * Extracts a channel network from each simulated DEM and counts, per cell,
 * how many simulations found a channel there.
 * </p>
 *
 */
public class SimulationChannelNetworkAlgorithm extends BaseSimulation {
	
	/**
	 * Shared by all iterations; each iteration overwrites their DEM and threshold inputs before
	 * running them.
	 */
	private GeoAlgorithm channelAlg;
	private FillSinksAlgorithm sinkFillAlg;
	private AccFlowAlgorithm flowAccAlg;
	
	
	/**
	 * Hold only the latest iteration's outputs; a null after a step makes executeAlgorithm stop.
	 */
	private IRasterLayer channels;
	private IRasterLayer filledDEM;
	private IRasterLayer flowAcc;


	@Override
	protected void executeAlgorithm(int simCount)
			throws GeoAlgorithmExecutionException {
		
		/***********************
		 * Iterate
		 * create Layer
		 * calculate layer
		 * add layer
		 ************************/
		
		  	IRasterLayer res = getNewRasterLayer("RESULTCHAN", Sextante.getText("Channel_Added_Result"), IRasterLayer.RASTER_DATA_TYPE_DOUBLE);
			// The result uses the algorithm's grid extent, the same extent given to kriging and
			// flow accumulation, so cell x,y lines up across these layers.
			res.setWindowExtent(getGridExtent());
			int iNX = getGridExtent().getNX();
			int iNY = getGridExtent().getNY();
		
			// Method and convergence are the same for every simulation, so they are set once
			// before the loop.
			setFlowAccParameters();
			
		
			// The loop also ends as soon as setProgress returns false.
			for (int i=0; i<simCount && setProgress(i, simCount); i++)
			{
				// print current step
				m_Task.setProcessDescription(getName() + "[" + (i+1) + "/" + simCount + "]");
				
				executeSinkFill();
				// A failed step ends the whole loop, so the counts hold only earlier simulations:
				// with simCount 10 and a failure in the fourth, no cell can gain more than 3.
				if (filledDEM == null)
					break;
				executeFlowAcc();
				if (flowAcc == null)
					break;
				executeChannels();
				if (channels == null)
					break;
				
				channels.open();
				
				for (int y=0; y<iNY; y++)
				{
					for (int x=0; x<iNX ; x++)
					{
						// Any non-zero network value counts as a channel; a cell found in 3 of 5
						// simulations ends 3 above its starting value.
						if (channels.getCellValueAsDouble(x,y) != 0)
							res.setCellValue(x, y, 1 + res.getCellValueAsDouble(x,y));
					}	
				}
				
				channels.close();
			}
	}


	private void executeSinkFill() throws WrongParameterIDException,
			WrongParameterTypeException, NullParameterValueException,
			GeoAlgorithmExecutionException, WrongOutputIDException {
		
		// getSimulatedDEM draws a new realisation on every call, so each iteration works on a
		// different surface.
		sinkFillAlg.getParameters().getParameter("DEM").setParameterValue(getSimulatedDEM());
		sinkFillAlg.execute(m_Task, m_OutputFactory);
		filledDEM = (IRasterLayer) sinkFillAlg.getOutputObjects().getOutput("RESULT").getOutputObject();
	}


	private void executeFlowAcc() throws WrongParameterIDException,
			WrongParameterTypeException, NullParameterValueException,
			GeoAlgorithmExecutionException, WrongOutputIDException {
		
		flowAccAlg.getParameters().getParameter("DEM").setParameterValue(filledDEM);
		if (flowAccAlg.execute(m_Task, m_OutputFactory))
			flowAcc = (IRasterLayer) flowAccAlg.getOutputObjects().getOutput("FLOWACC").getOutputObject();
		else
			flowAcc = null;
		
	}


	private void setFlowAccParameters() throws WrongParameterIDException,
			WrongParameterTypeException, NullParameterValueException {
		
		flowAccAlg.setGridExtent(getGridExtent());
		flowAccAlg.getParameters().getParameter("METHOD").setParameterValue(0);
		flowAccAlg.getParameters().getParameter("CONVERGENCE").setParameterValue(1.1);
	}


	private void executeChannels() throws WrongParameterIDException,
			WrongParameterTypeException, NullParameterValueException,
			GeoAlgorithmExecutionException, WrongOutputIDException {
		
		channelAlg.getParameters().getParameter("DEM").setParameterValue(filledDEM);
		// METHOD and THRESHOLD come from the user; the DEM and the threshold layer are this
		// iteration's outputs.
		channelAlg.getParameters().getParameter("METHOD").setParameterValue(m_Parameters.getParameterValueAsObject("METHOD"));
		channelAlg.getParameters().getParameter("THRESHOLD").setParameterValue(m_Parameters.getParameterValueAsObject("THRESHOLD"));
		channelAlg.getParameters().getParameter("THRESHOLDLAYER").setParameterValue(flowAcc);
		
		// On failure channels is set to null so executeAlgorithm stops rather than counting the
		// previous iteration's network again.
		if (channelAlg.execute(m_Task, m_OutputFactory))
    	 {
    		 channels = (IRasterLayer)channelAlg.getOutputObjects().getOutput("NETWORK").getOutputObject();
    	 } 
		else
		{
			channels = null;
		}
	}

	@Override
	public void defineCharacteristics() {
		
		// The base call adds the simulation count and the kriging parameters first; the channel
		// parameters are appended after them.
		super.defineCharacteristics();
		
		channelAlg = new ChannelNetworkAlgorithm();
		sinkFillAlg = new FillSinksAlgorithm();
		flowAccAlg = new AccFlowAlgorithm();

		ParametersSet paramsChann = channelAlg.getParameters();
   
		// METHOD and THRESHOLD are taken from the channel algorithm's own parameter set and
		// relabelled; if adding one throws, the exception is only printed and the rest of this
		// block is skipped.
		try {
			// add inputs forwarding
			m_Parameters.addParameter(paramsChann.getParameter("METHOD"));
			m_Parameters.getParameter("METHOD").setParameterDescription(Sextante.getText("Channel_METHOD"));
			m_Parameters.addParameter(paramsChann.getParameter("THRESHOLD"));
			m_Parameters.getParameter("THRESHOLD").setParameterDescription(Sextante.getText("Channel_THRESHOLD"));

		
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (RepeatedParameterNameException e) {
			e.printStackTrace();
		} catch (WrongParameterIDException e) {
			e.printStackTrace();
		}
		// output result
		addOutputRasterLayer("RESULTCHAN", Sextante.getText("Channel_Added_Result"));


		setGeneratesUserDefinedRasterOutput(true);
        
        setName(Sextante.getText("ALG_NAME_CHANNELS"));
		setGroup(Sextante.getText("ALG_GROUP"));
	}

}
