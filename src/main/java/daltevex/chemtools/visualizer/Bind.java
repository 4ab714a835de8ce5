/*
 * Draws a bond between two projected atom positions as one, two or three shaded strips. paint
 * picks the strip count from the bond type and spaces the strips along an offset vector.
 * drawSingleBind fills each strip as nested quadrilaterals whose grey depends on the layer and on
 * the bond's angle to the light.
 */
package daltevex.chemtools.visualizer;

import java.awt.Color;
import java.awt.Graphics;


class Bind implements Terms {

    /**
     * may be 1, 2, 4
     */
    private int type;

    Bind(int type) {
        this.type = type;
    }


    private void drawSingleBind(Graphics g, int x1, int y1, int z1, int x2, int y2, int z2, double scale) {

        double sat = MoleculeModel.calcSat(x2 - x1, y2 - y1, z2 - z1);
        // sat near 1 means the bond lies along the light, which darkens it to 0.7 of full
        // brightness; a bond across the light keeps factor 1.
        double clr_fctr = 0.7 + 0.3 * (1 - sat);

        double x = x2 - x1;
        double y = y2 - y1;
        // (y, -x) is perpendicular to the on-screen bond direction; it is scaled to length 1 so
        // each step of i widens the strip by one pixel on each side.
        double xo = y;
        double yo = -x;

        double l = Math.sqrt(xo * xo + yo * yo);
        xo /= l;
        yo /= l;

        // The cast binds to scale alone, so this is integer division: scale 119.9 gives 119 / 60 =
        // 1.
        int thickness = (int) scale / 60;
        for (int i = thickness; i >= 0; i--) {
            // Below scale 60 the bond is one layer thick, drawn in its lightest colour.
            int fctr = thickness == 0 ? 0 : 150 / thickness;
            // Grey drops from 250 in the centre layer to 100 at the outer one; e.g. scale 120
            // gives thickness 2, fctr 75, and greys 100, 175, 250 before clr_fctr is applied.
            int c = (int) (clr_fctr * (250 - fctr * i));
            g.setColor(new Color(c, c, c));

            int[] xx = {(int) Math.round(x1 + i * xo),
                    (int) Math.round(x1 - i * xo),
                    (int) Math.round(x2 - i * xo),
                    (int) Math.round(x2 + i * xo)};

            int[] yy = {(int) Math.round(y1 + i * yo),
                    (int) Math.round(y1 - i * yo),
                    (int) Math.round(y2 - i * yo),
                    (int) Math.round(y2 + i * yo)};

            g.fillPolygon(xx, yy, 4);
        }
    }


    void paint(Graphics g, int x1, int y1, int z1, int x2, int y2, int z2, double scale, int dx, int dy, int dz) {
        // The strips lie at plus and minus half the offset, so flipping a negative-z offset only
        // changes which strip is drawn first.
        if (dz < 0) {
            dx *= -1;
            dy *= -1;
            dz *= -1;
        }

        switch (type) {
            case SINGLE_BIND: {
                drawSingleBind(g, x1, y1, z1, x2, y2, z2, scale);
                break;
            }

            case DOUBLE_BIND: {

                // Each strip sits half the offset to one side of the centre line; dx / 2 truncates
                // toward zero, so an offset of 3 pixels places them at -1 and +1.
                drawSingleBind(g, x1 - dx / 2, y1 - dy / 2, z1 - dz / 2,
                        x2 - dx / 2, y2 - dy / 2, z2 - dz / 2, scale);

                drawSingleBind(g, x1 + dx / 2, y1 + dy / 2, z1 + dz / 2,
                        x2 + dx / 2, y2 + dy / 2, z2 + dz / 2, scale);

                break;
            }

            // Triple bonds add a centre strip between the two outer ones; any other type value
            // draws nothing.
            case TRIPPLE_BIND: {

                drawSingleBind(g, x1 - dx / 2, y1 - dy / 2, z1 - dz / 2,
                        x2 - dx / 2, y2 - dy / 2, z2 - dz / 2, scale);

                drawSingleBind(g, x1, y1, z1,
                        x2, y2, z2, scale);

                drawSingleBind(g, x1 + dx / 2, y1 + dy / 2, z1 + dz / 2,
                        x2 + dx / 2, y2 + dy / 2, z2 + dz / 2, scale);

                break;
            }
        }
    }
}
