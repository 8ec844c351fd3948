/*
 * Lays out each appended label and editor as one row, because the layout wraps after two
 * components and the second column grows to fill. Editors are remembered by field name, and
 * getValues and setValues convert between them and a string map with the same keys. Editors must
 * be buttons or text components: anything that is not an AbstractButton is cast to JTextComponent.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.support.types.StringToStringMap;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * Two-column form of a preferences page: a label and an editor per named field. Check boxes hold
 * "true"/"false", text fields their text. Hidden fields take no room.
 */
public class PrefsForm extends JPanel {
    private final Map<String, JComponent> fields = new LinkedHashMap<>();

    public PrefsForm() {
        super(new MigLayout("wrap 2, insets 12, hidemode 3", "[][grow,fill]"));
    }

    public void append(String name, JComponent label, JComponent component) {
        add(label);
        add(component);
        // Appending the same name twice shows both rows, but only the later editor is bound to the
        // name.
        fields.put(name, component);
    }

    public void appendSeparator(JSeparator separator) {
        // The separator spans both columns, so the rows after it stay aligned.
        add(separator, "span 2, growx");
    }

    public StringToStringMap getValues() {
        StringToStringMap values = new StringToStringMap();
        fields.forEach((name, component) -> values.put(name, component instanceof AbstractButton
                ? String.valueOf(((AbstractButton) component).isSelected())
                : ((JTextComponent) component).getText()));
        return values;
    }

    public void setValues(StringToStringMap values) {
        fields.forEach((name, component) -> {
            // A name missing from the values gives null, which leaves a check box unselected.
            String value = values.get(name);
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).setSelected(Boolean.parseBoolean(value));
            } else {
                ((JTextComponent) component).setText(value);
            }
        });
    }
}
