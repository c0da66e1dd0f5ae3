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

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.editor.Modeler;

/**
 * The UML2 Project Explorer: a diagram file opens into its diagrams; a double-click opens one.
 */
public class ProjectExplorerTest {

    private IFile diagramFileWithTwoDiagrams(IProject project) throws Exception {
        model(project, "shop");
        IFile file = project.getFile("shop.umldi");
        Diagrams root = (Diagrams) load(file).getContents().get(0);
        Diagram second = DiagramInterchangeFactory.eINSTANCE.createDiagram();
        second.setName("overview");
        second.setSemanticModel(DiagramInterchangeFactory.eINSTANCE.createEMFSemanticModelBridge());
        second.getSemanticModel().setElement(root.getModel());
        root.getDiagrams().add(second);
        root.eResource().save(null);
        return file;
    }

    public void testDiagramFileShowsItsDiagramsAndDoubleClickActivatesOne() throws Exception {
        IFile file = diagramFileWithTwoDiagrams(project("ExplorerShop"));
        ProjectExplorer view = ui(() -> (ProjectExplorer) page().showView(ProjectExplorer.ID));
        TreeViewer viewer = view.getViewer();
        TreeItem item = ui(() -> {
            viewer.expandToLevel(file, 1);
            return (TreeItem) viewer.testFindItem(file);
        });
        String[] shown = ui(() -> Arrays.stream(item.getItems()).map(TreeItem::getText).toArray(String[]::new));
        assertEquals(Arrays.asList("shop", "overview"), Arrays.asList(shown));

        ui(() -> {
            viewer.setSelection(new StructuredSelection(item.getItems()[1].getData()), true);
            Event doubleClick = new Event();
            doubleClick.item = item.getItems()[1];
            viewer.getTree().notifyListeners(SWT.DefaultSelection, doubleClick);
        });
        settle();
        Modeler editor = ui(() -> (Modeler) page().getActiveEditor());
        assertEquals("overview", editor.getActiveDiagram().getName());
        ui(() -> page().closeAllEditors(false));
    }

    public void testF5RefreshKeepsExpandedNodesAndContextMenuHoldsItsGroups() throws Exception {
        IProject project = project("ExplorerRefresh");
        IFile file = diagramFileWithTwoDiagrams(project);
        ProjectExplorer view = ui(() -> (ProjectExplorer) page().showView(ProjectExplorer.ID));
        TreeViewer viewer = view.getViewer();
        ui(() -> viewer.expandToLevel(file, 1));
        folder(project, "added");
        ui(() -> {
            Event f5 = new Event();
            f5.keyCode = SWT.F5;
            viewer.getControl().notifyListeners(SWT.KeyUp, f5);
        });
        assertTrue(ui(() -> viewer.getExpandedState(file)));
        assertNotNull(ui(() -> viewer.testFindItem(project.getFolder("added"))));

        MenuManager menu = new MenuManager();
        ui(() -> {
            viewer.setSelection(new StructuredSelection(file));
            view.fillContextMenu(menu);
        });
        assertNotNull(menu.find(DiagramActionGroup.ADD_DIAGRAM_MENU_ID));
        assertNotNull(menu.find(ProjectExplorer.NEW_MENU_ID));
        assertNotNull(menu.find("group.open"));
    }
}
