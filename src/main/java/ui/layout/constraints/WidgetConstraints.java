package ui.layout.constraints;

import lib.graphics.Size;
import lib.attributes.Attributes;
import lib.attributes.IntArray;

import processing.core.PApplet;

public class WidgetConstraints {
    public final int MODE;

    public int hotspotX = -1;
    public int hotspotY = -1;
    public int top      = -1;
    public int left     = -1;
    public int right    = -1;
    public int bottom   = -1;
    public int centerH  = -1;
    public int centerV  = -1;

    public WidgetConstraints(Attributes atts, int anchorMode) {
        MODE = anchorMode;

        if(atts.has("hotspot")) {

            IntArray v = atts.getIntArray("hotspot");

            hotspotX = v.get(0);
            hotspotY = v.get(1);
        }
        else {
            if(atts.has("right"))
                right    = atts.getInt("right");

            if(atts.has("bottom"))
                bottom   = atts.getInt("bottom");

            if(atts.has("top"))
                top      = atts.getInt("top");

            if(atts.has("left"))
                left     = atts.getInt("left");

            if(atts.has("centerH"))
                centerH  = atts.getInt("centerH");

            if(atts.has("centerV"))
                centerV  = atts.getInt("centerV");
        }
    }
    public WidgetConstraints(Attributes atts) {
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

    public boolean hasHotspot() {
        return this.hotspotX != -1 && this.hotspotY != -1;
    }


    // Computes absolute dimensions and positions (x, y, width, height)
    // from layout attributes and scaling information
    //
    public void layoutWidget(Size size, int[] dimension, int[] position, int canvasHeight, float scale, int canvasWidth) {
        dimension[0] = PApplet.U0(size.width * scale);
        dimension[1] = PApplet.U0(size.height * scale);

        if(hasHotspot()) {
            position[0] = PApplet.U0(hotspotX * scale);
            position[1] = PApplet.U0(hotspotY * scale);
        }
        if(hasLeft()) {
            position[0] = PApplet.U0(left * scale);
        }
        if(hasRight()) {
            position[0] = PApplet.U0((canvasWidth - right - size.width) * scale);
        }
        if(hasTop()) {
            position[1] = PApplet.U0(top * scale);
        }
        if(hasBottom()) {
            position[1] = PApplet.U0((canvasHeight - bottom - size.height) * scale);
        }
        if(hasCenterH()) {
            position[0] = PApplet.U0((((canvasWidth >> 1) - centerH - (size.width >> 1))) * scale);
        }

        if(hasCenterV()) {
            position[1] = PApplet.U0((((canvasHeight >> 1) - centerV - (size.height >> 1))) * scale);
        }
        if(MODE == 3) {
            position[0] = position[0] + dimension[0] / 2;
            position[1] = position[1] + dimension[1] / 2;
        }
    }

    public void layoutPair(Size[] sizeArray, int[][] dimensionArray, int[][] positionArray, int canvasHeight, float scale, int canvasWidth) {

        if(sizeArray[0] == null && sizeArray[1] == null)
            return;

        if(sizeArray[0] != null) {
            dimensionArray[0][0] = PApplet.U0(sizeArray[0].width * scale);
            dimensionArray[0][1] = PApplet.U0(sizeArray[0].height * scale);
        }
        if(sizeArray[1] != null) {
            dimensionArray[1][0] = PApplet.U0(sizeArray[1].width * scale);
            dimensionArray[1][1] = PApplet.U0(sizeArray[1].height * scale);
        }


        int sizeX = 0;
        int sizeY = 0;
        for(int i = 0; i < 2; i++) {
            if (sizeArray[i] != null) {
                if(sizeX < sizeArray[i].width)
                    sizeX = sizeArray[i].width;
                if(sizeY < sizeArray[i].height)
                    sizeY = sizeArray[i].height;
            }
        }

        // left
        if(hasLeft()) {
            int x = left + (sizeX >> 1);
            if(sizeArray[0] != null) positionArray[0][0] = PApplet.U0((x - (sizeArray[0].width >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][0] = PApplet.U0((x - (sizeArray[1].width >> 1)) * scale);
        }

        // right
        if(hasRight()) {
            int x = canvasWidth - right - (sizeX >> 1);
            if(sizeArray[0] != null) positionArray[0][0] = PApplet.U0((x - (sizeArray[0].width >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][0] = PApplet.U0((x - (sizeArray[1].width >> 1)) * scale);
        }

        // top
        if(hasTop()) {
            int y = top + (sizeY >> 1);
            if(sizeArray[0] != null) positionArray[0][1] = PApplet.U0((y - (sizeArray[0].height >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][1] = PApplet.U0((y - (sizeArray[1].height >> 1)) * scale);
        }

        // bottom
        if(hasBottom()) {
            int y = canvasHeight - bottom - (sizeY >> 1);
            if(sizeArray[0] != null) positionArray[0][1] = PApplet.U0((y - (sizeArray[0].height >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][1] = PApplet.U0((y - (sizeArray[1].height >> 1)) * scale);
        }

        // center horizontal
        if(hasCenterH()) {
            int x = (canvasWidth >> 1) - centerH;
            if(sizeArray[0] != null) positionArray[0][0] = PApplet.U0((x - (sizeArray[0].width >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][0] = PApplet.U0((x - (sizeArray[1].width >> 1)) * scale);
        }
        // center vertical
        if(hasCenterV()) {
            int y = (canvasHeight >> 1) - centerV;
            if(sizeArray[0] != null) positionArray[0][1] = PApplet.U0((y - (sizeArray[0].height >> 1)) * scale);
            if(sizeArray[1] != null) positionArray[1][1] = PApplet.U0((y - (sizeArray[1].height >> 1)) * scale);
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
        return "["+hotspotX+","+hotspotY+","+top+","+left+","+bottom+","+right+","+centerH+","+centerV+"]";
    }
}
