/*
 * Table model storing string cells column by column: addColumn appends an empty column, addRow
 * writes one value per column at the next row index, and purgeNullColumns drops columns that hold
 * only "NULL".
 */
package org.dratara.GpsMgr.editors.text;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TrackPointsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 3680593805118625202L;

	// Stored column by column
	private Vector<Vector<String>> content;
	private Vector<String> headers;

	private static final String NullString = "NULL";

	public TrackPointsTableModel()
	{
		super();
		clear();
	}

	public void clear() {
		content = new Vector<Vector<String>>();
		headers = new Vector<String>();
	}

	@Override
	public int getColumnCount() {
		return headers.size();
	}

	@Override
	public int getRowCount() {
		if (content.size()>0) 
			return content.get(0).size();
		else
			return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return content.get(columnIndex).get(rowIndex);
	}
	
	@Override
	public String getColumnName(int col) {
		return headers.get(col);
	}
	
	public void addColumn(String name) {
		int col = headers.size();
		headers.add(col, name);
		content.add(col, new Vector<String>());
	}
	
	/**
	 * Appends when rowIndex is at the column's end and replaces otherwise; this overload is
	 * separate from TableModel's setValueAt(Object,int,int).
	 */
	public void setValueAt(int rowIndex, int columnIndex, String value) {
		if (content.get(columnIndex).size() <= rowIndex)
			content.get(columnIndex).add(rowIndex, value);
		else
			content.get(columnIndex).set(rowIndex, value);
	}

	// Removes the columns whose values are all null
	public void purgeNullColumns() {
		int col = 0;
		// After a removal col stays put, because the next column shifts into that index; a column
		// with no rows at all is removed too.
		while (col < content.size())
		{
			Vector<String> curCol = content.get(col);
			int row = 0;
			while (row < curCol.size() && curCol.get(row).equals(NullString))
				++row;
			if (row >= curCol.size())
			{
				content.remove(col);
				headers.remove(col);
			}
			else
				col++;
		}
	}

	public void addRow(Vector<String> curRow) {
		// At least one column must exist; the new row index is the first column's length, so 5
		// after five rows.
		int row = content.get(0).size();
		for (int cpt=0; cpt<curRow.size(); ++cpt)
		{
			setValueAt(row, cpt, curRow.get(cpt));
		}
		
	}

	public void deleteRow(int i) {
		// Removing index i from every column shifts the later rows up by one.
		for (int cpt=0; cpt<content.size(); ++cpt)
			content.get(cpt).remove(i);
	}
	
}
