/*
 * Supplies the drop-down that lists the add-diagram actions: as its own menu creator, it builds a
 * menu on request and refills it from a new DiagramActionGroup each time the menu is about to
 * show.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPart;

public class AddUML2Diagram extends WorkbenchPartAction implements IMenuCreator {

    public static final String ADD_UML2_ACTION_ID = "com.privavik.eclipse.uml2.addDiagram";

    /**
     * The manager of the menu last built, disposed when the next one is built
     */
    private MenuManager menuManager;

    public AddUML2Diagram(IWorkbenchPart part) {
        super(part);
        // Registering itself as menu creator makes the action carry the menu that getMenu(Control)
        // builds.
        setMenuCreator(this);
    }

    /**
     * Choosing this action does nothing by itself; the diagrams are added by the entries of its
     * menu.
     */
    public void run() {
    }

    protected boolean calculateEnabled() {
        // The action is enabled whatever the part or selection.
        return true;
    }

    protected void init() {
        setId(ADD_UML2_ACTION_ID);
        setText(Messages.AddUML2Diagram_text_action_add_uml2);

        setImageDescriptor(ImageProvider.IMG_DIAGRAM_FILE);
    }

    public Menu getMenu(Control parent) {
        // Only one menu manager is kept; the one built before is disposed before a new one
        // replaces it.
        if (menuManager != null) {
            menuManager.dispose();
        }
        menuManager = new MenuManager("UML2 Diagrams Menu");
        // Emptied on every showing, so the listener below rebuilds all entries each time from a
        // fresh DiagramActionGroup.
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                new DiagramActionGroup().fillToolbarMenu(manager);
            }
        });
        menuManager.createContextMenu(parent);
        return menuManager.getMenu();
    }

    public void dispose() {
        super.dispose();
        // Cleared after disposal so the manager is not disposed twice.
        if (menuManager != null) {
            menuManager.dispose();
            menuManager = null;
        }
    }

    public Menu getMenu(Menu parent) {
        // No menu is offered when the parent is a Menu; only the Control form builds one.
        return null;
    }

}
