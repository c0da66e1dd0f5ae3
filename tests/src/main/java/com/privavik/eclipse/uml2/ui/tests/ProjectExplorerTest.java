/*
 * Tests the project explorer view inside the running workbench. Each test builds a fresh project
 * with a model and a diagram file holding two diagrams, opens the view, and drives its tree viewer
 * directly, with every widget call wrapped in ui so it runs on the UI thread. The tests cover
 * three things: that a diagram file expands into its diagrams' names and a double-click picks the
 * editor's active diagram, how the set-active-diagram action handles an editor whose file changed
 * after the tree was read, and F5 refresh plus the context menu's groups. Tests that open editors
 * close them all at the end.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.folder;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.load;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.model;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.page;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.project;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.settle;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.views.ProjectExplorer;
import com.privavik.eclipse.uml2.ui.views.actions.DiagramActionGroup;
import com.privavik.eclipse.uml2.ui.views.actions.setActiveUMLDiagramAction;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.editor.Modeler;

/**
 * The UML2 Project Explorer: a diagram file opens into its diagrams; a double-click opens one.
 */
public class ProjectExplorerTest {

    /**
     * model writes shop.uml and shop.umldi, whose class diagram is named after the model ("shop"),
     * and then addDiagram appends "overview", which gives the expected child order "shop",
     * "overview".
     */
    private IFile diagramFileWithTwoDiagrams(IProject project) throws Exception {
        model(project, "shop");
        IFile file = project.getFile("shop.umldi");
        addDiagram(file, "overview");
        return file;
    }

    /**
     * The file is read in a new resource set each time, so the diagram is appended to what is on
     * disk. The save then changes the file under any editor already open on it.
     */
    private static void addDiagram(IFile file, String name) throws Exception {
        Diagrams root = (Diagrams) load(file).getContents().get(0);
        Diagram diagram = DiagramInterchangeFactory.eINSTANCE.createDiagram();
        diagram.setName(name);
        diagram.setSemanticModel(DiagramInterchangeFactory.eINSTANCE.createEMFSemanticModelBridge());
        diagram.getSemanticModel().setElement(root.getModel());
        root.getDiagrams().add(diagram);
        root.eResource().save(null);
    }

    public void testDiagramFileShowsItsDiagramsAndDoubleClickActivatesOne() throws Exception {
        IFile file = diagramFileWithTwoDiagrams(project("ExplorerShop"));
        ProjectExplorer view = ui(() -> (ProjectExplorer) page().showView(ProjectExplorer.ID));
        TreeViewer viewer = view.getViewer();
        TreeItem item = ui(() -> {
            // Expanding one level makes the viewer create the file's child items; without it,
            // item.getItems() would have no diagrams to return.
            viewer.expandToLevel(file, 1);
            return (TreeItem) viewer.testFindItem(file);
        });
        // Labels are read inside ui because SWT throws when a widget is touched from a thread
        // other than the UI thread.
        String[] shown = ui(() -> Arrays.stream(item.getItems()).map(TreeItem::getText).toArray(String[]::new));
        assertEquals(Arrays.asList("shop", "overview"), Arrays.asList(shown));

        ui(() -> {
            // The selection is set before the synthetic DefaultSelection event, which is the event
            // an SWT tree sends on a double-click, so the handler sees the second diagram,
            // "overview", as selected.
            viewer.setSelection(new StructuredSelection(item.getItems()[1].getData()), true);
            Event doubleClick = new Event();
            doubleClick.item = item.getItems()[1];
            viewer.getTree().notifyListeners(SWT.DefaultSelection, doubleClick);
        });
        // Opening the editor and switching its diagram may finish in queued events or jobs, so the
        // active editor is read only after settle.
        settle();
        Modeler editor = ui(() -> (Modeler) page().getActiveEditor());
        assertEquals("overview", editor.getActiveDiagram().getName());
        // false discards without a save prompt, so no dialog blocks the UI thread.
        ui(() -> page().closeAllEditors(false));
    }

    public void testEditorOutOfSyncWithTheExplorerIsReopenedOnceAndReturned() throws Exception {
        IFile file = diagramFileWithTwoDiagrams(project("ExplorerSync"));
        TreeViewer viewer = ui(() -> ((ProjectExplorer) page().showView(ProjectExplorer.ID)).getViewer());
        // Holds the data of the second diagram's tree item as it was before the file is changed
        // below.
        Object stale = ui(() -> {
            viewer.expandToLevel(file, 1);
            return ((TreeItem) viewer.testFindItem(file)).getItems()[1].getData();
        });
        // The editor is opened before addDiagram, so the content it loaded no longer matches the
        // file once "third" is saved.
        ui(() -> IDE.openEditor(page(), file, setActiveUMLDiagramAction.EDITOR_ID));
        addDiagram(file, "third");
        settle();
        setActiveUMLDiagramAction action = new setActiveUMLDiagramAction();
        action.setInput(new FileEditorInput(file));
        // After settle the refreshed tree has three children, and index 2 is the newly added
        // "third".
        action.setObjectSelection(ui(() -> ((TreeItem) viewer.testFindItem(file)).getItems()[2].getData()));
        // openEditor returns the editor that ends up active, and that editor shows "third", so it
        // has picked up the file's new content.
        Modeler reopened = ui(() -> (Modeler) action.openEditor());
        assertEquals(ui(() -> page().getActiveEditor()), reopened);
        assertEquals("third", reopened.getActiveDiagram().getName());

        // read before the file changed: the reopened editor still differs from it, and is kept
        action.setObjectSelection(stale);
        Modeler kept = ui(() -> (Modeler) action.openEditor());
        assertEquals(ui(() -> page().getActiveEditor()), kept);
        ui(() -> page().closeAllEditors(false));
    }

    public void testF5RefreshKeepsExpandedNodesAndContextMenuHoldsItsGroups() throws Exception {
        IProject project = project("ExplorerRefresh");
        IFile file = diagramFileWithTwoDiagrams(project);
        ProjectExplorer view = ui(() -> (ProjectExplorer) page().showView(ProjectExplorer.ID));
        TreeViewer viewer = view.getViewer();
        // The file is expanded before the refresh so the first assertion can check that the
        // expansion survives it.
        ui(() -> viewer.expandToLevel(file, 1));
        // The folder is created after the view has shown the project, so its tree item exists only
        // if the F5 refresh picked it up.
        folder(project, "added");
        ui(() -> {
            Event f5 = new Event();
            f5.keyCode = SWT.F5;
            // The assertions follow with no settle, so the refresh has to take effect while this
            // KeyUp event is handled.
            viewer.getControl().notifyListeners(SWT.KeyUp, f5);
        });
        assertTrue(ui(() -> viewer.getExpandedState(file)));
        assertNotNull(ui(() -> viewer.testFindItem(project.getFolder("added"))));

        MenuManager menu = new MenuManager();
        ui(() -> {
            viewer.setSelection(new StructuredSelection(file));
            // fillContextMenu fills a fresh MenuManager for a selected diagram file; find then
            // looks up the contributions by id.
            view.fillContextMenu(menu);
        });
        assertNotNull(menu.find(DiagramActionGroup.ADD_DIAGRAM_MENU_ID));
        assertNotNull(menu.find(ProjectExplorer.NEW_MENU_ID));
        assertNotNull(menu.find("group.open"));
    }
}
