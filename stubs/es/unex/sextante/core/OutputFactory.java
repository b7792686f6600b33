// Stand-in for SEXTANTE's output factory, which the plug-in only passes on.
package es.unex.sextante.core;

public class OutputFactory {
}
