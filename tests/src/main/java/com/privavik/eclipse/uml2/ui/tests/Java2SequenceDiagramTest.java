/*
 * Creates a Java project in which Owner.run() calls Helper.first(), Helper.second() and its own
 * own(), then drives Java2SequenceDiagramWizard on run(). The page is used as a user would use it.
 * Radios and texts are found by SWT style and position, selection events are sent by hand, and
 * performFinish is called. The files written are then reloaded from disk. open() sets the shared
 * project, dialog, wizard and page fields, and every other helper reads them, so open() must run
 * first in each test.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.file;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.folder;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.load;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.wizards.Java2SequenceDiagramWizard;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * The sequence diagram of a Java method, made through its wizard.
 */
public class Java2SequenceDiagramTest {

    private IProject project;

    private WizardDialog dialog;

    private Java2SequenceDiagramWizard wizard;

    private WizardPage page;

    /**
     * The first finish creates a new model named Calls. The second merges into that same model,
     * which leaves two interactions in it.
     */
    public void testMethodCallsMakeAnInteractionInANewModelThenMergedIntoIt() throws Exception {
        open();
        ui(() -> {
            choose(0);
            // Text 0 is the new model's name field, following the order given in find's comment.
            find(Text.class, 0, 0).setText("Calls");
            assertTrue(wizard.performFinish());
        });
        Diagram diagram = diagrams().get(0);
        assertEquals("org.topcased.modeler.uml.sequencediagram", diagram.getSemanticModel().getPresentation());
        Interaction interaction = (Interaction) diagram.getSemanticModel().getElement();
        assertEquals("/j2seq/Calls.uml", interaction.eResource().getURI().toPlatformString(true));
        // Lifelines appear in the order their classes are first met in run(): Owner first, then
        // Helper.
        assertEquals("[Owner, Helper]", names(interaction.getLifelines()));
        // Messages follow the call order in run(): first, second, then own.
        assertEquals("[first, second, own]", names(interaction.getMessages()));
        // Each fragment's first covered lifeline is listed. Every call gives a send fragment and a
        // receive fragment: Owner→Helper twice, then Owner→Owner for the self call own(). That
        // makes six entries.
        assertEquals("[Owner, Helper, Owner, Helper, Owner, Owner]", names(interaction.getFragments().stream()
                .map(f -> f.getCovereds().get(0)).collect(Collectors.toList())));

        ui(() -> {
            choose(1);
            // Text 3 is the model path field; the merge target is given as a workspace path.
            find(Text.class, 0, 3).setText("/j2seq/Calls.uml");
            assertTrue(wizard.performFinish());
            dialog.close();
        });
        List<Diagram> diagrams = diagrams();
        Interaction merged = (Interaction) diagrams.get(1).getSemanticModel().getElement();
        Model model = (Model) ((Diagrams) diagrams.get(1).eContainer()).getModel();
        // After the merge the model holds two interactions, both named run after the method they
        // came from.
        assertEquals("[run, run]", names(model.getPackagedElements()));
        assertEquals(model, merged.getNearestPackage());
    }

    public void testPageRefusesAnEmptyNameOrNoModelAndTheWizardAnExistingModelUnlessReplaced() throws Exception {
        open();
        ui(() -> {
            choose(0);
            // A name made only of a blank is treated as empty and keeps the page incomplete.
            find(Text.class, 0, 0).setText(" ");
            assertFalse(page.isPageComplete());
            assertEquals(Messages.Java2SequenceDiagramWizardPage_Invalid_ModelName_Error_Msg, page.getErrorMessage());
            // Switching to merge while the model path is still empty moves the error over to the
            // missing path.
            choose(1);
            assertEquals(Messages.Java2SequenceDiagramWizardPage_Invalid_ModelPath_Error_Msg, page.getErrorMessage());

            choose(0);
            find(Text.class, 0, 0).setText("Calls");
            assertTrue(page.isPageComplete());
            // An empty Calls.umldi created beforehand stands for an existing model, so Finish must
            // refuse, with an error that starts with the name.
            file(project, "Calls.umldi", "");
            assertFalse(wizard.performFinish());
            assertTrue(page.getErrorMessage().startsWith("Calls"));
            // The only check box is the replace option; once it is set, the same Finish succeeds.
            find(Button.class, SWT.CHECK, 0).setSelection(true);
            assertTrue(wizard.performFinish());
            dialog.close();
        });
        // Replacing leaves a file holding only the new diagram, not one added next to old content.
        assertEquals(1, diagrams().size());
    }

    /**
     * Makes a Java project whose Owner.run() calls two methods of a Helper and one of its own, and
     * opens the wizard on run() without blocking.
     */
    private void open() throws Exception {
        IJavaProject java = TestSupport.javaProject("j2seq");
        project = java.getProject();
        folder(project.getFolder("src"), "p");
        file(project, "src/p/Helper.java", "package p; class Helper { void first() {} void second() {} }");
        file(project, "src/p/Owner.java", "package p; class Owner { Helper helper;\n"
                + " void run() { helper.first(); helper.second(); own(); }\n void own() {} }");
        // The wizard is given the handle of the no-argument run() method of p.Owner.
        wizard = ui(() -> new Java2SequenceDiagramWizard(java.findType("p.Owner").getMethod("run", new String[0])));
        ui(() -> {
            dialog = new WizardDialog(TestSupport.page().getWorkbenchWindow().getShell(), wizard);
            // With blocking off, open() returns at once, so the test can keep driving the page's
            // widgets.
            dialog.setBlockOnOpen(false);
            dialog.open();
            page = (WizardPage) wizard.getPages()[0];
        });
    }

    /**
     * Radios: new model, merge. Texts: new name, destination, merge name, model path.
     */
    private <T extends Control> T find(Class<T> type, int style, int index) {
        // A widget is kept when all bits of the given style are set on it. Style 0 therefore keeps
        // every widget of that type, while SWT.RADIO keeps only the radios; then index widgets are
        // skipped and the next one is returned.
        return widgets(page.getControl(), type).stream().filter(c -> (c.getStyle() & style) == style).skip(index)
                .findFirst().get();
    }

    private void choose(int index) {
        // Only indexes 0 and 1 work here. For example, choose(0) clears radio 1 and sets radio 0,
        // so exactly one radio stays selected.
        find(Button.class, SWT.RADIO, 1 - index).setSelection(false);
        find(Button.class, SWT.RADIO, index).setSelection(true);
        // setSelection does not send a Selection event in SWT, so one is sent by hand for the
        // page's listener to react as it would to a click.
        find(Button.class, SWT.RADIO, index).notifyListeners(SWT.Selection, new Event());
    }

    private List<Diagram> diagrams() {
        return ((Diagrams) load(project.getFile("Calls.umldi")).getContents().get(0)).getDiagrams();
    }

    private static String names(List<? extends NamedElement> elements) {
        // The names are joined in list order by List.toString, for example "[Owner, Helper]".
        return elements.stream().map(NamedElement::getName).collect(Collectors.toList()).toString();
    }
}
