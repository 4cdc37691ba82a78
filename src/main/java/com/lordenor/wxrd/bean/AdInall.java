package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * One ad of the AdInall reply; only video ads are used.
 */
public class AdInall {
    public String displaytitle;
    public String displaytext;
    public String imgurl;
    public String clickurl;
    public String app_package;
    /** 2 action url, 4 action flag */
    public int adct;
    public VideoBean video;

    public static class VideoBean {
        public String url;
        public String logo;
        public String desc;
        public int duration;
        public int keepdur;
        public String c_url;
        /** 2 media url, 3 click url */
        public int mimetype;
        public List<String> impurls;
        public List<String> clkurls;
        public List<Track> playtracksinfo;
    }

    /** tracktype: 1 start, 2/3/4 quarter points, 5 end */
    public static class Track {
        public int tracktype;
        public List<String> urls;
    }
}
