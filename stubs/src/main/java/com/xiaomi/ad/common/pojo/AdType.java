// Stand-in for the Xiaomi ad SDK's ad types, com.xiaomi.ad.common.pojo.AdType.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_STANDARD_NEWSFEED
}
