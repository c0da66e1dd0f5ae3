/*
 * Each test builds a project with TestSupport.model, adds a diagram through a real menu action,
 * reloads the .umldi file from disk with load, and checks what was saved. Two paths are covered.
 * From the editor, a fresh MenuManager is filled by the editor's DiagramActionGroup. From the
 * explorer, the view's own context menu is used and its add-diagram submenu is looked up by id.
 * Widget and editor work is passed to ui, which hands back the lambda's result. Every test ends by
 * closing all editors without saving, so the next test starts with none open.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.load;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.model;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.page;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.project;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.actions.DiagramActionGroup;
import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;
import com.privavik.eclipse.uml2.ui.views.ProjectExplorer;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.StateMachine;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.editor.Modeler;

/**
 * Adding diagrams from the diagram editor's drop-down and from the explorer's context menu.
 */
public class AddDiagramTest {

    /**
     * Runs the menu's action of that text, as a click on it does.
     */
    private static void click(IMenuManager menu, String text) {
        // Only ActionContributionItem entries are compared, by their action's text, so separators
        // and submenus are passed over and a text that sits only inside a submenu is not found
        // here.
        for (IContributionItem item : menu.getItems()) {
            if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
                ((ActionContributionItem) item).getAction().run();
                // The search stops at the first match, so if two items share a text only the first
                // one's action runs.
                return;
            }
        }
        // A text with no item fails the test at once rather than doing nothing and leaving a later
        // assertion to fail for another reason.
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Opens the file in the diagram editor and clicks the items of the editor's add-diagram drop-down.
     */
    private static Modeler addFromEditor(IFile file, String... items) throws Exception {
        return ui(() -> {
            // The file is opened with MEUML2Editor.ID and cast to Modeler; the returned editor
            // lets a test read which diagram became active.
            Modeler editor = (Modeler) IDE.openEditor(page(), file, MEUML2Editor.ID);
            for (String item : items) {
                // A new menu is filled before every click, so each click sees the drop-down as it
                // stands after the previous additions.
                MenuManager menu = new MenuManager();
                new DiagramActionGroup().fillToolbarMenu(menu);
                click(menu, item);
            }
            return editor;
        });
    }

    private static Diagrams saved(IFile file) {
        // The file is read back through load rather than taken from the editor, so only what the
        // actions actually saved is checked.
        return (Diagrams) load(file).getContents().get(0);
    }

    public void testSequenceDiagramFromTheEditorAddsAnInteraction() throws Exception {
        IProject project = project("AddSequence");
        model(project, "shop");
        Modeler editor = addFromEditor(project.getFile("shop.umldi"), Messages.AddSequenceDiagramAction_text_sequence_diagram);
        List<Diagram> diagrams = saved(project.getFile("shop.umldi")).getDiagrams();
        // The new diagram is expected to be appended at the end of the root's own diagram list.
        Diagram added = diagrams.get(diagrams.size() - 1);
        assertEquals("sequenceDiagram1", added.getName());
        assertEquals("org.topcased.modeler.uml.sequencediagram", added.getSemanticModel().getPresentation());
        Interaction interaction = (Interaction) added.getSemanticModel().getElement();
        // The interaction must be owned by a Collaboration and still belong to the model named
        // shop.
        assertTrue(interaction.eContainer() instanceof Collaboration);
        assertEquals("shop", interaction.getModel().getName());
        // Adding also switches the open editor's active diagram to the new one.
        assertEquals("sequenceDiagram1", ui(() -> editor.getActiveDiagram().getName()));
        ui(() -> page().closeAllEditors(false));
    }

    public void testClassDiagramsTakeTheNextFreeNames() throws Exception {
        IProject project = project("AddClass");
        model(project, "shop");
        String item = Messages.AddClassDiagramAction_text_action_class_diagram;
        addFromEditor(project.getFile("shop.umldi"), item, item);
        List<Diagram> diagrams = saved(project.getFile("shop.umldi")).getDiagrams();
        // The file starts with one diagram at index 0, so two clicks of the same item must give
        // classDiagram1 at index 1 and then classDiagram2 at index 2.
        assertEquals("classDiagram1", diagrams.get(1).getName());
        assertEquals("classDiagram2", diagrams.get(2).getName());
        ui(() -> page().closeAllEditors(false));
    }

    public void testStateMachineFromTheExplorerLandsInTheSelectedFile() throws Exception {
        IProject project = project("AddFromExplorer");
        // Two models are made so that a diagram landing in the wrong file would show up in the
        // check on first.umldi below.
        model(project, "first");
        model(project, "second");
        IFile selected = project.getFile("second.umldi");
        ui(() -> {
            ProjectExplorer view = (ProjectExplorer) page().showView(ProjectExplorer.ID);
            view.getViewer().setSelection(new StructuredSelection(selected), true);
            MenuManager menu = new MenuManager();
            view.fillContextMenu(menu);
            // The submenu id comes from the views package's DiagramActionGroup, which is not the
            // editor's DiagramActionGroup imported above.
            click((IMenuManager) menu.find(com.privavik.eclipse.uml2.ui.views.actions.DiagramActionGroup.ADD_DIAGRAM_MENU_ID),
                    Messages.AddStateMachineDiagramAction_text_state_machine_diagram);
        });
        Diagram added = saved(selected).getDiagrams().get(1);
        StateMachine machine = (StateMachine) added.getSemanticModel().getElement();
        // A new state machine must come with a first region named MainRegion.
        assertEquals("MainRegion", machine.getRegions().get(0).getName());
        assertEquals(1, saved(project.getFile("first.umldi")).getDiagrams().size());
        // The element referenced from the reloaded diagram file must be a real state machine, not
        // an unresolved proxy.
        assertFalse(machine.eIsProxy());
        ui(() -> page().closeAllEditors(false));
    }
}
