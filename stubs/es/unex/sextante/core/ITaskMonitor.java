// Stand-in for SEXTANTE's task monitor: a run's progress, and whether it is cancelled.
package es.unex.sextante.core;

public interface ITaskMonitor {

	boolean isCanceled();
	void setProgressText(String text);
	void setProcessDescription(String description);
}
