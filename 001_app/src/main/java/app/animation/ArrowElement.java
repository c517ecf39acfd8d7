/*
 * Logic element whose active state follows its label visibility; its icon is a small
 * right-pointing arrow, a shaft from x + 24 to x + 35 at y + 15 with two head strokes.
 */
package app.animation;

import java.awt.Graphics;

public class ArrowElement extends LogicElementBase
{
    public void recompute()
    {
        syncVisibility();
        logic.setActive(labelVisible);
    }

    public void drawIcon(Graphics g, int x, int y, ViewPort view)
    {
        x -= 3;
        g.drawLine(x + 27, y + 15, x + 38, y + 15);
        g.drawLine(x + 37, y + 15, x + 32, y + 12);
        g.drawLine(x + 37, y + 15, x + 32, y + 18);
        x += 3;
    }
}
