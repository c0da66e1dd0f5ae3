/*
 * Exercises the plug-in's XMI export and import against small hand-written models. Export runs
 * either through an XMIExportWizard built for one workspace file or through the registered file
 * export wizard. That wizard's page picks a project in a tree, checks files in a table and takes a
 * target folder. Import runs through XMIImport, either built with a source path, a target folder
 * and a flag, or driven as a popup action on a selected .xmi file. Results are checked by loading
 * the written .uml and .umldi files. Helpers open dialogs without blocking and fire the SWT events
 * a real click would.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.file;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.load;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.project;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.popup.actions.XMIImport;
import com.privavik.eclipse.uml2.ui.wizards.XMIExportWizard;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * XMI export into the workspace and to disk, and XMI import.
 */
public class XMITest {

    /**
     * An Eclipse UML2 model. Package p holds class C (attributes n and d, operation op), class D,
     * and association A. A's memberEnd lists C's d first and A's own end c second.
     */
    private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<uml:Model xmi:version=\"2.1\" xmlns:xmi=\"http://schema.omg.org/spec/XMI/2.1\""
            + " xmlns:uml=\"http://www.eclipse.org/uml2/3.0.0/UML\" xmi:id=\"m\" name=\"m\">"
            + "<packagedElement xmi:type=\"uml:Package\" xmi:id=\"p\" name=\"p\">"
            + "<packagedElement xmi:type=\"uml:Class\" xmi:id=\"C\" name=\"C\">"
            + "<ownedAttribute xmi:id=\"C_n\" name=\"n\"/>"
            + "<ownedAttribute xmi:id=\"C_d\" name=\"d\" type=\"D\" association=\"A\"/>"
            + "<ownedOperation xmi:id=\"C_op\" name=\"op\"/></packagedElement>"
            + "<packagedElement xmi:type=\"uml:Class\" xmi:id=\"D\" name=\"D\"/>"
            + "<packagedElement xmi:type=\"uml:Association\" xmi:id=\"A\" name=\"A\" memberEnd=\"C_d A_c\">"
            + "<ownedEnd xmi:id=\"A_c\" name=\"c\" type=\"C\" association=\"A\"/></packagedElement>"
            + "</packagedElement></uml:Model>";

    /**
     * A wrapped OMG UML 2.1 document rather than an Eclipse one: package geometry holds Shape and
     * Circle, and Circle's generalization names Shape by xmi id.
     */
    private static final String OMG_XMI = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<xmi:XMI xmi:version=\"2.1\" xmlns:xmi=\"http://schema.omg.org/spec/XMI/2.1\""
            + " xmlns:uml=\"http://schema.omg.org/spec/UML/2.1\"><uml:Model xmi:id=\"m\" name=\"shapes\">"
            + "<packagedElement xmi:type=\"uml:Package\" xmi:id=\"p\" name=\"geometry\">"
            + "<packagedElement xmi:type=\"uml:Class\" xmi:id=\"s\" name=\"Shape\"/>"
            + "<packagedElement xmi:type=\"uml:Class\" xmi:id=\"c\" name=\"Circle\">"
            + "<generalization xmi:id=\"g\" general=\"s\"/></packagedElement></packagedElement></uml:Model></xmi:XMI>";

    public void testExportedModelImportsBackWithItsElements() throws Exception {
        IProject project = project("XMITestExport");
        file(project, "m.uml", MODEL);
        ui(() -> {
            XMIExportWizard wizard = new XMIExportWizard("/XMITestExport/m.uml");
            WizardDialog dialog = open(wizard);
            // The second Text takes the target folder as a workspace path without a leading slash;
            // the export then writes out/m.xmi inside the project.
            widgets(dialog.getCurrentPage().getControl(), Text.class).get(1).setText("XMITestExport/out");
            assertTrue(wizard.canFinish());
            assertTrue(wizard.performFinish());
            dialog.close();
        });
        IFile xmi = project.getFile("out/m.xmi");
        // The exported file must use the OMG UML namespace, so the import below reads an OMG
        // document and not an Eclipse one.
        assertTrue(new String(xmi.getContents().readAllBytes()).contains("http://schema.omg.org/spec/UML/"));
        // Imports out/m.xmi back into /XMITestExport/out; run returns true on success and writes
        // out/m.uml there.
        assertTrue(new XMIImport(xmi.getFullPath().toString(), "/XMITestExport/out", true).run());

        Package p = ((Model) load(project.getFile("out/m.uml")).getContents().get(0)).getNestedPackage("p");
        Class c = (Class) p.getOwnedType("C");
        assertNotNull(c.getOwnedAttribute("n", null));
        assertNotNull(c.getOwnedOperation("op", null, null));
        Association association = (Association) p.getOwnedType("A");
        // Member end order must survive the round trip: the class-owned end d comes before the
        // association-owned end c, as memberEnd lists them.
        assertEquals(List.of(c.getOwnedAttribute("d", null), association.getOwnedEnd("c", c)), association.getMemberEnds());
    }

