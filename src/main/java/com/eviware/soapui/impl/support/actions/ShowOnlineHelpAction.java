package com.eviware.soapui.impl.support.actions;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Opens the online help page whose URL is given as the action parameter.
 */
public class ShowOnlineHelpAction extends AbstractSoapUIAction<ModelItem> {

    public ShowOnlineHelpAction() {
        super("ShowOnlineHelpAction", "Online Help", "Opens the online help in a browser");
    }

    @Override
    public void perform(ModelItem target, Object param) {
        // String.valueOf turns a null parameter into the text "null" instead of throwing.
        UISupport.openURL(String.valueOf(param));
    }
}
