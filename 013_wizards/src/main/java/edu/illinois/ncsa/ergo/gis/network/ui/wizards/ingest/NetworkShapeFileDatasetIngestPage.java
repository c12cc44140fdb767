package edu.illinois.ncsa.ergo.gis.network.ui.wizards.ingest;

import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;

import edu.illinois.ncsa.ergo.gis.ui.wizards.ingest.Messages;
import edu.illinois.ncsa.ergo.gis.ui.wizards.ingest.ShapeFileDatasetIngestPage;
import edu.illinois.ncsa.ergo.gis.util.DatasetUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.log4j.Logger;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.datum.DefaultGeodeticDatum;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.datum.Datum;

/**
 * A wizard page that collects information nessisary to ingest shapefile as a network dataset.
 * Used for creating the file path for shapefiles.
 * @see ShapeFileDatasetIngestPage
 */
public class NetworkShapeFileDatasetIngestPage extends ShapeFileDatasetIngestPage {
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Initializes wizard title and description.
	 */
	public void init() {
		setTitle("Ingest a Line Shapefile to Network Dataset");
		setDescription("Please enter the paths to the .shp file");
	}

	
	/**
	 * Default method for dialog events that checks a new path to the shapefile,
	 * verifies the selected shapeFile is a WGS84 line shapefile and can be opened.
	 */
	protected void dialogModified() {
		// The page stays incomplete unless every check below passes, so each early return leaves
		// Finish disabled.
		this.setPageComplete(false);

		// Check Shapefile is valid
		if (getValue("INPUT_SHP_FILE").equals("")
				|| !new File(getValue("INPUT_SHP_FILE")).exists()) {
			this.setErrorMessage(".shp must be a valid file path");
			return;
		}
		ShapefileDataStore store;
		try {
			store = (ShapefileDataStore) DatasetUtils.getShapefileDataStore(new File(getValue("INPUT_SHP_FILE")).toURI().toURL(), true);
			// The store is recorded before the geometry and projection checks, so a rejected file
			// still replaces the previously set data store.
			setDataStore(store);
			
			// Check if it is a line shapefile
			try{
				boolean isWGS84 = false;
				boolean isLineString = false;
				SimpleFeatureSource fs = store.getFeatureSource();
				GeometryDescriptor geom = fs.getSchema().getGeometryDescriptor();
				// Only LineString and MultiLineString bindings count as lines; point, polygon and
				// generic Geometry layers are all rejected.
				if (geom.getType().getBinding() == LineString.class || geom.getType().getBinding() == MultiLineString.class) isLineString = true;
				
				
				if (!isLineString) {
					this.setErrorMessage("For network dataset, you must select a line shapefile");
					return;
				}
				
				//the shapefile needs to be in WGS 1984 projection
				CoordinateReferenceSystem crs = geom.getCoordinateReferenceSystem();
				if (crs == null) {
					String msg = Messages.getString("ShapeFileDatasetIngestPage.noProjectionPrompt");
					this.setErrorMessage(msg);
					return;
				} else {
					logger.debug(crs.getName().toString());
					// Both geographic and projected systems are accepted as long as their datum is
					// WGS84, so a UTM zone on WGS84 passes.
					if (crs instanceof GeographicCRS) {
						// This cast assumes the geographic CRS is the GeoTools default
						// implementation; any other GeographicCRS type would throw
						// ClassCastException here.
						DefaultGeographicCRS geogcs = (DefaultGeographicCRS) crs;
						Datum datum = geogcs.getDatum();
						if (DefaultGeodeticDatum.isWGS84(datum)) {
							logger.debug(datum.getName().toString());
							isWGS84 = true;
						}
					} else if (crs instanceof ProjectedCRS) {
						ProjectedCRS pcs = (ProjectedCRS) crs;
						Datum datum = pcs.getDatum();
						if (DefaultGeodeticDatum.isWGS84(datum)) {
							logger.debug(datum.getName().toString());
							isWGS84 = true;
						}
					}
				}
				// A CRS that is neither geographic nor projected reaches this point with isWGS84
				// still false and is rejected.
				if (!isWGS84) {
					String msg = Messages.getString("ShapeFileDatasetIngestPage.projectionIs") + crs.getName().toString() + "\n" +Messages.getString("ShapeFileDatasetIngestPage.needWGS1984");
					this.setErrorMessage(msg);
					return;
				}	

			} catch (IOException e) {
				// A shapefile whose schema can't be read is refused like one that can't be opened.
				e.printStackTrace();
				this.setErrorMessage(Messages.getString("ShapeFileDatasetIngestPage.couldNotOpen"));
				return;
			}
			this.setErrorMessage(null);
			this.setPageComplete(true);
		} catch (MalformedURLException e) {
			// Both catch blocks give the same message, so a malformed URL and an unreadable file
			// look alike to the user.
			logger.debug("could not open selected shapefile", e);
			this.setErrorMessage(Messages.getString("ShapeFileDatasetIngestPage.couldNotOpen"));
			this.setPageComplete(false);
		} catch (IOException e) {
			logger.debug("could not open selected shapefile", e);
			this.setErrorMessage(Messages.getString("ShapeFileDatasetIngestPage.couldNotOpen"));
			this.setPageComplete(false);
		}

	}

}