    public void testCheckedModelsExportToFolderOnDisk() throws Exception {
        IProject project = project("XMITestDisk");
        file(project, "a.uml", MODEL);
        // Only the model carries name="m", so b.uml differs from a.uml in its model name alone,
        // and the two exports can be told apart.
        file(project, "b.uml", MODEL.replace("name=\"m\"", "name=\"b\""));
        File dir = Files.createTempDirectory("xmi").toFile();
        ui(() -> {
            WizardDialog dialog = open(exportWizard());
            checkFiles(dialog.getCurrentPage(), "XMITestDisk", "a.uml", "b.uml");
            // On this page the first Text is the target directory on disk; the checked a.uml and
            // b.uml become a.xmi and b.xmi there.
            widgets(dialog.getCurrentPage().getControl(), Text.class).get(0).setText(dir.getPath());
            assertTrue(dialog.getCurrentPage().isPageComplete());
            assertTrue(dialog.getCurrentPage().getWizard().performFinish());
            dialog.close();
        });
        assertTrue(Files.readString(new File(dir, "a.xmi").toPath()).contains("name=\"m\""));
        assertTrue(Files.readString(new File(dir, "b.xmi").toPath()).contains("name=\"b\""));
        // The temporary directory is not removed on its own. The files go first, because
        // File.delete fails on a non-empty directory.
        for (File exported : dir.listFiles()) {
            exported.delete();
        }
        dir.delete();
    }

    public void testExportPageRefusesEmptyAndNonUMLSelections() throws Exception {
        IProject project = project("XMITestChecks");
        file(project, "a.uml", MODEL);
        file(project, "notes.txt", "notes");
        ui(() -> {
            WizardDialog dialog = open(exportWizard());
            IWizardPage page = dialog.getCurrentPage();
            // A valid directory with no file checked yields the empty-selection message. Checking
            // only a non-.uml file then replaces it with the invalid-selection message and keeps
            // the page incomplete.
            widgets(page.getControl(), Text.class).get(0).setText(System.getProperty("java.io.tmpdir"));
            assertEquals(Messages.XMLSchemaGenerationPage_Empty_File_Path, page.getErrorMessage());
            checkFiles(page, "XMITestChecks", "notes.txt");
            assertEquals(Messages.XMLSchemaGenerationPage_Invalid_File_Sel, page.getErrorMessage());
            assertFalse(page.isPageComplete());
            dialog.close();
        });
    }

    public void testHandWrittenOMGXMIImportsIntoModelAndClassDiagram() throws Exception {
        IProject project = project("XMITestImport");
        IFile xmi = file(project, "shapes.xmi", OMG_XMI);
        XMIImport action = new XMIImport();
        // Used as the popup action would be: the selection names the .xmi file, and the cast picks
        // the run overload that takes an IAction. The outputs appear beside the source in the
        // project root.
        action.selectionChanged(null, new StructuredSelection(xmi));
        action.run((IAction) null);

        Model model = (Model) load(project.getFile("shapes.uml")).getContents().get(0);
        Package p = model.getNestedPackage("geometry");
        Class circle = (Class) p.getOwnedType("Circle");
        assertEquals(p.getOwnedType("Shape"), circle.getGeneralizations().get(0).getGeneral());
        Diagrams diagrams = (Diagrams) load(project.getFile("shapes.umldi")).getContents().get(0);
        assertEquals("shapes", ((Model) diagrams.getModel()).getName());
        // The first diagram shows the imported model itself.
        assertEquals(diagrams.getModel(), diagrams.getDiagrams().get(0).getSemanticModel().getElement());
    }

    public void testEmptyXMIImportsIntoEmptyModelAndFailedSaveReturnsFalse() throws Exception {
        IProject project = project("XMITestEmpty");
        IFile xmi = file(project, "empty.xmi", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<xmi:XMI xmi:version=\"2.1\" xmlns:xmi=\"http://schema.omg.org/spec/XMI/2.1\"/>");
        // A document with no model still imports, into a .uml resource with no contents. A target
        // in a project that does not exist makes run return false.
        assertTrue(new XMIImport(xmi.getFullPath().toString(), "/XMITestEmpty/out", true).run());
        assertTrue(load(project.getFile("out/empty.uml")).getContents().isEmpty());
        assertFalse(new XMIImport(xmi.getFullPath().toString(), "/XMITestNoProject/out", true).run());
    }

    /**
     * The registered export wizard, found by id, whose page lists projects and files, unlike an
     * XMIExportWizard built for one path.
     */
    private static IWizard exportWizard() throws Exception {
        return PlatformUI.getWorkbench().getExportWizardRegistry()
                .findWizard("com.privavik.eclipse.uml2.ui.wizards.XMIFileExportWizard").createWizard();
    }

    /**
     * Not blocking on open lets the caller drive the dialog's widgets and close the dialog itself.
     */
    private static WizardDialog open(IWizard wizard) {
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * Selects the project in the page's tree and checks the named files in its list, as a click does.
     */
    private static void checkFiles(IWizardPage page, String projectName, String... names) {
        Tree tree = widgets(page.getControl(), Tree.class).get(0);
        for (TreeItem item : tree.getItems()) {
            if (item.getText().equals(projectName)) {
                tree.setSelection(item);
                // SWT sends no Selection event for a setSelection or setChecked made in code. So
                // each change is followed by an event sent by hand, for the page's listeners.
                notify(tree, item, SWT.NONE);
            }
        }
        Table table = widgets(page.getControl(), Table.class).get(0);
        for (TableItem item : table.getItems()) {
            if (List.of(names).contains(item.getText())) {
                item.setChecked(true);
                // A detail of SWT.CHECK marks the event as a check box toggle rather than a row
                // selection.
                notify(table, item, SWT.CHECK);
            }
        }
    }

    private static void notify(Control control, Item item, int detail) {
        Event event = new Event();
        event.item = item;
        event.detail = detail;
        control.notifyListeners(SWT.Selection, event);
    }
}
