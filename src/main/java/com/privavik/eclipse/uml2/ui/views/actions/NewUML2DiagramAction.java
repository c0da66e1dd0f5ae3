/*
 * Drop-down action whose menu lists the add-diagram actions. It registers itself as its own menu
 * creator. getMenu builds a new MenuManager each time it is called and disposes the previous one.
 * A listener refills the menu from a fresh DiagramActionGroup every time it is shown.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class NewUML2DiagramAction extends Action implements IMenuCreator {
	
	private final ISelectionProvider fSelectionProvider;

	/**
	 * The manager of the menu last built, disposed when the next one is built
	 */
	private MenuManager fMenuManager;
	
	public NewUML2DiagramAction(ISelectionProvider selectionProvider) {
		super(Messages.NewUML2DiagramAction_text_uml2_diagram, ImageProvider.IMG_DIAGRAM_FILE);
		fSelectionProvider = selectionProvider;
		setMenuCreator(this);
	}
	
	
	/**
	 * Deliberately empty: selecting the action itself does nothing, and its entries come only from
	 * the menu built in getMenu.
	 */
	public void run() {

	}
	
	public void dispose() {
		if (fMenuManager != null) {
			fMenuManager.dispose();
			fMenuManager = null;
		}
	}
	

	/**
	 * Disposing first frees the menu built last time. Because of remove-all-when-shown, the items
	 * are cleared before each showing. The listener then adds new actions, each bound to the
	 * current selection provider.
	 */
	public Menu getMenu(Control parent) {
		dispose();
		final MenuManager menuManager = new  MenuManager("UML2 Diagrams Menu");   //$NON-NLS-1$ 
		fMenuManager = menuManager;
        menuManager.setRemoveAllWhenShown( true );
        menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow ( IMenuManager mgr ) {
                new DiagramActionGroup(fSelectionProvider).fillToolbarMenu(menuManager);
            }
        }); 
        menuManager.createContextMenu(parent); 
	    return menuManager.getMenu();
	}

	/**
	 * Returns an empty submenu; this creator fills only the control-parented menu.
	 */
	public Menu getMenu(Menu parent) {
		return new Menu(parent);
	}
}
