/*
 * Paints a rounded outline in one color and stroke width, and reports that width as the inset on
 * every side, so content is not drawn under the line.
 */
package com.welvitro.ready.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A line border with rounded corners.
 */
public class RoundedCornerBorder extends AbstractBorder {

    private final Color color;
    private final int arcRadius;
    private final int thickness;

    public RoundedCornerBorder(Color color, int arcRadius, int thickness) {
        this.color = color;
        this.arcRadius = arcRadius;
        this.thickness = thickness;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (thickness <= 0) {
            return;
        }
        // Works on a copy of the graphics so the hint, color and stroke do not leak into later
        // painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color);
        g2.setStroke(new BasicStroke(thickness));
        // A stroke is centered on its path, so the rectangle moves in by half the thickness and
        // shrinks by the full thickness to stay inside the bounds; for example, thickness 2 on a
        // 100x40 area draws at (1,1) with size 98x38.
        int half = thickness / 2;
        g2.drawRoundRect(x + half, y + half, width - thickness, height - thickness, arcRadius * 2, arcRadius * 2);
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(thickness, thickness, thickness, thickness);
        return insets;
    }
}
