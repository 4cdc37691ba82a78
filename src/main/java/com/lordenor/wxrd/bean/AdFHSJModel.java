package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * One ad of the FHSJ (funhan) reply, result.ads[]; also the AdMykd reply.
 */
public class AdFHSJModel {
    public List<MaterialMetasBean> materialMetas;
    public List<AdTrackingBean> adTracking;

    public static class MaterialMetasBean {
        public String title;
        public String desc;
        public String clickUrl;
        public int materialWidth;
        public int materialHeight;
        public List<String> imageSrcs;
        public List<String> iconSrcs;
        public String appName;
        public String packageName;
        public String dpUrl;
    }

    /** trackingEventType: 0 view, 1 click, 1000-1004 download/install/activate/open, 10000 show */
    public static class AdTrackingBean {
        public int trackingEventType;
        public List<String> trackingUrls;
    }
}
