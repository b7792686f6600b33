// Stand-in for SEXTANTE's exception of this name.
package es.unex.sextante.exceptions;

public class WrongOutputIDException extends GeoAlgorithmExecutionException {

	public WrongOutputIDException(String message) {
		super(message);
	}
}
