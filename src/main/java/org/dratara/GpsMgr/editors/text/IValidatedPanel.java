/*
 * Callback an entry uses to make its panel refresh the invalid markers.
 */
package org.dratara.GpsMgr.editors.text;

public interface IValidatedPanel {
	public void updateInvalidIcons();
}
