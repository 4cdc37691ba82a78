package com.solvatia.core.control.preference.config;

import java.util.Arrays;

/**
 * One backend request of the API table: where it goes, how, and which keys its positional values
 * are sent under.
 */
public class NetConfig extends Config {

    /** path under the server base url, or an absolute url */
    public String url;
    /** "get" or "post" */
    public String method;
    /** form/query keys of the positional values, in call order */
    public String[] paramKeys;
    /** multipart keys of the uploaded files, in call order */
    public String[] fileKeys;
    /** pack every parameter into one encrypted value */
    public boolean encrypt;
    /** common params sent as headers of an encrypted request */
    public String[] headerParams;
    /** a reply with success false is still handed to the caller */
    public boolean ignoreFailure;
    /** null values and "-1" are left out of a post */
    public boolean skipInvalidValues;
    /** the common params are added to a post as well */
    public boolean appendCommonParams;

    public NetConfig copy() {
        NetConfig config = new NetConfig();
        config.tag = tag;
        config.url = url;
        config.method = method;
        config.paramKeys = paramKeys == null ? null : Arrays.copyOf(paramKeys, paramKeys.length);
        config.fileKeys = fileKeys == null ? null : Arrays.copyOf(fileKeys, fileKeys.length);
        config.encrypt = encrypt;
        config.headerParams = headerParams;
        config.ignoreFailure = ignoreFailure;
        config.skipInvalidValues = skipInvalidValues;
        config.appendCommonParams = appendCommonParams;
        return config;
    }
}
