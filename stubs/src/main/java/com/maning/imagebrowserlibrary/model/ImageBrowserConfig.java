// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.model.ImageBrowserConfig), which no registry serves: the
// browser's settings.
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {

    /** How pages move while swiping; the default is the plain slide. */
    public enum TransformType {
        Transform_Default
    }

    /** The page indicator; a number shows "position/count", unless a custom view is given. */
    public enum IndicatorType {
        Indicator_Number
    }

    /** The browser's orientation; the default keeps the device's. */
    public enum ScreenOrientationType {
        Screenorientation_Default
    }
}
