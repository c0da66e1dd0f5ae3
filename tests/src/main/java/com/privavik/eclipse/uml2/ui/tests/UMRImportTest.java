/*
 * Imports a UML 1.x XMI (.umr) document two ways, through the registered import wizard and through
 * the *.umr context-menu action, and checks what lands in the workspace. The shared fixture UMR
 * covers nested packages, data types, forward and cross-package references by xmi id, a
 * generalization, an association with multiplicity, and an interface. The wizard test reads
 * NAME.uml element by element and NAME.umldi diagram by diagram. The menu test only checks that
 * both files appear beside the source.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Import of a .umr model (UML 1.x XMI) into NAME.uml and NAME.umldi.
 */
public class UMRImportTest {

    /**
     * Person's name attribute reaches String through an xmi.idref, and age carries type='none'.
     * The orders end points to Order (c3) before Order is declared, and in another package.
     * Order's buyer operation returns Customer through a return-kind parameter.
     */
    private static final String UMR = "<XMI xmlns:UML='org.omg.xmi.namespace.UML'><XMI.content><UML:Model name='Shop'>"
            + "<UML:Namespace.ownedElement><UML:DataType xmi.id='s' name='String'/>"
            + "<UML:Package name='core'><UML:Namespace.ownedElement>"
            + "<UML:Class xmi.id='c1' name='Person'><UML:Classifier.feature><UML:Attribute name='name'>"
            + "<UML:StructuralFeature.type><UML:DataType xmi.idref='s'/></UML:StructuralFeature.type></UML:Attribute>"
            + "<UML:Attribute name='age' type='none'/></UML:Classifier.feature></UML:Class>"
            + "<UML:Class xmi.id='c2' name='Customer'/><UML:Generalization child='c2' parent='c1'/>"
            + "<UML:Association name='places'><UML:Association.connection><UML:AssociationEnd name='buyer' participant='c2'/>"
            + "<UML:AssociationEnd name='orders' isNavigable='true'><UML:AssociationEnd.multiplicity><UML:Multiplicity>"
            + "<UML:Multiplicity.range><UML:MultiplicityRange lower='0' upper='-1'/></UML:Multiplicity.range></UML:Multiplicity>"
            + "</UML:AssociationEnd.multiplicity><UML:AssociationEnd.participant><UML:Class xmi.idref='c3'/>"
            + "</UML:AssociationEnd.participant></UML:AssociationEnd></UML:Association.connection></UML:Association>"
            + "</UML:Namespace.ownedElement></UML:Package><UML:Package name='sales'><UML:Namespace.ownedElement>"
            + "<UML:Class xmi.id='c3' name='Order'><UML:Classifier.feature><UML:Operation name='buyer'>"
            + "<UML:BehavioralFeature.parameter><UML:Parameter kind='return'><UML:Parameter.type><UML:Class xmi.idref='c2'/>"
            + "</UML:Parameter.type></UML:Parameter></UML:BehavioralFeature.parameter></UML:Operation>"
            + "</UML:Classifier.feature></UML:Class><UML:Interface name='Payable'/></UML:Namespace.ownedElement>"
            + "</UML:Package></UML:Namespace.ownedElement></UML:Model></XMI.content></XMI>";

    public void testImportWizardWritesModelAndDiagrams() throws Exception {
        IFolder folder = TestSupport.folder(TestSupport.project("UMRImportTest"), "in");
        Path source = Files.createTempDirectory("umr").resolve("shop.umr");
        Files.writeString(source, UMR);
        // The wizard is created from its import registry entry by id, the way the workbench opens
        // it, not through a constructor.
        IWorkbenchWizard wizard = PlatformUI.getWorkbench().getImportWizardRegistry()
                .findWizard("com.privavik.eclipse.uml2.ui.importWizards.UMRImportWizard").createWizard();
        ui(() -> {
            // The selected folder in is the target, so the source is copied there and both outputs
            // are written beside it.
            wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(folder));
            WizardDialog dialog = new WizardDialog(TestSupport.page().getWorkbenchWindow().getShell(), wizard);
            dialog.setBlockOnOpen(false);
            dialog.open();
            List<Text> texts = TestSupport.widgets(dialog.getCurrentPage().getControl(), Text.class);
            // Only the last Text on the first page is filled, with the absolute path of the
            // temporary source file.
            texts.get(texts.size() - 1).setText(source.toString());
            assertTrue(dialog.getCurrentPage().isPageComplete() && wizard.performFinish());
            dialog.close();
        });
        assertTrue(folder.getFile("shop.umr").exists());

