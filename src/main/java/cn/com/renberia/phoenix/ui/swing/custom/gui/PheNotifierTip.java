/*
 * Draws a text badge. Each paint measures the text in tipFont and sizes an ellipse around it from
 * margin and borderWidth. It then moves the component so the ellipse is centred on the point given
 * to setShowLocation. The ellipse is filled in three layers: the solid border colour, an inner
 * diagonal gradient from tipColor, and a translucent white highlight, with the text drawn on top.
 * setText stores the text and asks for a repaint, and that repaint is what recomputes the bounds.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import javax.swing.JLabel;

/**
 * 提示
 * 
 */
public class PheNotifierTip extends JLabel
{
  private static final long serialVersionUID = 5962215455523070697L;
  protected int             borderWidth      = 2;                             // 外边框厚度
  protected int             margin           = 1;                             // 边距
  /**
   * Alpha 80 out of 255 makes the highlight layer translucent over the gradient.
   */
  protected Color           highLightColor   = new Color(255, 255, 255, 80);  // 高光颜色
  protected Color           tipBorderColor   = new Color(255, 255, 255);      // 边框颜色
  protected Color           tipColor         = new Color(255, 255, 255);      // 填充背景颜色
  protected Font            tipFont;                                         // 提示字体
  protected Color           tipFontColor;                                    // 提示字体颜色
  protected String          text;                                            // 提示文字

  protected int             centerX          = 0;                             // 提示位置X坐标
  protected int             centerY          = 0;                             // 提示位置Y坐标

  public PheNotifierTip(Font tipFont, Color tipFontColor, Color tipColor, Color tipBorderColor)
  {
    super();
    super.setDoubleBuffered(true);

    this.tipFont = tipFont;
    this.tipFontColor = tipFontColor;
    this.tipColor = tipColor;
    this.tipBorderColor = tipBorderColor;

    // This is only a starting size; the first paint with text replaces it through setBounds.
    setSize(1, 1);
  }

  @Override
  public void paintComponent(Graphics g)
  {
    // With null or empty text nothing is drawn and the component keeps its previous bounds.
    if(text == null || text.length() == 0)
    {
      return;
    }

    Graphics2D g2d = (Graphics2D) g;

    g2d.setFont(tipFont);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    Rectangle rec = this.getFontMetrics(tipFont).getStringBounds(this.text, g2d).getBounds();

    int textW = rec.width;
    int textH = rec.height;

    // The width is raised to at least the height, so short text such as a single digit gives a
    // circle rather than a tall ellipse.
    textW = (textH > textW ? textH : textW);

    int x = 0;
    int y = 0;
    // Example: text bounds of 30x14 with margin 1 and borderWidth 2 give w = 2 + 4 + 30 = 36 and h
    // = 2 + 4 + 14 = 20; with centre (100, 50) the component moves to (82, 40).
    int w = margin * 2 + borderWidth * 2 + textW;
    int h = margin * 2 + borderWidth * 2 + textH;

    // 设置组件的绝对大小
    int locX = centerX - w / 2;
    int locY = centerY - h / 2;

    Rectangle bounds = this.getBounds();

    // Bounds are changed only when they differ, so a paint with unchanged text and centre does not
    // resize the component again.
    if(bounds.x != locX || bounds.y != locY || bounds.width != w || bounds.height != h)
    {
      this.setBounds(locX, locY, w, h);
    }

    Shape outerShape = new Ellipse2D.Double(x, y, w, h);
    g2d.setColor(tipBorderColor);
    g2d.fill(outerShape);

    int innerX = x + borderWidth;
    int innerY = y + borderWidth;
    int innerW = w - 2 * borderWidth;
    int innerH = h - 2 * borderWidth;

    // The gradient runs diagonally, from two steps brighter at the top-left of the inner ellipse
    // to two steps darker at its bottom-right.
    GradientPaint paint = new GradientPaint(innerX, innerY, tipColor.brighter().brighter(), innerX + innerW, innerY + innerH, tipColor.darker().darker());
    g2d.setPaint(paint); // 指定渐变填充样式
    Shape interShape = new Ellipse2D.Double(innerX, innerY, innerW, innerH);
    g2d.fill(interShape); // 填充实现渐变色

    // This circle is offset up and left by borderWidth at three fifths of the size and clipped to
    // the inner ellipse, so the gloss covers only the top-left part.
    Shape circle = new Ellipse2D.Double(-borderWidth, -borderWidth, w * 3 / 5, h * 3 / 5); // 高光层
    Area area = new Area(circle);
    area.intersect(new Area(interShape));
    g2d.setColor(highLightColor);
    g2d.fill(area); // 最后填充高光色

    // 绘制字符串
    g2d.setFont(tipFont);
    g2d.setColor(tipFontColor);
    // The offset subtracts the centre of the string bounds; getStringBounds measures y from the
    // baseline, so its centre is usually negative and pushes the baseline down toward the middle.
    int textX = (innerX + w) / 2 - (int) rec.getCenterX();
    int textY = (innerY + h) / 2 - (int) rec.getCenterY();
    g2d.drawString(this.text, textX, textY);
  }

  public int getBorderWidth()
  {
    return borderWidth;
  }

  public void setBorderWidth(int borderWidth)
  {
    this.borderWidth = borderWidth;
  }

  public int getMargin()
  {
    return margin;
  }

  public void setMargin(int margin)
  {
    this.margin = margin;
  }

  public Color getTipBorderColor()
  {
    return tipBorderColor;
  }

  public void setTipBorderColor(Color tipBorderColor)
  {
    this.tipBorderColor = tipBorderColor;
  }

  /**
   * This pair reads and writes the same borderWidth field as getBorderWidth and setBorderWidth.
   */
  public int getTipBorderWidth()
  {
    return borderWidth;
  }

  public void setTipBorderWidth(int borderWidth)
  {
    this.borderWidth = borderWidth;
  }

  public Color getTipColor()
  {
    return tipColor;
  }

  public void setTipColor(Color tipColor)
  {
    this.tipColor = tipColor;
  }

  public Font getTipFont()
  {
    return tipFont;
  }

  public void setTipFont(Font tipFont)
  {
    this.tipFont = tipFont;
  }

  public Color getTipFontColor()
  {
    return tipFontColor;
  }

  public void setTipFontColor(Color tipFontColor)
  {
    this.tipFontColor = tipFontColor;
  }

  @Override
  public String getText()
  {
    return text;
  }

  @Override
  public void setText(String text)
  {
    // The JLabel setter is not called, so the text lives only in this field and is drawn by
    // paintComponent.
    this.text = text;
    repaint();
  }

  /**
   * Takes the centre point, not the top-left corner, and takes effect on the next paint, since
   * nothing here repaints.
   */
  public void setShowLocation(int x, int y)
  {
    centerX = x;
    centerY = y;
  }
}
