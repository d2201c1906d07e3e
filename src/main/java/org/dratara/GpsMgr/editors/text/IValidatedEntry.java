/*
 * Contract for an input that reports its validity, an error message and whom to notify.
 */
package org.dratara.GpsMgr.editors.text;

public interface IValidatedEntry {
	public boolean isContentValid();
	public String getErrorMessage();
	public void setValidationSubscriber(IValidatedPanel subscriber);
}
