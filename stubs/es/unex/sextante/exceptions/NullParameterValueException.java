// Stand-in for SEXTANTE's exception of this name.
package es.unex.sextante.exceptions;

public class NullParameterValueException extends GeoAlgorithmExecutionException {
}
