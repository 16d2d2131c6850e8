/*
 * Widget that draws one Image, either loaded lazily from a resource path in prepare or passed in
 * already loaded. Normally its bounds equal the image placed at the origin. setBackground switches
 * to a mode where the bounds cover the whole display; paint then fills them with fillColor and
 * draws the image at imageBounds, which centerImage moves to the middle of the display.
 */
package unnamed;

import talbevel.golf.AEERect;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageView extends unnamed.Widget {

    public final boolean setPath(String imagePath) {
        // Clearing first makes prepare load the new path rather than keep the old image.
        clearImage();
        path = imagePath;
        if(!prepare()) {
            return false;
        }
        super.repaint();
        return true;
    }

    public final boolean prepare() {
        try {
            // An already loaded image is kept, so an image passed to the constructor needs no
            // path.
            if(image == null) {
                image = Image.createImage(path);
            }
        } catch(IOException e) {
            image = null;
        }
        if(image == null) {
            return false;
        }
        // Resets bounds to the image size at 0,0, which also discards any earlier centerImage
        // placement; in background mode the widget then spans the display.
        super.bounds.x = super.bounds.y = 0;
        super.bounds.width = image.getWidth();
        super.bounds.height = image.getHeight();
        imageBounds.copyFrom(super.bounds);
        if(centered) {
            super.bounds.copyFrom(super.manager.displayRect);
        }
        return true;
    }

    public final void clearImage() {
        image = null;
        path = null;
    }

    public final void centerImage() {
        if(image == null) {
            return;
        }
        super.repaint();
        // e.g. a 100×40 image on a 176×208 display lands at 38,84.
        imageBounds.x = (super.manager.displayRect.width - imageBounds.width) / 2;
        imageBounds.y = (super.manager.displayRect.height - imageBounds.height) / 2;
        if(!centered) {
            super.bounds.copyFrom(imageBounds);
        }
        super.repaint();
    }

    public final void setBackground(int color) {
        fillColor = color;
        centered = true;
        super.bounds.copyFrom(super.manager.displayRect);
        super.repaint();
    }

    public final void paint(Graphics graphics, AEERect clipRect) {
        if(image == null) {
            return;
        }
        AEERect interestRect = new AEERect();
        if(!unnamed.Hint.intersect(super.bounds, clipRect, interestRect)) {
            return;
        }
        AEERect oldClipRect = new AEERect();
        // The clip is narrowed to the visible part, and the caller's clip is restored afterwards.
        oldClipRect.set(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setClip(interestRect.x, interestRect.y, interestRect.width, interestRect.height);
        AEERect imageRect = new AEERect(super.bounds);
        if(centered) {
            unnamed.Hint.fillFrame(graphics, super.bounds, fillColor);
            imageRect.copyFrom(imageBounds);
        }
        graphics.drawImage(image, imageRect.x, imageRect.y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(oldClipRect.x, oldClipRect.y, oldClipRect.width, oldClipRect.height);
    }

    public ImageView(String imagePath, unnamed.UiManager manager) {
        super(manager);
        path = new String(imagePath);
    }

    public ImageView(Image alreadyLoadedImage, unnamed.UiManager manager) {
        super(manager);
        image = alreadyLoadedImage;
    }

    public String path;
    public boolean centered;
    public int fillColor;
    public AEERect imageBounds = new AEERect();
    public Image image;
};
