/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.editor;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.uml2.uml.NamedElement;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.diagrams.model.util.DiagramsUtils;

/**
 * Editor of a .umldi file. The drawing is not rebuilt: it lists the diagrams by name, the active one
 * marked, and the elements that the active diagram shows.
 */
public class Modeler extends EditorPart {

    private Resource resource;

    private Diagram activeDiagram;

    private List diagramList;

    private List elementList;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
        IFile file = ((IFileEditorInput) input).getFile();
        setPartName(file.getName());
        try {
            resource = new ResourceSetImpl().getResource(
                    URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
        } catch (RuntimeException e) {
            throw new PartInitException(e.getMessage(), e);
        }
        resource.setTrackingModification(true);
        java.util.List<Diagram> all = DiagramsUtils.findAllDiagrams(getDiagrams());
        activeDiagram = all.isEmpty() ? null : all.get(0);
    }

    /**
     * @return the root Diagrams of the file
     */
    public Diagrams getDiagrams() {
        return (Diagrams) resource.getContents().get(0);
    }

    public Diagram getActiveDiagram() {
        return activeDiagram;
    }

    public void setActiveDiagram(Diagram diagram) {
        activeDiagram = diagram;
        refresh();
    }

    @Override
    public void createPartControl(Composite parent) {
        // Unlike the Topcased Modeler, a GEF graphical editor that draws the active diagram's
        // figures, this stub builds only two SWT lists side by side: the diagram names, and labels
        // for the graph elements held directly by the active diagram, without nested ones.
        SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
        diagramList = new List(sash, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        elementList = new List(sash, SWT.BORDER | SWT.V_SCROLL);
        diagramList.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = diagramList.getSelectionIndex();
                if (index >= 0) {
                    setActiveDiagram(DiagramsUtils.findAllDiagrams(getDiagrams()).get(index));
                }
            }
        });
        refresh();
    }

    private void refresh() {
        if (diagramList == null || diagramList.isDisposed()) {
            return;
        }
        diagramList.removeAll();
        java.util.List<Diagram> all = DiagramsUtils.findAllDiagrams(getDiagrams());
        for (Diagram diagram : all) {
            diagramList.add((diagram == activeDiagram ? "* " : "  ") + diagram.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // the list's selection follows the active diagram, so that a focus does not select another one
        diagramList.setSelection(all.indexOf(activeDiagram));
        elementList.removeAll();
        if (activeDiagram != null) {
            for (GraphElement element : activeDiagram.getContained()) {
                elementList.add(label(element));
            }
        }
    }

    private static String label(GraphElement element) {
        EObject shown = element.getSemanticModel() == null ? null : element.getSemanticModel().getElement();
        if (shown instanceof NamedElement) {
            return shown.eClass().getName() + " " + ((NamedElement) shown).getQualifiedName(); //$NON-NLS-1$
        }
        return shown == null ? "" : shown.eClass().getName(); //$NON-NLS-1$
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            resource.save(null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return resource != null && resource.isModified();
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void setFocus() {
        diagramList.setFocus();
    }
}
