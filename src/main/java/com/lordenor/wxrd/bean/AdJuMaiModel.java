package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * Parts of the JuMai / DianGuan (iclicash, aiclk) ad reply, ads.native_material.
 */
public class AdJuMaiModel {

    public static class NativeMaterialBean {
        public int type;
        public int interaction_type;

        public static class ImageSnippet {
            public String title;
            public String c_url;
            public String url;
            public List<String> ext_urls;
            public List<String> imp;
            public List<String> clk;
        }

        /** The text-and-icon snippet carries the same fields as the image one. */
        public static class TextIconSnippetBean extends ImageSnippet {
        }
    }
}
