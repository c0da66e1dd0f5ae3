/*
 * Builds a workspace tree viewer whose content provider adds the diagrams of each .umldi file as
 * that file's children. The diagrams are read through an EMF resource set and cached per file,
 * keyed by the file's modification stamp. Projects and folders sort before files, resources sort
 * by label, and diagrams keep their order within the file. The content provider's delta handling
 * refreshes a diagram file's node when its content changes. getParent finds a diagram's file by
 * searching the cache. Callers construct the tree, then call initialize to attach the providers,
 * the comparator and the workspace root input.
 */
package com.privavik.eclipse.uml2.ui.views.parts;

import com.privavik.eclipse.uml2.core.ImageProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.diagrams.model.util.DiagramsUtils;

/**
 * The explorer's tree of the workspace's projects, folders and files, in which a diagram file (.umldi)
 * opens into the diagrams of its Diagrams root.
 */
public class ProjectTree {

    /**
     * Created in the constructor; providers and input are attached only by initialize, so the tree
     * is empty until that call.
     */
    private final TreeViewer viewer;

    /**
     * The diagrams read from each diagram file, with the modification stamp of the file when read
     */
    private final Map<IFile, Object[]> diagramsByFile = new HashMap<IFile, Object[]>();

    /**
     * Stamp each file had when its diagrams were cached; a different current stamp makes
     * getDiagrams read the file again.
     */
    private final Map<IFile, Long> stampByFile = new HashMap<IFile, Long>();

    /**
     * The site is not used here; SWT.MULTI allows several elements to be selected at once.
     */
    public ProjectTree(Composite parent, IViewSite site) {
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    }

