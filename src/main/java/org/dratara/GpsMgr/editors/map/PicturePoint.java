/*
 * Wraps a picture as an icon-less map marker at its WGS84 position, labelled with its ident;
 * getOrig returns that picture.
 */
package org.dratara.GpsMgr.editors.map;

import org.free.garminimg.utils.MapTransformer;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.JGeoCoordinate.Coordinate;

public class PicturePoint extends PositionPoint {
	PictureBag orig;
	
	public PicturePoint(PictureBag picture,MapTransformer<Coordinate> transformer) {
		super(picture.getWGS84Position(),transformer);
		setIcon(null);
		setIdent(picture.getIdent());
		orig=picture;
	}

	public Object getOrig() {
		return orig;
	}
}