        Model model = (Model) TestSupport.load(folder.getFile("shop.uml")).getContents().get(0);
        Package core = model.getNestedPackage("core");
        Package sales = model.getNestedPackage("sales");
        Class person = (Class) core.getOwnedType("Person");
        Class customer = (Class) core.getOwnedType("Customer");
        Class order = (Class) sales.getOwnedType("Order");
        // String was declared at model level, so the idref must resolve to that model-level type.
        assertEquals(model.getOwnedType("String"), person.getAttribute("name", null).getType());
        // type='none' must leave the attribute untyped rather than fail the import.
        assertNull(person.getAttribute("age", null).getType());
        assertEquals(List.of(person), customer.getGenerals());
        // The operation's type comes from its return-kind parameter, resolved across packages to
        // Customer.
        assertEquals(customer, order.getOwnedOperation("buyer", null, null).getType());
        assertTrue(sales.getOwnedType("Payable") instanceof Interface);
        // The association is looked up in core, where it was declared, even though one end is
        // typed by Order in sales.
        Association places = (Association) core.getOwnedType("places");
        Property orders = places.getMemberEnd("orders", order);
        assertEquals(customer, places.getMemberEnd("buyer", null).getType());
        // In UML2 an upper bound of -1 stands for unlimited, so this is the 0..* range of the
        // source.
        assertTrue(orders.isNavigable() && orders.getLower() == 0 && orders.getUpper() == -1);

        Diagrams root = (Diagrams) TestSupport.load(folder.getFile("shop.umldi")).getContents().get(0);
        // Model and packages are taken again through the diagram root, so they are the objects the
        // diagrams reference.
        model = (Model) root.getModel();
        sales = model.getNestedPackage("sales");
        // One diagram per model and per package, in source order: the model, core, then sales.
        assertEquals(List.of(model, model.getNestedPackage("core"), sales), root.getDiagrams().stream()
                .map(d -> d.getSemanticModel().getElement()).collect(Collectors.toList()));
        assertEquals("org.topcased.modeler.uml.classdiagram",
                root.getDiagrams().get(2).getSemanticModel().getPresentation());
        // Only the sales diagram's top-level graph elements are checked: Order, then Payable, in
        // declaration order.
        assertEquals(List.of(sales.getOwnedType("Order"), sales.getOwnedType("Payable")), root.getDiagrams().get(2)
                .getContained().stream().map(g -> g.getSemanticModel().getElement()).collect(Collectors.toList()));
    }

    /**
     * Finds every popup-menu contribution filtered to *.umr and instantiates its first action's
     * class. It runs that action on a selection of the .umr file with no IAction, as the menu
     * would. The outputs must appear in the project beside the source.
     */
    public void testContextMenuImport() throws Exception {
        IFile umr = TestSupport.file(TestSupport.project("UMRImportTest2"), "shop.umr", UMR);
        for (IConfigurationElement contribution : Platform.getExtensionRegistry()
                .getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
            if ("*.umr".equals(contribution.getAttribute("nameFilter"))) {
                IObjectActionDelegate action = (IObjectActionDelegate) contribution.getChildren("action")[0]
                        .createExecutableExtension("class");
                ui(() -> {
                    action.selectionChanged(null, new StructuredSelection(umr));
                    action.run(null);
                });
            }
        }
        TestSupport.settle();
        assertTrue(umr.getProject().getFile("shop.uml").exists() && umr.getProject().getFile("shop.umldi").exists());
    }
}
