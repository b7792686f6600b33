// Stand-in for SEXTANTE's exception of this name.
package es.unex.sextante.exceptions;

public class GeoAlgorithmExecutionException extends Exception {

	public GeoAlgorithmExecutionException() {
	}

	public GeoAlgorithmExecutionException(String message) {
		super(message);
	}
}
