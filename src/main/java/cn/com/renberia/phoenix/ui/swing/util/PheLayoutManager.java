/*
 * Translates framework layout descriptions, told apart by their MClass, into Swing layout managers
 * and keeps the two in step. bindLayout picks a matching Phe manager, copies the framework
 * parameters onto it through synchronizeLayoutParam and installs it on the panel. addItem and
 * layout later read that manager back with getLayout() and cast it by the same MClass, so
 * bindLayout must have run on the panel first with the same Layout type. Both re-run
 * synchronizeLayoutParam before acting, so edits made to the framework layout after binding take
 * effect on each add or layout pass.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.BoxLayout;
import cn.com.renberia.phoenix.ui.layout.BoxLayoutData;
import cn.com.renberia.phoenix.ui.layout.CardLayout;
import cn.com.renberia.phoenix.ui.layout.FillLayout;
import cn.com.renberia.phoenix.ui.layout.FlowLayout;
import cn.com.renberia.phoenix.ui.layout.FlowLayoutData;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.layout.LayoutData;
import cn.com.renberia.phoenix.ui.layout.XYLayoutData;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheBoxLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheCardLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFlowLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheGridLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheGridLayoutData;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

public class PheLayoutManager {

	public PheLayoutManager() {

	}

	/**
	 * Returns the manager it installed, which is null for XY layouts and for any MClass none of
	 * the branches match; in both cases the panel gets a null layout.
	 */
	public static Object bindLayout(Container panel, Layout mLayoutOwner) {
		LayoutManager layoutManager = null;
		if (PHE.MCLASSES.GRID_LAYOUT.equals(mLayoutOwner.mClass())) {
			layoutManager = new PheGridLayout();
		} else if (PHE.MCLASSES.CARD_LAYOUT.equals(mLayoutOwner.mClass())) {
			layoutManager = new PheCardLayout();
		} else if (PHE.MCLASSES.XY_LAYOUT.equals(mLayoutOwner.mClass())) {
			// A null manager leaves children where their own bounds put them, which is how addItem
			// places XY children with setBounds.
			layoutManager = null;
		} else if (PHE.MCLASSES.BOX_LAYOUT.equals(mLayoutOwner.mClass())) {
			layoutManager = new PheBoxLayout();
		} else if (PHE.MCLASSES.FILL_LAYOUT.equals(mLayoutOwner.mClass())) {

			layoutManager = new PheFillLayout();
		} else if (PHE.MCLASSES.FLOW_LAYOUT.equals(mLayoutOwner.mClass())) {

			layoutManager = new PheFlowLayout();

		}

		// Parameters are copied before setLayout, so the panel never holds an unconfigured
		// manager.
		synchronizeLayoutParam(mLayoutOwner, layoutManager);

		panel.setLayout(layoutManager);
		return layoutManager;
	}

	/**
	 * Each branch casts both arguments by the MClass, so a manager of another type than the Layout
	 * expects throws ClassCastException. XY layouts and unmatched classes change nothing.
	 */
	public static void synchronizeLayoutParam(Layout mLayoutOwner,
			LayoutManager layoutManager) {

		MClass mClazz = mLayoutOwner.mClass();

		if (PHE.MCLASSES.XY_LAYOUT.equals(mClazz)) {
			// absolute positioning: nothing to synchronize
		} else if (PHE.MCLASSES.CARD_LAYOUT.equals(mClazz)) {

			PheCardLayout card = (PheCardLayout) layoutManager;
			CardLayout swtCardLayout = (CardLayout) mLayoutOwner;

			card.setLeftMargin(swtCardLayout.getLeftMargin());
			card.setRightMargin(swtCardLayout.getRightMargin());
			card.setTopMargin(swtCardLayout.getTopMargin());
			card.setBottomMargin(swtCardLayout.getBottomMargin());

			// Fill is on only when the layout type equals PHE.LAYOUT.FILL; any other type turns it
			// off.
			boolean fill = PHE.LAYOUT.FILL == swtCardLayout.getLayoutType();

			card.setFill(fill);
		} else if (PHE.MCLASSES.GRID_LAYOUT.equals(mClazz)) {

			GridLayout gridLayout = (GridLayout) mLayoutOwner;
			PheGridLayout swingGridLayout = (PheGridLayout) layoutManager;

			// The grid manager exposes public fields, so values are assigned directly rather than
			// through setters as in the other branches.
			swingGridLayout.horizontalSpacing = gridLayout.horizontalSpacing;
			swingGridLayout.verticalSpacing = gridLayout.verticalSpacing;
			swingGridLayout.marginTop = gridLayout.getTopMargin();
			swingGridLayout.marginLeft = gridLayout.getLeftMargin();
			swingGridLayout.marginRight = gridLayout.getRightMargin();
			swingGridLayout.marginBottom = gridLayout.getBottomMargin();
			swingGridLayout.makeColumnsEqualWidth = gridLayout.columnsEqualWidth;
			swingGridLayout.numColumns = gridLayout.numColumns;

		} else if (PHE.MCLASSES.BOX_LAYOUT.equals(mClazz)) {
			BoxLayout swtBoxLayout = (BoxLayout) mLayoutOwner;
			PheBoxLayout swingBoxLayout = (PheBoxLayout) layoutManager;
			swingBoxLayout.setLeftMargin(swtBoxLayout.getLeftMargin());
			swingBoxLayout.setRightMargin(swtBoxLayout.getRightMargin());
			swingBoxLayout.setTopMargin(swtBoxLayout.getTopMargin());
			swingBoxLayout.setBottomMargin(swtBoxLayout.getBottomMargin());
			swingBoxLayout.setSpacing(swtBoxLayout.getSpacing());
			swingBoxLayout.setLayoutType(swtBoxLayout.getLayoutType());
		} else if (PHE.MCLASSES.FILL_LAYOUT.equals(mClazz)) {
			FillLayout swtFillLayout = (FillLayout) mLayoutOwner;
			PheFillLayout swingFillLayout = (PheFillLayout) layoutManager;
			swingFillLayout.setLeftMargin(swtFillLayout.getLeftMargin());
			swingFillLayout.setRightMargin(swtFillLayout.getRightMargin());
			swingFillLayout.setTopMargin(swtFillLayout.getTopMargin());
			swingFillLayout.setBottomMargin(swtFillLayout.getBottomMargin());
		} else if (PHE.MCLASSES.FLOW_LAYOUT.equals(mClazz)) {
			FlowLayout swtFlowLayout = (FlowLayout) mLayoutOwner;
			PheFlowLayout swingFlowLayout = (PheFlowLayout) layoutManager;

			// map the framework alignment code to the Swing flow alignment
			int align = swtFlowLayout.getAlign();
			// Alignment stays 0, the left value, when the code is none of LEFT, RIGHT or CENTER.
			// For example, RIGHT becomes 2 and CENTER becomes 1, the same order of values
			// java.awt.FlowLayout uses for left, center and right.
			int alignValue = 0;
			if (align == PHE.LAYOUT.LEFT) {
				alignValue = 0;
			} else if (align == PHE.LAYOUT.RIGHT) {
				alignValue = 2;
			} else if (align == PHE.LAYOUT.CENTER) {
				alignValue = 1;
			}
			swingFlowLayout.setAlignment(alignValue);
			swingFlowLayout.setHgap(swtFlowLayout.getHgap());
			swingFlowLayout.setVgap(swtFlowLayout.getVgap());
			// Only PHE.LAYOUT.HORIZONTAL maps to horizontal; every other value, unknown ones
			// included, becomes vertical.
			int layoutType = swtFlowLayout.getLayoutType();
			int swingLayoutType = PheFlowLayout.HORIZONTAL;
			if (layoutType == PHE.LAYOUT.HORIZONTAL) {
				swingLayoutType = PheFlowLayout.HORIZONTAL;
			} else {
				swingLayoutType = PheFlowLayout.VERTICAL;
			}
			swingFlowLayout.setLayoutType(swingLayoutType);

		}

	}

	/**
	 * Registers an added component with the panel's manager, using the per-child LayoutData where
	 * the layout type has one, and then lays the panel out again. Fill layouts have no branch
	 * here, so their children get only the final doLayout.
	 */
	public static void addItem(Container panel, Container component,
			Layout mLayoutOwner, LayoutData mLayoutDataOwner) {

		MClass mClazz = mLayoutOwner.mClass();

		if (PHE.MCLASSES.XY_LAYOUT.equals(mClazz)) {
			XYLayoutData xyLayoutData = (XYLayoutData) mLayoutDataOwner;
			// Absolute bounds come straight from the XY data and hold only because bindLayout gave
			// XY panels a null layout.
			component.setBounds(xyLayoutData.x, xyLayoutData.y, xyLayoutData.width,
					xyLayoutData.height);

		} else if (PHE.MCLASSES.CARD_LAYOUT.equals(mClazz)) {
			PheCardLayout layout = (PheCardLayout) panel.getLayout();
			CardLayout swtLayout = (CardLayout) mLayoutOwner;
			synchronizeLayoutParam(swtLayout, layout);
			// The card being added is taken from the framework layout's current control rather
			// than from mLayoutDataOwner. If there is no current control, nothing is registered.
			Control mComponent = swtLayout.getCurrentControl();
			if (mComponent != null) {
				// The card key is the control's hashCode as text, so the same control always maps
				// to the same key.
				String key = String.valueOf(mComponent.hashCode());
				layout.addLayoutComponent(component, key);
			}

		} else if (PHE.MCLASSES.GRID_LAYOUT.equals(mClazz)) {

			GridLayoutData gridLayoutData = (GridLayoutData) mLayoutDataOwner;

			// The framework grid data is copied field by field into a Swing-side data object,
			// which is then passed to the manager as the constraint.
			PheGridLayoutData swingGridLayoutData = new PheGridLayoutData(
					gridLayoutData.horizontalAlignment,
					gridLayoutData.verticalAlignment,
					gridLayoutData.grabExcessHorizontalSpace,
					gridLayoutData.grabExcessVerticalSpace,
					gridLayoutData.horizontalSpan,
					gridLayoutData.verticalSpan

			);

			PheGridLayout layout = (PheGridLayout) panel.getLayout();
			synchronizeLayoutParam(mLayoutOwner, layout);
			layout.addLayoutComponent(component, swingGridLayoutData);
		} else if (PHE.MCLASSES.FLOW_LAYOUT.equals(mClazz)) {

			FlowLayoutData flowLayoutData = (FlowLayoutData) mLayoutDataOwner;

			PheFlowLayout layout = (PheFlowLayout) panel.getLayout();
			synchronizeLayoutParam(mLayoutOwner, layout);
			layout.addLayoutComponent(component, flowLayoutData);
		} else if (PHE.MCLASSES.BOX_LAYOUT.equals(mClazz)) {

			BoxLayoutData boxLayoutData = (BoxLayoutData) mLayoutDataOwner;

			PheBoxLayout layout = (PheBoxLayout) panel.getLayout();
			synchronizeLayoutParam(mLayoutOwner, layout);
			layout.addLayoutComponent(component, boxLayoutData);
		}
		// Runs after registration so the new component is sized and placed at once.
		panel.doLayout();
	}

	public void removeItem() {

	}

	/**
	 * Re-syncs parameters, then does the per-layout work: the card layout switches the shown card,
	 * while grid, flow and box lay the panel out directly.
	 */
	public static void layout(Container mPanel, Layout mLayoutOwner,
			Object currentRef) {
		synchronizeLayoutParam(mLayoutOwner, mPanel.getLayout());
		if (PHE.MCLASSES.CARD_LAYOUT.equals(mLayoutOwner.mClass())) {

			CardLayout layoutOwerner = (CardLayout) mLayoutOwner;
			// The card to show is the native Swing object behind the framework's current control.
			Component mComponent = (Component) layoutOwerner
					.getCurrentControl().mNativeObject();

			if (mComponent != null) {
				PheCardLayout layout = (PheCardLayout) mPanel.getLayout();
				// Makes that component the visible card within this panel.
				layout.setCurrentControl(mPanel, mComponent);
			}
		} else if (PHE.MCLASSES.GRID_LAYOUT
				.equals(mLayoutOwner.mClass())) {
			PheGridLayout layout = (PheGridLayout) mPanel.getLayout();
			// Grid, flow and box panels are laid out at once so that the synced parameters apply
			// before validation.
			layout.layoutContainer(mPanel);
		} else if (PHE.MCLASSES.FLOW_LAYOUT
				.equals(mLayoutOwner.mClass())) {
			PheFlowLayout layout = (PheFlowLayout) mPanel.getLayout();
			layout.layoutContainer(mPanel);
		} else if (PHE.MCLASSES.BOX_LAYOUT
				.equals(mLayoutOwner.mClass())) {
			PheBoxLayout layout = (PheBoxLayout) mPanel.getLayout();
			layout.layoutContainer(mPanel);
		}

		// Validating and then repainting makes the new bounds show on screen.
		mPanel.validate();
		mPanel.repaint();
	}

}
