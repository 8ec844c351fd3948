/*
 * Takes a one-time snapshot of the endpoint explorer form in the page loaded in a JxBrowser
 * component. The constructor gets the main frame's DOM document, then reads the method select,
 * endpoint input, payload text area and the header input rows, so the getters return values as
 * they were at construction. Header rows are paired by position between the name and value inputs
 * and kept in a map, which getHeadersAsJSONArray turns into a JSON array string. A missing method,
 * endpoint or payload element gives an empty string, not an error.
 */
package com.eviware.soapui.model.explorer;

import com.eviware.soapui.support.components.JxBrowserComponent;
import com.welvitro.ready.core.Logging;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.dom.Element;
import com.teamdev.jxbrowser.dom.InputElement;
import com.teamdev.jxbrowser.dom.SelectElement;
import com.teamdev.jxbrowser.dom.TextAreaElement;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsAccessible
/**
 * Helper class to collect the data from the endpoint explorer form
 */
public class EndpointExplorerData {
	/**
	 * Element ids read by the private getters below; they must match the ids in the page markup.
	 */
	private static final String METHOD_ELEMENT_ID = "methodList";
	private static final String ENDPOINT_ELEMENT_ID = "methodEndpoint";
	private static final String PAYLOAD_ELEMENT_ID = "requestPayload";

	/**
	 * Class names carried by every header name input and header value input; getHeadersAsJSONArray
	 * also uses them as JSON keys.
	 */
	private static final String HEADER_NAME_ELEMENT_CLASS_NAME = "headerName";
	private static final String HEADER_VALUE_ELEMENT_CLASS_NAME = "headerValue";


	private String endpoint;
	private String method;
	/**
	 * Keyed by header name, so a repeated name keeps the value of its last row, and iteration
	 * follows HashMap order, not page order.
	 */
	private HashMap<String, String> headers;
	private String payload;

	private Document document;

	public EndpointExplorerData(JxBrowserComponent jxBrowser) {
		// The document must be set before the four reads below, because each of them queries it.
		document = jxBrowser.getBrowser().mainFrame().get().document().get();

		endpoint = getEndpointValue();
		method = getMethodValue();
		headers = getHeadersValue();
		payload = getPayloadValue();
	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getMethod() {
		return method;
	}

	public String getHeadersAsJSONArray() {
		// An empty map gives null rather than "[]", so callers must handle null.
		if (headers.size() == 0) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			try {
				JSONObject jsonObject = new JSONObject();
				// The JSON keys reuse the CSS class names, and both name and value are
				// HTML-escaped, e.g. "a<b" becomes "a&lt;b".
				jsonObject.put(HEADER_NAME_ELEMENT_CLASS_NAME, StringEscapeUtils.escapeHtml4(entry.getKey()));
				jsonObject.put(HEADER_VALUE_ELEMENT_CLASS_NAME, StringEscapeUtils.escapeHtml4(entry.getValue()));

				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				// A failed put drops only this header; the other headers are still written to the
				// array.
				Logging.logError(e);
			}
		}

		return jsonArray.toString();
	}

	public String getPayload() {
		return payload;
	}

	private String getMethodValue() {
		Optional<Element> documentElement = document.findElementById(METHOD_ELEMENT_ID);

		if (!documentElement.isPresent()) {
			return "";
		}

		// The element with this id must be a select element, or the cast fails.
		SelectElement element = (SelectElement) documentElement.get();
		return element.value();
	}

	private String getEndpointValue() {
		Optional<Element> documentElement = document.findElementById(ENDPOINT_ELEMENT_ID);

		if (!documentElement.isPresent()) {
			return "";
		}

		InputElement element = (InputElement) documentElement.get();
		return element.value();
	}

	private HashMap<String, String> getHeadersValue() {
		HashMap<String, String> headers = new HashMap<>();

		List<Element> headerNameElements = document.findElementsByClassName(HEADER_NAME_ELEMENT_CLASS_NAME);
		List<Element> headerValueElements = document.findElementsByClassName(HEADER_VALUE_ELEMENT_CLASS_NAME);

		// With no name inputs there are no rows, so the map comes back empty.
		if (headerNameElements == null) {
			return headers;
		}

		// The i-th name input pairs with the i-th value input. With 3 names and 2 values, the
		// third header gets "". Value inputs beyond the number of names are ignored.
		for (int i = 0; i < headerNameElements.size(); i++) {
			InputElement nameElement = (InputElement) headerNameElements.get(i);
			String name = nameElement.value();

			String value;
			try {
				InputElement valueElement = (InputElement) headerValueElements.get(i);
				value = valueElement.value();
			} catch (IndexOutOfBoundsException e) {
				value = "";
			}

			// A row is kept if either side is non-blank, so rows left fully blank are dropped,
			// while a blank name with a value is stored under that blank key.
			if (!StringUtils.isBlank(name) || !StringUtils.isBlank(value)) {
				headers.put(name, value);
			}
		}

		return headers;

	}

	private String getPayloadValue() {
		Optional<Element> documentElement = document.findElementById(PAYLOAD_ELEMENT_ID);

		if (!documentElement.isPresent()) {
			return "";
		}

		TextAreaElement element = (TextAreaElement) documentElement.get();
		return element.value();
	}
}
