/*
 * Turns a Reflections scan of a module's classes into registered objects. Each load method keeps
 * the scanned types that are concrete and lie under the package filter, builds them through the
 * subclass's createObject and hands them to the matching registry. Factories come both from
 * SoapUIFactory implementations and from annotation-driven auto factories added by
 * loadAutoFactories, and all of them are registered under the type each reports. Filling an action
 * group also registers each action named in its mappings. TypeAnnotationsScanner feeds the
 * annotation index that the getTypesAnnotatedWith lookups read.
 */
package com.eviware.soapui.plugins;

import com.eviware.soapui.model.iface.ReadyApiListener;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.SwingActionWrapper;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroupConfiguration;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ClassFile;

import javax.swing.Action;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;
import org.reflections.scanners.Scanners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the listeners, factories, actions, action groups and toolbar groups of a package in a
 * Reflections scan and registers them. Subclasses create the objects.
 */
public abstract class LoaderBase {
    private static final Logger logger = LoggerFactory.getLogger(LoaderBase.class);

    /**
     * The four registries are passed in by the subclass and used by every load call.
     */
    protected final ListenerRegistry listenerRegistry;
    protected final SoapUIActionRegistry actionRegistry;
    protected final SoapUIFactoryRegistry factoryRegistry;
    protected final ReadyApiToolbarComponentRegistry toolbarComponentRegistry;

    protected LoaderBase(ListenerRegistry listenerRegistry, SoapUIActionRegistry actionRegistry, SoapUIFactoryRegistry factoryRegistry,
            ReadyApiToolbarComponentRegistry toolbarComponentRegistry) {
        this.listenerRegistry = listenerRegistry;
        this.actionRegistry = actionRegistry;
        this.factoryRegistry = factoryRegistry;
        this.toolbarComponentRegistry = toolbarComponentRegistry;
    }

    /**
     * Builds every object this class creates: factories, actions, action groups, the actions named
     * in mappings, and toolbar groups and items. Its declared exceptions pass straight out of the
     * load methods.
     */
    protected abstract <T> T createObject(Class<T> objectClass) throws IllegalAccessException, InstantiationException;

    /**
     * loadFactories calls this after adding the plain factories and before registering the
     * collection, so whatever it adds to the collection is registered too.
     */
    protected abstract void loadAutoFactories(Reflections jarFileScanner, Collection<SoapUIFactory> factories, String packageFilter);

    /**
     * Listeners are registered as classes, not instances; interfaces, abstract classes and
     * subtypes outside the package filter are left out.
     */
    protected List<Class<? extends ReadyApiListener>> loadListeners(Reflections reflections, String packageFilter) {
        List<Class<? extends ReadyApiListener>> listeners = concreteTypes(reflections.getSubTypesOf(ReadyApiListener.class), packageFilter);
        listeners.forEach(listenerRegistry::addListener);
        return listeners;
    }

    /**
     * Registration happens only after every factory is built, so if one createObject call throws,
     * none of this package's factories get registered.
     */
    protected Collection<? extends SoapUIFactory> loadFactories(Reflections reflections, String packageFilter)
            throws IllegalAccessException, InstantiationException {
        Collection<SoapUIFactory> factories = new ArrayList<>();
        for (Class<? extends SoapUIFactory> factoryClass : concreteTypes(reflections.getSubTypesOf(SoapUIFactory.class), packageFilter)) {
            factories.add(createObject(factoryClass));
        }
        loadAutoFactories(reflections, factories, packageFilter);
        return registerFactories(factories);
    }

    /**
     * Each factory goes under the type it reports, not its own class; for example an
     * AutoPanelBuilderFactory keeps the PanelBuilderFactory default of getFactoryType and so is
     * registered with the other panel builder factories.
     */
    protected Collection<? extends SoapUIFactory> registerFactories(Collection<? extends SoapUIFactory> factories) {
        factories.forEach(factory -> factoryRegistry.addFactory(factory.getFactoryType(), factory));
        return factories;
    }

