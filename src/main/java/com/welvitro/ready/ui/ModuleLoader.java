/*
 * Registers a module's listeners, factories, actions, action groups and toolbar component groups,
 * found by scanning under the module's package with Reflections. Objects are created through the
 * Guice injector and cached, so each class gets one instance. Auto factories built from
 * annotations are member-injected as well. Module-specific panel builder factories of a classic
 * GUI module go into that module's own panel builder registry and are then kept out of general
 * factory registration. That routing depends on the module field, which only the
 * ScannableReadyApiModule overload of loadModule sets.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.iface.ReadyApiListener;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.plugins.LoaderBase;
import com.eviware.soapui.plugins.SoapUIFactory;
import com.eviware.soapui.plugins.auto.AutoFactory;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ready.ClassicGuiReadyApiModule;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.core.ScannableReadyApiModule;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroup;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleLoader extends LoaderBase {

    private static Logger logger = LoggerFactory.getLogger( ModuleLoader.class );
    private Injector injector;
    /**
     * Collects the factories handed to a module's own panel builder registry, so registerFactories
     * can drop them from the shared registration.
     */
    private Set<SoapUIFactory> moduleFactories = new HashSet<>();
    private ScannableReadyApiModule module;
    /**
     * Maps each requested class to the single instance created for it by createObject.
     */
    private Map<Class, Object> objectCache = new HashMap<>();

    @Inject
    public ModuleLoader( Injector injector, ListenerRegistry listenerRegistry, SoapUIActionRegistry actionRegistry, SoapUIFactoryRegistry factoryRegistry,
            ReadyApiToolbarComponentRegistry readyApiToolbarComponentRegistry ) {
        super( listenerRegistry, actionRegistry, factoryRegistry, readyApiToolbarComponentRegistry );

        this.injector = injector;
    }

    /**
     * Records the module so createAutoFactory can check whether it is a classic GUI module. It
     * then scans the package that holds the module's own class.
     */
    public void loadModule( ScannableReadyApiModule module, Reflections reflections ) throws InstantiationException, IllegalAccessException {
        this.module = module;
        String moduleName = module.getName();
        String modulePackage = module.getClass().getPackage().getName();

        loadModule( moduleName, modulePackage, reflections );
    }

    public void loadModule( String moduleName, String modulePackage, Reflections reflections ) throws IllegalAccessException, InstantiationException {
        List<Class<? extends ReadyApiListener>> listeners = loadListeners( reflections, modulePackage );
        Collection<? extends SoapUIFactory> factories = loadFactories( reflections, modulePackage );
        List<? extends SoapUIAction> actions = loadActions( reflections, modulePackage );
        List<? extends SoapUIActionGroup> actionGroups = loadActionGroups( reflections, modulePackage );
        List<? extends ToolbarComponentGroup> toolbarComponentGroups = loadToolbarComponentGroups( reflections, modulePackage );

        // The counts logged here are the sizes of the collections returned by the scans above.
        logger.info( "Module [" + moduleName + "] added " + actionGroups.size() + " actionGroups, " + actions.size() + " actions, " + factories.size() + " factories, "
                + listeners.size() + " listeners, " + toolbarComponentGroups.size() + " toolbar components." );
    }

    /**
     * On a cache hit, the stored instance is returned without further injection. Otherwise the
     * injector creates the object, its members are injected, and it is cached. The unchecked cast
     * holds because each entry is stored under its own class.
     */
    protected <T> T createObject( Class<T> objectClass ) throws IllegalAccessException, InstantiationException {
        T instance;
        if( objectCache.containsKey( objectClass ) ) {
            instance = ( T )objectCache.get( objectClass );
        } else {
            instance = injector.getInstance( objectClass );
            injector.injectMembers( instance );
            objectCache.put( objectClass, instance );
        }
        return instance;
    }

    @Override
    protected SoapUIFactory createAutoFactory( Class<? extends Annotation> annotationType,
                                               Class<? extends SoapUIFactory> factoryClass, Class<?> clazz, Annotation annotation )
            throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        SoapUIFactory factory = super.createAutoFactory( annotationType, factoryClass, clazz, annotation );

        // The base class builds the factory without Guice, so its members are injected here before
        // it is used or routed.
        injector.injectMembers( factory );
        if( module instanceof ClassicGuiReadyApiModule && isModuleSpecificPanelBuilderFactory( annotation, factory ) ) {
            ReadyApiPanelBuilderRegistry panelBuilderRegistry = ( ( ClassicGuiReadyApiModule )module ).getPanelBuilderRegistry();
            panelBuilderRegistry.addPanelBuilderFactory( ( PanelBuilderFactory )factory );
            moduleFactories.add( factory );
        }
        return factory;
    }

    private boolean isModuleSpecificPanelBuilderFactory( Annotation annotation, SoapUIFactory factory ) {
        // All three conditions must hold: a panel builder factory, created from a
        // PluginPanelBuilder annotation, with moduleSpecific set.
        if( factory instanceof PanelBuilderFactory && annotation instanceof PluginPanelBuilder && ( ( PluginPanelBuilder )annotation ).moduleSpecific() ) {
            return true;
        }
        return false;
    }

    @Override
    protected Collection<? extends SoapUIFactory> registerFactories( Collection<? extends SoapUIFactory> factories ) {
        // The list is copied before removal, so the caller's collection is left unchanged and
        // factories already routed to the module registry are not registered a second time.
        if( !moduleFactories.isEmpty() ) {
            factories = new ArrayList<>( factories );
            factories.removeAll( moduleFactories );
        }
        return super.registerFactories( factories );
    }

    @Override
    protected void loadAutoFactories( Reflections jarFileScanner, Collection<SoapUIFactory> factories, String packageFilter ) {
        Set<Class<?>> annotatedClassesSet = jarFileScanner.getTypesAnnotatedWith( AutoFactory.class );

        for( Class clazz : annotatedClassesSet ) {
            // Only annotation types whose simple name starts with "Plugin" have a matching
            // generated factory class.
            if( clazz.isAnnotation() && clazz.getSimpleName().startsWith( "Plugin" ) ) {
                try {
                    // The first six characters, "Plugin", are replaced. For example,
                    // PluginPanelBuilder becomes AutoPanelBuilderFactory, which is looked up in
                    // the factories subpackage of the annotation's package.
                    String className = "Auto" + clazz.getSimpleName().substring( 6 ) + "Factory";

                    @SuppressWarnings( "unchecked" ) Class<? extends SoapUIFactory> factoryClass = ( Class<? extends SoapUIFactory> )Class
                            .forName( clazz.getPackage().getName() + ".factories." + className );

                    factories.addAll( findAutoFactoryObjects( jarFileScanner, clazz, factoryClass, packageFilter ) );
                } catch( ClassNotFoundException e ) {
                    SoapUI.logError( e );
                }
            }
        }
    }
}
