package com.eviware.soapui.support.types;

import com.teamdev.jxbrowser.js.JsAccessible;

import java.util.ArrayList;

/**
 * A list whose methods (size, get, ...) page scripts may call.
 */
@JsAccessible
public class JsAccessibleList<T> extends ArrayList<T> {
}
