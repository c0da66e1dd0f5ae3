/*
 * Groups the "add diagram" actions and fills them into menus. The constructor builds one instance
 * of each action, all bound to the same selection provider, and both fill methods add those same
 * instances. The context menu puts them under an "Add diagram" submenu; the toolbar menu lists
 * them directly. Both use the same order and separators: class, component, deployment and
 * composite structure; then use case, activity, sequence and state machine; then profile.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.ui.actions.AddActivityDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddClassDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddComponentDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddCompositeStructuresDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddDeploymentDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddProfileDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddSequenceDiagramAction;
import com.privavik.eclipse.uml2.ui.actions.AddStateMachineDiagramAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

public class DiagramActionGroup extends ActionGroup {
	/**
	 * Id given to the "Add diagram" submenu in fillContextMenu, so other code can find that
	 * submenu by id.
	 */
	public static final String ADD_DIAGRAM_MENU_ID = "com.privavik.eclipse.uml2.ui.addDiagramMenu"; //$NON-NLS-1$
	
	private final ISelectionProvider fSelectionProvider;
	
	private AddClassDiagramAction addClassDiagramAction;
	private AddComponentDiagramAction addComponentDiagramAction;
	private AddDeploymentDiagramAction addDeploymentDiagramAction;
	private AddActivityDiagramAction addActivityDiagramAction;
	private AddSequenceDiagramAction addSequenceDiagramAction;
	private AddStateMachineDiagramAction addStateMachineDiagramAction;
    private AddUseCaseDiagramAction addUseCaseDiagramAction;
    private AddCompositeStructuresDiagramAction addStructuresDiagramAction;
    private AddProfileDiagramAction addProfileDiagramAction;
	
	/**
	 * Each action is created here once and shared by every later fill call, so both menus show the
	 * same action objects.
	 */
	public DiagramActionGroup(ISelectionProvider selectionProvider) {
		fSelectionProvider = selectionProvider;
		addClassDiagramAction = new AddClassDiagramAction(fSelectionProvider);
		addComponentDiagramAction = new AddComponentDiagramAction(fSelectionProvider);
		addDeploymentDiagramAction = new AddDeploymentDiagramAction(fSelectionProvider);
		addActivityDiagramAction = new AddActivityDiagramAction(fSelectionProvider);
		addSequenceDiagramAction = new AddSequenceDiagramAction(fSelectionProvider);
		addStateMachineDiagramAction = new AddStateMachineDiagramAction(fSelectionProvider);
		addUseCaseDiagramAction = new AddUseCaseDiagramAction(fSelectionProvider);
		addStructuresDiagramAction = new AddCompositeStructuresDiagramAction(fSelectionProvider);
		addProfileDiagramAction = new AddProfileDiagramAction(fSelectionProvider);
	}
	
	/**
	 * Each call builds a new submenu and adds it to the given menu, so calling it twice on one
	 * menu adds two "Add diagram" submenus.
	 */
	public void fillContextMenu(IMenuManager menu) {
		IMenuManager addDiagramMenu = new MenuManager("Add diagram", ADD_DIAGRAM_MENU_ID); //$NON-NLS-1$
		menu.add(addDiagramMenu);
		addDiagramMenu.add(addClassDiagramAction);
		addDiagramMenu.add(addComponentDiagramAction);
		addDiagramMenu.add(addDeploymentDiagramAction);
		addDiagramMenu.add(addStructuresDiagramAction);
		addDiagramMenu.add(new Separator());
		addDiagramMenu.add(addUseCaseDiagramAction);
		addDiagramMenu.add(addActivityDiagramAction);
		addDiagramMenu.add(addSequenceDiagramAction);
		addDiagramMenu.add(addStateMachineDiagramAction);
		addDiagramMenu.add(new Separator());
		addDiagramMenu.add(addProfileDiagramAction);
	} 
	
	/**
	 * Adds the actions flat into the given menu, with no submenu; NewUML2DiagramAction calls this
	 * each time its drop-down menu is about to show.
	 */
	public void fillToolbarMenu(IMenuManager menu) {
		menu.add(addClassDiagramAction);
		menu.add(addComponentDiagramAction);
		menu.add(addDeploymentDiagramAction);
		menu.add(addStructuresDiagramAction);
		menu.add(new Separator());
		menu.add(addUseCaseDiagramAction);
		menu.add(addActivityDiagramAction);
		menu.add(addSequenceDiagramAction);
		menu.add(addStateMachineDiagramAction);
		menu.add(new Separator());
		menu.add(addProfileDiagramAction);
	}
}
