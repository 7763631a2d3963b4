/*
 * Container of bars, each a header (text, text alignment, up to four images) above a content
 * Control. The addBar overloads fill in defaults and funnel into the seven-argument form, which
 * packs the header into a Feature and sends ADD_BAR with the content. Header edits use the
 * "feature" attribute with an [index, Feature] pair, while reads pass the index as getAttribute's
 * extra argument. Selection, spacing and bar count are plain attributes held by the peer.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

public class Accordion extends Container {

	
	public Accordion(Container container) {
		this(container, null);
	}
	
	public Accordion(Container container, Object[] args) {
		super(container, args);
	}
	
	public MClass mClass() {
		return PHE.MCLASSES.ACCORDION;
	}

	public void addBar(String text, Control content) {
		// The shortest form sends no images and the default text alignment.
		this.addBar(text, null, null, null, content);
	}
	
	public void addBar(String text, Image image, Image hoverImage, Image pressedImage, Control content) {
		// Passes 5 as the text alignment when none is given.
		this.addBar(text, 5, image, hoverImage, pressedImage, content);
	}

	public void addBar(String text, int textAlignment, Image image, Image hoverImage, Image pressedImage, Control content) {
		this.addBar(text, textAlignment, image, hoverImage, pressedImage, null, content);
	}

	public void addBar(String text, int textAlignment, Image image, Image hoverImage, Image pressedImage, Image selectedImage, Control content) {
		Feature feature = new Feature();
		feature.text = text;
		feature.textAlignment = textAlignment;
		feature.image = image;
		feature.hoverImage = hoverImage;
		feature.pressedImage = pressedImage;
		feature.selectedImage = selectedImage;
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.ADD_BAR, new Object[] { feature, content });
	}
	
	public void setBarFeatureAt(int index, String text, int textAlignment, Image image, Image hoverImage, Image pressedImage, Image selectedImage) {
		// A new Feature is built on each call, so every header field is replaced, including null
		// images.
		Feature feature = new Feature();
		feature.text = text;
		feature.textAlignment = textAlignment;
		feature.image = image;
		feature.hoverImage = hoverImage;
		feature.pressedImage = pressedImage;
		feature.selectedImage = selectedImage;
		this.setBarFeatureAt(index, feature);
	}
	
	public void setBarFeatureAt(int index, Feature feature) {
		// Index and Feature travel together as one array value.
		this.setAttribute("feature", new Object[] { index, feature });
	}
	
	public Feature getBarFeatureAt(int index) {
		// The boxed index is the extra argument telling getAttribute which bar to read.
		return (Feature)this.getAttribute("feature", Integer.valueOf(index));
	}
	
	
	public int getBarCount() {
		return (Integer)this.getAttribute("count");
	}

	public void clear() {
		UIContext context = this.getUIContext();
		// CLEAR carries no arguments.
		context.command(this, PHE.ACTIONS.CLEAR, null);
	}
	
	public void setSelectedIndex(int index) {
		this.setAttribute("selectedIndex", index);
	}
	
	public int getSelectedIndex() {
		return (Integer)this.getAttribute("selectedIndex");
	}
	
	public void setSpacing(int spacing) {
		this.setAttribute("spacing", spacing);
	}

	public int getSpacing() {
		return (Integer)this.getAttribute("spacing");
	}


	/**
	 * Header description for one bar; unset fields keep Java defaults (null images, alignment 0).
	 */
	public static class Feature {
		 public String text;
		 public int textAlignment;
		 public Image image;
		 public Image hoverImage;
		 public Image pressedImage;
		 public Image selectedImage;
	}
}
