/*
 * Reads anchoring attributes for a widget and turns them into scaled dimensions and positions for
 * one widget or a pair of widgets. Every constraint starts at -1 for unset, and the has* methods
 * test for that value, so an attribute whose value is -1 counts as absent. The constructor reads
 * either the hotspot or the edge and center attributes, never both. The layout methods write into
 * arrays supplied by the caller, applying constraints in a fixed order where later ones overwrite
 * earlier ones, and MODE 3 shifts results by half the scaled dimension.
 */
package ui.layout.constraints;

import f.a.e_2;
import f.b.b_2;
import f.b.a_2;

import processing.core.PApplet;

public class WidgetConstraints {
    /**
     * Set from anchorMode; only the value 3 changes the layout, and the one-argument constructor
     * passes 0.
     */
    public final int MODE;

    public int hotspotX = -1;
    public int hotspotY = -1;
    public int top      = -1;
    public int left     = -1;
    public int right    = -1;
    public int bottom   = -1;
    public int centerH  = -1;
    public int centerV  = -1;

    public WidgetConstraints(b_2 atts, int anchorMode) {
        MODE = anchorMode;

        // A hotspot excludes all other attributes, so a widget with a hotspot keeps -1 for top,
        // left, right, bottom, centerH and centerV.
        if(atts.j("hotspot")) {

            a_2 v = atts.g("hotspot");

            hotspotX = v.f(0);
            hotspotY = v.f(1);
        }
        else {
            if(atts.j("right"))
                right    = atts.f("right");

            if(atts.j("bottom"))
                bottom   = atts.f("bottom");

            if(atts.j("top"))
                top      = atts.f("top");

            if(atts.j("left"))
                left     = atts.f("left");

            if(atts.j("centerH"))
                centerH  = atts.f("centerH");

            if(atts.j("centerV"))
                centerV  = atts.f("centerV");
        }
    }
    public WidgetConstraints(b_2 atts) {
        this(atts, 0);
    }

    public boolean hasBottom() {
        return this.bottom != -1;
    }

    public boolean hasCenterH() {
        return this.centerH != -1;
    }

    public boolean hasCenterV() {
        return this.centerV != -1;
    }

    public boolean hasLeft() {
        return this.left != -1;
    }

    public boolean hasRight() {
        return this.right != -1;
    }

    public boolean hasTop() {
        return this.top != -1;
    }

    /**
     * Both coordinates must be set; if either is -1, the hotspot position is not applied at all.
     */
    public boolean hasHotspot() {
        return this.hotspotX != -1 && this.hotspotY != -1;
    }


    // Computes absolute dimensions and positions (x, y, width, height)
    // from layout attributes and scaling information
    //
    public void layoutWidget(e_2 size, int[] dimension, int[] position, int canvasHeight, float scale, int canvasWidth) {
        // dimension is always written, but position entries are written only by constraints that
        // are set, so an entry no constraint touches keeps whatever the caller stored.
        dimension[0] = PApplet.U0(size.k * scale);
        dimension[1] = PApplet.U0(size.l * scale);

        if(hasHotspot()) {
            position[0] = PApplet.U0(hotspotX * scale);
            position[1] = PApplet.U0(hotspotY * scale);
        }
        // Checks run in this order and a later match overwrites the same coordinate: left replaces
        // the hotspot x, right replaces left, and centerH replaces both; top, bottom and centerV
        // do the same for y.
        if(hasLeft()) {
            position[0] = PApplet.U0(left * scale);
        }
        if(hasRight()) {
            // Right and bottom are measured from the far canvas edge in unscaled units, then
            // scaled; for example, canvasWidth 800, right 20, size.k 100 and scale 1.5 give
            // (800-20-100)*1.5 = 1020 before U0.
            position[0] = PApplet.U0((canvasWidth - right - size.k) * scale);
        }
        if(hasTop()) {
            position[1] = PApplet.U0(top * scale);
        }
        if(hasBottom()) {
            position[1] = PApplet.U0((canvasHeight - bottom - size.l) * scale);
        }
        if(hasCenterH()) {
            // The halving with >> 1 floors; for example, canvasWidth 801 and size.k 101 give 400 -
            // centerH - 50.
            position[0] = PApplet.U0((((canvasWidth >> 1) - centerH - (size.k >> 1))) * scale);
        }

        if(hasCenterV()) {
            position[1] = PApplet.U0((((canvasHeight >> 1) - centerV - (size.l >> 1))) * scale);
        }
        // The shift is half the scaled dimension with integer division, so a dimension of 25 moves
        // the position by 12.
        if(MODE == 3) {
            position[0] = position[0] + dimension[0] / 2;
            position[1] = position[1] + dimension[1] / 2;
        }
    }

