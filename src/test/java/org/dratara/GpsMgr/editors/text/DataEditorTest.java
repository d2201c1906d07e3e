package org.dratara.GpsMgr.editors.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.diddlebits.gpslib4j.IWaypoint;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.junit.Test;

public class DataEditorTest {
	/** The first component of the type that shows the text, depth first */
	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child) && text.equals(child instanceof AbstractButton
					? ((AbstractButton) child).getText() : ((JTextComponent) child).getText()))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void applyWritesTheEditedFieldsAndRollbackShowsTheStoredOnes() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		IWaypoint home = GPSDatabag.get().getWaypoints().getIdentSortedWaypoints().iterator().next();
		DataEditor editor = new DataEditor();
		NotificationDispatcher.get().dispatchSelections(null, new Object[] { home });

		JTextComponent ident = find(editor, JTextComponent.class, "Home");
		ident.setText("Base");
		find(editor, AbstractButton.class, "Apply").doClick();
		assertEquals("Base", home.getIdent());

		JTextComponent comment = find(editor, JTextComponent.class, "start");
		comment.setText("changed");
		find(editor, AbstractButton.class, "Rollback").doClick();
		assertEquals("start", home.getComment());
		// the editors are built anew from the stored values
		assertNull(find(editor, JTextComponent.class, "changed"));
		assertNotNull(find(editor, JTextComponent.class, "start"));
	}
}
