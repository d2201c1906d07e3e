package org.dratara.GpsMgr.editors.text;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/** Manage a JPanel and draw a mask on it to display fields that have invalid
 *   content.
 *   
 *   This class is used to reduce the impact when a JPanel have to manage several
 *   subPanel. Problems of invalid content is centralized into one method: updateInvalidIcons.
 *   X coordinate on the panel is assume to not change.
 *   
 *   In order to use it:
 *   - create it with the JPanel that should be validated.
 *   - add entries on the JPanel, all entries that implement IValidatedEntry
 *       and have there content validated through it.
 *   - subscribe the ValidatedMaskPanel itself to each entry. This is done by recursivelly
 *       passing through each container on the JPanel and subscribing for each entry found.
 *   - each time the layout of the subPanel changes, updateInvalidIcons is called,
 *       and invalid entries are re-discovered.
 *   - To avoid scanning all the panel at each updateInvalidIcons, the entry
 *       remember there validity state and call again the subscriber only when their
 *       state change (or their bounds change).
 *
 */
public class ValidatedMaskPanel extends JLayeredPane implements IValidatedPanel {
    private static final long serialVersionUID = 6081015997456179588L;
    private JPanel main;
    /**
     * Icons are keyed by the anchor point of their entry on main. An entry that moves or resizes
     * therefore gets a new key.
     */
    private HashMap<Point, JLabel> icons;
    private static Icon BadIcon;


    /** Create a ValidatedMaskPanel with mainPane JPanel included child.
     * 
     * @param mainPanel Panel from which entry will be validated.
     */
    public ValidatedMaskPanel(JPanel mainPanel) {
        main = mainPanel;
        icons = new HashMap<Point, JLabel>();
        // main sits on the default layer so that icons added on PALETTE_LAYER draw above it.
        add(main, JLayeredPane.DEFAULT_LAYER);

        main.revalidate();
        // Bounds are set by hand because JLayeredPane has no layout manager; without this main
        // keeps a zero size.
        Dimension size = main.getLayout().preferredLayoutSize(main);
        main.setBounds(0, 0, size.width, size.height);
        setPreferredSize(size);

        // Keeps the layered pane the same size as main.
        mainPanel.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                setSize(main.getSize());
            }
        });
        updateInvalidIcons();
    }
    
    public JPanel getPanel() {
        return main;
    }

    /** Recompute invalidity state for all icons.
     * Called when layout change.
     *
     */
    public void updateInvalidIcons() {
        // Swap in a fresh map. updateIcon moves every icon still in use from oldIcons into icons.
        // Whatever is left in oldIcons afterwards belongs to entries that vanished or moved, and
        // it is removed below.
        HashMap<Point, JLabel> oldIcons = icons;
        icons = new HashMap<Point, JLabel>();
        boolean changed = updateInvalidIcons(main, main.getX(), main.getY(), oldIcons);
        Iterator<JLabel> it = oldIcons.values().iterator();
        while (it.hasNext()) {
            this.remove(it.next());
            changed = true;
        }
        if (changed)
            repaint();
    }

    /** Recompute invalidity state for all icons from a panel.
     * Called when layout change.
     *
     */
    private boolean updateInvalidIcons(JComponent panel, int posX, int posY, HashMap<Point, JLabel> oldIcons) {
        boolean changed = false;
        for (int cpt = 0; cpt < panel.getComponentCount(); cpt++) {
            Component component = panel.getComponent(cpt);
            if (component instanceof IValidatedEntry) {
                IValidatedEntry entry = (IValidatedEntry) component;
                // Subscribing again on every pass is fine, since ValidatedTextField keeps only the
                // last subscriber.
                entry.setValidationSubscriber(this);
                // The call comes before "|| changed" so it always runs. Reversing the operands
                // would short-circuit and skip later entries.
                changed = updateIcon(entry, posX + component.getX(),posY
                        + component.getY(), component.getWidth(), component
                        .getHeight(), oldIcons)
                        || changed;
            } else if (component instanceof IValidatedPanel) {
                // component can verify itself !
            } else if (component instanceof JComponent) {
                JComponent newComponent = (JComponent) component;
                // Child positions are relative to their parent, so offsets add up down the tree.
                changed = updateInvalidIcons(newComponent, posX
                        + newComponent.getX(), posY + newComponent.getY(),
                        oldIcons)
                        || changed;
            }
        }
        return changed;
    }

    /** Recompute invalidity state for one entry.
     * Called when layout of panel/sub-panel change or when entry
     *   state itself change.
     * @param entry Entry to validate.
     * @param posX entry X position on the main panel.
     * @param posY entry Y position on the main panel.
     * @param width Entry width.
     * @param height Entry Height.
     * @param oldIcons Previous icons. Contain information about
     *                 old validity state for all entries.
     * @return Return true if the given entry status (valid/invalid) have changed.
     */
    private boolean updateIcon(IValidatedEntry entry, int posX, int posY,
            int width, int height, HashMap<Point, JLabel> oldIcons) {
        // The anchor is the entry's top-right corner, 3 pixels in, and the icon is centred on it.
        // For example, an entry at (10,20) with width 100 gets key (107,20).
        Point targetPos = new Point(posX + width - 3, posY);
        JLabel icon = oldIcons.get(targetPos);
        // Claiming the old icon here keeps the caller's cleanup loop from removing it.
        oldIcons.remove(targetPos);
        if (!entry.isContentValid()) {
            if (icon != null) {
                // Reference comparison works because GetBadIcon always returns the one cached
                // instance.
                if (icon.getIcon() == GetBadIcon()) {
                    icons.put(targetPos, icon);
                    return false;
                }
                this.remove(icon);
            }
            System.out.println("  New field with error: "+entry.getErrorMessage()+" ("+targetPos.toString()+")");
            icon = new JLabel(GetBadIcon());
            icon.setBounds(targetPos.x - icon.getIcon().getIconWidth()/2,
                    targetPos.y - icon.getIcon().getIconHeight()/2,
                    icon.getIcon().getIconWidth(),
                    icon.getIcon().getIconHeight());
            icon.setToolTipText(entry.getErrorMessage());
            // PALETTE_LAYER lies above DEFAULT_LAYER, so the icon overlays the entry.
            this.add(icon, JLayeredPane.PALETTE_LAYER);
            icons.put(targetPos, icon);
            return true;
        } else {
            if (icon != null) {
                this.remove(icon);
                return true;
            }
            return false;
        }
    }

    /** Find icon for invalid fields.
	 * 
	 * @return Icon for invalid fields.
	 */
	protected static Icon GetBadIcon() {
		// Loaded once and then cached. A missing resource ends the whole application.
		if (BadIcon == null) {
	        URL url = ValidatedMaskPanel.class.getResource("BadIcon.png");
	        if (url != null)
	            BadIcon = new ImageIcon(url);
	        else {
	            System.out.println("Cannot load BadIcon.png");
	            System.exit(-1);
	        }
		}
		return BadIcon;
	}

}