    public void layoutPair(e_2[] sizeArray, int[][] dimensionArray, int[][] positionArray, int canvasHeight, float scale, int canvasWidth) {

        // A single null entry leaves its dimension and position entries untouched, except by the
        // MODE 3 adjustment at the end.
        if(sizeArray[0] == null && sizeArray[1] == null)
            return;

        if(sizeArray[0] != null) {
            dimensionArray[0][0] = PApplet.U0(sizeArray[0].k * scale);
            dimensionArray[0][1] = PApplet.U0(sizeArray[0].l * scale);
        }
        if(sizeArray[1] != null) {
            dimensionArray[1][0] = PApplet.U0(sizeArray[1].k * scale);
            dimensionArray[1][1] = PApplet.U0(sizeArray[1].l * scale);
        }


        // sizeX and sizeY are the largest size.k and size.l of the two entries, so edge
        // constraints center both widgets in one shared box; for example, k values 40 and 60 with
        // left 10 give a center x of 40, so x positions 20 and 10 before scaling.
        int sizeX = 0;
        int sizeY = 0;
        for(int i = 0; i < 2; i++) {
            if (sizeArray[i] != null) {
                if(sizeX < sizeArray[i].k)
                    sizeX = sizeArray[i].k;
                if(sizeY < sizeArray[i].l)
                    sizeY = sizeArray[i].l;
            }
        }

        // left
        if(hasLeft()) {
            int x = left + (sizeX >> 1);
            if(sizeArray[0] != null) positionArray[0][0] = PApplet.U0((x - (sizeArray[0].k >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][0] = PApplet.U0((x - (sizeArray[1].k >> 1)) * scale);
        }

        // right
        if(hasRight()) {
            int x = canvasWidth - right - (sizeX >> 1);
            if(sizeArray[0] != null) positionArray[0][0] = PApplet.U0((x - (sizeArray[0].k >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][0] = PApplet.U0((x - (sizeArray[1].k >> 1)) * scale);
        }

        // top
        if(hasTop()) {
            int y = top + (sizeY >> 1);
            if(sizeArray[0] != null) positionArray[0][1] = PApplet.U0((y - (sizeArray[0].l >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][1] = PApplet.U0((y - (sizeArray[1].l >> 1)) * scale);
        }

        // bottom
        if(hasBottom()) {
            int y = canvasHeight - bottom - (sizeY >> 1);
            if(sizeArray[0] != null) positionArray[0][1] = PApplet.U0((y - (sizeArray[0].l >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][1] = PApplet.U0((y - (sizeArray[1].l >> 1)) * scale);
        }

        // center horizontal
        if(hasCenterH()) {
            // Center constraints do not use sizeX or sizeY; each widget's middle goes to the
            // canvas midpoint minus the offset.
            int x = (canvasWidth >> 1) - centerH;
            if(sizeArray[0] != null) positionArray[0][0] = PApplet.U0((x - (sizeArray[0].k >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][0] = PApplet.U0((x - (sizeArray[1].k >> 1)) * scale);
        }
        // center vertical
        if(hasCenterV()) {
            int y = (canvasHeight >> 1) - centerV;
            if(sizeArray[0] != null) positionArray[0][1] = PApplet.U0((y - (sizeArray[0].l >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][1] = PApplet.U0((y - (sizeArray[1].l >> 1)) * scale);
        }

        // anchored at mid-point
        if(MODE == 3) {
            positionArray[0][0] =  positionArray[0][0] + dimensionArray[0][0] / 2;
            positionArray[0][1] =  positionArray[0][1] + dimensionArray[0][1] / 2;

            positionArray[1][0] =  positionArray[1][0] + dimensionArray[1][0] / 2;
            positionArray[1][1] =  positionArray[1][1] + dimensionArray[1][1] / 2;
        }
    }


    @Override
    public String toString() {
        // Values appear as hotspotX, hotspotY, top, left, bottom, right, centerH, centerV, which
        // differs from the order the fields are declared in.
        return "["+hotspotX+","+hotspotY+","+top+","+left+","+bottom+","+right+","+centerH+","+centerV+"]";
    }
}
