// Stand-in for SEXTANTE's raster layer, read and written in the cells of its window extent.
package es.unex.sextante.dataObjects;

import es.unex.sextante.rasterWrappers.GridExtent;

public interface IRasterLayer {

	int RASTER_DATA_TYPE_DOUBLE = 0;

	void open();
	void close();
	void assignNoData();
	double getNoDataValue();
	double getCellValueAsDouble(int x, int y);
	void setCellValue(int x, int y, double value);
	GridExtent getWindowGridExtent();
	GridExtent getLayerGridExtent();
	void setWindowExtent(GridExtent extent);
}
