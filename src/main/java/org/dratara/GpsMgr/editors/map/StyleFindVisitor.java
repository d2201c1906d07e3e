/*
 * Walks a GPS record's fields and keeps, from its enum fields only, the graphic style whose class
 * ranks best in a priority list given at construction, along with that style's name. startEntry
 * resets the search before each record; all other field kinds are ignored.
 */
package org.dratara.GpsMgr.editors.map;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.Date;
import java.util.Vector;

public class StyleFindVisitor implements IGPSDataReadVisitor {
	private int minPriority;
	private Object bestStyle;
	private String bestStyleName;
	private Vector<String> priorities;
	
	/**
	 * On recupere le style le plus prgioritaire defini par les champs successifs.
	 * @param classes les classes a rechercher par priorites decroissantes
	 */
	public StyleFindVisitor(Class[] classes) {
		// A class's rank is its index in this list, so index 0 ranks best.
		priorities=new Vector<String>(classes.length);
		for (int cpt=0;cpt<classes.length;cpt++) {
			priorities.add(cpt, classes[cpt].getCanonicalName());
		}
	}
	
	public Object getBestStyle() {
		return bestStyle;
	}

	public void startEntry(String name) {
		// A rank equal to the list size means no match, so a style must rank strictly better than
		// that to be kept.
		minPriority=priorities.size();
		bestStyle=null;
	}
	public void endEntry() {
	}
	public void boolField(String name, boolean isDefined, boolean value) {
	}
	public void intField(String name, boolean isDefined, long value,IntegerSpecification spec) {
	}
	public void floatField(String name, boolean isDefined, double value,FloatSpecification spec) {
	}
	public void stringField(String name, boolean isDefined, String value,StringValidator validator) {
	}
	public void positionField(String name, boolean isDefined, Position value) {
	}
	public void timeField(String name, boolean isDefined, Date value) {
	}
	public void enumField(String name, boolean isDefined, int value,GPSEnumDefinition definition) {
		Object curStyle;
		String curStyleName;
		try {
			curStyle = definition.enumToGraph(value);
			curStyleName = definition.enumToString(value);
		} catch (InvalidFieldValue e) {return;}
		int curPriority=getPriority(curStyle);
		// Strict comparison keeps the first field seen when two share a rank; a null style or one
		// of an unlisted class never replaces anything.
		if (curPriority<minPriority) {
			bestStyle=curStyle;
			bestStyleName=curStyleName;
			minPriority=curPriority;
		}
	}
	
	private int getPriority(Object obj) {
		int result=-1;
		if (obj!=null) {
			result=priorities.indexOf(obj.getClass().getCanonicalName());
		}
		if (result<0) result=priorities.size();
		return result;
	}

	public String getBestStyleName() {
		return bestStyleName;
	}
}
