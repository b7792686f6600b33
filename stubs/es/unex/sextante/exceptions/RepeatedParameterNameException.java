// Stand-in for SEXTANTE's exception of this name.
package es.unex.sextante.exceptions;

public class RepeatedParameterNameException extends Exception {

	public RepeatedParameterNameException(String message) {
		super(message);
	}
}
