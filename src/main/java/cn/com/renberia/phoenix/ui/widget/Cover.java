/*
 * Describes how a cover looks: a face color, an alpha and an optional image. These are kept in
 * plain fields rather than in a control model, together with the native object that the UI layer
 * attaches through the MObject methods.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;

public class Cover
        implements MObject {

    /**
     * A single shared instance that is white with alpha 0 and no image. Every user gets the same
     * object, so calling its setters changes it for all of them.
     */
    public static final Cover TRANSPARENCY_COVER = new Cover(new Color(255, 255, 255), 0, null);

    protected Object nativeObject;
    protected Color faceColor;
    protected float alpha;
    protected Image image;

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.COVER;
    }

    @Override
    public Object mNativeObject() {
        return nativeObject;
    }

    @Override
    public void mSetNativeObject(Object nativeObject) {
        this.nativeObject = nativeObject;
    }

    /**
     * The default cover is white at alpha 0.1 with no image, so it is faintly visible rather than
     * fully transparent.
     */
    public Cover() {
        this(new Color(255, 255, 255), 0.1f, null);
    }
    /**
     * 
     * @param faceColor 覆盖颜色
     * @param alpha 透明度
     * @param image 覆盖图片
     */
    public Cover(Color faceColor, float alpha, Image image) {
        this.faceColor = faceColor;
        this.alpha = alpha;
        this.image = image;
    }

    public Color getFaceColor() {
        return faceColor;
    }

    public void setFaceColor(Color faceColor) {
        this.faceColor = faceColor;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // No range check is done here, whereas Control.setAlpha throws for values outside 0 to 1.
        this.alpha = alpha;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
