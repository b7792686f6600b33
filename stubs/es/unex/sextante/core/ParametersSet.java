// Stand-in for SEXTANTE's parameter set: parameters in order, found by name.
package es.unex.sextante.core;

import es.unex.sextante.exceptions.RepeatedParameterNameException;
import es.unex.sextante.exceptions.WrongParameterIDException;

import java.util.LinkedHashMap;

public class ParametersSet {

	private final LinkedHashMap<String, Parameter> m_Parameters = new LinkedHashMap<>();

	/**
	 * Unlike SEXTANTE, which keeps type to tell integer from real parameters, this stub ignores
	 * it, so integer parameters accept fractions.
	 */
	public void addNumericalValue(String name, String description, int type, double defaultValue, double min, double max)
			throws RepeatedParameterNameException {
		addParameter(new Parameter(name, description, defaultValue, min, max));
	}

	public void addParameter(Parameter parameter) throws RepeatedParameterNameException {
		if (m_Parameters.putIfAbsent(parameter.getParameterName(), parameter) != null)
			throw new RepeatedParameterNameException(parameter.getParameterName());
	}

	public int getNumberOfParameters() { return m_Parameters.size(); }

	public Parameter getParameter(int index) {
		return m_Parameters.values().toArray(new Parameter[0])[index];
	}

	public Parameter getParameter(String name) throws WrongParameterIDException {
		Parameter parameter = m_Parameters.get(name);
		if (parameter == null)
			throw new WrongParameterIDException(name);
		return parameter;
	}

	public Object getParameterValueAsObject(String name) throws WrongParameterIDException {
		return getParameter(name).m_Value;
	}
}
