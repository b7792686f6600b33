// Stand-in for SEXTANTE's parameter: a named value; numbers outside min..max are refused.
package es.unex.sextante.core;

import es.unex.sextante.exceptions.WrongParameterTypeException;

public class Parameter {

	private final String m_sName;
	private String m_sDescription;
	Object m_Value;
	private final double m_dMin, m_dMax;

	public Parameter(String name, String description, Object value, double min, double max) {
		m_sName = name;
		m_sDescription = description;
		m_Value = value;
		m_dMin = min;
		m_dMax = max;
	}

	/**
	 * Only a number is checked, against min..max; any other value is taken without the type check
	 * SEXTANTE makes.
	 */
	public void setParameterValue(Object value) throws WrongParameterTypeException {
		if (value instanceof Number number && !(number.doubleValue() >= m_dMin && number.doubleValue() <= m_dMax))
			throw new WrongParameterTypeException(m_sName + ": " + value + " is outside " + m_dMin + ".." + m_dMax);
		m_Value = value;
	}

	public int getParameterValueAsInt() { return ((Number) m_Value).intValue(); }
	public double getParameterValueAsDouble() { return ((Number) m_Value).doubleValue(); }
	public String getParameterName() { return m_sName; }
	public String getParameterDescription() { return m_sDescription; }
	public void setParameterDescription(String description) { m_sDescription = description; }
}