    /**
     * Builds a factory of the given class for each class of the package that carries the
     * annotation. A factory that cannot be built is logged and left out.
     */
    protected Collection<SoapUIFactory> findAutoFactoryObjects(Reflections reflections, Class<? extends Annotation> annotationType,
            Class<? extends SoapUIFactory> factoryClass, String packageFilter) {
        List<SoapUIFactory> factories = new ArrayList<>();
        for (Class<?> clazz : reflections.getTypesAnnotatedWith(annotationType)) {
            // An annotation type that carries the annotation is skipped, as is any class outside
            // the package filter; unlike concreteTypes, this does not drop abstract classes or
            // interfaces.
            if (clazz.isAnnotation() || !isInPackage(clazz, packageFilter)) {
                continue;
            }
            try {
                // The annotation instance is read from the class itself, so the factory receives
                // the values set on that class.
                factories.add(createAutoFactory(annotationType, factoryClass, clazz, clazz.getAnnotation(annotationType)));
            } catch (ReflectiveOperationException e) {
                logger.error("Could not create " + factoryClass.getSimpleName() + " for " + clazz.getName(), e);
            }
        }
        return factories;
    }

    /**
     * The factory class must have a constructor taking the annotation and the annotated class.
     */
    protected SoapUIFactory createAutoFactory(Class<? extends Annotation> annotationType, Class<? extends SoapUIFactory> factoryClass,
            Class<?> clazz, Annotation annotation)
            throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // getConstructor wants the parameter types exactly: for PluginPanelBuilder this finds
        // AutoPanelBuilderFactory(PluginPanelBuilder, Class).
        return factoryClass.getConstructor(annotationType, Class.class).newInstance(annotation, clazz);
    }

    protected List<? extends SoapUIAction> loadActions(Reflections reflections, String packageFilter)
            throws IllegalAccessException, InstantiationException {
        List<SoapUIAction> actions = new ArrayList<>();
        // A class marked ActionConfiguration is cast to SoapUIAction after creation, so one that
        // is not a SoapUIAction ends the load with a ClassCastException.
        for (Class<?> actionClass : concreteTypes(reflections.getTypesAnnotatedWith(ActionConfiguration.class), packageFilter)) {
            SoapUIAction action = (SoapUIAction) createObject(actionClass);
            // Registered under the id the action reports, not under its class name.
            actionRegistry.addAction(action.getId(), action);
            actions.add(action);
        }
        return actions;
    }

    /**
     * Creates each {@link ActionGroup} class of the package, fills it from its mappings and
     * registers it; the toolbar registry makes a toolbar group of its toolbar mappings.
     */
    protected List<? extends SoapUIActionGroup> loadActionGroups(Reflections reflections, String packageFilter)
            throws IllegalAccessException, InstantiationException {
        List<SoapUIActionGroup> groups = new ArrayList<>();
        for (Class<?> groupClass : concreteTypes(reflections.getTypesAnnotatedWith(ActionGroup.class), packageFilter)) {
            SoapUIActionGroup group = (SoapUIActionGroup) createObject(groupClass);
            // Mappings are added in the order the annotation lists them.
            for (ActionMapping actionMapping : groupClass.getAnnotation(ActionGroup.class).actions()) {
                group.addMapping(createMapping(actionMapping));
            }
            // Both registries receive the group only after all of its mappings are added, so each
            // sees the full list.
            actionRegistry.addActionGroup(group);
            toolbarComponentRegistry.addActionGroup(group);
            groups.add(group);
        }
        return groups;
    }

    /**
     * A SEPARATOR keeps only the toolbar flag and an INSERT keeps only the group id. Any other
     * type builds and registers the action, then copies every other field of the annotation.
     */
    private SoapUIActionMapping createMapping(ActionMapping actionMapping) throws IllegalAccessException, InstantiationException {
        switch (actionMapping.type()) {
            case SEPARATOR:
                return SoapUIActionMapping.separator().setToolbarAction(actionMapping.isToolbarAction());
            case INSERT:
                return SoapUIActionMapping.insert(actionMapping.groupId());
            default:
                Object object = createObject(actionMapping.actionClass());
                // A plain Swing Action is wrapped so it can be registered and mapped as a
                // SoapUIAction; any other object must already be one.
                SoapUIAction action = object instanceof Action ? new SwingActionWrapper((Action) object) : (SoapUIAction) object;
                // Actions named in mappings go into the action registry under their id, just like
                // the ones found through ActionConfiguration.
                actionRegistry.addAction(action.getId(), action);
                // Unset strings reach the mapping as null rather than empty, while toolbarIndex is
                // copied as is, so an unset index stays -1.
                return SoapUIActionMapping.action(action).setName(emptyToNull(actionMapping.name())).setDescription(emptyToNull(actionMapping.description()))
                        .setKeyStroke(emptyToNull(actionMapping.keyStroke())).setIconPath(emptyToNull(actionMapping.iconPath()))
                        .setParam(emptyToNull(actionMapping.param())).setToolbarAction(actionMapping.isToolbarAction())
                        .setToolbarIndex(actionMapping.toolbarIndex()).setExceptForModelItems(actionMapping.exceptForModelItems());
        }
    }

    /**
     * Creates each class of the package marked {@link ToolbarComponentGroupConfiguration}, adds the
     * items it names and registers it.
     */
    protected List<? extends ToolbarComponentGroup> loadToolbarComponentGroups(Reflections reflections, String packageFilter)
            throws IllegalAccessException, InstantiationException {
        List<ToolbarComponentGroup> groups = new ArrayList<>();
        for (Class<?> groupClass : concreteTypes(reflections.getTypesAnnotatedWith(ToolbarComponentGroupConfiguration.class), packageFilter)) {
            ToolbarComponentGroup group = (ToolbarComponentGroup) createObject(groupClass);
            // Items are created in the order the annotation's components list them, and all are
            // added before the group is registered.
            for (Class<? extends ToolbarItem> itemClass : groupClass.getAnnotation(ToolbarComponentGroupConfiguration.class).components()) {
                group.addToolbarItem(createObject(itemClass));
            }
            toolbarComponentRegistry.addToolbarComponentGroup(group);
            groups.add(group);
        }
        return groups;
    }

    private static String emptyToNull(String value) {
        // Only a zero-length string counts as empty: "" gives null, while " " is kept.
        return value.isEmpty() ? null : value;
    }

    private static boolean isInPackage(Class<?> clazz, String packageFilter) {
        String packageName = clazz.getPackageName();
        // Matches the package itself and its subpackages by whole segments: with the filter a.b,
        // classes in a.b and a.b.c pass, and a class in a.bc does not.
        return packageName.equals(packageFilter) || packageName.startsWith(packageFilter + ".");
    }

    private static <T> List<Class<? extends T>> concreteTypes(Set<? extends Class<? extends T>> types, String packageFilter) {
        // Annotation types count as interfaces, so they are dropped here together with interfaces
        // and abstract classes.
        return types.stream()
                .filter(type -> !type.isInterface() && !Modifier.isAbstract(type.getModifiers()) && isInPackage(type, packageFilter))
                .collect(Collectors.toList());
    }

    /**
     * Indexes the runtime-visible annotations of every scanned type, annotation types included, so
     * that meta-annotations such as AutoFactory are found.
     */
    public static class TypeAnnotationsScanner implements Scanner {

        @Override
        public String index() {
            // Uses the index key of the built-in TypesAnnotated scanner, so getTypesAnnotatedWith
            // lookups read these entries.
            return Scanners.TypesAnnotated.index();
        }

        @Override
        public List<Map.Entry<String, String>> scan(ClassFile classFile) {
            // Only runtime-visible annotations are read; annotations with class retention are
            // stored in a separate attribute and are not indexed.
            AnnotationsAttribute attribute = (AnnotationsAttribute) classFile.getAttribute(AnnotationsAttribute.visibleTag);
            if (attribute == null) {
                // A class with no runtime-visible annotations adds no entries.
                return List.of();
            }
            List<String> annotations = new ArrayList<>();
            for (javassist.bytecode.annotation.Annotation annotation : attribute.getAnnotations()) {
                annotations.add(annotation.getTypeName());
            }
            // Each entry keys an annotation type name to the scanned class name.
            return entries(annotations, classFile.getName());
        }
    }
}
