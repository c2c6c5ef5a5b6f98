package com.zaltetia.android.maps.v3.symbol;

import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;

import java.io.IOException;
import java.net.MalformedURLException;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Picture maker symbol. The picture could be local or remote(url)
 * 
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class PictureMarkerSymbol extends MarkerSymbol
{
    public final static String TYPE = "zaltetiaPMS";
    
    private static final long serialVersionUID = 1;

    String url;
    BitmapDescriptor picture;
    
    /**
     * Constructor with a bitmap descriptor, the anchor is at the center of the
     * bitmap
     * 
     * @param picture
     */
    public PictureMarkerSymbol(BitmapDescriptor picture)
    {
        // 0.5, 0.5 is the middle of the picture on both axes.
        this(picture, 0.5f, 0.5f);
    }

    /**
     * Constructor with {@link BitmapDescriptor} and anchor
     * 
     * @param picture the {@link BitmapDescriptor} that represents the picture
     * @param u x position of the anchor
     * @param v y position of the anchor
     */
    public PictureMarkerSymbol(BitmapDescriptor picture, float u, float v)
    {
        this.picture = picture;
        // The anchor goes through setAnchor, so values outside [0, 1] are clamped.
        this.setAnchor(u, v);
        // The size follows the picture; a null picture leaves width and height at 0.
        setWidthAndHeight();
    }
    
    /**
     * Constructor with URL of the picture, the caller needs to ensures it is an
     * valid URL to a picture.
     * 
     * @param pictureUrl the URL of the picture
     * @throws MalformedURLException
     * @throws IOException
     */
    protected PictureMarkerSymbol(String pictureUrl) throws MalformedURLException, IOException
    {
        // Only the URL is kept here. picture stays null, so the size stays 0 until setPicture is
        // called.
        this.url = pictureUrl;
    }
    
    public BitmapDescriptor getPicture()
    {
        return picture;
    }
    
    public PictureMarkerSymbol setPicture(BitmapDescriptor picture)
    {
        this.picture = picture;
        // With a null picture the previous width and height are kept.
        setWidthAndHeight();
        return this;
    }
    
    @Override
    public String toJson() throws Exception
    {
        return null;
    }

    public Object clone()
    {
        PictureMarkerSymbol pms = (PictureMarkerSymbol)super.clone();
        if(pms == null)
        {
            return null;
        }
        // url and picture are copied only when non-null; null fields stay null in the clone.
        if (this.url != null)
        {
            pms.url = new String(this.url);
        }
        if (this.picture != null)
        {
            pms.picture = this.picture.clone();
        }
        return pms;
    }

    private void setWidthAndHeight()
    {
        if(picture!=null)
        {
            setWidth(picture.getWidth());
            setHeight(picture.getHeight());
        }
    }
}
