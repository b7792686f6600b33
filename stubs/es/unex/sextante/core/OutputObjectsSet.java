// Stand-in for SEXTANTE's set of an algorithm's outputs, found by name.
package es.unex.sextante.core;

import es.unex.sextante.exceptions.WrongOutputIDException;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class OutputObjectsSet implements Iterable<Output> {

	private final LinkedHashMap<String, Output> m_Outputs = new LinkedHashMap<>();

	public void add(Output output) { m_Outputs.put(output.getName(), output); }

	public Output getOutput(String name) throws WrongOutputIDException {
		Output output = m_Outputs.get(name);
		if (output == null)
			throw new WrongOutputIDException(name);
		return output;
	}

	public Iterator<Output> iterator() { return m_Outputs.values().iterator(); }
}
