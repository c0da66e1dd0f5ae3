/*
 * Builds a list of the template categories contributed to the templates extension point, with each
 * category's templates filled in. getTemplateCategories reads every category element. For each
 * one, getTemplates rescans all template elements and keeps those whose category attribute equals
 * that category's id. The list is built on the first call, kept in a static field, and the same
 * collection is returned afterwards.
 */
package com.privavik.eclipse.uml2.ui.extension;

import com.privavik.eclipse.uml2.core.helpers.UML2Platform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 *  Class that provides a convenient access to contributed uml2 templates.
 *  Clients can use contributed template information to create uml models. 
 *  
 * 
 */
public class TemplateHelper {

  public static final String TEMPLATE_EXTENSION_ID = "com.privavik.eclipse.uml2.templates";
  
  private static Collection<TemplateCategory> categories;
  
  public static Collection<TemplateCategory> getTemplateCategories(){
    // The registry is read only while the cache is null, so contributions added later are not
    // picked up.
    if (categories == null){
      categories = new ArrayList<TemplateCategory>();
      Collection categoryList = UML2Platform.getExtensionChildren (TEMPLATE_EXTENSION_ID, "category");
      for (Iterator i = categoryList.iterator(); i.hasNext(); ){
        IConfigurationElement configurationElement = (IConfigurationElement) i.next();
        TemplateCategory category = new TemplateCategory();
        category.setName(configurationElement.getAttribute("name"));
        category.setId(configurationElement.getAttribute("id"));
        category.setTemplates(getTemplates(category));
        categories.add(category);
      }
    }
    
    return categories;
  }
  
  private static Collection<Template> getTemplates (TemplateCategory category){
    Collection<Template> toReturn = new ArrayList<Template>();
    Collection templates = UML2Platform.getExtensionChildren (TEMPLATE_EXTENSION_ID, "template");
    for (Iterator i = templates.iterator(); i.hasNext(); ){
      IConfigurationElement configurationElement = (IConfigurationElement) i.next();
      // Matching is by id, so a template whose category attribute names no declared category is
      // never returned.
      if (configurationElement.getAttribute("category").equals(category.getId())){
        Template template = new Template();
        template.setId(configurationElement.getAttribute("id"));
        template.setName(configurationElement.getAttribute("name"));
        //get description
        IConfigurationElement[] children = configurationElement.getChildren("description");
        // Only the first description child is read; a template without one fails here with an
        // array index error.
        template.setDescription(children[0].getValue());
        //diagram and model
        template.setDiagramPath(configurationElement.getAttribute("diagram"));
        template.setModelPath(configurationElement.getAttribute("model"));
        //add to category
        toReturn.add(template);
      }
    }
    
    return toReturn;
  }
}
