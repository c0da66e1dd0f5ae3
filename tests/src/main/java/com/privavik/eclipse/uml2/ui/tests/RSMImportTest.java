/*
 * Tests the import of an .emx model through three routes: the context-menu importer, the
 * file-system wizard, and the wizard pages' path checks. All three tests share the EMX fixture.
 * The first reads back the written .uml and .umldi files and checks their elements. The second
 * finishes the wizard's file-system page with a file on disk and checks the output folder and the
 * opened editor. The third opens both wizards and checks that a path not named .emx blocks Finish.
 * Dialogs open without blocking, so the tests can drive their widgets through ui.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;
import com.privavik.eclipse.uml2.ui.importWizards.EMXImportWizard;
import com.privavik.eclipse.uml2.ui.importWizards.RSMImportWizard;
import com.privavik.eclipse.uml2.ui.importWizards.RSMImportWizardPage;
import com.privavik.eclipse.uml2.ui.popup.actions.RSMImporter;
import com.privavik.eclipse.uml2.ui.wizards.pages.EMXImportFromContextWizardPage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Type;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Import of a Rational model (.emx): from its context menu, from a file of the file system, and the pages' rules.
 */
public class RSMImportTest {

    /**
     * The "Main" class diagram has three nodes, and one of them refers to "gone", an id that no
     * element has, so the import is expected to keep only Order and Customer. The "Buying"
     * use-case diagram sits in the package orders and has no children. Association s1 has member
     * ends o1, owned by Order and typed Customer, and e2, owned by the association and typed
     * Order.
     */
    static final String EMX = "<uml:Model xmi:version='2.0' xmlns:xmi='http://www.omg.org/XMI' xmlns:n='http://www.ibm.com/xtools/1.5.0/Notation'"
            + " xmlns:uml='http://www.eclipse.org/uml2/2.1.0/UML' xmi:id='m' name='Shop'><eAnnotations source='uml2.diagrams'>"
            + "<contents xmi:type='n:Diagram' type='Class' name='Main'><children xmi:type='n:Node' element='c1'/><children xmi:type='n:Node' element='gone'/>"
            + "<children xmi:type='n:Node' element='c2'/></contents></eAnnotations>"
            + "<eAnnotations source='com.ibm.xtools.common.ui.reduction.editingCapabilities'/>"
            + "<packagedElement xmi:type='uml:Package' name='orders'><eAnnotations source='uml2.diagrams'>"
            + "<contents xmi:type='n:Diagram' type='UseCase' name='Buying'/></eAnnotations><packagedElement xmi:type='uml:Class'"
            + " xmi:id='c1' name='Order'><ownedAttribute xmi:id='o1' type='c2' association='s1'/></packagedElement></packagedElement>"
            + "<packagedElement xmi:type='uml:Package' name='people'><packagedElement xmi:type='uml:Class' xmi:id='c2' name='Customer'/>"
            + "</packagedElement><packagedElement xmi:type='uml:Association' xmi:id='s1' memberEnd='o1 e2'>"
            + "<ownedEnd xmi:id='e2' type='c1' association='s1'/></packagedElement></uml:Model>";

    public void testContextActionWritesModelAndDiagrams() throws Exception {
        IFolder folder = folder(project("rsmImport1"), "in");
        RSMImporter importer = new RSMImporter();
        // The selection is handed in with a null action, as the workbench would do for the context
        // menu; run then executes on the UI thread.
        importer.selectionChanged(null, new StructuredSelection(file(folder, "shop.emx", EMX)));
        ui(() -> importer.run(null));

        Diagrams root = (Diagrams) load(folder.getFile("shop.umldi")).getContents().get(0);
        Model model = (Model) root.getModel();
        // The .uml file is written next to the source, in the same folder, named after it.
        assertEquals("/rsmImport1/in/shop.uml", model.eResource().getURI().toPlatformString(true));
        Type order = model.getNestedPackage("orders").getOwnedType("Order");
        Type customer = model.getNestedPackage("people").getOwnedType("Customer");
        // Index 2 is the association, after the two packages. Its end types follow memberEnd
        // order: o1 is typed c2, so Customer, and e2 is typed c1, so Order.
        assertEquals(List.of(customer, order), ((Association) model.getPackagedElements().get(2)).getEndTypes());
        // Both the uml2.diagrams annotations and the editingCapabilities annotation must be gone
        // from the written .uml.
        model.eResource().getAllContents().forEachRemaining(e -> assertFalse(e instanceof EAnnotation, e.toString()));
        assertEquals(2, root.getDiagrams().size());
        // Diagram type "Class" maps to classdiagram and "UseCase" to usecasediagram; each
        // diagram's element is the package that owned its annotation.
        assertDiagram(root.getDiagrams().get(0), "Main", "classdiagram", model);
        assertDiagram(root.getDiagrams().get(1), "Buying", "usecasediagram", model.getNestedPackage("orders"));
        // Nodes c1 and c2 map to Order and Customer in document order, and the node for "gone" is
        // left out.
        assertEquals(List.of(order, customer), root.getDiagrams().get(0).getContained().stream()
                .map(node -> node.getSemanticModel().getElement()).toList());
        assertTrue(root.getDiagrams().get(1).getContained().isEmpty());
    }

