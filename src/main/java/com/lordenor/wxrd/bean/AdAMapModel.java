/*
 * Holds the nested fields filled from one spaceInfo entry: each ad response carries content slots
 * with their content strings and an interaction block with the landing page, deep link and
 * third-party trackers.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * One entry of "spaceInfo" in the AMap (hubcloud) ad reply.
 */
public class AdAMapModel {
    public List<AdResponseBean> adResponse;

    public static class AdResponseBean {
        public List<ContentInfoBean> contentInfo;
        public InteractInfoBean interactInfo;

        public static class ContentInfoBean {
            public List<AdcontentSlotBean> adcontentSlot;

            public static class AdcontentSlotBean {
                public String content;
            }
        }

        public static class InteractInfoBean {
            public String landingPageUrl;
            public String deepLink;
            public List<ThirdpartInfoBean> thirdpartInfo;

            /**
             * One tracker's view, click, start, finish and convert urls.
             */
            public static class ThirdpartInfoBean {
                public String viewUrl;
                public String clickUrl;
                public String onStart;
                public String onFinish;
                public String convertUrl;
            }
        }
    }
}
