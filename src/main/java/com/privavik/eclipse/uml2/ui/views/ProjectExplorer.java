/*
 * Hosts a tree of UML projects in a workbench view and wires its actions. createPartControl builds
 * the ProjectTree, makes its viewer the site's selection provider, and then creates the actions
 * before it fills the action bars and menus, because those steps read the action fields. The
 * context menu is emptied and rebuilt from the current selection each time it opens. Refreshing,
 * whether from F5 or from the refresh action, keeps the tree's expanded nodes.
 */
package com.privavik.eclipse.uml2.ui.views;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.views.actions.DiagramActionGroup;
import com.privavik.eclipse.uml2.ui.views.actions.NewUML2DiagramAction;
import com.privavik.eclipse.uml2.ui.views.actions.NewUML2ProjectAction;
import com.privavik.eclipse.uml2.ui.views.actions.OpenUMLDiagramAction;
import com.privavik.eclipse.uml2.ui.views.actions.OpenUMLEditorAction;
import com.privavik.eclipse.uml2.ui.views.actions.setActiveUMLDiagramAction;
import com.privavik.eclipse.uml2.ui.views.parts.ProjectTree;

import org.eclipse.jdt.internal.ui.dnd.BasicSelectionTransferDragAdapter;
import org.eclipse.jdt.ui.actions.CCPActionGroup;
import org.eclipse.jdt.ui.actions.ImportActionGroup;
import org.eclipse.jdt.ui.actions.OpenEditorActionGroup;
import org.eclipse.jdt.ui.actions.ProjectActionGroup;
import org.eclipse.jdt.ui.actions.RefactorActionGroup;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

/**
 * Workbench view showing the UML projects in a tree, with the actions to
 * create, open, edit and refresh them.
 */

@SuppressWarnings("restriction")
public class ProjectExplorer extends ViewPart implements IProjectExplorer {

    public static final String ID = "com.privavik.eclipse.uml2.ui.views.ProjectExplorer";
    /**
     * Id of the "New" submenu built in fillContextMenu.
     */
    public static final String NEW_MENU_ID = "com.privavik.eclipse.uml2.ui.newMenu";
    /**
     * Name of the separator placed before the "New" submenu in the context menu.
     */
    public static final String NEW_MENU_GROUP = "com.privavik.eclipse.uml2.ui.newGroup";

    public static final String OpenWith_MENU_GROUP = "com.privavik.eclipse.uml2.ui.OpenWithGroup";
    private static final String GROUP_PROPERTIES = "com.privavik.eclipse.uml2.ui.PropertiesGroup";

    /**
     * Null until createPartControl runs, and getViewer delegates to it, so no viewer access works
     * before that.
     */
    public ProjectTree projectTree;
    private Action refreshAction;

    private CCPActionGroup ccpActionGroup;
    private ActionGroup openEditorActionGroup;
    private RefactorActionGroup refactorActionGroup;
    private ProjectActionGroup projectActionGroup;
    private ImportActionGroup importActionGroup;
    private DiagramActionGroup diagramActionGroup;

    private NewUML2ProjectAction newProjectAction;
    private NewUML2DiagramAction newDiagramAction;

    /**
     * This is a callback that will allow us to create the viewer and initialize
     * it.
     */
    @Override
    public void createPartControl(Composite parent) {

        projectTree = new ProjectTree(parent, getViewSite());
        projectTree.initialize();

        KeyListener keyListener = createKeyListener();
        projectTree.getViewer().getControl().addKeyListener(keyListener);

        // This must come before makeActions, because newDiagramAction and diagramActionGroup
        // receive getSite().getSelectionProvider() when they are built.
        getSite().setSelectionProvider(getViewer());

        // Actions are created first, since the action bars, context menu and toolbar all add these
        // fields.
        makeActions();
        contributeToActionBars();
        hookContextMenu();
        hookDoubleClickActions();
        hookDndSupport();
        hookSelectionChangedListener();
    }

