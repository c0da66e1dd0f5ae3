/*
 * Drives the New UML2 Project wizard end to end and checks the files it writes. It also checks how
 * UML2Utils pairs a .uml file with the .umldi beside it. finishWizard opens the wizard without
 * blocking and types the project name. It then hands the open wizard and dialog to a PageSetup, so
 * a test can change pages, and requires canFinish and performFinish to succeed. The wizard tests
 * then load the written model and diagram files and compare names and references.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.file;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.load;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.model;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.project;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2Utils;
import com.privavik.eclipse.uml2.ui.wizards.UML2ProjectWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.ui.PlatformUI;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * The New UML2 Project wizard, and the diagram file lookup of UML2Utils.
 */
public class UML2ProjectWizardTest {

    /**
     * Opens the wizard, names the project, lets the code change the pages, then finishes.
     */
    private void finishWizard(String projectName, PageSetup setup) throws Exception {
        // Removes any project of that name left by an earlier run, content included, so that the
        // wizard creates it fresh each time.
        ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).delete(true, true, null);
        ui(() -> {
            UML2ProjectWizard wizard = new UML2ProjectWizard();
            WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
            // Without this, open() would block until the dialog closed, and the test could never
            // reach the widgets.
            dialog.setBlockOnOpen(false);
            dialog.open();
            // The project name field is taken to be the first Text on the first page whose content
            // is empty when the dialog opens.
            find((Composite) wizard.getPages()[0].getControl(), Text.class, "").setText(projectName);
            // Page changes happen before canFinish is asserted, so a setup that leaves a page
            // incomplete fails here and not inside performFinish.
            setup.apply(wizard, dialog);
            assertTrue(wizard.canFinish());
            assertTrue(wizard.performFinish());
            dialog.close();
        });
    }

    interface PageSetup {
        void apply(UML2ProjectWizard wizard, WizardDialog dialog);
    }

    /**
     * Returns the first control of the given type whose text equals text exactly, or null when
     * none matches. Any control that is not a Text is cast to Button, so type must be Text or
     * Button.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        return TestSupport.widgets(parent, type).stream()
                .filter(c -> text.equals(c instanceof Text ? ((Text) c).getText() : ((Button) c).getText())).findFirst().orElse(null);
    }

    /**
     * With no page changes the default model is used, and both Shop.uml and Shop.umldi are named
     * after the project. The diagram's semantic element must be the very object the diagram root
     * holds as its model.
     */
    public void testDefaultModelIsNamedAfterTheProject() throws Exception {
        finishWizard("Shop", (wizard, dialog) -> {
        });
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Shop");
        Model model = (Model) load(project.getFile("Shop.uml")).getContents().get(0);
        assertEquals("Shop", model.getName());
        Diagrams diagrams = (Diagrams) load(project.getFile("Shop.umldi")).getContents().get(0);
        assertEquals("Shop", ((Model) diagrams.getDiagrams().get(0).getSemanticModel().getElement()).getName());
        assertSame(diagrams.getModel(), diagrams.getDiagrams().get(0).getSemanticModel().getElement());
    }

    /**
     * Switches the first page from the default model to the standard one and moves to the second
     * page. There it replaces the text that still shows the default message with catalog, so both
     * files take that name.
     */
    public void testStandardModelIsCopiedUnderTheTypedName() throws Exception {
        finishWizard("Store", (wizard, dialog) -> {
            Composite projectPage = (Composite) wizard.getPages()[0].getControl();
            find(projectPage, Button.class, Messages.NewUML2ProjectCreationPage_button_default_model_text).setSelection(false);
            find(projectPage, Button.class, Messages.NewUML2ProjectCreationPage_button_standard_model_text).setSelection(true);
            assertTrue(wizard.getPages()[0].canFlipToNextPage());
            dialog.showPage(wizard.getPages()[1]);
            find((Composite) wizard.getPages()[1].getControl(), Text.class, Messages.ModelPageCreation_text_default).setText("catalog");
        });
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Store");
        Model model = (Model) load(project.getFile("catalog.uml")).getContents().get(0);
        assertEquals("Entity", ((Package) model.getPackagedElement("domain")).getPackagedElements().get(0).getName());
        Diagrams diagrams = (Diagrams) load(project.getFile("catalog.umldi")).getContents().get(0);
        assertEquals("domain", ((Package) diagrams.getDiagrams().get(0).getContained().get(0).getSemanticModel().getElement()).getName());
        // A proxy here would mean that the diagram root's model reference could not be resolved
        // against catalog.uml.
        assertFalse(diagrams.getModel().eIsProxy());
    }

    /**
     * model() writes with.uml and a matching with.umldi, while without.uml has no diagram file.
     * The lookup returns the sibling only when it exists. The validator accepts the single .umldi
     * but rejects the .uml and the pair of both.
     */
    public void testDiagramFileIsFoundBesideItsModelAndValidated() throws Exception {
        IProject project = project("Lookup");
        model(project, "with");
        IFile without = file(project, "without.uml", "");
        IFile diagramFile = project.getFile("with.umldi");
        assertEquals(diagramFile, UML2Utils.findDIFileForModelFile(project.getFile("with.uml")));
        assertNull(UML2Utils.findDIFileForModelFile(without));
        UML2Utils.DiagramFileSelectionValidator validator = new UML2Utils.DiagramFileSelectionValidator();
        assertTrue(validator.validate(new Object[] { diagramFile }).isOK());
        assertFalse(validator.validate(new Object[] { without }).isOK());
        assertFalse(validator.validate(new Object[] { diagramFile, without }).isOK());
    }
}
