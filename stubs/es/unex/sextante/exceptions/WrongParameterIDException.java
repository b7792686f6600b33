// Stand-in for SEXTANTE's exception of this name.
package es.unex.sextante.exceptions;

public class WrongParameterIDException extends GeoAlgorithmExecutionException {

	public WrongParameterIDException(String message) {
		super(message);
	}
}