    private KeyListener createKeyListener() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent event) {
                // A stateMask of 0 means the refresh only happens for F5 pressed with no modifier
                // keys.
                if ((event.stateMask == 0) && (event.keyCode == SWT.F5)) {

                    refresh();

                }
            }
        };
    }

    private void hookSelectionChangedListener() {

    }

    private void hookDndSupport() {
        StructuredViewer fViewer = getViewer();
        // Only copy drops are offered, and LocalSelectionTransfer carries the viewer's selection
        // to drop targets inside the workbench.
        int ops = DND.DROP_COPY;
        Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getInstance() };
        // The drag adapter is given the viewer so it can supply the selection as the drag data.
        fViewer.addDragSupport(ops, transfers, new BasicSelectionTransferDragAdapter(fViewer));

    }

    private void initKeyListener() {
        getViewer().getControl().addKeyListener(new KeyAdapter() {

        });
    }

    private void hookDoubleClickActions() {

        // All three listeners get every double-click, in the order they are added here.
        getViewer().addDoubleClickListener(new OpenUMLEditorAction());
        getViewer().addDoubleClickListener(new OpenUMLDiagramAction());
        getViewer().addDoubleClickListener(new setActiveUMLDiagramAction());

    }

    @Override
    public void setFocus() {
        getViewer().getControl().setFocus();
    }

    public void makeActions() {
        this.refreshAction = new Action() {
            @Override
            public void run() {
                // Calls the outer view's refresh so that expanded nodes are kept.
                ProjectExplorer.this.refresh();
            }
        };
        this.refreshAction.setImageDescriptor(ImageProvider.IMG_REFRESH);
        this.refreshAction.setText(Messages.ProjectExplorer_text_refresh_action);

        this.newProjectAction = new NewUML2ProjectAction();
        this.newDiagramAction = new NewUML2DiagramAction(getSite().getSelectionProvider());

        // The JDT action groups take this view part, from which they get its site and selection.
        this.ccpActionGroup = new CCPActionGroup(this);
        this.openEditorActionGroup = new OpenEditorActionGroup(this);
        this.refactorActionGroup = new RefactorActionGroup(this);
        this.projectActionGroup = new ProjectActionGroup(this);
        this.importActionGroup = new ImportActionGroup(this);
        this.diagramActionGroup = new DiagramActionGroup(getSite().getSelectionProvider());
    }

    public void contributeToActionBars() {
        IActionBars actionBars = getViewSite().getActionBars();
        fillLocalPullDown(actionBars.getMenuManager());
        fillLocalToolBar(actionBars.getToolBarManager());

        // Each group adds its global action handlers to the view's action bars.
        this.ccpActionGroup.fillActionBars(actionBars);
        this.openEditorActionGroup.fillActionBars(actionBars);
        this.refactorActionGroup.fillActionBars(actionBars);
        this.projectActionGroup.fillActionBars(actionBars);
        this.importActionGroup.fillActionBars(actionBars);
        this.diagramActionGroup.fillActionBars(actionBars);
    }

    public void fillLocalToolBar(IToolBarManager toolBarManager) {
        toolBarManager.add(this.newProjectAction);
        toolBarManager.add(this.newDiagramAction);
        toolBarManager.add(new Separator());
        toolBarManager.add(this.refreshAction);
    }

    public void fillLocalPullDown(IMenuManager menuManager) {

    }

    public void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("BEMPopupMenu");
        // Because of this, the menu is cleared before each show and fillContextMenu rebuilds it,
        // so items do not pile up between openings.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                ProjectExplorer.this.fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(getViewer().getControl());
        getViewer().getControl().setMenu(menu);

        // Registering the menu with the site lets other plug-ins contribute items to it, and they
        // go under the "additions" separator.
        getSite().registerContextMenu(menuMgr, getViewer());
    }

    public void fillContextMenu(IMenuManager manager) {

        // new Actions added in this group
        diagramActionGroup.fillContextMenu(manager);

        manager.add(new Separator(NEW_MENU_GROUP));

        // The submenu gets NEW_MENU_ID so it can be addressed by id.
        IMenuManager newMenu = new MenuManager("New", NEW_MENU_ID);
        newMenu.add(this.newProjectAction);
        manager.add(newMenu);

        manager.add(new Separator("group.open"));
        // The open-editor group reads its context when it fills the menu, so the current selection
        // is set first.
        openEditorActionGroup.setContext(new ActionContext(getViewer().getSelection()));
        openEditorActionGroup.fillContextMenu(manager);

        // Named separators give each following group its own section, in the order open, edit,
        // reorganize and build.
        manager.add(new Separator("group.edit"));
        ccpActionGroup.fillContextMenu(manager);

        manager.add(new Separator("group.reorganize"));
        refactorActionGroup.fillContextMenu(manager);

        manager.add(new Separator("group.build"));
        projectActionGroup.fillContextMenu(manager);

        manager.add(new Separator());
        manager.add(this.refreshAction);

        manager.add(new Separator());
        importActionGroup.fillContextMenu(manager);

        // other plug-ins can contribute their actions here
        manager.add(new Separator("additions"));

        manager.add(new Separator(GROUP_PROPERTIES));
        // The properties action is added last and acts on the site's current selection.
        manager.add(new PropertyDialogAction(getSite(), getSite().getSelectionProvider()));

    }

    public void refresh() {
        TreeViewer viewer = getViewer();
        // Redraw is turned off so the refresh and re-expansion show as a single update.
        viewer.getControl().setRedraw(false);
        // Expanded nodes are captured before refresh so they can be re-expanded afterwards.
        Object[] expandedObjects = getViewer().getExpandedElements();
        viewer.refresh();
        for (Object element : expandedObjects) {
            viewer.setExpandedState(element, true);
        }
        getViewer().setExpandedElements(expandedObjects);
        // Redraw is turned back on only after the expansion state has been restored.
        viewer.getControl().setRedraw(true);
    }

    @Override
    public TreeViewer getViewer() {
        // Depends on projectTree, which is only set in createPartControl.
        return projectTree.getViewer();
    }

}
