/*
 * Builds a fixed Swing view of one model item when it is constructed: a bold title above a
 * scrollable, read-only text area listing the item's class name, id, child count and child names.
 * The desktop gets the title, item and component through the DesktopPanel methods.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Desktop panel used when no panel builder serves a model item: it names the item and lists its
 * kind, id and children.
 */
public class ModelItemDesktopPanel implements DesktopPanel {
    private final ModelItem modelItem;
    private final JPanel component = new JPanel(new BorderLayout());

    public ModelItemDesktopPanel(ModelItem modelItem) {
        this.modelItem = modelItem;
        JLabel titleLabel = new JLabel(modelItem.getName());
        // Title is the label's default font, bold and 4 points larger, e.g. 12 becomes 16.
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 4));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // For an item with children "A" and "B" the text is "Type: X", "Id: ...", "Items: 2", then
        // "  A" and "  B", one per line.
        StringBuilder description = new StringBuilder();
        description.append("Type: ").append(modelItem.getClass().getSimpleName()).append('\n');
        description.append("Id: ").append(modelItem.getId()).append('\n');
        description.append("Items: ").append(modelItem.getChildren().size()).append('\n');
        for (ModelItem child : modelItem.getChildren()) {
            description.append("  ").append(child.getName()).append('\n');
        }
        JTextArea descriptionArea = new JTextArea(description.toString());
        descriptionArea.setEditable(false);
        descriptionArea.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
        component.setName(modelItem.getName());
        component.add(titleLabel, BorderLayout.NORTH);
        component.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);
    }

    @Override
    public String getTitle() {
        // Read on each call, so a rename shows here while the label and text area keep the name
        // from construction.
        return modelItem.getName();
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }
}