    public void initialize() {
        viewer.setContentProvider(new ContentProvider());
        viewer.setLabelProvider(new Labels());
        // Category 0 for projects and folders puts them above files and diagrams, which share
        // category 1.
        viewer.setComparator(new ViewerComparator() {
            @Override
            public int category(Object element) {
                return element instanceof IContainer ? 0 : 1;
            }

            // Diagrams compare as equal, so the viewer's sort leaves them in the order
            // findAllDiagrams returned; resources fall back to the default label comparison within
            // their category.
            @Override
            public int compare(Viewer v, Object e1, Object e2) {
                // diagrams keep the order of their file
                return e1 instanceof IResource ? super.compare(v, e1, e2) : 0;
            }
        });
        // With the workspace root as input, the projects form the top level.
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    private static boolean isDiagramFile(Object element) {
        // The extension test ignores case, so .UMLDI counts too; a file with no extension yields
        // null, which equalsIgnoreCase rejects.
        return element instanceof IFile && "umldi".equalsIgnoreCase(((IFile) element).getFileExtension()); //$NON-NLS-1$
    }

    /**
     * @return the diagrams of the file, read again when the file has changed
     */
    private Object[] getDiagrams(IFile file) {
        // A file seen for the first time has no cached stamp, so the equals test fails and the
        // file is read.
        Long stamp = Long.valueOf(file.getModificationStamp());
        if (!stamp.equals(stampByFile.get(file))) {
            Object[] diagrams = new Object[0];
            try {
                // A new resource set is used for each read, so the cached diagrams belong to that
                // load alone; the second true loads the file on demand.
                Resource resource = new ResourceSetImpl().getResource(
                        URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
                // Only a file whose first root object is a Diagrams gets children; any other
                // content leaves the empty array.
                if (!resource.getContents().isEmpty() && resource.getContents().get(0) instanceof Diagrams) {
                    diagrams = DiagramsUtils.findAllDiagrams((Diagrams) resource.getContents().get(0)).toArray();
                }
            } catch (RuntimeException e) {
                // not a readable diagram file: no children
            }
            // Empty results are cached as well, so an unreadable file is not read again until its
            // stamp changes.
            diagramsByFile.put(file, diagrams);
            stampByFile.put(file, stamp);
        }
        return diagramsByFile.get(file);
    }

    private class ContentProvider extends WorkbenchContentProvider {

        @Override
        public Object[] getChildren(Object element) {
            if (isDiagramFile(element)) {
                return getDiagrams((IFile) element);
            }
            // Diagrams are leaves; every other element gets the workbench's children.
            return element instanceof Diagram ? new Object[0] : super.getChildren(element);
        }

        @Override
        public boolean hasChildren(Object element) {
            // A diagram file reports children before it is read, so it shows an expand arrow even
            // when it holds no diagrams.
            return isDiagramFile(element) || super.hasChildren(element);
        }

        @Override
        public Object getParent(Object element) {
            if (element instanceof Diagram) {
                // Identity search over every cached array; a diagram that is no longer cached gets
                // null as its parent.
                for (Map.Entry<IFile, Object[]> entry : diagramsByFile.entrySet()) {
                    for (Object diagram : entry.getValue()) {
                        if (diagram == element) {
                            return entry.getKey();
                        }
                    }
                }
                return null;
            }
            return super.getParent(element);
        }

        /**
         * Besides the workbench's updates, shows the diagrams of a diagram file again when it changes.
         */
        @Override
        protected void processDelta(IResourceDelta delta) {
            // The workbench's own handling of added, removed and changed resources runs first.
            super.processDelta(delta);
            try {
                delta.accept(child -> {
                    final IResource resource = child.getResource();
                    // Only content changes count; a marker or other non-content change to the file
                    // does not refresh its node.
                    if (isDiagramFile(resource) && (child.getFlags() & IResourceDelta.CONTENT) != 0) {
                        // Deltas may be delivered off the UI thread, so the refresh is posted to
                        // the display. The disposal check covers a view closed before the posted
                        // code runs. The refresh calls getChildren, which sees the new stamp and
                        // reads the file again.
                        viewer.getControl().getDisplay().asyncExec(() -> {
                            if (!viewer.getControl().isDisposed()) {
                                viewer.refresh(resource);
                            }
                        });
                    }
                    // Returning true visits every child delta, so diagram files at any depth are
                    // found.
                    return true;
                });
            } catch (CoreException e) {
                // the delta is only read
            }
        }
    }

    private static class Labels extends LabelProvider {

        /**
         * Texts and images of resources come from the workbench provider; it is released in
         * dispose.
         */
        private final WorkbenchLabelProvider workbenchLabels = new WorkbenchLabelProvider();

        private final LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources());

        @Override
        public String getText(Object element) {
            return element instanceof Diagram ? ((Diagram) element).getName() : workbenchLabels.getText(element);
        }

        @Override
        public Image getImage(Object element) {
            if (!(element instanceof Diagram)) {
                return workbenchLabels.getImage(element);
            }
            Diagram diagram = (Diagram) element;
            // With no semantic model, kind is empty and matches no suffix, keeping the generic
            // diagram file image. A null presentation becomes "null" and likewise matches nothing;
            // a presentation ending in "classdiagram" selects the class diagram image.
            String kind = diagram.getSemanticModel() == null ? "" : String.valueOf(diagram.getSemanticModel().getPresentation()); //$NON-NLS-1$
            ImageDescriptor image = ImageProvider.IMG_DIAGRAM_FILE;
            if (kind.endsWith("classdiagram")) { //$NON-NLS-1$
                image = ImageProvider.IMG_CLASS_DIAGRAM;
            } else if (kind.endsWith("sequencediagram")) { //$NON-NLS-1$
                image = ImageProvider.IMG_SEQUENCE_DIAGRAM;
            } else if (kind.endsWith("usecasediagram")) { //$NON-NLS-1$
                image = ImageProvider.IMG_USECASE_DIAGRAM;
            } else if (kind.endsWith("deploymentdiagram")) { //$NON-NLS-1$
                image = ImageProvider.IMG_DEPLOYMENT_DIAGRAM;
            }
            // The resource manager creates each image once per descriptor and frees them in
            // dispose.
            return images.createImage(image);
        }

        @Override
        public void dispose() {
            workbenchLabels.dispose();
            images.dispose();
            super.dispose();
        }
    }
}
