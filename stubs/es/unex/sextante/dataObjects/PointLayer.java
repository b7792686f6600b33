// Stand-in for SEXTANTE's point vector layer: each point is {x, y, field 0, field 1, ...}.
package es.unex.sextante.dataObjects;

import java.util.ArrayList;

public class PointLayer extends ArrayList<double[]> {
}
