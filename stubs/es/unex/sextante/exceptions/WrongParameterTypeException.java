// Stand-in for SEXTANTE's exception of this name.
package es.unex.sextante.exceptions;

public class WrongParameterTypeException extends GeoAlgorithmExecutionException {

	public WrongParameterTypeException(String message) {
		super(message);
	}
}
