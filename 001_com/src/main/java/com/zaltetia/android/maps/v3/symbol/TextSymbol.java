package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Text symbol.
 *
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class TextSymbol extends MarkerSymbol
{
    public final static String TYPE = "zaltetiaTS";

    private static final long serialVersionUID = 1;

    private String text;

    private int size;

    private int color;

    private int bgColor;
    
    private transient Typeface typeface;

    private transient Paint paint;
    
    /**
     * Constructor
     * 
     * @param text the text to render
     * @param size size of the text
     * @param color color of the text
     * @param typeface {@link Typeface}
     */
    public TextSymbol(String text, int size, int color,  Typeface typeface)
    {
        // The default anchor (0, 0.5) puts the left edge and vertical middle of the text on the
        // point.
        this(text, size, color, typeface, 0.0f, 0.5f);
    }
    
    /**
     * Constructor
     * 
     * @param txt the text to render
     * @param size size of the text
     * @param color color of the text
     * @param typeface {@link Typeface}
     * @param ax horizontal anchor of the text
     * @param ay vertical anchor of the text
     */
    public TextSymbol(String txt, int size, int color, Typeface typeface,
            float ax, float ay)
    {
        this.text = txt;
        this.size = size;

        this.typeface = typeface;

        this.color = color;

        // Anchor values outside [0, 1] are clamped.
        this.setAnchor(ax, ay);

        // The paint must exist before the size is measured, and text, size, color and typeface
        // must already be set.
        paint = new Paint();
        // set the size based on the content
        this.setWidthAndHeight();
    }
    
    /**
     * Returns the text of the symbol
     * @return
     */
    public String getText()
    {
        return text;
    }
    
    /**
     * Change the displayed text
     * 
     * @param newText the new text
     * @return this
     */
    public TextSymbol setText(String newText)
    {
        this.text = newText;
        this.setWidthAndHeight();
        return this;
    }
    
    /**
     * Returns the size of the text
     * @return
     */
    public int getSize()
    {
        return size;
    }
    
    /**
     * Change the size of the text
     * 
     * @param newSize the new size
     * @return this
     */
    public TextSymbol setSize(int newSize)
    {
        this.size = newSize;
        this.setWidthAndHeight();
        return this;
    }
    
    /**
     * Returns the color of the text
     * @return
     */
    public int getColor()
    {
        return color;
    }
    
    /**
     * Change the displayed color of the text
     * 
     * @param newColor the new color
     * @return this
     */
    public TextSymbol setColor(int newColor)
    {
        // Color does not change the measured bounds, so the size is not measured again.
        this.color = newColor;
        return this;
    }
    
    /**
     * Returns the {@link Typeface}
     * @return
     */
    public Typeface getTypeface()
    {
        return typeface;
    }
    
    /**
     * Change the font
     * 
     * @param newTypeface the new {@link Typeface}
     * @return this
     */
    public TextSymbol setTypeface(Typeface newTypeface)
    {
        this.typeface = newTypeface;
        this.setWidthAndHeight();
        return this;
    }
    
    /**
     * Returns the color of the background
     * @return
     */
    public int getBgColor()
    {
        return bgColor;
    }
    
    /**
     * Sets the background color
     * 
     * @param newBgColor
     * @return this
     */
    public TextSymbol setBgColor(int newBgColor)
    {
        // The background color starts at 0 and does not affect the measured size.
        this.bgColor = newBgColor;
        return this;
    }
    
    @Override
    public String toJson() throws Exception
    {
        return null;
    }
    
    public Object clone()
    {
        TextSymbol ts = (TextSymbol) super.clone();
        if (ts == null)
        {
            return null;
        }
        if (this.text != null)
        {
            ts.text = new String(this.text);
        }
        ts.color = this.color;
        ts.size = this.size;
        ts.bgColor = this.bgColor;
        if (this.typeface != null)
        {
            // The clone gets a typeface created from this one, with the same style.
            ts.typeface = Typeface.create(this.typeface, this.typeface.getStyle());
        }
        return ts;
    }
    
    private void setWidthAndHeight()
    {
        // With null text the earlier width and height are kept.
        if (this.text == null)
            return;

        // 设置
        if (paint == null)
            paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(this.typeface);
        
        paint.setTextAlign(Paint.Align.LEFT);
        
        int width = 0, widthTemp = 0;
        int height = 0, heightTemp= 0;
        
        // 按照换行分割
        String[] subTexts = text.split("\r\n");
        
        Rect bounds = new Rect();
        // Lines are split only on "\r\n". A lone "\n" stays inside one line, and split drops
        // trailing empty lines.
        for (String string : subTexts)
        {
            paint.getTextBounds(string, 0, string.length(), bounds);
            
            widthTemp=bounds.width() + 5;
            if(widthTemp > width)
            {
                width = widthTemp;
            }
            
            heightTemp=bounds.height();
            height+=(heightTemp);
        }
        
        height += (subTexts.length-1) * 5; // 段间隔 5

        // bounds.height 有问题 => 手工添加 top bottom
        Paint.FontMetrics fm = paint.getFontMetrics();
        height += Math.abs(fm.ascent) + Math.abs(fm.descent) - bounds.height();

        super.setWidth(width);
        super.setHeight(height);
    }
}
