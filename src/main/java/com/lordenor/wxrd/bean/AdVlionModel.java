package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * The Vlion ad reply: a plain image ad (imgurl) or a native ad; pid is set locally.
 */
public class AdVlionModel {
    public String cid;
    public String pid;
    public String imgurl;
    public NativeadBean nativead;
    public String app_name;
    public String deeplink;
    public String pkgname;
    public String ldp;
    public List<String> imp_tracking;
    public List<String> clk_tracking;
    public List<String> dp_tracking;
    public List<ConvTrackingBean> conv_tracking;

    public static class NativeadBean {
        public List<ImgBean> img;
        public String app_download_url;
        public String ldp;
        public String title;
        public String desc;

        public static class ImgBean {
            public String url;
        }
    }

    /** track_type: 5 download start, 6 downloaded, 7 install start, 8 installed, 9 activated */
    public static class ConvTrackingBean {
        public String url;
        public int track_type;
    }
}
