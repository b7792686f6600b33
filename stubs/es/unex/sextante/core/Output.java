// Stand-in for SEXTANTE's output: a named, described slot for what a run produces.
package es.unex.sextante.core;

public class Output {

	private final String m_sName, m_sDescription;
	private Object m_Object;

	public Output(String name, String description) {
		m_sName = name;
		m_sDescription = description;
	}

	public String getName() { return m_sName; }
	public String getDescription() { return m_sDescription; }
	public Object getOutputObject() { return m_Object; }
	public void setOutputObject(Object object) { m_Object = object; }
}
