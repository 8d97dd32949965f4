/*
 * Static registry of optional third-party components loaded by class name through
 * BasePluginManager.loadComponent, each kept in its own static field once loaded. Most loaders
 * reload and overwrite their field on every call. loadAiHelperComponent instead loads only until
 * it gets a non-null result and then reuses that result.
 */
package com.ralrotix.core.plugins;

import com.ralrotix.core.plugins.analytics.AnalyticsServiceInterface;
import com.ralrotix.core.plugins.base.BasePluginManager;
import com.ralrotix.core.plugins.third.ICustomerServiceComponent;
import com.ralrotix.core.plugins.third.ILanguage;
import com.ralrotix.core.plugins.third.IPayComponent;
import com.ralrotix.core.plugins.third.IShareComponent;
import com.ralrotix.core.plugins.third.IThirdComponent;

public class PluginManage extends BasePluginManager {

    private static IThirdComponent loginComponent;
    private static IPayComponent ralrotixPayComponent;
    private static AnalyticsServiceInterface analyticsServiceInterface;
    private static ILanguage languageComponent;

    private static IShareComponent shareComponent;
    private static ICustomerServiceComponent customerServiceComponent;


    /**
     * Fixed class name for the customer service plugin, so callers cannot choose another
     * implementation.
     */
    public static final String customerName = "com.ralrotix.aihelp.AiHelpeComponent";


    public static IThirdComponent loadAuthCompoent(String name){
        // Overwrites any earlier login component, so the last name loaded wins; AnalyticsConfig
        // also reaches this method for its Facebook service.
        loginComponent = loadComponent(name);
        return loginComponent;
    }

    public static IShareComponent loadShareComponent(String name){
        shareComponent = loadComponent(name);
        return shareComponent;
    }


    public static ICustomerServiceComponent loadAiHelperComponent(){
        // A null result is not cached, so a later call tries again.
        if(customerServiceComponent == null){
            customerServiceComponent = loadComponent(customerName);
        }
        return customerServiceComponent;
    }


    public static IPayComponent loadPayComponent(String componentName){
        ralrotixPayComponent = loadComponent(componentName);
        return ralrotixPayComponent ;
    }

    public static AnalyticsServiceInterface loadAnalyticsComponent(String componentName){
         analyticsServiceInterface =      loadComponent(componentName);
        return analyticsServiceInterface;

    }
    public static ILanguage loadLanguageCommponent(){
        languageComponent =      loadComponent(customerName);
        return languageComponent;

    }


}
