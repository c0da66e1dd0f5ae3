/*
 * Creates a Java project with two packages whose types refer to each other across them. It runs
 * Java2UMLWizard on the whole project or on one package, finishes with the target page's defaults,
 * and reads back NAME.uml and NAME.umldi from the project root. The checks cover types,
 * generalization, realization, attribute and parameter types, multiplicity, literals, and the
 * class diagram written beside the model. Two further tests check that the reverse action shows up
 * in the explorer's context menu only for Java projects, and that the target page refuses an empty
 * or missing folder and an empty name.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.file;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.views.ProjectExplorer;
import com.privavik.eclipse.uml2.ui.wizards.Java2UMLWizard;

import java.util.Arrays;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Reverse of Java into a UML model, through the wizard of the Java elements' context menu.
 */
public class Java2UMLTest {

    /**
     * NAME names the Java project, and the tests expect the target page's defaults to name the
     * written .uml and .umldi files after it as well.
     */
    private static final String NAME = "Java2UMLTest";

    /**
     * @return a project with p1.Base, p1.Shape, p2.Circle (extends Base, implements Shape) and p2.Color
     */
    private static IJavaProject javaProject() throws Exception {
        IJavaProject javaProject = TestSupport.javaProject(NAME);
        IFolder src = javaProject.getProject().getFolder("src");
        TestSupport.folder(src, "p1");
        TestSupport.folder(src, "p2");
        file(src, "p1/Base.java", "package p1; public class Base { protected String name; }");
        file(src, "p1/Shape.java", "package p1; public interface Shape { double area(); }");
        file(src, "p2/Circle.java", "package p2; import p1.*; public class Circle extends Base implements Shape {"
                + " int radius; Color color; Circle[] rings; public double area() { return 0; } void paint(Color c) {} }");
        // Color refers back to Circle, so the reverse has to resolve a cycle between two types of
        // the same package.
        file(src, "p2/Color.java", "package p2; public enum Color { RED; p2.Circle owner; }");
        return javaProject;
    }

    private static Java2UMLWizard open(IJavaElement element) {
        Java2UMLWizard wizard = new Java2UMLWizard(Arrays.asList(element));
        WizardDialog dialog = new WizardDialog(TestSupport.page().getWorkbenchWindow().getShell(), wizard);
        // With blocking off, open() returns at once and the caller can finish the wizard straight
        // away.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return wizard;
    }

    /**
     * @return the model that Finish writes with the target page's defaults
     */
    private static Model reverse(IJavaElement element) throws Exception {
        ui(() -> {
            Java2UMLWizard wizard = open(element);
            assertTrue(wizard.performFinish());
            wizard.getContainer().getShell().close();
        });
        // The model is expected at the project root, in NAME.uml.
        return (Model) TestSupport.load(element.getJavaProject().getProject().getFile(NAME + ".uml")).getContents().get(0);
    }

