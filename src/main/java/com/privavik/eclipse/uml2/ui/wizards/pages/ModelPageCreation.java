/*
 * Builds a wizard page where the user picks a model template and names the file: category and
 * template tables side by side, a read-only description and a file name field. Selecting a
 * category makes it the template table's input, which then lists that category's templates, and
 * selecting a template shows its description. initialize preselects the first row of each table.
 * getSelectedTemplate and getFileName give the results back to the wizard.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.extension.Template;
import com.privavik.eclipse.uml2.ui.extension.TemplateCategory;
import com.privavik.eclipse.uml2.ui.extension.TemplateHelper;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ModelPageCreation extends WizardPage {
	private TableViewer categoryViewer;
	private TableViewer templateViewer;
	private Text descText;
	private Text fileNameText;
	
	public ModelPageCreation(String pageName) {
		super(pageName);
		setTitle(Messages.ModelPageCreation_title_uml2_project);
		setDescription(Messages.ModelPageCreation_description_create_uml2_model);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two equal columns: the two labels and two tables pair up side by side, while the later
		// widgets span both columns.
		GridLayout layout = new GridLayout(2, true);
		composite.setLayout(layout);
		
		createLabel(composite, Messages.ModelPageCreation_label_category);
		createLabel(composite, Messages.ModelPageCreation_label_template);
		
		createCategoryTable(composite);
		createTemplateTable(composite);
		
		Label descLabel = new Label(composite, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		descLabel.setLayoutData(data);
		descLabel.setText(Messages.ModelPageCreation_label_description);
		
		descText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		descText.setLayoutData(data);
		descText.setEditable(false);

		Label nameLabel = new Label(composite, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		nameLabel.setLayoutData(data);
		nameLabel.setText(Messages.ModelPageCreation_label_filename);
		
		fileNameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		fileNameText.setLayoutData(data);
		
		// Runs only after both tables and text fields exist, since it fills the name and selects
		// rows in both tables.
		initialize();
		setControl(composite);
	}

	private void initialize() {
		fileNameText.setText(Messages.ModelPageCreation_text_default);
		
		// Order matters: a programmatic selection fires the category listener, which sets the
		// template table's input, so the template table has a first row only after this line. At
		// least one category holding at least one template is assumed.
		categoryViewer.setSelection(new StructuredSelection(categoryViewer.getElementAt(0)));
		templateViewer.setSelection(new StructuredSelection(templateViewer.getElementAt(0)));
	}

	private void createLabel(Composite composite, String text) {
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setText(text);
	}

	private void createCategoryTable(Composite composite) {
		Table table = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		categoryViewer = new TableViewer(table);
		categoryViewer.setContentProvider(new CategoryContentProvider());
		categoryViewer.setLabelProvider(new CategoryLabelProvider());
		// The content provider ignores its input and always asks TemplateHelper for the
		// categories, so any non-null object serves as input.
		categoryViewer.setInput(new Object());
		
		categoryViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The first selected category becomes the template table's input, and its
				// templates replace the rows.
				templateViewer.setInput(((IStructuredSelection)categoryViewer.getSelection()).getFirstElement());
			}
		});
	}

	private void createTemplateTable(Composite composite) {
		Table table = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		templateViewer = new TableViewer(table);
		templateViewer.setContentProvider(new TemplateContentProvider());
		templateViewer.setLabelProvider(new TemplateLabelProvider());
		
		templateViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				Template template = (Template)((IStructuredSelection)selection).getFirstElement();
				// An empty selection gives a null template and clears the description.
				descText.setText(template != null ? template.getDescription() : ""); //$NON-NLS-1$
			}
		});
	}
	
	/**
	 * Every category row shows the shared folder icon and the category name. The column methods
	 * delegate so table and plain label lookups agree.
	 */
	class CategoryLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return getImage(element);
		}
		public String getColumnText(Object element, int columnIndex) {
			return getText(element);
		}
		@Override
		public Image getImage(Object element) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		}
		public String getText(Object element) {
			if (element instanceof TemplateCategory) {
				TemplateCategory category = (TemplateCategory)element;
				return category.getName();
			}
			// Only TemplateCategory elements are expected; anything else throws at once.
			throw new UnsupportedOperationException("Not supported element"); //$NON-NLS-1$
		}
	}

	class CategoryContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			return TemplateHelper.getTemplateCategories().toArray();
		}
		@Override
		public void dispose() {
		}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	class TemplateContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			// The input must be the selected TemplateCategory; its templates become the rows.
			if (inputElement instanceof TemplateCategory) {
				TemplateCategory category = (TemplateCategory)inputElement;
				return category.getTemplates().toArray();
			}
			throw new UnsupportedOperationException("Not supported element"); //$NON-NLS-1$
		}
		@Override
		public void dispose() {
		}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	class TemplateLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof Template) {
				Template template = (Template)element;
				return template.getName();
			}
			throw new UnsupportedOperationException("Not supported element"); //$NON-NLS-1$
		}
		@SuppressWarnings("restriction")
		@Override
		public Image getImage(Object element) {
			// Every template row uses the same image, looked up in the JDT image descriptor
			// registry for ImageProvider.IMG_TEMPLATE.
			return JavaPlugin.getImageDescriptorRegistry().get(ImageProvider.IMG_TEMPLATE);
		}
	}
	
	/**
	 * Gives the first selected template, or null when nothing is selected.
	 */
	public Template getSelectedTemplate() {
		return (Template)((IStructuredSelection)templateViewer.getSelection()).getFirstElement();
	}
	
	/**
	 * Gives the field's raw text, which starts as the default name from Messages; it is not
	 * checked here.
	 */
	public String getFileName() {
		return fileNameText.getText();
	}
}