    public void testImportFromDiskLeavesNoPlaceholderAndOpensTheDiagrams() throws Exception {
        IFolder folder = folder(project("rsmImport2"), "out");
        File source = Files.createTempDirectory("rsm").resolve("disk.emx").toFile();
        Files.writeString(source.toPath(), EMX);
        // With an empty selection the wizard starts on its file-system page; the third test shows
        // that an .emx selection starts it on the context page instead.
        WizardDialog dialog = open(new EMXImportWizard(), StructuredSelection.EMPTY);
        ui(() -> {
            // widgets lists parents before children, so Text 0 is the source path and Text 1 the
            // destination. The fourth Button in that order is checked before finishing, and the
            // test depends on this widget order.
            List<Text> texts = widgets(dialog.getCurrentPage().getControl(), Text.class);
            texts.get(0).setText(source.getPath());
            texts.get(1).setText("rsmImport2/out");
            widgets(dialog.getCurrentPage().getControl(), Button.class).get(3).setSelection(true);
            assertTrue(dialog.getCurrentPage().getWizard().performFinish());
            dialog.close();
        });
        assertTrue(folder.getFile("disk.uml").exists());
        // The folder holds exactly two members, disk.uml and disk.umldi, with no other file left
        // behind.
        assertEquals(2, folder.members().length);
        MEUML2Editor editor = (MEUML2Editor) ui(() -> page().getActiveEditor());
        assertEquals("/rsmImport2/out/disk.umldi", editor.getContentDescription());
        ui(() -> page().closeAllEditors(false));
    }

    public void testPagesRefuseAPathThatIsNotAnEmxFile() throws Exception {
        StructuredSelection emx = new StructuredSelection(file(project("rsmImport3"), "sel.emx", EMX));
        File dir = Files.createTempDirectory("rsm").toFile();
        File other = new File(dir, "model.txt"), model = new File(dir, "model.emx");
        Files.writeString(other.toPath(), EMX);
        Files.writeString(model.toPath(), EMX);

        // This dialog is only opened to check which page comes first, and is then closed.
        WizardDialog context = open(new EMXImportWizard(), emx);
        assertTrue(context.getCurrentPage() instanceof EMXImportFromContextWizardPage);
        ui(() -> context.close());
        for (WizardDialog dialog : new WizardDialog[] { open(new EMXImportWizard(), StructuredSelection.EMPTY),
                open(new RSMImportWizard(), emx) }) {
            ui(() -> {
                IWizardPage page = dialog.getCurrentPage();
                List<Text> texts = widgets(page.getControl(), Text.class);
                // The source field is the last Text on RSMImportWizardPage and the first on the
                // other page.
                Text source = texts.get(page instanceof RSMImportWizardPage ? texts.size() - 1 : 0);
                texts.get(1).setText("rsmImport3");
                // other holds the same text as model.emx, so only the file name decides whether
                // Finish is refused.
                source.setText(other.getPath());
                assertFalse(page.getWizard().canFinish());
                assertNotNull(page.getErrorMessage());
                source.setText(model.getPath());
                assertTrue(page.getWizard().canFinish());
                dialog.close();
            });
        }
    }

    /**
     * init runs before the dialog is built. Without setBlockOnOpen(false), open would run its own
     * event loop inside syncExec and the test thread would never get control back.
     */
    private static WizardDialog open(IWorkbenchWizard wizard, StructuredSelection selection) throws Exception {
        wizard.init(PlatformUI.getWorkbench(), selection);
        return ui(() -> {
            WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
            dialog.setBlockOnOpen(false);
            dialog.open();
            return dialog;
        });
    }

    private static void assertDiagram(Diagram diagram, String name, String kind, Object owner) {
        assertEquals(name, diagram.getName());
        // The presentation id is this prefix plus the kind, for example
        // org.topcased.modeler.uml.classdiagram.
        assertEquals("org.topcased.modeler.uml." + kind, diagram.getSemanticModel().getPresentation());
        assertSame(owner, diagram.getSemanticModel().getElement());
    }
}