    public void testReverseOfAJavaProjectMakesItsModelAndClassDiagram() throws Exception {
        IJavaProject javaProject = javaProject();
        Model model = reverse(javaProject);
        Class base = (Class) model.getNestedPackage("p1").getOwnedType("Base");
        Interface shape = (Interface) model.getNestedPackage("p1").getOwnedType("Shape");
        Class circle = (Class) model.getNestedPackage("p2").getOwnedType("Circle");
        Enumeration color = (Enumeration) model.getNestedPackage("p2").getOwnedType("Color");
        assertEquals(Arrays.asList(base), circle.getGenerals());
        assertEquals(shape, circle.getInterfaceRealizations().get(0).getContract());
        assertEquals(color, circle.getOwnedAttribute("color", null).getType());
        // An array field such as Circle[] rings must become an attribute with an unbounded upper
        // multiplicity, which is -1.
        assertEquals(-1, circle.getOwnedAttribute("rings", null).getUpper());
        assertEquals(circle, color.getOwnedAttribute("owner", null).getType());
        assertEquals("RED", color.getOwnedLiterals().get(0).getName());
        // Primitive types and String are looked up as types owned directly by the model, not by
        // any nested package.
        assertEquals(model.getOwnedType("int"), circle.getOwnedAttribute("radius", null).getType());
        assertEquals(model.getOwnedType("String"), base.getOwnedAttribute("name", null).getType());
        assertEquals(color, circle.getOwnedOperation("paint", null, null).getOwnedParameter("c", null).getType());
        // The void method paint must have no return result, while area below returns the model's
        // double type.
        assertNull(circle.getOwnedOperation("paint", null, null).getReturnResult());
        assertEquals(model.getOwnedType("double"), shape.getOwnedOperation("area", null, null).getType());

        Diagrams diagrams = (Diagrams) TestSupport.load(javaProject.getProject().getFile(NAME + ".umldi")).getContents().get(0);
        assertEquals(NAME, ((Model) diagrams.getModel()).getName());
        // The first diagram of the written file must be a class diagram of the model.
        assertEquals("org.topcased.modeler.uml.classdiagram", diagrams.getDiagrams().get(0).getSemanticModel().getPresentation());
    }

    public void testReverseIsOfferedOnJavaProjectsOnly() throws Exception {
        assertTrue(offersReverse(javaProject().getProject()));
        // A project without Java contents must not get the reverse action.
        assertFalse(offersReverse(TestSupport.project(NAME + "Plain")));
    }

    /**
     * @return whether the context menu of the project in the UML2 Project Explorer holds the reverse action
     */
    private static boolean offersReverse(IProject project) throws Exception {
        return ui(() -> {
            ProjectExplorer view = (ProjectExplorer) TestSupport.page().showView(ProjectExplorer.ID);
            view.getViewer().setSelection(new StructuredSelection(project));
            Menu menu = view.getViewer().getControl().getMenu();
            // Sending SWT.Show lets the menu's show listeners fill its items, as opening the menu
            // would; Hide afterwards closes that round.
            menu.notifyListeners(SWT.Show, new Event());
            // The item is matched by its literal label.
            boolean offered = Arrays.stream(menu.getItems()).anyMatch(item -> item.getText().equals("Reverse to UML Model..."));
            menu.notifyListeners(SWT.Hide, new Event());
            return offered;
        });
    }

    public void testReverseOfOnePackageKeepsToIt() throws Exception {
        // Only package p2 is reversed, found by its workspace path under src.
        Model model = reverse(javaProject().findPackageFragment(new Path("/" + NAME + "/src/p2")));
        assertNull(model.getNestedPackage("p1"));
        Class circle = (Class) model.getNestedPackage("p2").getOwnedType("Circle");
        // Base lies outside the reversed package, so Circle gets no generalization at all.
        assertTrue(circle.getGenerals().isEmpty());
    }

    public void testTargetPageRefusesFinishWithoutFolderOrName() throws Exception {
        IJavaProject javaProject = javaProject();
        ui(() -> {
            Java2UMLWizard wizard = open(javaProject);
            // The target page is the wizard's second page. Its child 1 is the folder text and
            // child 4 the name text, matched by position only.
            Composite page = (Composite) wizard.getPages()[1].getControl();
            Text folder = (Text) page.getChildren()[1];
            folder.setText("");
            assertFalse(wizard.canFinish());
            assertEquals(Messages.ImportExportWizardPage_Empty_Target_Status_Message, wizard.getPages()[1].getErrorMessage());
            // A folder path that does not exist also blocks Finish.
            folder.setText("/" + NAME + "/missing");
            assertFalse(wizard.canFinish());
            // The folder is set back to the project itself so that the empty name alone is what
            // blocks Finish.
            folder.setText("/" + NAME);
            ((Text) page.getChildren()[4]).setText("");
            assertFalse(wizard.canFinish());
            wizard.getContainer().getShell().close();
        });
    }
}
